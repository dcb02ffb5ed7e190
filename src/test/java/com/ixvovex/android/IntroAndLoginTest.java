/*
 * Drives the intro pager and the login screen under Robolectric and checks which screen each one
 * starts next and what session it leaves behind. Screens are opened through open, which sets the
 * splash extra, so the same activity is tested both on the start-up path and as reached from the
 * menu. The password tests share login, which types the credentials and taps sign in before any
 * assertion. The Facebook tests open the login screen and then hand a token to openFacebook. The
 * last test calls the register and server-side login tasks directly and waits for both callbacks.
 */
package com.ixvovex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovex.android.fragment.PhotoFragment;
import com.ixvovex.android.fragment.PhotoFragment1;
import com.ixvovex.android.fragment.PhotoFragment5;
import com.ixvovex.android.login.FacebookRegister;
import com.ixvovex.android.login.LoginFragmentActivity;
import com.ixvovex.android.login.LoginWithFacebookOnServerSide;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The intro pages and signing in with a password or with Facebook. */
public class IntroAndLoginTest extends AppTestBase {

	/**
	 * Builds an explicit intent for the requested class carrying the splash flag and launches it;
	 * the raw Class cast lets one helper serve both PhotoFragment and LoginFragmentActivity, and
	 * the unchecked cast back to T relies on launch returning an instance of that class.
	 */
	private static <T> T open(Class<T> type, boolean splash) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("splash", splash);
		return (T) launch((Class) type, intent);
	}

	@Test
	public void introHasFivePagesAndSkipOpensTheFeedFromTheSplash() throws Exception {
		// Opened with splash true, so skipping must go on into the feed instead of only closing
		// the intro.
		PhotoFragment intro = open(PhotoFragment.class, true);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(intro.findViewById(R.id.indicator) instanceof com.viewpagerindicator.CirclePageIndicator);
		assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof PhotoFragment1);
		// The pager may not have built the fifth page's fragment view right after setCurrentItem,
		// so the test waits for a PhotoFragment5 with a view before looking up the
		// sign-up-or-login button.
		pager.setCurrentItem(4);
		await(() -> intro.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PhotoFragment5 && f.getView() != null));
		assertTrue(shown(intro.findViewById(R.id.button_kaydol_veya_giris)));

		// Skip on the splash path must both start the feed and finish the intro.
		click(intro, R.id.textView_atla);
		assertEquals(TimeLine.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void introFromTheMenuOnlyClosesAndOffersLoginWhenSignedOut() {
		// With splash false the button opens login, and the login intent must carry splash false;
		// reading it against a default of true makes a missing extra fail too.
		PhotoFragment intro = open(PhotoFragment.class, false);
		click(intro, R.id.button_kaydol_veya_giris);
		Intent login = shadowOf(intro).getNextStartedActivity();
		assertEquals(LoginFragmentActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(login.getBooleanExtra("splash", true));

		// Once a password session exists (login type 2), the same screen hides the login button,
		// and skip only finishes without starting anything.
		session().createLoginSession("ayse", null, "gizli456", 2, null);
		PhotoFragment signedIn = open(PhotoFragment.class, false);
		assertFalse(shown(signedIn.findViewById(R.id.button_kaydol_veya_giris)));
		click(signedIn, R.id.textView_atla);
		assertNull(shadowOf(signedIn).getNextStartedActivity());
		assertTrue(signedIn.isFinishing());
	}

	/**
	 * Shared by the password tests: opens login with the given splash flag, fills both fields and
	 * taps sign in, then returns before the server has answered, so callers must wait for the
	 * outcome themselves.
	 */
	private LoginFragmentActivity login(boolean splash, String user, String password) {
		LoginFragmentActivity login = open(LoginFragmentActivity.class, splash);
		((EditText) login.findViewById(R.id.editText_kullanici_adi)).setText(user);
		((EditText) login.findViewById(R.id.editText_sifre)).setText(password);
		click(login, R.id.button_giris);
		return login;
	}

	@Test
	public void passwordLoginStoresTheSessionAndOpensTheFeedFromTheSplash() throws Exception {
		LoginFragmentActivity login = login(true, "ayse", "gizli456");
		// The next screen is only started after a server round trip, hence the wait; a password
		// login records login type 2 and the typed user name.
		assertEquals(TimeLine.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(2, session().getLoginType());
		assertEquals("ayse", session().getUserName());
	}

	@Test
	public void refusedPasswordSaysSoAndStays() throws Exception {
		// Opened with splash false; a wrong password must show the failure toast, keep the screen
		// open and store no session.
		LoginFragmentActivity login = login(false, "ayse", "yanlis");
		awaitToast("Giriş başarısız, bilgilerinizi kontrol edin.");
		assertFalse(login.isFinishing());
		assertFalse(session().isLoggedIn());
	}

	@Test
	public void facebookLoginRegistersANewUser() throws Exception {
		// A token the server does not know goes through registration: a dialog reports it, the
		// session gets login type 1, an email and a user name ending in the Facebook id, and
		// nothing new starts because the screen was not opened from the splash.
		LoginFragmentActivity login = open(LoginFragmentActivity.class, false);
		openFacebook("fb-token-zeynep", "email");
		await(() -> login.isFinishing());
		assertEquals("Kayıt işlemi gerçekleşti ve oturum açıldı !", dialogMessage());
		assertEquals(1, session().getLoginType());
		assertEquals("zeynepkaya100000000000002", session().getUserName());
		assertEquals("zeynep@mail.example", session().getEmail());
		assertEquals("100000000000002", session().getUserFacebookId());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void facebookLoginOfAKnownUserSignsIn() throws Exception {
		// A known token signs in with no registration dialog and, opened from the splash, goes on
		// to the feed.
		LoginFragmentActivity login = open(LoginFragmentActivity.class, true);
		openFacebook("fb-token-ahmet", "email");
		await(() -> login.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("ahmet", session().getUserName());
		assertEquals(TimeLine.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void facebookLoginFailsWhenTheServerRefusesTheUserOrDoesNotNameThem() throws Exception {
		// One slot per task, null until its callback fires, so the wait below ends only when both
		// have reported.
		Boolean[] outcome = new Boolean[2];
		// The register task gets an empty email and the login task a full set of fields for the
		// same id; both must report false and neither may store a session.
		new FacebookRegister(RuntimeEnvironment.getApplication(), "", "Deniz Ak", "9", ok -> outcome[0] = ok).execute();
		new LoginWithFacebookOnServerSide("Deniz Ak", "deniz@mail.example", "9", RuntimeEnvironment.getApplication(), ok -> outcome[1] = ok).execute();
		await(() -> outcome[0] != null && outcome[1] != null);
		// outcome[0] || outcome[1] unboxes both Booleans, which is why the non-null wait has to
		// come first.
		assertFalse(outcome[0] || outcome[1]);
		assertFalse(session().isLoggedIn());
	}
}
