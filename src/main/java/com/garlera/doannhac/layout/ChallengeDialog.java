/*
 * Builds and immediately shows a dialog in which the player picks how many points to wager when
 * challenging a friend. The wager limit is the smallest of the current user's points, the friend's
 * points (0 when missing or unreadable) and 1000. A seek bar and a numeric text box both edit the
 * wager and keep each other in step, and the box is moved to sit over the thumb. A typed number
 * above the limit shows a red warning and dims the challenge button, which does nothing until the
 * number is back in range. Confirming dismisses the dialog and passes the friend and the typed
 * text to MainActivity.sendChallenge; any dismissal unbinds the views and clears the dialog
 * reference.
 */
package com.garlera.doannhac.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Constructing an instance shows the dialog at once. Every view goes under the dialog's own root
 * layout, so this layout itself never receives children.
 */
public class ChallengeDialog extends RelativeLayout{
	/**
	 * View ids used only as anchors for RelativeLayout rules such as LEFT_OF, BELOW and ABOVE
	 * inside this dialog, so they must stay distinct and nonzero.
	 */
	private static final int ID_DIEMCUOC = 3;
	private static final int ID_CUOC_MIN = 5;
	private static final int ID_CUOC_MAX = 6;
	private static final int ID_SEEKBAR = 4;
	private static final int ID_MESSAGE_CUOC_DIEM = 2;
	private static final int ID_DIALOG_CUOC_DIEM = 1;
	private static final int ID_MESSAGE = 7;
	private Context mContext;
	/**
	 * Opponent of the challenge; its point value can lower the wager limit, and it is handed to
	 * sendChallenge on confirm.
	 */
	private Friend friend;
	/**
	 * Set to null by the dismiss listener, so any code that uses it after dismissal must check for
	 * null first.
	 */
	private Dialog dialog_cuoc_diem;
	/**
	 * Editable wager box, shared by the seek bar listener, the text watcher and the confirm
	 * button.
	 */
	private AutoCompleteTextView value;

	public ChallengeDialog(Context context, Friend fri) {
		super(context);
		mContext = context;
		friend = fri;
		// The whole dialog is built and shown here, so Device.width and MainActivity.currentUser
		// must already be set before construction.
		initUI();
	}

