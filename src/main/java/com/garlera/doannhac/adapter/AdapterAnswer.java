/*
 * Shows each Answers item as a centred black message in a row of fixed width, built in code around
 * a single TextView. Rows offered for reuse keep that TextView as child 0 and are only rebound.
 */
package com.garlera.doannhac.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class AdapterAnswer extends ArrayAdapter<Answers>{
	public ArrayList<Answers> objects = new ArrayList<Answers>();
	private Context mContext;
	final private static int ID_MESSAGE = 1250;
	private int width;
	public AdapterAnswer(Context context, int resource, ArrayList<Answers> mObject, int w) {
		super(context, resource, mObject);
		this.mContext = context;
		this.objects = mObject;
		this.width = w;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rlRow = (RelativeLayout) convertView;
		TextView message;
		if (convertView == null) {
			rlRow = new RelativeLayout(mContext);
			// All sizes derive from width; with width 440 the text is 440/5.5 = 80 px before the
			// sp conversion, and the padding is 440/8 = 55 px on each side.
			AbsListView.LayoutParams lpRow = new AbsListView.LayoutParams(width, LayoutParams.WRAP_CONTENT);
			rlRow.setLayoutParams(lpRow);
			convertView = rlRow;
			
			message = new TextView(mContext);
			message.setId(ID_MESSAGE);
			message.setTextSize(Utils.pixelsToSp(mContext, (int)(width / 5.5)));
			message.setGravity(Gravity.CENTER);
			message.setTextColor(Color.BLACK);
			message.setPadding(width / 8, width / 8, width / 8, width / 8);
			message.setMaxWidth(width);
			RelativeLayout.LayoutParams lptvMessage = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lptvMessage.addRule(RelativeLayout.CENTER_IN_PARENT);
			message.setLayoutParams(lptvMessage);
			rlRow.addView(message);
		} else {
			message = (TextView) rlRow.getChildAt(0);
		}
		// Empty content clears both text and background, so a reused row does not show an old
		// bubble; the content must not be null.
		if (!objects.get(position).getContentAnswer().equals("")) {
			message.setText(objects.get(position).getContentAnswer());
			message.setBackgroundResource(R.drawable.bgr_message_right);
		}else{
			message.setText("");
			message.setBackgroundResource(0);
		}
		return convertView;
	}
	
}
