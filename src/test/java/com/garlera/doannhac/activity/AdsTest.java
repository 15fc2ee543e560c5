/*
 * Robolectric tests of the rewards given for watching ads, sharing and inviting, of the waiting
 * screen, of the info dialog's rate, feedback and site actions, of push notifications, and of the
 * ads sample activity. Each ad flow ends in watchTheAd, which expects the newest dialog to be the
 * network's interstitial, closes it and settles so the completion callback can grant the reward.
 * Rewards are checked on MainActivity's static counters, in the saved preferences, in the counters
 * on screen and, for points, in the GameServer record. Views are found by id or by walking the
 * view tree depth-first for a text or a type.
 */
package com.garlera.doannhac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.gcm.GcmIntentService;
import com.garlera.doannhac.gcm.GcmManager;
import com.garlera.doannhac.layout.MainView;
import com.garlera.doannhac.layout.PopupAds;
import com.garlera.doannhac.layout.WaitingFragment;
import com.garlera.doannhac.run.AppSession;
import com.garlera.doannhac.run.GameTest;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.minotro.musicquizen.R;

import gameserver.GameServer;

import java.net.URL;
import java.util.List;

import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Ads and their rewards, the waiting screen, share, rate, feedback, push and the ads sample. */
public class AdsTest extends GameTest {

	/**
	 * Twenty steps of 100 ms give 2 s of simulated time, with a short real sleep each step so work
	 * on other threads can run.
	 */
	private void settle() throws Exception {
		for (int t = 0; t < 20; t++) {
			AppSession.advance(100);
			Thread.sleep(10);
		}
	}

	/**
	 * The menu's 401 view opens the login screen and 101 there plays as a guest, the same path
	 * AccountsTest takes.
	 */
	private void playAsGuest() throws Exception {
		main.findViewById(401).performClick();
		AppSession.advance(400);
		main.findViewById(101).performClick();
		settle();
	}

	/**
	 * Each step that opens a dialog relies on it being the most recently shown one.
	 */
	private Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The stand-in network's interstitial is up; the user watches it and closes it. */
	private void watchTheAd() throws Exception {
		// The text checked joins every TextView's text with newlines, so (?s) lets the pattern's
		// dots cross lines; after dismissing, settle gives the completion callback time to grant
		// the reward.
		assertTrue(dialog().isShowing());
		assertTrue(text(dialog().getWindow().getDecorView()).matches("(?s).*(interstitial|video).*"));
		dialog().dismiss();
		settle();
	}

