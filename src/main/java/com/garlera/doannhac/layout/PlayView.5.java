package com.garlera.doannhac.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Fragment that runs one game session: a 3-2-1 countdown, then questions in normal mode (mode_play
 * 0) or endless mode (mode_play 1). Most state is static, so it outlives a single fragment
 * instance; initVariable resets only part of it.
 */
public class PlayView extends Fragment implements View.OnClickListener {
	private static RelativeLayout bgr_answer_image6;
	private static RelativeLayout bgr_button_answer;
	public static Button button_hint;
	private static ImageView kim;
	private static int mode_play;
	public static TextView percent_download_mp3;
	public static CountDownTimer timer;
	private static ImageView true_image;
	public static ViewGroup view;
	private static Context mContext;
	private Button btn_quit;
	public static RelativeLayout prepare_rl_bottom, prepare_rl_bgr_top;
	private RelativeLayout bgr_circle, bgr_exp;
	private RelativeLayout bgr_allanswers, bgr_bottom, bgr_result, bgr_top;
	private TextView exp, nickname, hight_score;
	public ImageView img_bear_ga, img_bear_co_gang,
			img_bear_dinh_cao, rank, share_fb;
	static MediaPlayer myMediaPlayer;
	private Avatar avatar;
	private static boolean release = false;
	private static boolean play_sound_to_end = false;
	static ArrayList<com.garlera.doannhac.data.Result> arrResult = new ArrayList<com.garlera.doannhac.data.Result>();

	public static ArrayList<String> arr_answer_correct = new ArrayList<String>();
	public static ArrayList<String> arr_answer = new ArrayList<String>();
	public static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();

	public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
	private static ArrayList<Integer> arr_begin_pause = new ArrayList<Integer>();
	private static ArrayList<Integer> arr_finish_pause = new ArrayList<Integer>();
	static ArrayList<String> arr_correct_answer = new ArrayList<String>();
	public static ArrayList<Integer> arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();
	private static ArrayList<Integer> arr_number_word_in_correct_answer = new ArrayList<Integer>();

	static DownloadQuestionsForNormalMode downloadQuestionNormalMode;
	static DownloadQuestionForEndlessMode downloadQuestionEndlessMode;

	public static boolean enable_quit_game = false;
	public static ArrayList<Song> current_question_normalmode = new ArrayList<Song>();

	ArrayList<Song> all_question_endlessmode = new ArrayList<Song>();
	ArrayList<Song> current_block_question = new ArrayList<Song>();
	Song current_question_endlessmode = new Song();
	Song current_song_fillword_mode = new Song();
	int current_index_question_playing = 0;
	boolean isPlayingPreviousBlock = false;
	boolean finishDownloadBlock = false;
	int current_score_endlessmode = 0;
	int hight_score_current_user = 0;
	ArrayList<Answers> arr_answers_display = new ArrayList<Answers>();
	boolean onClickClose = false;
	ArrayList<Song> all_question_fill_word = new ArrayList<Song>();
	/**
	 * Starts at -1 because startFillWord increments before reading, so the first call plays index
	 * 0.
	 */
	int index_question_fill_word = -1;
	Song current_song_fillword = new Song();
	ArrayList<String> endlessQuestionIds = new ArrayList<String>();

