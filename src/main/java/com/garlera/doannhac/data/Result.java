/*
 * Holds the outcome shown for one question: an id, the song and artist names, a store link and
 * whether the answer was right. The answer flag is a boolean that stays false until setAnswer is
 * called.
 */
package com.garlera.doannhac.data;

public class Result {
	private int id;
	private String song_name;
	private String artist_name;
	private String amazon_link;
	private boolean answer;
	
	public Result()
	{}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public void setSongName(String songname) {
		this.song_name = songname;
	}
	
	public String getSongName() {
		return song_name;
	}

	public void setArtistName(String artistname) {
		this.artist_name = artistname;
	}
	
	public String getArtistName() {
		return artist_name;
	}
	
	public void setAmazonLink(String amazonlink) {
		this.amazon_link = amazonlink;
	}
	
	public String getAmazonLink() {
		return amazon_link;
	}
	
	public void setAnswer(boolean answer) {
		this.answer = answer;
	}
	
	public boolean getAnswer() {
		return answer;
	}
}
