/*
 * Runs a one-time prize wheel. onCreateView labels the views and fills a WheelView with six
 * drawable ids from initData: five of eight shuffled rewards plus one of two punish items,
 * shuffled together. The spin button starts a single rotation. When the rotation ends, the wheel
 * snaps to the selected slot, and handleWheelItemSelected maps that slot's drawable id to a coin,
 * hint or sound effect and opens a dialog built in code. The activity, iWheelView and mainView are
 * static, so onAttach and newInstant must run before the static helpers are used.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.interfaces.IWheelView;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.lukedeighton.wheelview.WheelView;
import com.lukedeighton.wheelview.adapter.WheelArrayAdapter;
import com.minotro.musicquizen.R;

import java.util.ArrayList;
import java.util.Collections;

public class WheelFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach. The static helpers updateCoin and showDialogPlusPointEveryday build views
	 * and sounds from it.
	 */
	static Activity activity;
	private View btnClose;
	private View btnSpin;
	private View wheelBorder;
	private View circle_bear;
	private View main;
	/**
	 * True only from a spin press until its result is handled, so any later rotation end awards
	 * nothing.
	 */
	private boolean isAvailable;
	private WheelView wheelView;
	private static IWheelView iWheelView;
	/**
	 * The number of slots taken from the eight shuffled rewards.
	 */
	private static final int REWARD_ITEM_COUNT = 5;
	/**
	 * The number of slots taken from the two shuffled punish items.
	 */
	private static final int PUNISH_ITEM_COUNT = 1;
	public static View mainView;

	@Override
	public void onAttach(Activity activity) {
		WheelFragment.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = (ViewGroup) inflater.inflate(R.layout.fragment_wheel, null);

		// assign event for wheel view
		main = (RelativeLayout) mainView.findViewById(R.id.main_wheel_view);
		main.findViewById(R.id.btnClose).setOnClickListener(this);
		main.findViewById(R.id.btnSpin).setOnClickListener(this);

		TextView text1 = (TextView) main.findViewById(R.id.id_text1);
		text1.setText(LanguageManager.getInstance().getValue("_T_TITLE_WHELL1"));
		TextView text2 = (TextView) main.findViewById(R.id.id_text2);
		text2.setText(LanguageManager.getInstance().getValue("_T_TITLE_WHELL2"));
		TextView text3 = (TextView) main.findViewById(R.id.id_text3);
		text3.setText(LanguageManager.getInstance().getValue("_T_TITLE_WHELL3"));
		TextView text4 = (TextView) main.findViewById(R.id.id_text4);
		text4.setText(LanguageManager.getInstance().getValue("_T_TITLE_WHELL4"));
		TextView text5 = (TextView) main.findViewById(R.id.txtSpin);
		text5.setText(LanguageManager.getInstance().getValue("_T_TITLE_SPIN"));

		wheelBorder = main.findViewById(R.id.wheelBorder);
		btnClose = main.findViewById(R.id.btnClose);
		btnSpin = main.findViewById(R.id.btnSpin);
		circle_bear = main.findViewById(R.id.circle_bear);
		wheelView = (WheelView) main.findViewById(R.id.wheelview);
		wheelView.setWheelDrawable(R.drawable.bg_wheel);
		// With 90 dp on a 480 dpi screen, the wheel-to-item distance is 270 px.
		wheelView.setWheelToItemDistance(convertDpToPixel(90, activity));
		wheelView.setWheelDrawableRotatable(true);
		wheelView.setAdapter(new WheelItemAdapter(initData(), activity));
		wheelView.setSelected(true);

		// Set Wheel Rotation Listener
		wheelView.setOnWheelFinishedRotateListener(new WheelView.OnWheelFinishedRotateListener() {
			@Override
			public void OnFinishedRotate(int selectedPosition) {
				// This is the angle of the selected slot. Example: six items at position 2 give
				// 360 * 2 / 6 = 120 degrees, and setting -120 makes the wheel rest exactly on that
				// slot.
				float selectedAngle = 360.0F * wheelView.getSelectedPosition() / wheelView.getItemCount();
				wheelView.setAngle(-selectedAngle);
				wheelView.invalidate();
				if (isAvailable)
					handleWheelItemSelected(wheelView.getSelectedPosition());
			}
		});

		// Set Wheel Item Selected Listener
		wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectListener() {

			@Override
			public void onWheelItemSelected(WheelView parent, int position) {
				// Adapter items are drawable resource ids, so the selected slot's own image
				// becomes the selection drawable.
				Integer selectedEntry = ((WheelItemAdapter) parent.getAdapter()).getItem(position);
				parent.setSelectionDrawable(selectedEntry.intValue());
			}
		});

		return mainView;
	}

	@Override
	public void onDestroy() {
		Utils.unbindDrawables(mainView);
		super.onDestroy();
	}

	public static int convertDpToPixel(int dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by density relative to 160 dpi and truncates toward zero, so 90 dp at 240 dpi
		// gives 135 px.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	public static WheelFragment newInstant(IWheelView iWheel) {
		WheelFragment fragmentWheel = new WheelFragment();
		// Static, so the newest fragment's callback also serves the static helpers and every
		// earlier instance.
		iWheelView = iWheel;
		return fragmentWheel;
	}

	// Construct data of wheel
	ArrayList<Integer> itemArrayList1 = null;
	ArrayList<Integer> itemArrayList2 = null;

	/**
	 * The lists are appended to and never reset here. A second call before onDestroyView nulls
	 * them adds eight and two more entries, so duplicates could be picked.
	 */
	private ArrayList<Integer> initData() {

		if (itemArrayList1 == null) {
			itemArrayList1 = new ArrayList<Integer>();
		}
		// bonus
		itemArrayList1.add(R.drawable.bonus_100_ip6);
		itemArrayList1.add(R.drawable.bonus_200_ip6);
		itemArrayList1.add(R.drawable.bonus_300_ip6);
		itemArrayList1.add(R.drawable.bonus_500_ip6);
		itemArrayList1.add(R.drawable.bonus_1000_ip6);
		// hint
		itemArrayList1.add(R.drawable.hint_1_ip6);
		itemArrayList1.add(R.drawable.hint_2_ip6);
		itemArrayList1.add(R.drawable.hint_3_ip6);

		// mix bonus and hint items
		Collections.shuffle(itemArrayList1);

		if (itemArrayList2 == null) {
			itemArrayList2 = new ArrayList<Integer>();
		}
		// empty
		itemArrayList2.add(R.drawable.emty_ip6);
		// clap
		itemArrayList2.add(R.drawable.clap_ip6);

		// mix empty and clap items
		Collections.shuffle(itemArrayList2);

		// entries data
		entries = new ArrayList<Integer>();

		// random bonus
		int i;
		for (i = 0; i < REWARD_ITEM_COUNT; i++) {
			entries.add(itemArrayList1.get(i));
		}

		// random empty or clap
		for (i = 0; i < PUNISH_ITEM_COUNT; i++) {
			// Takes one of the empty or clap items.
			entries.add(itemArrayList2.get(i));
		}

		// mix all items
		Collections.shuffle(entries);
		// The adapter keeps this same list order, so a wheel position indexes entries directly in
		// handleWheelItemSelected.
		return entries;
	}

	private ArrayList<Integer> entries = null;

	private void handleWheelItemSelected(int position) {
		// isWheelDone is cleared so close works again. wheelDone stays at 1, so the spin button
		// stays inert.
		isWheelDone = false;
		isAvailable = false;
		int item = entries.get(position);

		// Each case applies one effect and shows its localized message, always with showProfile
		// true. An id that matches no case does nothing and shows no dialog.
		switch (item) {
		case R.drawable.bonus_1000_ip6:
			updateCoin(1000);
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_BONUS1000"), true);
			break;
		case R.drawable.bonus_100_ip6:
			updateCoin(100);
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_BONUS100"), true);
			break;
		case R.drawable.bonus_200_ip6:
			updateCoin(200);
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_BONUS200"), true);
			break;
		case R.drawable.bonus_300_ip6:
			updateCoin(300);
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_BONUS300"), true);
			break;
		case R.drawable.bonus_500_ip6:
			updateCoin(500);
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_BONUS500"), true);
			break;
		case R.drawable.minus_50_ip6:
			updateCoin(-50);
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_MINUS50"), true);
			break;
		case R.drawable.minus_25_ip6:
			updateCoin(-25);
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_MINUS25"), true);
			break;
		case R.drawable.clap_ip6:
			Utils.playSoundClap(activity);
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_CLAP"), true);
			break;
		case R.drawable.hint_1_ip6:
			MainActivity.plusHint(1);
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_BONUS_1HINT"), true);
			break;
		case R.drawable.hint_2_ip6:
			MainActivity.plusHint(2);
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_BONUS_2HINT"), true);
			break;
		case R.drawable.hint_3_ip6:
			MainActivity.plusHint(3);
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_BONUS_3HINT"), true);
			break;
		case R.drawable.emty_ip6:
			showDialogPlusPointEveryday(LanguageManager.getInstance().getValue("_T_TITLE_WHEEL_EMPTY"), true);
			break;
		default:
			break;
		}
	}

	/**
	 * Turns each Integer entry into a drawable by resolving it as a resource id.
	 */
	static class WheelItemAdapter extends WheelArrayAdapter<Integer> {

		private Context context;

		WheelItemAdapter(ArrayList<Integer> entries, Context context) {
			super(entries);
			this.context = context;
		}

		@Override
		public Drawable getDrawable(int position) {
			return context.getResources().getDrawable(getItem(position));
		}
	}

	public boolean isWheelDone() {
		return isWheelDone;
	}

	/**
	 * Only ever incremented. Together with isWheelDone, it limits spinning to once per fragment
	 * instance.
	 */
	private int wheelDone = 0;
	private boolean isWheelDone;

	/**
	 * Adds a signed amount to the stored coin total for the current user id, commits it, then
	 * reports the new total as a string. Example: a stored 250 plus 100 writes 350 and passes
	 * "350".
	 */
	public static void updateCoin(int coin) {
		String userid = MainActivity.preferences.getString("userid_currentuser", "");
		int coin_current = MainActivity.preferences.getInt("coin_currentuser_" + userid, 0);
		coin_current += coin;
		MainActivity.editor.putInt("coin_currentuser_" + userid, coin_current);
		// commit writes synchronously, so the stored value is updated before the callback reads or
		// shows it.
		MainActivity.editor.commit();
		iWheelView.plusCoinForCurrentUser(userid, String.valueOf(coin_current));
	}

	/**
	 * View ids for the dialog root, title and message created below.
	 */
	public static final int ID_DIALOG = 0;
	public static final int ID_TITLE_DIALOG = 1;
	public static final int ID_MESSAGE_DIALOG = 2;

	public static void showDialogPlusPointEveryday(String message, final boolean showProfile) {
		// Sizes come from the screen width with integer division from left to right. For a 1080 px
		// screen: width_bgr is 810, height_bgr is 810*282/356 = 641, width_button is
		// 641*18810/474/80 = 317, and height_button is 641*85/474 = 114.
		int width_bgr = Device.width * 3 / 4;
		int height_bgr = width_bgr * 282 / 356;
		int width_button = height_bgr * 18810 / 474 / 80;
		int height_button = height_bgr * 85 / 474;

		final RelativeLayout test = new RelativeLayout(activity);
		test.setId(ID_DIALOG);

		RelativeLayout content = new RelativeLayout(activity);
		RelativeLayout.LayoutParams lp_content = new RelativeLayout.LayoutParams(width_bgr, height_bgr);
		test.addView(content, lp_content);

		test.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));

		RelativeLayout bgrResult = new RelativeLayout(activity);
		bgrResult.setBackgroundResource(R.drawable.alert_thachdau);
		// Both sides shrink by width_bgr/21 (38 px when width_bgr is 810). With bottom-left
		// alignment, that leaves a gap along the top and right edges inside content.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_bgr - width_bgr / 7 / 3, height_bgr - width_bgr / 7 / 3);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		content.addView(bgrResult, lp);

		TextView titleCat = new TextView(activity);
		titleCat.setId(ID_TITLE_DIALOG);
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 14));
		titleCat.setTextColor(Color.rgb(255, 252, 0));
		titleCat.setText(LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"));
		titleCat.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = height_bgr / 10;
		bgrResult.addView(titleCat, lp1);

		TextView txtresult = new TextView(activity);
		txtresult.setId(ID_MESSAGE_DIALOG);
		txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 17));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setGravity(Gravity.CENTER);
		txtresult.setText(message);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width_bgr - 2 * width_bgr / 15, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult, lp2);

		Button cancel = new Button(activity);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(activity, width_bgr / 17));
		cancel.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_CLOSE"));
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(width_button, height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The bottom margin scales with the dialog height: 641*40/474 gives 54 px.
		lp_cancel.bottomMargin = height_bgr * 40 / 474;
		bgrResult.addView(cancel, lp_cancel);

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(test);
		// A transparent window background lets only the alert artwork show around the content.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams lp11 = dialog.getWindow().getAttributes();
		lp11.height = height_bgr;
		lp11.width = width_bgr;
		dialog.show();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Releases the drawables of the dialog's view tree however the dialog closes.
				Utils.unbindDrawables(test);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed before the callback runs, so the close handler sees no
				// open result dialog.
				dialog.dismiss();
				iWheelView.onclickCloseWheelView(showProfile);
			}
		});
	}

	public void onBtnCloseClick(View v, boolean showProfile) {
		iWheelView.onclickCloseWheelView(showProfile);
	}

	@Override
	public void onDestroyView() {
		// Unbinds drawables and clears both source lists, so a new view built later starts
		// initData with empty lists.
		super.onDestroyView();
		Utils.unbindDrawables(wheelView);
		Utils.unbindDrawables(main);
		Utils.unbindDrawables(mainView);
		if (itemArrayList1 != null) {
			itemArrayList1.clear();
			itemArrayList1 = null;
		}

		if (itemArrayList2 != null) {
			itemArrayList2.clear();
			itemArrayList2 = null;
		}

		if (itemArrayList2 != null) {
			itemArrayList2.clear();
			itemArrayList2 = null;
		}

		Log.i("destroy wheel...");
	}

	public void onBtnSpinClick(View v) {
		// Both guards must pass, and wheelDone is never reset, so only the first press in an
		// instance spins the wheel.
		if (isWheelDone == false && wheelDone == 0) {
			wheelDone++;
			// Disables touch so the user cannot drag the wheel during a spin and change its
			// result.
			wheelView.setTouchEnable(false);
			isWheelDone = true;
			// Arms the finish listener to award this spin's result exactly once.
			isAvailable = true;
			wheelView.setAngularVelocity();
			wheelView.setLastUpdateTime();
			wheelView.invalidate();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose: {
			// Close is ignored from a spin press until its result is handled. After that, the
			// dialog's close button and this one both work.
			if (isWheelDone == false) {
				onBtnCloseClick(v, true);
			}
			break;
		}
		case R.id.btnSpin: {
			onBtnSpinClick(v);
			break;
		}

		}
	}
}
