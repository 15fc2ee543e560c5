/*
 * Callbacks for changing a status value and for accepting or cancelling the request at a list
 * position.
 */
package com.garlera.doannhac.interfaces;

public interface IFriend {
	public void onClickChangeStatus(int status);
	
	public void onClickOkRequest(int position);
	
	public void onClickCancelRequest(int position);
}
