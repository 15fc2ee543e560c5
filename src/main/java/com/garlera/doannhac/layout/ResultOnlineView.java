package com.garlera.doannhac.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterDetailResult;
import com.garlera.doannhac.data.Challenger;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.DetailResult;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.PlayerScore;
import com.garlera.doannhac.data.ResultAnswer;
import com.garlera.doannhac.data.Score;
import com.garlera.doannhac.interfaces.IChatAndStatusFriend;
import com.garlera.doannhac.interfaces.IResultOnlineView;
import com.garlera.doannhac.layout.PopupAds.TYPE_POPUP;
import com.garlera.doannhac.layout.WaitingFragment.TYPE_WAITING;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.pkmmte.circularimageview.CircularImageView;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.minotro.musicquizen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * The online match result screen. Built mostly in code on top of fragment_result_online_view, it
 * ranks up to four players and shows my summary in either the normal or the challenge layout, plus
 * the per-question detail list and the replay and share buttons. When its enter animation ends, it
 * applies the point changes and saves my point.
 */
public class ResultOnlineView extends Fragment implements OnClickListener, IChatAndStatusFriend {

	/**
	 * Callbacks and context are static fields set by newInstance and onAttach, so a newer
	 * fragment's values replace any earlier ones.
	 */
	private static IMain delegateAds;
	private RelativeLayout bgr_title;
	private RelativeLayout bgr_info_challenge;
	private Friend challengeFriend, currentFriend;
	private int width_edt;
	private static int height_edt;
	private TextView resut_match_for_me, resut_match_for_me_challenge;
	private LevelExp levelExp1, levelExp2, levelExp3, levelExp4;
	private RelativeLayout line1, line2, line3, line4;
	private ListView list_detail_result;

	private RelativeLayout bgr_result;
	private TextView user_name1;
	private TextView point_match1, point_match2, point_match3, point_match4;
	private TextView title_point_match, title_point_match_challenge;
	private TextView title_order_match;
	private RelativeLayout bgr_info, bgr_info_me;
	private TextView order_match;
	private TextView user_name2;
	private TextView user_name3;
	private TextView user_name4;
	private Avatar avartar_user1, avartar_user2, avartar_user3, avartar_user4;
	private RelativeLayout bgr_user1, bgr_user2, bgr_user3, bgr_user4;
	private CircularImageView avatar_me, avatar_me_challenge;
	private int width_avatar;
	private int width_bgr_user;
	private int height_bgr_user;
	private static int width;
	private int height;
	private boolean is_visible_bgruser;
	public static ViewGroup view;
	private RelativeLayout main;
	private static Button btnBack;
	private static Button replay, shareFB;
	private static ScrollView scrollview;
	private static int height_btn;
	private static int width_btn;
	private TextView exp1, exp2, exp3, exp4;
	public static boolean onclickChat = false;
	private ChatAndStatusFriend chatAndStatusFriend;
	private ChallengeDialog challengeDialog;
	private static ImageView img_bear_challenge;
	private TextView order_user1, order_user2, order_user3, order_user4;
	private TextView point_macth, point_macth_challenge;
	private TextView upgradelevel1, upgradelevel2, upgradelevel3, upgradelevel4;
	private MediaPlayer mpFinish;

	private static Context mContext;
	private static ResultOnlineView instance;
	private static IResultOnlineView iResultOnlineView;
	/**
	 * Set in onCreateView before any score is shown; the animation callback and replay read it
	 * afterwards.
	 */
	static int cuoc = 0;
	/**
	 * Views are also held through weak references, which do not keep them alive;
	 * clearWeakReferenceResultOnline empties them in onDestroy.
	 */
	private static WeakReference<CircularImageView> wrAvatarMe;
	private static WeakReference<RelativeLayout> wrBgrTitle;
	private static WeakReference<RelativeLayout> wrBgrInfoMe;
	private static WeakReference<RelativeLayout> wrBgrUser1;
	private static WeakReference<RelativeLayout> wrBgrUser2;
	private static WeakReference<RelativeLayout> wrBgrUser3;
	private static WeakReference<RelativeLayout> wrBgrUser4;
	private static WeakReference<RelativeLayout> wrBgrMore;
	private static WeakReference<ListView> wrListDetailResult;
	private static WeakReference<RelativeLayout> wrMainViewResultOnline;

