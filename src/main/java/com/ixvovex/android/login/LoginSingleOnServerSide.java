/*
 * Logs a user in by posting the username and password in the background as the log and pwd form
 * fields. The HTTP client shares the session's cookie store and HTTP context, so cookies the
 * server sets are kept for later requests. The response's loggedIn value decides the outcome: only
 * the string "true" stores a login session and sets the success flag. onPostExecute then passes
 * that flag to the LoginListener on the UI thread.
 */
package com.ixvovex.android.login;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvovex.android.debugTools.ShowTools;
import com.ixvovex.android.model.SessionSingleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSingleOnServerSide extends AsyncTask<String, String, String> {

	private Context context = null;

	private LoginListener loginListener;

	private String result = null;
	private String userName, password;
	private String status = null;
	/**
	 * Starts false and becomes true only in createSession, so network errors, unparsable bodies
	 * and a missing loggedIn key all report failure.
	 */
	private boolean isLoginSucces = false;

	public LoginSingleOnServerSide(String userName, String password,
			Context context, LoginListener loginListener) {
		this.password = password;
		this.userName = userName;
		this.context = context;
		this.loginListener = loginListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		postDataToServer();

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		loginListener.isLoginSuccess(isLoginSucces);

	}

	private void postDataToServer() {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"https://www.service.example/api/user/login/");

		((AbstractHttpClient) httpclient).setCookieStore(SessionSingleton
				.getInstance(context).getCookieStore());

		// Registers a cookie spec named easy and then selects it as the client's cookie policy.
		// Both steps are needed, because registering alone does not make the client use it.
		CookieSpecFactory csf = new CookieSpecFactory() {
			public CookieSpec newInstance(HttpParams params) {
				return new BrowserCompatSpec() {
					@Override
					public void validate(Cookie cookie, CookieOrigin origin)
							throws MalformedCookieException {
						// accept every cookie without validation
						ShowTools.showInLog("allowed cookie");
					}
				};
			}
		};

		((AbstractHttpClient) httpclient).getCookieSpecs().register("easy",
				csf);
		httpclient.getParams()
				.setParameter("http.protocol.cookie-policy", "easy");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("log", userName));
		nameValuePairs.add(new BasicNameValuePair("pwd", password));

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost,
					SessionSingleton.getInstance(context)
							.getBasicHttpContext());
			result = EntityUtils.toString(response.getEntity());
			ShowTools.showInLog(result);

		} catch (ClientProtocolException e) {
			isLoginSucces = false;

		} catch (IOException e) {
			isLoginSucces = false;
		}

		try {
			if (result != null) {
				// The literal marker is removed before parsing; a body that is still not JSON ends
				// in the JSONException branch.
				JSONObject jsonObj = new JSONObject(result.replace(
						"<!-- html is corrupted -->", ""));
				if (!jsonObj.isNull("loggedIn"))
					status = jsonObj.getString("loggedIn");

			}
		} catch (JSONException e) {
			e.printStackTrace();
			isLoginSucces = false;
		}
		// status is null when loggedIn is absent or null. In that case no session is created and
		// the flag stays false.
		if (status != null) {
			createSession(status);
			ShowTools.showInLog("status null değil");
		}
	}

	private void createSession(String status) {
		if (status.equals("true")) {
			isLoginSucces = true;
			SessionSingleton singleton = SessionSingleton.getInstance(context);
			// Stores the username and password with the type value 2; the Facebook path passes 1
			// and an id instead.
			singleton.createLoginSession(userName, null, password, 2, null);

		} else {
			isLoginSucces = false;

		}
	}
}
