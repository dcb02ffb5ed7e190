/*
 * Collects a category and a description for a report, then uploads them together with the plate,
 * city, address and coordinates passed in the intent extras. When the extras carry a media path,
 * the media goes up first through UplaoadMediaToServer with this activity as listener, and its
 * onLoadFinish then starts UploadDataToServer with the media response. Without a path, the data is
 * sent directly with a separate anonymous listener. Worker threads animate progress dialogs
 * through volatile counters and post updates through a Handler. Success dialogs set result 1352
 * before finishing.
 */
package com.ixvovex.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvovex.android.R;
import com.ixvovex.android.handler.ConnectionDetector;
import com.ixvovex.android.handler.UplaoadMediaToServer;
import com.ixvovex.android.handler.UploadDataToServer;
import com.ixvovex.android.parser.MyEditText;

import java.util.ArrayList;

public class AddCommentActivity extends ActionBarActivity implements LoadingFinishListener{

	private Button sendButton;
	private MyEditText editText;
	private Spinner spinner;
	/**
	 * Server category codes indexed by spinner position minus one, because position 0 of the
	 * spinner is the placeholder prompt.
	 */
	private ArrayList<String> spinnerValue;
	private String plaka;
	private String city;
	private String adress;
	private double latitude;
	private double longitude;
	/**
	 * Set from the spinner on each send, and checked again in onLoadFinish before the spinner
	 * position is used as an index.
	 */
	private String kategory=null;
	private String uriPath=null;
	private int type=0;
	/**
	 * Dialog shared by the media upload and the data upload chained after it: it is created in
	 * onLoadStart and reused by the nested listener.
	 */
	private ProgressDialog progressBar;
	private String comment=null;
	private ImageView actionBarBackButton;
	/**
	 * Dialog for the data-only send, and also dismissed when a data upload after media fails.
	 */
	private ProgressDialog progressDialog2;
	/**
	 * Created while the activity is constructed on the main thread, so the posted runnables update
	 * the dialogs on the UI thread.
	 */
	private Handler progressBarHandler = new Handler();
	/**
	 * These are volatile because worker threads poll them in their loops while UI callbacks set
	 * them to 100 to end those loops.
	 */
	volatile int progressBarStatus = 0; 
	volatile int progressStatus2    = 0; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acikla_layout);
		ActionBar actionBar=getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		sendButton=(Button)findViewById(R.id.button_acikla_sonraki);
		editText=(MyEditText)findViewById(R.id.editText_text_area);

		// Extras are read without checks, so the starting intent must carry a bundle, and uriPath
		// must not be null because it is dereferenced on send.
		uriPath=getIntent().getExtras().getString("uriPath");
		plaka=getIntent().getExtras().getString("plaka");
		city=getIntent().getExtras().getString("city");
		adress=getIntent().getExtras().getString("adress");
		latitude=getIntent().getExtras().getDouble("latitude");
		longitude=getIntent().getExtras().getDouble("longitude");

		type=getIntent().getExtras().getInt("mediaType");

		//klavyedeki tamam tuşu klavyeyi kapatır
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// SHOW_FORCED toggles the soft keyboard, so pressing Done while it is shown
					// hides it.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					handled = true;
				}
				return handled;
			}
		});
		// The keyboard shows a Done key, and the listener above receives it.
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);  

		//ActionBar Özelleşme
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_with_back, null);

		//set the custom ActionBar view
		actionBar.setCustomView(v);
		actionBarBackButton=(ImageView)v.findViewById(R.id.imageView_back_button);


		//Spinner için pozisyon ayarları
		String array_spinner[]={"Kategori Seç","Trafik Kazaları", "Saygısızlar", "Kural İhlalleri", "İlginç","Diğer"};
		// Codes follow array_spinner without its placeholder. For example, choosing Saygısızlar
		// gives position 2, then index 1, then code 10.
		spinnerValue=new ArrayList<String>();
		spinnerValue.add(0,"12");//trafik 
		spinnerValue.add(1,"10");//sayg
		spinnerValue.add(2,"13");//kural
		spinnerValue.add(3,"11");//ilginç
		spinnerValue.add(4,"18");

		spinner=(Spinner)findViewById(R.id.spinner1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array_spinner);
		spinner.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ConnectionDetector cd=new ConnectionDetector(getApplicationContext());
				if(cd.isConnectingToInternet()){
					// The placeholder check below also guards the position-minus-one lookup, which
					// would otherwise ask for index -1.
					kategory=spinner.getSelectedItem().toString();
					comment=editText.getText().toString();

					if(kategory==null || kategory.equals("Kategori Seç")){
						AlertDialog alertDialog = new AlertDialog.Builder(AddCommentActivity.this).create();
						alertDialog.setTitle("Hata");
						alertDialog.setMessage("Lütfen bir kategori seçin.");
						alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						alertDialog.show();
					}else if(comment==null || comment.equals("")){
						AlertDialog alertDialog = new AlertDialog.Builder(AddCommentActivity.this).create();
						alertDialog.setTitle("Hata");
						alertDialog.setMessage("Lütfen bir açıklama girin.");
						alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						alertDialog.show();
					}else{
						// With a media path, only the media upload starts here. The data upload is
						// chained from onLoadFinish once the media response is known.
						if(!uriPath.equals("")){
							//sisteme kaydet
							new UplaoadMediaToServer(uriPath,type,AddCommentActivity.this).execute();
						}else{
							//medya olmadan veriyi yükle
							new UploadDataToServer(null, type, plaka, city, adress, latitude, longitude, spinnerValue.get(spinner.getSelectedItemPosition()-1), comment, AddCommentActivity.this, new LoadingFinishListener() {

								@Override
								public void onLoadStart() {
									progressDialog2 = new ProgressDialog(AddCommentActivity.this);
									progressDialog2.setCancelable(true);
									progressDialog2.setMessage("İçerik yükleniyor ...");
									progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									progressDialog2.setProgress(0);
									progressDialog2.setMax(100);
									progressDialog2.show();
									// Simulated progress, not tied to the real transfer. It adds 4
									// every 400 ms while at or below 95, reaching 96 after 24
									// ticks (about 9.6 s), and waits there until onLoadFinish sets
									// 100. Each send starts again from 0.
									progressStatus2 = 0;
									new Thread(new Runnable() {
										public void run() {
											while (progressStatus2 < 100) {

												if(progressStatus2<=95){
													progressStatus2+=4;	
												}

												try {
													Thread.sleep(400);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}

												progressBarHandler.post(new Runnable() {
													public void run(){
														progressDialog2.setProgress(progressStatus2);
													}
												});
											}
											if (progressStatus2 >= 100) {
												try {
													Thread.sleep(2000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
										}
									}).start();	
								}

								@Override
								public void onLoadFinish(String finalResponse) {

									// Setting 100 ends the simulated-progress loop, which then
									// sleeps 2 s and exits.
									progressStatus2 = 100;
									if(progressDialog2!=null){
										progressDialog2.dismiss();
									}

								}

								@Override
								public void loadIsSuccess(boolean success) {
									if(success){
										AlertDialog.Builder alertDialog=new AlertDialog.Builder(AddCommentActivity.this).setTitle("Yüklendi")
												.setMessage("İçerik başarı ile yüklendi.")
												.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														// 1352 is the result that AddMediaActivity's
														// onActivityResult checks before it closes as well.
														setResult(1352);
														finish();

													}
												});
										AlertDialog alert=alertDialog.create();
										alert.show();	
									}else{
										// This failure branch does not finish the activity, so the
										// input stays on screen and the user can send again.
										AlertDialog alertDialog = new AlertDialog.Builder(AddCommentActivity.this).create();
										alertDialog.setTitle("Hata");
										alertDialog.setMessage("İçerik yüklenirken bir hata oluştu.");
										alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

											}
										});
										alertDialog.show();
									}

								}
							}).execute();
						}
					}
				}else{
					// When offline, nothing is read or validated; only this dialog is shown.
					AlertDialog alertDialog = new AlertDialog.Builder(AddCommentActivity.this).create();
					alertDialog.setTitle("Hata");
					alertDialog.setMessage("Cihazınız internete bağlı değil.");
					alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.show();
				}
			}
		});
		actionBarBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}//end on create
	/**
	 * Start of the media upload. It fills the first half of the bar: one step per 400 ms while at
	 * or below 50, reaching 51 after about 20.4 s. The data upload later continues this same
	 * dialog; the thread ends, and dismisses the dialog, once the upload ends and sets 100.
	 */
	@Override
	public void onLoadStart() {
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(true);
		progressBar.setMessage("İçerik yükleniyor ...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();
		// new Thread with run method ( separate thread )
		new Thread(new Runnable() {
			public void run() {
				while (progressBarStatus < 100) {
					if(progressBarStatus<=50){
						progressBarStatus++;	
					}
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					progressBarHandler.post(new Runnable() {
						public void run(){
							progressBar.setProgress(progressBarStatus);
						}
					});
				}
				if (progressBarStatus >= 50) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (progressBar != null) {
						progressBar.dismiss();
					}
				}
			}
		}).start();
	}

	/**
	 * Receives the media upload result. Any response other than "error" is handed to
	 * UploadDataToServer as its first argument, in place of the null used without media.
	 */
	@Override
	public void onLoadFinish(String finalResponse) {
		if(kategory!=null && !kategory.equals("Kategori Seç")){
			if(!finalResponse.equals("error")){
				new UploadDataToServer(finalResponse, type, plaka, city, adress, latitude, longitude, spinnerValue.get(spinner.getSelectedItemPosition()-1), comment, this, new LoadingFinishListener() {

					@Override
					public void onLoadStart() {
						// Reuses the dialog built in the activity's onLoadStart, so that method
						// must have run first. Progress resumes from 50.
						progressBar.setCancelable(true);
						progressBar.setMessage("İçerik yükleniyor ...");
						progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressBar.setProgress(50);
						progressBar.setMax(100);
						progressBar.show();
						//reset progress bar status
						progressBarStatus = 50;
						// new Thread with run method ( separate thread )
						new Thread(new Runnable() {
							public void run() {
								// Climbs one step per 800 ms from 50 to 99, which takes 49 ticks
								// or about 39 s, then stops even if the upload is still running. A
								// 100 set by onLoadFinish also ends it.
								while (progressBarStatus < 99) {
									progressBarStatus++;	
									try {
										Thread.sleep(800);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									progressBarHandler.post(new Runnable() {
										public void run(){
											progressBar.setProgress(progressBarStatus);
										}
									});
								}
								if (progressBarStatus >= 100) {
									try {
										Thread.sleep(2000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();

					}

					@Override
					public void onLoadFinish(String finalResponse) {

						// Setting 100 also ends the media-stage thread from onLoadStart, which
						// then sleeps 2 s and dismisses this same dialog.
						progressBarStatus = 100;
						if(progressBar!=null){
							progressBar.dismiss();
						}

					}

					@Override
					public void loadIsSuccess(boolean success) {

						if(success){
							AlertDialog alertDialog = new AlertDialog.Builder(AddCommentActivity.this).create();
							alertDialog.setTitle("Yüklendi");
							alertDialog.setMessage("İçerik başarı ile yüklendi.");
							alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									setResult(1352);
									finish();

								}
							});
							alertDialog.show();
						}else{

							// progressDialog2 only exists if a data-only send was started earlier
							// in this activity.
							if(progressDialog2!=null){
								progressDialog2.dismiss();
							}

							AlertDialog alertDialog = new AlertDialog.Builder(AddCommentActivity.this).create();
							alertDialog.setTitle("Hata");
							alertDialog.setMessage("İçerik yüklenirken bir hata oluştu.");
							alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									setResult(1352);
									finish();

								}
							});
							alertDialog.show();
						}

					}
				}).execute();
			}else{
				// Ends the media-stage loop so that thread dismisses its dialog. Confirming this
				// error dialog returns 1352 and closes the screen.
				progressBarStatus = 100;
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Hata");
				alertDialog.setMessage("İçerik yüklenirken bir hata oluştu.İnternet bağlantınız kopmuş olabilir.");
				alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						setResult(1352);
						finish();

					}
				});
				alertDialog.show();

			}
		}


	}
	/**
	 * Result callback of the listener handed to UplaoadMediaToServer. Both outcomes set 1352 and
	 * close the screen.
	 */
	@Override
	public void loadIsSuccess(boolean success) {

		if(success){
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Yüklendi");
			alertDialog.setMessage("İçerik başarı ile yüklendi.");
			alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setResult(1352);
					finish();
				}
			});
			alertDialog.show();
		}else{
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Hata");
			alertDialog.setMessage("İçerik yüklenirken bir hata oluştu.");
			alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setResult(1352);
					finish();
				}
			});
			alertDialog.show();
		}

	}

}
