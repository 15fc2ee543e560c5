/*
 * Shows each Category title as a centred yellow label inside a box, one row per item, built in
 * code. The row spans Device.width and is height tall. Inside it, a width-by-height box is centred
 * horizontally with height/8 margins above and below. On reuse, the box is read back as the row's
 * child 0 and the label as the box's child 0.
 */
package com.garlera.doannhac.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.interfaces.IDeleteMp3Category;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class AdapterCategory  extends ArrayAdapter<Category>{
	
	public ArrayList<Category> object = null;
	private Context mContext;
	
	private IDeleteMp3Category iDeleteMp3;
	
	private int width;
	private int height;
	
	public AdapterCategory(Context context, int textViewResourceId,
			ArrayList<Category> objects, int w, int h, IDeleteMp3Category idelete) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.object = objects;
		iDeleteMp3 = idelete;
		width = w;
		height = h;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rlRow = (RelativeLayout) convertView;
		TextView tvDescription;
		RelativeLayout content;
		if (convertView == null) {
			rlRow = new RelativeLayout(mContext);
			AbsListView.LayoutParams lpRow = new AbsListView.LayoutParams(Device.width, height);
			rlRow.setLayoutParams(lpRow);
			convertView = rlRow;
			
			content = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(width, height);
			lpContent.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lpContent.topMargin = height/8;
			lpContent.bottomMargin = height/8;
			rlRow.addView(content, lpContent);
			
			tvDescription = new TextView(mContext);
			// With width 600 the label is 600/15 = 40 px before Utils.pixelsToSp, and text that
			// runs past the end is cut with an ellipsis.
			tvDescription.setTextSize(Utils.pixelsToSp(mContext, width / 15));
			tvDescription.setGravity(Gravity.CENTER_HORIZONTAL);
			tvDescription.setEllipsize(TextUtils.TruncateAt.END);
			tvDescription.setTextColor(Color.rgb(255, 226, 0));
			RelativeLayout.LayoutParams lptvDescription = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lptvDescription.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvDescription.setLayoutParams(lptvDescription);
			content.addView(tvDescription);
		} else {
			content = (RelativeLayout) rlRow.getChildAt(0);
			tvDescription = (TextView) content.getChildAt(0);
		}
		
		// Background and colour are set on every bind, so this colour replaces the one given when
		// the label was created.
		content.setBackgroundResource(R.drawable.selected_the_loai);
		tvDescription.setTextColor(Color.rgb(253, 200, 0));
		tvDescription.setText(object.get(position).getCategoryTitle());
		
		return convertView;
	}
}
