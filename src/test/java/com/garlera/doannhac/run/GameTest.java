package com.garlera.doannhac.run;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.activity.SplashActivity;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app from its start against the game server stand-in, as the start runs it: the splash, then
 * MainActivity showing the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected GameServer server;
	protected MainActivity main;
	/**
	 * The server's port, the same for every test of the sandbox: the app's static finals
	 * (GcmServerManager's addresses) keep the host that they were first loaded with.
	 */
	private static int port;

	@Before
	public void startApp() throws Exception {
		ShadowChoreographer.setPaused(true);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(8000, 0));
		server = GameServer.start(port);
		port = server.port();
		MainActivity.host = "127.0.0.1:" + server.port();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = launch();
	}

	/** Runs the splash and builds the activity it starts. */
	protected MainActivity launch() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = null;
		for (int t = 0; t < 50 && next == null; t++) {
			AppSession.advance(100);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		AppSession.advance(400);
		return activity;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Moves the clock on until the view with this id shows, or fails after maxMs. */
	protected View await(int id, long maxMs) throws Exception {
		for (long t = 0; t < maxMs; t += 100) {
			View v = main.findViewById(id);
			if (v != null && v.isShown())
				return v;
			AppSession.advance(100);
			Thread.sleep(5);
		}
		AppSession.print(main.findViewById(android.R.id.content), 0);
		throw new AssertionError("view " + id + " never showed");
	}
}
