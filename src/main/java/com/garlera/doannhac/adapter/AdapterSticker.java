package com.garlera.doannhac.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/** The sticker grid: one square cell of w x h a GIF resource, in list order (the "emo:N" index). */
public class AdapterSticker extends ArrayAdapter<Integer> {
	private final Context mContext;
	private final int width, height;

	public AdapterSticker(Context context, int resource, ArrayList<Integer> objects, int w, int h) {
		super(context, resource, objects);
		this.mContext = context;
		this.width = w;
		this.height = h;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GifImageView sticker = (GifImageView) convertView;
		if (sticker == null) {
			sticker = new GifImageView(mContext);
			sticker.setLayoutParams(new AbsListView.LayoutParams(width, height));
		}
		sticker.setImageResource(getItem(position));
		return sticker;
	}
}
