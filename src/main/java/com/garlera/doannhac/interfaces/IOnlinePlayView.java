/*
 * Single callback signalling that an online match has finished.
 */
package com.garlera.doannhac.interfaces;

public interface IOnlinePlayView {
	public void finishMatch();
}
