/*
 * Builds and shows an end-of-round results screen as a support Fragment. newInstance stores the
 * listener, a copy of the per-question results, the elapsed time and the category in static
 * fields. onCreateView then inflates a layout, has initUI build the header, score panel, detail
 * list and bottom button bar in code, and fills in the score. In endless mode it also compares
 * this round's correct count and time with the values stored in MainActivity's preferences, saves
 * a new record and reports it through IResultView. On API 11 and higher the detail list adapter
 * and the finishing sound are attached when the enter animation ends; onClick handles replay, back
 * and sharing a screenshot, and onDestroy unbinds drawables and clears the static weak references.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterResult;
import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Result;
import com.garlera.doannhac.interfaces.IResultView;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The fragment is its own click listener, so the back, replay and share buttons built in initUI
 * all go to onClick, which tells them apart by the fixed ids below.
 */
public class ResultView extends Fragment implements OnClickListener {

	private Button btnBack, shareFB, replay;
	private Avatar avatar;
	private RelativeLayout bgr_result, main, bgr_detail_result;
	/**
	 * width and height are copied from Device in onCreateView; the other sizes are derived from
	 * them there and in initUI.
	 */
	private int width, height, width_btn, width_bgr_result, height_bgr_result,
			height_header;
	private ListView list_detail_result;
	/**
	 * Public static count of correct answers, reset and recounted by initUI each time the view is
	 * built.
	 */
	public static int true_answer_numbers = 0;
	private MediaPlayer mpFinish;
	/**
	 * Static state shared by newInstance, onCreateView, onClick and the animation listener; each
	 * newInstance call overwrites it, so it reflects only the most recently created fragment.
	 */
	private static IResultView iResultView;
	private static Context mContext;
	private static Category category;
	private static long total_time_endless_current;
	private static ResultView instance = null;
	/**
	 * Root of the inflated layout, kept static so the share action can draw it into a screenshot.
	 */
	public static ViewGroup view;
	/**
	 * Value shown right of the bonus label: coins in normal mode, the high score in endless mode,
	 * set at the end of onCreateView.
	 */
	TextView exp;
	/**
	 * Holds the results shown in the detail list and counted for the score.
	 */
	private static ArrayList<Result> arr_results = new ArrayList<Result>();
	/**
	 * Ids are set by hand because the views are created in code, and RelativeLayout rules such as
	 * BELOW and RIGHT_OF refer to siblings by id; each id must be unique within this layout.
	 */
	private static final int ID_BUTTON_BACK = 900;
	private static final int ID_TXTRESULT = 901;

	private static final int ID_BUTTON_SHAREFB = 902;
	private static final int RL_HEADER_ID = 903;
	private static final int ID_TXT_BONUS = 904;
	private static final int ID_BGR_RESULT = 905;
	private static final int ID_BGR_DETAIL_RESULT = 906;
	private static final int ID_BGR_MORE = 907;
	private static final int ID_AVATAR = 911;
	private static final int ID_BUTTON_REPLAY = 910;

	/**
	 * Weak references to the built views, released by clearWRResultView when the fragment is
	 * destroyed.
	 */
	private static WeakReference<Avatar> wrAvatar;
	private static WeakReference<RelativeLayout> wrBgrHeader, wrBgrMore,
			wrBgrResult, wrMainResultView;
	private static WeakReference<ListView> wrListDetailResult;

	@Override
	public void onAttach(Activity activity) {
		// Only a MainActivity host is accepted; any other host makes attach fail with a
		// NullPointerException before super.onAttach runs.
		if (activity instanceof MainActivity) {
			mContext = activity;
		} else {
			throw new NullPointerException("mContext Result View null...........");
		}
		super.onAttach(activity);
	}

