/*
 * Plain holder of one listed user, filled through its setters by ConnectionManager.friend from a
 * server list reply and then read by the list views. It does no checking or conversion, so each
 * field holds what the parser passed, and the counts stay strings as the server sent them.
 */
package com.garlera.doannhac.data;

/**
 * Another user as the friend, request, search, ranking and online lists show them. Point,
 * MatchWin and MatchLost are numeric strings. Status "0" means online. statusFriend is 0 none,
 * 1 friend, 2 invited, 3 waiting for my answer; RequestAddFriend is 0 friend, 1 can request,
 * 2 requested, 3 incoming. UserName holds the Facebook id of Facebook accounts.
 */
public class Friend {
	/**
	 * Set from the reply's UserId, which ConnectionManager.friend reads with getString, so a user
	 * without one makes parseFriends drop the whole page.
	 */
	private String FriendId;
	private String NickName;
	private String UserName;
	private String AvatarUrl;
	private String Point;
	/**
	 * 1 when the reply gives no Level.
	 */
	private int Level;
	/**
	 * Nothing in this class assigns it, so getExpPoint returns 0.
	 */
	private long ExpPoint;
	private String MatchWin;
	private String MatchLost;
	/**
	 * Stays 0 unless getRanking sets it from the row's HighScoreEndless.
	 */
	private int HighScoreEndless;
	/**
	 * Place on a ranking board, from 1; when a row has no Index, getRanking uses the row's
	 * position in out plus one.
	 */
	private int Index;
	private String Head2Head;
	private String Status;
	/**
	 * Derived in ConnectionManager.friend from RequestAddFriend through the table {1, 0, 2, 3}:
	 * RequestAddFriend 0 (friend) gives 1, 1 gives 0, and 2 and 3 stay. Setting one of the two
	 * fields here does not update the other.
	 */
	private int statusFriend;
	private int RequestAddFriend;
	private int FriendType;
	
	public void setFriendId(String FriendId) {
		this.FriendId = FriendId;
	}
	
	public String getFriendId() {
		return FriendId;
	}
	
	public void setNickName(String NickName) {
		this.NickName = NickName;
	}
	
	public String getNickName() {
		return NickName;
	}
	
	public void setUserName(String UserName) {
		this.UserName = UserName;
	}
	
	public String getUserName() {
		return UserName;
	}
	
	public void setAvatarUrl(String AvatarUrl) {
		this.AvatarUrl = AvatarUrl;
	}
	
	public String getAvatarUrl() {
		return AvatarUrl;
	}
	
	public void setPoint(String Point) {
		this.Point = Point;
	}
	
	public String getPoint() {
		return Point;
	}
	
	public void setLevel(int Level) {
		this.Level = Level;
	}
	
	public int getLevel() {
		return Level;
	}
	
	public long getExpPoint() {
		return ExpPoint;
	}
	
	public void setMatchWin(String MatchWin) {
		this.MatchWin = MatchWin;
	}
	
	public String getMatchWin() {
		return MatchWin;
	}
	
	public void setMatchLost(String MatchLost) {
		this.MatchLost = MatchLost;
	}
	
	public String getMatchLost() {
		return MatchLost;
	}
	
	public void setHighScoreEndless(int HighScoreEndless) {
		this.HighScoreEndless = HighScoreEndless;
	}
	
	public int getHighScoreEndless() {
		return HighScoreEndless;
	}
	
	public void setIndex(int Index) {
		this.Index = Index;
	}
	
	public int getIndex() {
		return Index;
	}
	
	public String getHead2Head() {
		return Head2Head;
	}
	
	public String getStatus() {
		return Status;
	}
	
	public void setStatus(String Status) {
		this.Status = Status;
	}
	
	public void setstatusFriend(int statusFriend) {
		this.statusFriend = statusFriend;
	}
	
	public int getstatusFriend() {
		return statusFriend;
	}
	
	public void setRequestAddFriend(int RequestAddFriend) {
		this.RequestAddFriend = RequestAddFriend;
	}
	
	public int getRequestAddFriend() {
		return RequestAddFriend;
	}
	
	public void setFriendType(int FriendType) {
		this.FriendType = FriendType;
	}
}
