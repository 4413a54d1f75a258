/*
 * Holds one video file path with its selected flag and an optional tag object.
 */
package com.di.videojoiner.model;

public class SimpleItem {

	public String path = null;
	boolean selected;
	Object tag;
	
	public SimpleItem(String path,boolean selected) {
		this.path = path;
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public Object getTag() {
		return tag;
	}
	
	

	
}
