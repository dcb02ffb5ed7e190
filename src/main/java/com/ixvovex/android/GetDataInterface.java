package com.ixvovex.android;

import java.util.ArrayList;

/**
 * Parses a JSON reply, either into a list or into a single string.
 */
public interface GetDataInterface {

	public ArrayList getJsonData(String jsonStr);

	public String getJsonDataSingle(String jsonStr);


}
