/*
 * Fetches lists of promoted apps from the server and hands them back to the calling context. Each
 * fetch builds its URL from AppConstants and queues a GET on one shared Volley queue. The raw JSON
 * is stored in ConfigLoader under that fetch's own key, then the "data" array is parsed with
 * parseApps and passed to the matching AppLinksListener method. The splash fetch also copies
 * "privacy_link" and "ac_link" into AppConstants. A failure in setup, the request or the JSON
 * reports null to the listener instead.
 */
package com.di.videojoiner.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLinkFetcher
{
AppLinksListener listener;
    /**
     * Implemented by the context passed to each fetch, which is cast to this type; a context that
     * doesn't implement it fails at the callback.
     */
    public interface AppLinksListener
    {
        public void onSplashLinks(ArrayList<AppInfo> list);
        public void onExitLinks(ArrayList<AppInfo> list);
    }

	private ConfigLoader prefs;
	// one queue and its worker threads serve every fetch
	private static RequestQueue queue;

	
	/**
	 * All or nothing: if any entry lacks "application_name", "application_link" or "icon_link",
	 * the whole result is null rather than a partial list. Example: three entries with the second
	 * missing "icon_link" return null. An empty array returns an empty list.
	 */
	public ArrayList<AppInfo> parseApps(JSONArray appsArray)
	{
		ArrayList<AppInfo> list = new ArrayList<>();
		try
		{
			for(int i=0;i<appsArray.length();i++)
			{
				AppInfo info = new AppInfo();
				info.setName(appsArray.getJSONObject(i).getString("application_name"));
				info.setLink(appsArray.getJSONObject(i).getString("application_link"));
				info.setIconLink(appsArray.getJSONObject(i).getString("icon_link"));
				
				list.add(info);
			}
		}
		catch(Exception ex)
		{
			list = null;
		}
		
		return list;
	}

	public void fetchSplashLinks(final Context context,String order)
	{
		prefs  = ConfigLoader.getInstance(context);

		try
		{
			// Built once from the application context, so the shared queue doesn't hold on to the
			// activity that first asked.
			if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
			
			// Example: passing splashPath as order yields baseUrl, then
			// "/app_link/photo_editor_splash/", then serviceVersion.
			String url  = AppConstants.baseUrl+order+"/"+AppConstants.serviceVersion;
			
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>()
			{

				@Override
				public void onResponse(JSONObject response)
				{
					try
					{
					    Log.e("reponse v splash",response.toString());

						if(response != null)
						{
                            // The raw JSON is saved before any field is read, so it is stored even
                            // when later parsing fails.
                            prefs.putString("splash1_json",response.toString());
							
							// getString throws if either key is missing, which skips the list and
							// reports null through the catch below.
							AppConstants.privacyLink = response.getString("privacy_link");
							AppConstants.termsLink = response.getString("ac_link");
							
							JSONArray array = response.getJSONArray("data");
							
							if(array != null)
							{
								listener = (AppLinksListener)context;
								// parseApps can itself return null, and the listener then receives
								// null as the list.
								listener.onSplashLinks(parseApps(array));
							}
						}
						else
						{
							listener = (AppLinksListener)context;
							listener.onSplashLinks(null);
						}								
					}
					catch (Exception e)
					{
						e.printStackTrace();
                        listener = (AppLinksListener)context;
						listener.onSplashLinks(null);
					}
					
				}
			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
					// Network and HTTP errors report null just like a parse failure, so the
					// listener can't tell them apart.
					Log.e("Error", "Error: " + error.getMessage());

                    listener = (AppLinksListener)context;
					listener.onSplashLinks(null);
				}
			});
			
			 queue.add(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
            listener = (AppLinksListener)context;
            listener.onSplashLinks(null);
		}
	}

	public void fetchExitLinks(final Context context,String order)
	{
		// Same flow as fetchSplashLinks, except that the response is stored under "exit_json", no
		// policy links are read, and results go through onExitLinks.
		prefs  = ConfigLoader.getInstance(context);

		try
		{
			if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
			
			String url  = AppConstants.baseUrl+order+"/"+AppConstants.serviceVersion;
			
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>()
			{

				@Override
				public void onResponse(JSONObject response)
				{
					try
					{
						Log.e("reponse v exit",response.toString());
						
						if(response != null)
						{
                            prefs.putString("exit_json",response.toString());
							JSONArray array = response.getJSONArray("data");
							
							if(array != null)
							{
                                listener = (AppLinksListener)context;
                                listener.onExitLinks(parseApps(array));
							}
						}
						else
						{
                            listener = (AppLinksListener)context;
                            listener.onExitLinks(null);
						}
								
					}
					catch (Exception e)
					{
						e.printStackTrace();
                        listener = (AppLinksListener)context;
                        listener.onExitLinks(null);
					}
					
				}
			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
					Log.e("Error", "Error: " + error.getMessage());

					listener = (AppLinksListener)context;
					listener.onExitLinks(null);
				}
			});
			
			 queue.add(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
            listener = (AppLinksListener)context;
            listener.onExitLinks(null);
		}
	}
   
}
