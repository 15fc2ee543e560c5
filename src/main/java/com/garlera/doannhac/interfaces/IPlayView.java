/*
 * Callbacks a play screen uses to go back, return to the main view from endless mode, hand its
 * results, a long value and the Category to a result view, record endless-mode stats, and award
 * coins with a reason.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Result;

import java.util.ArrayList;

public interface IPlayView {
	public void onClickBackPlayView();

	public void showMainViewFromEndlessMode();

	public void showResultView(ArrayList<Result> arrResultCache, long ramCache, Category categoryCache);

	public void updateEndlessMode(String rank, int totalRightEndless, long bestTimeRightEndless, String username);

	public void plusCoinForCurrentUser(String coin, String reason);

}
