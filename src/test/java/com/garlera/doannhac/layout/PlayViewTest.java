/*
 * Drives the app's main activity through taps and simulated clock steps (AppSession.advance) to
 * play practice and endless rounds, checking the score, hints, the quit dialog, the result screen
 * and what reaches GameServer. Helpers pick a right or wrong answer from a Song's data, find its
 * button by text, and wait until PlayView's static timer and media player are both set before
 * tapping. The tests share static state on PlayView, MainActivity and MusicCategory. GameServer
 * records are polled with real Thread.sleep calls rather than simulated time.
 */
package com.garlera.doannhac.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.activity.SplashActivity;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.run.AppSession;
import com.garlera.doannhac.run.GameTest;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Offline play against the game server stand-in: practice and endless rounds, hints, quit, result. */
public class PlayViewTest extends GameTest {
	/**
	 * Looks through the children with ids 0 to 3 of view 629 for a button whose text equals the
	 * given text. A hidden button still matches. It throws AssertionError when none of the four
	 * matches.
	 */
	private Button answerButton(String text) {
		View panel = main.findViewById(629);
		for (int i = 0; i < 4; i++) {
			Button b = (Button) panel.findViewById(i);
			if (b.getText().toString().equals(text))
				return b;
		}
		throw new AssertionError("no answer " + text);
	}

	/** The text of the right answer of a question, or of a wrong one. */
	private static String answer(Song song, boolean right) {
		// Compares each answer's id with the song's correct id and matches that boolean against
		// right, returning the first fit. For example, with correct id 3 and right false, it
		// returns the first answer whose id is not 3.
		for (Answers a : song.getArrAnswers())
			if ((a.getIdAnswer() == song.getCorrectAnswer()) == right)
				return a.getContentAnswer();
		throw new AssertionError("no such answer");
	}

	/** Waits until the song of the current question plays, so the answers take taps. */
	private void awaitSong() throws Exception {
		// Advances in 100 ms steps, at most 200 of them (20 s), until both statics are non-null.
		// If the timer never appears, the loop just ends and only the player is asserted.
		for (long t = 0; t < 20000 && (PlayView.timer == null || PlayView.myMediaPlayer == null); t += 100)
			AppSession.advance(100);
		assertNotNull("the song never started", PlayView.myMediaPlayer);
	}

	/**
	 * Opens the category list through view 402, then taps the row at the given index; each 400 ms
	 * advance runs the pending UI work before the next step.
	 */
	private void startPractice(int row) throws Exception {
		main.findViewById(402).performClick();
		AppSession.advance(400);
		ListView list = MusicCategory.categories_list;
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		AppSession.advance(400);
	}

	/**
	 * Returns the score as text, so the checks compare strings such as "0" and "10".
	 */
	private String points() {
		return ((TextView) main.findViewById(604)).getText().toString();
	}

	@Test
	public void practiceRoundScoresAnswersAndQuitSendsTheCoins() throws Exception {
		startPractice(1);
		awaitSong();
		assertEquals("0", points());
		Song q1 = PlayView.current_question_normalmode.get(0);
		// Row 1 of the list yields questions whose category id is "1".
		assertEquals("1", q1.getcategoryId());
		answerButton(answer(q1, true)).performClick();
		AppSession.advance(500);
		assertEquals("a right answer gives 10 points", "10", points());

		// Clearing the static timer makes awaitSong wait for the next question's timer; otherwise
		// its loop would exit at once on the old one.
		PlayView.timer = null;
		AppSession.advance(1500);
		awaitSong();
		answerButton(answer(PlayView.current_question_normalmode.get(1), false)).performClick();
		AppSession.advance(500);
		assertEquals("a wrong answer gives none", "10", points());

		// View 622 opens the quit dialog, and clickText taps the clickable view showing the
		// localized OK text.
		main.findViewById(622).performClick();
		AppSession.advance(400);
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		clickText(quit.getWindow().getDecorView(), LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
		AppSession.advance(400);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(Constants.CATEGORY_VIEW) instanceof MusicCategory);
		// Polls up to 50 times at 50 ms, about 2.5 s of real time, because the simulated clock
		// does not drive this wait.
		for (int t = 0; t < 50 && GameServer.coins("") == 0; t++)
			Thread.sleep(50);
		assertEquals("the coins of the round reach the server", 10, GameServer.coins(""));
	}

	@Test
	public void aQuickBackFromTheCategoriesShowsAWorkingMenu() throws Exception {
		main.findViewById(402).performClick();
		AppSession.advance(100); // the menu's fade-out would still run
		// Tapping 551 only 100 ms after opening the list checks that the menu still comes back
		// usable.
		main.findViewById(551).performClick();
		AppSession.advance(1000);
		assertTrue(main.findViewById(402).isShown());
		main.findViewById(402).performClick();
		AppSession.advance(400);
		assertTrue(MainActivity.currentFragment instanceof MusicCategory);
	}

