/*
 * Reads the nonce string from a JSON reply; only the single-value method does any work.
 */
package com.ixvovex.android.parser;

import com.ixvovex.android.GetDataInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoncejsonParser implements GetDataInterface {

	@Override
	public ArrayList<String> getJsonData(String jsonStr) {
		// This parser has no list form and always returns null.
		return null;
	}
	
	@Override
	public String getJsonDataSingle(String jsonStr) {
		// Stays null when the input is null, is not valid JSON, or has no non-null "nonce" key.
		String nonce  = null;
		if (jsonStr != null) {
			try {

				JSONObject jsonObj = new JSONObject(jsonStr);
				if (!jsonObj.isNull("nonce")) {
					nonce = jsonObj.getString("nonce");

				}

			} catch (JSONException e) {
				// A parse error is only printed, and the caller gets null.
				e.printStackTrace();
			}
		}

		return nonce;
	}

}
