package com.garlera.doannhac.run;

import static android.content.Context.NOTIFICATION_SERVICE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test (surefire's name patterns don't match it): AppRunner starts it. It launches the
 * manifest's LAUNCHER activity, follows the activities the app starts, prints the screen (visible
 * views with id and text, dialogs and toasts) and takes actions:
 * click:TARGET, type:TARGET=TEXT, wait[:MS], back, home (the app goes to the background), notification
 * (a tap on the latest notification), restart, pick:FILE (the gallery answers a pending pick with
 * the file), png:FILE, screen, quit.
 * TARGET is an id name, a numeric id, a visible text, or @N for the N-th clickable view that has
 * neither (as the screen shows it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** The clickable views with neither id nor text in the last dump, as @1, @2, ... */
	private static final List<View> handles = new ArrayList<>();
	private int toastsSeen, broadcastsSeen;
	/** The notifications printed (a new one may replace one under the same id). */
	private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
	/** The top activity is paused and stopped by home. */
	private boolean inBackground;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// frames come only as the clock moves: by default every frame moves the clock on, and a
		// long animation (the spinning disc) would run the clock through a whole question at once
		ShadowChoreographer.setPaused(true);
		// the host's part: Robolectric's MediaPlayer plays any data source for 8 s (the length of
		// the stand-in server's songs)
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(8000, 0));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// -Dapp.activity=CLASS starts another activity of the app, a program of its own
		if (!System.getProperty("app.activity", "").isEmpty())
			launch.setClassName(app, System.getProperty("app.activity"));
		start(launch);
		screen();
		for (String action : System.getProperty("app.actions", "").split(";"))
			if (!act(action.trim()))
				return;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
			if (!act(line.trim()))
				return;
	}

	private Activity current() {
		return stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		System.out.println("== started " + cls.getName());
		settle();
	}

	/**
	 * Runs 400 ms of the clock in frames (screen transitions end), lets background work go on,
	 * and follows new activities.
	 */
	@SuppressWarnings("unchecked")
	private void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			advance(16);
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next != null) {
			if (next.getComponent() != null
					&& next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				Activity before = current();
				if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
					closeAll();
				} else if (before.isFinishing()) {
					stack.remove(stack.size() - 1).pause().stop().destroy();
				}
				start(next);
			} else {
				System.out.println("== intent sent: " + next);
			}
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		while (stack.size() > 1 && current().isFinishing())
			stack.remove(stack.size() - 1).pause().stop().destroy();
		// the services the app starts (a push handed on by its receiver) run as Android would
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (s.getComponent() != null && IntentService.class.isAssignableFrom(Class.forName(s.getComponent().getClassName())))
				Robolectric.buildIntentService((Class<? extends IntentService>) Class.forName(s.getComponent().getClassName()), s)
						.create().handleIntent();
	}

	/** Ends every activity, the top one first (home has paused and stopped it already). */
	private void closeAll() {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
			(inBackground ? top : top.pause().stop()).destroy();
			inBackground = false;
		}
	}

	private boolean act(String action) throws Exception {
		if (action.isEmpty())
			return true;
		try {
			if (action.equals("quit")) {
				return false;
			} else if (action.equals("screen")) {
			} else if (action.startsWith("click:")) {
				click(find(action.substring(6)), false);
			} else if (action.startsWith("hold:")) {
				click(find(action.substring(5)), true);
			} else if (action.startsWith("type:")) {
				String rest = action.substring(5);
				int eq = rest.indexOf('=');
				((EditText) find(rest.substring(0, eq))).setText(rest.substring(eq + 1));
			} else if (action.equals("wait") || action.startsWith("wait:")) {
				long ms = action.equals("wait") ? 1000 : Long.parseLong(action.substring(5));
				advance(ms);
			} else if (action.equals("restart")) {
				closeAll();
				Application app = RuntimeEnvironment.getApplication();
				start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			} else if (action.equals("home")) {
				stack.get(stack.size() - 1).pause().stop();
				inBackground = true;
			} else if (action.equals("notification")) {
				List<Notification> notes = shadowOf((NotificationManager) current().getSystemService(NOTIFICATION_SERVICE)).getAllNotifications();
				notes.get(notes.size() - 1).contentIntent.send();
			} else if (action.equals("back")) {
				Dialog d = topDialog();
				if (d != null)
					d.onBackPressed();
				else
					current().onBackPressed();
			} else if (action.startsWith("pick:")) {
				// the gallery's part: the activity's pending pick is answered with this file's uri
				File file = new File(action.substring(5)).getAbsoluteFile();
				if (!file.isFile()) {
					System.out.println("!! no file " + file);
					return true;
				}
				ShadowActivity.IntentForResult pick = shadowOf(current()).getNextStartedActivityForResult();
				if (pick == null || !Intent.ACTION_PICK.equals(pick.intent.getAction())) {
					System.out.println("!! no pending pick");
					return true;
				}
				shadowOf(current()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			} else if (action.startsWith("png:")) {
				png(action.substring(4));
				return true;
			} else {
				System.out.println("!! unknown action " + action
						+ " (click:TARGET, hold:TARGET, type:TARGET=TEXT, wait[:MS], back, home, notification, restart, pick:FILE, png:FILE, screen, quit)");
				return true;
			}
			settle();
			System.out.println("== after " + action + " (clock " + SystemClock.uptimeMillis() + " ms)");
			screen();
		} catch (Exception e) {
			System.out.println("!! " + action + ": " + e);
		}
		return true;
	}

	/**
	 * Moves the clock on by ms in 16 ms frames, running each task at its time (one by one:
	 * idleFor may overshoot its end here) and giving background threads a moment now and then.
	 */
	public static void advance(long ms) throws InterruptedException {
		long end = SystemClock.uptimeMillis() + ms;
		for (int frame = 1;; frame++) {
			long t = Math.min(end, SystemClock.uptimeMillis() + 16);
			for (;;) {
				long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
				if (next == 0 || next > t)
					break;
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			if (SystemClock.uptimeMillis() < t)
				ShadowSystemClock.advanceBy(Duration.ofMillis(t - SystemClock.uptimeMillis()));
			shadowOf(Looper.getMainLooper()).idle();
			if (t >= end)
				return;
			if (frame % 8 == 0)
				Thread.sleep(1);
		}
	}

	/** A click (a long press when hold), or a tap on the row of a list when the view is a part of one. */
	public static void click(View v, boolean hold) {
		View row = v;
		ViewParent p = v.getParent();
		while (!v.isClickable() && p instanceof View && !(p instanceof AdapterView)) {
			row = (View) p;
			p = p.getParent();
		}
		if (!v.isClickable() && p instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) p;
			int position = list.getPositionForView(row);
			if (hold)
				list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
			else
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else if (hold) {
			v.performLongClick();
		} else {
			v.performClick();
		}
	}

	private Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	/** The roots to look in: the open dialogs first, then the activity. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				roots.add(0, d.getWindow().getDecorView());
		roots.add(current().getWindow().getDecorView());
		return roots;
	}

	private View find(String target) {
		if (target.startsWith("@"))
			return handles.get(Integer.parseInt(target.substring(1)) - 1);
		if (target.matches(".+#\\d+")) {
			int[] left = {Integer.parseInt(target.substring(target.lastIndexOf('#') + 1))};
			View first = find(target.substring(0, target.lastIndexOf('#')));
			View v = shown(first.getRootView(), view -> view.getId() == first.getId() && --left[0] == 0);
			if (v != null)
				return v;
		}
		for (View root : roots()) {
			int id = target.matches("\\d+") ? Integer.parseInt(target)
					: root.getResources().getIdentifier(target, "id", RuntimeEnvironment.getApplication().getPackageName());
			View v = shown(root, view -> (id != 0 || target.equals("0")) && view.getId() == id);
			if (v == null && !target.matches("\\d+"))
				v = shown(root, view -> view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(target));
			if (v != null)
				return v;
		}
		throw new IllegalArgumentException("no visible view " + target);
	}

	/** The first shown view (depth first) that matches. */
	public static View shown(View v, java.util.function.Predicate<View> match) {
		if (!v.isShown())
			return null;
		if (match.test(v))
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = shown(g.getChildAt(i), match);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private void screen() {
		Activity a = current();
		System.out.println("== screen: " + a.getClass().getSimpleName());
		handles.clear();
		print(a.findViewById(android.R.id.content), 1);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				System.out.println("== dialog");
				print(d.getWindow().getDecorView(), 1);
			}
		}
		int toasts = ShadowToast.shownToastCount();
		if (toasts > toastsSeen) {
			toastsSeen = toasts;
			System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		List<Notification> notes = shadowOf((NotificationManager) a.getSystemService(NOTIFICATION_SERVICE)).getAllNotifications();
		for (Notification n : notes)
			if (notificationsSeen.add(n))
				System.out.println("== notification \"" + shadowOf(n).getContentTitle() + "\": \"" + shadowOf(n).getContentText() + "\"");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (; broadcastsSeen < sent.size(); broadcastsSeen++)
			if (sent.get(broadcastsSeen).hasExtra("badge_count"))
				System.out.println("== badge " + sent.get(broadcastsSeen).getIntExtra("badge_count", 0));
	}

	public static void print(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth; i++)
			sb.append("  ");
		sb.append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			String name = null;
			if ((v.getId() >>> 24) != 0) {
				try {
					name = v.getResources().getResourceEntryName(v.getId());
				} catch (Exception e) {
				}
			}
			sb.append(" #").append(name != null ? name : String.valueOf(v.getId()));
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(" \"").append(((TextView) v).getText()).append('"');
		// a row of a list or grid that takes item clicks counts as clickable too
		if (v.isClickable() || v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemClickListener() != null) {
			boolean named = v.getId() != View.NO_ID || (v instanceof TextView && ((TextView) v).getText().length() > 0);
			if (!named)
				handles.add(v);
			sb.append(named ? " [clickable]" : " [clickable @" + handles.size() + "]");
		}
		System.out.println(sb);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				print(g.getChildAt(i), depth + 1);
		}
	}

	private void png(String file) throws Exception {
		View root = current().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// as on a hardware-drawn screen, a view sees a canvas the size of its own bounds (the clip):
		// the avatars' CircularImageView sizes its circle by the canvas
		Canvas canvas = new Canvas(bmp) {
			@Override
			public int getWidth() {
				return getClipBounds().width();
			}

			@Override
			public int getHeight() {
				return getClipBounds().height();
			}
		};
		root.draw(canvas);
		Dialog d = topDialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + file);
	}
}
