/*
 * Holds one post as plain strings plus a list of comment strings, filled through setters and read
 * back through getters. Being Serializable lets it travel in an intent extra. Latitude and
 * longitude have setters only.
 */
package com.ixvovex.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One post of the feed, as TimeLineJsonParser reads it; it travels whole in intents as "item".
 */
public class Item implements Serializable {

	/**
	 * A field that is never set stays null; the adapter and the detail screen check photoUrl for
	 * null to decide whether to load a picture.
	 */
	private String comment, plaka, url, catagory, author, address, latitude, longitude, videoUrl, photoUrl;
	/**
	 * Starts empty rather than null, so the detail screen's count and loop work for a post without
	 * comments.
	 */
	private ArrayList<String> comments = new ArrayList<String>();

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPlaka() {
		return plaka;
	}

	public void setPlaka(String plaka) {
		this.plaka = plaka;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCatagory() {
		return catagory;
	}

	public void setCatagory(String catagory) {
		this.catagory = catagory;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show in the item.
	 */
	public ArrayList<String> getComments() {
		return comments;
	}

	public void addComment(String comment) {
		comments.add(comment);
	}
}
