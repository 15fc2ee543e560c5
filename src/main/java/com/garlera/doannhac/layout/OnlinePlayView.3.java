package com.garlera.doannhac.layout;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.utils.CircularSeekBar;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;
import java.lang.ref.WeakReference;

/**
 * Fragment for the online play screen. All views and sizes are static, so every instance shares
 * one set that initUI builds.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {

	public static ImageView true_image;
	static Button answer_final;
	private RelativeLayout bgr_result;
	private TextView result_number_true, exp_result;
	private TextView title_result_number_true, title_exp_result;
	 private static Context mContext;
	
	/**
	 * A value of 4 switches initUI to the challenge layout.
	 */
	public static int room_type;
	private static ImageView disc, kim;
	 public static RelativeLayout main;
	private static int width, height;
	private static int width_btn_answer, height_bgr_answer, 
					spacing, width_bgr_question;
	//---------------progressbar----------------
	public static CircularSeekBar circularSeekBar;
	 public static RelativeLayout bgr_bottom;
	 private static
	 RelativeLayout bgr_top, bgr_middle, bgr_questions,
					bgr_allanswers, bgr_sticker, bgr_chat, bgr_emotion1,
					bgr_emotion2, bgr_emotion3, bgr_emotion4;
	static RelativeLayout bgr_answer_image6;
	private static RelativeLayout bgr_allanswers_challenge;
	
	private static ImageView   challenge_disc_left, 
						smile_face_left,
						smile_face_right;
												
	public static Button button_show_sticker,button_show_chat;
	private static RelativeLayout arrow_bgr_chat, arrow_bgr_sticker;
	private static TextView question,challenger1,challenger2,score_challenger1,
						score_challenger2,mark_question_challenge_left,mark_question_challenge_right;
	private static CircularImageView avatar_answer1, avatar_answer2,
			avatar_answer3, avatar_answer4;
	private static Avatar  avatar_challenger1,avatar_challenger2;
	private static TextView comment1, comment2, comment3, comment4;
	public static TextView time_answer1, time_answer2, time_answer3, time_answer4;
	static TextView mark_bonus;
	private static RelativeLayout  bgr_circle;
	private static RelativeLayout   bgr_top_challenge,bgr_nickname_challenger;
	private static RelativeLayout  bgr_casset;
	public static RelativeLayout  bgr_timer_challenge, 
					bgr_sum_cuoc;
	private static ImageView challenge_disc_right;
	private static ListView listplayers;
	private static TextView  mark_challenge;
	private static ImageView icon_star;

	private static int width_avatar, width_bgr_circle;
	static int width_avatar_challenge,
	  width_mark_challenge,height_mark_challenge,width_challenge_disc;
	static RelativeLayout bgr_answer_fill_word,
			bgr_row_answer1, bgr_row_answer2, bgr_row_answer3, bgr_row_answer4,
			bgr_row_answer5;
	private static GridView gridview_sticker;
	static int height_bgr_casset,width_bgr_casset;
	private static ListView list_chat;

	static int width_smile_face, width_mark_question_challenge;
	public static RelativeLayout bgr_two_emotion;
	private static int width_btn_mark;
	private static int width_btn_hint, height_btn_hint;
	public static TextView txt_hint_times;
	public static Button button_hint;
	private static TextView txt_cuoc, txt_diem_cuoc;
	private static WeakReference<RelativeLayout> wrBgrTop;
	private static WeakReference<RelativeLayout> wrBgrMiddle;
	private static WeakReference<RelativeLayout> wrBgrBottom;
	private static WeakReference<RelativeLayout> wrBgrSumCuoc;
	private static WeakReference<ImageView> wrDisc;
	private static WeakReference<ImageView> wrKim;
	private static WeakReference<ImageView> wrIconStar;
	private static WeakReference<ListView> wrListPlayer;
	public static Button mark1, mark2, mark3, mark4;
	private static WeakReference<Button> wrMark1;
	private static WeakReference<Button> wrMark2;
	private static WeakReference<Button> wrMark3;
	private static WeakReference<Button> wrMark4;
	private static WeakReference<CircularImageView> wrAvatarAnswer1;
	private static WeakReference<CircularImageView> wrAvatarAnswer2;
	private static WeakReference<CircularImageView> wrAvatarAnswer3;
	private static WeakReference<CircularImageView> wrAvatarAnswer4;
	/**
	 * Number of progress slots built in each progress strip.
	 */
	int max_question=5;

	/**
	 * Builds the whole play screen in code inside the static main. Before the call, main,
	 * mContext, room_type and the static sizes (width, height, width_bgr_question,
	 * width_btn_answer, height_bgr_answer, spacing, width_btn_hint, height_btn_hint,
	 * width_btn_mark) must already be set. main must also still contain circularSeekBarOnline and
	 * the four avatar views.
	 */
	private void initUI() { 
		// The seek bar comes from the inflated layout. Pointer and track are made transparent, so
		// only the yellow progress arc shows.
		circularSeekBar = (CircularSeekBar)main.findViewById(R.id.circularSeekBarOnline);
		circularSeekBar.setPointerColor(Color.TRANSPARENT) ;
		circularSeekBar.setPointerHaloColor(Color.TRANSPARENT);
		circularSeekBar.setCircleColor(Color.TRANSPARENT);
		circularSeekBar.setCircleProgressColor(Color.rgb(255, 204, 0));
		circularSeekBar.setVisibility(View.GONE);
		bgr_top = new RelativeLayout(mContext);
		wrBgrTop = new WeakReference<RelativeLayout>(bgr_top);
		// RelativeLayout rules below refer to views by these numeric ids, so each id must match
		// the one its rules name. For example, 1164 is used by RIGHT_OF.
		bgr_top.setId(1116);
		bgr_top.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_top = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		main.addView(bgr_top,lp_bgr_top);
		
		// At width 720 the circle is 320 px square.
		width_bgr_circle=width*4/9;
		
		
		listplayers = new ListView(mContext);
		wrListPlayer = new WeakReference<ListView>(listplayers);
		listplayers.setId(1164);
		listplayers.setSelector(getResources().getDrawable(R.drawable.transparency));
		listplayers.setDivider(null);
		listplayers.setDividerHeight(0);
		// The list is wider by (width*9/21)/3 than its base share, because the circle to its right
		// is pulled back over it by that same amount. It also absorbs the difference
		// width_bgr_question - width_bgr_circle. At width 720 the first two terms are 308 + 102.
		RelativeLayout.LayoutParams lp_listplayers = new RelativeLayout.LayoutParams(width*9/21+width*9/21/3+(width_bgr_question-width_bgr_circle),LayoutParams.WRAP_CONTENT);
		bgr_top.addView(listplayers,lp_listplayers);
		
		bgr_circle = new RelativeLayout(mContext);
		bgr_circle.setId(1139);
		RelativeLayout.LayoutParams lp_bgr_circle = new RelativeLayout.LayoutParams(width_bgr_circle, width_bgr_circle);
		lp_bgr_circle.addRule(RelativeLayout.RIGHT_OF, 1164);
		// The negative margin matches the extra term in the list width, so the disc overlaps the
		// list's right end. At width 720 the overlap is 102 px.
		lp_bgr_circle.leftMargin=-(width*9/21/3);
		lp_bgr_circle.topMargin=width/10;
		bgr_top.addView(bgr_circle,lp_bgr_circle);
		
		disc = new ImageView(mContext);
		wrDisc = new WeakReference<ImageView>(disc);
		disc.setId(1140);
		disc.setBackgroundResource(R.drawable.disc_online);
		// -1 is MATCH_PARENT: the disc fills the circle.
		RelativeLayout.LayoutParams lp_disc = new RelativeLayout.LayoutParams(-1, -1);
		bgr_circle.addView(disc, lp_disc);
		
		RelativeLayout.LayoutParams lp_progressbar = new RelativeLayout.LayoutParams(-1, -1);
		lp_progressbar.addRule(RelativeLayout.CENTER_IN_PARENT);

		// A view can have only one parent, and addView throws IllegalStateException otherwise. The
		// seek bar was inflated into main, so it is detached before being moved into the circle.
		ViewGroup parent = (ViewGroup) circularSeekBar.getParent();
		if (parent != null) {
			parent.removeView(circularSeekBar);
		}
		bgr_circle.addView(circularSeekBar, lp_progressbar);

		// bringToFront moves the seek bar to the end of bgr_circle's children, so it draws over
		// the disc.
		circularSeekBar.bringToFront();
		mark_bonus = new TextView(mContext);
		// The bonus text is about a tenth of the disc's inner 228/234 width. At width 720:
		// 320*228/234 = 311, so 31 px before the sp conversion.
		mark_bonus.setTextSize(Utils.pixelsToSp(mContext, width_bgr_circle * 228 / 234 / 10));
		mark_bonus.setTypeface(null, Typeface.BOLD);
		mark_bonus.setEllipsize(TruncateAt.END);
		mark_bonus.setGravity(Gravity.CENTER);
		mark_bonus.setLines(1);
		mark_bonus.setTextColor(Color.BLACK);
		mark_bonus.setBackgroundResource(R.drawable.bgr_bonus_online);

		// The badge is 57/234 of the circle. At width 720: 77 px square.
		RelativeLayout.LayoutParams lp_mark_bonus = new RelativeLayout.LayoutParams(
				width_bgr_circle * 57 / 234, width_bgr_circle * 57 / 234);
		// This centres the badge vertically on the disc. The disc starts width/10 down, so at
		// width 720 the margin is 72 + (320-77)/2 = 193.
		lp_mark_bonus.topMargin = width/10+(width_bgr_circle - width_bgr_circle
				* 57 / 234) / 2;
		// The badge is not inside bgr_circle, so it repeats the circle's offsets: it is placed
		// RIGHT_OF the list, shifted back by the same 102 px, then inset by half the size
		// difference. At width 720 that is (320-77)/2 - 102 = 19.
		lp_mark_bonus.leftMargin = (width_bgr_circle - width_bgr_circle
				* 57 / 234) / 2-width*9/21/3;
		lp_mark_bonus.addRule(RelativeLayout.RIGHT_OF, 1164);
		bgr_top.addView(mark_bonus, lp_mark_bonus);
		
		kim = new ImageView(mContext);
		wrKim = new WeakReference<ImageView>(kim);
		kim.setVisibility(View.GONE);
		kim.setBackgroundResource(R.drawable.disc_control_offline_out);
		// The size is width*4/17 by width*7.44/17, computed in integers. At width 720: 169x315.
		RelativeLayout.LayoutParams lp_kim = new RelativeLayout.LayoutParams(width*4/17, (width*744/17)/100);
		
		lp_kim.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		main.addView(kim, lp_kim);
		
		//khu vuc hien thong tin thach dau
		width_mark_challenge=width/5;
		height_mark_challenge=width_mark_challenge*96/176;
		width_challenge_disc=width*3/8;
		width_bgr_casset=width*9/10;
		width_mark_question_challenge=width_mark_challenge/3;
		height_bgr_casset=(width_bgr_casset*482)/738;
		width_smile_face=(width_bgr_casset*96)/738;
		width_avatar_challenge=(width_challenge_disc*190)/308;
		
		bgr_top_challenge = new RelativeLayout(mContext);
		bgr_top_challenge.setId(1207);
		bgr_top_challenge.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_top_challenge = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		main.addView(bgr_top_challenge,lp_bgr_top_challenge);
		//header chua mark challenge,nickname cua cac playes
		bgr_nickname_challenger = new RelativeLayout(mContext);
		bgr_nickname_challenger.setId(1208);
		RelativeLayout.LayoutParams lp_bgr_nickname_challenger = new RelativeLayout.LayoutParams(width, width/10);
		bgr_top_challenge.addView(bgr_nickname_challenger,lp_bgr_nickname_challenger);
		
		challenger1 = new TextView(mContext);
		challenger1.setTextColor(Color.WHITE);
		challenger1.setId(1209);
		challenger1.setTextSize(Utils.pixelsToSp(mContext, width/22));
		challenger1.setGravity(Gravity.CENTER);
		challenger1.setLines(1);
		challenger1.setEllipsize(TruncateAt.END);
		challenger1.setPadding(width/50, 0, width/50, 0);
		// Each nickname gets half of what the centred mark leaves. At width 720: (720-144)/2 =
		// 288.
		RelativeLayout.LayoutParams lp_challenger1 = new RelativeLayout.LayoutParams((width-width_mark_challenge)/2, LayoutParams.WRAP_CONTENT);
		lp_challenger1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_challenger1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bgr_nickname_challenger.addView(challenger1,lp_challenger1);
		
		challenger2 = new TextView(mContext);
		challenger2.setTextColor(Color.WHITE);
		challenger2.setId(1210);
		challenger2.setTextSize(Utils.pixelsToSp(mContext, width/22));
		challenger2.setGravity(Gravity.CENTER);
		challenger2.setLines(1);
		challenger2.setEllipsize(TruncateAt.END);
		challenger2.setPadding(width/50, 0, width/50, 0);
		RelativeLayout.LayoutParams lp_challenger2 = new RelativeLayout.LayoutParams((width-width_mark_challenge)/2, LayoutParams.WRAP_CONTENT);
		lp_challenger2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_challenger2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bgr_nickname_challenger.addView(challenger2,lp_challenger2);
		//casset
		bgr_casset = new RelativeLayout(mContext);
		bgr_casset.setId(1207);
		bgr_casset.setBackgroundResource(R.drawable.play_thachdau);
		RelativeLayout.LayoutParams lp_bgr_casset = new RelativeLayout.LayoutParams(width_bgr_casset, height_bgr_casset);
		lp_bgr_casset.addRule(RelativeLayout.BELOW, 1208);
		lp_bgr_casset.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_top_challenge.addView(bgr_casset,lp_bgr_casset);
		//dia
		challenge_disc_left = new ImageView(mContext);
		challenge_disc_left.setId(1212);
		challenge_disc_left.setBackgroundResource(R.drawable.challenge_disc);
		RelativeLayout.LayoutParams lp_challenge_disc_left = new RelativeLayout.LayoutParams(width_challenge_disc, width_challenge_disc);
		lp_challenge_disc_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bgr_casset.addView(challenge_disc_left,lp_challenge_disc_left);
		
		challenge_disc_right = new ImageView(mContext);
		challenge_disc_right.setId(1212);
		challenge_disc_right.setBackgroundResource(R.drawable.challenge_disc);
		RelativeLayout.LayoutParams lp_challenge_disc_right = new RelativeLayout.LayoutParams(width_challenge_disc, width_challenge_disc);
		lp_challenge_disc_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bgr_casset.addView(challenge_disc_right,lp_challenge_disc_right);
		//Mat
		smile_face_left = new ImageView(mContext);
		smile_face_left.setId(1214);
		smile_face_left.setBackgroundResource(R.drawable.equal_icon);
		RelativeLayout.LayoutParams lp_smile_face_left = new RelativeLayout.LayoutParams(width_smile_face, width_smile_face);
		lp_smile_face_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_smile_face_left.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_smile_face_left.leftMargin=width_bgr_casset*48/738;
		lp_smile_face_left.bottomMargin=height_bgr_casset*8/482;
		bgr_casset.addView(smile_face_left,lp_smile_face_left);
		
		smile_face_right = new ImageView(mContext);
		smile_face_right.setId(1214);
		smile_face_right.setBackgroundResource(R.drawable.equal_icon);
		RelativeLayout.LayoutParams lp_smile_face_right = new RelativeLayout.LayoutParams(width_smile_face, width_smile_face);
		lp_smile_face_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_smile_face_right.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_smile_face_right.rightMargin=width_bgr_casset*52/738;
		lp_smile_face_right.bottomMargin=height_bgr_casset*8/482;
		bgr_casset.addView(smile_face_right,lp_smile_face_right);
		//avatar
		avatar_challenger1 = new Avatar(mContext, width_avatar_challenge, width_avatar_challenge);
		avatar_challenger1.setId(1225);
		RelativeLayout.LayoutParams lp_avatar_challenger1 = new RelativeLayout.LayoutParams(width_avatar_challenge,width_avatar_challenge);
		// The avatar is inset into the left disc. With a 270 px disc: top 85 - 43 = 42, left 85 -
		// 35 = 50.
		lp_avatar_challenger1.topMargin=width_challenge_disc*98/308-(width_challenge_disc*100/308)/2;
		lp_avatar_challenger1.leftMargin=width_challenge_disc*98/308-(width_challenge_disc*80/308)/2;
		bgr_casset.addView(avatar_challenger1,lp_avatar_challenger1);
		
		avatar_challenger2 = new Avatar(mContext, width_avatar_challenge, width_avatar_challenge);
		avatar_challenger2.setId(1226);
		RelativeLayout.LayoutParams lp_avatar_challenger2 = new RelativeLayout.LayoutParams(width_avatar_challenge,width_avatar_challenge);
		lp_avatar_challenger2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_avatar_challenger2.topMargin=width_challenge_disc*98/308-(width_challenge_disc*100/308)/2;
		// The right avatar uses 100/308 rather than 98/308, so at 270 px its right inset is 87 -
		// 35 = 52.
		lp_avatar_challenger2.rightMargin=width_challenge_disc*100/308-(width_challenge_disc*80/308)/2;
		bgr_casset.addView(avatar_challenger2,lp_avatar_challenger2);
		//diem so tren casset
		score_challenger1 = new TextView(mContext);
		score_challenger1.setTextColor(Color.WHITE);
		score_challenger1.setId(1217);
		score_challenger1.setTextSize(Utils.pixelsToSp(mContext, width/18));
		score_challenger1.setGravity(Gravity.CENTER);
		// Score boxes are 98/738 by 103/482 of the casset and sit 65/482 above its bottom. The
		// second box is placed RIGHT_OF the first (1217), so the pair start 270/738 in. At width
		// 720: 86x90, bottom 57, left 237.
		RelativeLayout.LayoutParams lp_score_challenger1 = new RelativeLayout.LayoutParams((width_bgr_casset*98)/738,(height_bgr_casset*103)/482);
		lp_score_challenger1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_score_challenger1.bottomMargin=(height_bgr_casset*65)/482;
		lp_score_challenger1.leftMargin=(width_bgr_casset*270)/738;
		bgr_casset.addView(score_challenger1,lp_score_challenger1);
		
		score_challenger2 = new TextView(mContext);
		score_challenger2.setTextColor(Color.WHITE);
		score_challenger2.setId(1218);
		score_challenger2.setTextSize(Utils.pixelsToSp(mContext, width/18));
		score_challenger2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_score_challenger2 = new RelativeLayout.LayoutParams((width_bgr_casset*98)/738,(height_bgr_casset*103)/482);
		lp_score_challenger2.addRule(RelativeLayout.RIGHT_OF, 1217);
		lp_score_challenger2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_score_challenger2.bottomMargin=(height_bgr_casset*65)/482;
		bgr_casset.addView(score_challenger2,lp_score_challenger2);
		//mark challenge
		mark_challenge = new TextView(mContext);
		mark_challenge.setTextColor(Color.rgb(242, 115, 36));
		mark_challenge.setId(1211);
		mark_challenge.setTextSize(Utils.pixelsToSp(mContext, width/20));
		mark_challenge.setGravity(Gravity.CENTER);
		mark_challenge.setLines(1);
		mark_challenge.setEllipsize(TruncateAt.END);
		mark_challenge.setBackgroundResource(R.drawable.challenge_mark);
		mark_challenge.setPadding(0, 0, 0, 0);
		mark_challenge.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark_challenge = new RelativeLayout.LayoutParams(width_mark_challenge,height_mark_challenge);
		lp_mark_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// This centres the mark on the header's bottom edge, which is where the casset starts. At
		// width 720: 72 - 39 = 33.
		lp_mark_challenge.topMargin=(width/10)-(height_mark_challenge)/2;
		bgr_top_challenge.addView(mark_challenge,lp_mark_challenge);
		
		mark_question_challenge_left = new TextView(mContext);
		mark_question_challenge_left.setVisibility(View.GONE);
		mark_question_challenge_left.setTextColor(Color.WHITE);
		mark_question_challenge_left.setId(1216);
		mark_question_challenge_left.setTextSize(Utils.pixelsToSp(mContext, width/20));
		mark_question_challenge_left.setGravity(Gravity.CENTER);
		mark_question_challenge_left.setBackgroundResource(R.drawable.bgr_mark_true_challenge);
		mark_question_challenge_left.setPadding(0, 0, 0, 0);
		mark_question_challenge_left.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge,width_mark_question_challenge);
		lp_mark_question_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The small left mark is centred horizontally and centred on the header's bottom edge: 72
		// - 24 = 48 at width 720.
		lp_mark_question_challenge.topMargin=(width/10)-(width_mark_challenge/3)/2;
		main.addView(mark_question_challenge_left,lp_mark_question_challenge);
		
		mark_question_challenge_right = new TextView(mContext);
		mark_question_challenge_right.setVisibility(View.GONE);
		mark_question_challenge_right.setTextColor(Color.WHITE);
		mark_question_challenge_right.setId(1223);
		mark_question_challenge_right.setTextSize(Utils.pixelsToSp(mContext, width/20));
		mark_question_challenge_right.setGravity(Gravity.CENTER);
		mark_question_challenge_right.setBackgroundResource(R.drawable.bgr_mark_false_challenge);
		mark_question_challenge_right.setPadding(0, 0, 0, 0);
		mark_question_challenge_right.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark_question_challenge1 = new RelativeLayout.LayoutParams(width_mark_question_challenge,width_mark_question_challenge);
		// The right mark ends 100/482 of the casset above its bottom, and its centre sits 36/738
		// of the casset left of the screen centre. At width 720: top 72 + (423 - 87 - 48) = 360,
		// left 360 - 31 - 24 = 305.
		lp_mark_question_challenge1.topMargin=(width/10)+(height_bgr_casset-(height_bgr_casset*100/482)-width_mark_question_challenge);
		lp_mark_question_challenge1.leftMargin=width/2-(width_bgr_casset*36/738)-width_mark_question_challenge/2;
		main.addView(mark_question_challenge_right,lp_mark_question_challenge1);
		//khung cau hoi thach dau
		if(room_type==4){
			bgr_allanswers_challenge = new RelativeLayout(mContext);
			bgr_allanswers_challenge.setId(1224);
			RelativeLayout.LayoutParams lp_bgr_allanswers_challenge = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp_bgr_allanswers_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_bgr_allanswers_challenge.topMargin=height_mark_challenge/2;
		    bgr_casset.addView(bgr_allanswers_challenge,lp_bgr_allanswers_challenge);
		    for (int i = 0; i < max_question; i++) {
				final Button answer = new Button(mContext);
				// Progress slot ids are i+10 (10 to 14), the same scheme as the horizontal strip
				// below.
				answer.setId(i +10);
				answer.setBackgroundResource(R.drawable.load_answer_bgr);
				RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(
						width_bgr_question / 9, width_bgr_question / 9);
				// Slots stack from the bottom up, so index 0 gets the largest top margin. The gap
				// is the casset's usable height (304/482 of it, less half the mark's height) minus
				// five slot heights (each slot is width_bgr_question/9), split into six gaps. The
				// 5 and 6 assume max_question is 5. A column taller than that space makes the gap
				// negative and the slots overlap.
				lp_answer.topMargin=(max_question-i)*(((height_bgr_casset*304/482-height_mark_challenge/2-width_bgr_question*5/9)/6))+(max_question-i-1)
						*width_bgr_question / 9;
				bgr_allanswers_challenge.addView(answer, lp_answer);

			}
		    //timer test
		       bgr_timer_challenge = new RelativeLayout(mContext);
		       // The timer box covers 207/738 by 113/482 of the casset at (266/738, 310/482). At
		       // width 720: 181x99 at (233, 272).
		       int width_rectange=width_bgr_casset*207/738;
		       int height_rectange=height_bgr_casset*113/482;
				RelativeLayout.LayoutParams lp_bgr_timer_challenge = new RelativeLayout.LayoutParams(width_rectange, height_rectange);
				lp_bgr_timer_challenge.leftMargin=width_bgr_casset*266/738;
				lp_bgr_timer_challenge.topMargin=height_bgr_casset*310/482;
				bgr_casset.addView(bgr_timer_challenge,lp_bgr_timer_challenge);
		}
				
		bgr_middle = new RelativeLayout(mContext);
		wrBgrMiddle = new WeakReference<RelativeLayout>(bgr_middle);
		bgr_middle.setId(1136);
		bgr_middle.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_middle = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		main.addView(bgr_middle, lp_bgr_middle);

		bgr_questions = new RelativeLayout(mContext);
		bgr_questions.setVisibility(View.GONE);
		bgr_questions.setId(1137);
		RelativeLayout.LayoutParams lp_bgr_questions = new RelativeLayout.LayoutParams(width_bgr_question,LayoutParams.WRAP_CONTENT);
		// The strip height is forced to the hint button's height, so the button placed RIGHT_OF it
		// lines up.
		lp_bgr_questions.height=height_btn_hint;
		lp_bgr_questions.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_middle.addView(bgr_questions, lp_bgr_questions);
		
		question = new TextView(mContext);
		question.setTextColor(Color.rgb(255, 205, 5));
		question.setId(1102);
		question.setTextSize(Utils.pixelsToSp(mContext, width/20));
		question.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_question = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_question.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// With no progress strip below it in room type 4, the question is centred in the whole
		// strip.
		if(room_type==4){
			lp_question.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		bgr_questions.addView(question, lp_question);
		
		bgr_allanswers = new RelativeLayout(mContext);
		bgr_allanswers.setId(1103);
		RelativeLayout.LayoutParams lp_bgr_questions1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_questions1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_bgr_questions1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_questions1.bottomMargin=width/40;
		// Only outside room type 4 is the horizontal progress strip shown under the question. In
		// room type 4 the casset column holds the progress slots instead.
		if(room_type!=4){
			bgr_questions.addView(bgr_allanswers, lp_bgr_questions1);
		}
		
		for (int i = 0; i < max_question; i++) {
			final Button answer = new Button(mContext);
			answer.setId(i+10);
			answer.setBackgroundResource(R.drawable.load_answer_bgr);
			RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(width_bgr_question / 9, width_bgr_question / 9);
			// Slot i sits at (i+1) gaps plus i slot widths. The gap is w/6 - w/8 and a slot is
			// w/9, where w is width_bgr_question. For w = 630: gap 27, slot 70, so slots start at
			// 27, 124, 221 and so on.
			lp_answer.leftMargin=(i+1)*((width_bgr_question/6-width_bgr_question/8)) + (width_bgr_question *i/9);
			bgr_allanswers.addView(answer, lp_answer);
		}
		
		button_hint = new Button(mContext);
		button_hint.setVisibility(View.GONE);
		button_hint.setId(1125);
		button_hint.setBackgroundResource(R.drawable.selected_hint_button);
		RelativeLayout.LayoutParams lp_button_hint = new RelativeLayout.LayoutParams(width_btn_hint, height_btn_hint);
		lp_button_hint.addRule(RelativeLayout.RIGHT_OF, 1137);
		bgr_middle.addView(button_hint, lp_button_hint);
		button_hint.setOnClickListener(this);
		
		// The count label is 56/144 by 55/123 of the hint button and sits in its top-right corner.
		// Both views share the RIGHT_OF 1137 origin. For a 144x123 button: a 56x55 label, left
		// 144-56-9 = 79, top 11.
		final int width_txt_hint=width_btn_hint*56/144;
		final int height_txt_hint=height_btn_hint*55/123;
		txt_hint_times = new TextView(mContext);
		txt_hint_times.setVisibility(View.GONE);
		txt_hint_times.setId(1126);
		// The count shown starts from MainActivity.hint_times.
		txt_hint_times.setText(""+MainActivity.hint_times);
		txt_hint_times.setGravity(Gravity.CENTER);
		txt_hint_times.setTextColor(Color.rgb(224, 222, 223));
		txt_hint_times.setTextSize(Utils.pixelsToSp(mContext, width_btn_hint/5));
		txt_hint_times.bringToFront();
		// setTranslationZ exists only from API 21. From that level a Button can carry its own
		// elevation, which would draw it over later siblings. The high Z keeps the count above the
		// hint button.
		if(Device.apiLevel>=21){
			txt_hint_times.setTranslationZ(90.0f);
		}
		RelativeLayout.LayoutParams lp_txt_hint_times = new RelativeLayout.LayoutParams(width_txt_hint, height_txt_hint);
		lp_txt_hint_times.addRule(RelativeLayout.RIGHT_OF, 1137);
		lp_txt_hint_times.leftMargin=width_btn_hint-width_txt_hint-(width_btn_hint*9)/144;
		lp_txt_hint_times.topMargin=(height_btn_hint*11)/123;
		bgr_middle.addView(txt_hint_times, lp_txt_hint_times);
		
		icon_star = new ImageView(mContext);
		wrIconStar = new WeakReference<ImageView>(icon_star);
		icon_star.setVisibility(View.GONE);
		icon_star.setId(1202);
		icon_star.setBackgroundResource(R.drawable.icon_star);
		// The star keeps a 114:109 aspect at width/8 wide (90x86 at width 720). Its centre is on
		// the left edge of the centred question strip.
		RelativeLayout.LayoutParams lp_icon_star = new RelativeLayout.LayoutParams(width/8, (width*109)/(8*114));
		lp_icon_star.addRule(RelativeLayout.BELOW, bgr_top.getId());
		lp_icon_star.leftMargin=(width-width_bgr_question)/2-width/8/2;
		main.addView(icon_star,lp_icon_star);
		
		bgr_bottom = new RelativeLayout(mContext);
		wrBgrBottom = new WeakReference<RelativeLayout>(bgr_bottom);
		bgr_bottom.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_bottom = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		// bgr_bottom hangs below bgr_middle (1136).
		lp_bgr_bottom.addRule(RelativeLayout.BELOW, 1136);
		main.addView(bgr_bottom, lp_bgr_bottom);

		
		for (int i = 0; i < 4; i++) {
			final Button answer = new Button(mContext);
			answer.setId(i);
			answer.setTextColor(Color.WHITE);
			answer.setBackgroundResource(R.drawable.selected_answer);
			answer.setTextSize(Utils.pixelsToSp(mContext, width_btn_answer/20));
			answer.setVisibility(View.INVISIBLE);
			// setAllCaps is only available from API 14.
			if (Device.apiLevel >= 14) {
				answer.setAllCaps(false);
		    }
			RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(width_btn_answer, height_bgr_answer);
			lp_answer.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Text answers stack downward with a gap of two thirds of spacing, starting width/20
			// below the top. The button id equals its index 0 to 3.
			lp_answer.topMargin=width/20+(height_bgr_answer + (spacing * 2 / 3))
					* i;
			bgr_bottom.addView(answer, lp_answer);
			answer.setOnClickListener(onClickAnswer);
		}
		
		// The image grid fills bgr_bottom and so covers the same area as the text answers. Its
		// ImageViews reuse ids 0 to 3, but inside this separate container.
		bgr_answer_image6 = new RelativeLayout(mContext);
		bgr_answer_image6.setId(1222);
		RelativeLayout.LayoutParams lp_bgr_answer_image6 = new RelativeLayout.LayoutParams(-1, -1);
		bgr_bottom.addView(bgr_answer_image6, lp_bgr_answer_image6);
		
		// Image answers form a 2x2 grid: each is half an answer button wide with a 3:2 aspect,
		// spaced by a quarter of the width the buttons leave free. At width 720 with 600 px
		// buttons: 300x200 images, spacing 30, columns at 30 and 360, rows at 36 and 296.
		final int width_image=width_btn_answer/2;
		final int height_image=width_image*2/3;
		final int spacing_image=(width-width_btn_answer)/(4);
		for (int i = 0; i < 4; i++) {
			final ImageView answer = new ImageView(mContext);
			answer.setId(i);
			answer.setVisibility(View.INVISIBLE);
			answer.setBackgroundResource(R.drawable.bgr_image_question6);
			answer.setPadding(spacing/10, spacing/10, spacing/10, spacing/10);
			RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(width_image, height_image);	
			lp_answer.topMargin=(width/20)+(i/2)*(2*spacing_image+height_image);
			lp_answer.leftMargin=(i%2)*(2*spacing_image+width_image)+spacing_image;
			bgr_answer_image6.addView(answer, lp_answer);
			answer.setOnClickListener(onClickAnswerImage6);
		}
		
		//-------FILL WORD----------------------
		bgr_row_answer1 = new RelativeLayout(mContext);
		bgr_row_answer1.setId(1141);
		RelativeLayout.LayoutParams lp_bgr_row_answer1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,width/10);
		lp_bgr_row_answer1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_bottom.addView(bgr_row_answer1, lp_bgr_row_answer1);
		
		bgr_row_answer2 = new RelativeLayout(mContext);
		bgr_row_answer2.setId(1142);
		RelativeLayout.LayoutParams lp_bgr_row_answer2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,width/10);
		lp_bgr_row_answer2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer2.addRule(RelativeLayout.BELOW, 1141);
		bgr_bottom.addView(bgr_row_answer2, lp_bgr_row_answer2);
		
		answer_final = new Button(mContext);
		answer_final.setId(1143);
		answer_final.setBackgroundResource(R.drawable.select_ok_fillword);
		answer_final.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_answer_final = new RelativeLayout.LayoutParams(width/9,width/9);
		// The confirm button ends the second fill-word row: right of row 2 (1142) and below row 1
		// (1141).
		lp_answer_final.addRule(RelativeLayout.RIGHT_OF, 1142);
		lp_answer_final.addRule(RelativeLayout.BELOW, 1141);
		bgr_bottom.addView(answer_final, lp_answer_final);
		answer_final.setOnClickListener(this);
		//-------FILL WORD----------------------
		bgr_answer_fill_word = new RelativeLayout(mContext);
		bgr_answer_fill_word.setId(1166);
		RelativeLayout.LayoutParams lp_bgr_answer_fill_word = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_answer_fill_word.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_answer_fill_word.addRule(RelativeLayout.BELOW, 1142);
		lp_bgr_answer_fill_word.topMargin=width/15;
		bgr_bottom.addView(bgr_answer_fill_word, lp_bgr_answer_fill_word);
		
		
		for (int i = 0; i < 4; i++) {
			Button answer = new Button(mContext);
			answer.setId(i);
			answer.setTextColor(Color.WHITE);
			answer.setBackgroundResource(R.drawable.selected_answer);
			answer.setTextSize(Utils.pixelsToSp(mContext, width_btn_answer/20));
			answer.setVisibility(View.INVISIBLE);
			if (Device.apiLevel >= 14) {
				answer.setAllCaps(false);
		    }
			RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(width_btn_answer/2, height_bgr_answer);
			// Row i/2 is offset by one button height plus width/20 per row.
			lp_answer.topMargin=(i/2)*width/20+(i/2)*(height_bgr_answer);
			// Fill-word answers form a 2x2 grid of half-width buttons. The right column is shifted
			// by half the free width plus one button. At width 720 with 600 px buttons: columns at
			// 30 and 390.
			lp_answer.leftMargin=(width-width_btn_answer)/4+(i%2)*(width-width_btn_answer)/2+(i%2)*(width_btn_answer/2);
			bgr_answer_fill_word.addView(answer, lp_answer);
			answer.setOnClickListener(onClickAnswerFillWord5);
		}
		 bgr_row_answer3 = new RelativeLayout(mContext);
		bgr_row_answer3.setId(1144);
		RelativeLayout.LayoutParams lp_bgr_row_answer3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_answer_fill_word.addView(bgr_row_answer3, lp_bgr_row_answer3);
		 bgr_row_answer4 = new RelativeLayout(mContext);
		bgr_row_answer4.setId(1145);
		RelativeLayout.LayoutParams lp_bgr_row_answer4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer4.addRule(RelativeLayout.BELOW, 1144);
		lp_bgr_row_answer4.topMargin=width/20;
		bgr_answer_fill_word.addView(bgr_row_answer4, lp_bgr_row_answer4);
		 bgr_row_answer5 = new RelativeLayout(mContext);
		bgr_row_answer5.setId(1146);
		RelativeLayout.LayoutParams lp_bgr_row_answer5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer5.addRule(RelativeLayout.BELOW, 1145);
		lp_bgr_row_answer5.topMargin=width/20;
		bgr_answer_fill_word.addView(bgr_row_answer5, lp_bgr_row_answer5);
		bgr_result = new RelativeLayout(mContext);
		bgr_result.setId(1104);
		RelativeLayout.LayoutParams lp_bgr_result = new RelativeLayout.LayoutParams((3*width)/4,LayoutParams.WRAP_CONTENT);
		lp_bgr_result.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_result.topMargin=width/20;
		bgr_bottom.addView(bgr_result, lp_bgr_result);
		
		RelativeLayout bgr_line1 = new RelativeLayout(mContext);
		bgr_line1.setId(1105);
		RelativeLayout.LayoutParams lp_line1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_line1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_line1.topMargin=width/40;
		bgr_result.addView(bgr_line1, lp_line1);
		
		
		title_result_number_true = new TextView(mContext);
		title_result_number_true.setTextColor(Color.rgb(21, 159, 133));
		title_result_number_true.setId(1106);
		title_result_number_true.setTextSize(Utils.pixelsToSp(mContext, width/20));
		RelativeLayout.LayoutParams lp_title_result_number_true = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bgr_line1.addView(title_result_number_true, lp_title_result_number_true);

		result_number_true = new TextView(mContext);
		result_number_true.setTextColor(Color.rgb(255, 54, 0));
		result_number_true.setId(1107);
		result_number_true.setTextSize(Utils.pixelsToSp(mContext, width/18));
		RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_nickname.addRule(RelativeLayout.RIGHT_OF, 1106);
		bgr_line1.addView(result_number_true, lp_nickname);
		
		RelativeLayout bgr_line2 = new RelativeLayout(mContext);
		bgr_line2.setId(1108);
		RelativeLayout.LayoutParams lp_line2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_line2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_line2.addRule(RelativeLayout.BELOW, 1105);
		lp_line2.topMargin=width/40;
		lp_line2.bottomMargin=width/40;
		bgr_result.addView(bgr_line2, lp_line2);
		
		title_exp_result = new TextView(mContext);
		title_exp_result.setTextColor(Color.rgb(21, 159, 133));
		title_exp_result.setId(1109);
		title_exp_result.setTextSize(Utils.pixelsToSp(mContext, width/20));
		RelativeLayout.LayoutParams lp_nickname1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bgr_line2.addView(title_exp_result, lp_nickname1);

		exp_result = new TextView(mContext);
		exp_result.setTextColor(Color.rgb(255, 54, 0));
		exp_result.setId(1110);
		exp_result.setTextSize(Utils.pixelsToSp(mContext, width/20));
		RelativeLayout.LayoutParams lp_nickname2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_nickname2.addRule(RelativeLayout.RIGHT_OF, 1109);
		bgr_line2.addView(exp_result, lp_nickname2);
		
		// The avatar is looked up by its R.id before setId replaces that id; after the change,
		// findViewById with the R.id no longer finds it. It is taken out of main and added back so
		// it takes fresh params that place it below bgr_middle (1136).
		avatar_answer1 = (CircularImageView) main.findViewById(R.id.avata_user1_answer);
		wrAvatarAnswer1 = new WeakReference<CircularImageView>(avatar_answer1);
		avatar_answer1.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer1);
		avatar_answer1.setId(1121);
		RelativeLayout.LayoutParams lp_avatar_answer1 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		lp_avatar_answer1.addRule(RelativeLayout.BELOW, 1136);
		main.addView(avatar_answer1, lp_avatar_answer1);

		avatar_answer2 = (CircularImageView) main.findViewById(R.id.avata_user2_answer);
		wrAvatarAnswer2 = new WeakReference<CircularImageView>(avatar_answer2);
		avatar_answer2.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer2);
		avatar_answer2.setId(1122);
		RelativeLayout.LayoutParams lp_avatar_answer2 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		lp_avatar_answer2.addRule(RelativeLayout.BELOW, 1136);
		main.addView(avatar_answer2, lp_avatar_answer2);

		avatar_answer3 = (CircularImageView) main.findViewById(R.id.avata_user3_answer);
		wrAvatarAnswer3 = new WeakReference<CircularImageView>(avatar_answer3);
		avatar_answer3.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer3);
		avatar_answer3.setId(1123);
		RelativeLayout.LayoutParams lp_avatar_answer3 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		lp_avatar_answer3.addRule(RelativeLayout.BELOW, 1136);
		main.addView(avatar_answer3, lp_avatar_answer3);

		avatar_answer4 = (CircularImageView) main.findViewById(R.id.avata_user4_answer);
		wrAvatarAnswer4 = new WeakReference<CircularImageView>(avatar_answer4);
		avatar_answer4.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer4);
		avatar_answer4.setId(1124);
		RelativeLayout.LayoutParams lp_avatar_answer4 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		lp_avatar_answer4.addRule(RelativeLayout.BELOW, 1136);
		main.addView(avatar_answer4, lp_avatar_answer4);

		//------time for each answer--------------
		time_answer1 = new TextView(mContext);
		time_answer1.setId(1203);
		time_answer1.setBackgroundResource(R.drawable.bgr_time_answer);
		time_answer1.setTextColor(Color.WHITE);
		// The text is a third of the label width.
		time_answer1.setTextSize(Utils.pixelsToSp(mContext, (width_avatar*2/5)/3));
		time_answer1.setTypeface(null, Typeface.BOLD);
		time_answer1.setGravity(Gravity.CENTER);
		// The timer labels have no placement rules, so each sits at main's top-left until its
		// params change. Each is two fifths of width_avatar wide and half that tall.
		RelativeLayout.LayoutParams lp_time_answer1 = new RelativeLayout.LayoutParams(width_avatar*2/5, (width_avatar*2/5)/2);
		main.addView(time_answer1, lp_time_answer1);
		
		time_answer2 = new TextView(mContext);
		time_answer2.setId(1204);
		time_answer2.setBackgroundResource(R.drawable.bgr_time_answer);
		time_answer2.setTextColor(Color.WHITE);
		time_answer2.setTextSize(Utils.pixelsToSp(mContext, (width_avatar*2/5)/3));
		time_answer2.setTypeface(null, Typeface.BOLD);
		time_answer2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_time_answer2 = new RelativeLayout.LayoutParams(width_avatar*2/5, (width_avatar*2/5)/2);
		main.addView(time_answer2, lp_time_answer2);
		
		time_answer3 = new TextView(mContext);
		time_answer3.setId(1205);
		time_answer3.setBackgroundResource(R.drawable.bgr_time_answer);
		time_answer3.setTextColor(Color.WHITE);
		time_answer3.setTextSize(Utils.pixelsToSp(mContext, (width_avatar*2/5)/3));
		time_answer3.setTypeface(null, Typeface.BOLD);
		time_answer3.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_time_answer3 = new RelativeLayout.LayoutParams(width_avatar*2/5, (width_avatar*2/5)/2);
		main.addView(time_answer3, lp_time_answer3);
		
		time_answer4 = new TextView(mContext);
		time_answer4.setId(1206);
		time_answer4.setBackgroundResource(R.drawable.bgr_time_answer);
		time_answer4.setTextColor(Color.WHITE);
		time_answer4.setTextSize(Utils.pixelsToSp(mContext, (width_avatar*2/5)/3));
		time_answer4.setTypeface(null, Typeface.BOLD);
		time_answer4.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_time_answer4 = new RelativeLayout.LayoutParams(width_avatar*2/5, (width_avatar*2/5)/2);
		main.addView(time_answer4, lp_time_answer4);
		
		bgr_sum_cuoc = new RelativeLayout(mContext);
		wrBgrSumCuoc = new WeakReference<RelativeLayout>(bgr_sum_cuoc);
		bgr_sum_cuoc.setVisibility(View.GONE);
		bgr_sum_cuoc.setId(1200);
		bgr_sum_cuoc.setBackgroundResource(R.drawable.bgr_bonus_online);
		RelativeLayout.LayoutParams lp_bgr_sum_cuoc = new RelativeLayout.LayoutParams(width/3, width/3);
		lp_bgr_sum_cuoc.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The box's top sits at half the screen height, horizontally centred, and it is width/3
		// square.
		lp_bgr_sum_cuoc.topMargin=(height)/2;
		main.addView(bgr_sum_cuoc, lp_bgr_sum_cuoc);
		
		//mark_diem cuoc
		txt_diem_cuoc = new TextView(mContext);
		txt_diem_cuoc.setTextColor(Color.BLACK);
		txt_diem_cuoc.setTextSize(Utils.pixelsToSp(mContext, width/8));
		txt_diem_cuoc.setTypeface(null, Typeface.BOLD);
		txt_diem_cuoc.setText(0+"");
		RelativeLayout.LayoutParams lp_txt_diem_cuoc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_txt_diem_cuoc.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgr_sum_cuoc.addView(txt_diem_cuoc, lp_txt_diem_cuoc);
		
		
		// mark1 to mark4 share the same square, centred on bgr_sum_cuoc. That box is width/3 wide
		// and centred, so its left edge is width/3 (240 at width 720). With a 120 px mark: left
		// 240 + 60 = 300, top height/2 + 60.
		mark1 = new Button(mContext);
		wrMark1 = new WeakReference<Button>(mark1);
		mark1.setId(1128);
		mark1.bringToFront();
		mark1.setVisibility(View.INVISIBLE);
		mark1.setBackgroundResource(R.drawable.bgr_bonus_online);
		mark1.setPadding(0, 0, 0, 0);
		mark1.setTextColor(Color.BLACK);
		mark1.setTextSize(Utils.pixelsToSp(mContext, width_btn_mark/2));
		// One asset typeface is shared by the four marks and txt_cuoc. createFromAsset throws if
		// the font file is absent.
		Typeface typface = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_bold.ttf");
		mark1.setTypeface(typface, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark = new RelativeLayout.LayoutParams(width_btn_mark, width_btn_mark);
		lp_mark.topMargin=(height)/2+(width/3-width_btn_mark)/2;
		lp_mark.leftMargin=(width)/3+(width/3-width_btn_mark)/2;
		main.addView(mark1, lp_mark);

		mark2 = new Button(mContext);
		wrMark2 = new WeakReference<Button>(mark2);
		mark2.setId(1129);
		mark2.bringToFront();
		mark2.setVisibility(View.INVISIBLE);
		mark2.setBackgroundResource(R.drawable.bgr_bonus_online);
		mark2.setPadding(0, 0, 0, 0);
		mark2.setTextColor(Color.BLACK);
		mark2.setTextSize(Utils.pixelsToSp(mContext, width_btn_mark/2));
		mark2.setTypeface(typface, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark5 = new RelativeLayout.LayoutParams(width_btn_mark, width_btn_mark);
		lp_mark5.topMargin=(height)/2+(width/3-width_btn_mark)/2;
		lp_mark5.leftMargin=(width)/3+(width/3-width_btn_mark)/2;
		main.addView(mark2, lp_mark5);

		mark3 = new Button(mContext);
		wrMark3 = new WeakReference<Button>(mark3);
		mark3.setId(1130);
		mark3.bringToFront();
		mark3.setVisibility(View.INVISIBLE);
		mark3.setBackgroundResource(R.drawable.bgr_bonus_online);
		mark3.setPadding(0, 0, 0, 0);
		mark3.setTextColor(Color.BLACK);
		mark3.setTextSize(Utils.pixelsToSp(mContext, width_btn_mark/2));
		mark3.setTypeface(typface, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark6 = new RelativeLayout.LayoutParams(width_btn_mark, width_btn_mark);
		lp_mark6.topMargin=(height)/2+(width/3-width_btn_mark)/2;
		lp_mark6.leftMargin=(width)/3+(width/3-width_btn_mark)/2;
		main.addView(mark3, lp_mark6);

		mark4 = new Button(mContext);
		wrMark4 = new WeakReference<Button>(mark4);
		mark4.setId(1131);
		mark4.bringToFront();
		mark4.setVisibility(View.INVISIBLE);
		mark4.setBackgroundResource(R.drawable.bgr_bonus_online);
		mark4.setPadding(0, 0, 0, 0);
		mark4.setTextColor(Color.BLACK);
		mark4.setTextSize(Utils.pixelsToSp(mContext, width_btn_mark/2));
		mark4.setTypeface(typface, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark7 = new RelativeLayout.LayoutParams(width_btn_mark, width_btn_mark);
		lp_mark7.topMargin=(height)/2+(width/3-width_btn_mark)/2;
		lp_mark7.leftMargin=(width)/3+(width/3-width_btn_mark)/2;
		main.addView(mark4, lp_mark7);
		
		txt_cuoc = new TextView(mContext);
		txt_cuoc.setVisibility(View.GONE);
		txt_cuoc.setTextColor(Color.WHITE);
		txt_cuoc.setTextSize(Utils.pixelsToSp(mContext, width/16));
		txt_cuoc.setTypeface(typface, Typeface.BOLD);
		txt_cuoc.setText(LanguageManager.getInstance().getValue("_T_TITLE_CUOC_DIEM"));
		RelativeLayout.LayoutParams lp_txt_cuoc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_txt_cuoc.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_txt_cuoc.addRule(RelativeLayout.BELOW, 1200);
		main.addView(txt_cuoc, lp_txt_cuoc);
		
		
		
		button_show_sticker = new Button(mContext);
		button_show_sticker.setId(1219);
		button_show_sticker.setBackgroundResource(R.drawable.selected_talk);
		// Chat and sticker buttons are width/9 tall with a 183:138 aspect. At width 720: 106x80.
		RelativeLayout.LayoutParams lp_button_show_sticker = new RelativeLayout.LayoutParams((width*183)/(9*138), width/9);
		lp_button_show_sticker.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_button_show_sticker.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		main.addView(button_show_sticker, lp_button_show_sticker);
		button_show_sticker.setOnClickListener(this);

		button_show_chat = new Button(mContext);
		button_show_chat.setId(1227);
		button_show_chat.setBackgroundResource(R.drawable.selected_sticker);
		RelativeLayout.LayoutParams lp_button_show_chat = new RelativeLayout.LayoutParams((width*183)/(9*138), width/9);
		lp_button_show_chat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_button_show_chat.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_button_show_chat.leftMargin=width/30;
		main.addView(button_show_chat, lp_button_show_chat);
		button_show_chat.setOnClickListener(this);

		// This full-screen layer sits behind both popups and receives taps outside them; see the
		// listener at the end.
		bgr_two_emotion = new RelativeLayout(mContext);
		bgr_two_emotion.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_two_emotion = new RelativeLayout.LayoutParams(-1, -1);
		main.addView(bgr_two_emotion, lp_bgr_two_emotion);

		bgr_sticker = new RelativeLayout(mContext);
		bgr_sticker.setVisibility(View.GONE);
		bgr_sticker.setId(1221);
		RelativeLayout.LayoutParams lp_bgr_sticker = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The popup's bottom sits width/9 - width/20 above the screen bottom: it clears the
		// width/9 buttons less a width/20 overlap. At width 720 that is 44.
		lp_bgr_sticker.bottomMargin=-width/20+width/9;
		lp_bgr_sticker.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bgr_two_emotion.addView(bgr_sticker, lp_bgr_sticker);
		
		arrow_bgr_sticker = new RelativeLayout(mContext);
		arrow_bgr_sticker.setId(1221);
		arrow_bgr_sticker.setBackgroundResource(R.drawable.arrow_down);
		RelativeLayout.LayoutParams lp_arrow_bgr_sticker = new RelativeLayout.LayoutParams(width/15, width/15);
		lp_arrow_bgr_sticker.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_arrow_bgr_sticker.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_arrow_bgr_sticker.rightMargin=width/30;
		bgr_sticker.addView(arrow_bgr_sticker, lp_arrow_bgr_sticker);

		RelativeLayout bgr_gridview = new RelativeLayout(mContext);
		bgr_gridview.setBackgroundResource(R.drawable.bgr_sticker);
		// The frame is width/40 larger than the width*3/5 grid, leaving a width/80 border on each
		// side (9 px at width 720).
		RelativeLayout.LayoutParams lp_bgr_gridview = new RelativeLayout.LayoutParams(width*3/5+width/40, width*3/5+width/40);
		// ABOVE resolves among siblings, so 1221 here is the arrow, not bgr_sticker.
		lp_bgr_gridview.addRule(RelativeLayout.ABOVE, 1221);
		lp_bgr_gridview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bgr_sticker.addView(bgr_gridview, lp_bgr_gridview);

		gridview_sticker = new GridView(mContext);
		gridview_sticker.setId(1220);
		gridview_sticker.setNumColumns(3);
		RelativeLayout.LayoutParams lp_gridview_sticker = new RelativeLayout.LayoutParams(width*3/5, width*3/5);
		lp_gridview_sticker.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgr_gridview.addView(gridview_sticker, lp_gridview_sticker);

//		-----------chat-------------------------------------------------
		bgr_chat = new RelativeLayout(mContext);
		bgr_chat.setVisibility(View.GONE);
		bgr_chat.setId(1128);
		RelativeLayout.LayoutParams lp_bgr_chat = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_chat.bottomMargin=-width/20+width/9;
		lp_bgr_chat.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bgr_two_emotion.addView(bgr_chat, lp_bgr_chat);
		
		arrow_bgr_chat = new RelativeLayout(mContext);
		arrow_bgr_chat.setId(1229);
		arrow_bgr_chat.setBackgroundResource(R.drawable.arrow_down);
		RelativeLayout.LayoutParams lp_arrow_bgr_chat = new RelativeLayout.LayoutParams(width/15, width/15);
		lp_arrow_bgr_chat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_arrow_bgr_chat.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_arrow_bgr_chat.leftMargin=width/30;
		bgr_chat.addView(arrow_bgr_chat, lp_arrow_bgr_chat);

		list_chat = new ListView(mContext);
		list_chat.setId(1130);
		list_chat.setBackgroundResource(R.drawable.bgr_sticker);
		Drawable dr = mContext.getResources().getDrawable(R.drawable.divider_friend_list);
		list_chat.setDivider(dr);
		list_chat.setDividerHeight(1);
		list_chat.setFooterDividersEnabled(false);
		RelativeLayout.LayoutParams lp_list_chat = new RelativeLayout.LayoutParams(width*3/5, width*3/5);
		// The chat list sits above its arrow (1229).
		lp_list_chat.addRule(RelativeLayout.ABOVE, 1229);
		bgr_chat.addView(list_chat, lp_list_chat);
		
		//--------Emotion answer--------------------------------------------------
		bgr_emotion1 = new RelativeLayout(mContext);
		// The emotion layers and comment views are added empty with default params.
		main.addView(bgr_emotion1);
		
		bgr_emotion2 = new RelativeLayout(mContext);
		main.addView(bgr_emotion2);
		
		bgr_emotion3 = new RelativeLayout(mContext);
		main.addView(bgr_emotion3);
		
		bgr_emotion4 = new RelativeLayout(mContext);
		main.addView(bgr_emotion4);
		//-------comment cau tra loi----------------------------------------------
		comment1 = new TextView(mContext);
		main.addView(comment1);
		
		comment2 = new TextView(mContext);
		main.addView(comment2);
		
		comment3 = new TextView(mContext);
		main.addView(comment3);
		
		comment4 = new TextView(mContext);
		main.addView(comment4);
		
		true_image = new ImageView(mContext);
		true_image.setVisibility(View.GONE);
		true_image.setBackgroundResource(R.drawable.true_btn);
		RelativeLayout.LayoutParams lp_true_image = new RelativeLayout.LayoutParams(width/8,width/8);
		main.addView(true_image,lp_true_image);

		// Tapping the full-screen backdrop closes whichever popup is open, and the sticker popup
		// is checked first. Both the popup and the backdrop are hidden only when the shrink
		// animation ends. If neither popup is visible, the tap does nothing and the backdrop stays
		// up.
		bgr_two_emotion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bgr_sticker.getVisibility() == View.VISIBLE) {
					Animation animHide = AnimationUtils.loadAnimation(mContext,
							R.anim.scale_down_bgr_sticker);
					bgr_sticker.startAnimation(animHide);
					// Attaching the listener after startAnimation still catches the end, because
					// the animation only begins on a later frame.
					animHide.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							bgr_sticker.setVisibility(View.GONE);
							bgr_two_emotion.setVisibility(View.GONE);
						}
					});
				} else if (bgr_chat.getVisibility() == View.VISIBLE) {
					Animation animHide = AnimationUtils.loadAnimation(mContext,
							R.anim.scale_down_bgr_chat);
					bgr_chat.startAnimation(animHide);
					animHide.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							bgr_chat.setVisibility(View.GONE);
							bgr_two_emotion.setVisibility(View.GONE);

						}
					});
				}
			}
		});
	}

}
