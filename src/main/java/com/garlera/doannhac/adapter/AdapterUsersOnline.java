/*
 * Fills rows inflated from item_user_online with Friend entries and keeps the looked-up views in a
 * ViewHolderItem stored in each row's tag. A custom Avatar view is added in code when a row is
 * first made. On every bind it gets URLs from the friend's level and avatar, and a tap on it hands
 * the friend to the IAvatarChallengeView delegate. Status, points and a coloured win percentage
 * follow. Row count and item lookup read the objects field.
 */
package com.garlera.doannhac.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.interfaces.IAvatarChallengeView;
import com.garlera.doannhac.layout.Avatar;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class AdapterUsersOnline extends ArrayAdapter<Friend> 
{
    public ArrayList<Friend> objects = null;
    private Context mContext;
    private int width, height;
    private IAvatarChallengeView delegate;
    private static final int ID_AVATAR = 3307;

    public AdapterUsersOnline(Context context, int textViewResourceId,
            IAvatarChallengeView del,
            ArrayList<Friend> objects,
            int w, int h) 
    {
        super(context, textViewResourceId, objects);
        mContext = context;
        this.objects = objects;

        delegate= del;
        width = w;
        height = h;

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        // The avatar is a square a quarter of the row width, for example 120 pixels when the width
        // is 480.
        final int width_avatar = width/4;
        View row = convertView;
        ViewHolderItem viewHolder;

        if (convertView == null){
            // Inflate the row layout
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.item_user_online, parent, false);
            viewHolder = new ViewHolderItem();

            viewHolder.bgr_avatar = (RelativeLayout) row.findViewById(R.id.id_bgr_avatar);
            viewHolder.avatar = new Avatar(mContext, width_avatar, width_avatar);
            viewHolder.avatar.setId(ID_AVATAR);
            RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(width_avatar, width_avatar);
            viewHolder.avatar.setLayoutParams(lp_avatar);
            viewHolder.bgr_avatar.addView(viewHolder.avatar);

            viewHolder.content = (RelativeLayout) row.findViewById(R.id.id_content);
            viewHolder.level = (TextView) row.findViewById(R.id.id_txt_level);
            viewHolder.nickname = (TextView) row.findViewById(R.id.id_txt_nickname);
            viewHolder.point = (TextView) row.findViewById(R.id.id_txt_point);
            viewHolder.percent = (TextView) row.findViewById(R.id.id_txt_online_match);
            viewHolder.iconStatus = (ImageView) row.findViewById(R.id.id_icon_online);

            // Storing the holder lets the else branch skip findViewById and reuse the same Avatar.
            row.setTag(viewHolder);

        }
        else 
            viewHolder = (ViewHolderItem)row.getTag();

        if(objects.get(position) != null){
            // The background image is chosen by level; for example, level 5 gives url_bgr_avatar
            // followed by 5.png.
            String bgr_avatar = Constants.url_bgr_avatar + objects.get(position).getLevel()+".png";
            viewHolder.avatar.setUrlImageBgr(bgr_avatar);
            viewHolder.avatar.setUrlAvatar(objects.get(position).getAvatarUrl());
            viewHolder.avatar.setUrlBgrAvatar();
            viewHolder.avatar.setUrlAvatar();
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    // The friend is looked up by position when the avatar is tapped, not when the
                    // row is bound.
                    delegate.onClickAvatar(objects.get(position));
                }
            });

            viewHolder.level.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_LEVEL") + " " + objects.get(position).getLevel());
            viewHolder.nickname.setText(objects.get(position).getNickName());
            
            // Status "0" means online and any other non-null value is styled as offline; a null
            // status leaves the previous styling in place.
            if(objects.get(position).getStatus() != null) {
                if(objects.get(position).getStatus().equals("0")) {
                    viewHolder.iconStatus.setBackgroundResource(R.drawable.online_icon);
                    viewHolder.content.setBackgroundResource(R.drawable.challenge_cell);
                }else {
                    viewHolder.iconStatus.setBackgroundResource(R.drawable.offline_icon);
                    viewHolder.content.setBackgroundResource(R.drawable.challenge_cell_offline);
                }
            }
            // The point value must be a decimal integer string; otherwise Integer.parseInt throws
            // NumberFormatException.
            viewHolder.point.setText(Utils.formatDecimal(Integer.parseInt(objects.get(position).getPoint())));
            

            String str = LanguageManager.getInstance().getValue("_T_TITLE_WINPERCENT");
            float matchwin = Float.parseFloat(objects.get(position).getMatchWin());
            float matchlose = Float.parseFloat(objects.get(position).getMatchLost());
            String str_percent;
            // Zero games gives "0" instead of dividing by zero; for example, 3 wins and 1 loss
            // give 3/4*100 = 75.0, formatted with one decimal in the default locale.
            if(matchwin + matchlose == 0) str_percent = "0";
            else {
                float percent = (matchwin/(matchwin + matchlose))*100;
                str_percent = String.format("%.1f", percent);
            }
            // The number is wrapped in bold yellow HTML after the localized label, and
            // Html.fromHtml turns it into spans.
            str_percent = str + "<font color='#FFCA00'>" + "<b>" + str_percent + "</b>" + " %" + "</font>";
            
            viewHolder.percent.setText(Html.fromHtml(str_percent), TextView.BufferType.SPANNABLE);
        }
        return row;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }
    @Override
    public int getCount()
    {
        // The count comes from the objects field, so changes to that list decide how many rows
        // show.
        return objects.size();
    }
    @Override
    public Friend getItem(int position) 
    {
        return objects.get(position);
    }
    @Override 
    public long getItemId(int position)
    {
        // Falls back to ArrayAdapter, which uses the position as the id.
        return super.getItemId(position);
    }

    @Override
    public void remove(Friend object) {
        // Updates objects first, since getCount and getItem read it, then lets ArrayAdapter run
        // its own removal.
        objects.remove(object);
        super.remove(object);
    }

    @Override
    public void clear() {
        objects.clear();
        super.clear();
    }

    /**
     * Per-row cache of child views, including the Avatar added in code, kept in the row tag.
     */
    static class ViewHolderItem {
        Avatar avatar;
        RelativeLayout content;
        RelativeLayout bgr_avatar;
        TextView level;
        TextView nickname;
        TextView point;
        TextView percent;
        ImageView iconStatus;
    }

}
