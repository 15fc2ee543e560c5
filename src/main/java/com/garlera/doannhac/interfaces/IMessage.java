/*
 * Single callback asking to resend a given Message.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Message;

public interface IMessage {
	public void onClickReSendMessage(Message message);
}
