/*
 * Summarises one private-message conversation for a list entry. It holds the user's id, nickname,
 * avatar, level and points, a message's sender and receiver ids and content, its time, and a count
 * in NumberPM. All values are stored as given, with strings for level, points and time.
 */
package com.garlera.doannhac.data;

public class PMUsers {
	private String UserId;
	private String NickName;
	private String AvatarUrl;
	private String FromUserId;
	private String ToUserId;
	private String Content;
	private String Time;
	/**
	 * NumberPM is an int that stays 0 until set.
	 */
	private int NumberPM;
	private String Level;
	private String Point;
	
	public void PMUsers()
	{
		
	}
	
	public void setUserId(String UserId) {
		this.UserId = UserId;
	}
	
	public String getUserId() {
		return UserId;
	}
	
	public void setNickName(String NickName) {
		this.NickName = NickName;
	}
	
	public String getNickName() {
		return NickName;
	}

	public void setAvatarUrl(String AvatarUrl) {
		this.AvatarUrl = AvatarUrl;	
	}
	
	public String getAvatarUrl() {
		return AvatarUrl;
	}
	
	/**
	 * Level and Point are text, as in Message, rather than numbers as Level is in Rank.
	 */
	public void setLevel(String Level) {
		this.Level = Level;
	}
	
	public String getLevel() {
		return Level;
	}
	
	public void setFromUserId(String FromUserId) {
		this.FromUserId = FromUserId;
	}
	
	public String getFromUserId() {
		return FromUserId;
	}

	public void setToUserId(String ToUserId) {
		this.ToUserId = ToUserId;
	}
	
	public String getToUserId() {
		return ToUserId;
	}
	
	public void setContent(String Content) {
		this.Content = Content;
	}
	
	public String getContent() {
		return Content;
	}
	
	public void setTime(String Time) {
		this.Time = Time;
	}
	
	public String getTime() {
		return Time;
	}
	
	public void setNumberPM(int NumberPM) {
		this.NumberPM = NumberPM;
	}
	
	public int getNumberPM() {
		return NumberPM;
	}
	
	public void setPoint(String Point) {
		this.Point = Point;
	}
	
	public String getPoint() {
		return Point;
	}
}