	/**
	 * Must be called before the fragment is shown, because onCreateView and onClick read the
	 * static fields set here.
	 */
	public static Fragment newInstance(final IResultView iresultview,
			final ArrayList<Result> arrresults,
			final long total_time_endless_current,
			final Category category1) {

		instance = new ResultView();

		iResultView = iresultview;
		arr_results.clear();
		// A new list is filled from the caller's, so later additions or removals on the caller's
		// list do not change what this screen shows.
		arr_results = new ArrayList<Result>();
		arr_results.addAll(arrresults);
		ResultView.total_time_endless_current = total_time_endless_current;
		category = category1;
		return instance;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		String avatar_url = "";
		// The view is built only once newInstance has set instance; otherwise the static view is
		// returned as it stands.
		if (instance != null) {
			width = Device.width;
			height = Device.height;
			// With width 720: width_btn 288, width_bgr_result 540, and height_bgr_result
			// 720*210=151200, /4=37800, /249=151 by integer division from left to right.
			width_btn = width * 2 / 5;
			width_bgr_result = width * 3 / 4;
			height_bgr_result = width * 210 / 4 / 249;

			view = (ViewGroup) inflater.inflate(R.layout.fragment_resultview,
					null);
			view.setDrawingCacheEnabled(true);
			main = (RelativeLayout) view.findViewById(R.id.result_view);

			wrMainResultView = new WeakReference<RelativeLayout>(main);
			main.setBackgroundResource(R.drawable.result_bgr);
			// initUI must run after main is found, since it adds children to it, and before avatar
			// and exp are used below, since it creates them.
			initUI();
			avatar_url = MainActivity.preferences.getString(
					"avatarurl_currentuser", "");
			
			
			final String level_url = MainActivity.preferences.getString(
					"level_currentuser", "");
			// The avatar background URL is the base from Constants followed by the stored level
			// string and ".png".
			final String bgr_avatar = Constants.url_bgr_avatar + level_url
					+ ".png";
			avatar.setUrlImageBgr(bgr_avatar);
			avatar.setUrlAvatar(avatar_url);
			
			avatar.setUrlBgrAvatar();
			avatar.setUrlAvatar();

			// Counts correct answers again; results true, false, true give 2, which normal mode
			// shows as "+20".
			int true_answer_numbers = 0;
			for (int i = 0; i < arr_results.size(); i++) {
				if (arr_results.get(i).getAnswer())
					true_answer_numbers++;
			}
			if (MainActivity.current_mode_offline == Constants.NORMAL_MODE) {
				int coin = true_answer_numbers * 10;
				exp.setText("+" + coin);
			} else if (MainActivity.current_mode_offline == Constants.ENDLESS_MODE) {
				// Endless-mode records are kept per user, with the user id appended to each
				// preference key.
				final String userid = MainActivity.preferences.getString(
						"userid_currentuser", "");
				int hight_score = MainActivity.preferences.getInt(
						"high_score_endlessmode_currentuser_" + userid, 0);
				final long total_time_endless = MainActivity.preferences
						.getLong("total_time_endless_mode_currentuser_"
								+ userid, 0);
				Log.i("total_time_endless_current: "
						+ ResultView.total_time_endless_current);

				// A higher score is a new record: score and time are both saved and committed
				// before the listener is told, with the flag "True".
				if (hight_score < true_answer_numbers) {
					hight_score = true_answer_numbers;
					MainActivity.editor
							.putInt("high_score_endlessmode_currentuser_"
									+ userid, hight_score);
					MainActivity.editor
							.putLong(
									"total_time_endless_mode_currentuser_"
											+ userid,
									ResultView.total_time_endless_current);

					MainActivity.editor.commit();

					iResultView.updateEndlessModeAfterFinish(userid,
							hight_score,
							ResultView.total_time_endless_current, "True");

				} else if (hight_score == true_answer_numbers) {
					// Same score in less time also counts as a new record
					if (total_time_endless > ResultView.total_time_endless_current) {
						// On a tie only the shorter time is saved; the stored score stays as it
						// is.
						MainActivity.editor
								.putLong(
										"total_time_endless_mode_currentuser_"
												+ userid,
										ResultView.total_time_endless_current);
						MainActivity.editor.commit();

						iResultView.updateEndlessModeAfterFinish(userid,
								hight_score,
								ResultView.total_time_endless_current, "True");

					}
				}
				// Shows the high score after any update, not this round's count; a stored 12 and a
				// round of 9 still shows 12.
				exp.setText("" + hight_score);
			}
		}
		return view;
	}

	
	@Override
	public Animation onCreateAnimation(final int transit, final boolean enter/*
																			 * Open
																			 * will
																			 * be
																			 * true
																			 * ,
																			 * Close
																			 * will
																			 * be
																			 * false
																			 */,
			final int nextAnim) {

		// Below API 11 the animation from super is returned unchanged and no listener is added, so
		// the detail list and sound are not set up by this method there.
		Animation animation = super.onCreateAnimation(transit, enter,
				nextAnim);
		if (Build.VERSION.SDK_INT < 11) {
			// Do nothing
		} else {
			// When super supplies no animation, the resource given by nextAnim is loaded so the
			// transition still runs.
			if (animation == null && nextAnim != 0) {
				animation = AnimationUtils.loadAnimation(
						getActivity(), nextAnim);
			}

			if (animation != null) {
				try {
					// A hardware layer is used while the animation runs; the try block covers a
					// null getView().
					getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(final Animation animation) {

					}

					@Override
					public void onAnimationRepeat(final Animation animation) {

					}

					@Override
					public void onAnimationEnd(final Animation animation) {
						try {
							// The layer is removed once the animation ends, whether entering or
							// leaving.
							getView().setLayerType(View.LAYER_TYPE_NONE, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only an entering transition fills the list; the adapter is cleared
						// first, then a new one is built with row height height/8 (160 for a
						// height of 1280) and the end-of-round sound plays.
						if (instance != null && enter) {
							list_detail_result.setAdapter(null);

							final AdapterResult adapter = new AdapterResult(
									mContext, 0, arr_results, width, height / 8);
							list_detail_result.setAdapter(adapter);
							playSoundFinishMatch(R.raw.end_round, mContext);
						}
					}
				});
			}
		}
		return animation;
	}

	/**
	 * Builds every view in code and needs width, height, mContext and main to be set first; views
	 * that are referred to by id in later rules are given their ids before those rules are
	 * created.
	 */
	private void initUI() {
		true_answer_numbers = 0;
		for (int i = 0; i < arr_results.size(); i++) {
			if (arr_results.get(i).getAnswer())
				true_answer_numbers++;
		}

		// The header is a tenth of the screen height; with height 1280 it is 128 and the back
		// button is 128*3/5 = 76 pixels square.
		height_header = height / 10;
		RelativeLayout rlHeader_musiccategory = new RelativeLayout(mContext);
		wrBgrHeader = new WeakReference<RelativeLayout>(
				rlHeader_musiccategory);
		rlHeader_musiccategory.setId(RL_HEADER_ID);
		final RelativeLayout.LayoutParams lpRlHeader = new RelativeLayout.LayoutParams(
				width, height_header);
		rlHeader_musiccategory.setLayoutParams(lpRlHeader);
		main.addView(rlHeader_musiccategory);

		btnBack = new Button(mContext);
		btnBack.bringToFront();

		btnBack.setId(ID_BUTTON_BACK);
		btnBack.setBackgroundResource(R.drawable.selected_back_btn);
		btnBack.setOnClickListener(this);
		final RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(
				height_header * 3 / 5, height_header * 3 / 5);
		lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setLayoutParams(lpBtnBack);
		rlHeader_musiccategory.addView(btnBack);

		final TextView tvTitle = new TextView(mContext);
		tvTitle.bringToFront();
		tvTitle.setTextSize(Utils.pixelsToSp(mContext, height / 26));
		tvTitle.setTypeface(null, Typeface.BOLD);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setText(LanguageManager.getInstance()
				.getValue("_T_TITLE_RESULT"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setSingleLine(true);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		final RelativeLayout.LayoutParams lpTvTitle = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpTvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		lpTvTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitle.setLayoutParams(lpTvTitle);
		rlHeader_musiccategory.addView(tvTitle);

		bgr_result = new RelativeLayout(mContext);
		wrBgrResult = new WeakReference<RelativeLayout>(bgr_result);
		bgr_result.setId(ID_BGR_RESULT);
		bgr_result.setBackgroundResource(R.drawable.bgr_result);
		// Alpha 90 of 255 lets the background image show through the score panel.
		bgr_result.getBackground().setAlpha(90);

		final RelativeLayout.LayoutParams lpBtnBack1 = new RelativeLayout.LayoutParams(
				width_bgr_result, height_bgr_result);
		lpBtnBack1.addRule(RelativeLayout.BELOW, RL_HEADER_ID);
		lpBtnBack1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_result.setLayoutParams(lpBtnBack1);
		main.addView(bgr_result);

		// The avatar is a square whose side equals the score panel height, left-aligned with a
		// margin of width/40.
		avatar = new Avatar(mContext, height_bgr_result, height_bgr_result);
		avatar.setId(ID_AVATAR);
		wrAvatar = new WeakReference<Avatar>(avatar);
		final RelativeLayout.LayoutParams lp_picture = new RelativeLayout.LayoutParams(
				height_bgr_result, height_bgr_result);
		lp_picture.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_picture.leftMargin = width / 40;
		bgr_result.addView(avatar, lp_picture);

		final TextView txtresult = new TextView(mContext);
		txtresult.setId(ID_TXTRESULT);
		txtresult.setTextSize(DisplayUtils.pixelsToDp(Device.width / 20));
		txtresult.setTextColor(Color.WHITE);
		if (MainActivity.current_mode_offline == Constants.NORMAL_MODE) {
			txtresult.setText(LanguageManager.getInstance().getValue(
					"_T_MESSAGE_RESULT")
					+ " ");
		} else if (MainActivity.current_mode_offline == Constants.ENDLESS_MODE) {
			txtresult.setText(LanguageManager.getInstance().getValue(
					"_T_TITLE_POINT_ENDLESS_RESULT")
					+ " ");
		}
		txtresult.setTypeface(null, Typeface.BOLD);
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		lp.leftMargin = width_bgr_result / 20;
		lp.topMargin = height_bgr_result / 6;
		bgr_result.addView(txtresult, lp);

		final TextView result = new TextView(mContext);
		// Normal mode shows correct over total, such as "7/10"; endless mode shows only the
		// correct count.
		if (MainActivity.current_mode_offline == Constants.NORMAL_MODE) {
			result.setText("" + true_answer_numbers + "/" + arr_results.size());

		} else if (MainActivity.current_mode_offline == Constants.ENDLESS_MODE) {
			result.setText("" + true_answer_numbers);
		}

		result.setTextSize(DisplayUtils.pixelsToDp(Device.width / 20));
		result.setTextColor(Color.rgb(253, 200, 0));
		result.setTypeface(null, Typeface.BOLD);

		final RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.topMargin = height_bgr_result / 6;
		lp1.addRule(RelativeLayout.RIGHT_OF, ID_TXTRESULT);

		bgr_result.addView(result, lp1);

		final TextView txtBonus = new TextView(mContext);
		txtBonus.setId(ID_TXT_BONUS);
		txtBonus.setTextSize(DisplayUtils.pixelsToDp(Device.width / 20));
		txtBonus.setTextColor(Color.WHITE);

		if (MainActivity.current_mode_offline == Constants.NORMAL_MODE) {
			txtBonus.setText(LanguageManager.getInstance().getValue(
					"_T_TITLE_BONUS"));
		} else if (MainActivity.current_mode_offline == Constants.ENDLESS_MODE) {
			txtBonus.setText(LanguageManager.getInstance().getValue(
					"_T_TITLE_HIGH_SCORE_ENDLESS_RESULT"));
		}
		txtBonus.setTypeface(null, Typeface.BOLD);
		final RelativeLayout.LayoutParams lp_txtBonus = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_txtBonus.leftMargin = width_bgr_result / 20;
		lp_txtBonus.topMargin = width_bgr_result / 40;
		lp_txtBonus.addRule(RelativeLayout.BELOW, ID_TXTRESULT);
		lp_txtBonus.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		bgr_result.addView(txtBonus, lp_txtBonus);

		// exp sits right of the bonus label and below the result label, on the same line as the
		// bonus label.
		exp = new TextView(mContext);
		exp.setTextSize(DisplayUtils.pixelsToDp(Device.width / 20));
		exp.setTextColor(Color.rgb(253, 200, 0));
		exp.setTypeface(null, Typeface.BOLD);

		final RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, height / 20);
		lp2.addRule(RelativeLayout.RIGHT_OF, ID_TXT_BONUS);
		lp2.topMargin = width_bgr_result / 40;
		lp2.addRule(RelativeLayout.BELOW, ID_TXTRESULT);
		bgr_result.addView(exp, lp2);

		bgr_detail_result = new RelativeLayout(mContext);
		bgr_detail_result.setId(ID_BGR_DETAIL_RESULT);
		bgr_detail_result.setBackgroundResource(R.drawable.bgr_result);
		bgr_detail_result.getBackground().setAlpha(90);

		// The detail panel takes the height left after the header, the score panel, the ad area
		// and half a score panel; with height 1280, header 128, panel 151 and ad height 100 it is
		// 1280-128-151-100-75 = 826, placed 151/4 = 37 below the score panel.
		final RelativeLayout.LayoutParams lp_bgr_result = new RelativeLayout.LayoutParams(
				width * 9 / 10, height - height_header - height_bgr_result
						- Device.ads_height - height_bgr_result * 2 / 4);
		lp_bgr_result.addRule(RelativeLayout.BELOW, bgr_result.getId());
		lp_bgr_result.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_result.topMargin = height_bgr_result / 4;
		bgr_detail_result.setLayoutParams(lp_bgr_result);
		main.addView(bgr_detail_result);

		list_detail_result = new ListView(mContext);
		wrListDetailResult = new WeakReference<ListView>(list_detail_result);
		list_detail_result
				.setSelector(getResources().getDrawable(R.drawable.transparency));
		final Drawable dr = mContext.getResources().getDrawable(
				R.drawable.divider_detail_result);

		list_detail_result.setDivider(dr);
		list_detail_result.setDividerHeight(1);
		list_detail_result.setFooterDividersEnabled(false);

		final RelativeLayout.LayoutParams lpListView = new RelativeLayout.LayoutParams(
				width * 9 / 10 * 12 / 13, LayoutParams.WRAP_CONTENT);
		lpListView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		list_detail_result.setLayoutParams(lpListView);
		bgr_detail_result.addView(list_detail_result);

		// Bottom bar with a semi-transparent black background, one header high and pinned to the
		// bottom of main, holding the replay and share buttons.
		final RelativeLayout bgr_more = new RelativeLayout(mContext);
		wrBgrMore = new WeakReference<RelativeLayout>(bgr_more);
		bgr_more.setId(ID_BGR_MORE);
		bgr_more.setBackgroundColor(Color.BLACK);
		bgr_more.getBackground().setAlpha(150);
		final RelativeLayout.LayoutParams lp_bgr_more = new RelativeLayout.LayoutParams(
				width, height_header);
		lp_bgr_more.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bgr_more.setLayoutParams(lp_bgr_more);
		main.addView(bgr_more);

		// Each button gets half of four fifths of the width: (720-144)/2 = 288, with a width/20 =
		// 36 margin at its outer edge.
		final int width_btn = (width - width / 5) / 2;

		replay = new Button(mContext);
		replay.bringToFront();
		replay.setId(ID_BUTTON_REPLAY);
		replay.setBackgroundResource(R.drawable.selected_button_login);
		replay.setOnClickListener(this);
		replay.setText(LanguageManager.getInstance().getValue("_T_TITLE_CHOI_TIEP"));
		replay.setTextColor(Color.WHITE);
		replay.setTypeface(null, Typeface.BOLD);
		replay.setTextSize(Utils.pixelsToSp(mContext, width / 18));
		replay.setGravity(Gravity.CENTER);
		final RelativeLayout.LayoutParams lp_replay = new RelativeLayout.LayoutParams(
				width_btn, height_header * 4 / 5);
		lp_replay.leftMargin = width / 20;
		lp_replay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_replay.addRule(RelativeLayout.CENTER_VERTICAL);
		replay.setLayoutParams(lp_replay);
		bgr_more.addView(replay);

		shareFB = new Button(mContext);
		shareFB.bringToFront();
		shareFB.setId(ID_BUTTON_SHAREFB);
		shareFB.setBackgroundResource(R.drawable.selected_button_sharefb);
		shareFB.setOnClickListener(this);
		shareFB.setText(LanguageManager.getInstance().getValue("_T_TITLE_CHIA_SE"));
		shareFB.setTextColor(Color.WHITE);
		shareFB.setTypeface(null, Typeface.BOLD);
		shareFB.setTextSize(Utils.pixelsToSp(mContext, width / 18));
		shareFB.setGravity(Gravity.CENTER);
		final Drawable icon = mContext.getResources().getDrawable(
				R.drawable.fb_icon);
		// getDrawable on the ScaleDrawable returns the wrapped icon; setBounds is needed because
		// setCompoundDrawables draws using the bounds already on the drawable.
		final Drawable drawable = new ScaleDrawable(icon, 0, width / 12,
				width / 12).getDrawable();
		drawable.setBounds(0, 0, width / 12, width / 12);
		shareFB.setCompoundDrawables(drawable, null, null, null);
		final RelativeLayout.LayoutParams lp_shareFB = new RelativeLayout.LayoutParams(
				width_btn, height_header * 4 / 5);
		lp_shareFB.rightMargin = width / 20;
		lp_shareFB.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_shareFB.addRule(RelativeLayout.CENTER_VERTICAL);
		shareFB.setLayoutParams(lp_shareFB);
		bgr_more.addView(shareFB);
	}

	/**
	 * Releases any earlier player first, so at most one finish sound is held at a time.
	 */
	private void playSoundFinishMatch(final int sound, final Context context) {
		try {
			if (mpFinish != null) {
				mpFinish.release();
				mpFinish = null;
			}
			// MediaPlayer.create returns a prepared player or null; a null, or any other failure
			// here, ends in the empty catch and no sound plays.
			mpFinish = MediaPlayer.create(context, sound);
			mpFinish.setVolume(0.5f, 0.5f);
			mpFinish.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(final MediaPlayer mp) {
					mp.start();
				}
			});

			mpFinish.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(final MediaPlayer mp) {
					// The player stops and releases itself when playback completes.
					mp.stop();
					mp.release();
				}
			});
		} catch (Exception e1) {
		}
	}

	/**
	 * Unbinds drawables from the built views, detaches the root's children and drops every view
	 * and context reference, including the static ones, before clearing the weak references.
	 */
	@Override
	public void onDestroy() {

		Utils.unbindDrawablesAView(btnBack);
		Utils.unbindDrawablesAView(shareFB);
		Utils.unbindDrawablesAView(replay);
		Utils.unbindDrawablesAView(bgr_result);
		Utils.unbindDrawablesAView(bgr_detail_result);
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);
		if (view != null)
			view.removeAllViews();
		view = null;
		mContext = null;
		main = bgr_result = bgr_detail_result = null;
		btnBack = shareFB = replay = null;
		avatar = null;
		list_detail_result = null;
		exp = null;

		clearWRResultView();
		super.onDestroy();

	}

	@Override
	public void onClick(final View v) {

		// The button sound plays on every click, even when the action below is skipped.
		Utils.playSoundButton(R.raw.button_3, mContext);

		switch (v.getId()) {
		case ID_BUTTON_REPLAY: {
			// While MainActivity.backResultView is true, replay, back and share do nothing.
			if (!MainActivity.backResultView) {
				if (MainActivity.current_mode_offline == Constants.NORMAL_MODE) {
					iResultView.onClickRePlayNormalMode(category);
				} else if (MainActivity.current_mode_offline == Constants.ENDLESS_MODE) {
					iResultView.onClickReplayEndlessMode();
				}
			}

		}
			break;
		case ID_BUTTON_BACK: {


			if (!MainActivity.backResultView) {
				// The flag is set before the listener is called, so a second tap on back does not
				// call it twice.
				MainActivity.backResultView = true;
				iResultView.onClickBackResultView();
			}

		}
			break;
		case ID_BUTTON_SHAREFB: {

			// Save a screenshot of the result view and share it
			if (!MainActivity.backResultView) {

				if (avatar != null)
					avatar.getAvatar().setDrawingCacheEnabled(true);

				// The screenshot goes to a fixed file under the external storage directory; any
				// earlier file is deleted, so each share overwrites the last one.
				final File pictureFileDir = new File(
						Environment.getExternalStorageDirectory() + "/myPicture");
				if (!pictureFileDir.exists()) {
					pictureFileDir.mkdir();
				}
				final String fileName = "screen_shot.jpg";
				final File picFile = new File(pictureFileDir + "/" + fileName);

				if (picFile.exists()) {
					picFile.delete();
				}

				// The whole root view is drawn into an ARGB_4444 bitmap of its current size.
				final Bitmap b = Bitmap.createBitmap(view.getWidth(),
						view.getHeight(), Bitmap.Config.ARGB_4444);
				final Canvas c = new Canvas(b);
				view.draw(c);

				// JPEG at quality 90; if writing fails the stack trace is printed and the method
				// returns without sharing and without turning off the avatar's drawing cache.
				try {

					final FileOutputStream fos = new FileOutputStream(picFile);
					if (fos != null) {
						b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				if (avatar != null) {
					avatar.getAvatar().setDrawingCacheEnabled(false);
					avatar.getAvatar().destroyDrawingCache();
				}

				// Sends the file URI in EXTRA_STREAM through a system chooser, with request code
				// 1.
				final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/JPEG");

				final Uri uri = Uri.fromFile(picFile);
				sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

				startActivityForResult(
						Intent.createChooser(
								sharingIntent,
								LanguageManager.getInstance().getValue(
										"_T_TITLE_SHARE_IMAGE")), 1);
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * Decodes in two passes: the first with inJustDecodeBounds reads only the image size, the
	 * second decodes scaled down by the sample size worked out from it.
	 */
	public static Bitmap decodeBitmapWithGiveSizeFromFile(final String pathName,
			final int reqWidth, final int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Doubles the sample size while both halved dimensions still exceed the request; for 2000x1500
	 * and 500x500, halves are 1000x750, 1000>500 and 750>500 give 2, then 500>500 fails, so 2 is
	 * returned and the image decodes to 1000x750. Images no larger than requested return 1.
	 */
	public static int calculateInSampleSize(
			final BitmapFactory.Options options, final int reqWidth,
			final int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;

		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Clears each static weak reference and sets it to null, skipping any already null, so calling
	 * it twice is harmless.
	 */
	public static void clearWRResultView() {
		
		if (wrAvatar != null) {
			wrAvatar.clear();
			wrAvatar = null;
		}
		if (wrBgrHeader != null) {
			wrBgrHeader.clear();
			wrBgrHeader = null;
		}
		if (wrBgrMore != null) {
			wrBgrMore.clear();
			wrBgrMore = null;
		}
		if (wrBgrResult != null) {
			wrBgrResult.clear();
			wrBgrResult = null;
		}
		if (wrListDetailResult != null) {
			wrListDetailResult.clear();
			wrListDetailResult = null;
		}
		if (wrMainResultView != null) {
			wrMainResultView.clear();
			wrMainResultView = null;
		}
	}
}
