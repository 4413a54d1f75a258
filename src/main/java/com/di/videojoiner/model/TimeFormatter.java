/*
 * Turns milliseconds into H:M:SS, dropping hours when zero and leaving minutes unpadded; 3725000
 * gives "1:2:05".
 */
package com.di.videojoiner.model;

public class TimeFormatter {

	public String formatDuration(long duration)
	{

		int hours = (int) (duration / (60 * 60 * 1000));
		int minutes = (int) (duration % (60 * 60 * 1000) / (60 * 1000));
		int seconds = (int) (duration % (60 * 60 * 1000) % (60 * 1000) / 1000);
		return (hours>0 ? (hours + ":") : "") + (minutes + ":") + (seconds<10 ?"0"+seconds : seconds + "");

	}
}
