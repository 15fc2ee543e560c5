/*
 * Robolectric tests that drive the account flows through the UI of the activity given by GameTest,
 * finding controls by view id and checking which fragment is on screen by its tag. Results are
 * checked on the static state of MainActivity, in the records of the in-process GameServer and in
 * the saved preferences. Simulated time moves only through AppSession.advance, so each click that
 * waits on the server is followed by settle. Tests that relaunch clear MainActivity.currentUser
 * and MainView.autologin first, since both are static and outlive the old activity.
 */
package com.garlera.doannhac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.Session;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.layout.LoginView;
import com.garlera.doannhac.layout.MainView;
import com.garlera.doannhac.layout.ProfileNewView;
import com.garlera.doannhac.run.AppSession;
import com.garlera.doannhac.run.GameTest;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, guest, Facebook, auto-login and log out, from the main menu's Online button. */
public class AccountsTest extends GameTest {

	/**
	 * Null when no fragment has that tag, so the instanceof checks below fail rather than throw.
	 */
	private Fragment screen(String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Waits for the server's reply and the screen it leads to. */
	private void settle() throws Exception {
		// Thirty steps of 100 ms give 3 s of simulated time; the 10 ms real sleep in each step
		// lets work on other threads run between steps.
		for (int t = 0; t < 30; t++) {
			AppSession.advance(100);
			Thread.sleep(10);
		}
	}

	private void online() throws Exception {
		// The 400 ms advance lets the fragment switch finish before the login screen is checked.
		main.findViewById(401).performClick();
		AppSession.advance(400);
		assertTrue(screen(Constants.LOGIN_VIEW) instanceof LoginView);
	}

	/**
	 * Used for failing and succeeding logins alike; the caller checks the toast or the screen
	 * afterwards.
	 */
	private void logIn(String email, String password) throws Exception {
		((EditText) main.findViewById(102)).setText(email);
		((EditText) main.findViewById(103)).setText(password);
		main.findViewById(104).performClick();
		settle();
	}

	private String nickname() {
		return ((TextView) main.findViewById(R.id.id_nickname)).getText().toString();
	}

	@Test
	public void loginChecksItsFields() throws Exception {
		online();
		// The empty form and the malformed address each get their own localized toast from
		// LanguageManager, and the login screen stays up.
		logIn("", "");
		assertEquals(LanguageManager.getInstance().getValue("_T_TITLE_FILL_EMAIL"), ShadowToast.getTextOfLatestToast());
		logIn("not-an-address", "secret12");
		assertEquals(LanguageManager.getInstance().getValue("_T_TITLE_INVALID_EMAIL"), ShadowToast.getTextOfLatestToast());
		assertTrue(screen(Constants.LOGIN_VIEW).isVisible());
	}

	@Test
	public void registerLogOutAndLogInAgain() throws Exception {
		online();
		// Opens the registration form, whose nickname, e-mail, password and confirmation fields
		// are then filled by id.
		main.findViewById(105).performClick();
		AppSession.advance(400);
		((EditText) main.findViewById(204)).setText("Alice");
		((EditText) main.findViewById(203)).setText("Alice@Example.com");
		((EditText) main.findViewById(205)).setText("secret12");
		((EditText) main.findViewById(207)).setText("secret12");
		main.findViewById(206).performClick();
		settle();
		assertTrue(screen(Constants.PROFILE_VIEW) instanceof ProfileNewView);
		assertEquals("Alice", nickname());
		// Registered with a mixed-case address, the user is found on the server under the
		// lower-cased one.
		assertNotNull(GameServer.userByEmail("alice@example.com"));

		main.onClickLogout();
		AppSession.advance(400);
		assertTrue(screen(Constants.MAIN_VIEW) instanceof MainView);

		online();
		// After log out neither the login form nor any saved preference holds the password.
		assertEquals("the password is not kept", "", ((EditText) main.findViewById(103)).getText().toString());
		assertFalse(MainActivity.preferences.getAll().containsValue("secret12"));
		logIn("alice@example.com", "wrong-password");
		// A wrong password shows the reason text the server returned, and the login screen stays.
		assertEquals("the server's reason", "Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(Constants.LOGIN_VIEW).isVisible());
		logIn("alice@example.com", "secret12");
		assertTrue(screen(Constants.PROFILE_VIEW) instanceof ProfileNewView);
		assertEquals("Alice", nickname());

		// Both statics are cleared so the relaunched activity must log the remembered e-mail user
		// in by itself; left set, the nickname check could pass on the old session.
		MainActivity.currentUser = null;
		MainView.autologin = false;
		main = launch();
		settle();
		assertEquals("a restart logs the e-mail user in", "Alice", nickname());
	}

	@Test
	public void guestPlayOpensTheHub() throws Exception {
		online();
		main.findViewById(101).performClick();
		settle();
		assertTrue(screen(Constants.PROFILE_VIEW) instanceof ProfileNewView);
		// Guest accounts carry user type "2" and a generated nickname beginning with Guest.
		assertEquals("2", MainActivity.currentUser.getUserType());
		assertTrue(nickname().startsWith("Guest"));
	}

	@Test
	public void facebookLoginOpensTheHubForTheSignInUser() throws Exception {
		// The property gives the signed-in Facebook user as id and name; it is cleared in finally
		// so later tests run with no Facebook user.
		System.setProperty(Session.USER_PROPERTY, "10001:Fay Book");
		try {
			online();
			main.findViewById(100).performClick();
			settle();
			assertTrue(screen(Constants.PROFILE_VIEW) instanceof ProfileNewView);
			assertEquals("Fay Book", nickname());
			assertEquals("10001", MainActivity.graphUser.getId());

			// Logging out must leave Facebook sign-in usable: a second tap opens the hub again.
			main.onClickLogout();
			AppSession.advance(400);
			online();
			main.findViewById(100).performClick();
			settle();
			assertTrue("a new sign-in after log out", screen(Constants.PROFILE_VIEW) instanceof ProfileNewView);
		} finally {
			System.clearProperty(Session.USER_PROPERTY);
		}
	}

	@Test
	public void aRestartLogsTheRememberedUserIn() throws Exception {
		online();
		main.findViewById(101).performClick();
		settle();
		// The guest's id is kept to show that the relaunch restored the same account rather than a
		// new guest.
		String userId = MainActivity.currentUser.getUserId();
		MainActivity.currentUser = null;
		MainView.autologin = false;

		main = launch();
		settle();
		assertTrue(screen(Constants.PROFILE_VIEW) instanceof ProfileNewView);
		assertEquals(userId, MainActivity.currentUser.getUserId());
	}

	private void playAsGuest() throws Exception {
		online();
		main.findViewById(101).performClick();
		settle();
	}

	@Test
	public void aGuestConvertedToEmailLogsInWithIt() throws Exception {
		playAsGuest();
		String userId = MainActivity.currentUser.getUserId();
		main.findViewById(R.id.id_btn_me).performClick();
		main.findViewById(R.id.id_text_convert_account).performClick();
		// The option picked is the third child of the first content child; the form that follows
		// holds its e-mail, password and confirmation fields at children 1 to 3.
		ViewGroup choice = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) choice.getChildAt(0)).getChildAt(2).performClick(); // e-mail
		Dialog form = ShadowDialog.getLatestDialog();
		ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) fields.getChildAt(1)).setText("gina@example.com");
		((EditText) fields.getChildAt(2)).setText("secret12");
		((EditText) fields.getChildAt(3)).setText("secret12");
		clickText(fields, LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
		settle();
		// Conversion changes the user type to "0" but keeps the user id, and logging in with the
		// new e-mail returns that same id.
		assertEquals("0", MainActivity.currentUser.getUserType());
		assertEquals(userId, MainActivity.currentUser.getUserId());

		main.onClickLogout();
		AppSession.advance(400);
		online();
		logIn("gina@example.com", "secret12");
		assertTrue(screen(Constants.PROFILE_VIEW) instanceof ProfileNewView);
		assertEquals(userId, MainActivity.currentUser.getUserId());
	}

	private static void clickText(View v, String text) {
		View b = AppSession.shown(v, view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text));
		b.performClick();
	}

	@Test
	public void aNewNicknameAndDefaultAvatarShowOnTheProfile() throws Exception {
		playAsGuest();
		main.showDefaultAvatar();
		settle();
		GridView grid = findGrid(screen(Constants.DEFAULT_IMAGE_VIEW).getView());
		// The default avatar grid offers 12 images; picking position 3 needs at least four
		// laid-out children and leads to a URL ending in default_3.png.
		assertEquals(12, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(3), 3, grid.getItemIdAtPosition(3));
		settle();
		assertTrue(MainActivity.changeProfile);
		assertTrue(MainActivity.newAvatarUrl.endsWith("/quizgame/avatar/default_3.png"));

		// Saving the new nickname and avatar updates the profile, the current user and the
		// server's record.
		main.changeProfile("Gina", MainActivity.newAvatarUrl);
		settle();
		assertEquals("Gina", nickname());
		assertEquals(MainActivity.newAvatarUrl, MainActivity.currentUser.getAvatarUrl());
		assertEquals("Gina", GameServer.user(MainActivity.currentUser.getUserId()).get("NickName"));
	}

	@Test
	public void aPhotoFromTheAlbumIsUploadedAsTheNewAvatar() throws Exception {
		playAsGuest();
		main.onClickAvatar();
		// The avatar tap starts an ACTION_PICK for a result; the test answers it with a five-byte
		// temporary file, whose upload gives a URL under /quizgame/upload/.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		settle();
		assertTrue(MainActivity.changeProfile);
		assertTrue(MainActivity.newAvatarUrl.contains("/quizgame/upload/"));
	}

	/**
	 * Depth-first search that returns the first GridView under v, or null.
	 */
	private static GridView findGrid(android.view.View v) {
		if (v instanceof GridView)
			return (GridView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
				if (g != null)
					return g;
			}
		return null;
	}
}
