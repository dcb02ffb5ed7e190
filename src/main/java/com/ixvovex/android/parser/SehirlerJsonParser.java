/*
 * Turns a JSON reply with a "cities" array into a sorted list of Sehir objects and puts a fixed
 * entry with ID 0 at the front.
 */
package com.ixvovex.android.parser;

import com.ixvovex.android.GetDataInterface;
import com.ixvovex.android.model.Sehir;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SehirlerJsonParser implements GetDataInterface{

	@Override
	public ArrayList<Sehir> getJsonData(String jsonStr) {
		// For a null input the list is returned empty, with no ID 0 entry.
		ArrayList<Sehir> sehirler = new ArrayList<Sehir>();

		if (jsonStr != null) {
			try {

				JSONObject jsonObj = new JSONObject(jsonStr);
				// A missing "cities" key throws, which leaves the list empty before the sort and
				// insert.
				JSONArray cities = jsonObj.getJSONArray("cities");
				for (int i = 0; i < cities.length(); i++) {
					JSONObject innerJsonObject = cities.getJSONObject(i);
					Sehir sehir = new Sehir();
					// A city with no name or ID still gets added, with those fields left unset.
					if (!innerJsonObject.isNull("cityname")) {
						sehir.setName(innerJsonObject.getString("cityname"));
					}
					if (!innerJsonObject.isNull("city_id")) {
						sehir.setCityID(innerJsonObject.getInt("city_id"));
					}

					sehirler.add(sehir);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a JSONException, so the cities parsed before the error are still
			// sorted. The order comes from Sehir's own comparison.
			Collections.sort(sehirler);
			Sehir allCities = new Sehir();
			allCities.setName("Bütün Şehirler");
			allCities.setCityID(0);
			// Inserted after sorting so it always stays at index 0, for example ahead of three
			// parsed cities in positions 1 to 3.
			sehirler.add(0, allCities);
		}
		return sehirler;
	}
	
	@Override
	public String getJsonDataSingle(String jsonStr) {
		return null;
	}
	

}
