/*
 * Only imageUrl can be read back, and SlideShowView reads it to load each slide. type, arg and
 * arg1 are stored by their setters but never read here.
 */
package com.cynotia.model;

/**
 * One banner of the home slide show: its image and what it links to.
 */
public class LoadImage {

	private String imageUrl;
	private String type;
	private String arg;
	private String arg1;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}
}
