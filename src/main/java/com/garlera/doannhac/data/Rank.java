/*
 * Represents one row of a ranking: the user's id, nickname and avatar, wins and losses,
 * endless-mode high score and total time, level, experience, points, position and head-to-head
 * value. Wins, losses, points, position and head-to-head are strings, so ordering by them
 * numerically needs parsing first. The endless score, total time, level and experience are
 * numbers.
 */
package com.garlera.doannhac.data;

public class Rank {

	private String UserId;
	private String NickName;
	private String AvatarUrl;
	private String MatchWin;
	private String MatchLose;
	/**
	 * highScoreEndless is an int, while totalTimeEndless and ExpPoint are longs; all three default
	 * to 0.
	 */
	private int highScoreEndless;
	private long totalTimeEndless;
	private int Level;
	private long ExpPoint;
	private String Point;
	private String Index;
	private String Head2Head;

	public void Rank() {

	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setNickName(String nickName) {
		this.NickName = nickName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.AvatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return AvatarUrl;
	}

	public void setMatchWin(String matchWin) {
		this.MatchWin = matchWin;
	}

	public String getMatchWin() {
		return MatchWin;
	}

	public void setMatchLose(String matchLose) {
		this.MatchLose = matchLose;
	}

	public String getMatchLose() {
		return MatchLose;
	}

	public void setPoint(String point) {
		this.Point = point;
	}

	public String getPoint() {
		return Point;
	}

	/**
	 * The parameter is named point, but it sets Index.
	 */
	public void setIndex(String point) {
		this.Index = point;
	}

	public String getIndex() {
		return Index;
	}

	public void setHighScoreEndless(int highScoreEndless) {
		this.highScoreEndless = highScoreEndless;
	}

	public int getHighScoreEndless() {
		return highScoreEndless;
	}

	public void setTotalTimeEndless(long totalTimeEndless) {
		this.totalTimeEndless = totalTimeEndless;
	}

	public long getTotalTimeEndless() {
		return totalTimeEndless;
	}

	public void setLevel(int Level) {
		this.Level = Level;
	}

	public int getLevel() {
		return Level;
	}

	public void setExpPoint(long ExpPoint) {
		this.ExpPoint = ExpPoint;
	}

	public long getExpPoint() {
		return ExpPoint;
	}
	
	public void setHead2Head(String Head2Head) {
		this.Head2Head = Head2Head;
	}

	public String getHead2Head() {
		return Head2Head;
	}
}
