// Stand-in for the AdColony 2.x SDK (com.jirbo.adcolony); the ad service is not rebuilt. An ad
// attempt, telling whether it was shown.
package com.jirbo.adcolony;

public class AdColonyAd {
	boolean shown;

	public boolean shown() {
		return shown;
	}
}
