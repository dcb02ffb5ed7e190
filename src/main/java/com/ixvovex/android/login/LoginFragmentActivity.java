/*
 * Offers two login routes that both end in the same LoginListener. The button runs
 * LoginSingleOnServerSide with the typed name and password. The Facebook button opens a session;
 * its status callback asks the Graph API for the user and runs FacebookRegister with the email,
 * name and id. UiLifecycleHelper carries the SDK session through this activity's life, so each
 * lifecycle method below forwards to it.
 */
package com.ixvovex.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.ixvovex.android.R;
import com.ixvovex.android.TimeLine;
import com.ixvovex.android.debugTools.ShowTools;

import java.util.Arrays;

/**
 * Login screen: user name and password, or Facebook. Opened with "splash" true from the first
 * intro pages, it opens TimeLine after a login; it always closes then. A failed login stays here.
 */
public class LoginFragmentActivity extends FragmentActivity {

	private EditText userName, password;
	private Button loginButton;
	private LoginButton facebookButton;
	private UiLifecycleHelper uiHelper;
	/**
	 * Read once in onCreate; a missing extra gives false, so a plain login only closes this
	 * screen.
	 */
	private boolean splash;

	private LoginListener loginListener = new LoginListener() {

		@Override
		public void isLoginSuccess(boolean succes) {
			// On success the screen closes either way; only a splash launch opens the feed first.
			if (succes) {
				if (splash)
					startActivity(new Intent(LoginFragmentActivity.this, TimeLine.class));
				finish();
			} else {
				ShowTools.showInPhone(getApplicationContext(), "Giriş başarısız, bilgilerinizi kontrol edin.");
			}
		}
	};

	// The Facebook session opened: ask the Graph API who the user is, then register or log in.
	private Session.StatusCallback callback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only OPENED starts the lookup; other states, OPENED_TOKEN_UPDATED and errors among
			// them, are ignored.
			if (state == SessionState.OPENED) {
				Request.newMeRequest(session, new Request.GraphUserCallback() {

					@Override
					public void onCompleted(GraphUser user, Response response) {
						// The email property is passed as it comes back, which is null when the
						// user object lacks it; a null user counts as a failed login.
						if (user != null)
							new FacebookRegister(LoginFragmentActivity.this, (String) user.getProperty("email"),
									user.getName(), user.getId(), loginListener).execute();
						else
							loginListener.isLoginSuccess(false);
					}
				}).executeAsync();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper gets the status callback, so session changes reach it, and it must exist
		// before the lifecycle methods below forward to it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		splash = getIntent().getBooleanExtra("splash", false);

		userName = (EditText) findViewById(R.id.editText_kullanici_adi);
		password = (EditText) findViewById(R.id.editText_sifre);
		loginButton = (Button) findViewById(R.id.button_giris);
		facebookButton = (LoginButton) findViewById(R.id.login_button_facebook);
		// Only the email read permission is asked for at login; publish permission is requested
		// separately by FacebookShareFragment.
		facebookButton.setReadPermissions(Arrays.asList("email"));

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are read at click time, so later edits don't affect a login already
				// running.
				new LoginSingleOnServerSide(userName.getText().toString(), password.getText().toString(),
						LoginFragmentActivity.this, loginListener).execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the SDK finish its login dialog and open the session, which
		// fires the callback.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
}