	/**
	 * Stores the callbacks in static fields and the new fragment in instance; onCreateView builds
	 * nothing while instance is null.
	 */
	public static Fragment newInstance(IResultOnlineView iresultonlineview, IMain delegate, ArrayList<ResultAnswer> arrResultMatch) {
		instance = new ResultOnlineView();
		matchCounted = false;
		iResultOnlineView = iresultonlineview;
		delegateAds = delegate;
		return instance;
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; state
	 * comes from the static fields instead.
	 */
	public ResultOnlineView() {

	}

	/**
	 * Fixed view IDs used by RelativeLayout rules and by the onClick switch. The three button IDs
	 * are matched there, so they must stay in step with it.
	 */
	private final static int ID_BGR_TITLE = 1200;
	private final static int ID_BACK_RESULT_BTN = 1205;
	private final static int ID_BGR_USER_1 = 1201;
	private final static int ID_BGR_USER_2 = 1202;
	private final static int ID_BGR_USER_3 = 1203;
	private final static int ID_BGR_USER_4 = 1204;
	private final static int ID_BGR_RESULT = 1241;
	private final static int ID_LINE1 = 1238;
	private final static int ID_LINE2 = 1239;
	private final static int ID_LINE3 = 1240;
	private final static int ID_POINT_MATCH1 = 1215;
	private final static int ID_POINT_MATCH2 = 1218;
	private final static int ID_POINT_MATCH3 = 1221;
	private final static int ID_POINT_MATCH4 = 1224;
	private final static int ID_NAME_USER1 = 1214;
	private final static int ID_NAME_USER2 = 1217;
	private final static int ID_NAME_USER3 = 1220;
	private final static int ID_NAME_USER4 = 1223;
	private final static int ID_AVATAR_USER1_RESULT = 1209;
	private final static int ID_AVATAR_USER2_RESULT = 1210;
	private final static int ID_AVATAR_USER3_RESULT = 1211;
	private final static int ID_AVATAR_USER4_RESULT = 1212;
	private final static int ID_AVATAR_USER_ME = 1255;
	private final static int ID_BGR_INFO_ME = 1243;
	private final static int ID_BGR_INFO = 1244;
	private final static int ID_TEXT_RESULT_MATCH_FOR_ME = 1245;
	private final static int ID_TITLE_DETAIL_RESULT = 1246;
	private final static int ID_TITLE_POINT_MATCH = 1247;
	private final static int ID_TITLE_POINT_MATCH_CHALLENGE = 1261;
	private final static int ID_POINT_MATCH_CHALLENGE = 1262;
	private final static int ID_POINT_MATCH = 1248;
	private final static int ID_TITLE_ORDER_MATCH = 1249;
	private final static int ID_ORDER_MATCH = 1250;
	private final static int ID_ORDER_USER1 = 1251;
	private final static int ID_ORDER_USER2 = 1252;
	private final static int ID_ORDER_USER3 = 1253;
	private final static int ID_ORDER_USER4 = 1254;
	private final static int ID_BUTTON_SHAREFB = 1256;
	private final static int ID_BUTTON_REPLAY = 1257;
	private final static int ID_BGR_INFO_CHALLENGE = 1258;
	private final static int ID_TEXT_RESULT_MATCH_FOR_ME_CHALLENGE = 1260;
	private final static int ID_BEAR_CHALLENGE = 1259;
	private final static int ID_BGR_CONTENT1 = 1271;
	private final static int ID_BGR_CONTENT2 = 1272;
	private final static int ID_BGR_CONTENT3 = 1273;
	private final static int ID_BGR_CONTENT4 = 1274;
	private final static int ID_LEVEL_EXP1 = 1275;
	private final static int ID_LEVEL_EXP2 = 1276;
	private final static int ID_LEVEL_EXP3 = 1277;
	private final static int ID_LEVEL_EXP4 = 1278;
	private final static int ID_BGR_POINT1 = 1279;
	private final static int ID_BGR_POINT2 = 1280;
	private final static int ID_BGR_POINT3 = 1281;
	private final static int ID_BGR_POINT4 = 1282;
	private final static int ID_ICON_MONEY1 = 1283;
	private final static int ID_ICON_MONEY2 = 1284;
	private final static int ID_ICON_MONEY3 = 1285;
	private final static int ID_ICON_MONEY4 = 1286;
	private final static int ID_ICON_EXP1 = 1287;
	private final static int ID_ICON_EXP2 = 1288;
	private final static int ID_ICON_EXP3 = 1289;
	private final static int ID_ICON_EXP4 = 1290;
	private final static int ID_EXP1 = 1291;
	private final static int ID_EXP2 = 1292;
	private final static int ID_EXP3 = 1293;
	private final static int ID_EXP4 = 1294;
	private final static int ID_UPGRADE_LEVEL1 = 1295;
	private final static int ID_UPGRADE_LEVEL2 = 1296;
	private final static int ID_UPGRADE_LEVEL3 = 1297;
	private final static int ID_UPGRADE_LEVEL4 = 1298;
	private final static int ID_BGR_AVATAR1 = 1299;
	private final static int ID_BGR_AVATAR2 = 1300;
	private final static int ID_BGR_AVATAR3 = 1301;
	private final static int ID_BGR_AVATAR4 = 1302;
	private final static int ID_BGR_MORE = 1304;
	private final static int ID_LIST_DETAIL_RESULT = 1303;

	/**
	 * Only a MainActivity host is accepted; any other activity makes attach fail with a
	 * NullPointerException. mContext is static, so it always refers to the last host attached.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof MainActivity) {
			mContext = activity;
		} else {
			throw new NullPointerException("mContext Result Online View null...........");
		}
		super.onAttach(activity);
	}

	@Override
	public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
		// When the superclass gives no animation, nextAnim is loaded here instead.
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

		if (Build.VERSION.SDK_INT >= 11) {
			if (anim == null && nextAnim != 0) {
				anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			}
			if (anim != null) {
				// A hardware layer is used only while the transition runs and is dropped at its
				// end. setLayerType needs API 11, which is why the whole block is gated.
				getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					// All end-of-match bookkeeping lives in this callback: the point counter, new
					// point totals, the bonus, the saved point, the challenge opponent, the
					// level-up dialog or ads, and the finish sound. So it runs only when an enter
					// animation exists and the API level is 11 or higher.
					@Override
					public void onAnimationEnd(Animation arg0) {
						try {
							// The view may already be gone when the animation ends; the exception
							// is only logged.
							getView().setLayerType(View.LAYER_TYPE_NONE, null);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// To do when create ResultOnlineView
						if (instance != null && enter) {
							float point = 0;
							int content = 0;
							for (int i = 0; i < tmp_arr_score.size(); i++) {
								// The winner fields were cleared at the end of onCreateView, so my
								// result is read back from tmp_arr_score here.
								if (tmp_arr_score.get(i).getIdScore().equals(MainActivity.currentUser.getUserId())) {
									content = tmp_arr_score.get(i).getContentScore();
									// point is my net change for the match. With content 75 in an
									// amateur room (cuoc 25) it is +50; with content 0 it is -25.
									point = content - cuoc;
									break;
								}
							}

							float current = Float.parseFloat(MainActivity.currentUser.getPoint());
							float total = current + point;
							if (point != 0) {
								// The counter steps by 10 when the change is a multiple of 10,
								// otherwise by 5. A change of +50 animates in 5 steps of 10, and
								// +25 in 5 steps of 5.
								int unit = 5;
								if (point % 10 == 0)
									unit = 10;

								if (type_room != 4) {
									updatePointForMe(point > 0 ? true : false, unit, current, total, point_macth);
								} else {
									updatePointForMe(point > 0 ? true : false, unit, current, total, point_macth_challenge);
								}
							}

							// update point match for all user playing match
							for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
								// search user id
								for (int j = 0; j < arr_score.size(); j++) {
									if (MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId()
											.equals(arr_score.get(j).getIdScore())) {
										// New total = stored point - cuoc + match score, floored
										// at 0. With 40 points, cuoc 50 and score 0 the total is
										// 0, not -10.
										int total_point = MainActivity.Current_Match.getArrMatchPlayers().get(i).getPoint() - cuoc
												+ arr_score.get(j).getContentScore();
										if (total_point < 0) {
											total_point = 0;
										}
										MainActivity.Current_Match.getArrMatchPlayers().get(i).setPoint(total_point);
										// update point for arr_friend
										for (int h = 0; h < arr_friend.size(); h++) {
											// Keeps the copies used by the avatar dialogs in step
											// with the new totals. My own id has no entry in
											// arr_friend and is skipped.
											if (arr_friend.get(h).getFriendId()
													.equals(MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId())) {
												arr_friend.get(h).setPoint(String.valueOf(total_point));
												break;
											}
										}
										break;
									}
								}

								// update point for current user in match
								if (MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId()
										.equals(MainActivity.Current_User.getUserId())) {
									// Current_User (currentUser itself, since prepareMatch) takes the
									// recomputed total of my player entry.
									MainActivity.Current_User.setPoint(
											String.valueOf(MainActivity.Current_Match.getArrMatchPlayers().get(i).getPoint()));
								}

							}
							// Bonus points for current user
							if (MainActivity.plusPoint) {
								// The 25-point bonus is added once, and the flag is cleared right
								// after so a later pass cannot add it again.
								MainActivity.currentUser
										.setPoint(String.valueOf(Integer.parseInt(MainActivity.currentUser.getPoint()) + 25));
								MainActivity.plusPoint = false;
							}

							ProfileNewView.point.setText(Utils.formatDecimal(Integer.parseInt(MainActivity.currentUser.getPoint())));
							// The value shown and saved is currentUser's point after the bonus,
							// stored under point_currentuser.
							MainActivity.editor.putString("point_currentuser", MainActivity.currentUser.getPoint());
							MainActivity.editor.commit();

							// In a challenge the opponent is the first match player whose id is
							// not mine. challengeFriend is what the replay button passes to the
							// challenge dialog.
							if (type_room == 4) {
								if (MainActivity.currentChallenger != null) {
									MainActivity.currentChallenger.clear();
									MainActivity.currentChallenger = null;
									MainActivity.currentChallenger = new Challenger();
								}

								challengeFriend = new Friend();
								for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
									if (!MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId()
											.equals(MainActivity.currentUser.getUserId())) {
										challengeFriend.setFriendId(MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId());
										challengeFriend.setNickName(MainActivity.Current_Match.getArrMatchPlayers().get(i).getNickName());
										challengeFriend.setPoint(
												String.valueOf(MainActivity.Current_Match.getArrMatchPlayers().get(i).getPoint()));
										challengeFriend.setFriendType(MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserType());
										break;
									}
								}

							}

							// After a match either the level-up dialog or the ads flow runs, never
							// both.
							if (upgradeLevelMe) {
								upgradeLevel(currentLevelMe, MainActivity.currentUser.getAvatarUrl());
							} else {
								checkShowAdsForApp();
							}

							playSoundFinishMatch(R.raw.end_round, mContext);
							scrollview.smoothScrollTo(0, 0);

						}
					}
				});
			}
		}
		return anim;
	}

	int progress = 0;
	ArrayList<Score> tmp_arr_score = new ArrayList<>();
	/**
	 * Static so the animation callback reads this match's scores in match-player order.
	 */
	static ArrayList<Score> arr_score = new ArrayList<>();

	/**
	 * Builds the result screen from MainActivity's match state: per-player scores, ranking, my
	 * summary, the four rows and the detail list. Nothing is built while instance is null, and the
	 * static view is then returned as it is.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (instance != null) {

			width = Device.width;
			height = Device.height;
			// At 720 px wide: 144 - 48 = 96 px.
			height_btn = width_btn = (width / 5) - (width * 2 / 3) / 10;
			width_bgr_user = width * 19 / 21;
			// Screen height minus the header blocks, split over four rows. At 720 x 1280: (1280 -
			// (96 + 24 + 72 + 273)) / 4 = 203 px per row, which is also the avatar size.
			height_bgr_user = (height - (height_btn + width / 30 + width * 4 / 40 + width * 243 / 640)) / 4;
			width_avatar = height_bgr_user;
			// The inflated root is kept in the static view, and the share button captures exactly
			// this view.
			view = (ViewGroup) inflater.inflate(R.layout.fragment_result_online_view, null);
			main = (RelativeLayout) view.findViewById(R.id.result_online_view);
			wrMainViewResultOnline = new WeakReference<RelativeLayout>(main);
			main.setBackgroundResource(R.drawable.result_bgr);
			type_room = MainActivity.getMatchType(ProfileNewView.type_room);
			// initUI creates every view the code below fills, so it must run before any of them is
			// touched.
			initUI();
			progress = 0;
			// The scroll area is anchored below whichever summary block is shown: bgr_info_me in
			// normal rooms, bgr_info_challenge when type_room is 4.
			LayoutParams lp = (LayoutParams) scrollview.getLayoutParams();
			if (type_room != 4) {
				bgr_info_me.setVisibility(View.VISIBLE);
				lp.addRule(RelativeLayout.BELOW, ID_BGR_INFO_ME);
			} else {
				bgr_info_challenge.setVisibility(View.VISIBLE);
				lp.addRule(RelativeLayout.BELOW, ID_BGR_INFO_CHALLENGE);
			}
			scrollview.setLayoutParams(lp);

			// The level-up flags are reset here and set again only from my row in the loop below.
			upgradeLevelMe = false;
			currentLevelMe = "";
			// Get point user
			// Default point = 0
			arr_score.clear();
			// arr_score is static and also read by the animation callback. It is rebuilt with one
			// zero entry per match player, in match-player order.
			arr_score = new ArrayList<>();
			for (int j = 0; j < MainActivity.Current_Match.getArrMatchPlayers().size(); j++) {
				Score sc1 = new Score();
				sc1.setIdScore(MainActivity.Current_Match.getArrMatchPlayers().get(j).getUserId());
				sc1.setContentScore(0);
				arr_score.add(sc1);
			}

			// Get exp user for this match
			for (int i = 0; i < arr_score.size(); i++) {
				// Exp comes from arrLevelExpMatch; players without an entry there get 0.
				arr_score.get(i).setExp(getExpPointUser(arr_score.get(i).getIdScore()));
			}

			// Get point user

			if (type_room != 4) {
				// Winner's base score, only looked up in the first question result
				if (MainActivity.userIdWinner != null && MainActivity.scoreWinner != 0) {
					// Seeding happens before the per-question sum below, so the winner's total is
					// scoreWinner plus their per-question scores. Example: 100 plus scores 10, 20
					// and 0 gives 130. The seed applies only when the winner appears among the
					// first result's players.
					int i = 0;
					if (i < MainActivity.arrResultMatch.size()) {
						for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
							if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getUserId()
									.equals(MainActivity.userIdWinner)) {
								int score = MainActivity.scoreWinner;
								for (int h = 0; h < arr_score.size(); h++) {
									if (arr_score.get(h).getIdScore().equals(MainActivity.userIdWinner)) {
										arr_score.get(h).setContentScore(score);
										break;
									}
								}
								break;
							}
						}
					}

				}

				// Adds every per-question score to the matching player. Scores for ids missing
				// from the match player list are dropped.
				for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
					for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
						int score = MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getScore();
						for (int h = 0; h < arr_score.size(); h++) {
							if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getUserId()
									.equals(arr_score.get(h).getIdScore())) {
								arr_score.get(h).setContentScore(arr_score.get(h).getContentScore() + score);
								break;
							}
						}
					}
				}
			} else {
				// In a challenge the winner's score is scoreWinner and every other player loses
				// the challenge point. With no winner, every player, me included, gets the
				// negative challenge point.
				if (MainActivity.userIdWinner != null) {
					for (int i = 0; i < arr_score.size(); i++) {
						if (arr_score.get(i).getIdScore().equals(MainActivity.userIdWinner)) {
							arr_score.get(i).setContentScore(MainActivity.scoreWinner);
						} else {
							// The challenge point is a string parsed as int, so currentChallenger
							// must be set and hold a number here.
							arr_score.get(i).setContentScore(-Integer.parseInt(MainActivity.currentChallenger.getChallengePoint()));
						}
					}
				} else {
					for (int i = 0; i < arr_score.size(); i++) {
						arr_score.get(i).setContentScore(-Integer.parseInt(MainActivity.currentChallenger.getChallengePoint()));
					}
				}
			}

			// tmp_arr_score holds the same Score objects as arr_score, only reordered, so a change
			// to an entry shows in both lists.
			tmp_arr_score.clear();
			for (int i = 0; i < arr_score.size(); i++) {
				tmp_arr_score.add(arr_score.get(i));
			}

			// Points are sorted first so that they act as the tiebreaker for the exp sort that
			// follows.
			Collections.sort(tmp_arr_score, new PointComparator());
			// Collections.sort is stable, so this second pass makes exp the main key, highest
			// first. The point order from the pass above survives only among players with equal
			// exp. Two players with exp 40 and points 90 and 120 end up as 120, then 90.
			Collections.sort(tmp_arr_score, new ExpComparator());

			// cuoc comes from the room name: amateur 25, professional 50, perfect 150, challenge
			// or any other name 0. It is subtracted from every non-challenge score shown, and the
			// replay button needs twice this amount.
			cuoc = 0;
			if (ProfileNewView.type_room.equals("amateur")) {
				cuoc = 25;
			} else if (ProfileNewView.type_room.equals("professional")) {
				cuoc = 50;
			} else if (ProfileNewView.type_room.equals("perfect")) {
				cuoc = 150;
			} else if (ProfileNewView.type_room.equals("challenge")) {
				cuoc = 0;
			}
			// Rank k fills row k + 1. The table has exactly four rows, so at most four players are
			// expected.
			for (int k = 0; k < tmp_arr_score.size(); k++) {

				RelativeLayout bgr_user = null;
				Avatar avatar_user = null;
				TextView user_name = null;
				TextView order_match = null;
				TextView upgradeLevel = null;
				LevelExp level_exp = null;
				TextView exp = null;
				if (k == 0) {
					bgr_user = bgr_user1;
					avatar_user = avartar_user1;
					user_name = user_name1;
					order_match = order_user1;
					level_exp = levelExp1;
					exp = exp1;
					upgradeLevel = upgradelevel1;
				} else if (k == 1) {
					bgr_user = bgr_user2;
					avatar_user = avartar_user2;
					user_name = user_name2;
					order_match = order_user2;
					level_exp = levelExp2;
					exp = exp2;
					upgradeLevel = upgradelevel2;
				} else if (k == 2) {
					bgr_user = bgr_user3;
					avatar_user = avartar_user3;
					user_name = user_name3;
					order_match = order_user3;
					level_exp = levelExp3;
					exp = exp3;
					upgradeLevel = upgradelevel3;
				} else if (k == 3) {
					bgr_user = bgr_user4;
					avatar_user = avartar_user4;
					user_name = user_name4;
					order_match = order_user4;
					level_exp = levelExp4;
					exp = exp4;
					upgradeLevel = upgradelevel4;
				}

				String avatar_url = null;
				String txt_user_name = null;
				int level = 0;
				long txt_exp = 0;
				float txt_point_user = 0;
				int statusFriend = 0;

				// The level-up marker shows for any player whose arrLevelExpMatch entry has
				// getLevelUpgrade set.
				for (int u = 0; u < MainActivity.arrLevelExpMatch.size(); u++) {
					if (MainActivity.arrLevelExpMatch.get(u).getUserId().equals(tmp_arr_score.get(k).getIdScore())) {
						if (MainActivity.arrLevelExpMatch.get(u).getLevelUpgrade()) {
							upgradeLevel.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
				for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
					if (MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(tmp_arr_score.get(k).getIdScore())) {
						avatar_url = MainActivity.Current_Match.getArrMatchPlayers().get(i).getAvatarUrl();
						String urlBgrAvatar = Constants.url_bgr_avatar + MainActivity.Current_Match.getArrMatchPlayers().get(i).getLevel()
								+ ".png";
						level = MainActivity.Current_Match.getArrMatchPlayers().get(i).getLevel();
						txt_exp = MainActivity.Current_Match.getArrMatchPlayers().get(i).getExp();
						txt_user_name = MainActivity.Current_Match.getArrMatchPlayers().get(i).getNickName();
						statusFriend = MainActivity.Current_Match.getArrMatchPlayers().get(i).getStatusFriend();
						txt_point_user = MainActivity.Current_Match.getArrMatchPlayers().get(i).getPoint() - cuoc;
						// Win and loss counters go up once a match (newInstance clears
						// matchCounted), for each player found in the match list. My own counters
						// in currentUser follow the same rule.
						if (!matchCounted && MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(MainActivity.userIdWinner)) {
							MainActivity.Current_Match.getArrMatchPlayers().get(i)
									.setMatchWin(MainActivity.Current_Match.getArrMatchPlayers().get(i).getMatchWin() + 1);
							if (MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(MainActivity.currentUser.getUserId())) {
								MainActivity.currentUser.setMatchWin(MainActivity.currentUser.getMatchWin() + 1);
							}
						} else if (!matchCounted) {
							MainActivity.Current_Match.getArrMatchPlayers().get(i)
									.setMatchLose(MainActivity.Current_Match.getArrMatchPlayers().get(i).getMatchLose() + 1);
							if (MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(MainActivity.currentUser.getUserId())) {
								MainActivity.currentUser.setMatchLose(MainActivity.currentUser.getMatchLose() + 1);
							}
						}
						// Rows start GONE in initUI, so only ranks that get a match player become
						// visible.
						bgr_user.setVisibility(View.VISIBLE);
						// The tag holds the user id, which OnClickToInteractWidthFriend reads back
						// to find the friend entry.
						avatar_user.setTag(tmp_arr_score.get(k).getIdScore());
						avatar_user.setUrlImageBgr(urlBgrAvatar);
						avatar_user.setUrlAvatar(avatar_url);
						avatar_user.setUrlBgrAvatar();
						avatar_user.setUrlAvatar();
						user_name.setText(txt_user_name);
						order_match.setText(String.valueOf(k + 1));
						if (tmp_arr_score.get(k).getIdScore().equals(MainActivity.currentUser.getUserId())) {
							// My row is highlighted and named with the _T_NICKNAME_YOU text. It is
							// the only row that shows the LevelExp bar.
							user_name.setTextColor(Color.rgb(238, 117, 28));
							user_name.setText(LanguageManager.getInstance().getValue("_T_NICKNAME_YOU"));
							level_exp.setVisibility(View.VISIBLE);
							int exp_match = 0;
							for (int u = 0; u < MainActivity.arrLevelExpMatch.size(); u++) {
								if (MainActivity.arrLevelExpMatch.get(u).getUserId().equals(tmp_arr_score.get(k).getIdScore())) {
									exp_match = MainActivity.arrLevelExpMatch.get(u).getExpPoint();
									if (MainActivity.arrLevelExpMatch.get(u).getLevelUpgrade()) {
										currentLevelMe = MainActivity.arrLevelExpMatch.get(u).getLevel();
										upgradeLevelMe = true;
									}
									break;
								}
							}
							// The bar shows exp after this match and carries over at most one
							// level. With 80 stored, 40 gained and 100 required for the next
							// level, it shows level + 1 with 20.
							long current_exp = txt_exp + exp_match;
							long requireExp = Utils.GetRequireExpForLevel(level + 1);
							long display_exp = current_exp;
							int display_level = level;
							if (current_exp >= requireExp) {
								display_exp = current_exp - requireExp;
								display_level += 1;
							}

							level_exp.updateInfoLevelExp(display_level, display_exp);
						}
						break;
					}

				}
				for (int u = 0; u < MainActivity.arrLevelExpMatch.size(); u++) {
					if (MainActivity.arrLevelExpMatch.get(u).getUserId().equals(tmp_arr_score.get(k).getIdScore())) {
						// After the row is built, level is replaced by the arrLevelExpMatch level
						// when one exists, so the friend entry below carries the post-match level.
						level = Integer.parseInt(MainActivity.arrLevelExpMatch.get(u).getLevel());
						break;
					}
				}

				// Nickname + avatar + level
				if (avatar_user != null) {
					avatar_user.setVisibility(View.VISIBLE);
					// Only other players get a friend entry and a click listener; my own avatar
					// has its listener cleared.
					if (!tmp_arr_score.get(k).getIdScore().equals(MainActivity.currentUser.getUserId())) {
						Friend me = new Friend();
						me.setFriendId(tmp_arr_score.get(k).getIdScore());
						me.setNickName(txt_user_name);
						me.setAvatarUrl(avatar_url);
						me.setLevel(level);
						me.setstatusFriend(statusFriend);
						arr_friend.add(me);
						avatar_user.setOnClickListener(OnClickToInteractWidthFriend);
					} else {
						avatar_user.setOnClickListener(null);
					}
				}

			}
			matchCounted = true;
			// winMatch becomes true only when my id equals userIdWinner. It later drives the loss
			// streak and the ad choice.
			winMatch = false;
			if (type_room != 4) {
				// Kiem tra xem nguoi choi ai la nguoi chien thang
				for (int k = 0; k < tmp_arr_score.size(); k++) {
					// Day la ban ghi cua toi
					if (tmp_arr_score.get(k).getIdScore().equals(MainActivity.currentUser.getUserId())) {
						if (MainActivity.userIdWinner != null) {
							// Neu id cua toi bang voi id winner
							if (tmp_arr_score.get(k).getIdScore().equals(MainActivity.userIdWinner)) {

								resut_match_for_me.setTextColor(Color.rgb(253, 202, 0));
								resut_match_for_me.setText(LanguageManager.getInstance().getValue("_T_TITLE_WIN_MACTH"));
								winMatch = true;
								break;
							} else {
								resut_match_for_me.setTextColor(Color.rgb(153, 153, 153));
								resut_match_for_me.setText(LanguageManager.getInstance().getValue("_T_TITLE_LOSE_MACTH"));
								break;
							}
						} else {
							resut_match_for_me.setTextColor(Color.rgb(153, 153, 153));
							resut_match_for_me.setText(LanguageManager.getInstance().getValue("_T_TITLE_LOSE_MACTH"));
							break;
						}
					}
				}
				for (int k = 0; k < tmp_arr_score.size(); k++) {
					// Day la ban ghi cua toi
					if (tmp_arr_score.get(k).getIdScore().equals(MainActivity.currentUser.getUserId())) {
						RelativeLayout bgr_user = null;
						CircularImageView avatar_me = null;
						TextView point_macth = null;

						if (0 == 0) {
							avatar_me = ResultOnlineView.this.avatar_me;
							point_macth = ResultOnlineView.this.point_macth;
						}
						if (bgr_user != null) {
							bgr_user.setVisibility(View.GONE);
						}

						if (avatar_me != null) {
							String avatar_url = MainActivity.currentUser.getAvatarUrl();
							UrlImageViewHelper.setUrlDrawable(avatar_me, avatar_url, R.drawable.wait);
							String point = Utils.formatDecimal(Integer.parseInt(MainActivity.currentUser.getPoint()));
							point_macth.setText(point);
							// This order_match is the summary field, not the row label from the
							// loop above, and it shows my rank.
							order_match.setText(String.valueOf(k + 1));
						}
						break;
					}
				}
			} else {
				// Kiem tra xem nguoi choi ai la nguoi chien thang
				for (int k = 0; k < tmp_arr_score.size(); k++) {
					// Day la ban ghi cua toi
					if (tmp_arr_score.get(k).getIdScore().equals(MainActivity.currentUser.getUserId())) {
						if (MainActivity.userIdWinner != null) {
							// Neu id cua toi bang voi id winner
							if (tmp_arr_score.get(k).getIdScore().equals(MainActivity.userIdWinner)) {

								resut_match_for_me_challenge.setTextColor(Color.rgb(255, 222, 0));
								resut_match_for_me_challenge
										.setText(LanguageManager.getInstance().getValue("_T_TITLE_RESULT_CHALLENGE_WIN"));
								img_bear_challenge.setBackgroundResource(R.drawable.win_bear);
								// The win and lose images get different box heights; both are
								// width * 2 / 5 wide and aligned right.
								LayoutParams lp_img_bear_challenge = new LayoutParams(width * 2 / 5, width * 728 / 5 / 300);
								lp_img_bear_challenge.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								img_bear_challenge.setLayoutParams(lp_img_bear_challenge);
								winMatch = true;
								break;
							} else {
								resut_match_for_me_challenge.setTextColor(Color.rgb(180, 180, 180));
								resut_match_for_me_challenge
										.setText(LanguageManager.getInstance().getValue("_T_TITLT_RESULT_CHALLENGE_LOSE"));
								img_bear_challenge.setBackgroundResource(R.drawable.lost_bear);
								LayoutParams lp_img_bear_challenge = new LayoutParams(width * 2 / 5, width * 552 / 5 / 248);
								lp_img_bear_challenge.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								img_bear_challenge.setLayoutParams(lp_img_bear_challenge);
								break;
							}
						} else {
							resut_match_for_me_challenge.setTextColor(Color.rgb(153, 153, 153));
							resut_match_for_me_challenge.setText(LanguageManager.getInstance().getValue("_T_TITLT_RESULT_CHALLENGE_LOSE"));
							img_bear_challenge.setBackgroundResource(R.drawable.lost_bear);
							LayoutParams lp_img_bear_challenge = new LayoutParams(width * 2 / 5, width * 552 / 5 / 248);
							lp_img_bear_challenge.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							img_bear_challenge.setLayoutParams(lp_img_bear_challenge);
							break;
						}
					}
				}
				for (int k = 0; k < tmp_arr_score.size(); k++) {
					// Day la ban ghi cua toi
					if (tmp_arr_score.get(k).getIdScore().equals(MainActivity.currentUser.getUserId())) {
						RelativeLayout bgr_user = null;
						CircularImageView avatar_me = null;
						TextView point_macth = null;

						if (0 == 0) {
							avatar_me = avatar_me_challenge;
							point_macth = point_macth_challenge;
						}
						if (bgr_user != null) {
							bgr_user.setVisibility(View.GONE);
						}

						if (avatar_me != null) {
							String avatar_url = MainActivity.currentUser.getAvatarUrl();
							UrlImageViewHelper.setUrlDrawable(avatar_me, avatar_url, R.drawable.wait);
							String point = Utils.formatDecimal(Integer.parseInt(MainActivity.currentUser.getPoint()));
							point_macth.setText(point);
						}
						break;
					}
				}
			}

			// The winner fields are consumed here so the next match starts clean. Later code must
			// read results from arr_score or tmp_arr_score.
			MainActivity.userIdWinner = null;
			MainActivity.scoreWinner = 0;
			// point + exp
			for (int i = 0; i < tmp_arr_score.size(); i++) {

				TextView point_match = null;
				TextView exp = null;

				if (i == 0) {
					point_match = point_match1;
					exp = exp1;
				} else if (i == 1) {
					point_match = point_match2;
					exp = exp2;
				} else if (i == 2) {
					point_match = point_match3;
					exp = exp3;
				} else if (i == 3) {
					point_match = point_match4;
					exp = exp4;
				}

				if (point_match != null) {
					point_match.setTag(tmp_arr_score.get(i).getIdScore() + "point_match");
				}

				String point = "";
				String txt_exp = null;
				if (type_room != 4) {
					// Normal rooms show the net change, score - cuoc, with a plus sign only when
					// it is positive. In an amateur room 75 shows +50 and 25 shows 0.
					if (tmp_arr_score.get(i).getContentScore() - cuoc > 0) {
						point = "+" + Utils.formatDecimal(tmp_arr_score.get(i).getContentScore() - cuoc);
					} else {
						point = Utils.formatDecimal(tmp_arr_score.get(i).getContentScore() - cuoc);
					}
				} else {
					// Challenge scores are already net, so they are shown as they are, with + for
					// positive values.
					if (tmp_arr_score.get(i).getContentScore() > 0) {
						point = "+";
					}
					point += Utils.formatDecimal(tmp_arr_score.get(i).getContentScore());
				}

				point_match.setText(point);

				// An exp of 0 shows as +0.
				if (tmp_arr_score.get(i).getExp() >= 0) {
					txt_exp = "+" + Utils.formatDecimal(tmp_arr_score.get(i).getExp());
				}
				exp.setText(txt_exp);

			}

			list_detail_result.setVisibility(View.VISIBLE);
			// Tao data cho detail result
			ArrayList<DetailResult> arr = new ArrayList<DetailResult>();

			// One detail row per match question, but only as many rows as there are results: the
			// check against arrResultMatch.size() stops the list there.
			for (int i = 0; i < MainActivity.Current_Match.getMatchQuestion().size(); i++) {
				DetailResult detail = new DetailResult();
				detail.setQuestionID(MainActivity.Current_Match.getMatchQuestion().get(i).getQuestionid());
				detail.setSongName(MainActivity.Current_Match.getMatchQuestion().get(i).getSongName());
				detail.setArtistName(MainActivity.Current_Match.getMatchQuestion().get(i).getArtistName());
				detail.setLinkAmazone(MainActivity.Current_Match.getMatchQuestion().get(i).getLinkAmazon());
				ArrayList<String> ID_all_user = new ArrayList<String>();

				for (int j = 0; j < MainActivity.Current_Match.getArrMatchPlayers().size(); j++) {
					ID_all_user.add(MainActivity.Current_Match.getArrMatchPlayers().get(j).getUserId());
				}
				detail.setIDAllUser(ID_all_user);
				ArrayList<String> url_all_user = new ArrayList<String>();
				for (int j = 0; j < MainActivity.Current_Match.getArrMatchPlayers().size(); j++) {
					url_all_user.add(MainActivity.Current_Match.getArrMatchPlayers().get(j).getAvatarUrl());
				}
				detail.setUrlAllUser(url_all_user);
				if (i >= MainActivity.arrResultMatch.size()) {
					break;
				}
				arr.add(detail);
			}

			for (int i = 0; i < arr.size(); i++) {
				int questionId = arr.get(i).getQuestionID();
				for (int h = 0; h < MainActivity.arrResultMatch.size(); h++) {
					// Day la cau hoi da tra loi
					if (MainActivity.arrResultMatch.get(h).getQuestionId() == questionId) {
						// Answers follow the match-player order in IDAllUser. Players with no
						// answer for a question are left out, so this list can be shorter than the
						// player list.
						ArrayList<PlayerScore> arr_answers = new ArrayList<>();
						for (int n = 0; n < arr.get(i).getIDAllUser().size(); n++) {
							for (int j = 0; j < MainActivity.arrResultMatch.get(h).getArrPlayerScore().size(); j++) {
								if (MainActivity.arrResultMatch.get(h).getArrPlayerScore().get(j).getUserId()
										.equals(arr.get(i).getIDAllUser().get(n))) {
									arr_answers.add(MainActivity.arrResultMatch.get(h).getArrPlayerScore().get(j));
									break;
								}
							}
						}
						arr.get(i).setArrPlayerAnswer(arr_answers);
						break;
					}
				}
			}

			LayoutParams layoutParams = (LayoutParams) list_detail_result.getLayoutParams();

			AdapterDetailResult adapter = new AdapterDetailResult(mContext, 0, arr, width);
			list_detail_result.setAdapter(adapter);
			// The list sits inside a ScrollView, so its height is set to fit every item instead of
			// scrolling on its own.
			Utils.setGridViewHeightBasedOnItems(list_detail_result);

		}
		return view;
	}

	/**
	 * Plays resid once at half volume. Any earlier player is released first, so only one finish
	 * sound plays at a time. Any failure is swallowed, and the match simply goes on without the
	 * sound.
	 */
	private void playSoundFinishMatch(int resid, Context mContext) {

		try {
			if (mpFinish != null) {
				mpFinish.release();
				mpFinish = null;
			}
			mpFinish = MediaPlayer.create(mContext, resid);
			mpFinish.setVolume(0.5f, 0.5f);
			mpFinish.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mpFinish.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// On completion the player is stopped and released; mpFinish still refers to
					// it until the next call replaces it.
					mp.stop();
					mp.release();
				}
			});
		} catch (Exception ex) {
		}
	}

	// Lay exp cua user trong tran dau
	private int getExpPointUser(String userId) {
		// Returns the exp this player earned in the match from arrLevelExpMatch, or 0 when the id
		// has no entry.
		boolean checkExpMatch = false;
		int exp = 0;
		for (int u = 0; u < MainActivity.arrLevelExpMatch.size(); u++) {
			if (MainActivity.arrLevelExpMatch.get(u).getUserId().equals(userId)) {
				exp = MainActivity.arrLevelExpMatch.get(u).getExpPoint();
				checkExpMatch = true;
				break;
			}
		}
		if (!checkExpMatch) {
			exp = 0;
		}
		return exp;
	}

	/**
	 * Any open chat dialog is dismissed before a new one is made, so at most one
	 * ChatAndStatusFriend is live.
	 */
	private void initChatAndStatusFriend(Friend friendTag) {
		if (chatAndStatusFriend != null) {
			chatAndStatusFriend.dismissDialogChatAndSatusFriend();
			chatAndStatusFriend = null;
		}
		chatAndStatusFriend = new ChatAndStatusFriend(mContext, this, friendTag);
	}

	/**
	 * Decides what follows a match. The loss streak is stored under matchloseonline: a win resets
	 * it to 0 and a loss adds 1. Then exactly one path runs: a waiting screen, the hint reward
	 * popup, or an interstitial.
	 */
	private void checkShowAdsForApp() {
		MainActivity.matchLose = MainActivity.preferences.getInt("matchloseonline", 0);

		if (winMatch) {
			MainActivity.matchLose = 0;
		} else {
			MainActivity.matchLose++;
		}
		MainActivity.editor.putInt("matchloseonline", MainActivity.matchLose);
		MainActivity.editor.commit();

		// Waiting screens take priority once matchOnline reaches match_for_ads, as long as fewer
		// than max_show_ads_count_per_day have been shown.
		if (MainActivity.matchOnline >= Constants.match_for_ads && MainActivity.maxShowWaittingViewPerDay < Constants.max_show_ads_count_per_day) {
			// random runs from 0 to 99. Values below percent_watch_ads pick SEE_ADS, the next
			// percent_invite_friend values pick INVITE_FRIEND, and everything higher picks
			// SHARE_APP, so the ranges leave no gap.
			int random = new Random().nextInt(100);
			if (random < Constants.percent_watch_ads) {
				iResultOnlineView.showWaittingScreen(TYPE_WAITING.SEE_ADS, Constants.time_for_ads);
			} else if (Constants.percent_watch_ads <= random && random < Constants.percent_watch_ads + Constants.percent_invite_friend) {
				iResultOnlineView.showWaittingScreen(TYPE_WAITING.INVITE_FRIEND, Constants.time_for_ads);
			} else if (random >= Constants.percent_watch_ads + Constants.percent_invite_friend) {
				iResultOnlineView.showWaittingScreen(TYPE_WAITING.SHARE_APP, Constants.time_for_ads);
			}

			// The start time is saved as a millisecond string under
			// time_begin_show_waitting_view_for_ads.
			long time = System.currentTimeMillis();
			MainActivity.editor.putString("time_begin_show_waitting_view_for_ads", String.valueOf(time));
			MainActivity.editor.commit();
		} else {
			// The popup needs a loss streak of at least lose_match_for_ads and hint_times below
			// max_hint_to_reward. The streak restarts at 0 once the popup is offered.
			if (MainActivity.matchLose >= Constants.lose_match_for_ads && MainActivity.hint_times < Constants.max_hint_to_reward) {
				showPopup(iResultOnlineView, delegateAds, TYPE_POPUP.AD_SEE_NOW,
						LanguageManager.getInstance().getValue("_T_TITLE_PLUS_HINT"),
						LanguageManager.getInstance().getValue("_T_MESSAGE_WATCHADS_PLUS_HINT"),
						LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_WATCH_ADS"));

				MainActivity.matchLose = 0;
				MainActivity.editor.putInt("matchloseonline", MainActivity.matchLose);
				MainActivity.editor.commit();
			} else {
				// Challenge rooms show the forced image interstitial only after a loss. Other
				// rooms call onClickShowInterstitialConstaintServer whatever the result.
				if (type_room == 4) {
					if (!winMatch) {
						delegateAds.onClickForceShowInterstitialImageOnly();
					}
				} else {
					delegateAds.onClickShowInterstitialConstaintServer();
				}
			}
		}
	}

	private void showPopup(IResultOnlineView iResult, IMain delegate, TYPE_POPUP type_popup, String title, String content, String txtButton) {
		PopupAds popup = new PopupAds(iResult, delegate, mContext, type_popup, title, content, txtButton);
		popup.show();
	}

	// Update point with unit
	public void updatePointForMe(final boolean plus, final int unit, float point, final float max, final TextView pointview) {
		// Animates pointview from point toward max, one unit every 30 ms, with each step posting
		// the next. Example: 100 to 125 with unit 5 shows 105, 110, 115, 120, 125 over about 150
		// ms. plus must match the direction of max; otherwise the clamp jumps straight to max on
		// the first step. The Handler binds to the calling thread's Looper, and the steps set
		// TextView text, so call this on the UI thread.
		Handler mHandler = new Handler();
		final Runnable Enabler = new Runnable() {

			@Override
			public void run() {
				float current_point = 0;
				if (plus) {
					current_point = point + unit;
				} else {
					current_point = point - unit;
				}
				// Clamp to max
				if (plus) {
					// Clamping lands current_point exactly on max even when the distance is not a
					// multiple of unit, which lets the != check below end the chain. Example: 100
					// toward 112 by 5 shows 105, 110, 112.
					if (current_point > max) {
						current_point = max;
					}
				} else {
					if (current_point < max) {
						current_point = max;
					}
				}

				// Rounded to a whole-number string first because formatDecimal takes an int.
				String point = String.format("%.0f", current_point);
				pointview.setText(Utils.formatDecimal(Integer.parseInt(point)));
				// Stops once max is shown; otherwise it schedules the next step from the value
				// just displayed.
				if (current_point != max) {
					updatePointForMe(plus, unit, current_point, max, pointview);
				}
			}

		};
		mHandler.postDelayed(Enabler, 30);
	}

	private boolean winMatch = false;

	/**
	 * Builds every view of the screen in code, sized from width and height. RelativeLayout rules
	 * resolve the ID_ constants among siblings, so each ID must stay distinct within its parent.
	 */
	private void initUI() {
		// At 720 px wide: 576 by 74 px.
		width_edt = width * 4 / 5;
		height_edt = width_edt * 30 / 231;
		bgr_title = new RelativeLayout(mContext);
		wrBgrTitle = new WeakReference<RelativeLayout>(bgr_title);
		bgr_title.setId(ID_BGR_TITLE);
		// The title bar is width / 5 tall (144 px at 720 wide); the scroll height and row height
		// assume this.
		LayoutParams lp_bgr_title = new LayoutParams(width, width / 5);
		lp_bgr_title.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		main.addView(bgr_title, lp_bgr_title);

		btnBack = new Button(mContext);
		btnBack.bringToFront();
		btnBack.setId(ID_BACK_RESULT_BTN);
		btnBack.setBackgroundResource(R.drawable.selected_back_btn);
		btnBack.setOnClickListener(this);
		LayoutParams lpBtnBack = new LayoutParams(width / 5 / 2, width / 5 / 2);
		lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setLayoutParams(lpBtnBack);
		bgr_title.addView(btnBack);

		TextView title_result = new TextView(mContext);
		title_result.setText(LanguageManager.getInstance().getValue("_T_TITLE_RESULT_ONLINE"));
		title_result.setTextSize(Utils.pixelsToSp(mContext, width / 14));
		title_result.setEllipsize(TruncateAt.END);
		title_result.setTypeface(null, Typeface.BOLD);
		title_result.setGravity(Gravity.CENTER);
		title_result.setLines(1);
		title_result.setTextColor(Color.WHITE);
		// The title box is 396 by 103 px at 720 px wide.
		LayoutParams lp_title_result = new LayoutParams(width * 352 / 640, width * 243 / 640 * 92 / 243);
		lp_title_result.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgr_title.addView(title_result, lp_title_result);

		bgr_info_me = new RelativeLayout(mContext);
		bgr_info_me.setVisibility(View.GONE);
		wrBgrInfoMe = new WeakReference<RelativeLayout>(bgr_info_me);
		bgr_info_me.setId(ID_BGR_INFO_ME);
		// The summary block is a quarter of the height left under the title bar: (1280 - 144) / 4
		// = 284 px at 720 x 1280. bgr_info takes half of that, 142 px.
		LayoutParams lp_bgr_info_me = new LayoutParams(width, (height - width / 5) / 4);
		lp_bgr_info_me.addRule(RelativeLayout.BELOW, ID_BGR_TITLE);
		main.addView(bgr_info_me, lp_bgr_info_me);

		int height_bgr_info = (height - width / 5) / 4 / 2;
		bgr_info = new RelativeLayout(mContext);
		bgr_info.setBackgroundResource(R.drawable.bgr_info);
		bgr_info.setId(ID_BGR_INFO);
		LayoutParams lp_bgr_info = new LayoutParams(width * 9 / 10, height_bgr_info);
		lp_bgr_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_info.topMargin = width / 30;
		bgr_info_me.addView(bgr_info, lp_bgr_info);

		title_point_match = new TextView(mContext);
		title_point_match.setId(ID_TITLE_POINT_MATCH);
		// productTypeCountry 0 and 1 get different title sizes; any other value keeps the TextView
		// default.
		if (Constants.productTypeCountry == 0) {
			title_point_match.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		} else if (Constants.productTypeCountry == 1) {
			title_point_match.setTextSize(Utils.pixelsToSp(mContext, width / 24));
		}
		title_point_match.setEllipsize(TruncateAt.END);
		title_point_match.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		title_point_match.setLines(1);
		title_point_match.setTypeface(null, Typeface.BOLD);
		title_point_match.setTextColor(Color.rgb(253, 253, 253));
		title_point_match.setText(LanguageManager.getInstance().getValue("_T_TITLE_POINT_MATCH"));
		// Each side column is half of what remains of bgr_info after the centered avatar
		// (height_bgr_info + width / 15) is taken out: (648 - 142 - 48) / 2 = 229 px at 720 wide.
		LayoutParams lp_title_point_match = new LayoutParams((width * 9 / 10 - height_bgr_info - width / 15) / 2, height_bgr_info / 2);
		lp_title_point_match.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bgr_info.addView(title_point_match, lp_title_point_match);

		point_macth = new TextView(mContext);
		point_macth.setId(ID_POINT_MATCH);
		point_macth.setTextSize(Utils.pixelsToSp(mContext, width / 20));
		point_macth.setEllipsize(TruncateAt.END);
		point_macth.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		point_macth.setLines(1);
		point_macth.setTypeface(null, Typeface.BOLD);
		point_macth.setTextColor(Color.rgb(248, 118, 34));
		LayoutParams lp_point_macth = new LayoutParams((width * 9 / 10 - height_bgr_info - width / 15) / 2, height_bgr_info / 2);
		lp_point_macth.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_point_macth.addRule(RelativeLayout.BELOW, ID_TITLE_POINT_MATCH);
		bgr_info.addView(point_macth, lp_point_macth);

		avatar_me = (CircularImageView) main.findViewById(R.id.avata_user5_result);
		wrAvatarMe = new WeakReference<CircularImageView>(avatar_me);
		// The avatar is inflated from XML but moved into bgr_info_me. It must leave main first,
		// because a view has one parent and addView throws otherwise.
		main.removeView(avatar_me);
		avatar_me.setId(ID_AVATAR_USER_ME);
		// 142 + 48 = 190 px square at 720 x 1280, which is taller than bgr_info, so the avatar
		// overlaps it.
		LayoutParams lp = new LayoutParams(((height - width / 5) / 4 / 2) + width / 15, ((height - width / 5) / 4 / 2) + width / 15);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_info_me.addView(avatar_me, lp);

		title_order_match = new TextView(mContext);
		title_order_match.setId(ID_TITLE_ORDER_MATCH);
		if (Constants.productTypeCountry == 0) {
			title_order_match.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		} else if (Constants.productTypeCountry == 1) {
			title_order_match.setTextSize(Utils.pixelsToSp(mContext, width / 24));
		}
		title_order_match.setEllipsize(TruncateAt.END);
		title_order_match.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		title_order_match.setLines(1);
		title_order_match.setTypeface(null, Typeface.BOLD);
		title_order_match.setText(LanguageManager.getInstance().getValue("_T_TITLE_ORDER_MATCH"));
		title_order_match.setTextColor(Color.rgb(253, 253, 253));
		LayoutParams lp_title_order_match = new LayoutParams((width * 9 / 10 - height_bgr_info - width / 15) / 2, height_bgr_info / 2);
		lp_title_order_match.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bgr_info.addView(title_order_match, lp_title_order_match);

		order_match = new TextView(mContext);
		order_match.setId(ID_ORDER_MATCH);
		order_match.setTextSize(Utils.pixelsToSp(mContext, width / 20));
		order_match.setEllipsize(TruncateAt.END);
		order_match.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		order_match.setLines(1);
		order_match.setTypeface(null, Typeface.BOLD);
		order_match.setTextColor(Color.rgb(248, 118, 34));
		LayoutParams lp_order_match = new LayoutParams((width * 9 / 10 - height_bgr_info - width / 15) / 2, height_bgr_info / 2);
		lp_order_match.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_order_match.addRule(RelativeLayout.BELOW, ID_TITLE_ORDER_MATCH);
		bgr_info.addView(order_match, lp_order_match);

		resut_match_for_me = new TextView(mContext);
		resut_match_for_me.setId(ID_TEXT_RESULT_MATCH_FOR_ME);
		resut_match_for_me.setTextSize(Utils.pixelsToSp(mContext, width / 14));
		resut_match_for_me.setEllipsize(TruncateAt.END);
		resut_match_for_me.setGravity(Gravity.CENTER);
		resut_match_for_me.setLines(1);
		resut_match_for_me.setTypeface(null, Typeface.BOLD);
		LayoutParams lp_resut_match_for_me = new LayoutParams(LayoutParams.WRAP_CONTENT, (height / 5) / 3);
		lp_resut_match_for_me.addRule(RelativeLayout.BELOW, ID_BGR_INFO);
		lp_resut_match_for_me.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_resut_match_for_me.topMargin = width / 30;
		bgr_info_me.addView(resut_match_for_me, lp_resut_match_for_me);

		// Both summary blocks are built and start GONE; onCreateView shows one of them based on
		// type_room.
		bgr_info_challenge = new RelativeLayout(mContext);
		bgr_info_challenge.setVisibility(View.GONE);
		bgr_info_challenge.setId(ID_BGR_INFO_CHALLENGE);
		LayoutParams lp_bgr_info_challenge = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		lp_bgr_info_challenge.addRule(RelativeLayout.BELOW, ID_BGR_TITLE);
		lp_bgr_info_challenge.bottomMargin = width / 40;
		main.addView(bgr_info_challenge, lp_bgr_info_challenge);

		resut_match_for_me_challenge = new TextView(mContext);
		resut_match_for_me_challenge.setId(ID_TEXT_RESULT_MATCH_FOR_ME_CHALLENGE);
		resut_match_for_me_challenge.setTextSize(Utils.pixelsToSp(mContext, width / 14));
		resut_match_for_me_challenge.setEllipsize(TruncateAt.END);
		resut_match_for_me_challenge.setGravity(Gravity.CENTER);
		resut_match_for_me_challenge.setLines(1);
		resut_match_for_me_challenge.setTypeface(null, Typeface.BOLD);
		LayoutParams lp_resut_match_for_me_challenge = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_resut_match_for_me_challenge.topMargin = width / 30;
		lp_resut_match_for_me_challenge.bottomMargin = width / 30;
		lp_resut_match_for_me_challenge.leftMargin = width / 15;
		bgr_info_challenge.addView(resut_match_for_me_challenge, lp_resut_match_for_me_challenge);

		// layout for me on challenge
		int width_avatar_me_challenge = (height - width / 4) / 4 / 2;
		// The frame around my challenge avatar is the avatar plus 50/178 of its size. At 720 x
		// 1280 the avatar is (1280 - 180) / 8 = 137 px and the frame is 137 + 38 = 175 px.
		int width_bgr_avatar_me_challenge = width_avatar_me_challenge + width_avatar_me_challenge * 50 / 178;
		// The info bar comes out as tall as the avatar, 137 px. Its topMargin of 137 * 25 / 178 =
		// 19 px is half the frame border, so it lines up with the avatar.
		int height_bgr_info_me_challenge = width_bgr_avatar_me_challenge - width_avatar_me_challenge * 50 / 178;
		RelativeLayout bgr_info_me_challenge = new RelativeLayout(mContext);
		bgr_info_me_challenge.setBackgroundResource(R.drawable.bgr_me_rank);
		bgr_info_me_challenge.getBackground().setAlpha(200);
		// With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so spacing is 2 px at
		// every density.
		int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2, ResultOnlineView.this.getResources().getDisplayMetrics());

		// The bar starts at the horizontal middle of the avatar frame, so the frame covers its
		// left end, and it runs 2 px past the right edge.
		LayoutParams lp_bgr_info_me_challenge = new LayoutParams(width - (width / 20 + width_bgr_avatar_me_challenge / 2) + spacing,
				height_bgr_info_me_challenge);
		lp_bgr_info_me_challenge.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_bgr_info_me_challenge.addRule(RelativeLayout.BELOW, resut_match_for_me_challenge.getId());
		lp_bgr_info_me_challenge.leftMargin = width / 20 + width_bgr_avatar_me_challenge / 2;
		lp_bgr_info_me_challenge.topMargin = width_avatar_me_challenge * 25 / 178;
		bgr_info_challenge.addView(bgr_info_me_challenge, lp_bgr_info_me_challenge);

		// layout me point
		RelativeLayout bgr_challenge = new RelativeLayout(mContext);
		LayoutParams lp_bgr_challenge = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_challenge.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_bgr_challenge.leftMargin = width_bgr_avatar_me_challenge / 2 + width / 40;
		bgr_info_me_challenge.addView(bgr_challenge, lp_bgr_challenge);

		title_point_match_challenge = new TextView(mContext);
		title_point_match_challenge.setId(ID_TITLE_POINT_MATCH_CHALLENGE);
		title_point_match_challenge.setTextSize(Utils.pixelsToSp(mContext, width / 25));
		title_point_match_challenge.setTypeface(null, Typeface.BOLD);
		title_point_match_challenge.setTextColor(Color.rgb(253, 253, 253));
		title_point_match_challenge.setText(LanguageManager.getInstance().getValue("_T_TITLE_POINT_MATCH"));
		title_point_match_challenge.setGravity(Gravity.CENTER);
		// The text width leaves room for the frame, the margins and the width * 2 / 5 image: 720 -
		// (36 + 175 + 18 + 288) = 203 px.
		LayoutParams lp_title_point_match_challenge = new LayoutParams(width
				- (width / 20 + width_bgr_avatar_me_challenge + width / 40 + width * 2 / 5), height_bgr_info_me_challenge / 3);
		lp_title_point_match_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_challenge.addView(title_point_match_challenge, lp_title_point_match_challenge);

		point_macth_challenge = new TextView(mContext);
		point_macth_challenge.setId(ID_POINT_MATCH_CHALLENGE);
		point_macth_challenge.setTextSize(Utils.pixelsToSp(mContext, width / 24));
		point_macth_challenge.setEllipsize(TruncateAt.END);
		point_macth_challenge.setLines(1);
		point_macth_challenge.setTypeface(null, Typeface.BOLD);
		point_macth_challenge.setTextColor(Color.rgb(248, 118, 34));
		point_macth_challenge.setGravity(Gravity.CENTER);
		LayoutParams lp_point_macth_challenge = new LayoutParams(width
				- (width / 20 + width_bgr_avatar_me_challenge + width / 40 + width * 2 / 5), height_bgr_info_me_challenge / 3);
		lp_point_macth_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_point_macth_challenge.addRule(RelativeLayout.BELOW, ID_TITLE_POINT_MATCH_CHALLENGE);
		bgr_challenge.addView(point_macth_challenge, lp_point_macth_challenge);

		// background + avatar "me challenge"
		RelativeLayout bgr_avatar = new RelativeLayout(mContext);
		bgr_avatar.setBackgroundResource(R.drawable.khung_icon);
		bgr_avatar.bringToFront();
		LayoutParams lp_bgr_avatar = new LayoutParams(width_bgr_avatar_me_challenge, width_bgr_avatar_me_challenge);
		lp_bgr_avatar.addRule(RelativeLayout.BELOW, resut_match_for_me_challenge.getId());
		lp_bgr_avatar.leftMargin = width / 20;
		bgr_info_challenge.addView(bgr_avatar, lp_bgr_avatar);

		avatar_me_challenge = (CircularImageView) main.findViewById(R.id.avata_user5_challenge_result);
		// Same move as avatar_me: it leaves main before being added to bgr_avatar.
		main.removeView(avatar_me_challenge);
		LayoutParams lp_avatar_me_challenge = new LayoutParams(width_avatar_me_challenge, width_avatar_me_challenge);
		lp_avatar_me_challenge.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgr_avatar.addView(avatar_me_challenge, lp_avatar_me_challenge);

		img_bear_challenge = new ImageView(mContext);
		img_bear_challenge.bringToFront();
		img_bear_challenge.setId(ID_BEAR_CHALLENGE);
		LayoutParams lp_img_bear_challenge = new LayoutParams(width * 2 / 5, LayoutParams.WRAP_CONTENT);
		lp_img_bear_challenge.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bgr_info_challenge.addView(img_bear_challenge, lp_img_bear_challenge);

		scrollview = new ScrollView(mContext);
		// The scroll area is the height minus the title bar, the bottom bar and a width / 40 gap:
		// 1280 - 144 - 120 - 18 = 998 px at 720 x 1280. Its BELOW rule is added later, in
		// onCreateView.
		LayoutParams lp_scrollview = new LayoutParams(width, height - width / 5 - width / 6 - width / 40);
		scrollview.setLayoutParams(lp_scrollview);
		main.addView(scrollview);
		RelativeLayout bgr_all_result = new RelativeLayout(mContext);
		LayoutParams lp_bgr_all_result = new LayoutParams(width, -1);
		lp_bgr_all_result.bottomMargin = width / 6;
		bgr_all_result.setLayoutParams(lp_bgr_all_result);
		scrollview.addView(bgr_all_result);

		bgr_result = new RelativeLayout(mContext);
		bgr_result.setId(ID_BGR_RESULT);
		bgr_result.setBackgroundResource(R.drawable.bgr_result);
		bgr_result.getBackground().setAlpha(150);
		// Rows and dividers stack inside bgr_result through BELOW rules on ID_LINE1 to ID_LINE3.
		LayoutParams lp_bgr_result = new LayoutParams(width * 9 / 10, LayoutParams.WRAP_CONTENT);
		lp_bgr_result.addRule(RelativeLayout.BELOW, bgr_title.getId());
		lp_bgr_result.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_result.setLayoutParams(lp_bgr_result);
		bgr_all_result.addView(bgr_result);

		// Cap cao + exp
		int max_width_nickname = width_bgr_user - width_avatar - width_avatar / 4;

		// User 1
		bgr_user1 = new RelativeLayout(mContext);
		wrBgrUser1 = new WeakReference<RelativeLayout>(bgr_user1);
		bgr_user1.setVisibility(View.GONE);
		bgr_user1.setId(ID_BGR_USER_1);
		LayoutParams lp_bgr_user1 = new LayoutParams(width_bgr_user, LayoutParams.WRAP_CONTENT);
		lp_bgr_user1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_result.addView(bgr_user1, lp_bgr_user1);

		order_user1 = new TextView(mContext);
		order_user1.setId(ID_ORDER_USER1);
		order_user1.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		order_user1.setEllipsize(TruncateAt.END);
		order_user1.setTypeface(null, Typeface.BOLD);
		order_user1.setGravity(Gravity.CENTER);
		order_user1.setLines(1);
		order_user1.setTextColor(Color.rgb(254, 229, 2));
		LayoutParams lp_order_user1 = new LayoutParams(width_avatar / 4, LayoutParams.WRAP_CONTENT);
		lp_order_user1.addRule(RelativeLayout.CENTER_VERTICAL);
		bgr_user1.addView(order_user1, lp_order_user1);

		RelativeLayout bgr_avatar1 = new RelativeLayout(mContext);
		bgr_avatar1.setId(ID_BGR_AVATAR1);
		LayoutParams lp_bgr_avatar1 = new LayoutParams(width_avatar, LayoutParams.WRAP_CONTENT);
		lp_bgr_avatar1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_bgr_avatar1.addRule(RelativeLayout.RIGHT_OF, ID_ORDER_USER1);
		bgr_user1.addView(bgr_avatar1, lp_bgr_avatar1);

		avartar_user1 = new Avatar(mContext, width_avatar, width_avatar);
		avartar_user1.setId(ID_AVATAR_USER1_RESULT);
		LayoutParams lp_avatar1 = new LayoutParams(width_avatar, width_avatar);
		bgr_avatar1.addView(avartar_user1, lp_avatar1);

		upgradelevel1 = new TextView(mContext);
		upgradelevel1.setId(ID_UPGRADE_LEVEL1);
		String levelText = "&#8593 level";
		upgradelevel1.setVisibility(View.GONE);
		upgradelevel1.setText(Html.fromHtml(levelText));
		upgradelevel1.setTextColor(Color.RED);
		upgradelevel1.setTextSize(Utils.pixelsToSp(mContext, width / 26));
		LayoutParams lp_upgradelevel1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_upgradelevel1.addRule(RelativeLayout.BELOW, ID_AVATAR_USER1_RESULT);
		lp_upgradelevel1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_avatar1.addView(upgradelevel1, lp_upgradelevel1);

		RelativeLayout bgr_content1 = new RelativeLayout(mContext);
		bgr_content1.setId(ID_BGR_CONTENT1);
		// The content column takes what is left of the row after the avatar and the rank label:
		// 651 - 203 - 50 = 398 px at 720 x 1280.
		LayoutParams lp_bgr_content1 = new LayoutParams(max_width_nickname, LayoutParams.WRAP_CONTENT);
		lp_bgr_content1.addRule(RelativeLayout.RIGHT_OF, bgr_avatar1.getId());
		lp_bgr_content1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_bgr_content1.bottomMargin = width / 50;
		lp_bgr_content1.topMargin = width / 50;
		bgr_user1.addView(bgr_content1, lp_bgr_content1);

		user_name1 = new TextView(mContext);
		user_name1.setId(ID_NAME_USER1);
		user_name1.setTextSize(Utils.pixelsToSp(mContext, width / 20));
		user_name1.setEllipsize(TruncateAt.END);
		user_name1.setGravity(Gravity.CENTER_VERTICAL);
		user_name1.setLines(1);
		user_name1.setTextColor(Color.rgb(233, 234, 236));
		LayoutParams lp_user_name1 = new LayoutParams(max_width_nickname, height_bgr_user / 3);
		bgr_content1.addView(user_name1, lp_user_name1);

		// The LevelExp bar is three quarters of the column wide and a quarter of that tall: 298 by
		// 74 px at 720 x 1280.
		int width_level = max_width_nickname * 3 / 4;
		levelExp1 = new LevelExp(mContext, width_level, width_level / 4);
		levelExp1.setId(ID_LEVEL_EXP1);
		levelExp1.setVisibility(View.GONE);
		LayoutParams lp_levelExp1 = new LayoutParams(width_level, width_level / 4);
		lp_levelExp1.addRule(RelativeLayout.BELOW, ID_NAME_USER1);
		lp_levelExp1.topMargin = width / 50;
		bgr_content1.addView(levelExp1, lp_levelExp1);

		RelativeLayout bgr_point1 = new RelativeLayout(mContext);
		bgr_point1.setId(ID_BGR_POINT1);
		LayoutParams lp_bgr_point1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_point1.addRule(RelativeLayout.BELOW, ID_LEVEL_EXP1);
		lp_bgr_point1.topMargin = width / 50;
		bgr_content1.addView(bgr_point1, lp_bgr_point1);

		ImageView img_money = new ImageView(mContext);
		img_money.setId(ID_ICON_MONEY1);
		img_money.setBackgroundResource(R.drawable.money_ip6);
		// Icons are square, a third of the row height: 67 px with 203 px rows.
		LayoutParams lp_img_money = new LayoutParams(height_bgr_user / 3, height_bgr_user / 3);
		bgr_point1.addView(img_money, lp_img_money);

		point_match1 = new TextView(mContext);
		point_match1.setId(ID_POINT_MATCH1);
		point_match1.setTextSize(Utils.pixelsToSp(mContext, width / 24));
		point_match1.setEllipsize(TruncateAt.END);
		point_match1.setGravity(Gravity.CENTER);
		point_match1.setLines(1);
		point_match1.setTextColor(Color.WHITE);
		LayoutParams lp_point_match1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_point_match1.addRule(RelativeLayout.RIGHT_OF, ID_ICON_MONEY1);
		lp_point_match1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_point_match1.leftMargin = height_bgr_user / 3 / 3;
		bgr_point1.addView(point_match1, lp_point_match1);

		RelativeLayout bgr_exp1 = new RelativeLayout(mContext);
		bgr_exp1.setId(ID_ICON_MONEY1);
		LayoutParams lp_bgr_exp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_exp1.addRule(RelativeLayout.BELOW, ID_LEVEL_EXP1);
		lp_bgr_exp1.topMargin = width / 50;
		// The exp group starts halfway across the column, beside the point group.
		lp_bgr_exp1.leftMargin = max_width_nickname / 2;
		bgr_content1.addView(bgr_exp1, lp_bgr_exp1);

		ImageView img_exp = new ImageView(mContext);
		img_exp.setId(ID_ICON_EXP1);
		img_exp.setBackgroundResource(R.drawable.icon_exp);
		LayoutParams lp_img_exp = new LayoutParams(height_bgr_user / 3, height_bgr_user / 3);
		bgr_exp1.addView(img_exp, lp_img_exp);

		exp1 = new TextView(mContext);
		exp1.setId(ID_EXP1);
		exp1.setTextSize(Utils.pixelsToSp(mContext, width / 24));
		exp1.setEllipsize(TruncateAt.END);
		exp1.setGravity(Gravity.CENTER);
		exp1.setLines(1);
		exp1.setTextColor(Color.WHITE);
		LayoutParams lp_exp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_exp1.addRule(RelativeLayout.RIGHT_OF, ID_ICON_EXP1);
		lp_exp1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_exp1.leftMargin = height_bgr_user / 3 / 3;
		bgr_exp1.addView(exp1, lp_exp1);

		line1 = new RelativeLayout(mContext);
		line1.setBackgroundResource(R.drawable.divider_detail_result);
		line1.setId(ID_LINE1);
		// A one-pixel divider, 12/13 of the row width, centered.
		LayoutParams lp_line1 = new LayoutParams(width_bgr_user * 12 / 13, 1);
		lp_line1.addRule(RelativeLayout.BELOW, bgr_user1.getId());
		lp_line1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_result.addView(line1, lp_line1);

		// User 2
		bgr_user2 = new RelativeLayout(mContext);
		wrBgrUser2 = new WeakReference<RelativeLayout>(bgr_user2);
		bgr_user2.setVisibility(View.GONE);
		bgr_user2.setId(ID_BGR_USER_2);
		LayoutParams lp_bgr_user2 = new LayoutParams(width_bgr_user, LayoutParams.WRAP_CONTENT);
		lp_bgr_user2.addRule(RelativeLayout.BELOW, ID_LINE1);
		lp_bgr_user2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_result.addView(bgr_user2, lp_bgr_user2);

		order_user2 = new TextView(mContext);
		order_user2.setId(ID_ORDER_USER2);
		order_user2.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		order_user2.setEllipsize(TruncateAt.END);
		order_user2.setTypeface(null, Typeface.BOLD);
		order_user2.setGravity(Gravity.CENTER);
		order_user2.setLines(1);
		order_user2.setTextColor(Color.rgb(254, 229, 2));
		LayoutParams lp_order_user2 = new LayoutParams(width_avatar / 4, LayoutParams.WRAP_CONTENT);
		lp_order_user2.addRule(RelativeLayout.CENTER_VERTICAL);
		bgr_user2.addView(order_user2, lp_order_user2);

		RelativeLayout bgr_avatar2 = new RelativeLayout(mContext);
		bgr_avatar2.setId(ID_BGR_AVATAR2);
		LayoutParams lp_bgr_avatar2 = new LayoutParams(width_avatar, LayoutParams.WRAP_CONTENT);
		lp_bgr_avatar2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_bgr_avatar2.addRule(RelativeLayout.RIGHT_OF, ID_ORDER_USER2);
		bgr_user2.addView(bgr_avatar2, lp_bgr_avatar2);

		avartar_user2 = new Avatar(mContext, width_avatar, width_avatar);
		avartar_user2.setId(ID_AVATAR_USER2_RESULT);
		LayoutParams lp_avatar2 = new LayoutParams(width_avatar, width_avatar);
		bgr_avatar2.addView(avartar_user2, lp_avatar2);

		upgradelevel2 = new TextView(mContext);
		upgradelevel2.setId(ID_UPGRADE_LEVEL2);
		upgradelevel2.setText(Html.fromHtml("&#8593 level"));
		upgradelevel2.setTextColor(Color.RED);
		upgradelevel2.setVisibility(View.GONE);
		upgradelevel2.setTextSize(Utils.pixelsToSp(mContext, width / 26));
		LayoutParams lp_upgradelevel2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_upgradelevel2.addRule(RelativeLayout.BELOW, ID_AVATAR_USER2_RESULT);
		lp_upgradelevel2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_avatar2.addView(upgradelevel2, lp_upgradelevel2);

		RelativeLayout bgr_content2 = new RelativeLayout(mContext);
		bgr_content2.setId(ID_BGR_CONTENT2);
		LayoutParams lp_bgr_content2 = new LayoutParams(max_width_nickname, LayoutParams.WRAP_CONTENT);
		lp_bgr_content2.addRule(RelativeLayout.RIGHT_OF, bgr_avatar2.getId());
		lp_bgr_content2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_bgr_content2.bottomMargin = width / 50;
		lp_bgr_content2.topMargin = width / 50;
		bgr_user2.addView(bgr_content2, lp_bgr_content2);

		user_name2 = new TextView(mContext);
		user_name2.setId(ID_NAME_USER2);
		user_name2.setTextSize(Utils.pixelsToSp(mContext, width / 20));
		user_name2.setEllipsize(TruncateAt.END);
		user_name2.setGravity(Gravity.CENTER_VERTICAL);
		user_name2.setLines(1);
		user_name2.setTextColor(Color.rgb(233, 234, 236));
		LayoutParams lp_user_name2 = new LayoutParams(max_width_nickname, height_bgr_user / 3);
		bgr_content2.addView(user_name2, lp_user_name2);

		levelExp2 = new LevelExp(mContext, width_level, width_level / 4);
		levelExp2.setVisibility(View.GONE);
		levelExp2.setId(ID_LEVEL_EXP2);
		LayoutParams lp_levelExp2 = new LayoutParams(width_level, width_level / 4);
		lp_levelExp2.addRule(RelativeLayout.BELOW, ID_NAME_USER2);
		lp_levelExp2.topMargin = width / 50;
		bgr_content2.addView(levelExp2, lp_levelExp2);

		RelativeLayout bgr_point2 = new RelativeLayout(mContext);
		bgr_point2.setId(ID_BGR_POINT2);
		LayoutParams lp_bgr_point2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_point2.addRule(RelativeLayout.BELOW, ID_LEVEL_EXP2);
		lp_bgr_point2.topMargin = width / 50;
		bgr_content2.addView(bgr_point2, lp_bgr_point2);

		ImageView img_money2 = new ImageView(mContext);
		img_money2.setId(ID_ICON_MONEY2);
		img_money2.setBackgroundResource(R.drawable.money_ip6);
		LayoutParams lp_img_money2 = new LayoutParams(height_bgr_user / 3, height_bgr_user / 3);
		bgr_point2.addView(img_money2, lp_img_money2);

		point_match2 = new TextView(mContext);
		point_match2.setId(ID_POINT_MATCH2);
		point_match2.setTextSize(Utils.pixelsToSp(mContext, width / 24));
		point_match2.setEllipsize(TruncateAt.END);
		point_match2.setGravity(Gravity.CENTER);
		point_match2.setLines(1);
		point_match2.setTextColor(Color.WHITE);
		LayoutParams lp_point_match2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_point_match2.addRule(RelativeLayout.RIGHT_OF, ID_ICON_MONEY2);
		lp_point_match2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_point_match2.leftMargin = height_bgr_user / 3 / 3;
		bgr_point2.addView(point_match2, lp_point_match2);

		RelativeLayout bgr_exp2 = new RelativeLayout(mContext);
		bgr_exp2.setId(ID_ICON_MONEY2);
		LayoutParams lp_bgr_exp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_exp2.addRule(RelativeLayout.BELOW, ID_LEVEL_EXP2);
		lp_bgr_exp2.topMargin = width / 50;
		lp_bgr_exp2.leftMargin = max_width_nickname / 2;
		bgr_content2.addView(bgr_exp2, lp_bgr_exp2);

		ImageView img_exp2 = new ImageView(mContext);
		img_exp2.setId(ID_ICON_EXP2);
		img_exp2.setBackgroundResource(R.drawable.icon_exp);
		LayoutParams lp_img_exp2 = new LayoutParams(height_bgr_user / 3, height_bgr_user / 3);
		bgr_exp2.addView(img_exp2, lp_img_exp2);

		exp2 = new TextView(mContext);
		exp2.setId(ID_EXP2);
		exp2.setTextSize(Utils.pixelsToSp(mContext, width / 24));
		exp2.setEllipsize(TruncateAt.END);
		exp2.setGravity(Gravity.CENTER);
		exp2.setLines(1);
		exp2.setTextColor(Color.WHITE);
		LayoutParams lp_exp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_exp2.addRule(RelativeLayout.RIGHT_OF, ID_ICON_EXP2);
		lp_exp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_exp2.leftMargin = height_bgr_user / 3 / 3;
		bgr_exp2.addView(exp2, lp_exp2);

		line2 = new RelativeLayout(mContext);
		line2.setBackgroundResource(R.drawable.divider_detail_result);
		line2.setId(ID_LINE2);
		LayoutParams lp_line2 = new LayoutParams(width_bgr_user * 12 / 13, 1);
		lp_line2.addRule(RelativeLayout.BELOW, bgr_user2.getId());
		lp_line2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_result.addView(line2, lp_line2);

		// User 3
		bgr_user3 = new RelativeLayout(mContext);
		wrBgrUser3 = new WeakReference<RelativeLayout>(bgr_user3);
		bgr_user3.setId(ID_BGR_USER_3);
		bgr_user3.setVisibility(View.GONE);
		LayoutParams lp_bgr_user3 = new LayoutParams(width_bgr_user, LayoutParams.WRAP_CONTENT);
		lp_bgr_user3.addRule(RelativeLayout.BELOW, ID_LINE2);
		lp_bgr_user3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_result.addView(bgr_user3, lp_bgr_user3);

		order_user3 = new TextView(mContext);
		order_user3.setId(ID_ORDER_USER3);
		order_user3.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		order_user3.setEllipsize(TruncateAt.END);
		order_user3.setTypeface(null, Typeface.BOLD);
		order_user3.setGravity(Gravity.CENTER);
		order_user3.setLines(1);
		order_user3.setTextColor(Color.rgb(254, 229, 2));
		LayoutParams lp_order_user3 = new LayoutParams(width_avatar / 4, LayoutParams.WRAP_CONTENT);
		lp_order_user3.addRule(RelativeLayout.CENTER_VERTICAL);
		bgr_user3.addView(order_user3, lp_order_user3);

		RelativeLayout bgr_avatar3 = new RelativeLayout(mContext);
		bgr_avatar3.setId(ID_BGR_AVATAR3);
		LayoutParams lp_bgr_avatar3 = new LayoutParams(width_avatar, LayoutParams.WRAP_CONTENT);
		lp_bgr_avatar3.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_bgr_avatar3.addRule(RelativeLayout.RIGHT_OF, ID_ORDER_USER3);
		bgr_user3.addView(bgr_avatar3, lp_bgr_avatar3);

		avartar_user3 = new Avatar(mContext, width_avatar, width_avatar);
		avartar_user3.setId(ID_AVATAR_USER3_RESULT);
		LayoutParams lp_avatar3 = new LayoutParams(width_avatar, width_avatar);
		bgr_avatar3.addView(avartar_user3, lp_avatar3);

		upgradelevel3 = new TextView(mContext);
		upgradelevel3.setId(ID_UPGRADE_LEVEL3);
		upgradelevel3.setText(Html.fromHtml("&#8593 level"));
		upgradelevel3.setTextColor(Color.RED);
		upgradelevel3.setVisibility(View.GONE);
		upgradelevel3.setTextSize(Utils.pixelsToSp(mContext, width / 26));
		LayoutParams lp_upgradelevel3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_upgradelevel3.addRule(RelativeLayout.BELOW, ID_AVATAR_USER3_RESULT);
		lp_upgradelevel3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_avatar3.addView(upgradelevel3, lp_upgradelevel3);

		RelativeLayout bgr_content3 = new RelativeLayout(mContext);
		bgr_content3.setId(ID_BGR_CONTENT3);
		LayoutParams lp_bgr_content3 = new LayoutParams(max_width_nickname, LayoutParams.WRAP_CONTENT);
		lp_bgr_content3.addRule(RelativeLayout.RIGHT_OF, bgr_avatar3.getId());
		lp_bgr_content3.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_bgr_content3.bottomMargin = width / 50;
		lp_bgr_content3.topMargin = width / 50;
		bgr_user3.addView(bgr_content3, lp_bgr_content3);

		user_name3 = new TextView(mContext);
		user_name3.setId(ID_NAME_USER3);
		user_name3.setTextSize(Utils.pixelsToSp(mContext, width / 20));
		user_name3.setEllipsize(TruncateAt.END);
		user_name3.setGravity(Gravity.CENTER_VERTICAL);
		user_name3.setLines(1);
		user_name3.setTextColor(Color.rgb(233, 234, 236));
		LayoutParams lp_user_name3 = new LayoutParams(max_width_nickname, height_bgr_user / 3);
		lp_user_name3.addRule(RelativeLayout.RIGHT_OF, avartar_user3.getId());
		bgr_content3.addView(user_name3, lp_user_name3);

		levelExp3 = new LevelExp(mContext, width_level, width_level / 4);
		levelExp3.setVisibility(View.GONE);
		levelExp3.setId(ID_LEVEL_EXP3);
		LayoutParams lp_levelExp3 = new LayoutParams(width_level, width_level / 4);
		lp_levelExp3.addRule(RelativeLayout.BELOW, ID_NAME_USER3);
		lp_levelExp3.topMargin = width / 50;
		bgr_content3.addView(levelExp3, lp_levelExp3);

		RelativeLayout bgr_point3 = new RelativeLayout(mContext);
		bgr_point3.setId(ID_BGR_POINT3);
		LayoutParams lp_bgr_point3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_point3.addRule(RelativeLayout.BELOW, ID_LEVEL_EXP3);
		lp_bgr_point3.topMargin = width / 50;
		bgr_content3.addView(bgr_point3, lp_bgr_point3);

		ImageView img_money3 = new ImageView(mContext);
		img_money3.setId(ID_ICON_MONEY3);
		img_money3.setBackgroundResource(R.drawable.money_ip6);
		LayoutParams lp_img_money3 = new LayoutParams(height_bgr_user / 3, height_bgr_user / 3);
		bgr_point3.addView(img_money3, lp_img_money3);

		point_match3 = new TextView(mContext);
		point_match3.setId(ID_POINT_MATCH3);
		point_match3.setTextSize(Utils.pixelsToSp(mContext, width / 24));
		point_match3.setEllipsize(TruncateAt.END);
		point_match3.setGravity(Gravity.CENTER);
		point_match3.setLines(1);
		point_match3.setTextColor(Color.WHITE);
		LayoutParams lp_point_match3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_point_match3.addRule(RelativeLayout.RIGHT_OF, ID_ICON_MONEY3);
		lp_point_match3.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_point_match3.leftMargin = height_bgr_user / 3 / 3;
		bgr_point3.addView(point_match3, lp_point_match3);

		RelativeLayout bgr_exp3 = new RelativeLayout(mContext);
		bgr_exp3.setId(ID_ICON_MONEY3);
		LayoutParams lp_bgr_exp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_exp3.addRule(RelativeLayout.BELOW, ID_LEVEL_EXP3);
		lp_bgr_exp3.topMargin = width / 50;
		lp_bgr_exp3.leftMargin = max_width_nickname / 2;
		bgr_content3.addView(bgr_exp3, lp_bgr_exp3);

		ImageView img_exp3 = new ImageView(mContext);
		img_exp3.setId(ID_ICON_EXP3);
		img_exp3.setBackgroundResource(R.drawable.icon_exp);
		LayoutParams lp_img_exp3 = new LayoutParams(height_bgr_user / 3, height_bgr_user / 3);
		bgr_exp3.addView(img_exp3, lp_img_exp3);

		exp3 = new TextView(mContext);
		exp3.setId(ID_EXP3);
		exp3.setTextSize(Utils.pixelsToSp(mContext, width / 24));
		exp3.setEllipsize(TruncateAt.END);
		exp3.setGravity(Gravity.CENTER);
		exp3.setLines(1);
		exp3.setTextColor(Color.WHITE);
		LayoutParams lp_exp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_exp3.addRule(RelativeLayout.RIGHT_OF, ID_ICON_EXP3);
		lp_exp3.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_exp3.leftMargin = height_bgr_user / 3 / 3;
		bgr_exp3.addView(exp3, lp_exp3);

		line3 = new RelativeLayout(mContext);
		line3.setId(ID_LINE3);
		line3.setBackgroundResource(R.drawable.divider_detail_result);
		LayoutParams lp_line3 = new LayoutParams(width_bgr_user * 12 / 13, 1);
		lp_line3.addRule(RelativeLayout.BELOW, bgr_user3.getId());
		lp_line3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_result.addView(line3, lp_line3);

		// User 4
		bgr_user4 = new RelativeLayout(mContext);
		wrBgrUser4 = new WeakReference<RelativeLayout>(bgr_user4);
		bgr_user4.setId(ID_BGR_USER_4);
		bgr_user4.setVisibility(View.GONE);
		LayoutParams lp_bgr_user4 = new LayoutParams(width_bgr_user, LayoutParams.WRAP_CONTENT);
		lp_bgr_user4.addRule(RelativeLayout.BELOW, ID_LINE3);
		lp_bgr_user4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_result.addView(bgr_user4, lp_bgr_user4);

		order_user4 = new TextView(mContext);
		order_user4.setId(ID_ORDER_USER4);
		order_user4.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		order_user4.setEllipsize(TruncateAt.END);
		order_user4.setTypeface(null, Typeface.BOLD);
		order_user4.setGravity(Gravity.CENTER);
		order_user4.setLines(1);
		order_user4.setTextColor(Color.rgb(254, 229, 2));
		LayoutParams lp_order_user4 = new LayoutParams(width_avatar / 4, LayoutParams.WRAP_CONTENT);
		lp_order_user4.addRule(RelativeLayout.CENTER_VERTICAL);
		bgr_user4.addView(order_user4, lp_order_user4);

		RelativeLayout bgr_avatar4 = new RelativeLayout(mContext);
		bgr_avatar4.setId(ID_BGR_AVATAR4);
		LayoutParams lp_bgr_avatar4 = new LayoutParams(width_avatar, LayoutParams.WRAP_CONTENT);
		lp_bgr_avatar4.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_bgr_avatar4.addRule(RelativeLayout.RIGHT_OF, ID_ORDER_USER4);
		bgr_user4.addView(bgr_avatar4, lp_bgr_avatar4);

		avartar_user4 = new Avatar(mContext, width_avatar, width_avatar);
		avartar_user4.setId(ID_AVATAR_USER4_RESULT);
		LayoutParams lp_avatar4 = new LayoutParams(width_avatar, width_avatar);
		bgr_avatar4.addView(avartar_user4, lp_avatar4);

		upgradelevel4 = new TextView(mContext);
		upgradelevel4.setVisibility(View.GONE);
		upgradelevel4.setId(ID_UPGRADE_LEVEL4);
		upgradelevel4.setText(Html.fromHtml("&#8593 level"));
		upgradelevel4.setTextColor(Color.RED);
		upgradelevel4.setTextSize(Utils.pixelsToSp(mContext, width / 26));
		upgradelevel4.setGravity(Gravity.CENTER);
		LayoutParams lp_upgradelevel4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_upgradelevel4.addRule(RelativeLayout.BELOW, ID_AVATAR_USER4_RESULT);
		lp_upgradelevel4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_avatar4.addView(upgradelevel4, lp_upgradelevel4);

		RelativeLayout bgr_content4 = new RelativeLayout(mContext);
		bgr_content4.setId(ID_BGR_CONTENT4);
		LayoutParams lp_bgr_content4 = new LayoutParams(max_width_nickname, LayoutParams.WRAP_CONTENT);
		lp_bgr_content4.addRule(RelativeLayout.RIGHT_OF, bgr_avatar4.getId());
		lp_bgr_content4.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_bgr_content4.bottomMargin = width / 50;
		lp_bgr_content4.topMargin = width / 50;
		bgr_user4.addView(bgr_content4, lp_bgr_content4);

		user_name4 = new TextView(mContext);
		user_name4.setId(ID_NAME_USER4);
		user_name4.setTextSize(Utils.pixelsToSp(mContext, width / 20));
		user_name4.setEllipsize(TruncateAt.END);
		user_name4.setGravity(Gravity.CENTER_VERTICAL);
		user_name4.setLines(1);
		user_name4.setTextColor(Color.rgb(233, 234, 236));
		LayoutParams lp_user_name4 = new LayoutParams(max_width_nickname, height_bgr_user / 3);
		lp_user_name4.addRule(RelativeLayout.RIGHT_OF, avartar_user4.getId());
		bgr_content4.addView(user_name4, lp_user_name4);

		levelExp4 = new LevelExp(mContext, width_level, width_level / 4);
		levelExp4.setVisibility(View.GONE);
		levelExp4.setId(ID_LEVEL_EXP4);
		LayoutParams lp_levelExp4 = new LayoutParams(width_level, width_level / 4);
		lp_levelExp4.addRule(RelativeLayout.BELOW, ID_NAME_USER4);
		lp_levelExp4.topMargin = width / 50;
		bgr_content4.addView(levelExp4, lp_levelExp4);

		RelativeLayout bgr_point4 = new RelativeLayout(mContext);
		bgr_point4.setId(ID_BGR_POINT4);
		LayoutParams lp_bgr_point4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_point4.addRule(RelativeLayout.BELOW, ID_LEVEL_EXP4);
		lp_bgr_point4.topMargin = width / 50;
		bgr_content4.addView(bgr_point4, lp_bgr_point4);

		ImageView img_money4 = new ImageView(mContext);
		img_money4.setId(ID_ICON_MONEY4);
		img_money4.setBackgroundResource(R.drawable.money_ip6);
		LayoutParams lp_img_money4 = new LayoutParams(height_bgr_user / 3, height_bgr_user / 3);
		bgr_point4.addView(img_money4, lp_img_money4);

		point_match4 = new TextView(mContext);
		point_match4.setId(ID_POINT_MATCH4);
		point_match4.setTextSize(Utils.pixelsToSp(mContext, width / 24));
		point_match4.setEllipsize(TruncateAt.END);
		point_match4.setGravity(Gravity.CENTER);
		point_match4.setLines(1);
		point_match4.setTextColor(Color.WHITE);
		LayoutParams lp_point_match4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_point_match4.addRule(RelativeLayout.RIGHT_OF, ID_ICON_MONEY4);
		lp_point_match4.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_point_match4.leftMargin = height_bgr_user / 3 / 3;
		bgr_point4.addView(point_match4, lp_point_match4);

		RelativeLayout bgr_exp4 = new RelativeLayout(mContext);
		bgr_exp4.setId(ID_ICON_MONEY4);
		LayoutParams lp_bgr_exp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_exp4.addRule(RelativeLayout.BELOW, ID_LEVEL_EXP4);
		lp_bgr_exp4.topMargin = width / 50;
		lp_bgr_exp4.leftMargin = max_width_nickname / 2;
		bgr_content4.addView(bgr_exp4, lp_bgr_exp4);

		ImageView img_exp4 = new ImageView(mContext);
		img_exp4.setId(ID_ICON_EXP4);
		img_exp4.setBackgroundResource(R.drawable.icon_exp);
		LayoutParams lp_img_exp4 = new LayoutParams(height_bgr_user / 3, height_bgr_user / 3);
		bgr_exp4.addView(img_exp4, lp_img_exp4);

		exp4 = new TextView(mContext);
		exp4.setId(ID_EXP4);
		exp4.setTextSize(Utils.pixelsToSp(mContext, width / 24));
		exp4.setEllipsize(TruncateAt.END);
		exp4.setGravity(Gravity.CENTER);
		exp4.setLines(1);
		exp4.setTextColor(Color.WHITE);
		LayoutParams lp_exp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_exp4.addRule(RelativeLayout.RIGHT_OF, ID_ICON_EXP4);
		lp_exp4.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_exp4.leftMargin = height_bgr_user / 3 / 3;
		bgr_exp4.addView(exp4, lp_exp4);

		// Detail result title
		TextView title_detail_result = new TextView(mContext);
		title_detail_result.setId(ID_TITLE_DETAIL_RESULT);
		title_detail_result.setText(LanguageManager.getInstance().getValue("_T_TITLE_DETAIL_RESULT"));
		title_detail_result.setTextSize(Utils.pixelsToSp(mContext, width / 20));
		title_detail_result.setTypeface(null, Typeface.BOLD);
		title_detail_result.setEllipsize(TruncateAt.END);
		title_detail_result.setGravity(Gravity.CENTER);
		title_detail_result.setLines(1);
		title_detail_result.setTextColor(Color.WHITE);
		LayoutParams lp_title_detail_result = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_title_detail_result.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp_title_detail_result.addRule(RelativeLayout.BELOW, ID_BGR_RESULT);
		lp_title_detail_result.topMargin = width / 20;
		bgr_all_result.addView(title_detail_result, lp_title_detail_result);

		// Bottom bar with replay and share buttons
		RelativeLayout bgr_more = new RelativeLayout(mContext);
		bgr_more.setId(ID_BGR_MORE);
		wrBgrMore = new WeakReference<RelativeLayout>(bgr_more);
		bgr_more.setBackgroundColor(Color.BLACK);
		LayoutParams lp_bgr_more = new LayoutParams(width, width / 6);
		lp_bgr_more.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bgr_more.setLayoutParams(lp_bgr_more);
		main.addView(bgr_more);

		// This local width_btn hides the static field. Each bottom button is half of width minus
		// width / 5: 288 px at 720 wide.
		int width_btn = (width - width / 5) / 2;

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
		// The buttons are width * 4 / 6 / 5 tall (96 px at 720 wide) inside the width / 6 bar.
		LayoutParams lp_replay = new LayoutParams(width_btn, width * 4 / 6 / 5);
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

		Drawable icon = mContext.getResources().getDrawable(R.drawable.fb_icon);
		// getDrawable on a ScaleDrawable returns the wrapped icon itself, so the icon's size comes
		// only from setBounds on the next line.
		Drawable d2 = new ScaleDrawable(icon, 0, width / 12, width / 12).getDrawable();
		d2.setBounds(0, 0, width / 12, width / 12);
		// setCompoundDrawables uses the bounds already set, not the intrinsic size, so the bounds
		// must come first.
		shareFB.setCompoundDrawables(d2, null, null, null);

		LayoutParams lp_shareFB = new LayoutParams(width_btn, width * 4 / 6 / 5);
		lp_shareFB.rightMargin = width / 20;
		lp_shareFB.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_shareFB.addRule(RelativeLayout.CENTER_VERTICAL);
		shareFB.setLayoutParams(lp_shareFB);
		bgr_more.addView(shareFB);

		list_detail_result = new ListView(mContext);
		list_detail_result.setId(ID_LIST_DETAIL_RESULT);
		wrListDetailResult = new WeakReference<ListView>(list_detail_result);
		list_detail_result.setBackgroundResource(R.drawable.bgr_result);
		list_detail_result.getBackground().setAlpha(150);
		list_detail_result.setSelector(getResources().getDrawable(R.drawable.transparency));
		Drawable dr = mContext.getResources().getDrawable(R.drawable.divider_detail_result);
		list_detail_result.setDivider(dr);
		list_detail_result.setDividerHeight(1);
		list_detail_result.setVerticalScrollBarEnabled(false);
		list_detail_result.setFooterDividersEnabled(false);
		LayoutParams lp_listview = new LayoutParams(width * 9 / 10, -1);
		lp_listview.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_listview.addRule(RelativeLayout.BELOW, ID_TITLE_DETAIL_RESULT);
		lp_listview.topMargin = width / 40;
		// The list's bottom margin equals the bottom bar height plus a width / 40 gap.
		lp_listview.bottomMargin = width / 6 + width / 40;
		bgr_all_result.addView(list_detail_result, lp_listview);

		RelativeLayout view1 = new RelativeLayout(mContext);
		view1.setId(1305);
		LayoutParams lp_view1 = new LayoutParams(width * 9 / 10, 1);
		lp_view1.addRule(RelativeLayout.BELOW, list_detail_result.getId());
		bgr_all_result.addView(view1, lp_view1);
	}

	/**
	 * Unbinds drawables from the built views, then clears the static weak references;
	 * super.onDestroy runs last.
	 */
	@Override
	public void onDestroy() {

		Utils.unbindDrawablesAView(btnBack);
		Utils.unbindDrawablesAView(bgr_title);
		Utils.unbindDrawablesAView(bgr_info_me);
		Utils.unbindDrawablesAView(img_bear_challenge);

		// Each LevelExp has its children removed and its drawables unbound, and the field is then
		// nulled so a second pass skips it.
		if (levelExp1 != null) {
			levelExp1.removeAllView();
			Utils.unbindDrawables(levelExp1);
			levelExp1 = null;
		}

		if (levelExp2 != null) {
			levelExp2.removeAllView();
			Utils.unbindDrawables(levelExp2);
			levelExp2 = null;
		}

		if (levelExp3 != null) {
			levelExp3.removeAllView();
			Utils.unbindDrawables(levelExp3);
			levelExp3 = null;
		}

		if (levelExp4 != null) {
			levelExp4.removeAllView();
			Utils.unbindDrawables(levelExp4);
			levelExp4 = null;
		}

		Utils.unbindDrawablesAView(bgr_user1);
		Utils.unbindDrawablesAView(bgr_user2);

		Utils.unbindDrawablesAView(bgr_user3);

		Utils.unbindDrawablesAView(bgr_user4);

		Utils.unbindDrawablesAView(list_detail_result);
		Utils.unbindDrawablesAView(shareFB);
		Utils.unbindDrawablesAView(replay);
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);

		clearWeakReferenceResultOnline();

		super.onDestroy();
	}

	/**
	 * Handles the replay, share and back buttons. MainActivity.backResultView blocks all three
	 * once the screen is being left.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case ID_BUTTON_REPLAY:
			if (!MainActivity.backResultView) {
				if (type_room != 4) {
					// The flag is set before replay so a second tap cannot start another replay.
					// In a challenge the challenge dialog opens instead and the flag stays unset.
					MainActivity.backResultView = true;
					float point = Float.parseFloat(MainActivity.currentUser.getPoint());
					// Replay needs at least twice cuoc in points: 50 in an amateur room, 300 in a
					// perfect room.
					replay(point, cuoc * 2);
				} else {
					showDialogCuocDiem(challengeFriend);
				}
			}

			break;

		case ID_BUTTON_SHAREFB:
			if (!MainActivity.backResultView) {
				Utils.playSoundButton(R.raw.button_3, mContext);

				// The drawing cache is switched on for every avatar during the capture, then
				// switched off and destroyed right after.
				if (avatar_me != null) {
					avatar_me.setDrawingCacheEnabled(true);
				}
				if (avatar_me_challenge != null) {
					avatar_me_challenge.setDrawingCacheEnabled(true);
				}
				if (avartar_user1 != null) {
					avartar_user1.getAvatar().setDrawingCacheEnabled(true);
				}
				if (avartar_user2 != null) {
					avartar_user2.getAvatar().setDrawingCacheEnabled(true);
				}
				if (avartar_user3 != null) {
					avartar_user3.getAvatar().setDrawingCacheEnabled(true);
				}
				if (avartar_user4 != null) {
					avartar_user4.getAvatar().setDrawingCacheEnabled(true);
				}

				// The capture always goes to myPicture/screen_shot.jpg on external storage,
				// replacing the file from any earlier share.
				File picDir = new File(Environment.getExternalStorageDirectory() + "/myPicture");
				if (!picDir.exists()) {
					picDir.mkdir();
				}

				String fileName = "screen_shot.jpg";
				File picFile = new File(picDir + "/" + fileName);
				if (picFile.exists()) {
					picFile.delete();
				}

				// view must already be laid out, because createBitmap throws for a width or height
				// of 0. ARGB_4444 uses half the memory of ARGB_8888.
				Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
				Canvas c = new Canvas(b);
				view.draw(c);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(picFile);
					if (fos != null) {
						// JPEG at quality 90. A write failure is logged, and no chooser opens.
						b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				if (avatar_me != null) {
					avatar_me.setDrawingCacheEnabled(false);
					avatar_me.destroyDrawingCache();
				}

				if (avatar_me_challenge != null) {
					avatar_me_challenge.setDrawingCacheEnabled(false);
					avatar_me_challenge.destroyDrawingCache();
				}
				if (avartar_user1 != null) {
					avartar_user1.getAvatar().setDrawingCacheEnabled(false);
					avartar_user1.getAvatar().destroyDrawingCache();
				}
				if (avartar_user2 != null) {
					avartar_user2.getAvatar().setDrawingCacheEnabled(false);
					avartar_user2.getAvatar().destroyDrawingCache();
				}
				if (avartar_user3 != null) {
					avartar_user3.getAvatar().setDrawingCacheEnabled(false);
					avartar_user3.getAvatar().destroyDrawingCache();
				}
				if (avartar_user4 != null) {
					avartar_user4.getAvatar().setDrawingCacheEnabled(false);
					avartar_user4.getAvatar().destroyDrawingCache();
				}

				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("image/JPEG");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picFile));
				startActivityForResult(
						Intent.createChooser(sharingIntent, LanguageManager.getInstance().getValue("_T_TITLE_SHARE_IMAGE")), 1);
			}
			break;

		case ID_BACK_RESULT_BTN:
			if (!MainActivity.backResultView) {
				// The flag is set first so repeated taps during the transition reach back only
				// once.
				MainActivity.backResultView = true;
				Utils.playSoundButton(R.raw.button_3, mContext);
				back();
			}
			break;
		}
	}

	/**
	 * Starts another online match when point reaches condition; otherwise it shows the
	 * not-enough-points dialog and stays on this screen.
	 */
	public void replay(float point, int condition) {
		Utils.playSoundButton(R.raw.button_3, mContext);
		if (point >= condition) {
			// back runs before onClickReplayOnline, so the result and level lists are already
			// empty when the new match is requested.
			back();
			MainActivity.clickPlayOnline = true;
			iResultOnlineView.onClickReplayOnline(MainActivity.currentUser);
			MainActivity.plusPoint = false;
		} else {
			MainActivity.backResultView = false;
			ProfileNewView.showDialogNotEnoughPoint(1, LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"),
					LanguageManager.getInstance().getValue("_T_MESSAGE_NOT_ENOUGH_POINT"));
		}

	}

	/** The user's points again, after the not-enough-points dialog's ad added to them. */
	public void updatePointMe() {
		point_macth.setText(Utils.formatDecimal(Integer.parseInt(MainActivity.currentUser.getPoint())));
	}

	/**
	 * Leaves the screen: resets the chat state, clears the shared per-match result and level
	 * lists, and replaces currentChallenger with an empty one.
	 */
	public void back() {
		onclickChat = false;
		iResultOnlineView.onClickBackButton();
		MainActivity.arrResultMatch.clear();
		MainActivity.arrLevelExpMatch.clear();
		number_new_message = 0;

		if (MainActivity.currentChallenger != null) {
			MainActivity.currentChallenger.clear();
			MainActivity.currentChallenger = null;
			MainActivity.currentChallenger = new Challenger();
		}

	}

	/**
	 * The same reset as back, except currentChallenger is left as it is.
	 */
	public void resetDataReChallenge() {
		onclickChat = false;
		iResultOnlineView.onClickBackButton();
		MainActivity.arrResultMatch.clear();
		MainActivity.arrLevelExpMatch.clear();
		number_new_message = 0;
	}

	/**
	 * Filled with the other players of the match in onCreateView. The avatar click handler and
	 * sendRequestSuccess look entries up by friend id.
	 */
	ArrayList<Friend> arr_friend = new ArrayList<>();
	/**
	 * 4 selects the challenge layout; every other value uses the normal layout and the cuoc
	 * deduction.
	 */
	private int type_room = 0;
	private boolean upgradeLevelMe = false;
	private static boolean matchCounted = false;
	private String currentLevelMe = "";

	/**
	 * Opens the chat and status dialog for the tapped avatar. The tag must be the user id set in
	 * onCreateView. A new Friend with the same fields is passed, not the arr_friend entry itself.
	 */
	private View.OnClickListener OnClickToInteractWidthFriend = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String currentFriendId = (String) v.getTag();
			if (currentFriend != null) {
				currentFriend = null;
				currentFriend = new Friend();
			}
			for (int i = 0; i < arr_friend.size(); i++) {
				if (arr_friend.get(i).getFriendId().equals(currentFriendId)) {
					Friend friend = new Friend();
					friend.setFriendId(arr_friend.get(i).getFriendId());
					friend.setNickName(arr_friend.get(i).getNickName());
					friend.setAvatarUrl(arr_friend.get(i).getAvatarUrl());
					friend.setLevel(arr_friend.get(i).getLevel());
					friend.setstatusFriend(arr_friend.get(i).getstatusFriend());
					friend.setPoint(arr_friend.get(i).getPoint());
					currentFriend = friend;
					initChatAndStatusFriend(currentFriend);
					break;
				}
			}
		}
	};

	/**
	 * At most one challenge dialog is kept: an open one is dismissed before the new one is made.
	 */
	private void showDialogCuocDiem(Friend friend) {
		if (challengeDialog != null) {
			challengeDialog.dismissDialogChallenge();
			challengeDialog = null;
		}

		challengeDialog = new ChallengeDialog(mContext, friend);
	}

	// Show upgrade level
	private void upgradeLevel(String currentLevelMe, String urlAvatarMe) {

		// Shows the level-up dialog at full device size. At 720 x 1280 the circle is width * 306 /
		// 375 = 587 px and its top gap is height * 68 / 667 = 130 px.
		int width_bgr = Device.width;
		int height_bgr = Device.height;
		int width_circle = width_bgr * 306 / 375;

		int width_button = width / 2;
		// The button height is 65/192 of its width: 360 by 121 px at 720 wide.
		int height_button = width_button * 65 / 192;

		final RelativeLayout test = new RelativeLayout(mContext);
		test.setBackgroundResource(R.drawable.thangcap_bgr_ip6);
		Button close = new Button(mContext);
		close.setBackgroundResource(R.drawable.close_btn_ip6);
		LayoutParams lp_close = new LayoutParams(width_bgr / 9, width_bgr / 9);
		lp_close.topMargin = width_bgr / 30;
		lp_close.leftMargin = width_bgr / 30;
		test.addView(close, lp_close);

		RelativeLayout bgr_circle = new RelativeLayout(mContext);
		bgr_circle.setBackgroundResource(R.drawable.sky_ip6);

		LayoutParams lp_bgr_circle = new LayoutParams(width_circle, width_circle);
		lp_bgr_circle.topMargin = height_bgr * 68 / 667;
		lp_bgr_circle.addRule(RelativeLayout.CENTER_HORIZONTAL);

		test.addView(bgr_circle, lp_bgr_circle);

		final Avatar avatar = new Avatar(mContext, width_bgr / 3, width_bgr / 3);
		LayoutParams lp_avatar = new LayoutParams(width_bgr / 3, width_bgr / 3);
		lp_avatar.addRule(RelativeLayout.CENTER_IN_PARENT);

		bgr_circle.addView(avatar, lp_avatar);

		String bgr_avatar = Constants.url_bgr_avatar + currentLevelMe + ".png";
		avatar.setUrlImageBgr(bgr_avatar);
		avatar.setUrlAvatar(urlAvatarMe);
		avatar.setUrlBgrAvatar();
		avatar.setUrlAvatar();

		final ImageView missile = new ImageView(mContext);
		missile.setVisibility(View.INVISIBLE);
		missile.setBackgroundResource(R.drawable.missile);
		LayoutParams lp_missile = new LayoutParams(width_bgr / 3, width_bgr * 115 / 3 / 198);
		// The missile's vertical center sits on the circle's top edge: 130 - 139 / 2 = 61 px at
		// 720 x 1280.
		lp_missile.topMargin = height_bgr * 68 / 667 - (width_bgr * 115 / 3 / 198) / 2;

		test.addView(missile, lp_missile);

		TextView titleCat = new TextView(mContext);
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 17));
		titleCat.setTextColor(Color.WHITE);
		titleCat.setGravity(Gravity.CENTER);
		String txt1 = LanguageManager.getInstance().getValue("_T_TITLE_UPGRADE");
		String txt2 = LanguageManager.getInstance().getValue("_T_CONTENT_UPGRADE");
		titleCat.setText(Html.fromHtml(" " + "<font color='#FCC20E'><b>" + txt1 + "</b></font><br>" + txt2 + " "
				+ "<font color='#FCC20E'><b>" + currentLevelMe + "</b></font>"));

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The text sits below the circle, with a further height * 50 / 667 gap.
		lp.topMargin = height_bgr * 50 / 667 + height_bgr * 68 / 667 + width_circle;
		test.addView(titleCat, lp);

		Button share = new Button(mContext);
		share.setBackgroundResource(R.drawable.share_lv_button);
		share.setTextColor(Color.WHITE);
		share.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 13));
		share.setText(LanguageManager.getInstance().getValue("_T_TITLE_CHIA_SE"));
		share.setPadding(0, 0, 0, 0);
		share.setTypeface(null, Typeface.BOLD);

		LayoutParams lp_share = new LayoutParams(width_button, height_button);
		lp_share.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_share.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_share.bottomMargin = height_bgr * 40 / 667;
		test.addView(share, lp_share);

		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MainActivity.backResultView) {
					Utils.playSoundButton(R.raw.button_3, mContext);

					if (avatar != null) {
						avatar.getAvatar().setDrawingCacheEnabled(true);
					}
					File picDir = new File(Environment.getExternalStorageDirectory() + "/myPicture");
					if (!picDir.exists()) {
						picDir.mkdir();
					}

					String fileName = "screen_shot.jpg";
					File picFile = new File(picDir + "/" + fileName);
					if (picFile.exists()) {
						picFile.delete();
					}

					// Captures only the dialog content, which must already be laid out.
					Bitmap b = Bitmap.createBitmap(test.getWidth(), test.getHeight(), Bitmap.Config.ARGB_4444);
					Canvas c = new Canvas(b);
					test.draw(c);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(picFile);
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

					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("image/JPEG");
					sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picFile));
					startActivityForResult(
							Intent.createChooser(sharingIntent, LanguageManager.getInstance().getValue("_T_TITLE_SHARE_IMAGE")),
							1);
				}
			}
		});

		final Dialog dialog_upgradeLevel = new Dialog(mContext);
		dialog_upgradeLevel.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_upgradeLevel.setContentView(test);
		Window window = dialog_upgradeLevel.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window attributes are set to the full device size before show.
		WindowManager.LayoutParams lp1 = dialog_upgradeLevel.getWindow().getAttributes();
		lp1.height = height_bgr;
		lp1.width = width_bgr;
		dialog_upgradeLevel.show();

		// On dismiss the missile animation stops and the dialog views' drawables are unbound.
		dialog_upgradeLevel.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				missile.clearAnimation();
				Utils.unbindDrawablesAView(test);
				Utils.unbindDrawablesAView(close);
				Utils.unbindDrawablesAView(bgr_circle);
				Utils.unbindDrawablesAView(missile);
				Utils.unbindDrawablesAView(share);

			}
		});

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog_upgradeLevel != null) {
					dialog_upgradeLevel.dismiss();
				}
			}
		});

		// The missile slides from one third of the width off the left edge to where its center
		// meets the screen center. This takes 1.5 s after a 1 s delay, from -240 to 240 px at 720
		// px wide.
		TranslateAnimation anim1 = new TranslateAnimation(-width_bgr / 3, width_bgr / 2 - (width_bgr / 3) / 2, 0, 0);
		anim1.setDuration(1500);
		anim1.setStartOffset(1000);

		// Spins the missile one full turn about its own center over 5 s, alongside the circular
		// path.
		Animation anim2 = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim2.setDuration(5000);
		anim2.setRepeatCount(0);
		anim2.setStartOffset(0);

		// MyAnimation is an inner class and needs an enclosing instance. A fresh ResultOnlineView
		// serves as one, since the animation reads no fragment state.
		Animation anim3 = new ResultOnlineView().new MyAnimation(missile, width_circle / 2);
		anim3.setDuration(5000);
		anim3.setRepeatCount(0);
		anim3.setStartOffset(0);

		// Starts once the 5 s circle ends and slides the missile off to the right.
		TranslateAnimation anim4 = new TranslateAnimation(0, width_bgr / 2 + (width_bgr / 3) / 2, 0, 0);
		anim4.setDuration(1500);
		anim4.setStartOffset(5000);

		// shareInterpolator false lets each child keep its own timing, and fillAfter keeps the
		// last transform once the set ends.
		AnimationSet s = new AnimationSet(false);
		s.setFillAfter(true);
		s.setStartOffset(0);
		s.addAnimation(anim2);
		s.addAnimation(anim3);
		s.addAnimation(anim4);

		s.setAnimationListener(new AnimationListener() {

			private boolean ended = false;

			@Override
			public void onAnimationStart(Animation animation) {
				missile.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Each ended flag lets its listener act only once. The run is anim1, then the set,
				// then anim1 a second time, and then it stops.
				if (!ended) {
					ended = true;
					missile.clearAnimation();
					missile.setVisibility(View.GONE);
					missile.startAnimation(anim1);
				}
			}
		});

		anim1.setAnimationListener(new AnimationListener() {

			private boolean ended = false;

			@Override
			public void onAnimationStart(Animation animation) {
				missile.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (!ended) {
					ended = true;
					missile.clearAnimation();

					RelativeLayout.LayoutParams lp_missile = (RelativeLayout.LayoutParams) missile.getLayoutParams();
					// The end point of the slide becomes the real left margin, so the set starts
					// from the centered position.
					lp_missile.leftMargin = width_bgr / 2 - (width_bgr / 3) / 2;
					missile.setLayoutParams(lp_missile);
					missile.startAnimation(s);
				}
			}
		});

		missile.startAnimation(anim1);
	}

	/**
	 * Moves a view through one clockwise turn of a circle of radius r whose top point is the
	 * view's start. Each frame translates the view by (cx - x, cy - y) from its start.
	 */
	public class MyAnimation extends Animation {

		private float prevX, prevY;
		private float cx, cy;
		private float r;
		private View view;

		public MyAnimation(View view, float radius) {
			this.view = view;
			this.r = radius;
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			// The center is the view's current left and top plus half the animated size, taken
			// when the animation is initialized.
			int cxImage = width / 2;
			int cyImage = height / 2;
			cx = view.getLeft() + cxImage;
			cy = view.getTop() + cyImage;
			prevX = cx;
			prevY = cy;

		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// y and x are the co-ordinates of the image view.
			// r is the radius of the circle.
			prevX = cx;
			// prevX and prevY are reset to the start center on every frame, so the translation is
			// always measured from the start, not from the previous frame.
			prevY = cy;
			// At time 0 the matrix is left untouched, which keeps the view at its start.
			if (interpolatedTime == 0) {
				return;
			}

			// The 90 offset puts time 0 at 90 degrees, where cos is 0 and sin - 1 is 0, so the
			// path starts at (cx, cy).
			float angle = (360.0f * interpolatedTime + 90) % 360;
			float angRad = (float) Math.toRadians(angle);
			float x = (float) (cx + r * (Math.cos(angRad)));
			float y = (float) (cy + r * (Math.sin(angRad) - 1));
			float xc = (prevX - x);
			float yc = (prevY - y);
			prevX = x;
			prevY = y;
			// Worked offsets: at time 0.25 (180 degrees) the translation is (r, r), at 0.5 it is
			// (0, 2r), and at 0.75 it is (-r, r).
			t.getMatrix().setTranslate(xc, yc);
		}

	}

	/**
	 * Highest contentScore first. Equal scores compare as 0, so a stable sort keeps their order.
	 */
	private static class PointComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			Score p1 = (Score) o1;
			Score p2 = (Score) o2;
			return (p1.getContentScore() > p2.getContentScore() ? -1 : (p1.getContentScore() < p2.getContentScore() ? 1 : 0));
		}
	}

	/**
	 * Highest exp first; equal values compare as 0.
	 */
	private static class ExpComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			Score p1 = (Score) o1;
			Score p2 = (Score) o2;
			return (p1.getExp() > p2.getExp() ? -1 : (p1.getExp() < p2.getExp() ? 1 : 0));
		}
	}

	/**
	 * Clears and nulls every static weak reference. Entries already null are skipped, so repeat
	 * calls do nothing more.
	 */
	public static void clearWeakReferenceResultOnline() {
		if (wrAvatarMe != null) {
			wrAvatarMe.clear();
			wrAvatarMe = null;
		}

		if (wrBgrTitle != null) {
			wrBgrTitle.clear();
			wrBgrTitle = null;
		}

		if (wrBgrInfoMe != null) {
			wrBgrInfoMe.clear();
			wrBgrInfoMe = null;
		}

		if (wrBgrUser1 != null) {
			wrBgrUser1.clear();
			wrBgrUser1 = null;
		}

		if (wrBgrUser2 != null) {
			wrBgrUser2.clear();
			wrBgrUser2 = null;
		}

		if (wrBgrUser3 != null) {
			wrBgrUser3.clear();
			wrBgrUser3 = null;
		}
		if (wrBgrUser4 != null) {
			wrBgrUser4.clear();
			wrBgrUser4 = null;
		}

		if (wrBgrMore != null) {
			wrBgrMore.clear();
			wrBgrMore = null;
		}

		if (wrListDetailResult != null) {
			wrListDetailResult.clear();
			wrListDetailResult = null;
		}

		if (wrMainViewResultOnline != null) {
			wrMainViewResultOnline.clear();
			wrMainViewResultOnline = null;
		}
	}

	/**
	 * Reset to 0 by back and resetDataReChallenge.
	 */
	public static int number_new_message = 0;

	@Override
	public void onClickChat(Friend friend) {
		iResultOnlineView.onClickChat(friend);
	}

	/**
	 * Updates the stored status of the friend last opened from an avatar: typeAction 0 sets 2, 1
	 * and 4 set 0, 3 sets 1, and any other value changes nothing. An avatar tap must have set
	 * currentFriend before this runs.
	 */
	@Override
	public void sendRequestSuccess(int typeAction) {
		for (int i = 0; i < arr_friend.size(); i++) {
			if (arr_friend.get(i).getFriendId().equals(currentFriend.getFriendId())) {
				if (typeAction == 0) {
					arr_friend.get(i).setstatusFriend(2);
				} else if (typeAction == 1) {
					arr_friend.get(i).setstatusFriend(0);
				} else if (typeAction == 3) {
					arr_friend.get(i).setstatusFriend(1);
				} else if (typeAction == 4) {
					arr_friend.get(i).setstatusFriend(0);
				}
				break;
			}
		}
	}

	/**
	 * Returns null when no chat dialog has been opened.
	 */
	public ChatAndStatusFriend getChatAndStatusFriend() {
		return (chatAndStatusFriend != null) ? chatAndStatusFriend : null;
	}

	public ChallengeDialog getChallengeDialog() {
		return (challengeDialog != null) ? challengeDialog : null;
	}

	@Override
	public void onClickChallenge(Friend friend) {
		showDialogCuocDiem(friend);
	}

}
