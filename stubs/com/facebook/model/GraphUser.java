// Stand-in for com.facebook.model.GraphUser of the Facebook SDK 3.x: Facebook sign-in is not
// rebuilt. Only the members the app calls are here.
package com.facebook.model;

/**
 * A Facebook user: id and display name.
 */
public interface GraphUser {
	String getId();

	String getName();
}
