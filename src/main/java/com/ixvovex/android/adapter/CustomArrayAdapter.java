/*
 * Binds Items to list rows with the view-holder pattern. A new row is inflated once, its child
 * views are cached in a ViewHolder stored as the row's tag, and a recycled row reuses that holder.
 * Each bind sets the texts and starts ImageLoader only when the row's image tag differs from the
 * item's photo url. It also replaces all four click listeners so they capture the current item.
 */
package com.ixvovex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.android.R;
import com.ixvovex.android.ShareButtonsListener;
import com.ixvovex.android.handler.ImageLoader;
import com.ixvovex.android.model.Item;
import com.ixvovex.android.model.ViewHolder;

import java.util.ArrayList;

/**
 * The feed's rows: plate, category, comment, photo and the share and detail buttons, whose clicks
 * go to the listener with the row's item.
 */
public class CustomArrayAdapter extends ArrayAdapter<Item> {

	private ShareButtonsListener listener;

	public CustomArrayAdapter(Context context, ArrayList<Item> items, ShareButtonsListener listener) {
		super(context, R.layout.list_item_layout, items);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_layout, parent, false);
			holder = new ViewHolder();
			holder.plaka = (TextView) convertView.findViewById(R.id.textView_plaka);
			holder.catagory = (TextView) convertView.findViewById(R.id.textView_kategori);
			holder.comment = (TextView) convertView.findViewById(R.id.textView_yorum);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_foto);
			holder.twitter = (ImageView) convertView.findViewById(R.id.imageView_twitter);
			holder.google = (ImageView) convertView.findViewById(R.id.imageView_google);
			holder.facebook = (ImageView) convertView.findViewById(R.id.imageView_facebook);
			holder.details = (ImageView) convertView.findViewById(R.id.imageView_detay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Item item = getItem(position);
		holder.plaka.setText(item.getPlaka());
		holder.catagory.setText(item.getCatagory());
		holder.comment.setText(item.getComment());
		// A row without a photo clears both tag and drawable, so a recycled row doesn't keep the
		// previous item's picture and a later item with a url always loads.
		if (item.getPhotoUrl() == null) {
			holder.imageView.setTag(null);
			holder.imageView.setImageDrawable(null);
		} else if (!item.getPhotoUrl().equals(holder.imageView.getTag())) {
			new ImageLoader(holder.imageView, item.getPhotoUrl()).execute();
		}
		// Listeners are set on every bind, not once at inflation, because the row is reused for
		// other items and each closure holds this call's final item.
		holder.twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTwitterButtonClick(item.getUrl());
			}
		});
		holder.google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onGoogleButtonClick(item.getUrl(), item.getComment());
			}
		});
		holder.facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The photo url passed here may be null.
				listener.onFacebookButtonClick(item.getPhotoUrl(), item.getComment(), item.getPlaka(), item.getUrl());
			}
		});
		holder.details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDetailButtonClick(item);
			}
		});
		return convertView;
	}
}
