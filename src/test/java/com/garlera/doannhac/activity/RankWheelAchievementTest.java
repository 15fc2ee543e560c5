package com.garlera.doannhac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.garlera.doannhac.adapter.AdapterAchievement;
import com.garlera.doannhac.data.Achievement;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.run.AppSession;
import com.garlera.doannhac.run.GameTest;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.LanguageManager;
import com.lukedeighton.wheelview.WheelView;
import com.minotro.musicquizen.R;

import gameserver.Social;
import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ranking boards, the daily wheel and the achievements, from the hub of a guest. */
public class RankWheelAchievementTest extends GameTest {

	private void settle() throws Exception {
		for (int t = 0; t < 30; t++) {
			AppSession.advance(100);
			Thread.sleep(10);
		}
	}

	/** Plays as a guest: the hub shows, with the daily wheel over it. */
	private String guest() throws Exception {
		main.findViewById(401).performClick();
		AppSession.advance(400);
		main.findViewById(101).performClick();
		settle();
		return MainActivity.currentUser.getUserId();
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup g)
			for (int i = 0; i < g.getChildCount(); i++)
				if (find(g.getChildAt(i), type) != null)
					return find(g.getChildAt(i), type);
		return null;
	}

	/** The nicknames on the podium, then those in the list below it. */
	private List<String> board() {
		List<String> names = new ArrayList<>();
		for (int id : new int[] {1336, 1337, 1338}) {
			CharSequence name = ((TextView) ((ViewGroup) main.findViewById(id).getParent()).getChildAt(2)).getText();
			if (name.length() > 0)
				names.add(name.toString());
		}
		ListView list = (ListView) find(main.findViewById(R.id.main_rank_view), ListView.class);
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			names.add(((Friend) rows.getItem(i)).getNickName());
		return names;
	}

	@Test
	public void theRankScreenListsTheChosenBoardInOrderAndItsFriendsTab() throws Exception {
		String me = guest();
		String[] others = new String[3];
		for (int i = 0; i < 3; i++)
			others[i] = ConnectionManager.decode(ConnectionManager.registerGuest()).getJSONObject("User").getString("UserId");
		GameServer.user(others[0]).put("Point", "900");
		GameServer.user(others[2]).put("Point", "700");
		ConnectionManager.updatePoint(others[1], "40"); // 540 points, 40 of them today
		Social.FRIENDS.put(me, Set.of(others[1], others[2]));

		main.findViewById(R.id.btnClose).performClick();
		settle();
		main.findViewById(R.id.id_achivement).performClick();
		await(1336, 3000);
		settle();
		// today's board first: the points won today, then the user ids
		assertEquals(List.of("Guest" + others[1], "Guest" + me, "Guest" + others[0], "Guest" + others[2]), board());

		main.findViewById(1302).performClick();
		settle();
		assertEquals(List.of("Guest" + others[0], "Guest" + others[2], "Guest" + others[1], "Guest" + me), board());

		main.findViewById(1307).performClick();
		settle();
		assertEquals(List.of("Guest" + others[2], "Guest" + others[1]), board());
	}

	@Test
	public void theDailyWheelSpinsOnceAddsItsPrizeAndWaitsSixHours() throws Exception {
		String me = guest();
		WheelView wheel = (WheelView) await(R.id.wheelview, 2000);
		int hints = MainActivity.hint_times;
		main.findViewById(R.id.btnSpin).performClick();
		AppSession.advance(5000);
		int item = (Integer) wheel.getAdapter().getItem(wheel.getSelectedPosition());
		main.findViewById(R.id.btnSpin).performClick();
		AppSession.advance(5000);
		settle();

		int[] coinItems = {R.drawable.bonus_100_ip6, R.drawable.bonus_200_ip6, R.drawable.bonus_300_ip6, R.drawable.bonus_500_ip6,
				R.drawable.bonus_1000_ip6};
		int[] coins = {100, 200, 300, 500, 1000};
		int[] hintItems = {R.drawable.hint_1_ip6, R.drawable.hint_2_ip6, R.drawable.hint_3_ip6};
		int won = 0, wonHints = 0;
		for (int i = 0; i < coinItems.length; i++)
			if (item == coinItems[i])
				won = coins[i];
		for (int i = 0; i < hintItems.length; i++)
			if (item == hintItems[i])
				wonHints = i + 1;
		assertEquals(500 + won, Integer.parseInt(GameServer.user(me).get("Point")));
		assertEquals(hints + wonHints, MainActivity.hint_times);

		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(dialog, Button.class).performClick();
		settle();
		assertNull(main.getSupportFragmentManager().findFragmentByTag(Constants.WHEEL_VIEW));
		assertEquals(String.valueOf(500 + won), MainActivity.currentUser.getPoint());
		assertFalse(main.checkTimeShowWheelView());

		long shown = Long.parseLong(MainActivity.preferences.getString(Constants.HOURS_SHOW_WHEEL_VIEW, ""));
		MainActivity.editor.putString(Constants.HOURS_SHOW_WHEEL_VIEW, String.valueOf(shown - 6 * 3600000L)).commit();
		main.onClickBackRankView();
		settle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag(Constants.WHEEL_VIEW));
	}

	private static List<Boolean> unlocked(GridView cells) {
		List<Boolean> tiers = new ArrayList<>();
		for (Achievement a : ((AdapterAchievement) cells.getAdapter()).object)
			tiers.add(a.getEnableAchievement());
		return tiers;
	}

	@Test
	public void achievementsShowTheTiersTheFiguresReachAndShareOne() throws Exception {
		String me = guest();
		Map<String, String> user = GameServer.user(me);
		user.put("Point", "12000");
		user.put("MatchWin", "500");
		user.put("ScoreEndless", "120");
		main.findViewById(R.id.btnClose).performClick();
		settle();

		main.onClickMore();
		GridView cells = (GridView) await(1705, 2000);
		assertEquals(List.of(true, true, false, false, false), unlocked(cells));
		main.findViewById(1704).performClick();
		assertEquals(List.of(true, true, true, false, false), unlocked(cells));
		main.findViewById(1703).performClick();
		assertEquals(List.of(true, true, false, false, false), unlocked(cells));

		View share = ((ViewGroup) cells.getAdapter().getView(0, null, cells)).getChildAt(4);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		assertEquals(LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), ShadowToast.getTextOfLatestToast());
		System.setProperty(Session.USER_PROPERTY, "10001:Fay");
		try {
			share.performClick();
			Intent sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertTrue(new java.io.File(((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		} finally {
			System.clearProperty(Session.USER_PROPERTY);
		}
	}
}
