package com.ixvovex.android.handler;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class TextLoader {

	/** The text of an asset, or null when it can't be read. */
	public static String loadJSONFromAsset(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
			String json = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			return json;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
