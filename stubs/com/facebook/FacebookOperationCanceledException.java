// Stand-in for com.facebook.FacebookOperationCanceledException of the Facebook SDK 3.x: Facebook is
// not rebuilt.
package com.facebook;

/** The user closed a Facebook dialog without finishing it. */
public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
