/*
 * Single callback reporting a successful request, identified by an int list position.
 */
package com.garlera.doannhac.interfaces;

public interface IAddFriendDialog {
	public void sendRequestSuccess(int position);
}
