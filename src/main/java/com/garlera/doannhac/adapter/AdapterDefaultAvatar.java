/*
 * Shows each string in the list as a circular avatar loaded from that URL. It reuses the avatar
 * view from the row_friend layout, resized to width. UrlImageViewHelper fetches the image and
 * shows the wait drawable until the image arrives.
 */
package com.garlera.doannhac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class AdapterDefaultAvatar extends ArrayAdapter<String> {
	public ArrayList<String> object = null;
	private Context mContext;
	private int width;
	public AdapterDefaultAvatar(Context context, int textViewResourceId, ArrayList<String> objects, int w) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.object = objects;
		width = w;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rlRow = (RelativeLayout) convertView;
		CircularImageView avatar;
		if (convertView == null) {
			rlRow = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.row_friend, null);
			AbsListView.LayoutParams lpRow = new AbsListView.LayoutParams(width, LayoutParams.WRAP_CONTENT);
			rlRow.setLayoutParams(lpRow);
			convertView = rlRow;
			
			avatar = (CircularImageView) rlRow.findViewById(R.id.avata_user_row_friend);
			// The avatar is taken out and added back with new layout params; with width 300 it is
			// 300 by 240 px with 30 px margins on every side.
			rlRow.removeView(avatar);
			RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(width, width - width*3/15	);
			lp_avatar.setMargins(width*3/30, width*3/30, width*3/30, width*3/30);
			avatar.setLayoutParams(lp_avatar);
			rlRow.addView(avatar);
		} else {
			// Reuse reads the avatar at index 0, so it must be the row's first child after the
			// re-add above.
			avatar = (CircularImageView) rlRow.getChildAt(0);
		}
		
		UrlImageViewHelper.setUrlDrawable(avatar,object.get(position), R.drawable.wait);
		
		return convertView;
	}
}