	private void initUI() {
		// Sizes follow from the screen width: with Device.width 1080, width_bgr is 972 and
		// height_bgr is 972*300/356 = 819.
		int width_bgr = Device.width * 9 / 10;
		int height_bgr = width_bgr * 300 / 356;
		// Integer steps from left to right: with height_bgr 819, 819*17100/474 = 29546, then /80
		// gives a button width of 369; the height is 819*95/474 = 164.
		int width_button = height_bgr * 17100 / 474 / 80;
		int height_button = height_bgr * 95 / 474;
		final RelativeLayout test = new RelativeLayout(mContext);
		test.setId(ID_DIALOG_CUOC_DIEM);
		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(R.drawable.alert_thachdau);
		LayoutParams lp = new LayoutParams(width_bgr, height_bgr);
		test.addView(bgrResult, lp);

		TextView titleCat = new TextView(mContext);
		titleCat.setId(ID_MESSAGE_CUOC_DIEM);
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 14));
		titleCat.setTextColor(Color.rgb(255, 204, 0));
		titleCat.setText(LanguageManager.getInstance().getValue("_T_TITLE_DAT_CUOC_DIEM"));
		titleCat.setTypeface(null, Typeface.BOLD);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = height_bgr / 10;
		bgrResult.addView(titleCat, lp1);

		// Example: user 2500 points, friend 640 gives [2500, 640, 1000], so minScore is 640. The
		// seek bar then runs 0..640 and starts at 320.
		final ArrayList<Float> list_score = new ArrayList<Float>();
		list_score.add(Float.parseFloat(MainActivity.currentUser.getPoint()));
		try {
			// A missing point value, the text "null" or an empty string counts as 0, and so does a
			// parse failure in the catch below. Either way the limit becomes 0.
			if (friend.getPoint() != null && !friend.getPoint().equals("null") && !friend.getPoint().equals("")) {
				list_score.add(Float.parseFloat(friend.getPoint()));
			} else
				list_score.add(Float.parseFloat("0"));
		} catch (Exception e) {
			e.printStackTrace();
			list_score.add(Float.parseFloat("0"));
		}

		list_score.add(Float.parseFloat("1000"));
		final float minScore = Collections.min(list_score);

		final SeekBar seekbar = new SeekBar(mContext);
		seekbar.setId(ID_SEEKBAR);
		// The limit is cut to an int for the seek bar range, and the starting point is half of it.
		seekbar.setMax((int) minScore);
		seekbar.setProgress((int) minScore / 2);
		LayoutParams lp_seekbar = new LayoutParams(width_bgr * 5 / 7, LayoutParams.WRAP_CONTENT);
		lp_seekbar.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		bgrResult.addView(seekbar, lp_seekbar);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// The null check covers any progress change that arrives before the box is created
				// further down.
				if (value != null) {
					value.setText("" + arg1);
					LayoutParams lp = (LayoutParams) value.getLayoutParams();
					int toogle = seekbar.getHeight() / 2;
					// Centers the box over the thumb: half the side gap, plus the thumb radius,
					// plus the progress share of the remaining track, minus half the box width.
					// With width_bgr 972, toogle 30, minScore 1000 and progress 500, this gives
					// 121 + 30 + 669*500/1000 (334) - 81 = 404.
					int leftmargin = width_bgr / 4 / 2 + toogle + (width_bgr * 3 / 4 - toogle * 2) * arg1 / (int) minScore - width_bgr / 6 / 2;
					lp.leftMargin = leftmargin;
					value.setLayoutParams(lp);
				}
			}
		});

		TextView cuoc_min = new TextView(mContext);
		cuoc_min.setId(ID_CUOC_MIN);
		cuoc_min.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 19));
		cuoc_min.setTextColor(Color.WHITE);
		cuoc_min.setText("0");
		cuoc_min.setGravity(Gravity.CENTER);
		cuoc_min.setTypeface(null, Typeface.BOLD);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp2.addRule(RelativeLayout.LEFT_OF, ID_SEEKBAR);
		bgrResult.addView(cuoc_min, lp2);

		TextView cuoc_max = new TextView(mContext);
		cuoc_max.setId(ID_CUOC_MAX);
		cuoc_max.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 19));
		cuoc_max.setTextColor(Color.WHITE);
		cuoc_max.setText(String.format("%.0f", minScore));
		cuoc_max.setGravity(Gravity.CENTER);
		cuoc_max.setTypeface(null, Typeface.BOLD);
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		lp3.addRule(RelativeLayout.RIGHT_OF, ID_SEEKBAR);
		bgrResult.addView(cuoc_max, lp3);

		final TextView message = new TextView(mContext);
		message.setVisibility(View.GONE);
		message.setId(ID_MESSAGE);
		message.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 24));
		message.setTextColor(Color.RED);
		message.setText(LanguageManager.getInstance().getValue("_T_TITLE_MESSAGE_KHONG_HOP_LE"));
		message.setGravity(Gravity.CENTER);
		LayoutParams lp4 = new LayoutParams(width_bgr / 4, LayoutParams.WRAP_CONTENT);
		lp4.topMargin = width_bgr / 18;
		lp4.addRule(RelativeLayout.BELOW, ID_MESSAGE_CUOC_DIEM);
		bgrResult.addView(message, lp4);

		value = new AutoCompleteTextView(mContext);
		value.setId(ID_DIEMCUOC);
		value.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		value.setInputType(InputType.TYPE_CLASS_NUMBER);
		value.setBackgroundResource(R.drawable.diemcuoc_bgr);
		value.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 18));
		value.setTextColor(Color.BLACK);
		value.setText(String.format("%.0f", minScore / 2));
		value.setPadding(0, 0, 0, 0);
		value.setGravity(Gravity.CENTER);
		value.setSingleLine(true);
		value.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams lp5 = new LayoutParams(width_bgr / 6, width_bgr / 6);
		// Same placement as the seek bar listener uses, computed for the starting value of half
		// the limit.
		int toogle = seekbar.getHeight() / 2;
		int offset = 0;
		// The guard leaves the offset at 0 when the limit is 0, instead of dividing by zero.
		if (minScore != 0) {
			offset = (int) (minScore / 2) * (width_bgr * 3 / 4 - toogle * 2) / (int) minScore;
		}
		int leftmargin = width_bgr / 4 / 2 + toogle + offset - width_bgr / 6 / 2;
		lp5.leftMargin = leftmargin;
		lp5.addRule(RelativeLayout.ABOVE, ID_SEEKBAR);
		bgrResult.addView(value, lp5);

		// Puts the cursor after the prefilled number so typing appends to it.
		value.setSelection(value.getText().length());
		value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Hides the keyboard on Done; returning false lets the default editor action
				// handling still run.
				if (actionId == EditorInfo.IME_ACTION_DONE)
					MainActivity.imm.hideSoftInputFromWindow(value.getWindowToken(), 0);
				return false;
			}
		});

		final Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_cancel_btn_to_play);
		cancel.setTextColor(Color.WHITE);
		cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 20));
		cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL_CHALLENGE"));
		LayoutParams lp_cancel = new LayoutParams(width_button, height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_cancel.bottomMargin = height_bgr * 60 / 474;
		lp_cancel.leftMargin = width_bgr / 11;
		bgrResult.addView(cancel, lp_cancel);

		final Button ok = new Button(mContext);
		ok.setBackgroundResource(R.drawable.selector_btn_to_play);
		ok.setTextColor(Color.WHITE);
		ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 20));
		ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CHALLENGE"));
		LayoutParams lp_ok = new LayoutParams(width_button, height_button);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_ok.bottomMargin = height_bgr * 60 / 474;
		lp_ok.rightMargin = width_bgr / 11;
		bgrResult.addView(ok, lp_ok);

		value.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					// Empty text is skipped, so clearing the box changes neither the warning nor
					// the seek bar.
					if (!s.toString().equals("")) {
						value.setSelection(value.getText().length());
						// Parsed as a double so that text longer than an int can hold still
						// compares against the limit and shows the warning.
						double diem = Double.parseDouble(s.toString());
						// A value within the limit moves the seek bar. Setting the same progress
						// the bar already has reports no change, so the two listeners do not keep
						// updating each other.
						if (diem <= minScore) {
							seekbar.setProgress((int) diem);
							// The warning is hidden and full opacity restored only when it is
							// currently shown.
							if (message.getVisibility() == View.VISIBLE) {
								message.setVisibility(View.GONE);
								ok.getBackground().setAlpha(255);
							}
						} else {
							// The warning is placed only on the change from hidden to shown. Later
							// out-of-range input leaves it where it is.
							if (message.getVisibility() == View.GONE) {
								message.setVisibility(View.VISIBLE);
								ok.getBackground().setAlpha(90);
								LayoutParams lp = new LayoutParams(width_bgr / 4, LayoutParams.WRAP_CONTENT);
								lp.topMargin = width_bgr / 18;
								lp.addRule(RelativeLayout.BELOW, ID_MESSAGE_CUOC_DIEM);
								// Puts the warning on the side away from the value box, using
								// the value box's current left margin.
								if (((LayoutParams) value.getLayoutParams()).leftMargin > (width_bgr / 2)) {
									lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
									lp.leftMargin = width_bgr / 15;
								} else {
									lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									lp.rightMargin = width_bgr / 15;
								}
								message.setLayoutParams(lp);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});

		// The dialog has no title and a transparent window background, so only the drawn
		// background image and its children appear.
		dialog_cuoc_diem = new Dialog(mContext);
		dialog_cuoc_diem.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog_cuoc_diem.setContentView(test);
		dialog_cuoc_diem.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Sizes the window to the background image computed above.
		WindowManager.LayoutParams lp11 = dialog_cuoc_diem.getWindow().getAttributes();
		lp11.height = height_bgr;
		lp11.width = width_bgr;
		dialog_cuoc_diem.show();

		dialog_cuoc_diem.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.i("unbind challenge dialog");
				// Restores full opacity on both button backgrounds before the view tree is
				// unbound.
				cancel.getBackground().setAlpha(255);
				ok.getBackground().setAlpha(255);
				Utils.unbindDrawables(test);
				// Clearing the reference is what dismissDialogChallenge relies on to skip a dialog
				// that is already gone.
				dialog_cuoc_diem = null;
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Utils.playSoundButton(R.raw.button_tab, mContext);
				dialog_cuoc_diem.dismiss();
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clicks do nothing while the out-of-range warning is visible. The dialog is
				// dismissed before the challenge is sent, and the raw text of the box is sent as
				// the wager.
				if (message.getVisibility() != View.VISIBLE) {
					Utils.playSoundButton(R.raw.button_tab, mContext);
					MainView.releaseSoundBgr();
					dialog_cuoc_diem.dismiss();
					MainActivity.sendChallenge(friend, value.getText().toString());
				}
			}
		});
	}

	/**
	 * Safe to call at any time, because it does nothing once the dismiss listener has cleared the
	 * reference or when the dialog is not showing.
	 */
	public void dismissDialogChallenge() {
		if (dialog_cuoc_diem != null) {
			if (dialog_cuoc_diem.isShowing()) {
				dialog_cuoc_diem.dismiss();
			}

		}
	}

}
