package com.garlera.doannhac.layout;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Fragment whose fields are all static, so every instance shares the same views, sizes, context
 * and player list. The static methods use mContext, so it must be set before they are called.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener{

	private static RelativeLayout bgr_emotion1;
	private static RelativeLayout bgr_emotion2;
	private static RelativeLayout bgr_emotion3;
	private static RelativeLayout bgr_emotion4;
	private static RelativeLayout bgr_sticker;
	
	private static TextView comment1;
	private static TextView comment2;
	private static TextView comment3;
	private static TextView comment4;	
	
	private static Context mContext;
	private static int width_avatar;
	static int width_challenge_disc ;
	
	private static int width;
	static int width_smile_face;
	static int width_bgr_casset;
	private static int width_bgr_circle;
	private static int width_bgr_question;
	private static boolean enableEmotion = true;
	private static boolean enableComment = true;

	private static ArrayList<Integer> objectsSticker = new ArrayList<Integer>();
	
	public static int room_type;
	public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<MatchPlayer>();

	/**
	 * Shows a chat bubble for userId for 1800 ms, then shrinks and hides it. An unknown userId
	 * falls back to index 0, the first player's position.
	 */
	public void showComment(String userId, String message){
	
		int index = 0;
		try{
			for (int i = 0; i < arr_match_players.size(); i++) {
				if(arr_match_players.get(i).getUserId().equals(userId))
				{
					index = i;
					break;
				}
			}
			
			// Integer maths with multiplication first to keep precision. For width 1080 with equal
			// question and circle widths: 1080*9/21 = 462, emotion 462/3 = 154, arrow 462*2/5/5 =
			// 36.
			int width_bgr_player = width*9/21 + (width_bgr_question -width_bgr_circle);
			int width_emotion = width_bgr_player/3;
			int width_arrow = width_bgr_player*2/5/5;
			TextView comment = null;
			
			// Claims or reuses this user's bubble slot and makes it visible before styling.
			comment = getBgrComment(userId);
			comment.setTextColor(Color.BLACK);
			comment.setTextSize(Utils.pixelsToSp(mContext,width/20));
			comment.setText(message);

			// Outside room type 4, bubbles are stacked down the left column by player index. Room
			// type 4 places player 0 on the left and everyone else on the right.
			if(room_type != 4)
			{	
				RelativeLayout.LayoutParams lp_bgr_emotion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
					
				comment.setBackgroundResource(com.minotro.musicquizen.R.drawable.chat_left_100);	
				comment.setPadding(width/15, width/30, width/30, width/30);
				
				if(index == 0)
				{
					lp_bgr_emotion.topMargin = ((width_bgr_player*3/7 - width_emotion)/2 + (width_bgr_player*120/7/268));		
					lp_bgr_emotion.leftMargin = width_bgr_player*3/7 - width_arrow*3/7 - width_bgr_player*318/7/268/2;
				}
				else
				{				
					// Each later player sits one width_emotion lower. With the numbers above,
					// index 2 gives 198 + 154 + 22 = 374.
					lp_bgr_emotion.topMargin = (width_bgr_player*3/7 + (index-1)*width_emotion + width_emotion*40/268);
					lp_bgr_emotion.leftMargin = width_emotion - width_arrow*3/7 - width_emotion*106/268/2;
				}
				comment.setLayoutParams(lp_bgr_emotion);	
			}	
			else
			{
				RelativeLayout.LayoutParams lp_comment = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp_comment.topMargin = width/10 + ((width_challenge_disc/2)-width_emotion/2);
				
				if(index == 0)
				{
					// The wider padding is on the left for the left-hand bubble. The else branch
					// mirrors it for the right-hand bubble.
					comment.setPadding(width/15, width/30, width/30, width/30);
					comment.setBackgroundResource(com.minotro.musicquizen.R.drawable.chat_left_100);
					
					lp_comment.leftMargin = (width - width_bgr_casset)/2 + (width_challenge_disc/2) + (width_smile_face/2) - width_arrow*2/5;
					comment.setLayoutParams(lp_comment);
				}
				else
				{		
					comment.setPadding(width/30, width/30, width/15, width/30);
					comment.setBackgroundResource(com.minotro.musicquizen.R.drawable.chat_right_100);
					
					// Mirrors the left-side margin, measured from the right edge.
					lp_comment.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp_comment.rightMargin = (width - width_bgr_casset)/2 + (width_challenge_disc/2) + (width_smile_face/2) - width_arrow*2/5  ;
					comment.setLayoutParams(lp_comment);
				}
			}			
			comment.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		
			final TextView comment_tag = comment;
			// The no-argument Handler binds to the calling thread's Looper, so this must run on a
			// thread that has one, in practice the UI thread.
			Handler mHandler = new Handler();
			Runnable Enabler = new Runnable() {	
				@Override
				public void run() {
					final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_down);
					comment_tag.startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						// Guards the cleanup so it runs at most once per listener.
						boolean endAnimation = false;
						@Override
						public void onAnimationStart(Animation animation) {
							// Hidden as soon as shrinking starts. The clean-up at the end still
							// releases the slot.
							comment_tag.setVisibility(View.GONE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							if(!endAnimation)
							{
								endAnimation = true;
								comment_tag.clearAnimation();
								comment_tag.setVisibility(View.GONE);
								// Clearing the tag frees the slot for getBgrComment. Until then,
								// this user keeps the slot across repeated calls.
								comment_tag.setTag(null);
								enableComment = true;
							}
						}
					});		
				}	
			};
			mHandler.postDelayed(Enabler, 1800);	
		}
		catch(Resources.NotFoundException ex)
		{
			ex.printStackTrace();
		}	
	}
	
	/**
	 * Four shared slots tagged "user"+userId. They are scanned in order, and the first free slot
	 * is claimed even if a later slot already carries this user's tag. If all four hold other
	 * users, null is returned.
	 */
	private RelativeLayout getBgrEmotion(String userId){
		RelativeLayout bgr_emotion = null;
		for (int i = 0; i < 4; i++) {
			if(i == 0)
			{
				if(bgr_emotion1.getTag() == null)
				{
					bgr_emotion1.setTag("user" +userId);
					bgr_emotion = bgr_emotion1;
					break;
				}
				else if(bgr_emotion1.getTag().equals("user" +userId)){
					bgr_emotion = bgr_emotion1;
					break;
				}				
			}
			else if(i == 1)
			{
				if(bgr_emotion2.getTag() == null)
				{
					bgr_emotion2.setTag("user" +userId);
					bgr_emotion = bgr_emotion2;
					break;				
				}
				else if(bgr_emotion2.getTag().equals("user" +userId)){
					bgr_emotion = bgr_emotion2;
					break;
				}
			}
			else if(i == 2)
			{
				if(bgr_emotion3.getTag() == null)
				{
					bgr_emotion3.setTag("user" +userId);
					bgr_emotion = bgr_emotion3;
					break;				
				}
				else if(bgr_emotion3.getTag().equals("user" +userId)){
					bgr_emotion = bgr_emotion3;
					break;
				}
			}
			else if(i == 3)
			{
				if(bgr_emotion4.getTag() == null)
				{
					bgr_emotion4.setTag("user" +userId);
					bgr_emotion = bgr_emotion4;
					break;				
				}
				else if(bgr_emotion4.getTag().equals("user" +userId)){
					bgr_emotion = bgr_emotion4;
					break;
				}
			}
		}
		return bgr_emotion;
	}
	/**
	 * Same slot scheme as getBgrEmotion, with tags "comment_user"+userId. At most four users can
	 * hold a comment slot at once.
	 */
	private TextView getBgrComment(String userId){
		TextView bgr_comment = null;
		for (int i = 0; i < 4; i++) {
			if(i == 0)
			{
				if(comment1.getTag() == null)
				{
					comment1.setTag("comment_user" +userId);
					bgr_comment = comment1;
					break;
				}
				else if(comment1.getTag().equals("comment_user" +userId)){
					bgr_comment = comment1;
					break;
				}				
			}
			else if(i == 1)
			{
				if(comment2.getTag() == null)
				{
					comment2.setTag("comment_user" +userId);
					bgr_comment = comment2;
					break;				
				}
				else if(comment2.getTag().equals("comment_user" +userId)){
					bgr_comment = comment2;
					break;
				}
			}
			else if(i == 2)
			{
				if(comment3.getTag() == null)
				{
					comment3.setTag("comment_user" +userId);
					bgr_comment = comment3;
					break;				
				}
				else if(comment3.getTag().equals("comment_user" +userId)){
					bgr_comment = comment3;
					break;
				}
			}
			else if(i == 3)
			{
				if(comment4.getTag() == null)
				{
					comment4.setTag("comment_user" +userId);
					bgr_comment = comment4;
					break;				
				}
				else if(comment4.getTag().equals("comment_user" +userId)){
					bgr_comment = comment4;
					break;
				}
			}
		}
		bgr_comment.setVisibility(View.VISIBLE);
		return bgr_comment;
	}

	/**
	 * Places an emotion sticker beside an avatar and removes it after 1800 ms. For width_avatar
	 * 200: sticker 100, arrow 25, box 100x125. With orient 0 the box top is top+15-125 = top-110,
	 * and left is left-(100-80)/2 = left-10.
	 */
	private static void showEmotion(CircularImageView avatar, int indexEmotion, int orient, final RelativeLayout bgr_emotion) {
		// orient: 0 -> shown above the avatar, otherwise below it
		
		int top = avatar.getTop();
		int left = avatar.getLeft();
		int width_emotion = width_avatar/2;
		int width_arrow = width_avatar/2 /4;
		try{
			// The container is reused, so earlier children and drawables are cleared first.
			// Otherwise views would stack up.
			Utils.unbindDrawables(bgr_emotion);
			bgr_emotion.removeAllViews();		
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_emotion ,width_emotion + width_arrow);
			if(orient == 0)
				lp.topMargin = top + width_arrow*3/5 - (width_emotion + width_arrow);
			else
				lp.topMargin = top +width_avatar*2/5 - width_arrow*3/5;
			
			lp.leftMargin = left - (width_emotion - width_avatar*2/5)/2;
			bgr_emotion.setLayoutParams(lp);
			
			final GifImageView emotion = new GifImageView(mContext);
			emotion.setBackgroundResource(com.minotro.musicquizen.R.drawable.bgr_sticker);
			RelativeLayout.LayoutParams lp_emotion = new RelativeLayout.LayoutParams(width_emotion ,width_emotion);
			lp_emotion.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			final RelativeLayout arrow = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lp_arrow = new RelativeLayout.LayoutParams(width_arrow ,width_arrow);
			lp_arrow.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_arrow.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			// Child order sets vertical placement. Above the avatar the arrow sits under the
			// sticker, pointing down. Below the avatar it sits on top, pointing up.
			if(orient==0)
			{
				bgr_emotion.addView(emotion, lp_emotion);
				arrow.setBackgroundResource(com.minotro.musicquizen.R.drawable.arrow_down_emotion);
				lp_arrow.topMargin = width_emotion;
				bgr_emotion.addView(arrow, lp_arrow);
			}
			else
			{
				arrow.setBackgroundResource(com.minotro.musicquizen.R.drawable.arrow_up_emotion);			
				bgr_emotion.addView(arrow, lp_arrow);
				lp_emotion.topMargin = width_arrow;
				bgr_emotion.addView(emotion, lp_emotion);
			}

			// indexEmotion must be a valid index into objectsSticker.
			emotion.setImageResource(objectsSticker.get(indexEmotion));
			bgr_emotion.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
			final ImageView tmp_emotion = emotion;
			Handler mHandler = new Handler();
			Runnable Enabler = new Runnable() {	
				@Override
				public void run() {
					// If the container is not visible when the timer fires, no cleanup runs. The
					// GIF keeps its resources, the tag stays set and enableEmotion is not reset.
					if(bgr_emotion.getVisibility() == View.VISIBLE)
					{
						final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_down);
						bgr_emotion.startAnimation(anim);
						anim.setAnimationListener(new Animation.AnimationListener() {				
							@Override public void onAnimationStart(Animation animation) {}
							@Override public void onAnimationRepeat(Animation animation) {}
							@Override
							public void onAnimationEnd(Animation animation) {
								// The GIF is stopped and its native buffer recycled before the
								// views are removed. After recycle it must not be drawn again.
								Drawable drawable = tmp_emotion.getDrawable();
								if (drawable instanceof pl.droidsonroids.gif.GifDrawable) {
								    GifDrawable bitmapDrawable = (GifDrawable) drawable;

								    if (bitmapDrawable.isPlaying())
								        bitmapDrawable.stop();
								    bitmapDrawable.recycle();
								}	
								
								Utils.unbindDrawables(bgr_emotion);
								bgr_emotion.removeAllViews();
								// Clearing the tag returns the container to the free pool used by
								// getBgrEmotion.
								bgr_emotion.setTag(null);
								enableEmotion = true;
							}
						});
					}
					
				}
			};
			mHandler.postDelayed(Enabler, 1800);		
		}
		catch(Resources.NotFoundException ex)
		{
			ex.printStackTrace();
		}	
	}

	/**
	 * Emotion variant that uses the player-list positions from showComment instead of an avatar.
	 * Sizes follow the same 9/21 derivation.
	 */
	private void showEmotionWhenNotAnswer(int index, int indexEmotion, final RelativeLayout bgr_emotion) {

		int width_bgr_player = width*9/21 + (width_bgr_question -width_bgr_circle);
		int width_emotion = width_bgr_player/3;
		int width_arrow = width_bgr_player*2/5/5;
		try
		{		
			GifImageView emotion = null;
			// Every branch assigns emotion, so the setImageResource call below always has a view.
			if(room_type != 4)
			{	
				RelativeLayout.LayoutParams lp_bgr_emotion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
					
				if(index == 0)
				{
					lp_bgr_emotion.topMargin = ((width_bgr_player*3/7 - width_emotion)/2 + (width_bgr_player*120/7/268));		
					lp_bgr_emotion.leftMargin = width_bgr_player*3/7 - width_arrow*3/7 - width_bgr_player*318/7/268/2;
				}
				else
				{				
					lp_bgr_emotion.topMargin = (width_bgr_player*3/7 + (index-1)*width_emotion + width_emotion*40/268);
					lp_bgr_emotion.leftMargin = width_emotion - width_arrow*3/7 - width_emotion*106/268/2;
				}
				bgr_emotion.setLayoutParams(lp_bgr_emotion);
				
				RelativeLayout arrow = new RelativeLayout(mContext);
				arrow.setBackgroundResource(com.minotro.musicquizen.R.drawable.arrow_left_emotion);
				RelativeLayout.LayoutParams lp_arrow = new RelativeLayout.LayoutParams(width_arrow ,width_arrow);
				lp_arrow.addRule(RelativeLayout.CENTER_VERTICAL);
				bgr_emotion.addView(arrow, lp_arrow);
				
				emotion = new GifImageView(mContext);
				emotion.setBackgroundResource(com.minotro.musicquizen.R.drawable.bgr_sticker);
				RelativeLayout.LayoutParams lp_emotion = new RelativeLayout.LayoutParams(width_emotion ,width_emotion);
				lp_emotion.leftMargin = width_arrow;
				bgr_emotion.addView(emotion, lp_emotion);
			}	
			else
			{
				RelativeLayout.LayoutParams lp_bgr_emotion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp_bgr_emotion.topMargin = width/10 + ((width_challenge_disc/2)-width_emotion/2);
				
				if(index == 0)
				{
					lp_bgr_emotion.leftMargin = (width - width_bgr_casset)/2 + (width_challenge_disc/2) + (width_smile_face/2) - width_arrow*2/5;
								
					bgr_emotion.setLayoutParams(lp_bgr_emotion);
					
					RelativeLayout arrow = new RelativeLayout(mContext);
					arrow.setBackgroundResource(com.minotro.musicquizen.R.drawable.arrow_left_emotion);
					RelativeLayout.LayoutParams lp_arrow = new RelativeLayout.LayoutParams(width_arrow ,width_arrow);
					lp_arrow.addRule(RelativeLayout.CENTER_VERTICAL);
					bgr_emotion.addView(arrow, lp_arrow);
					emotion = new GifImageView(mContext);
					emotion.setBackgroundResource(com.minotro.musicquizen.R.drawable.bgr_sticker);
					RelativeLayout.LayoutParams lp_emotion = new RelativeLayout.LayoutParams(width_emotion ,width_emotion);
					lp_emotion.leftMargin = width_arrow;
					bgr_emotion.addView(emotion, lp_emotion);
				}
				else
				{	
					// Right-side players get the sticker first and the right-pointing arrow after
					// it, at leftMargin width_emotion. The left side is the mirror image.
					lp_bgr_emotion.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp_bgr_emotion.rightMargin = (width - width_bgr_casset)/2 + (width_challenge_disc/2) + (width_smile_face/2) - width_arrow*2/5  ;
				
					bgr_emotion.setLayoutParams(lp_bgr_emotion);
					
					emotion = new GifImageView(mContext);
					emotion.setBackgroundResource(com.minotro.musicquizen.R.drawable.bgr_sticker);
					RelativeLayout.LayoutParams lp_emotion = new RelativeLayout.LayoutParams(width_emotion ,width_emotion);
					lp_emotion.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					bgr_emotion.addView(emotion, lp_emotion);
					RelativeLayout arrow = new RelativeLayout(mContext);
					arrow.setBackgroundResource(com.minotro.musicquizen.R.drawable.arrow_right_emotion);
					RelativeLayout.LayoutParams lp_arrow = new RelativeLayout.LayoutParams(width_arrow, width_arrow);
					lp_arrow.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp_arrow.addRule(RelativeLayout.CENTER_VERTICAL);	
					lp_arrow.leftMargin = width_emotion;
					bgr_emotion.addView(arrow, lp_arrow);
				}
			}

			emotion.setImageResource(objectsSticker.get(indexEmotion));
			bgr_emotion.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
			final ImageView tmp_emotion = emotion;
				
			Handler mHandler = new Handler();
			Runnable Enabler = new Runnable() {	
				@Override
				public void run() {
					if(bgr_emotion.getVisibility() == View.VISIBLE)
					{
						final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_down);
						bgr_emotion.startAnimation(anim);
						anim.setAnimationListener(new Animation.AnimationListener() {				
							@Override 
							public void onAnimationStart(Animation animation) {}
							@Override 
							public void onAnimationRepeat(Animation animation) {}
							@Override
							public void onAnimationEnd(Animation animation) {
								Drawable drawable = tmp_emotion.getDrawable();
								if (drawable instanceof pl.droidsonroids.gif.GifDrawable) {
								    GifDrawable bitmapDrawable = (GifDrawable) drawable;

								    if (bitmapDrawable.isPlaying())
								        bitmapDrawable.stop();
								    bitmapDrawable.recycle();
								}	
								
								Utils.unbindDrawables(bgr_emotion);
								bgr_emotion.removeAllViews();
								bgr_emotion.setTag(null);
								enableEmotion = true;
							}
						});
					}
					
				}
			};
			mHandler.postDelayed(Enabler, 1800);
		}
		catch(Resources.NotFoundException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds a modal message dialog sized from the screen width. For Device.width 1080: box
	 * 810x641, button 317x114, bottom gap 641*40/474 = 54.
	 */
	public static void showDialogNoHint(String title, String message)
	{	
		int width_bgr = Device.width*3/4;
		int height_bgr = width_bgr*282/356;
		// Multiplying before dividing keeps precision. 641*18810 stays well within int range for
		// screen-sized values.
		int width_button = height_bgr*18810/474/80;
		int height_button = height_bgr*85/474;
		
		final RelativeLayout test = new RelativeLayout(mContext);
		RelativeLayout content = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_content = new RelativeLayout.LayoutParams(width_bgr, height_bgr);
		test.addView(content, lp_content);
		test.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		
		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(com.minotro.musicquizen.R.drawable.alert_thachdau);	
		// The background is smaller than the box by width_bgr/21 (38 for 810) and pinned
		// bottom-left. This leaves a strip along the top and right.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_bgr-width_bgr/7/3, height_bgr-width_bgr/7/3);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		content.addView(bgrResult, lp);
		
		TextView titleCat = new TextView(mContext);
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr/14));
		titleCat.setTextColor(Color.rgb(255, 252, 0));
		titleCat.setText(title);
		titleCat.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = height_bgr/10;
		bgrResult.addView(titleCat, lp1);		
		
		TextView txtresult = new TextView(mContext);
		txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr/17));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setGravity(Gravity.CENTER);
		txtresult.setText(message);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width_bgr-width_bgr*2/15, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult, lp2);	

		// Create close button
		Button cancel = new Button(mContext);
		cancel.setBackgroundResource(com.minotro.musicquizen.R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext,width_bgr/17));
		cancel.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_CLOSE"));
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(width_button, height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_cancel.bottomMargin = height_bgr*40/474;
		bgrResult.addView(cancel, lp_cancel);
		
		// Create Dialog
		final  Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(test);
		// A transparent window background means only the drawn artwork shows, not the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window size is set on the attributes before show() so the dialog opens at width_bgr
		// x height_bgr.
		WindowManager.LayoutParams lp11 = dialog.getWindow().getAttributes();
		lp11.height = height_bgr;
		lp11.width = width_bgr;	
		dialog.show();
		
		// Drawables of the whole tree are released on any dismissal, whether from the button, back
		// key or outside touch.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {   
			@Override
			public void onDismiss(DialogInterface dialog) {
				Utils.unbindDrawables(test);
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				dialog.dismiss();	
			}
		});
	}
}
