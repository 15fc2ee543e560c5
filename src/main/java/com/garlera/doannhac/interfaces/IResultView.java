/*
 * Callbacks for a result screen: replaying endless or normal mode, going back, sharing by game
 * type, and saving endless-mode stats after a game.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Category;

public interface IResultView {
    public void onClickReplayEndlessMode();

    public void onClickRePlayNormalMode(Category category);

    public void onClickBackResultView();

    public void onClickShareFacebook(int gameType);

    /**
     * Same parameter list as IPlayView.updateEndlessMode: rank, totalRightEndless,
     * bestTimeRightEndless and username.
     */
    public void updateEndlessModeAfterFinish(String rank, int totalRightEndless, long bestTimeRightEndless, String username);
}
