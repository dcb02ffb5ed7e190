/*
 * AsyncTask that uploads one local file as a multipart form post and hands the server's reply to a
 * LoadingFinishListener. The type given at construction picks the endpoint: 1 selects an image
 * upload script and 2 selects a video one. onLoadStart runs before the upload and onLoadFinish
 * after it, both on the UI thread.
 */
package com.ixvovex.android.handler;

import android.os.AsyncTask;

import com.ixvovex.android.activity.LoadingFinishListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UplaoadMediaToServer extends AsyncTask<String, String, String>{
	
	private String uripath;
	private String fieldFile = "uploadedfile", url;
	private LoadingFinishListener finishListener;	
	private int type;

	
	public UplaoadMediaToServer(String uri, int type,LoadingFinishListener finishListener) {
		this.uripath = uri;
		this.finishListener = finishListener;
		this.type=type;
		if (type==1) {
			this.url="https://www.media-portal.example/wp-content/themes/GeoPlaces/images/tmp/upload_image.php";
		}
		else if (type==2) {
			this.url="https://www.media-portal.example/wp-content/uploads/video/upload_video.php";
		}
		
	}
	
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		finishListener.onLoadStart();
	}
	
	@Override
	protected String doInBackground(String... args) {
		// Arguments passed to execute are ignored; the path and field name come from the fields.
		String result = uploadPhoto(uripath, fieldFile);
		return result;
	}
	
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        finishListener.onLoadFinish(result); 
    }
	
	// Uses Multipart Form Post To Send Data To Server
	public String uploadPhoto(String sourceFileUri, String fieldFile) {
		File sourceFile = new File(sourceFileUri);
		final String postUrl = url;
		String finalResponse = null;
		try {
			MultipartUtility multipart = new MultipartUtility(postUrl, "UTF-8");
			multipart.addFilePart(fieldFile, sourceFile);
			List<String> response = multipart.finish();
			// Only the last response line is kept. A reply of "a" then "b" yields "b", and an
			// empty reply leaves null.
			for (String line : response) {
			    finalResponse = line;
			}
		} catch (IOException e) {
			System.err.println(e);
			// An IOException returns the literal "error" instead of a server line.
			return "error";
		}
		return finalResponse;
	}
}
