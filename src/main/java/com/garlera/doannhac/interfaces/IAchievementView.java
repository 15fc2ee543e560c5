/*
 * Declares two callbacks for an achievement screen: a Facebook action and going back.
 */
package com.garlera.doannhac.interfaces;

public interface IAchievementView {
	public void onClickFacebookAchievement();
	public void onClickBackAchievementView();
}
