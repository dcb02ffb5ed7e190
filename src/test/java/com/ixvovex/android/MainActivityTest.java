/*
 * Launches the start-up activity with the launcher intent and steps the main looper in virtual
 * time to check what it opens after its three-second delay and what it does with a stored session.
 * laterStart marks the app as already used through FirstUsingHandler before launching, so every
 * test except the first-use one takes the later-start path. idle advances the looper by a set
 * span, letting a test look just before and just after the delay. The session tests instead wait
 * on the server check or on the activity finishing.
 */
package com.ixvovex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixvovex.android.fragment.PhotoFragment;
import com.ixvovex.android.handler.FirstUsingHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

/** The splash, the network check and signing in again on start. */
public class MainActivityTest extends AppTestBase {

	/**
	 * Resolved through the package manager, so the activity starts with the manifest's launcher
	 * entry rather than a hand-built intent.
	 */
	private Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private MainActivity laterStart() {
		// Stores the first-use flag before launch; without it the splash would take the first-use
		// path to the intro pages.
		FirstUsingHandler.getFirst(RuntimeEnvironment.getApplication()).createFirst(true);
		return launch(MainActivity.class, launcher());
	}

	private void idle(long ms) {
		// Runs every main-looper task that falls due within ms of virtual time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void firstUseStoresTheFlagAndOpensTheIntroPagesAfterThreeSeconds() {
		MainActivity splash = launch(MainActivity.class, launcher());
		assertTrue(FirstUsingHandler.getFirst(splash).getFirstUser());
		// 2900 ms then 100 ms brackets the delay: nothing has started at 2.9 s, and the intro has
		// at 3.0 s.
		idle(2900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(100);
		Intent intro = shadowOf(splash).getNextStartedActivity();
		assertEquals(PhotoFragment.class.getName(), intro.getComponent().getClassName());
		assertTrue(intro.getBooleanExtra("splash", false));
		assertTrue(splash.isFinishing());

		// The splash also builds an options menu and reports its settings item as handled.
		RoboMenu menu = new RoboMenu(splash);
		assertTrue(splash.onCreateOptionsMenu(menu));
		assertTrue(splash.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
	}

	@Test
	public void laterStartOpensTheFeedAfterThreeSeconds() {
		MainActivity splash = laterStart();
		idle(2900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(100);
		assertEquals(TimeLine.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkAnErrorDialogClosesTheApp() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the splash shows an error dialog, starts nothing even after five
		// seconds, and finishes only once the dialog's positive button is pressed.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity splash = laterStart();
		assertEquals("Cihaz internete bağlı değil", dialogMessage());
		idle(5000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void storedPasswordSessionIsCheckedWithTheServer() throws Exception {
		// A stored password session (type 2) is checked with the server on start; with the right
		// password it survives and the feed opens.
		session().createLoginSession("ayse", null, "gizli456", 2, null);
		laterStart();
		assertEquals(TimeLine.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(session().isLoggedIn());
	}

	@Test
	public void refusedStoredPasswordLogsOutAndOpensTheFeedAtOnce() throws Exception {
		// With a password the server refuses, the session is cleared and the feed is still started
		// once the splash finishes.
		session().createLoginSession("ayse", null, "eski-sifre", 2, null);
		MainActivity splash = laterStart();
		await(false, () -> splash.isFinishing());
		assertFalse(session().isLoggedIn());
		assertEquals(TimeLine.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedFacebookSessionIsCheckedWhileFacebookIsOpen() throws Exception {
		// A Facebook session (type 1) is kept only while Facebook is open, so openFacebook runs
		// before the launch.
		session().createLoginSession("ahmet", "ahmet@mail.example", null, 1, "100000000000001");
		openFacebook("fb-token-ahmet", "email");
		laterStart();
		awaitStarted();
		assertTrue(session().isLoggedIn());
		assertEquals(1, session().getLoginType());
	}

	@Test
	public void storedFacebookSessionWithoutFacebookIsDropped() {
		// Without an open Facebook session the stored one is dropped at once, with no wait, and
		// the feed opens.
		session().createLoginSession("ahmet", "ahmet@mail.example", null, 1, "100000000000001");
		MainActivity splash = laterStart();
		assertFalse(session().isLoggedIn());
		assertEquals(TimeLine.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
