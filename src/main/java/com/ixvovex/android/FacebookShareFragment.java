/*
 * Wraps one feed share around the Facebook SDK session. share() runs once when the host activity
 * is created, and again from the status callback after a permission request. Each pass ends either
 * in a Graph API POST to me/feed or in done(). done() shows the outcome as a toast and puts a new
 * SehirlerArrayFragment into menu_frame_two, replacing what sits there. The permissionAsked flag
 * lets the publish dialog be shown at most once per fragment.
 */
package com.ixvovex.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.ixvovex.android.debugTools.ShowTools;
import com.ixvovex.android.fragment.SehirlerArrayFragment;
import com.ixvovex.android.parser.SehirlerJsonParser;

/**
 * Publishes a post on the user's Facebook feed through the active session, asking for publish
 * permission first when the session lacks it. It has no view: once done it tells the user how it
 * went and gives the right-hand menu its city list back.
 */
public class FacebookShareFragment extends Fragment {

	private static final String PUBLISH = "publish_actions";
	private String photoLink, comment, plaka, url;
	/**
	 * Set before the first permission request, so a second pass through share() that still lacks
	 * the permission reports failure instead of asking again.
	 */
	private boolean permissionAsked = false;

	private Session.StatusCallback callback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only a token update or an error moves on. The callback removes itself first so later
			// session changes don't run share() again.
			if (state == SessionState.OPENED_TOKEN_UPDATED || exception != null) {
				session.removeCallback(this);
				share();
			}
		}
	};

	public FacebookShareFragment(String photoLink, String comment, String plaka, String url) {
		this.photoLink = photoLink;
		this.comment = comment;
		this.plaka = plaka;
		this.url = url;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		share();
	}

	private void share() {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			done("Facebook oturumunuz açık değil.");
		} else if (!session.isPermissionGranted(PUBLISH)) {
			if (permissionAsked) {
				done("Facebook paylaşım izni verilmedi.");
			} else {
				permissionAsked = true;
				session.addCallback(callback);
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PUBLISH));
			}
		} else {
			Bundle params = new Bundle();
			params.putString("name", plaka);
			// The post text is the plate, a space, then the comment: plate "34 AB 123" and comment
			// "x" give "34 AB 123 x".
			params.putString("message", plaka + " " + comment);
			params.putString("link", url);
			// With no photo the picture key is left out of the request entirely.
			if (photoLink != null)
				params.putString("picture", photoLink);
			new Request(session, "me/feed", params, HttpMethod.POST, new Request.Callback() {

				@Override
				public void onCompleted(Response response) {
					// Runs when the request completes; any error in the response counts as a
					// failed share.
					done(response.getError() == null ? "Facebook sayfanızda paylaşıldı." : "Facebook paylaşımı başarısız oldu.");
				}
			}).executeAsync();
		}
	}

	private void done(String message) {
		// The activity may be gone by the time the request or the callback returns; then nothing
		// is shown or replaced.
		if (getActivity() == null)
			return;
		ShowTools.showInPhone(getActivity().getApplicationContext(), message);
		getFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, new SehirlerArrayFragment(new SehirlerJsonParser(), (CityFilterInterface) getActivity()))
				.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result of the SDK's permission dialog to the session so it can finish the
		// request, after which its state change reaches the callback above.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}
}
