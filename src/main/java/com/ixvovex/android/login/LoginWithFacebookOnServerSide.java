/*
 * Logs in a user already known from Facebook by posting only the email, and the server answers
 * with the account's username. As in the password login, the client shares the session's cookie
 * store and HTTP context and accepts cookies through a custom easy policy. doInBackground clears
 * succcess on a network error, a JSON error or a missing username. It creates a login session only
 * when succcess is still set and a username is present. onPostExecute hands succcess to the
 * LoginListener on the UI thread, and FacebookRegister chains its result through here.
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

public class LoginWithFacebookOnServerSide extends AsyncTask<String, String, String> {

	private Context context = null;
	private LoginListener loginListener;
	private String email;
	private String userName = null;
	private String result = null;
	/**
	 * Starts true, so every failure path must clear it; it ends true only after createSession
	 * runs.
	 */
	private boolean succcess = true;
	/**
	 * Never sent to the server; it is only stored in the session by createSession.
	 */
	private String facebookUserId;

	public LoginWithFacebookOnServerSide(String userName, String email,String facebookUserId,Context context, LoginListener loginListener) {
		this.email = email;
		this.context = context;
		this.userName = userName;
		this.loginListener = loginListener;
		this.facebookUserId=facebookUserId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"https://www.service.example/api/content/login_user");

		((AbstractHttpClient) httpclient).setCookieStore(SessionSingleton
				.getInstance(context).getCookieStore());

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

		// The email is the only form field, so the server finds the account by email alone.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		ShowTools.showInLog("LoginWithFacebookServerSide e-mail:"+email);

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost,
					SessionSingleton.getInstance(context)
							.getBasicHttpContext());
			result = EntityUtils.toString(response.getEntity());
			ShowTools.showInLog("LoginWithFacebookServerSide:" + result);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			succcess=false;

		} catch (IOException e) {
			e.printStackTrace();
			succcess=false;
		}

		try {
			if (result != null) {
				JSONObject jsonObj = new JSONObject(result.replace(
						"<!-- html is corrupted -->", ""));
				// A username in the response replaces the one passed to the constructor, and that
				// server value is what the session stores.
				if (!jsonObj.isNull("username")) {
					userName = jsonObj.getString("username");
					ShowTools.showInLog("Loginfacebook inside try catch:" + result);
				} else {
					succcess=false;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			succcess=false;
		}
		// Example: a body of {"username":"ab12"} leaves succcess true and userName "ab12", so a
		// session is created. A body of {"username":null} clears succcess and skips the session.
		if (succcess && userName != null) {
			// 1 girisi facebook login i temsil ediyor.
			createSession(userName, email);
			succcess=true;

		}
		else{
			succcess=false;
		}
		

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		loginListener.isLoginSuccess(succcess);

	}

	private void createSession(String userName, String email) {
		SessionSingleton singleton = SessionSingleton.getInstance(context);
		// Stores the email and Facebook id with no password and the type value 1.
		singleton.createLoginSession(userName, email, null, 1,facebookUserId);
	}
}
