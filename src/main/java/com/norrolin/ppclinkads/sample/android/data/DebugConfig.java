package com.norrolin.ppclinkads.sample.android.data;

public class DebugConfig {
	// When true, MediationAdHelper explains in a dialog why an interstitial was not shown.
	public static boolean isDebugMode = false;
}
