/*
 * Binds a list of Achievement items to rows built in code, each a vertical stack of image, title,
 * level, unit and share button. A row is built only when no view is offered for reuse; otherwise
 * its views are fetched back by child index, so the order of the addView calls is fixed. Each bind
 * then sets the image's top margin by position, fills the texts, and picks colours and
 * share-button visibility by whether the achievement is enabled. A tap on the share button calls
 * the IAchievementView given to the constructor.
 */
package com.garlera.doannhac.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.data.Achievement;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.interfaces.IAchievementView;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class AdapterAchievement extends ArrayAdapter<Achievement>{
	
	public ArrayList<Achievement> object = null;
	private Context mContext;
	/**
	 * The ids exist so the RelativeLayout BELOW rules can place each view under the one before it.
	 */
	final private static int ID_TITLE_ACHIEVEMENT = 1900;
	final private static int ID_IMAGE_ACHIEVEMENT = 1901;
	final private static int ID_LEVEL_ACHIEVEMENT = 1902;
	final private static int ID_UNIT_ACHIEVEMENT = 1903;
	
	
	private IAchievementView iAchievement;
	
	
	/**
	 * width drives the image size, the text sizes and the max text widths of every row.
	 */
	private int width;
	private int height;
	
	public AdapterAchievement(Context context, int textViewResourceId,
			ArrayList<Achievement> objects, int w, int h, IAchievementView iAchi) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.object = objects;
		width = w;
		height = h;
		iAchievement = iAchi;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout rlRow = (RelativeLayout) convertView;
		TextView title_achievement, level_achievement, unit_achievement;
		ImageView img_achievement, img_fb;
		if (convertView == null) {
			rlRow = new RelativeLayout(mContext);
			convertView = rlRow;
			img_achievement = new ImageView(mContext);
			img_achievement.setId(ID_IMAGE_ACHIEVEMENT);
			// The image is a width-by-width square, centred horizontally.
			RelativeLayout.LayoutParams lp_img_result = new RelativeLayout.LayoutParams(width, width);
			lp_img_result.addRule(RelativeLayout.CENTER_HORIZONTAL);
			img_achievement.setLayoutParams(lp_img_result);
			rlRow.addView(img_achievement);
			
			title_achievement = new TextView(mContext);
			title_achievement .setId(ID_TITLE_ACHIEVEMENT);
			// Sizes are pixel values from width, turned into sp by Utils.pixelsToSp; with width
			// 200 the title is 200*9/4/10 = 45 px, the level 200*7/4/8 = 43 px and the unit 200/5
			// = 40 px.
			title_achievement.setTextSize(Utils.pixelsToSp(mContext, width * 9 / 4 / 10));
			title_achievement.setGravity(Gravity.CENTER);
			title_achievement.setMaxWidth(width);
			RelativeLayout.LayoutParams lptitle_achievement = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lptitle_achievement.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lptitle_achievement.addRule(RelativeLayout.BELOW, img_achievement .getId());
			title_achievement.setLayoutParams(lptitle_achievement);
			rlRow.addView(title_achievement );
			
			
			level_achievement = new TextView(mContext);
			level_achievement .setId(ID_LEVEL_ACHIEVEMENT);
			level_achievement .setTextSize(Utils.pixelsToSp(mContext, width * 7 / 4 / 8));
			level_achievement .setGravity(Gravity.CENTER);
			level_achievement .setTextColor(Color.WHITE);
			level_achievement .setMaxWidth(width);
			RelativeLayout.LayoutParams lp_level_achievement = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp_level_achievement.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_level_achievement.addRule(RelativeLayout.BELOW, title_achievement .getId());
			level_achievement .setLayoutParams(lp_level_achievement);
			rlRow.addView(level_achievement );
			
			
			unit_achievement =new TextView(mContext);
			unit_achievement .setId(ID_UNIT_ACHIEVEMENT);
			unit_achievement .setTextSize(Utils.pixelsToSp(mContext, width / 5));
			unit_achievement .setGravity(Gravity.CENTER);
			unit_achievement .setTextColor(Color.WHITE);
			unit_achievement.setMaxWidth(width);
			RelativeLayout.LayoutParams lp_unit_achievement = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp_unit_achievement.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_unit_achievement.addRule(RelativeLayout.BELOW, level_achievement .getId());
			unit_achievement .setLayoutParams(lp_unit_achievement );
			rlRow.addView(unit_achievement );
			
			
			img_fb = new ImageView(mContext);
			img_fb.setBackgroundResource(R.drawable.selected_button_share_fb);
			// The share button is a square 3/5 of width on each side, 120 px when width is 200.
			RelativeLayout.LayoutParams lp_img_fb = new RelativeLayout.LayoutParams(width*3/5,width*3/5);
			lp_img_fb.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_img_fb.addRule(RelativeLayout.BELOW, unit_achievement .getId());
			img_fb.setLayoutParams(lp_img_fb);
			rlRow.addView(img_fb);
			
			
		} else {
			// These indexes follow the addView order above; adding or moving a child would break
			// them.
			img_achievement = (ImageView) rlRow.getChildAt(0);
			title_achievement  = (TextView) rlRow.getChildAt(1);
			level_achievement  = (TextView) rlRow.getChildAt(2);
			unit_achievement  = (TextView) rlRow.getChildAt(3);
			img_fb = (ImageView) rlRow.getChildAt(4);
		}
		
		// Items at the start of the list are pushed down in steps
		if (position==3) {
			RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) img_achievement.getLayoutParams());
			lp.topMargin= Device.width*700/750 * 100/700;
			img_achievement.setLayoutParams(lp);
		}else if (position ==2) {
			RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) img_achievement.getLayoutParams());
			lp.topMargin=(Device.width*700/750 * 100/700) *2;
			img_achievement.setLayoutParams(lp);
		}else if (position ==1) {
			RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) img_achievement.getLayoutParams());
			lp.topMargin=(Device.width*700/750 * 100/700) *3;
			img_achievement.setLayoutParams(lp);
		}else if (position ==0) {
			RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) img_achievement.getLayoutParams());
			lp.topMargin=(Device.width*700/750 * 100/700) *4;
			img_achievement.setLayoutParams(lp);
		}else{
			// Later positions are reset to 0, since a reused row may still carry a margin set for
			// one of the first four.
			RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) img_achievement.getLayoutParams());
			lp.topMargin=0;
			img_achievement.setLayoutParams(lp);
		}
		img_achievement.setBackgroundResource(object.get(position).getResourceImage());
		// Title and level must not be null, since toString is called on them; a null unit shows
		// empty text so no old text stays on a reused row.
		title_achievement.setText(object.get(position).getTitleAchievement().toString());
		level_achievement.setText(object.get(position).getLevelAchievement().toString());
		if (object.get(position).getUnit() != null) {
			unit_achievement.setText(object.get(position).getUnit().toString());
		} else {
			unit_achievement.setText("");
		}
		

		// Enabled items get bright green and orange text and a visible share button; others get
		// dim colours and the button is hidden with GONE, so it takes no space.
		if (object.get(position).getEnableAchievement()) {
			title_achievement.setTextColor(Color.rgb(167, 211, 36));
			
			level_achievement.setTextColor(Color.rgb(247, 120, 27));
			unit_achievement.setTextColor(Color.rgb(247, 120, 27));
			img_fb.setVisibility(View.VISIBLE);
		}else{
			
			title_achievement.setTextColor(Color.rgb(73, 89, 24));
			
			level_achievement.setTextColor(Color.rgb(106, 106, 106));
			unit_achievement.setTextColor(Color.rgb(106, 106, 106));
			img_fb.setVisibility(View.GONE);
		}
	
		// A new listener is set on every bind, and it passes no position or item to the callback.
		img_fb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iAchievement.onClickFacebookAchievement();
			}
		});
		return convertView;
	}
}
