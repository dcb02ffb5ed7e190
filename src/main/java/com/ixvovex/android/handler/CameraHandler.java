/*
 * Chains two activities. It first starts the camera with EXTRA_OUTPUT set to a new timestamped
 * file in the app's external pictures or movies folder. After a successful capture it starts
 * AddPlakaActivity with that file's path and media type under request code 1040. The camera's
 * request code is the media type itself, 1 or 2, which keeps it apart from 1040 in
 * onActivityResult.
 */
package com.ixvovex.android.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixvovex.android.activity.AddPlakaActivity;

import java.io.File;

/**
 * Opens the device camera for a photo ("cameraType" 1) or a video (2), then hands the file taken to
 * AddPlakaActivity, as LoadMediaFromLocalActivity does for a chosen one, and passes 1352 up.
 */
public class CameraHandler extends Activity {

	private File mediaFile;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any value other than 2, including a missing extra, takes the photo branch.
		type = getIntent().getIntExtra("cameraType", 1);
		Intent intent;
		if (type == 2) {
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			mediaFile = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "video_" + System.currentTimeMillis() + ".mp4");
		} else {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mediaFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_" + System.currentTimeMillis() + ".jpg");
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
		startActivityForResult(intent, type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from AddPlakaActivity: only 1352 is passed up; any other result closes this screen
		// with the default cancelled result.
		if (requestCode == 1040) {
			if (resultCode == 1352)
				setResult(1352);
			finish();
		} else if (resultCode == RESULT_OK) {
			Intent intent = new Intent(this, AddPlakaActivity.class);
			intent.putExtra("uriPath", mediaFile.getPath());
			intent.putExtra("mediaType", type);
			startActivityForResult(intent, 1040);
		} else
			finish();
	}
}