	/**
	 * Views that were never inflated stay null and are skipped; clearWRPlayViewOffline runs after
	 * every unbind and before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		Utils.unbindDrawablesAView(btn_quit);
		if (img_bear_ga != null)
			Utils.unbindDrawablesAView(img_bear_ga);
		if (img_bear_co_gang != null)
			Utils.unbindDrawablesAView(img_bear_co_gang);
		if (img_bear_dinh_cao != null)
			Utils.unbindDrawablesAView(img_bear_dinh_cao);
		if (share_fb != null)
			Utils.unbindDrawablesAView(share_fb);
		if (rank != null)
			Utils.unbindDrawablesAView(rank);
		if (prepare_rl_bgr_top != null)
			Utils.unbindDrawablesAView(prepare_rl_bgr_top);
		if (prepare_rl_bottom != null)
			Utils.unbindDrawablesAView(prepare_rl_bottom);
		if (btn_quit != null)
			Utils.unbindDrawables(btn_quit);
		
		if (bgr_exp != null)
			Utils.unbindDrawables(bgr_exp);
		if (bgr_circle != null)
			Utils.unbindDrawables(bgr_circle);
		if (button_hint != null)
			Utils.unbindDrawablesAView(button_hint);
		if (bgr_circle != null)
			Utils.unbindDrawables(bgr_circle);
		if (kim != null)
			Utils.unbindDrawablesAView(kim);
		if (true_image != null)
			Utils.unbindDrawablesAView(true_image);

		if (bgr_top != null)
			Utils.unbindDrawablesAView(bgr_top);
		if (bgr_result != null)
			Utils.unbindDrawablesAView(bgr_result);
		if (bgr_allanswers != null)
			Utils.unbindDrawablesAView(bgr_allanswers);
		if (bgr_button_answer != null)
			Utils.unbindDrawablesAView(bgr_button_answer);
		if (bgr_answer_image6 != null)
			Utils.unbindDrawablesAView(bgr_answer_image6);
		if (bgr_bottom != null)
			Utils.unbindDrawablesAView(bgr_bottom);
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);
		clearWRPlayViewOffline();
		super.onDestroy();
	}

	String sdcardPathImage;
	/**
	 * initUI must run first, because every view used below is looked up there.
	 */
	public void startGame() {
		initUI();
		// set url avatar
		String avatar_url = MainActivity.preferences.getString(
				"avatarurl_currentuser", "");
		// ===check level
		String level_url = MainActivity.preferences.getString(
				"level_currentuser", "");

		final String bgr_avatar = Constants.url_bgr_avatar + level_url + ".png";
		avatar.setUrlImageBgr(bgr_avatar);
		avatar.setUrlAvatar(avatar_url);
		avatar.setUrlBgrAvatar();
		avatar.setUrlAvatar();

		String nickname_current_user = MainActivity.preferences.getString(
				"nickname_currentuser", "");
		if (!nickname_current_user.equals(""))
			nickname.setText(nickname_current_user);
		else
			nickname.setText(LanguageManager.getInstance().getValue(
					"_T_NICKNAME_YOU")); // set nickname

		String point_current_user = MainActivity.preferences.getString(
				"point_currentuser", "");
		// An empty stored point string counts as 0; any other non-numeric value makes parseInt
		// throw.
		int point = 0;
		if (!point_current_user.equals(""))
			point = Integer.parseInt(point_current_user);

		String userid = MainActivity.preferences.getString("userid_currentuser", "");
		
		// Coins are stored per user id, so switching accounts shows that account's own total.
		int coin_current_user = MainActivity.preferences.getInt("coin_currentuser_" + userid, 0);

		point = point + coin_current_user;
		exp.setText(Utils.formatDecimal(point));

		// A player left over from an earlier question is stopped and released before a new one is
		// created.
		if (myMediaPlayer != null) {
			try {
				if (myMediaPlayer.isPlaying())
					myMediaPlayer.stop();
				myMediaPlayer.release();
				myMediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Answers stay unclickable until a question has loaded and re-enables them.
		disableOnClickAllAnswers();

		if (mode_play == 0) { // normal mode
			answer_final.setVisibility(View.GONE);
		} else if (mode_play == 1) { // endless mode
			rl_hight_score.setVisibility(View.VISIBLE);
			rl_score_endless.setVisibility(View.VISIBLE);

			hight_score_current_user = MainActivity.preferences.getInt(
					"high_score_endlessmode_currentuser_" + userid, 0);
			hight_score.setText("" + hight_score_current_user);
		
			bgr_allanswers.setVisibility(View.GONE);
			answer_final.setVisibility(View.GONE);
			score.setVisibility(View.VISIBLE);
			score.setText(current_score_endlessmode + "");
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgr_button_answer.getLayoutParams();
			// Endless mode hides the answer panel, so the buttons move up; e.g. width 720 gives a
			// 36 px top margin.
			lp.topMargin = width / 20;
			bgr_button_answer.setLayoutParams(lp);
		}
		enable_quit_game = true;
	}

	private void normalMode() {
		// THREAD_POOL_EXECUTOR lets this download run in parallel with other AsyncTasks.
		downloadQuestionNormalMode = new DownloadQuestionsForNormalMode();
		downloadQuestionNormalMode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	int number_question;

	private void endlessMode() {
		// Questions from a previous endless run are dropped before the new download fills the
		// list.
		all_question_endlessmode.clear();
		downloadQuestionEndlessMode = new DownloadQuestionForEndlessMode();
		downloadQuestionEndlessMode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void updatePercentDownload(int index, float level) {
		// The cast truncates toward zero; e.g. index 3 with level 12.5 gives 37.
		final int percent = (int) (index * level);
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				String percent_string = percent
						+ "<small><font color='#ffffff'> %</font></small>";
				percent_download_mp3.setText(Html.fromHtml(percent_string));
			}
		});
	}

	/**
	 * Shows count, then count-1, down to 0, and starts the game when count drops below 0.
	 * countDown(tv, 3) shows 3, 2, 1, 0.
	 */
	private void countDown(final TextView tv, final int count) {
		if (count < 0) {
			percent_download_mp3.setText("0");
			startGame();
			if (mode_play == 0) {
				try {
					// With backPlayView set, the game screen is prepared but no question starts.
					if (!MainActivity.backPlayView) {
						// Types 0 to 2 share updateview; types 3 to 6 each have their own player,
						// and 0 means normal mode.
						if (current_question_normalmode.get(number_question)
								.getQuestionType() == 0
								|| current_question_normalmode.get(
										number_question).getQuestionType() == 1
								|| current_question_normalmode.get(
										number_question).getQuestionType() == 2) {
							updateview();
						} else if (current_question_normalmode.get(
								number_question).getQuestionType() == 3) {
							playSongFillWord(
									current_question_normalmode
											.get(number_question), 0);
						} else if (current_question_normalmode.get(
								number_question).getQuestionType() == 4) {
							playquestionFillWord4(
									current_question_normalmode
											.get(number_question), 0);
						} else if (current_question_normalmode.get(
								number_question).getQuestionType() == 5) {
							playquestionFillWord5(
									current_question_normalmode
											.get(number_question), 0);
						} else if (current_question_normalmode.get(
								number_question).getQuestionType() == 6) {
							playQuestionImage6(current_question_normalmode
									.get(number_question), 0);
						}
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (mode_play == 1) {
				checkPlay();
			}
		} else {
			tv.setText(count + "");
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.zoom_out);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Handler mHandler = new Handler();
					Runnable Enabler = new Runnable() {
						public void run() {
							countDown(tv, count - 1);
						}
					};
					// Each step waits 200 ms after its zoom animation ends before showing the next
					// number.
					mHandler.postDelayed(Enabler, 200);
				}
			});
			tv.startAnimation(animation);
			Utils.playSoundButton(R.raw.clock_3_2_1, mContext);
		}
	}

