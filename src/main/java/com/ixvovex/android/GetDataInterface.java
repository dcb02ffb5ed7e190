package com.ixvovex.android;

import java.util.ArrayList;

/**
 * Fetches JSON from a url, either as a raw list or a single string.
 */
public interface GetDataInterface {

	public ArrayList getJsonData(String url);

	public String getJsonDataSingle(String url);


}
