/*
 * Keeps the user's login state in private shared preferences and one shared HTTP context with
 * cookies for the whole process. getInstance builds the single instance on its first call and
 * reuses it afterwards. createLoginSession writes the values for the chosen login type; the
 * getters read them back, with defaults when they are absent. logOutUser closes any active
 * Facebook session and wipes every stored key.
 */
package com.ixvovex.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.Session;
import com.ixvovex.android.debugTools.ShowTools;

import org.apache.http.client.CookieStore;
import org.apache.http.protocol.BasicHttpContext;

public class SessionSingleton {

	/**
	 * Created lazily by getInstance and then reused for the rest of the process.
	 */
	private static SessionSingleton singleton = null;

	// Shared Preferences
	private SharedPreferences preferences;

	// Shared pref mode
	private int PRIVATE_MODE = Context.MODE_PRIVATE;

	// Shared pref file name
	private static final String PREF_NAME = "ixvovex";

	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";

	// User name
	private static final String KEY_NAME = "userName";

	// Email address
	private static final String KEY_EMAIL = "email";

	// User password 
	private static final String KEY_PASSWORD = "password";

	/**
	 * Stored as 1 or 2 by createLoginSession; getLoginType returns 0 when no value has been
	 * stored.
	 */
	private static final String LOGIN_TYPE = "loginType";

	
	private static final String FACEBOOK_USER_ID = "facebookUserId";

	/**
	 * Built once with the instance, so every caller shares the same cookies for the life of the
	 * process.
	 */
	private MyHttpContext myHttpContext ;
	
	// Constructor

	private SessionSingleton(Context context) {

		// Only the Context passed on the first getInstance call is used here, since later calls
		// return the existing instance.
		preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		myHttpContext = new MyHttpContext();
		
	}

	/**
	 * The check and assignment are not synchronized.
	 */
	public static SessionSingleton getInstance(Context context) {
		if (singleton == null) {
			singleton = new SessionSingleton(context);
			return singleton;
		}else{
			return singleton;
		}
	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(String name, String email,String password , int loginType, String facebookUserId) {
		// Storing login value as TRUE
		
		if(loginType == 1){ //facebook'la giris yapmis, face'in sagladigi bilgiler kaydediliyor
			// Login type 1 saves name, email and Facebook user id and leaves the password key
			// untouched.
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putBoolean(IS_LOGIN, true);

			editor.putInt(LOGIN_TYPE, 1);
			// Storing name in pref
			editor.putString(KEY_NAME, name);

			// Storing email in pref
			editor.putString(KEY_EMAIL, email);

			editor.putString(FACEBOOK_USER_ID, facebookUserId);
			// commit changes
			editor.commit();
			
			ShowTools.showInLog("oturum face ile açıldı: "+name);
		}else if(loginType == 2){ // kullanici babirimizden
			// Login type 2 saves name and password; any other loginType value writes nothing.
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putBoolean(IS_LOGIN, true);

			editor.putInt(LOGIN_TYPE, 2);
			// Storing name in pref
			editor.putString(KEY_NAME, name);

			editor.putString(KEY_PASSWORD, password);
			
			// commit changes
			editor.commit();
			
			
		}
		
		
		
	}

	/**
	 * Check login status
	 * */
	public boolean isLoggedIn(){
		return preferences.getBoolean(IS_LOGIN, false);
	}


	/**
	 * Returns 0 when no login has been stored, for example after logOutUser.
	 */
	public int getLoginType(){
		return preferences.getInt(LOGIN_TYPE, 0);
	}
	
	/**
	 * Clear session details
	 * */
	public void logOutUser() {
		//sharepreference clear
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		SharedPreferences.Editor editor = preferences.edit();
		// Removes every key in this preferences file, so isLoggedIn becomes false and the getters
		// fall back to their defaults; the cookie store in myHttpContext is left as it is.
		editor.clear();
		editor.commit();
	}

	public String getUserName(){

		return preferences.getString(KEY_NAME, "");
	}

	public String getUserPassword(){

		return preferences.getString(KEY_PASSWORD, "");
	}

	public String getUserFacebookId(){

		return preferences.getString(FACEBOOK_USER_ID, "");
	}


	public String getEmail(){

		return preferences.getString(KEY_EMAIL, "a");
	}

	public BasicHttpContext getBasicHttpContext(){

		return myHttpContext.getLocalContext();
	}
	
	public CookieStore getCookieStore(){
		
		return myHttpContext.getCookieStore();
	}

}
