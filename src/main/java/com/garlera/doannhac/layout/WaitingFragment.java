/*
 * Shows a countdown screen that offers one of three actions: inviting friends, sharing the app or
 * watching an ad. newInstant builds the fragment, stores the action type and time on it, and keeps
 * the two callbacks in static fields that every instance shares. onActivityCreated fills the
 * button and message from LanguageManager and starts a one-second CountDownTimer. When the timer
 * finishes, it asks iWaitting to remove the screen. A click sets a MainActivity flag and calls the
 * callback for the current type, and onDestroy cancels the timer before the views are unbound.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.interfaces.IWaittingViewForAds;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.minotro.musicquizen.R;

public class WaitingFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Static, so each newInstant call replaces both callbacks for every WaitingFragment, including
	 * ones already on screen.
	 */
	static IWaittingViewForAds iWaitting;
	static IMain delegateAds;
	
	private View root;
	
	public enum TYPE_WAITING{
		INVITE_FRIEND,
		SEE_ADS,
		SHARE_APP,
	}
	
	private TYPE_WAITING type;
	private long timeLeftInMilis;
	/**
	 * Holds the fragment most recently built by newInstant.
	 */
	private static WaitingFragment instance;
	private CountDownTimer countDownTimer;
	
	Activity activity;
	
	public static WaitingFragment newInstant(TYPE_WAITING t, int timeLeftInSec, IWaittingViewForAds iWait, IMain delegate ) {
		instance = new WaitingFragment();
		instance.type = t;
		// The long literal makes the product a long, so 90 seconds becomes 90000 ms and large
		// values do not overflow int.
		instance.timeLeftInMilis =  timeLeftInSec * 1000L;
		iWaitting = iWait;
		delegateAds = delegate;
		return instance;
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_waiting, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// type is set only by newInstant. When it is null, the view keeps its layout defaults
		// and no countdown starts.
		if(type != null) {
			root = getView();
			
			TextView btn = (TextView) root.findViewById(R.id.btn);
			btn.setOnClickListener(this);
			TextView tvContent = (TextView) root.findViewById(R.id.tvContent);
			View iconEmo = root.findViewById(R.id.iconBottom);
			final TextView tvCountDown = (TextView) root.findViewById(R.id.tvCountDown);
			
			switch (type) {
			case INVITE_FRIEND:
				btn.setText(LanguageManager.getInstance().getValue("_T_TITLE_INVITE_PLAY"));
				tvContent.setText(LanguageManager.getInstance().getValue("_T_TITLE_INVITE_FRIEND_FB_TOPLAY"));
				iconEmo.setBackgroundResource(R.drawable.emo_friend_full);
				break;
			case SHARE_APP:
				btn.setText(LanguageManager.getInstance().getValue("_T_TITLE_CHIA_SE"));
				tvContent.setText(LanguageManager.getInstance().getValue("_T_TITLE_SHAREAPP_TOPLAY"));
				iconEmo.setBackgroundResource(R.drawable.emo_fb_full);
				break;
			case SEE_ADS:
				btn.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_WATCH_ADS"));
				tvContent.setText(LanguageManager.getInstance().getValue("_T_TITLE_CLICKADS_TOPLAY"));
				iconEmo.setBackgroundResource(R.drawable.emo_watch_ads_full);
				break;
			
			default:
				break;
			}
			
			//count down
			countDownTimer = new CountDownTimer(timeLeftInMilis, 1000) {
				
				@Override
				public void onTick(long leftTimeInMilisecond) {
					
					// Example: 125400 ms left gives sec 125, then minute 2 and sec 5, shown as
					// "02:05". Whole minutes are not capped, so 6000 s shows "100:00".
					long sec = leftTimeInMilisecond / 1000;
					long minute = sec / 60;
					sec = sec % 60;
					
					tvCountDown.setText(String.format("%02d:%02d", minute, sec));
				}
				
				@Override
				public void onFinish() {
					// The last tick may land above zero, so the label is set to zero here before
					// the screen is removed.
					tvCountDown.setText("00:00");
					timeLeftInMilis = 0;
					iWaitting.removeFragmentWaittingForAds();
				}
			}.start();
		}
	}

	@Override
	public void onDestroy() {
		// The timer stays null when type was null, and cancelling stops ticks that would write to
		// views after destruction.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		Utils.unbindDrawablesAView(root);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
		// The click listener is only attached when type is non-null, so this switch does not see a
		// null type.
		switch (type) {
		case INVITE_FRIEND:
			MainActivity.invitePositive = false;
			iWaitting.onClickInviteFriendsUseApp();
			break;
		case SHARE_APP:
			MainActivity.sharePositive = false;
			iWaitting.shareFacebookProfile(0);
			break;
		case SEE_ADS:
			MainActivity.watchAdsCancelWaittingView = true;
			delegateAds.onClickForceShowInterstitialAll();
			break;
		default:
			break;
		}
	}
}
