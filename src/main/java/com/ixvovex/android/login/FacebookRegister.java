/*
 * Registers a Facebook-authenticated user on the server and then logs them in. doInBackground
 * builds an ASCII username from the display name plus the Facebook id, posts it with the email,
 * and leaves the server's created value in a field. onPostExecute runs on the UI thread and reads
 * that value. "true" starts LoginWithFacebookOnServerSide and shows a confirmation dialog, any
 * other value reports failure, and a missing value also goes to login. The caller's LoginListener
 * gets the final outcome through the login task.
 */
package com.ixvovex.android.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixvovex.android.debugTools.ShowTools;
import com.ixvovex.android.model.SessionSingleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook ile gelen bilgileri server tarafina gönderir. kullanici adi olusturur
 *
 */
public class FacebookRegister extends AsyncTask<String, String, String> {

	/**
	 * username keeps the raw display name; the cleaned name is built locally and is never written
	 * back here.
	 */
	String email, username, facebookUserID;

	private Context context = null;
	private String result = null;
	/**
	 * Holds the server's created value as a string. It stays null when the request fails, the body
	 * is not JSON, or the key is missing or null, and onPostExecute treats null as an existing
	 * account.
	 */
	private String created = null;

	private LoginListener loginListener;


	public FacebookRegister(Context context, String email, String username,
			String facebookUserId, LoginListener loginListener) {
		this.email = email;
		this.username = username;
		this.context = context;
		this.loginListener = loginListener;
		this.facebookUserID = facebookUserId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		// Strips spaces and some punctuation, folds Turkish letters to ASCII, then lowercases. İ
		// and ı are replaced first because English lowercasing does not turn them into a plain i.
		// Example: "Öğe Çay" becomes "ogecay", and with id 42 the result is "ogecay42".
		String newString = username
				.replace(" ", "")
				.replace(".", "")
				.replace("-", "")
				.replace("(", "")
				.replace(")", "")
				.replace("!", "")
				.replace("'", "")
				.replace("ş","s")
				.replace("Ş","s")
				.replace("Ö","o")
				.replace("ö", "o")
				.replace("Ü", "u")
				.replace("ü", "u")
				.replace("Ç", "c")
				.replace("ç", "c")
				.replace("Ğ", "g")
				.replace("ğ", "g")
				.replace("I", "i").replace("ı","i")
				.replace("İ", "i")
				.toLowerCase(Locale.ENGLISH);
		newString.trim();
		newString += facebookUserID;
		ShowTools.showInLog("kullanıcı adi:" + newString);

		postData(email, newString);

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (created != null) {
			if (created.equals("true")) {
				// The login task gets the raw display name, not the generated one; it replaces it
				// with the name the server returns.
				new LoginWithFacebookOnServerSide(username, email,facebookUserID, context,
						new LoginListener() {

							@Override
							public void isLoginSuccess(boolean succes) {
								loginListener.isLoginSuccess(succes);
							}
						}).execute();

				// The dialog is shown as soon as the login task starts, before its result arrives.
				AlertDialog alertDialog = new AlertDialog.Builder(context)
						.create();
				alertDialog.setTitle("KAYIT");
				alertDialog.setMessage("Kayıt işlemi gerçekleşti ve oturum açıldı !");
				alertDialog.setButton("TAMAM",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				alertDialog.show();

			} else {
				loginListener.isLoginSuccess(false);
			}

		} else {
			// kayit var. login asamasina gec
			ShowTools.showInLog("kayıt zaten var logine git");
			new LoginWithFacebookOnServerSide(username, email,facebookUserID, context,
					new LoginListener() {

						@Override
						public void isLoginSuccess(boolean succes) {
							loginListener.isLoginSuccess(succes);
						}
					}).execute();

		}
	}

	/**
	 * The username parameter shadows the field, so the generated name is what gets posted. The
	 * literal marker is removed from the body before JSON parsing.
	 */
	public void postData(String email, String username) {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"https://www.service.example/api/user/register");
		
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost,
						SessionSingleton.getInstance(context)
								.getBasicHttpContext());
				result = EntityUtils.toString(response.getEntity());
				ShowTools.showInLog("FacebookRegister:" + result);

			} catch (ClientProtocolException e) {

			} catch (IOException e) {
			}

			try {
				if (result != null) {
					JSONObject jsonObj = new JSONObject(result.replace(
							"<!-- html is corrupted -->", ""));
					if (!jsonObj.isNull("created"))
						created = jsonObj.getString("created");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

	}
}
