// Stand-in for the AdColony 2.x SDK (com.jirbo.adcolony); the ad service is not rebuilt.
package com.jirbo.adcolony;

public interface AdColonyAdListener {
	void onAdColonyAdStarted(AdColonyAd ad);

	void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
