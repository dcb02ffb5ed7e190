/*
 * AsyncTask that sends a report's details to the site in two form posts. First comes a preview
 * post with plaka, city, address, coordinates, category, comment and the uploaded file name, then
 * a paynow post that confirms it. Both posts use the HttpContext from SessionSingleton. The
 * success flag starts true, and a network exception in either step clears it. The confirm step
 * runs only if the preview step left the flag true.
 */
package com.ixvovex.android.handler;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvovex.android.activity.LoadingFinishListener;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UploadDataToServer extends AsyncTask<String, String, String> {		

	private String fileName, plaka, address, category, comment;
	private String result = null;
	private double latitude, logitude;
	private Context context;
	private boolean success = true;
	private LoadingFinishListener finishListener;
	private String city;
	private int type;

	public UploadDataToServer(String fileName, int type ,String plaka, String city, String adress, double latitude,
			double logitude, String category, String comment,Context context, LoadingFinishListener finishListener) {
		super();
		
		this.fileName = fileName;
		this.address = adress;
		this.city = city;
		this.latitude = latitude;
		this.logitude = logitude;
		this.plaka = plaka;
		this.category = category;
		this.comment = comment;
		this.context = context;
		this.finishListener = finishListener;
		this.type=type;
	}

	@Override
	protected String doInBackground(String... args) {
		
		uploadPhotoDetail(this.fileName); //Fotograf bilgilerini sunucuya gönder.
		
		// The outcome travels through the success field, not through this return value.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The listener always gets null here, and the success flag is reported separately right
		// after.
		finishListener.onLoadFinish(null);
		finishListener.loadIsSuccess(success);
	}
	
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		finishListener.onLoadStart();
	}
	
	public void uploadPhotoDetail(String fileName) {
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://www.media-portal.example/?ptype=preview");
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("enctype", "multipart/form-data"));
			nameValuePairs.add(new BasicNameValuePair("c_position", "1"));
			nameValuePairs.add(new BasicNameValuePair("all_cat", ""));
			nameValuePairs.add(new BasicNameValuePair("all_cat_price", "0"));
			nameValuePairs.add(new BasicNameValuePair("pid", ""));
			nameValuePairs.add(new BasicNameValuePair("user_login_or_not", "existing_user"));
			nameValuePairs.add(new BasicNameValuePair("post_city_id", city));
			nameValuePairs.add(new BasicNameValuePair("category[]", category));
			nameValuePairs.add(new BasicNameValuePair("property_name", plaka));
			nameValuePairs.add(new BasicNameValuePair("geo_address", address));
			// Double concatenation uses Double.toString, so 41.0 becomes "41.0" and 0.0001 becomes
			// "1.0E-4".
			nameValuePairs.add(new BasicNameValuePair("geo_latitude", latitude+""));
			nameValuePairs.add(new BasicNameValuePair("geo_longitude", logitude+""));
			nameValuePairs.add(new BasicNameValuePair("proprty_desc", comment));
			nameValuePairs.add(new BasicNameValuePair("remote_ip", "203.0.113.4"));
			nameValuePairs.add(new BasicNameValuePair("ip_status", "0"));
			// A null fileName, or a type other than 1 or 2, sends no file field at all.
			if (fileName!=null) {
				if(type==1){
					nameValuePairs.add(new BasicNameValuePair("imgarr", fileName));	
				}
				else if(type==2){
					nameValuePairs.add(new BasicNameValuePair("videoarr", fileName));	
				}
				
			}	
			// The body is URL-encoded as UTF-8, so non-ASCII text in comment or address survives.
			// The "enctype" pair is just another form field.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost,SessionSingleton.getInstance(context).getBasicHttpContext());
			// This reply is overwritten by confirmData when that step runs.
			this.result = EntityUtils.toString(response.getEntity());
			ShowTools.showInLog(result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			success = false;
		}catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
		// Only thrown exceptions clear success. An HTTP error status still counts as success here
		// and lets the confirm step run.
		if (success)
			confirmData();
	}

	public void confirmData(){
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://www.media-portal.example/?ptype=paynow");

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("price_select", ""));
			nameValuePairs.add(new BasicNameValuePair("paynow", "1"));
			nameValuePairs.add(new BasicNameValuePair("pid","")); 
			// No charset is given here, so the library default encoding applies; all values in
			// this form are ASCII.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost,SessionSingleton.getInstance(context).getBasicHttpContext());
			this.result = EntityUtils.toString(response.getEntity());
			ShowTools.showInLog("confirm data:"+result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// A failure here also clears success, so the listener gets false even when the preview
			// post went through.
			success = false;
		}catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
	}
}
