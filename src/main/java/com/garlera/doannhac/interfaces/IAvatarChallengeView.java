/*
 * One callback fired when an avatar is clicked, passing that Friend.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Friend;

public interface IAvatarChallengeView {
	void onClickAvatar(Friend friend);
}
