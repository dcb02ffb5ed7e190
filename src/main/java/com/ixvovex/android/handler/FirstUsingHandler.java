/*
 * Keeps one boolean under the key "is_login" in a private SharedPreferences file. Access goes
 * through a single lazily created instance. createFirst writes the flag and getFirstUser reads it
 * back.
 */
package com.ixvovex.android.handler;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstUsingHandler {
	private SharedPreferences preferences;
	private int PRIVATE_MODE = Context.MODE_PRIVATE;
	private static FirstUsingHandler firstUsingHandler;
	private String PREF_NAME = "ixvovexFirst";
	private String IS_LOGIN = "is_login";
	private Context context;

	private FirstUsingHandler(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
	}

	/**
	 * Only the context passed on the first call is kept. Later calls ignore their argument and
	 * return the same instance.
	 */
	public static FirstUsingHandler getFirst(Context context) {
		if (firstUsingHandler == null) {
			firstUsingHandler = new FirstUsingHandler(context);
			return firstUsingHandler;
		} else {
			return firstUsingHandler;
		}
	}

	// is_login değerini verilen değerle kaydet.
	public void createFirst(boolean firstUser) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_LOGIN, firstUser);
		// commit writes synchronously on the calling thread, so a read right after it sees the new
		// value.
		editor.commit();
	}

	// kaydedilmiş is_login değerini döndürür, yoksa false.
	public boolean getFirstUser() {
		return preferences.getBoolean(IS_LOGIN, false);
	}
}
