/*
 * Represents one chat message: the sender's nickname, avatar, level and points, the sender and
 * receiver ids, the text, a read flag, a time string, the game id and a send-result flag. Level
 * and Point are text here. Readed and SendSuccess are ints rather than booleans, so callers
 * compare them against numbers.
 */
package com.garlera.doannhac.data;

public class Message {
	private String NickName;
	private String AvatarUrl;
	private String Level;
	private String Point;
	private String FromUserId;
	private String ToUserId;
	private String Message;
	/**
	 * Readed and SendSuccess default to 0 until set.
	 */
	private int Readed;
	/**
	 * Time is stored as a string exactly as given.
	 */
	private String Time;
	private int GameId;
	private int SendSuccess;
	
	public void Message()
	{}
	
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
	
	public void setLevel(String Level) {
		this.Level = Level;
	}
	
	public String getLevel() {
		return Level;
	}
	
	public void setPoint(String Point) {
		this.Point = Point;
	}
	
	public String getPoint() {
		return Point;
	}
	
	public void setFromUserId(String FromUserId) {
		this.FromUserId = FromUserId;
	}
	
	public String getFromUserId() {
		return FromUserId;
	}

	/**
	 * The field holding the message text shares the class's name, Message.
	 */
	public void setMessage(String Message) {
		this.Message = Message;
	}
	
	public String getMessage() {
		return Message;
	}
	
	public void setToUserId(String ToUserId) {
		this.ToUserId = ToUserId;
	}
	
	public String getToUserId() {
		return ToUserId;
	}
	
	public void setReaded(int Readed) {
		this.Readed = Readed;
	}
	
	public int getReaded() {
		return Readed;
	}
	
	public void setTime(String Time) {
		this.Time = Time;
	}
	
	public String getTime() {
		return Time;
	}
	
	public void setGameId(int GameId) {
		this.GameId = GameId;
	}
	
	public int getGameId() {
		return GameId;
	}
	
	public void setSendSuccess(int SendSuccess) {
		this.SendSuccess = SendSuccess;
	}
	
	public int getSendSuccess() {
		return SendSuccess;
	}
}
