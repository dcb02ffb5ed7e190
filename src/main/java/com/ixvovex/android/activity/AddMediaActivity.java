/*
 * Lets the user choose how to attach media to a report. The user can take a photo (cameraType 1)
 * or record a video (cameraType 2) through CameraHandler, pick an existing photo or video
 * (mediaType 1 or 2) through LoadMediaFromLocalActivity, or skip straight to AddPlakaActivity.
 * Every choice starts its screen with request code 1040. When that screen comes back with 1352,
 * this activity returns 1352 too and closes, so a finished upload also unwinds past this screen.
 */
package com.ixvovex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.android.R;
import com.ixvovex.android.handler.CameraHandler;

public class AddMediaActivity extends ActionBarActivity{

	private TextView takePicture;
	private TextView recordVideo;
	private TextView alreadyExistsVideo;
	private TextView withoutMedia;
	private TextView alreadyExistsPhoto;
	private ImageView backOnActionBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_photo_or_video_layout);
		
		//Actionbar özelleşme
		ActionBar actionBar=getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		

		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_with_back, null);
		actionBar.setCustomView(v);
		

		takePicture=(TextView)findViewById(R.id.photo_cek);
		recordVideo=(TextView)findViewById(R.id.video_cek);
		withoutMedia=(TextView)findViewById(R.id.eklemeden_gec);
		alreadyExistsPhoto=(TextView)findViewById(R.id.var_olan_foto_sec);
		alreadyExistsVideo=(TextView)findViewById(R.id.varolan_video_sec);
		// The back button lives in the custom action bar view, so it is looked up in v rather than
		// in the activity layout.
		backOnActionBar=(ImageView)v.findViewById(R.id.imageView_back_button);


		takePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//direk kamera activitesine atılıyor
				Intent i=new Intent(getApplicationContext(),CameraHandler.class);
				i.putExtra("cameraType",1);//fotograf
				startActivityForResult(i, 1040);
			}
		});

		recordVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(getApplicationContext(),CameraHandler.class);
				i.putExtra("cameraType",2);//video
				startActivityForResult(i, 1040);
			}
		});

		withoutMedia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), AddPlakaActivity.class);
				// An empty uriPath together with mediaType 0 marks the choice made without media.
				intent.putExtra("uriPath","");
				intent.putExtra("mediaType", 0);//hiç eklenmedi
				startActivityForResult(intent,1040);

			}
		});

		alreadyExistsPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),LoadMediaFromLocalActivity.class);
				intent.putExtra("mediaType", 1);
				startActivityForResult(intent,1040);
			}
		});

		alreadyExistsVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),LoadMediaFromLocalActivity.class);
				intent.putExtra("mediaType", 2);
				startActivityForResult(intent,1040);
			}
		});

		backOnActionBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	protected  void onActivityResult(int requestCode,int resultCode,Intent data){
		// Only 1352 with request 1040 closes this screen. Any other result, such as the canceled
		// result after a back press, leaves it open so the user can choose again.
		if(requestCode==1040 && resultCode==1352){
			setResult(1352);
			finish();
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
