/*
 * Carries one user's experience points, whether a level-up happened and the level as text, all set
 * and read through plain accessors with no checks.
 */
package com.garlera.doannhac.data;

public class LevelExpMatch {
	private String UserId;
	private int ExpPoint;
	private boolean LevelUpgrade;
	/**
	 * The level is held as a String here, unlike the int level in MatchPlayer.
	 */
	private String level;
	
	public LevelExpMatch() {
		
	}
	
	public void setUserId(String UserId) {
		this.UserId = UserId;
	}
	
	public String getUserId() {
		return UserId;
	}
	
	public void setExpPoint(int ExpPoint) {
		this.ExpPoint = ExpPoint;
	}
	
	public int getExpPoint() {
		return ExpPoint;
	}
	
	public void setLevelUpgrade(boolean LevelUpgrade) {
		this.LevelUpgrade = LevelUpgrade;
	}
	
	public boolean getLevelUpgrade() {
		return LevelUpgrade;
	}
	
	public void setLevel(String level){
		this.level=level;
	}
	
	public String getLevel(){
		return level;
	}
}
