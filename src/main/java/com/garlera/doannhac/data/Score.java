/*
 * Pairs a string id with an int content value and an int experience amount. The id and content are
 * reached through setIdScore, getIdScore, setContentScore and getContentScore.
 */
package com.garlera.doannhac.data;

public class Score {
	private String id;
	private int content;
	private int exp;
	

	public void setIdScore(String id) {
		this.id = id;
	}
	
	public String getIdScore() {
		return id;
	}
	
	public void setContentScore(int content) {
		this.content = content;
	}
	
	public int getContentScore() {
		return content;
	}
	
	public void setExp(int exp) {
		this.exp = exp;
	}
	
	public int getExp() {
		return exp;
	}
}