	/**
	 * Reads the whole body into memory, passes it through Utils.decryptXOR and writes the result
	 * to path + filename. Returns false on an exception, on cancel, or when the server reports no
	 * positive content length.
	 */
	public boolean downloadMp3(String url_mp3, String path, String filename) {
		InputStream input = null;
		OutputStream output = null;
		boolean checkdownloaded = false;
		try {
			URL url = new URL(url_mp3);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.connect();

			// input to read data
			input = new BufferedInputStream(connection.getInputStream());

			File folderImage = new File(path);
			if (!folderImage.exists())
				folderImage.mkdirs();

			// getContentLength is -1 when the length is unknown; such responses are never read.
			final int lenghtOfFile = connection.getContentLength();
			if (lenghtOfFile > 0) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				int total = 0;
				int count;

				while ((count = input.read(data)) != -1) {
					total += count;
					// The chunk that overshoots the declared length is discarded, so the buffer
					// never holds more than lenghtOfFile bytes.
					if (total > lenghtOfFile)
						break;
					buffer.write(data, 0, count);
					// Checked after every 1024-byte chunk, so a cancel stops the loop before the
					// rest is read.
					if (getCancelDownloadMp3())
						return false;
				}
				byte[] content = buffer.toByteArray();
				// The file on disk holds the transformed bytes, not the bytes as served.
				byte[] encrypt = Utils.decryptXOR(content);
				
				// A short or overlong body leaves no file on disk.
				if (total == lenghtOfFile) {
					output = new FileOutputStream(path + filename);
					output.write(encrypt, 0, encrypt.length);
					output.flush();
					output.close();
				}
				input.close();
				return true;
			}
		} catch (Exception e) {
			checkdownloaded = false;
			e.printStackTrace();
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return checkdownloaded;
	}

