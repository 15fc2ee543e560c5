/*
 * Callbacks for a waiting-for-ads view: Facebook sharing, removing that fragment, and inviting
 * friends to use the app.
 */
package com.garlera.doannhac.interfaces;

public interface IWaittingViewForAds {
		public void shareFacebookProfile(int shareType);

		public void removeFragmentWaittingForAds();
	    
	    public void onClickInviteFriendsUseApp();
}
