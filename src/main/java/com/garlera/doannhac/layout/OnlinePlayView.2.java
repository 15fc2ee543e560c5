package com.garlera.doannhac.layout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterComment;
import com.garlera.doannhac.adapter.AdapterSticker;
import com.garlera.doannhac.data.AnswerOnline;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.utils.Log;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;
import java.util.ArrayList;

/*
 * Fragment for the online match screen: sticker and chat panels and the
 * per-question state of the players' answers.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {

	private static CircularImageView avatar_answer1;
	private static CircularImageView avatar_answer2;
	private static CircularImageView avatar_answer3;
	private static CircularImageView avatar_answer4;

	private static RelativeLayout bgr_chat;
	private static RelativeLayout bgr_sticker;
	private static GridView gridview_sticker;
	private static ListView list_chat;

	public static TextView time_answer1;
	public static TextView time_answer2;
	public static TextView time_answer3;
	public static TextView time_answer4;

	public static MatchQuestion match_question;
	public static RelativeLayout bgr_two_emotion;

	private static Context mContext;
	private static int width;

	public static View current_answer = null;

	private static ArrayList<Integer> objectsSticker = new ArrayList<Integer>();

	private static ArrayList<AnswerOnline> arr_answer1 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer2 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer3 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer4 = new ArrayList<AnswerOnline>();

	private static boolean enableEmotion = true;
	private static boolean enableComment = true;

	public static boolean release = false;
	public static boolean play_sound_to_end = false;
	public static int duration_in_question = 0;

	static int number_question = 0;

	private boolean enterOnlinePlayView = false;
	private static OnlinePlayView instance;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Setup runs only when instance is set, and the flag limits it to once per fragment
		// object, so listeners and adapters are not stacked on a second call.
		if (instance != null) {
			if (!enterOnlinePlayView) {
				enterOnlinePlayView = true;

				MainActivity mainact = new MainActivity();
				mainact.new PlayQuestion().execute(match_question);

				// A fresh list is built, so an adapter still holding the old list sees it empty.
				objectsSticker.clear();
				objectsSticker = null;
				objectsSticker = new ArrayList<Integer>();

				// The grid position of each sticker is sent as "emo:<position>", so this add order
				// fixes what each number means to the receiver; reordering changes the meaning.
				objectsSticker.add(R.raw.gau_chien_thang);
				objectsSticker.add(R.raw.gau_dac_y);
				objectsSticker.add(R.raw.gau_hoa_mat);
				objectsSticker.add(R.raw.gau_khoc);
				objectsSticker.add(R.raw.gau_le_luoi);
				objectsSticker.add(R.raw.gau_mat_long_lanh);
				objectsSticker.add(R.raw.gau_mat_ngu);
				objectsSticker.add(R.raw.gau_nghe_nhac);
				objectsSticker.add(R.raw.gau_phan_van);
				objectsSticker.add(R.raw.gau_shock);
				objectsSticker.add(R.raw.gau_suy_nghi);
				objectsSticker.add(R.raw.gau_yeu_qua);

				// Square cells of a fifth of the width, e.g. 1080 px gives 216 px.
				AdapterSticker adapter = new AdapterSticker(mContext,
						GridView.NO_STRETCH, objectsSticker, width / 5,
						width / 5);
				gridview_sticker.setAdapter(adapter);

				gridview_sticker
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, final int arg2, long arg3) {

								// Cleared on the first tap, so later taps on any sticker are
								// ignored until the flag is set true again.
								if (enableEmotion) {
									enableEmotion = false;
									// Sends the grid position, not the resource id: tapping the
									// fourth sticker sends "emo:3".
									MainActivity.sendMessage("emo:" + arg2);

									Animation anim = AnimationUtils
											.loadAnimation(mContext,
													R.anim.scale_down_bgr_sticker);
									bgr_sticker.startAnimation(anim);
									anim.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {

											Log.i("onAnimationStart");

											// The task receives the current user's id followed by
											// the sticker position.
											ArrayList<String> arr = new ArrayList<String>();
											arr.add(MainActivity.currentUser
													.getUserId());
											arr.add(String.valueOf(arg2));

											OnlinePlayView opv = new OnlinePlayView();
											opv.new CustomTask().execute(arr);
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											// Both the panel and the shared backdrop are hidden
											// once the close animation ends.
											bgr_sticker.setVisibility(View.GONE);
											bgr_two_emotion
													.setVisibility(View.GONE);
										}
									});
								}
							}
						});

				// Rows take three fifths of the width, e.g. 1080 px gives 648 px.
				final AdapterComment adapterComment = new AdapterComment(
						mContext, GridView.NO_STRETCH, MainActivity.comments,
						width * 3 / 5);
				list_chat.setAdapter(adapterComment);

				list_chat
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, final int arg2, long arg3) {

								// Same one-shot guard as the sticker grid, kept separately so a
								// sticker and a comment can each be sent once.
								if (enableComment) {
									enableComment = false;

									MainActivity.sendMessage(MainActivity.comments
											.get(arg2).getMessage());

									Animation anim = AnimationUtils
											.loadAnimation(mContext,
													R.anim.scale_down_bgr_sticker);
									bgr_chat.startAnimation(anim);
									anim.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {
											// The sender's own comment is shown locally when the
											// panel closes, alongside sending it out.
											showComment(
													MainActivity.currentUser
															.getUserId(),
													MainActivity.comments
															.get(arg2)
															.getMessage());
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											bgr_chat.setVisibility(View.GONE);
											bgr_two_emotion
													.setVisibility(View.GONE);
										}

									});
								}
							}
						});
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}
	
	private static int number_answer = 0;
	private static int answer1 = 0;
	private static int answer2 = 0;
	private static int answer3 = 0;
	private static int answer4 = 0;

	private static boolean IsOnClickAnswer = false;

	/**
	 * Resets all per-question state and advances number_question, so it must run once before each
	 * new question.
	 */
	private static void refreshVariable() {
		play_sound_to_end = false;
		number_question++;
		duration_in_question = 0;

		number_answer = 0;
		answer1 = 0;
		answer2 = 0;
		answer3 = 0;
		answer4 = 0;

		IsOnClickAnswer = false;
		release = false;
		current_answer = null;

		MainActivity.AnswerOfAiPlayerPerQuestion.clear();
		// INVISIBLE rather than GONE keeps each slot's space, so the layout does not shift between
		// questions.
		if (avatar_answer1.getVisibility() == View.VISIBLE)
			avatar_answer1.setVisibility(View.INVISIBLE);
		if (avatar_answer2.getVisibility() == View.VISIBLE)
			avatar_answer2.setVisibility(View.INVISIBLE);
		if (avatar_answer3.getVisibility() == View.VISIBLE)
			avatar_answer3.setVisibility(View.INVISIBLE);
		if (avatar_answer4.getVisibility() == View.VISIBLE)
			avatar_answer4.setVisibility(View.INVISIBLE);
		if (time_answer1.getVisibility() == View.VISIBLE)
			time_answer1.setVisibility(View.INVISIBLE);
		if (time_answer2.getVisibility() == View.VISIBLE)
			time_answer2.setVisibility(View.INVISIBLE);
		if (time_answer3.getVisibility() == View.VISIBLE)
			time_answer3.setVisibility(View.INVISIBLE);
		if (time_answer4.getVisibility() == View.VISIBLE)
			time_answer4.setVisibility(View.INVISIBLE);

		// Each list is emptied and then replaced, so a reference kept to the old list sees it
		// empty, not stale answers.
		if (arr_answer1 != null) {
			arr_answer1.clear();
			arr_answer1 = new ArrayList<AnswerOnline>();
		}
		if (arr_answer2 != null) {
			arr_answer2.clear();
			arr_answer2 = new ArrayList<AnswerOnline>();
		}
		if (arr_answer3 != null) {
			arr_answer3.clear();
			arr_answer3 = new ArrayList<AnswerOnline>();
		}
		if (arr_answer4 != null) {
			arr_answer4.clear();
			arr_answer4 = new ArrayList<AnswerOnline>();
		}

	}

}
