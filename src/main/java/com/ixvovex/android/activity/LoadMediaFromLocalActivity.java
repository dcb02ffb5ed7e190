/*
 * Opens the system picker for an image when "mediaType" is 1 or a video when it is 2, turns the
 * picked content URI into a file path through MediaStore, and starts AddPlakaActivity with that
 * path and type. Any other type starts no picker and leaves only the back button. A cancelled pick
 * closes this screen, and from AddPlakaActivity a 1352 is passed on to the caller while 1452
 * closes this screen.
 */
package com.ixvovex.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ixvovex.android.R;

public class LoadMediaFromLocalActivity extends ActionBarActivity {
	private String selectedPath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.actionbar_with_back, null);
		actionBar.setCustomView(v);

		int type = getIntent().getExtras().getInt("mediaType");

		Intent photoPickerIntent = new Intent();
		// The request code equals the type, so onActivityResult can tell an image pick (1) from a
		// video pick (2).
		photoPickerIntent.setType(type == 2 ? "video/*" : "image/*");
		photoPickerIntent.setAction(Intent.ACTION_PICK);
		if (type == 1)
			startActivityForResult(
					Intent.createChooser(photoPickerIntent, "Fotoğraf seç"), 1);
		else if (type == 2) {
			startActivityForResult(
					Intent.createChooser(photoPickerIntent, "Video seç"), 2);
		}
		ImageView back = (ImageView) v.findViewById(R.id.imageView_back_button);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LoadMediaFromLocalActivity.this.finish();

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replies from AddPlakaActivity (1352, 1452 or a cancel) never equal RESULT_OK, so they
		// reach the 1040 branch below.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				Uri selectedImageUri = data.getData();
				selectedPath = getPath(selectedImageUri, 1);
				Intent intent = new Intent(this, AddPlakaActivity.class);
				intent.putExtra("uriPath", selectedPath);
				intent.putExtra("mediaType", 1);
				startActivityForResult(intent, 1040);
			} else if (requestCode == 2) {
				Uri selectedVideoUri = data.getData();
				selectedPath = getPath(selectedVideoUri, 2);
				Intent intent = new Intent(this, AddPlakaActivity.class);
				intent.putExtra("uriPath", selectedPath);
				intent.putExtra("mediaType", 2);
				startActivityForResult(intent, 1040);
			}
		} else if (requestCode == 1040) {
			if (resultCode == 1352) {
				this.setResult(1352);
				finish();
			} else if (resultCode == 1452) {

				finish();

			}

		} else
			finish();
	}

	/**
	 * Reads the first row of the MediaStore DATA column for the URI; when the query yields no
	 * cursor, or type is neither 1 nor 2, it falls back to the URI's own path, and a null URI
	 * gives null.
	 */
	private String getPath(Uri uri, int type) {
		String result = null;
		if (uri != null) {
			if (type == 1) {
				String[] file_path = { MediaStore.Images.Media.DATA };
				// managedQuery hands the cursor's lifecycle to the activity, so it is not closed
				// here.
				Cursor cursor = managedQuery(uri, file_path, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					return cursor.getString(column_index);
				}
			} else if (type == 2) {
				String[] file_path = { MediaStore.Video.Media.DATA };
				Cursor cursor = managedQuery(uri, file_path, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
					cursor.moveToFirst();
					return cursor.getString(column_index);
				}
			}
			result = uri.getPath();

		}
		return result;
	}
}
