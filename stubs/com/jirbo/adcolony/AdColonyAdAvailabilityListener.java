// Stand-in for the AdColony 2.x SDK (com.jirbo.adcolony); the ad service is not rebuilt.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
