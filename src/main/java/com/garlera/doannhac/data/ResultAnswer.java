/*
 * Groups the per-player scores for one question of one match, identified by the match and question
 * ids. The score list starts empty, and setArrPlayerScore replaces it with the caller's list.
 */
package com.garlera.doannhac.data;

import java.util.ArrayList;

public class ResultAnswer {
	private int MatchId;
	private int QuestionId;
	private ArrayList<PlayerScore> ArrPlayerScore = new ArrayList<PlayerScore>();
	public ResultAnswer()
	{}
	
	public void setMatchId(int matchid) {
		this.MatchId = matchid;
	}
	
	public int getMatchId() {
		return MatchId;
	}
	
	public void setQuestionId(int questionid) {
		this.QuestionId = questionid;
	}
	
	public int getQuestionId() {
		return QuestionId;
	}
	
	public void setArrPlayerScore(ArrayList<PlayerScore> arrplayerscore) {
		this.ArrPlayerScore = arrplayerscore;
	}
	
	public ArrayList<PlayerScore> getArrPlayerScore() {
		return ArrPlayerScore;
	}
}
