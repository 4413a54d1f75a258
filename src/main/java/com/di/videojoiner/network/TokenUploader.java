/*
 * Posts a device token with an app id to a fixed server on a background thread and parses the
 * reply. doInBackground hands its arguments to uploadToken, which stores the status code, response
 * stream and parsed JSON in fields; onPostExecute then hands off to finishUpload. Every path
 * returns null, and errors are only logged or dropped, so callers learn nothing of the outcome.
 */
package com.di.videojoiner.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.di.videojoiner.parser.AppConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TokenUploader extends AsyncTask<String, Integer, Void> {

	Context context;
	int statusCode;
	InputStream responseStream;

	JSONObject responseJson;

	private String serverUrl = "http://server.example/service/Gstore/photo_editor_solution";

	public TokenUploader(Context context) {
		this.context = context;
	}

	/**
	 * params[0] is the token, so execute must get at least one string or this method throws.
	 */
	protected Void uploadToken(String... params) {
		String token = params[0];
		
		Log.i("Token",token);
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(serverUrl);
		HttpResponse httpResponse = null;
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("app_id", AppConstants.serviceVersion));

			nameValuePairs.add(new BasicNameValuePair("device_token", token));

			// Encode HTTP post parameters
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Make HTTP Request
			httpResponse = httpClient.execute(httpPost);

			// The status is stored but not tested, so error replies are read and parsed like any
			// other reply.
			statusCode = httpResponse.getStatusLine().getStatusCode();
		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
			return null;
		}

		try {

			responseStream = httpResponse.getEntity().getContent();

			// Decodes the body as ISO-8859-1 and joins lines with no separator before parsing. A
			// body that isn't one JSON object makes the parse throw into the catch below.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(responseStream, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);

				System.out.println(sb);
			}
			responseStream.close();

			responseJson = new JSONObject(sb.toString());
		} catch (Exception e) {

			try { responseStream.close(); } catch (Exception closeError) { }
			return null;
		}
		return null;
	}

	/**
	 * Calls AsyncTask's own onPostExecute rather than this class's override, which would loop
	 * straight back here.
	 */
	protected void finishUpload(Void voids) {
		super.onPostExecute(voids);
	}

	@Override
	protected Void doInBackground(String... params) {
		return uploadToken(params);
	}

	@Override
	protected void onPostExecute(Void voids) {
		finishUpload(voids);

	}

}
