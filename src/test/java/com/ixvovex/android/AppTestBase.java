/*
 * Gives each Robolectric test a fresh app. Before every test it clears static singletons of the
 * app and the Facebook SDK by reflection, points the SDK at a test domain and waits for the
 * server. The static helpers launch activities, open a Facebook session with a given token, and
 * poll conditions while pumping the main looper. That polling is how tests wait for background
 * work such as image loads and network requests to reach the UI.
 */
package com.ixvovex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.Settings;
import com.ixvovex.android.handler.FirstUsingHandler;
import com.ixvovex.android.host.Start;
import com.ixvovex.android.model.SessionSingleton;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Runs the app under Robolectric against the stub server, with its singletons fresh for each test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFacebookRequest.class, instrumentedPackages = "com.facebook")
public abstract class AppTestBase {

	@Before
	public void freshApp() throws Exception {
		// Statics survive from one test to the next, so a login or session would otherwise leak
		// between tests; a renamed field makes this reflection call fail.
		ReflectionHelpers.setStaticField(SessionSingleton.class, "singleton", null);
		ReflectionHelpers.setStaticField(FirstUsingHandler.class, "firstUsingHandler", null);
		ReflectionHelpers.setStaticField(Session.class, "activeSession", null);
		ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		// Sends the SDK's requests to a test host instead of the real service.
		Settings.setFacebookDomain("facebook.example");
		Start.waitForServer();
	}

	static SessionSingleton session() {
		return SessionSingleton.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Opens the active Facebook session with a test user's token, as the SDK's login dialog would. */
	static void openFacebook(String token, String... permissions) {
		// Opens the session straight from the token with no login UI. The permission list decides
		// what isPermissionGranted reports; for example, passing "publish_actions" lets a share
		// post without asking.
		Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(), AccessToken.createFromExistingAccessToken(
				token, null, null, AccessTokenSource.TEST_USER, Arrays.asList(permissions)), null);
	}

	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views and
		// fragments exist on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the app's threads and main looper run, the clock too if asked, until the condition holds (at most 20 s). */
	static void await(boolean clock, Callable<Boolean> condition) throws Exception {
		// The condition is checked before each 50 ms sleep, so one that already holds returns at
		// once, and 400 rounds make the 20 s limit.
		for (int i = 0; !condition.call(); i++) {
			assertTrue("timed out", i < 400);
			Thread.sleep(50);
			// With the clock, each round also moves looper time ahead 100 ms so delayed posts and
			// timeouts fire; without it only tasks already due run.
			if (clock)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			else
				shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void await(Callable<Boolean> condition) throws Exception {
		await(true, condition);
	}

	static Intent awaitStarted() throws Exception {
		final Intent[] started = new Intent[1];
		// The lambda keeps the intent it saw, because getNextStartedActivity removes it and a
		// second call would return the next one.
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	static void awaitToast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
