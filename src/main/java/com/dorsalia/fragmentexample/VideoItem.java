/*
 * Holds one media file path with audio and cached flags; the grid adapter returns the stored view
 * for cached items.
 */
package com.dorsalia.fragmentexample;

public class VideoItem {
		public boolean audio=false;
		public String path=null;
		boolean cached;
		Object view;
		
		public VideoItem(String path,boolean audio,boolean cached){
			this.path=path;
			this.audio=audio;
			this.cached = cached;
		}

		public boolean isCached() {
			return cached;
		}
		public Object getView(){
			return view;
		}
	}
