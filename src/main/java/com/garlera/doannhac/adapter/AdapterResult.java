/*
 * Shows a list of quiz answers with one row per Result. Each row is built in code the first time
 * it is needed: a RelativeLayout with four children added in a fixed order (result icon, song
 * title, artist, store button). Every size comes from the width and height given to the
 * constructor. Recycled rows are read back by child index, so that add order must stay the same.
 * The shared static Constants.productTypeCountry sets the text width and decides whether the store
 * button is shown.
 */
package com.garlera.doannhac.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Result;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class AdapterResult extends ArrayAdapter<Result>{
   private static final int ID_SONG_NAME = 1000;
   private static final int ID_IMG_RESULT = 1001;
   /**
    * This is the same list handed to ArrayAdapter; getView and the click handler read each row's
    * Result from it by position.
    */
   public ArrayList<Result> object = null;
   private Context mContext;
   private int width, height;

   
   public AdapterResult(Context context, int textViewResourceId, ArrayList<Result> objects, int w, int h){
      super(context, textViewResourceId, objects);
      this.mContext = context;
      this.object = objects;
      width = w;
      height = h;
   }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast assumes that any recycled view is a row built by this method, so no other row
        // type may reach this adapter.
        RelativeLayout rlRow = (RelativeLayout) convertView;
        final ImageView img_result, img_amzon;
        TextView tvSongName, tvArtistName;
       
        if (convertView == null) 
        {
           rlRow = new RelativeLayout(mContext);
           AbsListView.LayoutParams lpRow = new AbsListView.LayoutParams(width, height);
           rlRow.setLayoutParams(lpRow);

           convertView = rlRow;
          
           img_result = new ImageView(mContext);
           img_result.setId(ID_IMG_RESULT);
           // The icon is a square one ninth of the row width; with width 614 it is 68 pixels, with
           // a 20 pixel left margin from 614*20/614.
           RelativeLayout.LayoutParams lp_img_result = new RelativeLayout.LayoutParams(width / 9, width / 9);
           lp_img_result.leftMargin = width *20/614;
           lp_img_result.addRule(RelativeLayout.CENTER_VERTICAL);
           img_result.setLayoutParams(lp_img_result);
           
           rlRow.addView(img_result);
           
           tvSongName = new TextView(mContext);
           tvSongName.setId(ID_SONG_NAME);
           tvSongName.setTextSize(Utils.pixelsToSp(mContext, width / 21));
           tvSongName.setGravity(Gravity.CENTER_VERTICAL);
           tvSongName.setTypeface(null, Typeface.BOLD);
           tvSongName.setEllipsize(TextUtils.TruncateAt.END);
           tvSongName.setSingleLine();
           tvSongName.setTextColor(Color.WHITE);
           
           // This is the text column width left after the icon and margins, computed with integer
           // math from left to right; for width 614: 614*10/11=558, *12/13=515, minus 68 and 20
           // gives 427.
           int width_song_name = width*10/11 * 12/13 - width/9 - width *20/614;
           // Outside product type 0 the names leave room for the Amazon button
           int maxwidth;
           if(Constants.productTypeCountry == 0) {
               maxwidth = width_song_name;
           } else {
               // With width 614 this subtracts 87 for the button and 20 for its gap, leaving 320.
               maxwidth = width_song_name - width/7 - width *20/614;
           }
           
           // Each text line gets half of three quarters of the height left after a 30/174 border;
           // for height 174: (174-30)*3/4/2 = 54 pixels.
           RelativeLayout.LayoutParams lptvSongName = new RelativeLayout.LayoutParams(maxwidth, (height - height*30/174)*3/4/2);
           // The top margin centres the two stacked lines: 15 plus 144/4/2=18 gives 33, and the
           // artist line then ends at 33+54+54=141, leaving 33 below.
           lptvSongName.topMargin = height* 15/174 + (height - height*30/174)/4/2;
           lptvSongName.leftMargin = width *20/614;
           lptvSongName.addRule(RelativeLayout.RIGHT_OF, ID_IMG_RESULT);
           tvSongName.setLayoutParams(lptvSongName);
           rlRow.addView(tvSongName);
           
           tvArtistName = new TextView(mContext);
           tvArtistName.setTextSize(Utils.pixelsToSp(mContext, width / 25));
           tvArtistName.setGravity(Gravity.CENTER_VERTICAL);
           tvArtistName.setEllipsize(TextUtils.TruncateAt.END);
           tvArtistName.setLines(1);
           tvArtistName.setTextColor(Color.WHITE);
           if(Constants.productTypeCountry == 0) {
               maxwidth = width_song_name;
           } else {
               maxwidth = width_song_name - width/7 - width *20/614;
           }
           RelativeLayout.LayoutParams lptvArtistName = new RelativeLayout.LayoutParams(maxwidth, (height - height*30/174)*3/4/2);
           lptvArtistName.addRule(RelativeLayout.RIGHT_OF, ID_IMG_RESULT);
           lptvArtistName.addRule(RelativeLayout.BELOW,ID_SONG_NAME);
           lptvArtistName.leftMargin = width *20/614;
           tvArtistName.setLayoutParams(lptvArtistName);
           rlRow.addView(tvArtistName);
           
           img_amzon = new ImageView(mContext);
           img_amzon.setBackgroundResource(R.drawable.selected_amazon_btn);
           RelativeLayout.LayoutParams lp_img_amzon = new RelativeLayout.LayoutParams(width / 7, width / 7);
           lp_img_amzon.addRule(RelativeLayout.CENTER_VERTICAL);
           lp_img_amzon.addRule(RelativeLayout.RIGHT_OF, ID_SONG_NAME);
           img_amzon.setLayoutParams(lp_img_amzon);
           
           rlRow.addView(img_amzon);
        }else{
           // Children are fetched by the index they were added at: 0 icon, 1 title, 2 artist, 3
           // store button; changing the addView order breaks this.
           img_result = (ImageView) rlRow.getChildAt(0);
           tvSongName = (TextView) rlRow.getChildAt(1);
           tvArtistName = (TextView) rlRow.getChildAt(2);
           img_amzon = (ImageView) rlRow.getChildAt(3);
        }
        
        if(object.get(position).getAnswer()) img_result.setBackgroundResource(R.drawable.right_answer);
        else img_result.setBackgroundResource(R.drawable.fail_answer);
        tvSongName.setText(object.get(position).getSongName());
        tvArtistName.setText(object.get(position).getArtistName());
        
        String link = object.get(position).getAmazonLink();
        // A null or empty link hides the button; product type 0 hides it even when a link exists.
        if(link != null && !link.equals("")) {
            if(Constants.productTypeCountry == 0) img_amzon.setVisibility(View.GONE);
            else img_amzon.setVisibility(View.VISIBLE);
            img_amzon.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(object.get(position).getAmazonLink()));
                        mContext.startActivity(intent);
                      } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            img_amzon.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from keeping the previous item's link
            // handler.
            img_amzon.setOnClickListener(null);
        }
        
        return convertView;
    }

}
