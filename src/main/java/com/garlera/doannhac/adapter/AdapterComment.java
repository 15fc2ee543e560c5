/*
 * Shows each Comment message as black text, aligned left and centred vertically, in rows a quarter
 * of height tall. Every size comes from height.
 */
package com.garlera.doannhac.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.data.Comment;
import com.garlera.doannhac.utils.Utils;

import java.util.ArrayList;

public class AdapterComment extends ArrayAdapter<Comment>{
	public ArrayList<Comment> objects = new ArrayList<Comment>();
	private Context mContext;
	final private static int ID_MESSAGE = 1;
	private int height;
	public AdapterComment(Context context, int resource, ArrayList<Comment> mObject, int h) {
		super(context, resource, mObject);
		this.mContext = context;
		this.objects = mObject;
		this.height = h;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rlRow = (RelativeLayout) convertView;
		TextView message;
		if (convertView == null) {
			rlRow = new RelativeLayout(mContext);
			// With height 480 a row is 120 px tall, the text box 480 px wide, the text 40 px
			// before the sp conversion, and the padding 40 px on the left and 20 px elsewhere.
			AbsListView.LayoutParams lpRow = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, height/4);
			rlRow.setLayoutParams(lpRow);
			convertView = rlRow;
			
			message = new TextView(mContext);
			message.setId(ID_MESSAGE);
			message.setTextSize(Utils.pixelsToSp(mContext, height/12));
			message.setTextColor(Color.BLACK);
			message.setPadding(height/12, height/24, height/24, height/24);
			RelativeLayout.LayoutParams lptvMessage = new RelativeLayout.LayoutParams(
					height, LayoutParams.WRAP_CONTENT);
			lptvMessage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lptvMessage.addRule(RelativeLayout.CENTER_VERTICAL);
			
			message.setLayoutParams(lptvMessage);
			rlRow.addView(message);
		} else {
			message = (TextView) rlRow.getChildAt(0);
		}
		// getMessage must not be null; every bind sets the text, so nothing from a reused row
		// remains.
		if (!objects.get(position).getMessage().equals("")) {
			message.setText(objects.get(position).getMessage());
		} else {
			message.setText("");
		}
		return convertView;
	}
}
