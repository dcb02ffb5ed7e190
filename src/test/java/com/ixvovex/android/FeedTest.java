/*
 * Drives TimeLine end to end against the server's data. Each test opens the feed and waits for the
 * first page and for the refresh spinner to stop. The tests then check rows, paging,
 * pull-to-refresh, the city menu, both side menus, the detail and video screens, and the three
 * share buttons. Row helpers scroll a position into view before reaching its child view, since a
 * ListView only has views for visible rows.
 */
package com.ixvovex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixvovex.android.activity.AddMediaActivity;
import com.ixvovex.android.fragment.PhotoFragment;
import com.ixvovex.android.fragment.SehirlerArrayFragment;
import com.ixvovex.android.handler.VideoPlayerActivity;
import com.ixvovex.android.login.LoginFragmentActivity;
import com.ixvovex.android.model.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.stream.IntStream;

/** The feed, its city filter and left menu, the detail and video screens and sharing. */
public class FeedTest extends AppTestBase {

	private TimeLine feed;
	private ListView list;

	private void openFeed() throws Exception {
		feed = launch(TimeLine.class, new Intent(RuntimeEnvironment.getApplication(), TimeLine.class));
		list = (ListView) feed.findViewById(R.id.listView_id);
		// Ready means rows present and spinner off; checking only the count could pass while a
		// refresh is still replacing the list.
		await(() -> list.getCount() > 0 && !refreshing());
	}

	private boolean refreshing() {
		return ((SwipeRefreshLayout) feed.findViewById(R.id.swipe_container)).isRefreshing();
	}

	private Item item(int position) {
		return (Item) list.getItemAtPosition(position);
	}

	/**
	 * Returns the first row whose video-or-not matches; it assumes at least one such row is
	 * loaded.
	 */
	private int find(boolean video) {
		for (int i = 0; ; i++)
			if ((item(i).getVideoUrl() != null) == video)
				return i;
	}

	private View row(int position) throws Exception {
		// setSelection scrolls only after layout, so the wait lets the looper run until the
		// position is on screen.
		list.setSelection(position);
		await(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		// Child indices count from the first visible row: position 12 with row 9 first on screen
		// is child 3.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void clickInRow(int position, int id) throws Exception {
		row(position).findViewById(id).performClick();
	}

	@Test
	public void feedLoadsPagesShowsRowsRefreshesAndSaysWhenNothingComesBack() throws Exception {
		openFeed();
		// The first page holds ten posts.
		assertEquals(10, list.getCount());
		int withPhoto = 0;
		// Searches for a row with a photo, so the image check below has something to load.
		while (item(withPhoto).getPhotoUrl() == null)
			withPhoto++;
		View row = row(withPhoto);
		assertEquals(item(withPhoto).getPlaka(), ((TextView) row.findViewById(R.id.textView_plaka)).getText().toString());
		assertEquals(item(withPhoto).getCatagory(), ((TextView) row.findViewById(R.id.textView_kategori)).getText().toString());
		assertEquals(item(withPhoto).getComment(), ((TextView) row.findViewById(R.id.textView_yorum)).getText().toString());
		// The bitmap arrives from ImageLoader's background thread, hence a wait rather than an
		// assert.
		await(() -> ((ImageView) row.findViewById(R.id.imageView_foto)).getDrawable() != null);

		// Scrolling to the last row of the first page loads the next page. The toast then shows
		// that a later load found nothing more.
		list.setSelection(9);
		await(() -> list.getCount() > 10);
		awaitToast("Seçilen şehir ile ilgili bir içerik bulunamadı.");
		// Kept so the refresh can be checked to fall back to one page, and scrolling to reach the
		// same total again.
		int all = list.getCount();

		list.setSelection(0);
		// The listener is read from the layout's private field, so a refresh fires without
		// simulating a drag.
		SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(feed.findViewById(R.id.swipe_container), "mListener");
		pull.onRefresh();
		await(() -> !refreshing() && list.getCount() == 10);
		assertTrue(all > 10);
		list.setSelection(9);
		await(() -> list.getCount() == all);
	}

	@Test
	public void cityMenuFiltersTheFeedAndAllCitiesShowsEveryCity() throws Exception {
		openFeed();
		// Opening the right menu should show menu_frame_two, which holds the city list.
		click(feed, R.id.imageView_right_menu);
		View rightMenu = feed.findViewById(R.id.menu_frame_two);
		assertTrue(rightMenu.isShown());
		ListView cities = ((SehirlerArrayFragment) feed.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two)).getListView();
		// 82 entries: "Bütün Şehirler" at position 0, then 81 cities from the asset.
		assertEquals(82, cities.getCount());
		assertEquals("Bütün Şehirler", cities.getItemAtPosition(0));
		// Starts at 1 to skip "Bütün Şehirler"; the loop assumes İzmir is in the list.
		int izmir = 1;
		while (!"İzmir".equals(cities.getItemAtPosition(izmir)))
			izmir++;
		shadowOf(cities).performItemClick(izmir);
		// A city tap closes the menu before the filtered feed loads.
		assertFalse(rightMenu.isShown());
		// The toast shows the filtered loading has finished with no further posts.
		awaitToast("Seçilen şehir ile ilgili bir içerik bulunamadı.");
		// Every filtered plate starts with "35 ", and three distinct plates over three rows means
		// no post appears twice.
		assertTrue(IntStream.range(0, list.getCount()).allMatch(i -> item(i).getPlaka().startsWith("35 ")));
		assertEquals(3, IntStream.range(0, list.getCount()).mapToObj(i -> item(i).getPlaka()).distinct().count());
		assertEquals(3, list.getCount());

		// Position 0 clears the filter: a full page of ten with some plate not starting "35 "
		// proves other cities came back.
		shadowOf(cities).performItemClick(0);
		await(() -> list.getCount() == 10 && !refreshing());
		assertTrue(IntStream.range(0, 10).anyMatch(i -> !item(i).getPlaka().startsWith("35 ")));
	}

