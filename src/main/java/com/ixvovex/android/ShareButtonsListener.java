package com.ixvovex.android;

import com.ixvovex.android.model.Item;

/**
 * Callbacks from share buttons; the detail click passes the whole selected Item.
 */
public interface ShareButtonsListener {
	public void onFacebookButtonClick(String postName, String postCaption,String postDescription, String postPicture);
	public void onTwitterButtonClick(String postText);
	public void onGoogleButtonClick(String postTitle, String url);
	public void onDetailButtonClick(Item selectedItem);
}
