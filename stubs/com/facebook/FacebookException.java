// Stand-in for com.facebook.FacebookException of the Facebook SDK 3.x: Facebook is not rebuilt.
package com.facebook;

/** An error that a Facebook call or dialog reports. */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
