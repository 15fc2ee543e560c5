/*
 * Holds one user's outcome for a single answer: whether it was correct, how long it took, the
 * score, the chosen answer and the winner marker. Correct, AnswerTime and Winner are strings, so
 * callers compare or parse text; only Score is numeric.
 */
package com.garlera.doannhac.data;

public class PlayerScore {
	private String UserId;
	private String Correct;
	private String AnswerTime;
	private int Score;
	private String Answer;
	private String Winner;

	public void setUserId(String userid) {
		this.UserId = userid;
	}
	
	public String getUserId() {
		return UserId;
	}
	
	public void setCorrect(String correct) {
		this.Correct = correct;
	}
	
	public String getCorrect() {
		return Correct;
	}

	public void setAnswerTime(String answer_time) {
		this.AnswerTime = answer_time;
	}
	
	public String getAnswerTime() {
		return AnswerTime;
	}
	
	public void setScore(int score) {
		this.Score = score;
	}
	
	public int getScore() {
		return Score;
	}
	
	public void setAnswer(String answer) {
		this.Answer = answer;
	}
	
	public String getAnswer() {
		return Answer;
	}
	
	public void setWinner(String winner) {
		this.Winner = winner;
	}
	
	public String getWinner() {
		return Winner;
	}
}