	@Test
	public void menusComeBackWhenTheFeedIsRecreated() throws Exception {
		// recreate() destroys and rebuilds the activity, so the fragment manager restores the city
		// menu through its no-argument constructor.
		feed = Robolectric.buildActivity(TimeLine.class, new Intent(RuntimeEnvironment.getApplication(), TimeLine.class)).setup().recreate().get();
		click(feed, R.id.imageView_left_menu);
		// Home closes the left menu.
		click(feed, R.id.button_ana_sayfa);
		assertFalse(feed.findViewById(R.id.menu_frame).isShown());
		assertEquals(82, ((SehirlerArrayFragment) feed.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two)).getListView().getCount());
	}

	@Test
	public void leftMenuShowsTheUserLogsOutAndOpensScreens() throws Exception {
		// The login is created before the feed opens, so the left menu shows this user's name and
		// Facebook profile id.
		session().createLoginSession("ahmet", "ahmet@mail.example", null, 1, "100000000000001");
		openFeed();
		click(feed, R.id.imageView_left_menu);
		View leftMenu = feed.findViewById(R.id.menu_frame);
		assertTrue(leftMenu.isShown());
		TextView giris = (TextView) feed.findViewById(R.id.textView_giris_yapin);
		assertEquals("ahmet", giris.getText().toString());
		assertEquals("100000000000001", ((com.facebook.widget.ProfilePictureView) feed.findViewById(R.id.profile)).getProfileId());

		click(feed, R.id.button_setting);
		Intent settings = shadowOf(feed).getNextStartedActivity();
		assertEquals(PhotoFragment.class.getName(), settings.getComponent().getClassName());
		// Using true as the default makes a missing extra fail as well as a true one.
		assertFalse(settings.getBooleanExtra("splash", true));
		click(feed, R.id.button_plaka_ekle);
		assertEquals(AddMediaActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
		click(feed, R.id.button_ana_sayfa);
		assertFalse(leftMenu.isShown());

		// Logout should clear the session, reset the greeting, hide the logout button and send
		// plate adding to the login screen.
		click(feed, R.id.cikis);
		assertFalse(session().isLoggedIn());
		assertEquals("Giriş Yapın", giris.getText().toString());
		assertFalse(shown(feed.findViewById(R.id.cikis)));
		click(feed, R.id.button_plaka_ekle);
		assertEquals(LoginFragmentActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rowsOpenTheDetailOrPlayTheVideo() throws Exception {
		openFeed();
		int plain = find(false);
		// A row without a video opens the detail screen; the detail button sends the row's own
		// Item along.
		shadowOf(list).performItemClick(plain);
		Intent detail = shadowOf(feed).getNextStartedActivity();
		assertEquals(DetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
		clickInRow(plain, R.id.imageView_detay);
		assertEquals(item(plain).getPlaka(), ((Item) shadowOf(feed).getNextStartedActivity().getSerializableExtra("item")).getPlaka());

		int video = find(true);
		shadowOf(list).performItemClick(video);
		Intent play = shadowOf(feed).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// Launching the started intent checks that the player gets the item's video url and
		// begins; the state check accepts a shadow view that records start without playing.
		VideoPlayerActivity player = launch(VideoPlayerActivity.class, play);
		VideoView videoView = (VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(item(video).getVideoUrl(), shadowOf(videoView).getVideoURIString());
		assertTrue(videoView.isPlaying() || shadowOf(videoView).getCurrentVideoState() == org.robolectric.shadows.ShadowVideoView.START);
	}

	@Test
	public void detailShowsThePostWithItsComments() throws Exception {
		openFeed();
		Item post = item(0);
		// Comments are added before the Item is serialized into the intent, so the detail screen
		// receives them.
		post.addComment("Çok doğru.");
		post.addComment("Ben de gördüm.");
		DetailFragmentActivity detail = launch(DetailFragmentActivity.class, new Intent().putExtra("item", post));
		assertEquals(post.getPlaka(), ((TextView) detail.findViewById(R.id.textView_plaka)).getText().toString());
		String comments = ((TextView) detail.findViewById(R.id.textView_yorumlar)).getText().toString();
		assertTrue(comments.contains("Çok doğru.") && comments.contains("Ben de gördüm."));
		// The address line carries a prefix, so only containment is checked.
		assertTrue(((TextView) detail.findViewById(R.id.textView_adres)).getText().toString().contains(post.getAddress()));
	}

	/**
	 * Registers an activity that answers ACTION_SEND for images, so a package-manager query for
	 * image senders finds this package.
	 */
	private void addShareApp(String packageName) throws Exception {
		ComponentName app = new ComponentName(packageName, packageName + ".Share");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	@Test
	public void twitterAndGoogleShareOnlyWhenSignedIn() throws Exception {
		openFeed();
		clickInRow(0, R.id.imageView_twitter);
		// No app login yet, so the Twitter button refuses first.
		assertEquals("Oturumunuz açık değil.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		session().createLoginSession("ayse", null, "gizli456", 2, null);
		// A send app from another package is not enough for the Twitter button.
		addShareApp("com.example.mail");
		clickInRow(0, R.id.imageView_twitter);
		assertEquals("Tanımlı twitter hesabınız yok", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		addShareApp("com.twitter.android");
		clickInRow(0, R.id.imageView_twitter);
		// The tweet goes through a chooser whose wrapped intent is pinned to the Twitter package
		// and ends with the post url.
		Intent chooser = shadowOf(feed).getNextStartedActivity();
		Intent tweet = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", tweet.getPackage());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith(item(0).getUrl()));

		// The Google share is a plain ACTION_SEND whose text ends with the post url.
		clickInRow(0, R.id.imageView_google);
		Intent plus = shadowOf(feed).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, plus.getAction());
		assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).endsWith(item(0).getUrl()));
	}

	@Test
	public void facebookShareConfirmsAndPostsForFacebookSessionsOnly() throws Exception {
		openFeed();
		clickInRow(0, R.id.imageView_facebook);
		// Without a Facebook session the button only shows a dialog saying so.
		assertEquals("Facebook oturumunuz açık değil.", dialogMessage());

		session().createLoginSession("ahmet", "ahmet@mail.example", null, 1, "100000000000001");
		// The app login plus an SDK session already granted publish_actions lets the share skip
		// the permission request.
		openFacebook("fb-token-ahmet", "email", "publish_actions");
		clickInRow(0, R.id.imageView_facebook);
		assertEquals("Bu içerik facebook sayfanızda paylaşılacak !", dialogMessage());
		// Confirming starts the share. Its success toast and the city menu back in menu_frame_two
		// show it went through done().
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		awaitToast("Facebook sayfanızda paylaşıldı.");
		await(() -> feed.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two) instanceof SehirlerArrayFragment);
	}
}
