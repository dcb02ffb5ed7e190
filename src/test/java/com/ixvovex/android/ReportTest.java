/*
 * Walks a report through its screens, media choice, camera, plate, map place and comment, each
 * launched on its own from the intent the previous one started, and then runs the whole chain from
 * the feed and back. next takes the latest started-for-result intent and demands request code
 * 1040, open checks that the intent names the expected screen before launching it, and unwind
 * hands a finished child's result code and intent to its parent. The anonymous provider is
 * registered under the MediaStore authority so the camera screen gets a content uri and the
 * requested file path is recorded. Upload tests go through the server and wait on progressEnded
 * before ending.
 */
package com.ixvovex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixvovex.android.activity.AddCommentActivity;
import com.ixvovex.android.activity.AddMediaActivity;
import com.ixvovex.android.activity.AddPlakaActivity;
import com.ixvovex.android.activity.LoadMediaFromLocalActivity;
import com.ixvovex.android.activity.LocationMapActivity;
import com.ixvovex.android.handler.CameraHandler;
import com.ixvovex.android.handler.HtmlRequester;
import com.ixvovex.android.login.LoginSingleOnServerSide;
import com.ixvovex.android.model.Item;
import com.ixvovex.android.parser.TimeLineJsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.IntStream;

/** A report's media, plate, place, category and comment, and its upload. */
public class ReportTest extends AppTestBase {

