package com.garlera.doannhac.layout;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.utils.CircularSeekBar;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.lang.ref.WeakReference;

/**
 * Class PlayView: UI for game play
 *
 */
public class PlayView extends Fragment implements View.OnClickListener{
	private static Context mContext;
	public static TextView score, question;

	public static RelativeLayout main; 
	private RelativeLayout bgr_top, bgr_bottom,
						   bgr_result, bgr_allanswers;
	private RelativeLayout bgr_exp, bgr_circle;
	private static RelativeLayout bgr_button_answer;
	private static RelativeLayout bgr_answer_image6; 
	private RelativeLayout mark;
	

	private Button btn_quit;
	private Avatar avatar;
	public static Button button_hint;
	private ImageView disc;
	private static ImageView kim , true_image;
	private int width, height;
	
	private ListView list_result;
	
	private int width_btn_hint;
	private int height_btn_hint;
	public static TextView txt_hint_times;
	private int height_icon_level;
	private int width_btn_answer, height_bgr_answer;
	private int height_bgr_top;
	private int spacing_image;
	private static int mode_play;
	
	public static CircularSeekBar circularSeekBar;
	private TextView nickname, exp;
    
    int max_question = 8;

    private TextView result_number_true, exp_result, title_exp_result,
			 title_result_number_true, new_high_score, hight_score;
    
    boolean answer;
    
    public static RelativeLayout prepare_rl_bgr_top, prepare_rl_bottom;
    RelativeLayout rl_hight_score, rl_score_endless;
	RelativeLayout bgr_answer_fill_word,bgr_row_answer1, bgr_row_answer2, bgr_row_answer3, bgr_row_answer4, bgr_row_answer5;
	Button answer_final;
	
	private WeakReference<ImageView> wrDisc, wrKim;
	private WeakReference<RelativeLayout> wrBgrTop, wrBgrBottom;
    
