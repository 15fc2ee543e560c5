// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads); the ad service is not
// rebuilt. The stand-in ads never fail, so none is made by this package.
package com.facebook.ads;

public class AdError {
	private final int errorCode;

	public AdError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
