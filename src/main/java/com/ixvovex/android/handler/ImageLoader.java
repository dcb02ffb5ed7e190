package com.ixvovex.android.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ixvovex.android.debugTools.ShowTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a photo and shows it in the image view, unless the view has been given another url
 * (its tag) meanwhile, as a recycled list row is.
 */
public class ImageLoader extends AsyncTask<String, String, Bitmap> {

	private ImageView imageView;
	private String url;

	public ImageLoader(ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
		imageView.setTag(url);
		imageView.setImageDrawable(null);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			InputStream is = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			ShowTools.showInLog("photo " + url + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (url.equals(imageView.getTag()))
			imageView.setImageBitmap(bitmap);
	}
}
