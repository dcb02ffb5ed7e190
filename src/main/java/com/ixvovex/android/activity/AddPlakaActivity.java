/*
 * Collects the plaka as three fields (city code, letters, digits), moving focus forward as earlier
 * fields fill, then checks them and joins them into one space-separated string. A valid result
 * goes to LocationMapActivity, with the media path and type from the caller when a path was given.
 * Result 1352 from that screen is passed on to this screen's caller before closing, and the back
 * key reports 1452, so a chain of screens can close or step back together.
 */
package com.ixvovex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvovex.android.R;

public class AddPlakaActivity extends ActionBarActivity {

	private Button sonraki;
	/**
	 * Stays null when the starting intent has no "uriPath" extra; then neither the path nor the
	 * media type is forwarded.
	 */
	private String uriPath = null;
	private ImageView actionBarBackButton;
	private EditText rakam;
	private EditText harf;
	private EditText ilKodu;
	private String plaka = null;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_plaka_activity_layout);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.actionbar_with_back, null);
		actionBar.setCustomView(v);
		actionBarBackButton = (ImageView) v
				.findViewById(R.id.imageView_back_button);

		// getExtras() returns null for an intent without extras, so callers must always start this
		// screen with a bundle or this line throws; a missing "mediaType" falls back to 0 on the
		// next line.
		uriPath = getIntent().getExtras().getString("uriPath");
		type = getIntent().getExtras().getInt("mediaType", 0);

		rakam = (EditText) findViewById(R.id.editText_rakam);

		harf = (EditText) findViewById(R.id.editText_harf);
		// jump to the number field once three letters are entered
		harf.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (harf.getText().toString().length() == 3)
					rakam.requestFocus();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ilKodu = (EditText) findViewById(R.id.editText_il_kodu);
		// jump to the letter field once the two-digit city code is entered
		ilKodu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (ilKodu.getText().toString().length() == 2)
					harf.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		sonraki = (Button) findViewById(R.id.button_sonraki_plaka_ekle_layout);

		actionBarBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AddPlakaActivity.this.finish();

			}
		});
		sonraki.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// City code and letters must be non-blank after trimming, and the digits must be
				// at least two characters; for example "34", "AB", "5" is rejected because "5" has
				// one character.
				if ((ilKodu.getText().toString().trim().length() > 0)
						&& (harf.getText().toString().trim().length() > 0)
						&& (rakam.getText().toString().trim().length() >= 2)) {
					// A one-digit city code is zero-padded: "6", "ABC", "12" gives "06 ABC 12";
					// the parts are joined untrimmed, so spaces typed inside a field stay in the
					// result.
					if (ilKodu.getText().toString().trim().length() == 1)
						plaka = "0" + ilKodu.getText().toString() + " "
								+ harf.getText().toString() + " "
								+ rakam.getText().toString();
					else
						plaka = ilKodu.getText().toString() + " "
								+ harf.getText().toString() + " "
								+ rakam.getText().toString();

				} else {
					// Reset so that a plaka built on an earlier valid click is not sent after a
					// later invalid one.
					plaka = null;
					Toast.makeText(getApplicationContext(),
							"plakayı doğru girdiğinizden emin olun !",
							Toast.LENGTH_SHORT).show();

				}
				if (plaka != null) {

					if (plaka.trim().length() > 0) {
						Intent intent = new Intent(AddPlakaActivity.this,
								LocationMapActivity.class);
						// Media extras travel only together with a path; without one the next
						// screen gets just the plaka.
						if (uriPath != null) {
							intent.putExtra("uriPath", uriPath);
							intent.putExtra("mediaType", type);
						}

						intent.putExtra("plaka", plaka);
						startActivityForResult(intent, 1040);
					} else
						Toast.makeText(getApplicationContext(),
								"plakayı doğru girdiğinizden emin olun !",
								Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(getApplicationContext(),
							"plakayı doğru girdiğinizden emin olun !",
							Toast.LENGTH_SHORT).show();

				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1352 from the map screen ends the flow; setting the same code before finishing hands it
		// on to this screen's caller.
		if (requestCode == 1040 && resultCode == 1352) {

			this.setResult(1352);
			finish();
		}

	}

	@Override
	public void onBackPressed() {

		// The result must be set before super.onBackPressed(), which finishes the activity; 1452
		// tells the caller the user stepped back from here.
		this.setResult(1452);
		super.onBackPressed();

		finish();
	}

}
