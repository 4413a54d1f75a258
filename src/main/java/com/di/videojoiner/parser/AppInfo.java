/*
 * Holds one promoted app's name, link and icon link, filled by AppLinkFetcher.parseApps from one
 * server JSON entry.
 */
package com.di.videojoiner.parser;

public class AppInfo
{
	private String name;
	private String link;
	private String iconLink;
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getLink()
	{
		return link;
	}
	
	public void setLink(String link)
	{
		this.link = link;
	}
	
	public String getIconLink()
	{
		return iconLink;
	}
	
	public void setIconLink(String iconLink)
	{
		this.iconLink = iconLink;
	}
}