	/**
	 * A TextView's text is appended before its children's, one per line, depth-first.
	 */
	private static String text(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				sb.append(text(((android.view.ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/**
	 * Returns the first TextView whose whole text equals the label, or null, in which case the
	 * callers' performClick throws NullPointerException.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = byText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private MainView menu() {
		return (MainView) main.getSupportFragmentManager().findFragmentByTag(Constants.MAIN_VIEW);
	}

	private WaitingFragment waiting() {
		return (WaitingFragment) main.getSupportFragmentManager().findFragmentByTag(Constants.WAITTING_VIEW_FOR_ADS);
	}

	@Test
	public void thePlusButtonsOfTheMenuAndTheProfileOfferAnAdForAHintWhileOneIsReady() throws Exception {
		int hints = MainActivity.hint_times;
		// The menu's 405 button shows only while an ad is ready; after the reward it hides, since
		// that ad has been used.
		assertTrue(main.findViewById(405).isShown());
		main.findViewById(405).performClick();
		byText(dialog().getWindow().getDecorView(), "OK").performClick();
		watchTheAd();
		assertEquals(hints + 1, MainActivity.hint_times);
		assertFalse(main.findViewById(405).isShown());

		playAsGuest();
		main.findViewById(R.id.id_icon_plus_point).performClick();
		dialog().findViewById(R.id.id_button_ok).performClick();
		watchTheAd();
		assertEquals(hints + 2, MainActivity.hint_times);
		// The second hint is counted in memory, saved under kConfig_HINT_TIMES and shown on the
		// profile.
		assertEquals(hints + 2, MainActivity.preferences.getInt(Constants.kConfig_HINT_TIMES, 0));
		assertEquals(String.valueOf(hints + 2), ((TextView) main.findViewById(R.id.id_hint)).getText().toString());
		assertFalse(main.findViewById(R.id.id_icon_plus_point).isShown());
		// the hub shows again, and the next interstitial is ready
		main.findViewById(R.id.id_btn_friend).performClick();
		main.findViewById(R.id.id_btn_addfriends).performClick();
		AppSession.advance(400);
		main.findViewById(R.id.id_back).performClick();
		AppSession.advance(400);
		assertTrue(main.findViewById(R.id.id_icon_plus_point).isShown());
	}

	@Test
	public void watchingAnAdForPointsAdds25Points() throws Exception {
		playAsGuest();
		String userId = MainActivity.currentUser.getUserId();
		// Points are set to 10 on both the server and the local user, so entering the room offers
		// an ad; 10 plus the 25 reward gives the 35 checked in all three places.
		GameServer.user(userId).put("Point", "10");
		MainActivity.currentUser.setPoint("10");
		main.findViewById(0).performClick(); // the amateur room needs 50
		AppSession.advance(400);
		dialog().findViewById(R.id.id_button_watch).performClick();
		watchTheAd();
		assertEquals("35", ((TextView) main.findViewById(R.id.id_point)).getText().toString());
		assertEquals("35", GameServer.user(userId).get("Point"));
		assertEquals("35", MainActivity.currentUser.getPoint());
	}

	@Test
	public void anAdAfterLostChallengesAddsAHint() throws Exception {
		int hints = MainActivity.hint_times;
		// The popup is built directly, with a null first argument, as the see-now kind that
		// follows lost challenges.
		PopupAds popup = new PopupAds(null, main, main, PopupAds.TYPE_POPUP.AD_SEE_NOW, "title", "content", "watch");
		popup.show();
		dialog().findViewById(R.id.btn).performClick();
		watchTheAd();
		assertEquals(hints + 1, MainActivity.hint_times);
	}

	@Test
	public void theWaitingScreenEndsAfterItsAd() throws Exception {
		// A 300 s wait: after 1.5 s the countdown has 298.5 s left, shown as 04:58, hence the 04:5
		// prefix. Watching the ad removes the screen and stores "0" as its start time.
		main.showWaittingScreen(WaitingFragment.TYPE_WAITING.SEE_ADS, 300);
		AppSession.advance(1500);
		assertTrue(((TextView) main.findViewById(R.id.tvCountDown)).getText().toString().startsWith("04:5"));
		main.findViewById(R.id.btn).performClick();
		watchTheAd();
		assertNull(waiting());
		assertEquals("0", MainActivity.preferences.getString(Constants.TIME_BEGIN_SHOW_WAITTING_VIEW_FOR_ADS, ""));
	}

	@Test
	public void theWaitingScreenEndsWhenItsCountdownDoes() throws Exception {
		// With a 3 s countdown the screen is still up after 1 s and gone after 4 s.
		main.showWaittingScreen(WaitingFragment.TYPE_WAITING.INVITE_FRIEND, 3);
		AppSession.advance(1000);
		assertNotNull(waiting());
		AppSession.advance(3000);
		assertNull(waiting());
	}

	@Test
	public void theWaitingScreenIsRebuiltWithTheActivityFromItsSavedState() throws Exception {
		// (controller.recreate() fails here: the activity is saved and rebuilt by hand)
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
		c.get().showWaittingScreen(WaitingFragment.TYPE_WAITING.SEE_ADS, 300);
		AppSession.advance(1000);
		Bundle state = new Bundle();
		c.pause().saveInstanceState(state).stop().destroy();
		main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).create(state).start().restoreInstanceState(state)
				.postCreate(state).resume().visible().get();
		AppSession.advance(1000);
		assertNotNull(waiting());
	}

	/** The menu's info dialog, its Share, OK: then the Facebook feed dialog's button is pressed. */
	private void shareFromTheMenu(String button) {
		MainView.isclickbutton = true;
		menu().showDialogInfo();
		// In the info dialog 403 is Share; the OK that follows confirms it, and the optional label
		// presses a button of the feed dialog opened next.
		dialog().findViewById(403).performClick();
		byText(dialog().getWindow().getDecorView(), "OK").performClick();
		if (button != null)
			byText(dialog().getWindow().getDecorView(), button).performClick();
	}

	@Test
	public void sharingTheGameFromTheMenuEarnsAHintOncePostedAndUpToFiveADay() throws Exception {
		int hints = MainActivity.hint_times;
		shareFromTheMenu(null);
		assertEquals("no Facebook user: nothing shared", hints, MainActivity.hint_times);

		System.setProperty(Session.USER_PROPERTY, "10001:Fay");
		try {
			shareFromTheMenu(null);
			// The feed dialog shows the signed-in name and the store link built from the package
			// name; Cancel grants nothing.
			String post = text(dialog().getWindow().getDecorView());
			assertTrue(post, post.contains("as Fay") && post.contains("link: http://play.google.com/store/apps/details?id=" + main.getPackageName()));
			byText(dialog().getWindow().getDecorView(), "Cancel").performClick();
			assertEquals("cancelled: no hint", hints, MainActivity.hint_times);
			shareFromTheMenu("Post");
			assertEquals(hints + 1, MainActivity.hint_times);
			assertEquals(1, MainActivity.preferences.getInt(Constants.COUNT_SHARE_FACEBOOK_DAILY, 0));
			// today's five shares made: no hint until the next day
			MainActivity.editor.putInt(Constants.COUNT_SHARE_FACEBOOK_DAILY, Constants.max_share_per_day).commit();
			shareFromTheMenu("Post");
			assertEquals(hints + 1, MainActivity.hint_times);
			// Storing a date other than today and relaunching starts a new day: a post grants a
			// hint again and the daily count restarts at 1.
			MainActivity.editor.putString(Constants.KConfig_DATE_PLUS_HINT_SHARE_FACEBOOK, "yesterday").commit();
			main = launch(); // the next day
			shareFromTheMenu("Post");
			assertEquals(hints + 2, MainActivity.hint_times);
			assertEquals(1, MainActivity.preferences.getInt(Constants.COUNT_SHARE_FACEBOOK_DAILY, 0));
		} finally {
			System.clearProperty(Session.USER_PROPERTY);
		}
	}

	@Test
	public void invitingFacebookFriendsFromTheProfileEarnsAHint() throws Exception {
		System.setProperty(Session.USER_PROPERTY, "10001:Fay");
		try {
			playAsGuest();
			int hints = MainActivity.hint_times;
			main.findViewById(R.id.id_btn_invite_friendfb).performClick();
			// OK only opens the request dialog; the hint, its display and the daily invite count
			// change only after Send.
			dialog().findViewById(R.id.id_button_ok).performClick();
			assertEquals("not sent yet", hints, MainActivity.hint_times);
			byText(dialog().getWindow().getDecorView(), "Send").performClick();
			assertEquals(hints + 1, MainActivity.hint_times);
			assertEquals(String.valueOf(hints + 1), ((TextView) main.findViewById(R.id.id_hint)).getText().toString());
			assertEquals(1, MainActivity.preferences.getInt(Constants.COUNT_INVITE_FRIEND_DAILY, 0));
		} finally {
			System.clearProperty(Session.USER_PROPERTY);
		}
	}

	@Test
	public void invitingFriendsFromTheWaitingScreenEndsTheWaitWithoutAHint() throws Exception {
		System.setProperty(Session.USER_PROPERTY, "10001:Fay");
		try {
			int hints = MainActivity.hint_times;
			main.showWaittingScreen(WaitingFragment.TYPE_WAITING.INVITE_FRIEND, 300);
			AppSession.advance(400);
			// Inviting from the waiting screen ends the wait once Send is pressed, but grants no
			// hint.
			main.findViewById(R.id.btn).performClick();
			AppSession.advance(400);
			assertNotNull("not sent yet", waiting());
			byText(dialog().getWindow().getDecorView(), "Send").performClick();
			AppSession.advance(400);
			assertNull(waiting());
			assertEquals(hints, MainActivity.hint_times);
		} finally {
			System.clearProperty(Session.USER_PROPERTY);
		}
	}

	@Test
	public void rateOpensTheStorePage() throws Exception {
		menu().showDialogInfo();
		// In the info dialog 404 is Rate: it opens the store's market URI for this package.
		dialog().findViewById(404).performClick();
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
	}

	@Test
	public void feedbackWritesToTheStudioAndItsLogoOpensItsSite() throws Exception {
		menu().showDialogInfo();
		// 419 is Feedback, which opens a chooser wrapping an ACTION_SEND mail; 416, the logo,
		// opens the studio's site.
		dialog().findViewById(419).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("2.5"));

		MainView.isclickbutton = true;
		menu().showDialogInfo();
		dialog().findViewById(416).performClick();
		assertEquals("http://www.studio.example", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void aPushSentThroughTheServerShowsANotificationAndSetsTheBadge() throws Exception {
		// The host property is set only for this test and cleared in finally.
		System.setProperty("musicquiz.host", MainActivity.host);
		try {
			GcmManager.isAppRunning = false; // the app is in the background
			// the device's token, as GCM gave it when the app registered at its start
			String token = GoogleCloudMessaging.getInstance(main).register("musicquiz");
			new URL("http://" + MainActivity.host + "/notifications/API/Push/send.php?title=Hi&message=Fay+challenges+you&badge=3&Token=" + token)
					.openStream().close();
			Intent push = null;
			// Polls up to 100 times, 100 ms real and simulated each, for the service the push
			// starts; if none comes, push stays null and getComponent throws.
			for (int t = 0; t < 100 && push == null; t++) {
				Thread.sleep(100);
				AppSession.advance(100);
				push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			}
			assertEquals(GcmIntentService.class.getName(), push.getComponent().getClassName());
			// The service is run by hand on the captured intent, since Robolectric records started
			// services without running them.
			Robolectric.buildIntentService(GcmIntentService.class, push).create().handleIntent();

			NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("Hi", shadowOf(n).getContentTitle());
			assertEquals("Fay challenges you", shadowOf(n).getContentText());
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			// reduce keeps the last broadcast carrying badge_count, so the check is on the newest
			// badge value.
			Intent badge = sent.stream().filter(i -> i.hasExtra("badge_count")).reduce((a, b) -> b).get();
			assertEquals(3, badge.getIntExtra("badge_count", 0));
			assertTrue(sent.stream().anyMatch(i -> GcmIntentService.PACKETNAME_RECEIVER.equals(i.getAction())));
		} finally {
			System.clearProperty("musicquiz.host");
		}
	}

	@Test
	public void theSampleActivityShowsInterstitialsAndThePopupAdFromItsMenu() throws Exception {
		// the sample runs as a program of its own: no game screen holds the shared banner then
		android.view.View banner = MediationAdHelper.getInstance().getBannerView();
		if (banner != null && banner.getParent() != null)
			((android.view.ViewGroup) banner.getParent()).removeView(banner);
		com.norrolin.ppclinkads.sample.android.activity.MainActivity sample = Robolectric
				.buildActivity(com.norrolin.ppclinkads.sample.android.activity.MainActivity.class).setup().get();
		AppSession.advance(400);
		ListView menu = findList(sample.getWindow().getDecorView());
		assertEquals("Interstitial", ((TextView) ((android.view.ViewGroup) menu.getChildAt(0)).getChildAt(0)).getText().toString());
		// Rows 0 to 2 each force an interstitial, which is watched and must be closed afterwards.
		for (int item = 0; item < 3; item++) {
			menu.performItemClick(menu.getChildAt(item), item, item);
			watchTheAd();
			assertFalse(dialog().isShowing());
		}
		// Row 6 asks for the popup; onItemClick ignores the view, so null is passed, and the
		// popup's adUnit view must then exist.
		menu.performItemClick(null, 6, 6);
		assertNotNull(sample.findViewById(R.id.adUnit));
	}

	/**
	 * Depth-first search for the first ListView under v, or null.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}
}