	/**
	 * Same flow as downloadMp3 but over HttpURLConnection and without the byte transform; it
	 * honours the same cancel flag.
	 */
	public boolean downloadImage(String url_download, String path,
			String fileName) {
		InputStream input = null;
		OutputStream output = null;
		boolean checkdownloaded = false;
		try {
			URL url = new URL(url_download);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.connect();

			File folderImage = new File(path);
			if (!folderImage.exists())
				folderImage.mkdirs();

			// input to read data
			input = new BufferedInputStream(connection.getInputStream());

			final int lenghtOfFile = connection.getContentLength();
			if (lenghtOfFile > 0) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				int total = 0;
				int count;

				while ((count = input.read(data)) != -1) {
					total += count;
					if (total > lenghtOfFile)
						break;
					buffer.write(data, 0, count);
					if (getCancelDownloadMp3())
						return false;
				}
				byte[] content = buffer.toByteArray();

				if (total == lenghtOfFile) {
					output = new FileOutputStream(path + fileName);
					output.write(content, 0, content.length);
					output.flush();
					output.close();
				}
				input.close();
				return true;
			}
		} catch (Exception e) {
			checkdownloaded = false;
			e.printStackTrace();
			try {

				if (output != null)
					output.close();
				if (input != null)
					input.close();

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return checkdownloaded;
	}

	Button answer_final;

	/**
	 * Moves to the next fill-word song, or shows the result once the list is exhausted.
	 */
	private void startFillWord() {
		index_question_fill_word++;
		if (index_question_fill_word < all_question_fill_word.size()) {
			Song song = all_question_fill_word.get(index_question_fill_word);
			current_song_fillword = song;
			playSongFillWord(song, 1);
		} else {
			showResult();
		}
	}

	/**
	 * Does nothing while a block is still playing. Otherwise it starts the next ready block and
	 * prefetches the one after it. If nothing could start, the finish dialog and result follow
	 * after 500 ms.
	 */
	private void checkPlay() {
		if (!isPlayingPreviousBlock) { // no previous block is playing
			startBlock();

			if (!isPlayingPreviousBlock) { // no block left to play
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showDialogFinishEndlessMode();
						showResult();
					}

				}, 500);

			} else { // a block is playing ==> download the next block
				all_question_endlessmode.clear();
				all_question_endlessmode = null;
				all_question_endlessmode = new ArrayList<Song>();
				// When this gate is closed, startBlock also does nothing, so checkPlay goes
				// straight to the finish dialog.
				if (MainActivity.clickEndlessModeFromProfile
						|| !MainView.isclickEndlessMode) {
					finishDownloadBlock = false;
					downloadQuestionEndlessMode = new DownloadQuestionForEndlessMode();
					// execute() uses the serial executor, so this download queues behind other
					// AsyncTasks started the same way.
					downloadQuestionEndlessMode.execute();
				}
			}
		}
	}

	/**
	 * Builds the block from downloaded questions only, and starts its first one with mode 1. It
	 * sets isPlayingPreviousBlock to tell checkPlay whether anything is playing.
	 */
	private void startBlock() {
		if (MainActivity.clickEndlessModeFromProfile
				|| !MainView.isclickEndlessMode) {
			current_block_question.clear();
			current_block_question = null;
			// The old list is replaced, so anything still holding the previous reference sees it
			// empty.
			current_block_question = new ArrayList<Song>();

			for (int i = 0; i < all_question_endlessmode.size(); i++) {
				if (all_question_endlessmode.get(i).getIsMP3Ready()) {
					Song item = all_question_endlessmode.get(i);
					current_block_question.add(item);
				}
			}

			// Playback always starts from the first ready question of the block.
			current_index_question_playing = 0;
			if (current_block_question.size() > current_index_question_playing) {
				isPlayingPreviousBlock = true;
				if (current_block_question.get(current_index_question_playing)
						.getQuestionType() == 0
						|| current_block_question.get(
								current_index_question_playing)
								.getQuestionType() == 1
						|| current_block_question.get(
								current_index_question_playing)
								.getQuestionType() == 2) {
					playQuestionMp3EndlessMode(current_block_question
							.get(current_index_question_playing));
				} else if (current_block_question.get(
						current_index_question_playing).getQuestionType() == 3) {
					playSongFillWord(
							current_block_question
									.get(current_index_question_playing), 1);
				} else if (current_block_question.get(
						current_index_question_playing).getQuestionType() == 4) {
					playquestionFillWord4(
							current_block_question
									.get(current_index_question_playing), 1);
				} else if (current_block_question.get(
						current_index_question_playing).getQuestionType() == 5) {
					playquestionFillWord5(
							current_block_question
									.get(current_index_question_playing), 1);
				} else if (current_block_question.get(
						current_index_question_playing).getQuestionType() == 6) {
					playQuestionImage6(current_block_question
							.get(current_index_question_playing), 1);
				}

			} else { // no question ready in this block
				isPlayingPreviousBlock = false;
			}
		}
	}

	private void showDialogFinishEndlessMode() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_not_enough_point);

		// transparent background
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().getAttributes();

		final RelativeLayout content = (RelativeLayout) dialog
				.findViewById(R.id.id_content);
		final Animation scaleUp = AnimationUtils.loadAnimation(mContext,
				R.anim.scale_up);
		content.startAnimation(scaleUp);

		TextView titleCat = (TextView) dialog.findViewById(R.id.id_title);
		titleCat.setText(LanguageManager.getInstance().getValue(
				"_T_UPDATE_DATA_TITLE"));
		titleCat.setTypeface(null, Typeface.BOLD);

		TextView txtmessage = (TextView) dialog.findViewById(R.id.id_message);
		txtmessage.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_FINISH_ENDLESSMODE"));

		Button watch = (Button) dialog.findViewById(R.id.id_button_watch);
		watch.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_BUTTON_CLOSE"));

		dialog.show();

		// Drawables of the dialog content are released however the dialog is closed, not only
		// through the button.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				if (content != null) {
					Utils.unbindDrawables(content);
				}
			}
		});

		watch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
	}

	String sdcardPathMp3;

	/**
	 * True if the file is already on external storage or bundled as a raw resource. sdcardPathMp3
	 * must be set by initVariable first, or the path begins with "null".
	 */
	private boolean checkExistsMp3(String fileUrl) {
		boolean check = false;

		File filemp3 = new File(sdcardPathMp3 + fileUrl);
		if (filemp3.exists()) { // mp3 file already downloaded
			check = true;
		} else { // look for a bundled raw resource named after the file
			// split takes a regex in which "." matches any character; e.g. "abc.mp3" is looked up
			// as raw resource "_abc".
			String[] filename = fileUrl.split(".mp3");
			String name_file_in_resource = "_" + filename[0];
			int checkExistence = mContext.getResources().getIdentifier(
					name_file_in_resource, "raw", mContext.getPackageName());
			if (checkExistence != 0) { // 0: ko có
				check = true;
			}
		}
		return check;
	}

	/**
	 * Must run before any download or file check, because it sets the storage paths used there.
	 */
	private void initVariable() {
		release = false;
		play_sound_to_end = false;
		onClickClose = false;
		arrResult.clear();
		arrResult = new ArrayList<com.garlera.doannhac.data.Result>();
		enable_quit_game = false;

		sdcardPathMp3 = Environment.getExternalStorageDirectory() + "/data/"
				+ Device.packageName + "/mp3/";
		sdcardPathImage = Environment.getExternalStorageDirectory() + "/data/"
				+ Device.packageName + "/image/";

		// Clears a cancel left over from the last game; otherwise every new download would stop
		// after its first chunk.
		setCancelDownloadMp3(false);

		// Lists nulled elsewhere are recreated, so later code can use them without null checks.
		if (all_question_endlessmode == null)
			all_question_endlessmode = new ArrayList<Song>();

		if (current_block_question == null)
			current_block_question = new ArrayList<Song>();

		if (current_question_endlessmode == null)
			current_question_endlessmode = new Song();

		if (current_song_fillword_mode == null)
			current_song_fillword_mode = new Song();

		if (current_song_fillword == null)
			current_song_fillword = new Song();

		if (arr_answers_display == null)
			arr_answers_display = new ArrayList<Answers>();

		if (all_question_fill_word == null)
			all_question_fill_word = new ArrayList<Song>();

		if (arr_answer_correct == null)
			arr_answer_correct = new ArrayList<String>();

		if (arr_answer == null)
			arr_answer = new ArrayList<String>();

		if (arr_answers_display_fillword == null)
			arr_answers_display_fillword = new ArrayList<Answers>();

		if (index_correct_answer == null)
			index_correct_answer = new ArrayList<Integer>();

		if (arr_begin_pause == null)
			arr_begin_pause = new ArrayList<Integer>();

		if (arr_finish_pause == null)
			arr_finish_pause = new ArrayList<Integer>();

		if (arr_correct_answer == null)
			arr_correct_answer = new ArrayList<String>();

		if (arr_index_begin_cut_word_fillword4 == null)
			arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();

		if (arr_number_word_in_correct_answer == null)
			arr_number_word_in_correct_answer = new ArrayList<Integer>();

		if (endlessQuestionIds == null)
			endlessQuestionIds = new ArrayList<String>();

		if (current_question_normalmode == null)
			current_question_normalmode = new ArrayList<Song>();
	}

	public static RelativeLayout main;
	public static TextView score;
	RelativeLayout rl_hight_score, rl_score_endless;
	private int width;

}
