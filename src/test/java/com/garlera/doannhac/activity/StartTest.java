package com.garlera.doannhac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.layout.MainView;
import com.garlera.doannhac.sqlite.DatabaseHandler;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The start: splash, first-run seeding of the categories, the main menu and its info dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// background work runs at once, so the clock measures only the splash's own delay
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private Intent next;

	/** Runs the splash until it starts the next activity; the clock time that took, in ms. */
	private long runSplash() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		for (long t = 0; t <= 5000; t += 50) {
			next = shadowOf(app).getNextStartedActivity();
			if (next != null)
				return t;
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		}
		throw new AssertionError("the splash never moved on");
	}

	@Test
	public void firstRunSeedsCategoriesAndShowsMainMenu() throws Exception {
		assertEquals("the first run goes on at once", 0, runSplash());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<Category> categories = new DatabaseHandler(app).getAllCategories();
		assertEquals(8, categories.size());
		assertEquals(1, categories.get(0).getCategoryId());
		assertEquals("Pop Hits", categories.get(0).getCategoryTitle());
		assertEquals(1, Constants.productTypeCountry);

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(Constants.MAIN_VIEW) instanceof MainView);
		TextView practice = (TextView) main.findViewById(402);
		assertEquals("Practice", practice.getText().toString());
		assertTrue(practice.isShown());
		assertTrue(main.findViewById(401).isShown());
		assertTrue(main.findViewById(410).isShown());

		assertNull(ShadowDialog.getLatestDialog());
		MainView.isclickbutton = true;
		findInfoButton(main).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(404));
	}

	@Test
	public void secondRunDoesNotSeedAgain() throws Exception {
		runSplash();
		DatabaseHandler db = new DatabaseHandler(app);
		Category first = db.getAllCategories().get(0);
		db.deleteCategory(first);

		assertTrue("later runs hold the splash for 2 s", runSplash() >= 2000);
		assertEquals(7, new DatabaseHandler(app).getAllCategories().size());
		assertEquals("TRUE", PreferenceManager.getDefaultSharedPreferences(app).getString("first_open_app", ""));
	}

	/** The info button is the menu's only button without an id. */
	private static android.view.View findInfoButton(MainActivity main) {
		android.view.ViewGroup menu = MainView.main;
		for (int i = 0; i < menu.getChildCount(); i++) {
			android.view.View v = menu.getChildAt(i);
			if (v instanceof android.widget.Button && v.getId() == android.view.View.NO_ID)
				return v;
		}
		throw new AssertionError("no info button");
	}
}
