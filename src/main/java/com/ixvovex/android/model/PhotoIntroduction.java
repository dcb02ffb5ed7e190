/*
 * Plain holder for one intro page, with two int photo references and a text; the fields are only
 * read and written through the getters and setters.
 */
package com.ixvovex.android.model;

public class PhotoIntroduction {
	/**
	 * Despite the name, the value is an int.
	 */
	private int photoUrl;
	private int innerPhotoUrl;
	private String text;

	
	
	public int getUrl() {
		return photoUrl;
	}



	public void setUrl(int url) {
		this.photoUrl = url;
	}



	public int getInnerPhotoUrl() {
		return innerPhotoUrl;
	}



	public void setInnerPhotoUrl(int innerPhotoUrl) {
		this.innerPhotoUrl = innerPhotoUrl;
	}



	public String getText() {
		return text;
	}



	public void setText(String text) {
		this.text = text;
	}




	public PhotoIntroduction() {
		super();
	}
	
	

}
