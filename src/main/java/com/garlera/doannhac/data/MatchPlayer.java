/*
 * Holds one player's profile and standing as seen in a match: identity, nickname, avatar URL,
 * overall points, win and loss counts, user type, points in this match, friend status, level and
 * experience. Every member is a plain field with a getter and setter and no validation.
 */
package com.garlera.doannhac.data;

public class MatchPlayer {
	private String UserId;
	private String NickName;
	private String AvatarUrl;
	/**
	 * Point and PointInMatch are separate fields; setting one never changes the other.
	 */
	private int Point;
	private int MatchWin;
	private int MatchLose;
	private int UserType;
	private int PointInMatch;
	private int StatusFriend;
	private int level;
	/**
	 * exp is a long while level is an int; all numeric fields default to 0 until set.
	 */
	private long exp;
	
	public MatchPlayer() {
		
	}
	
	public void setUserId(String userid) {
		this.UserId = userid;
	}
	
	public String getUserId() {
		return UserId;
	}
	
	public void setNickName(String nickname) {
		this.NickName = nickname;
	}
	
	public String getNickName() {
		return NickName;
	}

	public void setAvatarUrl(String avatarurl) {
		this.AvatarUrl = avatarurl;
	}
	
	public String getAvatarUrl() {
		return AvatarUrl;
	}
	
	public void setPoint(int point) {
		this.Point = point;
	}
	
	public int getPoint() {
		return Point;
	}
	
	public void setMatchWin(int matchwin) {
		this.MatchWin = matchwin;
	}
	
	public int getMatchWin() {
		return MatchWin;
	}
	
	public void setMatchLose(int matchlose) {
		this.MatchLose = matchlose;
	}
	
	public int getMatchLose() {
		return MatchLose;
	}
	
	public void setUserType(int usertype) {
		this.UserType = usertype;
	}
	
	public int getUserType() {
		return UserType;
	}	
	
	public void setPointInMatch(int pointinmatch) {
		this.PointInMatch = pointinmatch;
	}
	
	public int getPointInMatch() {
		return PointInMatch;
	}
	
	public void setLevel(int level){
		this.level = level;
	}
	
	public int getLevel(){
		return level;
	}
	
	public void setExp(long exp){
		this.exp = exp;
	}
	
	public long getExp(){
		return exp;
	}
	
	public void setStatusFriend(int status){
		this.StatusFriend = status;
	}
	
	public int getStatusFriend(){
		return StatusFriend;
	}
}
