/*
 * Callbacks for an online result screen: a waiting screen with a delay, replaying with a User,
 * going back, statistics, Facebook sharing, opening chat, chatting with a Friend, and sending
 * text.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.layout.WaitingFragment;

public interface IResultOnlineView {
    public void showWaittingScreen(WaitingFragment.TYPE_WAITING type, int delay);

    public void onClickReplayOnline(User user);

    public void onClickBackButton();

    public void onClickStatisticButton();

    public void onClickShareFacebook();

    public void onClickChatButton();

    public void onClickChat(Friend friend);

    /**
     * Takes the message text as a String, unlike the Friend-based onClickSendMessage methods
     * elsewhere in these interfaces.
     */
    public void onClickSendMessage(String message);
}
