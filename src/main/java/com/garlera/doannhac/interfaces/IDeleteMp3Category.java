/*
 * Single callback asking to delete the mp3 entry at a given position.
 */
package com.garlera.doannhac.interfaces;

public interface IDeleteMp3Category {
	public void deletemp3(int position);
}
