package com.ixvovex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.Session;
import com.ixvovex.android.fragment.PhotoFragment;
import com.ixvovex.android.handler.ConnectionDetector;
import com.ixvovex.android.handler.FirstUsingHandler;
import com.ixvovex.android.login.LoginListener;
import com.ixvovex.android.login.LoginSingleOnServerSide;
import com.ixvovex.android.login.LoginWithFacebookOnServerSide;
import com.ixvovex.android.model.SessionSingleton;

/**
 * Uygulamayı tanıtan Splash Screen Activity'dir.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Splash delay in milliseconds (3 s), counted from when the timer is posted.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 3000;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Remove notification bar
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature must run before content is set, so it comes before super.onCreate
		// and setContentView.
		super.onCreate(savedInstanceState);

		// Splash screen view
		setContentView(R.layout.splash_screen);
		// Only this branch checks the network and signs the stored session in again; on first use
		// the else branch runs.
		if(FirstUsingHandler.getFirst(this).getFirstUser()) {
			ConnectionDetector connectionDetector=new ConnectionDetector(getApplicationContext());
			if(connectionDetector.isConnectingToInternet())
			{
				// A stored session is checked with the server before TimeLine opens.
				if(SessionSingleton.getInstance(getApplicationContext()).isLoggedIn())
				{

					// Type 1 signs in again with Facebook data, and only while a Facebook session
					// is active.
					if (SessionSingleton.getInstance(getApplicationContext()).getLoginType()==1)
					{
						if(Session.getActiveSession()!=null)
						{
							new LoginWithFacebookOnServerSide(SessionSingleton.getInstance(MainActivity.this).getUserName(),SessionSingleton.getInstance(MainActivity.this).getEmail(),SessionSingleton.getInstance(MainActivity.this).getUserFacebookId(),MainActivity.this,new LoginListener(){

								@Override
								public void isLoginSuccess(boolean succes) {
									// On success the 3 s delay starts only after the server
									// replies, so the splash lasts the request time plus 3000 ms.
									if(succes)
									{
										/* Duration of wait **/
										new Handler().postDelayed(new Runnable() {

											/*
											 * Showing splash screen with a timer.
											 * This will be useful when you want to
											 * show case your app logo / company
											 */

											@Override
											public void run() {
												/* Create an Intent that will start the Menu-Activity. */
												Intent mainIntent = new Intent(
														MainActivity.this,
														TimeLine.class);
												MainActivity.this
														.startActivity(mainIntent);
												// finish() keeps the splash off the back stack.
												MainActivity.this.finish();

											}
										}, SPLASH_DISPLAY_LENGTH);
									}
									else
									{
										// On a failed check the local session is cleared and
										// TimeLine opens at once, without the delay.
										SessionSingleton.getInstance(MainActivity.this).logOutUser();
										Intent mainIntent = new Intent(
												MainActivity.this,
												TimeLine.class);
										MainActivity.this
												.startActivity(mainIntent);
										MainActivity.this.finish();
									}
								}

							}).execute();
						}
						else
						{
							// With no active Facebook session the stored login is dropped rather
							// than checked.
							SessionSingleton.getInstance(MainActivity.this).logOutUser();
							Intent mainIntent = new Intent(
									MainActivity.this,
									TimeLine.class);
							MainActivity.this
									.startActivity(mainIntent);
							MainActivity.this.finish();
						}
					}
					else if(SessionSingleton.getInstance(MainActivity.this).getLoginType()==2)
					{
						// Type 2 signs in again with the stored user name and password.
						new LoginSingleOnServerSide(SessionSingleton.getInstance(MainActivity.this).getUserName(),SessionSingleton.getInstance(getApplicationContext()).getUserPassword(),MainActivity.this,new LoginListener(){

							@Override
							public void isLoginSuccess(boolean succes) {
								if(succes)
								{
									/* Duration of wait **/
									new Handler().postDelayed(new Runnable() {

										/*
										 * Showing splash screen with a timer.
										 * This will be useful when you want to
										 * show case your app logo / company
										 */

										@Override
										public void run() {
											/* Create an Intent that will start the Menu-Activity. */
											Intent mainIntent = new Intent(
													MainActivity.this,
													TimeLine.class);
											MainActivity.this
													.startActivity(mainIntent);
											MainActivity.this.finish();

										}
									}, SPLASH_DISPLAY_LENGTH);
								}
								else
								{
									SessionSingleton.getInstance(MainActivity.this).logOutUser();
									Intent mainIntent = new Intent(
											MainActivity.this,
											TimeLine.class);
									MainActivity.this
											.startActivity(mainIntent);
									MainActivity.this.finish();
								}
							}

						}).execute();

					}
				}
				else
				{
				// No stored session: just show the splash for 3 s, then open TimeLine.
				new Handler().postDelayed(new Runnable() {

					/*
					 * Showing splash screen with a timer.
					 * This will be useful when you want to
					 * show case your app logo / company
					 */

					@Override
					public void run() {
						/* Create an Intent that will start the Menu-Activity. */
						Intent mainIntent = new Intent(MainActivity.this,
								TimeLine.class);
						MainActivity.this.startActivity(mainIntent);
						MainActivity.this.finish();

					}
				}, SPLASH_DISPLAY_LENGTH);

				}
			}
			else
			{

				// Without internet nothing else is started; pressing the button closes the
				// activity.
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(this).setTitle("Hata").setMessage("Cihaz internete bağlı değil").setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
					}
				});

				AlertDialog alertDialog1=alertDialog.create();
				alertDialog1.show();
			}

		}
		else
		{
			// First use: store the flag, then open PhotoFragment with "splash" true after the
			// delay.
			FirstUsingHandler.getFirst(this).createFirst(true);
			new Handler().postDelayed(new Runnable() {

					/*
					 * Showing splash screen with a timer.
					 * This will be useful when you want to
					 * show case your app logo / company
					 */

				@Override
				public void run() {
					/* Create an Intent that will start the Menu-Activity. */
					Intent mainIntent = new Intent(MainActivity.this, PhotoFragment.class);
					mainIntent.putExtra("splash",true);
					MainActivity.this.startActivity(mainIntent);
					MainActivity.this.finish();

				}
			}, SPLASH_DISPLAY_LENGTH);
		}
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
