/*
 * Static helpers that show a message either in the debug log under one fixed tag or as a short
 * toast on the device.
 */
package com.ixvovex.android.debugTools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixvovex.android.BuildConfig;

public class ShowTools {

	private static final String TAG = "ixvovex";

	/** Writes to the log in debug builds only. */
	public static void showInLog(String text) {
		if (BuildConfig.DEBUG)
			Log.d(TAG, text);
	}

	/**
	 * The toast needs no activity; callers here pass the application context.
	 */
	public static void showInPhone(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