	/**
	 * Every screen in the chain starts the next one with request code 1040, so any other code
	 * fails here before the intent is used.
	 */
	private static IntentForResult next(Activity activity) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1040, started.requestCode);
		return started;
	}

	/** Hands the child's result to the parent, as the system does when the child finishes. */
	private static void unwind(Activity parent, IntentForResult started, Activity child) {
		// The child must have finished, otherwise its result code and intent are not final.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * The intent's component must name the expected screen; it is then launched unchanged, extras
	 * included.
	 */
	private static <T extends Activity> T open(Class<T> type, IntentForResult started) {
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return launch(type, started.intent);
	}

	@Test
	public void addMediaOffersCameraStoredMediaOrNone() {
		// The camera buttons send cameraType 1 and 2, the stored-media buttons mediaType 1 and 2,
		// and skipping media sends an empty uriPath; a 1352 result from the next screen makes the
		// media screen finish and pass 1352 on.
		AddMediaActivity media = launch(AddMediaActivity.class, new Intent());
		click(media, R.id.photo_cek);
		assertEquals(1, next(media).intent.getIntExtra("cameraType", 0));
		click(media, R.id.video_cek);
		assertEquals(2, next(media).intent.getIntExtra("cameraType", 0));
		click(media, R.id.var_olan_foto_sec);
		assertEquals(1, next(media).intent.getIntExtra("mediaType", 0));
		click(media, R.id.varolan_video_sec);
		assertEquals(2, next(media).intent.getIntExtra("mediaType", 0));
		click(media, R.id.eklemeden_gec);
		IntentForResult none = next(media);
		assertEquals("", none.intent.getStringExtra("uriPath"));
		// This is how a completed report unwinds: each screen that receives 1352 finishes with
		// 1352 itself.
		shadowOf(media).receiveResult(none.intent, 1352, null);
		assertTrue(media.isFinishing());
		assertEquals(1352, shadowOf(media).getResultCode());
	}

	/**
	 * File path the provider was asked about, compared later with the uriPath the camera screen
	 * hands on.
	 */
	private String scanned;

	/** The device's media provider: it scans the camera's file and gives its content uri. */
	private final ContentProvider media = new ContentProvider() {
		// Records the path passed as arg and returns a fixed content uri under EXTRA_STREAM; the
		// other overrides return null or zero.
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	};

	@Test
	public void cameraHandsTheVideoTakenToPlateEntry() {
		// attachInfo and registerProviderInternal run before the camera screen launches, because
		// its capture intent, output uri included, is already started by the time launch returns.
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		CameraHandler camera = launch(CameraHandler.class, new Intent().putExtra("cameraType", 2));
		IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
		assertEquals("content://media/external/file/1", capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		// A successful capture moves on to plate entry with the recorded .mp4 path and mediaType
		// 2, and the 1352 returned from there becomes the camera screen's own result.
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		IntentForResult plate = next(camera);
		assertEquals(scanned, plate.intent.getStringExtra("uriPath"));
		assertTrue(scanned.endsWith(".mp4"));
		assertEquals(2, plate.intent.getIntExtra("mediaType", 0));
		shadowOf(camera).receiveResult(plate.intent, 1352, null);
		assertEquals(1352, shadowOf(camera).getResultCode());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void plateIsCheckedAndItsCityCodePadded() {
		// 34 AB 1 is rejected with a toast and starts nothing; 6 ABC 123 passes, and the one-digit
		// city code is left-padded so the map receives 06 ABC 123 along with the original uriPath.
		AddPlakaActivity plate = launch(AddPlakaActivity.class, new Intent().putExtra("uriPath", "/foto.jpg").putExtra("mediaType", 1));
		type(plate, R.id.editText_il_kodu, "34");
		type(plate, R.id.editText_harf, "AB");
		type(plate, R.id.editText_rakam, "1");
		click(plate, R.id.button_sonraki_plaka_ekle_layout);
		assertEquals("plakayı doğru girdiğinizden emin olun !", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(plate).getNextStartedActivity());

		type(plate, R.id.editText_il_kodu, "6");
		type(plate, R.id.editText_harf, "ABC");
		type(plate, R.id.editText_rakam, "123");
		click(plate, R.id.button_sonraki_plaka_ekle_layout);
		Intent map = next(plate).intent;
		assertEquals("06 ABC 123", map.getStringExtra("plaka"));
		assertEquals("/foto.jpg", map.getStringExtra("uriPath"));
		// Back on the plate screen returns 1452, a different code from the 1352 of a finished
		// report.
		plate.onBackPressed();
		assertEquals(1452, shadowOf(plate).getResultCode());
	}

	/**
	 * Reads the activity's private gCoder field and makes its shadow answer reverse lookups with
	 * one address line; the city spinner follows from that line, as the place test shows.
	 */
	private static void geocodes(LocationMapActivity map, String line) {
		Address address = new Address(new Locale("tr", "TR"));
		address.setAddressLine(0, line);
		shadowOf((Geocoder) ReflectionHelpers.getField(map, "gCoder")).setFromLocation(Arrays.asList(address));
	}

	/**
	 * Launches the map, fixes the geocoder answer, then delivers one network fix at 39.92, 32.85
	 * and idles the looper so the listener and anything it posts have run before the caller looks.
	 */
	private static LocationMapActivity placeFix(Intent intent, String line) {
		LocationMapActivity map = launch(LocationMapActivity.class, intent);
		geocodes(map, line);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.92);
		fix.setLongitude(32.85);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(map.getMainLooper()).idle();
		return map;
	}

	@Test
	public void placeComesFromTheFirstFixOrATapAndNeedsAnAddressAndACity() {
		// Before any fix, the next button only shows a wait dialog and starts nothing.
		LocationMapActivity waiting = launch(LocationMapActivity.class, new Intent().putExtra("plaka", "06 ABC 123"));
		click(waiting, R.id.map_sonraki);
		assertEquals("Konumunuz alınıyor lütfen bekleyin .", dialogMessage());
		assertNull(shadowOf(waiting).getNextStartedActivity());

		LocationMapActivity map = placeFix(new Intent().putExtra("plaka", "06 ABC 123"), "Kızılay/Çankaya/Ankara");
		assertEquals("Ankara", ((Spinner) map.findViewById(R.id.sehir_sec_spinner)).getSelectedItem());
		// The geocoder answer changes before the tap, so the tapped point gets an address naming
		// no known city while the city already chosen stays, giving city 6 in the next intent.
		geocodes(map, "Bilinmeyen Sokak/Atlantis");
		View view = map.getFragmentManager().findFragmentById(R.id.map).getView();
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP 10 px right of the map's centre picks a new point: latitude stays at 39.92
		// and longitude grows past 32.85, proving the place comes from the tap, not the fix.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f + 10, view.getHeight() / 2f, 0));
		map.findViewById(R.id.map_sonraki).performClick();
		Intent comment = next(map).intent;
		assertEquals("Bilinmeyen Sokak/Atlantis\n", comment.getStringExtra("adress"));
		assertEquals("6", comment.getStringExtra("city"));
		assertEquals(39.92, comment.getDoubleExtra("latitude", 0), 1e-9);
		assertTrue(comment.getDoubleExtra("longitude", 0) > 32.85);

		// When the first fix's address names no known city, next asks for a city instead of going
		// on.
		LocationMapActivity nowhere = placeFix(new Intent().putExtra("plaka", "06 ABC 123"), "Bilinmeyen Sokak/Atlantis");
		click(nowhere, R.id.map_sonraki);
		assertEquals("Lütfen listeden bir şehir seçini.", dialogMessage());

		// Built through its own controller so the activity can be destroyed; after that it must no
		// longer be among the location update listeners.
		ActivityController<LocationMapActivity> closed = Robolectric.buildActivity(LocationMapActivity.class, new Intent().putExtra("plaka", "06 ABC 123")).setup();
		LocationManager locations = (LocationManager) closed.get().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		closed.destroy();
		assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(closed.get()));
	}

	/**
	 * Starts the comment screen directly with the extras the map would send, here city 35 and a
	 * fixed address.
	 */
	private static AddCommentActivity comment(String uriPath, String plaka) {
		return launch(AddCommentActivity.class, new Intent().putExtra("uriPath", uriPath).putExtra("mediaType", 1)
				.putExtra("plaka", plaka).putExtra("city", "35").putExtra("adress", "Konak/İzmir\n"));
	}

	/** True once no progress thread of the comment screen is left running. */
	private static boolean progressEnded() {
		// Matches any live thread whose stack mentions the comment screen's class, so waiting on
		// it keeps an upload thread from running on into the next test.
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("AddCommentActivity"));
	}

	@Test
	public void commentNeedsACategoryAndATextThenPostsWithoutMedia() throws Exception {
		// The clock's last four digits make the plate unlikely to match an earlier run, so the
		// newest city 35 post can be recognised as this one.
		String plaka = "35 NOM " + System.currentTimeMillis() % 10000;
		assertFalse(session().isLoggedIn());
		// The task stores the session asynchronously, so the test waits until it exists before
		// opening the comment screen.
		new LoginSingleOnServerSide("ayse", "gizli456", RuntimeEnvironment.getApplication(), ok -> {}).execute();
		await(() -> session().isLoggedIn());
		// An empty uriPath means no media, so the post reaches the feed without a photo url.
		AddCommentActivity comment = comment("", plaka);
		type(comment, R.id.editText_text_area, "Kırmızıda geçti.");
		// Checks run in order: the category prompt comes before the text is looked at, and an
		// emptied text is caught once a category is set.
		click(comment, R.id.button_acikla_sonraki);
		assertEquals("Lütfen bir kategori seçin.", dialogMessage());
		((Spinner) comment.findViewById(R.id.spinner1)).setSelection(2);
		type(comment, R.id.editText_text_area, "");
		click(comment, R.id.button_acikla_sonraki);
		assertEquals("Lütfen bir açıklama girin.", dialogMessage());

		type(comment, R.id.editText_text_area, "Kırmızıda geçti.");
		click(comment, R.id.button_acikla_sonraki);
		await(() -> "İçerik başarı ile yüklendi.".equals(dialogMessage()));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1352, shadowOf(comment).getResultCode());
		// Reads the newest city 35 posts from the API: the first must carry this plate, the
		// category at spinner position 2, the signed-in author and no photo.
		Item post = new TimeLineJsonParser().getJsonData(new HtmlRequester().makeServiceCall(
				"http://www.timeline-host.example/api/content/get_last_posts/?count=10&page=1&city=35", 1)).get(0);
		assertEquals(plaka, post.getPlaka());
		assertEquals("Saygısızlar", post.getCatagory());
		assertEquals("ayse", post.getAuthor());
		assertNull(post.getPhotoUrl());
		await(ReportTest::progressEnded);
	}

	@Test
	public void failedMediaUploadSaysSoAndEndsTheReport() throws Exception {
		// With this uriPath the media upload fails, and confirming the error dialog still ends the
		// report with 1352, just as success does.
		AddCommentActivity comment = comment("/yok/foto.jpg", "35 ERR 1");
		((Spinner) comment.findViewById(R.id.spinner1)).setSelection(1);
		type(comment, R.id.editText_text_area, "Kaza.");
		click(comment, R.id.button_acikla_sonraki);
		await(() -> "İçerik yüklenirken bir hata oluştu.İnternet bağlantınız kopmuş olabilir.".equals(dialogMessage()));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1352, shadowOf(comment).getResultCode());
		await(ReportTest::progressEnded);
	}

	@Test
	public void reportGoesTheWholeWayToTheFeed() throws Exception {
		// Signed in by password, the feed loads, is switched to city 35 and must list only plates
		// starting with 35 before the chain begins.
		session().createLoginSession("ayse", null, "gizli456", 2, null);
		TimeLine feed = launch(TimeLine.class, new Intent(RuntimeEnvironment.getApplication(), TimeLine.class));
		ListView list = (ListView) feed.findViewById(R.id.listView_id);
		await(() -> list.getCount() > 0);
		feed.onCityChanged(35);
		await(() -> list.getCount() > 0 && IntStream.range(0, list.getCount()).allMatch(i -> ((Item) list.getItemAtPosition(i)).getPlaka().startsWith("35 ")));
		click(feed, R.id.add_plaka_center);
		IntentForResult mediaStarted = next(feed);
		AddMediaActivity media = open(AddMediaActivity.class, mediaStarted);
		click(media, R.id.var_olan_foto_sec);
		IntentForResult pickerStarted = next(media);
		LoadMediaFromLocalActivity picker = open(LoadMediaFromLocalActivity.class, pickerStarted);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kaza.png");
		// A bundled drawable is copied into the cache so the picker returns a real file whose
		// bytes can later be compared with the uploaded photo.
		Files.copy(new File("src/main/res/drawable/introduction3.png").toPath(), photo.toPath());
		IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		IntentForResult plateStarted = next(picker);
		AddPlakaActivity plate = open(AddPlakaActivity.class, plateStarted);
		type(plate, R.id.editText_il_kodu, "6");
		type(plate, R.id.editText_harf, "UPL");
		// A clock-based number keeps the plate fresh per run, and the city code 6 reaches the map
		// padded to 06.
		type(plate, R.id.editText_rakam, "" + System.currentTimeMillis() % 10000);
		click(plate, R.id.button_sonraki_plaka_ekle_layout);
		IntentForResult mapStarted = next(plate);
		// The plate as the map received it, used later to find the new post at the top of the
		// feed.
		String plaka = mapStarted.intent.getStringExtra("plaka");
		LocationMapActivity map = placeFix(mapStarted.intent, "Kızılay/Çankaya/Ankara");
		click(map, R.id.map_sonraki);
		IntentForResult commentStarted = next(map);
		AddCommentActivity comment = open(AddCommentActivity.class, commentStarted);
		((Spinner) comment.findViewById(R.id.spinner1)).setSelection(3);
		type(comment, R.id.editText_text_area, "Kırmızı ışıkta geçti.");
		click(comment, R.id.button_acikla_sonraki);
		await(() -> "İçerik başarı ile yüklendi.".equals(dialogMessage()));
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		// Results travel back innermost first, each parent receiving its finished child's code and
		// intent, until the feed gets the media screen's result; the new post is then expected
		// first in the list.
		unwind(map, commentStarted, comment);
		unwind(plate, mapStarted, map);
		unwind(picker, plateStarted, plate);
		unwind(media, pickerStarted, picker);
		unwind(feed, mediaStarted, media);
		await(() -> list.getCount() > 0 && plaka.equals(((Item) list.getItemAtPosition(0)).getPlaka()));
		Item post = (Item) list.getItemAtPosition(0);
		assertEquals("Kırmızı ışıkta geçti.", post.getComment());
		assertEquals("Kural İhlalleri", post.getCatagory());
		// The photo url must serve back exactly the bytes of the picked file.
		try (InputStream in = new URL(post.getPhotoUrl()).openStream()) {
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}
		// Selecting row 0 must load its photo into the row's image view; selecting row 9 must page
		// in more than ten posts.
		list.setSelection(0);
		await(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.imageView_foto)).getDrawable() != null);
		list.setSelection(9);
		await(() -> list.getCount() > 10);
		// Waits for the upload thread before the test ends.
		await(ReportTest::progressEnded);
	}
}
