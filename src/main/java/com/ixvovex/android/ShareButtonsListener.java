/*
 * Callbacks for share buttons; Facebook, Twitter and Google get links, and the detail button gets
 * the chosen Item.
 */
package com.ixvovex.android;

import com.ixvovex.android.model.Item;

public interface ShareButtonsListener {
	public void onFacebookButtonClick(String photoLink, String comment,String plaka, String url);
	public void onTwitterButtonClick(String url);
	public void onGoogleButtonClick(String url, String comment);
	public void onDetailButtonClick(Item selectedItem);
}
