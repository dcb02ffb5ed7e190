/*
 * Caches the views of one list row, so an adapter can fill them without looking each one up again.
 */
package com.ixvovex.android.model;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public TextView plaka;
    public TextView catagory;
    public TextView comment;
    public ImageView imageView;
    public ImageView twitter;
    public ImageView google;
    public ImageView facebook;
    public ImageView details;
}
