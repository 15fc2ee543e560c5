/*
 * Builds an ad or share prompt as a borderless dialog from the popup_ads layout, styled by its
 * TYPE_POPUP. The constructor inflates the layout, fills and colours it in showContent and creates
 * the dialog at once, so show and hide work on any constructed instance. Both action buttons share
 * one click handler that branches on the popup type, not on the view. SHARE_APP reports to the
 * IResultOnlineView callback, and AD_SEE_NOW resets reward flags in MainActivity and asks the
 * IMain delegate for an interstitial.
 */
package com.garlera.doannhac.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.interfaces.IResultOnlineView;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.minotro.musicquizen.R;

public class PopupAds implements View.OnClickListener, DialogInterface.OnDismissListener {
	
	/**
	 * Chooses the icon, title colour, button style and click action.
	 */
	public enum TYPE_POPUP {
		INVITE_FRIEND,	
		SHARE_APP,
		AD_BONUS_HINT,
		AD_BONUS_POINT,
		AD_SEE_NOW
	}
	
	private Dialog dialog_select_day;
	private IResultOnlineView iResultOnline;
	private IMain delegateAds;
	private Context context;
	private TYPE_POPUP type;
	private View iconEmo;
	private LinearLayout btnFacebook;
	private TextView btn;
	private String title, txtContent, txtBtn;
	private TextView tvTitle, tvContent;
	View root;

	
	/**
	 * Stores the arguments and builds the dialog; nothing is shown until show().
	 */
	public PopupAds(final IResultOnlineView iResult, IMain delegate, final Context context,  TYPE_POPUP type, String title, String txtContent, String txtBtn) {
		this.iResultOnline = iResult;
		this.delegateAds = delegate;
		this.context = context;
		this.type = type;
		this.title = title;
		this.txtContent = txtContent;
		this.txtBtn = txtBtn;
		initUI();
	}
	
	private void initUI() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = layoutInflater.inflate(R.layout.popup_ads, null);
		// The close button only dismisses; it does not go through onClick.
		final View btnClose = root.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		iconEmo = root.findViewById(R.id.iconEmo);
		
		tvTitle = (TextView) root.findViewById(R.id.tvTitle);
		tvContent = (TextView) root.findViewById(R.id.tvContent);
		
		btn = (TextView) root.findViewById(R.id.btn);
		btn.setOnClickListener(this);
		
		btnFacebook = (LinearLayout) root.findViewById(R.id.btnFacebook);
		btnFacebook.setOnClickListener(this);
		
		showContent();
		
		dialog_select_day = new Dialog(context);

		dialog_select_day.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_select_day.setContentView(root);
		dialog_select_day.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog_select_day.setOnDismissListener(this);
		dialog_select_day.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		// On dismissal, releases the drawables of the close button, the Facebook button and the
		// whole inflated popup.
		dialog_select_day.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.i("unbindDrawablesAView popup ads");
				Utils.unbindDrawablesAView(btnClose);
				Utils.unbindDrawablesAView(btnFacebook);
				Utils.unbindDrawablesAView(root);
			}
		});

	}
	
	private void showContent() {

		// A null title keeps the text from the layout; content and button text are set even when
		// null.
		if (title != null) {
			tvTitle.setText(title);
		}

		tvContent.setText(txtContent);
		btn.setText(txtBtn);
		
		switch (type) {
		case INVITE_FRIEND:
			iconEmo.setBackgroundResource(R.drawable.emo_friend_ip6);
			tvTitle.setTextColor(Color.rgb(67, 90, 168));
			
			btn.setBackgroundResource(R.drawable.selector_btn_inv_popup);
			
			break;
		case SHARE_APP:
			iconEmo.setBackgroundResource(R.drawable.emo_fb_ip6);
			tvTitle.setTextColor(Color.rgb(1, 149, 249));
			
			btnFacebook.setBackgroundResource(R.drawable.selector_btn_share_popup);
			
			btn.setVisibility(View.GONE);
			// Only SHARE_APP swaps the plain button for the Facebook button; other types keep the
			// layout's visibility for both.
			btnFacebook.setVisibility(View.VISIBLE);
			break;
			
		case AD_BONUS_HINT:
			iconEmo.setBackgroundResource(R.drawable.emo_hint_ip6);
			tvTitle.setTextColor(Color.rgb(94, 157, 6));
			
			btn.setBackgroundResource(R.drawable.selector_btn_hint_popup);
			
			break;
			
		case AD_BONUS_POINT:
			iconEmo.setBackgroundResource(R.drawable.emo_mark_ip6);
			tvTitle.setTextColor(Color.rgb(94, 157, 6));
			
			btn.setBackgroundResource(R.drawable.selector_btn_point_popup);
			
			break;
			
		case AD_SEE_NOW:
			iconEmo.setBackgroundResource(R.drawable.emo_watch_ads_ip6);
			tvTitle.setTextColor(Color.rgb(245, 61, 61));
			
			btn.setBackgroundResource(R.drawable.selector_btn_see_ad_popup);
			
			break;
			
		}
	}
	
	public void show() {
		// Skips the call when the dialog is already up, so repeated show() calls do not stack.
		if (dialog_select_day != null && !dialog_select_day.isShowing())
			dialog_select_day.show();
	}
	
	public void hide() {
		dialog_select_day.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		// Branches on type, so btn and btnFacebook act the same. INVITE_FRIEND, AD_BONUS_HINT and
		// AD_BONUS_POINT do nothing here.
		switch (type) {
		case  SHARE_APP:
			hide();
			MainActivity.sharePositive = true;
			iResultOnline.onClickShareFacebook();
			break;
		case  AD_SEE_NOW:
			hide();
			// Clears three MainActivity reward flags and sets
			// showFullScreenToPlusHintWhenLoseChallenge before forcing the interstitial, so of
			// those four flags only that one is left set.
			if(MainActivity.showFullScreenToPlusHint)
			{
				MainActivity.showFullScreenToPlusHint = false;
			}
			if(MainActivity.watchAdsCancelWaittingView)
			{
				MainActivity.watchAdsCancelWaittingView = false;
			}
			if(MainActivity.watchAdsPlusPoint)
			{
				MainActivity.watchAdsPlusPoint = false;
			}
			MainActivity.showFullScreenToPlusHintWhenLoseChallenge = true;
			delegateAds.onClickForceShowInterstitialAll();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Utils.unbindDrawables(root);
	}

}
