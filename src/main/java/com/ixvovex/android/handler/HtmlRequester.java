package com.ixvovex.android.handler;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Fetches a url's body.
 */
public class HtmlRequester {

	public final static int GET = 1;

	/**
	 * Returns the body of the answer to a GET of the url, or null when the request fails.
	 */
	public String makeServiceCall(String url, int method) {
		if (method != GET)
			return null;
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
