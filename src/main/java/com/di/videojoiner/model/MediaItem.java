/*
 * Holds one media folder entry: id, title (null becomes ""), path, a checked flag and a tag
 * object. Equality and hash use only id, so items with the same id match whatever their titles.
 */
package com.di.videojoiner.model;

public class MediaItem {

	public int id;
	public String title;
	public String path = null;
	boolean checked;
	Object tag;
	
	public MediaItem(int id, String title, String path, boolean checked) {
		this.id = id;
		this.title = nullToEmpty(title);
		this.path = path;
		this.checked = checked;
	}

	public static String nullToEmpty(String in) {
		if (in == null)
			return "";

		return in;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public Object getTag() {
		return tag;
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof MediaItem))
			return false;

		return id == ((MediaItem) o).id;
	}

	public int hashCode() {
		return id;
	}

	
}
