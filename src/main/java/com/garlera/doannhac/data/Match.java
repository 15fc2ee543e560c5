/*
 * Describes one match: its id, name, mode, state, game id and start time as text, together with
 * lists of its players and questions. Both lists start empty. The getters return the live list, so
 * adding to it changes the match. The setters replace the list reference itself rather than
 * copying entries.
 */
package com.garlera.doannhac.data;

import java.util.ArrayList;

public class Match {
	private int MatchId;
	private String MatchName;
	private int Mode;
	private int State;
	private int GameId;
	private String StartTime;
	/**
	 * These lists are created empty, so a new Match returns null from these getters only if a
	 * setter has been given null.
	 */
	private ArrayList<MatchPlayer> ArrMatchPlayers = new ArrayList<MatchPlayer>();
	private ArrayList<MatchQuestion> ArrMatchQuestion = new ArrayList<MatchQuestion>();

	public Match() {
		
	}
	
	public void setMatchId(int MatchId) {
		this.MatchId = MatchId;
	}
	
	public int getMatchId() {
		return MatchId;
	}
	
	public void setMatcName(String MatchName) {
		this.MatchName = MatchName;
	}
	
	public String getMatchName() {
		return MatchName;
	}
	
	public void setMode(int Mode) {
		this.Mode = Mode;
	}
	
	public int getMode() {
		return Mode;
	}
	
	public void setState(int State) {
		this.State = State;
	}
	
	public int getState() {
		return State;
	}
	
	public void setGameId(int GameId) {
		this.GameId = GameId;
	}
	
	public int getGameId() {
		return GameId;
	}

	public void setStartTime(String StartTime) {
		this.StartTime = StartTime;
	}
	
	public String getStartTime() {
		return StartTime;
	}
	
	public void setArrMatchPlayers(ArrayList<MatchPlayer> ArrMatchPlayers) {
		this.ArrMatchPlayers = ArrMatchPlayers;
	}

	public ArrayList<MatchPlayer> getArrMatchPlayers() {
		return ArrMatchPlayers;
	}
	
	public void setMatchQuestion(ArrayList<MatchQuestion> ArrMatchQuestion) {
		this.ArrMatchQuestion = ArrMatchQuestion;
	}

	public ArrayList<MatchQuestion> getMatchQuestion() {
		return ArrMatchQuestion;
	}
}