	@Test
	public void aTapOnTheFooterRowUnderTheCategoriesOpensNothing() throws Exception {
		main.findViewById(402).performClick();
		AppSession.advance(400);
		ListView list = MusicCategory.categories_list;
		// The last position is a footer row; tapping it must leave the category list as the
		// current fragment.
		int footer = list.getCount() - 1;
		list.performItemClick(list.getChildAt(footer), footer, list.getItemIdAtPosition(footer));
		AppSession.advance(400);
		assertTrue(MainActivity.currentFragment instanceof MusicCategory);
	}

	@Test
	public void hintRemovesTwoWrongAnswers() throws Exception {
		startPractice(1);
		awaitSong();
		// Starts with 5 hints; one use drops the count to 4 both in memory and in the stored
		// preferences.
		assertEquals(5, MainActivity.hint_times);
		main.findViewById(628).performClick();
		AppSession.advance(500);
		View panel = main.findViewById(629);
		int shown = 0;
		// Counts the visible buttons among the four; two remain, and the right answer is one of
		// them.
		for (int i = 0; i < 4; i++)
			if (panel.findViewById(i).getVisibility() == View.VISIBLE)
				shown++;
		assertEquals(2, shown);
		assertTrue(answerButton(answer(PlayView.current_question_normalmode.get(0), true)).isShown());
		assertEquals(4, MainActivity.hint_times);
		assertEquals(4, MainActivity.preferences.getInt(Constants.kConfig_HINT_TIMES, -1));
	}

	@Test
	public void gapsFilledRightButNotConfirmedWhenTheTimeRunsOutScore() throws Exception {
		startPractice(5);
		awaitSong();
		assertEquals(4, PlayView.current_question_normalmode.get(0).getQuestionType());
		// Each correct phrase is split on spaces, and every word is tapped on the first shown
		// TextView with id 50 or above bearing that word. Nothing confirms the answer, so the loop
		// below waits up to 14 s for the score to change.
		for (String phrase : PlayView.arr_correct_answer)
			for (String word : phrase.split(" "))
				AppSession.shown(main.findViewById(android.R.id.content), v -> v.getId() >= 50
						&& v instanceof TextView && ((TextView) v).getText().toString().equals(word)).performClick();
		for (long t = 0; t < 14000 && points().equals("0"); t += 100)
			AppSession.advance(100);
		assertEquals("10", points());
	}

	@Test
	public void endlessRoundEndsAtTheFirstWrongAnswerAndShowsTheResult() throws Exception {
		main.findViewById(410).performClick();
		AppSession.advance(400);
		awaitSong();
		// In endless mode the question is a field of the fragment instance, not a static.
		answerButton(answer(((PlayView) MainActivity.playFragment).current_question_endlessmode, true)).performClick();
		PlayView.timer = null;
		AppSession.advance(1500);
		awaitSong();
		answerWrongUntilTheResult();
		AppSession.advance(1000);
		// The result screen's list under view 906 has a count of 2, the two questions answered in
		// this run.
		ListView answers = findList(main.findViewById(906));
		assertEquals(2, answers.getAdapter().getCount());
		// A high score of 1 counts the single right answer before the wrong one.
		assertEquals(1, MainActivity.preferences.getInt("high_score_endlessmode_currentuser_", 0));
		for (int t = 0; t < 50 && GameServer.endless("") == null; t++)
			Thread.sleep(50);
		assertEquals("the best run reaches the server", 1, GameServer.endless("")[0]);

		main.findViewById(910).performClick();
		AppSession.advance(400);
		assertTrue("replay starts a new run", main.getSupportFragmentManager().findFragmentByTag(Constants.PLAY_VIEW) instanceof PlayView);
	}

	@Test
	public void aSignedInUserPlaysAnEndlessRunFromTheHubToItsResult() throws Exception {
		// Views 401 and then 101 sign in as a guest; the loop waits up to 3 s for a clickable view
		// with id 5 to show.
		main.findViewById(401).performClick();
		AppSession.advance(400);
		main.findViewById(101).performClick(); // a guest
		for (int t = 0; t < 30 && AppSession.shown(main.findViewById(android.R.id.content), v -> v.getId() == 5 && v.isClickable()) == null; t++)
			AppSession.advance(100);
		AppSession.shown(main.findViewById(android.R.id.content), v -> v.getId() == 5 && v.isClickable()).performClick(); // the endless room
		AppSession.advance(400);
		awaitSong();
		answerWrongUntilTheResult();
	}

	/** A wrong answer to the endless run's question ends it: the result screen shows. */
	private void answerWrongUntilTheResult() throws Exception {
		answerButton(answer(((PlayView) MainActivity.playFragment).current_question_endlessmode, false)).performClick();
		// Advances up to 100 steps of 100 ms, 10 s in all, until the result fragment is added.
		for (int t = 0; t < 100 && main.getSupportFragmentManager().findFragmentByTag(Constants.RESULT_VIEW) == null; t++)
			AppSession.advance(100);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(Constants.RESULT_VIEW) instanceof ResultView);
	}

	/**
	 * Searches depth-first in child order and returns the first ListView found, or null when the
	 * tree has none.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/**
	 * Does not stop the search of sibling views after a match, so every matching clickable
	 * TextView in the tree gets clicked.
	 */
	private static void clickText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isClickable()) {
			v.performClick();
			return;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				clickText(((ViewGroup) v).getChildAt(i), text);
	}
}
