/*
 * Single callback for leaving the default-image screen.
 */
package com.garlera.doannhac.interfaces;

public interface IDefaultImage {
	public void onClickBackDefaultImage();
}
