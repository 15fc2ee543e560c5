package com.garlera.doannhac.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.gcm.GcmIntentService;
import com.garlera.doannhac.run.AppSession;
import com.garlera.doannhac.run.GameTest;
import com.garlera.doannhac.utils.ConnectionManager;
import com.minotro.musicquizen.R;

import gameserver.GameServer;
import gameserver.MatchServer;

import java.io.PrintWriter;
import java.net.Socket;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Friends and private messages between two users of one server, each logging in on the app in
 * turn: search and request, accept, the friend lists, unfriend, chat, the conversation list; who of
 * them is online, and a player's card from the ranking.
 */
public class FriendsTest extends GameTest {
	static final int ADD = 2106, SEND = 3384, MESSAGE = 3385, BACK = 3381;

	private void settle() throws Exception {
		for (int t = 0; t < 30; t++) {
			AppSession.advance(100);
			Thread.sleep(10);
		}
	}

	/** The first shown view with this text, in the open dialogs first, or null. */
	private View text(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View v = d.isShowing() ? AppSession.shown(d.getWindow().getDecorView(),
					view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text)) : null;
			if (v != null)
				return v;
		}
		return AppSession.shown(main.findViewById(android.R.id.content),
				v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
	}

	/** The button of a player card's labelled action (the label's first sibling). */
	private View button(String label) {
		return ((ViewGroup) text(label).getParent()).getChildAt(0);
	}

	private void tap(View v) throws Exception {
		AppSession.click(v, false);
		settle();
	}

	/** Taps the n-th shown view with the id (1 is the first). */
	private void tap(int id, int n) throws Exception {
		int[] left = {n};
		tap(AppSession.shown(main.findViewById(android.R.id.content), v -> v.getId() == id && --left[0] == 0));
	}

	private void register(String nick) throws Exception {
		main.findViewById(401).performClick();
		AppSession.advance(400);
		main.findViewById(105).performClick();
		AppSession.advance(400);
		((EditText) main.findViewById(204)).setText(nick);
		((EditText) main.findViewById(203)).setText(nick + "@example.org");
		((EditText) main.findViewById(205)).setText("secret12");
		((EditText) main.findViewById(207)).setText("secret12");
		tap(main.findViewById(206));
	}

	private void logOut() throws Exception {
		main.onClickLogout();
		AppSession.advance(400);
	}

	private void logInAs(String nick) throws Exception {
		logOut();
		main.findViewById(401).performClick();
		AppSession.advance(400);
		((EditText) main.findViewById(102)).setText(nick + "@example.org");
		((EditText) main.findViewById(103)).setText("secret12");
		tap(main.findViewById(104));
	}

	/** The hub's Friends tab with one of its lists: R.id.id_rb_chat, id_rb_friendlist or id_rb_request. */
	private void friendsTab(int list) throws Exception {
		tap(main.findViewById(R.id.id_btn_friend));
		tap(main.findViewById(list));
	}

	private String id(String nick) {
		return GameServer.userByEmail(nick.toLowerCase() + "@example.org").get("UserId");
	}

	/** Bob and Alice registered; Alice, logged in, finds Bob and sends him a request; Bob logs in and accepts. */
	private void befriend() throws Exception {
		register("Bob");
		logOut();
		register("Alice");
		tap(main.findViewById(R.id.id_btn_friend));
		tap(main.findViewById(R.id.id_btn_addfriends));
		((EditText) main.findViewById(R.id.id_txt_search_friends)).setText("bo");
		settle();
		assertNotNull(text("Bob"));
		tap(ADD, 1);
		tap(text("OK"));
		assertNull(text("Bob"));
		logInAs("Bob");
		friendsTab(R.id.id_rb_request);
		assertNotNull(text("Alice"));
		tap(ADD, 2);
		tap(text("OK"));
		assertNull(text("Alice"));
	}

	/** Bob and Alice registered; Alice finds Bob in the Messages tab's search and sends "Hello Bob". */
	private void aliceMessagesBob() throws Exception {
		register("Bob");
		logOut();
		register("Alice");
		friendsTab(R.id.id_rb_chat);
		((EditText) main.findViewById(R.id.id_txt_search)).setText("Bo");
		settle();
		tap(text("Bob"));
		((EditText) main.findViewById(MESSAGE)).setText("Hello Bob");
		tap(main.findViewById(SEND));
	}

	@Test
	public void requestAcceptedMakesBothFriends() throws Exception {
		befriend();
		friendsTab(R.id.id_rb_friendlist);
		assertNotNull(text("Alice"));
		logInAs("Alice");
		friendsTab(R.id.id_rb_friendlist);
		assertNotNull(text("Bob"));
		assertEquals("0", GameServer.user(id("Alice")).get("NumberRequest"));
	}

	@Test
	public void unfriendFromThePlayersCard() throws Exception {
		befriend();
		friendsTab(R.id.id_rb_friendlist);
		tap(text("Alice"));
		tap(button("Friends"));
		tap(text("OK"));
		assertNull(text("Alice"));
		logInAs("Alice");
		friendsTab(R.id.id_rb_friendlist);
		assertNull(text("Bob"));
	}

	@Test
	public void messageReadAnsweredAndDeleted() throws Exception {
		aliceMessagesBob();
		assertNotNull(text("Hello Bob"));
		tap(main.findViewById(BACK));

		logInAs("Bob");
		friendsTab(R.id.id_rb_chat);
		assertEquals("1", ((TextView) main.findViewById(R.id.id_number_pm)).getText().toString());
		TextView last = (TextView) text("Hello Bob");
		assertEquals(Typeface.BOLD, last.getTypeface().getStyle());
		tap(last);
		assertNotNull(text("Hello Bob"));
		((EditText) main.findViewById(MESSAGE)).setText("Hi Alice");
		tap(main.findViewById(SEND));
		assertNotNull(text("Hi Alice"));
		AppSession.click(text("Hello Bob"), true);
		tap(text("OK"));
		assertNull(text("Hello Bob"));
		tap(main.findViewById(BACK));

		logInAs("Alice");
		friendsTab(R.id.id_rb_chat);
		tap(text("Hi Alice"));
		assertNotNull(text("Hello Bob"));
		assertNotNull(text("Hi Alice"));
	}

	@Test
	public void aMessageToAnOpenChatShowsInItAtOnce() throws Exception {
		register("Alice");
		logOut();
		register("Bob");
		friendsTab(R.id.id_rb_chat);
		((EditText) main.findViewById(R.id.id_txt_search)).setText("Al");
		settle();
		tap(text("Alice"));
		// Alice sends from her own device; the GCM stand-in fetches Bob's pushes from this server
		System.setProperty("musicquiz.host", MainActivity.host);
		try {
			Map<String, String> alice = GameServer.userByEmail("alice@example.org");
			new URL("http://" + MainActivity.host + "/quizgame/API/music/v_2.1/send_pm.php?GameId=2&Content=Hi+Bob&Token="
					+ alice.get("Token") + "&FromUserId=" + alice.get("UserId") + "&ToUserId=" + id("Bob")).openStream().close();
			Intent push = null;
			for (int t = 0; t < 100 && push == null; t++) {
				Thread.sleep(100);
				AppSession.advance(100);
				push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			}
			Robolectric.buildIntentService(GcmIntentService.class, push).create().handleIntent();
			settle();
			assertNotNull(text("Hi Bob"));
		} finally {
			System.clearProperty("musicquiz.host");
		}
	}

	@Test
	public void conversationDeletedFromTheList() throws Exception {
		aliceMessagesBob();
		tap(main.findViewById(BACK));
		friendsTab(R.id.id_rb_chat);
		AppSession.click(text("Hello Bob"), true);
		tap(text("OK"));
		assertNull(text("Hello Bob"));
		tap(main.findViewById(R.id.id_rb_friendlist));
		tap(main.findViewById(R.id.id_rb_chat));
		assertNull(text("Hello Bob"));
	}

	@Test
	public void searchAndMessageFollowTheViewsChecks() throws Exception {
		register("Bob");
		logOut();
		register("Alice");
		tap(main.findViewById(R.id.id_btn_friend));
		tap(main.findViewById(R.id.id_btn_addfriends));
		EditText search = (EditText) main.findViewById(R.id.id_txt_search_friends);
		search.setText("nobody");
		settle();
		assertTrue(main.findViewById(R.id.id_bgr_noresult_search).isShown());
		search.setText("bo");
		settle();
		assertNotNull(text("Bob"));
		search.setText("");
		settle();
		assertNotNull(text("Bob"));

		tap(text("Bob"));
		tap(button("Chat"));
		EditText message = (EditText) main.findViewById(MESSAGE);
		message.setText(new String(new char[130]).replace('\0', 'x'));
		assertEquals(128, message.getText().length());
		assertEquals("128/128", ((TextView) main.findViewById(3387)).getText().toString());
		tap(main.findViewById(SEND));
		logInAs("Bob");
		friendsTab(R.id.id_rb_chat);
		assertNotNull(text(new String(new char[128]).replace('\0', 'x')));
	}

	@Test
	public void aRequestFromTheFirstPageOfResultsGoesToThatRowOnceTheSecondPageLoaded() throws Exception {
		String first = null;
		for (int i = 0; i < 12; i++) {
			String guest = ConnectionManager.decode(ConnectionManager.registerGuest()).getJSONObject("User").getString("UserId");
			first = first == null ? guest : first;
		}
		register("Alice");
		tap(main.findViewById(R.id.id_btn_friend));
		tap(main.findViewById(R.id.id_btn_addfriends));
		((EditText) main.findViewById(R.id.id_txt_search_friends)).setText("guest");
		settle();
		ListView list = (ListView) main.findViewById(R.id.id_listFriends);
		list.setSelection(9);
		settle();
		assertEquals(12, list.getAdapter().getCount());
		list.setSelection(0);
		settle();
		tap(ADD, 1);
		tap(text("OK"));
		assertEquals("1", GameServer.user(first).get("NumberRequest"));
	}

	/** The drawable resource of the online icon beside a nickname (a card's, or a row's of the challenge list). */
	private int statusIcon(String nick) {
		View name = text(nick);
		View icon = name.getId() == R.id.id_txt_nickname ? ((View) name.getParent()).findViewById(R.id.id_icon_online)
				: ((ViewGroup) name.getParent()).getChildAt(0);
		return shadowOf(icon.getBackground()).getCreatedFromResId();
	}

	private void closeCard() throws Exception {
		tap(ShadowDialog.getLatestDialog().findViewById(20));
	}

	@Test
	public void aFriendShowsOnlineInTheListAndOnTheCardWhileTheirMatchConnectionIsOpen() throws Exception {
		befriend();
		Socket alice = new Socket("127.0.0.1", server.port() + MatchServer.PORT_OFFSET);
		new PrintWriter(alice.getOutputStream(), true).println("{\"Command\":\"IAmOnline\",\"UserId\":\"" + id("Alice") + "\"}");
		settle();
		friendsTab(R.id.id_rb_friendlist);
		tap(text("Alice"));
		assertEquals(R.drawable.online_icon, statusIcon("Alice"));
		closeCard();

		// the challenge list's search: an online friend's row is online and takes a challenge
		tap(main.findViewById(R.id.id_btn_play));
		tap(main.findViewById(1));
		tap(main.findViewById(3202));
		EditText search = (EditText) AppSession.shown(main.findViewById(R.id.main_challenge), v -> v instanceof EditText);
		search.setText("ali");
		settle();
		assertEquals(R.drawable.online_icon, statusIcon("Alice"));
		tap(text("Alice"));
		assertNotNull(text("Place your bet"));
		tap(text("Cancel"));

		alice.close();
		settle();
		search.setText("alic");
		settle();
		assertEquals(R.drawable.offline_icon, statusIcon("Alice"));
		tap(text("Alice"));
		assertNull(text("Place your bet"));
	}

	@Test
	public void aCardFromTheRankingShowsTheRelationAndAddsAStranger() throws Exception {
		befriend();
		String stranger = ConnectionManager.decode(ConnectionManager.registerGuest()).getJSONObject("User").getString("UserId");
		tap(main.findViewById(R.id.id_achivement));
		await(1336, 3000);
		settle();
		// today's board: Bob, Alice, the stranger (all at 0 points, by id)
		tap(main.findViewById(1337));
		assertEquals(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text("Friends").getRootView());
		assertEquals(R.drawable.offline_icon, statusIcon("Alice"));
		closeCard();
		tap(main.findViewById(1338));
		tap(button("Add Friend"));
		tap(text("OK"));
		assertEquals("1", GameServer.user(stranger).get("NumberRequest"));
	}
}