	/**
	 * Builds the whole play screen in code and adds it to main. It expects main, the prepare
	 * layouts, circularSeekBar, btn_quit, avatar, mContext and the size fields to be set first.
	 * Each call adds a new set of views to main.
	 */
	private void initUI()
	{

    	// Main background
    	main.setBackgroundResource(R.drawable.play_bgr_ip6);
		
		// Prepare Layout
	    prepare_rl_bgr_top.setVisibility(RelativeLayout.GONE);
		prepare_rl_bottom.setVisibility(RelativeLayout.GONE);
		
		// CircularSeekBar
		circularSeekBar.setVisibility(RelativeLayout.VISIBLE);

        
    	// ------------------------------------------------------------------
    	// Top bar
        bgr_top= new RelativeLayout(mContext);
        wrBgrTop = new WeakReference<RelativeLayout>(bgr_top);
        // The numeric ids here and below are referenced by number in other views' rules (602, 609,
        // 610, 613, 608, 623, 644 to 647, 651, 652). Changing an id means changing every matching
        // number.
        bgr_top.setId(602);
        LayoutParams lp_bgr_top = new LayoutParams(width, height_bgr_top);
        main.addView(bgr_top, lp_bgr_top);
        
        // Quit button
        ViewGroup parent = (ViewGroup) btn_quit.getParent();
		if (parent != null) {
			parent.removeView(btn_quit);
		}
        LayoutParams lp_btn_quit = new LayoutParams(width/8, width/8);
        lp_btn_quit.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp_btn_quit.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_top.addView(btn_quit, lp_btn_quit);
        
        // Avatar
        avatar.setVisibility(RelativeLayout.VISIBLE);
        LayoutParams lp_avatar = new LayoutParams(height_bgr_top, height_bgr_top);
        lp_avatar.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_avatar.addRule(RelativeLayout.RIGHT_OF, 622);
        bgr_top.addView(avatar, lp_avatar);
        
        // Textview nickname
        nickname= new TextView(mContext);
        nickname.setId(601);
        nickname.setTextColor(Color.rgb(224, 222, 223));
        nickname.setTextSize(Utils.pixelsToSp(mContext, width/20));
        // Leaves room for the avatar (height_bgr_top), the quit button (width/8) and a width/15
        // gap. With width 1080 and height_bgr_top 180: 1080 - 180 - 72 - 135 = 693.
        nickname.setMaxWidth(width - height_bgr_top - width/15 - width/8);
        nickname.setTypeface(null, Typeface.BOLD);
        nickname.setLines(1);
        nickname.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp_nickname = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_nickname.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        lp_nickname.topMargin= width/30;
        bgr_top.addView(nickname, lp_nickname);
        
        // Background exp
        bgr_exp= new RelativeLayout(mContext);
        LayoutParams lp_bgr_exp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_bgr_exp.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        lp_bgr_exp.addRule(RelativeLayout.BELOW, nickname.getId());
        lp_bgr_exp.topMargin= width/50;
        bgr_top.addView(bgr_exp, lp_bgr_exp);
        
        ImageView img_exp = new ImageView(mContext);
        img_exp.setId(623);
        img_exp.setBackgroundResource(R.drawable.money_ip6);
        LayoutParams lp_exp_icon = new LayoutParams(height_icon_level, height_icon_level);
        lp_exp_icon.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_exp.addView(img_exp, lp_exp_icon);
        
        // Textview exp
        exp = new TextView(mContext);
        exp.setId(604);                
        exp.setTextColor(Color.rgb(224, 222, 223));
        exp.setTextSize(Utils.pixelsToSp(mContext, width/22));
        exp.setGravity(Gravity.CENTER);
        exp.setPadding(width/25, width/50, width/25, width/50);
        // width/4/2 is width/8, so this subtracts width/8 twice, plus the avatar and the icon.
        // With width 1080, height_bgr_top 180 and icon 60: 1080 - 135 - 180 - 60 - 135 = 570.
        exp.setMaxWidth(width - width/4/2 - height_bgr_top - height_icon_level - width/8);
        LayoutParams lp_exp_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_exp_text.addRule(RelativeLayout.RIGHT_OF, 623);
        lp_exp_text.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_exp.addView(exp, lp_exp_text);
        
        // ------------------------------------------------------------------
        // Bottom bar
        bgr_bottom= new RelativeLayout(mContext);
        wrBgrBottom = new WeakReference<RelativeLayout>(bgr_bottom);
        LayoutParams lp_bgr_bottom = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        lp_bgr_bottom.addRule(RelativeLayout.BELOW, 602);
        main.addView(bgr_bottom, lp_bgr_bottom);
        
        // Background disc
        int width_circle = 5*width/11;
        bgr_circle= new RelativeLayout(mContext);
        bgr_circle.setId(639);
        LayoutParams lp_bgr_circle = new LayoutParams(width_circle, width_circle);
        lp_bgr_circle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Its right margin exceeds kim's width/15 by width/12, so kim, which is width/4 wide,
        // overlaps the disc's right side. With width 1080: disc 490, margin 162.
        lp_bgr_circle.rightMargin= width/15+width/12;
        lp_bgr_circle.topMargin=height_bgr_top*5/6;
        main.addView(bgr_circle, lp_bgr_circle);

        // Image disc
        disc = new ImageView(mContext);
        wrDisc = new WeakReference<ImageView>(disc);
        disc.setId(638);
        disc.setBackgroundResource(R.drawable.disc_offline);
        LayoutParams lp_disc = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgr_circle.addView(disc, lp_disc);
        
        // CircularSeekBar
        LayoutParams lp_progressbar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp_progressbar.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Same detach-before-add as for btn_quit, because circularSeekBar is a static view that
        // can still sit in an earlier bgr_circle.
        ViewGroup parent1 = (ViewGroup) circularSeekBar.getParent();
		if (parent1 != null) {
			parent1.removeView(circularSeekBar);
		}
        bgr_circle.addView(circularSeekBar, lp_progressbar);
        circularSeekBar.bringToFront();

		// Image kim
        kim = new ImageView(mContext);
        wrKim = new WeakReference<ImageView>(kim);
        kim.setBackgroundResource(R.drawable.disc_control_offline_out);
        // The height is 1.86 times width/4, evaluated left to right in integers. With width 1080:
        // 1080*186/4/100 = 502 for a 270-wide image.
        LayoutParams lp_kim = new LayoutParams(width/4, width*186/4/100);
        lp_kim.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_kim.topMargin= height_bgr_top*2/5;
        lp_kim.rightMargin= width/15;
        main.addView(kim, lp_kim);
        
        // Score and high score
		rl_score_endless = new RelativeLayout(mContext);
		rl_score_endless.setId(652);
		// INVISIBLE, not GONE, keeps this block's size, so rl_hight_score (RIGHT_OF 652) keeps its
		// horizontal position while it is hidden.
		rl_score_endless.setVisibility(RelativeLayout.INVISIBLE);
		LayoutParams lp_rl_score_endless = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_rl_score_endless.addRule(RelativeLayout.BELOW, 607);
		if (Constants.productTypeCountry == 0) {
			lp_rl_score_endless.leftMargin = width / 20 ;
		} else {
			lp_rl_score_endless.leftMargin = width / 40 ;
		}
		bgr_bottom.addView(rl_score_endless, lp_rl_score_endless);

		
		TextView title_score_endless = new TextView(mContext);
		title_score_endless.setId(651);
		title_score_endless.setGravity(Gravity.CENTER);
		title_score_endless.setTextColor(Color.WHITE);
		title_score_endless.setTextSize(Utils.pixelsToSp(mContext, width/20));
		title_score_endless.setText(LanguageManager.getInstance().getValue("_T_TITLE_POINT_ENDLESS"));
		LayoutParams lp_title_score_endless = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_score_endless.addView(title_score_endless, lp_title_score_endless);
		
		score = new TextView(mContext);
		score.setVisibility(RelativeLayout.GONE);
		score.setGravity(Gravity.CENTER);
		score.setTextColor(Color.rgb(255, 201, 0));
		score.setTypeface(null, Typeface.BOLD);
		score.setTextSize(Utils.pixelsToSp(mContext, width/18));
		LayoutParams lp_score = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_score.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_score.addRule(RelativeLayout.BELOW, 651);
		rl_score_endless.addView(score, lp_score);
		
		rl_hight_score = new RelativeLayout(mContext);
		rl_hight_score.setId(649);
		// Kept INVISIBLE like the score block so its space stays reserved for new_high_score,
		// which is placed RIGHT_OF 649.
		rl_hight_score.setVisibility(RelativeLayout.INVISIBLE);
		LayoutParams lp_rl_hight_score = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_rl_hight_score.addRule(RelativeLayout.BELOW, 607);
		lp_rl_hight_score.addRule(RelativeLayout.RIGHT_OF, 652);
		lp_rl_hight_score.leftMargin = width/30;
		bgr_bottom.addView(rl_hight_score, lp_rl_hight_score);
		
		TextView title_hight_score = new TextView(mContext);
		title_hight_score.setId(650);
		title_hight_score.setGravity(Gravity.CENTER);
		title_hight_score.setTextColor(Color.WHITE);
		title_hight_score.setTextSize(Utils.pixelsToSp(mContext, width/20));
		title_hight_score.setText(LanguageManager.getInstance().getValue("_T_TITLE_HIGH_SCORE_ENDLESS"));
		LayoutParams lp_title_hight_score = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_hight_score.addView(title_hight_score, lp_title_hight_score);
		
		hight_score = new TextView(mContext);
		hight_score.setId(671);
		hight_score.setTextColor(Color.rgb(255, 201, 0));
		hight_score.setTypeface(null, Typeface.BOLD);
		hight_score.setTextSize(Utils.pixelsToSp(mContext, width/18));
		LayoutParams lp_hight_score = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_hight_score.addRule(RelativeLayout.BELOW, title_hight_score.getId());
		lp_hight_score.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_hight_score.addView(hight_score, lp_hight_score);
		
		new_high_score = new TextView(mContext);
		new_high_score.setVisibility(RelativeLayout.GONE);
		new_high_score.setTextColor(Color.rgb(255, 0, 0));
		new_high_score.setTextSize(Utils.pixelsToSp(mContext, width/28));
		new_high_score.setText(LanguageManager.getInstance().getValue("_T_TITLE_NEW_HIGH_SCORE"));
		LayoutParams lp_new_high_score = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_new_high_score.addRule(RelativeLayout.RIGHT_OF, rl_hight_score.getId());
		lp_new_high_score.addRule(RelativeLayout.BELOW, 607);
		lp_new_high_score.topMargin = width/20;
		// The negative margin pulls the label back over the right part of the high-score block.
		lp_new_high_score.leftMargin = -width/12;
		bgr_bottom.addView(new_high_score, lp_new_high_score);
        
        // Button hint
		int topmargin_button_hint = (width_circle-(height_bgr_top/6)-width_btn_hint)/2;
		int width_txt_hint = 56*width_btn_hint/144;
		int height_txt_hint = 55*height_btn_hint/123;
        button_hint= new Button(mContext);
        button_hint.setId(628);
        button_hint.setBackgroundResource(R.drawable.selected_hint_button);
        LayoutParams lp_button_hint = new LayoutParams(width_btn_hint, height_btn_hint);
        lp_button_hint.leftMargin=  width/30;
        
        // Only modes 0 and 1 set a vertical position. Any other mode_play leaves the button at the
        // top of bgr_bottom with only its left margin.
        if (mode_play == 0) {
        	lp_button_hint.topMargin= topmargin_button_hint;
		} else if (mode_play == 1) {
			lp_button_hint.addRule(RelativeLayout.BELOW, rl_hight_score.getId());
			lp_button_hint.topMargin = width/50;
		}
        bgr_bottom.addView(button_hint, lp_button_hint);
        
        button_hint.setOnClickListener(this);
        
        // Total hint
        txt_hint_times = new TextView(mContext);
        txt_hint_times.bringToFront();
        // setTranslationZ exists only from API 21. The Z lift keeps the counter drawn above the
        // hint button added before it, because raised buttons are drawn above siblings with lower
        // Z.
        if (Device.apiLevel >= 21) {
        	txt_hint_times.setTranslationZ(90);
        }
        txt_hint_times.setId(630);
        txt_hint_times.setText(""+MainActivity.hint_times);
        txt_hint_times.setGravity(Gravity.CENTER);
        txt_hint_times.setTextColor(Color.WHITE);
        txt_hint_times.setTextSize(Utils.pixelsToSp(mContext, width_btn_hint/5));
        LayoutParams lp_item = new LayoutParams(width_txt_hint, height_txt_hint);
        // Puts the counter's right edge 9/144 of the button width inside the button's right edge.
        // With width_btn_hint = 144: the counter is 56 wide, and its margin is width/30 + 79, so
        // it ends at width/30 + 135.
        lp_item.leftMargin= width/30 + (width_btn_hint-width_txt_hint-9*width_btn_hint/144);
        if (mode_play == 0) {
        	// Both modes add the same 11/123 of the button height below the button's top, so the
        	// counter stays at one spot on the button.
        	lp_item.topMargin= topmargin_button_hint + 11*height_btn_hint/123;
		} else if (mode_play == 1) {
			lp_item.addRule(RelativeLayout.BELOW, rl_hight_score.getId());
			lp_item.topMargin= width/50+11*height_btn_hint/123;
		}
        bgr_bottom.addView(txt_hint_times, lp_item);
        
        // Question
        question = new TextView(mContext);
        question.setTextColor(Color.rgb(255, 205, 5));
        question.setId(606);
        question.setTextSize(Utils.pixelsToSp(mContext, width/20));
        question.setGravity(Gravity.CENTER);
        LayoutParams lp_question = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_question.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_question.topMargin=width_circle-(height_bgr_top/6)/2;
        bgr_bottom.addView(question, lp_question);
        
        
        // Background text-answer 1-8
        bgr_allanswers= new RelativeLayout(mContext);
        bgr_allanswers.setId(616);
        // The row is w - d wide and d tall, where d = (w - w/4)/11 is the slot size used in the
        // loop below. With w = 800: d = 54, giving a 746 x 54 row.
        LayoutParams lp_bgr_questions = new LayoutParams((width_btn_answer)-(width_btn_answer-width_btn_answer/4)/11, (width_btn_answer-width_btn_answer/4)/11);
        lp_bgr_questions.addRule(RelativeLayout.BELOW, 606);
        lp_bgr_questions.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_bgr_questions.bottomMargin= width/50;
        lp_bgr_questions.topMargin= width/50;
        bgr_bottom.addView(bgr_allanswers, lp_bgr_questions);
        
        // The ids 10 + i for the 8 slots stay clear of the choice ids 0..3.
        for (int i=0; i<max_question; i++) {
        	
        	Button answer= new Button(mContext);
        	answer.setId(10+i);
        	answer.setBackgroundResource(R.drawable.load_answer_bgr);
        	lp_item = new LayoutParams((width_btn_answer-width_btn_answer/4)/11, (width_btn_answer-width_btn_answer/4)/11);
        	// Slot i starts at i*(gap + d), where d = (w - w/4)/11 and gap = (w/4 + 2*(w -
        	// w/4)/11)/7 is split over 7 gaps between 8 slots. With width_btn_answer w = 800: d =
        	// 54, gap = 44, so slot 7 starts at 689 and ends at 743, inside the 746-wide row. The
        	// 7 and 11 assume max_question is 8, so changing max_question alone overflows the row
        	// or leaves it short.
        	lp_item.leftMargin= ((width_btn_answer/4)+(width_btn_answer-width_btn_answer/4)*2/11)/7*i+(width_btn_answer-width_btn_answer/4)*i/11;
        	bgr_allanswers.addView(answer, lp_item);
        }
        
        // Background 4 choices
        bgr_button_answer= new RelativeLayout(mContext);
        bgr_button_answer.setId(629);
        LayoutParams lp_bgr_button_answer = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        lp_bgr_button_answer.addRule(RelativeLayout.BELOW, bgr_allanswers.getId());
        bgr_bottom.addView(bgr_button_answer, lp_bgr_button_answer);
        
		// Add 4 Choices
		for (int i = 0; i < 4; i++) {
			Button answer_offline = new Button(mContext);
			// The ids 0..3 equal the choice index and are reused by the image choices in
			// bgr_answer_image6. They are unique only within their own container, so lookups must
			// be scoped to that container.
			answer_offline.setId(i); 
			answer_offline.setTextColor(Color.WHITE);
			answer_offline.setBackgroundResource(R.drawable.selected_answer);
			answer_offline.setTextSize(Utils.pixelsToSp(mContext, width_btn_answer/20));
			answer_offline.setVisibility(RelativeLayout.INVISIBLE);
			// setAllCaps exists only from API 14. Below that, the button keeps its default caps
			// behaviour.
			if (Device.apiLevel >= 14) {
				answer_offline.setAllCaps(false);
			}
			LayoutParams lp_answer_offline = new LayoutParams(width_btn_answer, height_bgr_answer);
			lp_answer_offline.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Choice i sits below i earlier choices plus i+1 gaps of width/40. With width 1080 and
			// height_bgr_answer 120, choice 2 gets a top margin of 240 + 81 = 321.
			lp_answer_offline.topMargin =  i * height_bgr_answer + (i+1)*width / 40;
			bgr_button_answer.addView(answer_offline, lp_answer_offline);
			answer_offline.setOnClickListener(onClickAnswer);
		}
		
		// Add 4 image choices
		Resources r = getResources();
		int width_image = width_btn_answer/2;
		int height_image = width_image*2/3;
		spacing_image = (width-width_btn_answer)/4;
		// With COMPLEX_UNIT_PX, applyDimension returns the value unchanged. The padding is
		// therefore 2 raw pixels, not scaled by density.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2, r.getDisplayMetrics());
		int spacing = (int) px ;
		bgr_answer_image6 = new RelativeLayout(mContext);
		bgr_answer_image6.setId(672);
		LayoutParams lp_bgr_answer_image6 = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		lp_bgr_answer_image6.addRule(RelativeLayout.BELOW, bgr_allanswers.getId());
		lp_bgr_answer_image6.topMargin = 2*spacing_image;
		bgr_bottom.addView(bgr_answer_image6, lp_bgr_answer_image6);
		for (int i = 0; i < 4; i++) {
			ImageView answer = new ImageView(mContext);
			answer.setId(i); 
			
			answer.setVisibility(RelativeLayout.INVISIBLE);
			answer.setBackgroundResource(R.drawable.bgr_image_question6);
			answer.setPadding(spacing, spacing, spacing, spacing);

			// 2x2 grid
			LayoutParams lp_answer = new LayoutParams(width_image, height_image);
			// The 2x2 grid has i/2 as the row and i%2 as the column. With width 1080 and
			// width_btn_answer 800: spacing_image = 70 and images are 400x266. The columns start
			// at 70 and 610, so the grid spans 70 + 400 + 140 + 400 + 70 = 1080.
			lp_answer.topMargin = (i/2)*(spacing_image*2+height_image)+width/20;
			lp_answer.leftMargin = spacing_image + (i%2)*(spacing_image*2 + width_image);
			bgr_answer_image6.addView(answer, lp_answer);
			answer.setOnClickListener(onClickAnswer);
		}
		
		// Background result after answer
        bgr_result= new RelativeLayout(mContext);
        bgr_result.setVisibility(RelativeLayout.GONE);
        bgr_result.setId(608);
        LayoutParams lp_bgr_result = new LayoutParams(3*width/4, LayoutParams.WRAP_CONTENT);
        lp_bgr_result.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_bgr_result.topMargin=width/20;
        bgr_bottom.addView(bgr_result, lp_bgr_result);

		// Line 1
		RelativeLayout rl_result_number_true = new RelativeLayout(mContext);
		rl_result_number_true.setId(613);
		LayoutParams lp_rl_result_number_true = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_rl_result_number_true.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_rl_result_number_true.topMargin = width / 40;
		bgr_result.addView(rl_result_number_true, lp_rl_result_number_true);

		title_result_number_true = new TextView(mContext);
		title_result_number_true.setTextColor(Color.rgb(21, 159, 133));
		title_result_number_true.setId(609);
		title_result_number_true.setTextSize(Utils.pixelsToSp(mContext, width/20));
		LayoutParams lp_title_result_number_true = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_result_number_true.addView(title_result_number_true, lp_title_result_number_true);

		result_number_true = new TextView(mContext);
		result_number_true.setTextColor(Color.rgb(255, 54, 0));
		result_number_true.setId(611);
		result_number_true.setTextSize(Utils.pixelsToSp(mContext, width/18));
		LayoutParams lp_result_number_true = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_result_number_true.addRule(RelativeLayout.RIGHT_OF, 609);
		rl_result_number_true.addView(result_number_true, lp_result_number_true);

		// Line 2
		RelativeLayout rl_exp = new RelativeLayout(mContext);
		rl_exp.setId(614);
		LayoutParams lp_rl_exp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_rl_exp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_rl_exp.addRule(RelativeLayout.BELOW, 613);
		lp_rl_exp.topMargin = width / 40;
		lp_rl_exp.bottomMargin = width / 40;
		bgr_result.addView(rl_exp, lp_rl_exp);

		title_exp_result = new TextView(mContext);
		title_exp_result.setTextColor(Color.rgb(21, 159, 133));
		title_exp_result.setId(610);
		title_exp_result.setTextSize(Utils.pixelsToSp(mContext, width/20));
		LayoutParams lp_title_exp_result = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_exp.addView(title_exp_result, lp_title_exp_result);

		exp_result = new TextView(mContext);
		exp_result.setTextColor(Color.rgb(255, 54, 0));
		exp_result.setId(612);
		exp_result.setTextSize(Utils.pixelsToSp(mContext, width/20));
		LayoutParams lp_exp_result = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_exp_result.addRule(RelativeLayout.RIGHT_OF, 610);
		rl_exp.addView(exp_result, lp_exp_result);

        // List answer of player
		list_result = new ListView(mContext);
		list_result.setVisibility(RelativeLayout.GONE);
		LayoutParams lp_list_result = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		lp_list_result.addRule(RelativeLayout.BELOW, 608);
		lp_list_result.topMargin=width/10;
		bgr_bottom.addView(list_result, lp_list_result);
        
		// Mark offline
		mark= new RelativeLayout(mContext);
		mark.setId(627);
		mark.bringToFront();
		mark.setVisibility(RelativeLayout.INVISIBLE);
		if (mode_play == 0) {
        	mark.setBackgroundResource(R.drawable.mark_2);
		} else if (mode_play == 1) {
			mark.setBackgroundResource(R.drawable.mark_5);
		}
		
		// The height is 91/210 of width/4. With width 1080: 270 wide, 117 tall.
		LayoutParams lp_mark = new LayoutParams(width/4, width*91/4/210);
		lp_mark.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_mark.topMargin=height*2/10;
		// mark is the last child added to main, so it is drawn over the bars, the disc and kim.
		main.addView(mark, lp_mark);
		
		//Row answer 1
		bgr_row_answer1 = new RelativeLayout(mContext);
		bgr_row_answer1.setId(645);
		LayoutParams lp_bgr_row_answer1 = new LayoutParams(LayoutParams.WRAP_CONTENT, width/10);
		lp_bgr_row_answer1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer1.addRule(RelativeLayout.BELOW, bgr_allanswers.getId());
		if (mode_play == 0) {
        	lp_bgr_row_answer1.topMargin= width/10;
		} else if (mode_play == 1) {
			lp_bgr_row_answer1.topMargin = width/20;
		}
		bgr_bottom.addView(bgr_row_answer1, lp_bgr_row_answer1);
			
		//Row answer 2
		bgr_row_answer2 = new RelativeLayout(mContext);
		bgr_row_answer2.setId(644);
		LayoutParams lp_bgr_row_answer2 = new LayoutParams(LayoutParams.WRAP_CONTENT, width/10);
		lp_bgr_row_answer2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer2.addRule(RelativeLayout.BELOW, 645);
		bgr_bottom.addView(bgr_row_answer2, lp_bgr_row_answer2);
		
		//answer_final
		answer_final = new Button(mContext);
		answer_final.setId(640);
		answer_final.setVisibility(RelativeLayout.GONE);
		answer_final.setBackgroundResource(R.drawable.select_ok_fillword);
		LayoutParams lp_answer_final = new LayoutParams(width / 9, width /9);
		// With RIGHT_OF 644 and BELOW 645, the OK button sits beside row 2.
		lp_answer_final.addRule(RelativeLayout.RIGHT_OF, 644);
		lp_answer_final.addRule(RelativeLayout.BELOW, 645);
		bgr_bottom.addView(answer_final, lp_answer_final);
		answer_final.setOnClickListener(this);
		
		//Background answer full
		bgr_answer_fill_word =new RelativeLayout(mContext);
		bgr_answer_fill_word.setId(670);
		LayoutParams lp_bgr_answer_fill_word = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_answer_fill_word.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_answer_fill_word.addRule(RelativeLayout.BELOW, 644);
		lp_bgr_answer_fill_word.topMargin = width/15;
		bgr_bottom.addView(bgr_answer_fill_word, lp_bgr_answer_fill_word);
		
		//Row answer 3
		bgr_row_answer3= new RelativeLayout(mContext);
		bgr_row_answer3.setId(646);
		LayoutParams lp_bgr_row_answer3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_answer_fill_word.addView(bgr_row_answer3, lp_bgr_row_answer3);
		
		//Row answer 4
		bgr_row_answer4= new RelativeLayout(mContext);
		bgr_row_answer4.setId(647);
		LayoutParams lp_bgr_row_answer4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer4.addRule(RelativeLayout.BELOW, 646);
		lp_bgr_row_answer4.topMargin = width/ 20;
		bgr_answer_fill_word.addView(bgr_row_answer4,lp_bgr_row_answer4);
		
		//Row answer 5
		bgr_row_answer5= new RelativeLayout(mContext);
		bgr_row_answer5.setId(648);
		LayoutParams lp_bgr_row_answer5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer5.addRule(RelativeLayout.BELOW, 647);
		lp_bgr_row_answer5.topMargin = width/20;
		bgr_answer_fill_word.addView(bgr_row_answer5,lp_bgr_row_answer5);
		
		true_image = new ImageView(mContext);
		true_image.setVisibility(View.GONE);
		true_image.setBackgroundResource(R.drawable.true_btn);
		LayoutParams lp_true_image = new LayoutParams(width / 8, width / 8);
		bgr_bottom.addView(true_image, lp_true_image);
		

	}
}
