/*
 * Builds a list of Item objects from a JSON reply with a "posts" array, one Item per post. Each
 * optional key is checked for null before it is read, but keys inside the nested objects are read
 * without that check. A JSONException ends the loop and returns the items parsed so far.
 */
package com.ixvovex.android.parser;

import android.text.Html;
import android.util.Log;

import com.ixvovex.android.GetDataInterface;
import com.ixvovex.android.model.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineJsonParser implements GetDataInterface {

	@Override
	public ArrayList<Item> getJsonData(String jsonStr) {
		ArrayList<Item> items = new ArrayList<Item>();

		if (jsonStr != null) {
			try {

				// If parsing fails here, the result is an empty list.
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONArray posts = jsonObj.getJSONArray("posts");
				for (int i = 0; i < posts.length(); i++) {
					JSONObject innerJsonObject = posts.getJSONObject(i);
					Item item = new Item();
					if (!innerJsonObject.isNull("post_content")) {
						item.setComment(innerJsonObject
								.getString("post_content"));
					}
					if (!innerJsonObject.isNull("post_title")) {
						item.setPlaka(innerJsonObject.getString("post_title"));
					} else {
						// A post without a title still gets a label to show.
						item.setPlaka("Plaka Girilmemiş");
					}
					if (!innerJsonObject.isNull("url")) {
						item.setUrl(innerJsonObject.getString("url"));
					}

					if (!innerJsonObject.isNull("category")) {
						JSONArray categories = innerJsonObject
								.getJSONArray("category");
						// Only the title of the first category is kept; an empty array leaves the
						// category unset.
						if (categories.length() > 0)
							item.setCatagory(categories.getJSONObject(0).getString(
									"title"));
					}

					if (!innerJsonObject.isNull("author")) {
						JSONObject author = (JSONObject) innerJsonObject
								.get("author");
						// getString throws when "name" is missing, which ends parsing for this
						// post and all later ones.
						item.setAuthor(author.getString("name"));
					}

					if (!innerJsonObject.isNull("comments")) {

						JSONArray commentsArray = innerJsonObject
								.getJSONArray("comments");
						for (int j = 0; j < commentsArray.length(); j++) {
							JSONObject commentJB = commentsArray
									.getJSONObject(j);
							// Html.fromHtml strips markup, so each comment is stored as plain text
							// in the order it appears in the array.
							item.addComment(Html.fromHtml(
									commentJB.getString("content")).toString());
						}
					}

					if (!innerJsonObject.isNull("place")) {

						JSONObject place = (JSONObject) innerJsonObject
								.get("place");
						// All three keys are required; if any one is missing, the throw stops the
						// whole loop.
						item.setAddress(place.getString("address"));
						item.setLatitude(place.getString("latitude"));
						item.setLongitude(place.getString("longitude"));
					}

					if (!innerJsonObject.isNull("video_uploader")) {

						item.setVideoUrl(innerJsonObject
								.getString("video_uploader"));
					}

					// optJSONArray returns null when "images" is missing or is not an array, so no
					// exception is raised here.
					JSONArray innerArray = innerJsonObject
							.optJSONArray("images");
					if (innerArray != null) {
						String imageUrl = null;
						// Only the first image is used; isNull(0) is also true for an empty array,
						// so the photo URL stays unset.
						if (!innerArray.isNull(0)) {
							imageUrl = innerArray.getString(0);
							item.setPhotoUrl(imageUrl);
						}
					}

					// A post is added only after all its fields have been read, so a post that
					// throws partway through is dropped.
					items.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// A null input is only logged, and the caller gets an empty list.
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return items;
	}

	@Override
	public String getJsonDataSingle(String jsonStr) {
		return null;
	}

}
