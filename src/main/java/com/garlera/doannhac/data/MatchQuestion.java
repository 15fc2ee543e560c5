/*
 * Describes one question of a match: its id, category, type, duration, file location and name,
 * index file, correct answer, song and artist, store link, streaming start and end marks, base
 * text and the list of answer choices. Every value is stored as given, with no checks between
 * fields.
 */
package com.garlera.doannhac.data;

import java.util.ArrayList;

public class MatchQuestion {
	private int QuestionId;
	private int Category;
	private int Type;
	/**
	 * Duration is a float; no unit is fixed by this class.
	 */
	private float Duration;
	private String FileUrl;
	private String FileName;
	private String IndexFile;
	/**
	 * The correct answer is a String here, whereas Song keeps it as an int.
	 */
	private String CorrectAnswer;
	private String SongName;
	private String ArtistName;
	private String LinkAmazon;
	/**
	 * The streaming start and end marks are kept as strings, not parsed numbers.
	 */
	private String StartStrimming;
	private String EndStrimming;
	private String TextBase;
	
	/**
	 * Starts as an empty list; setAnswer swaps in the caller's list, which is then shared rather
	 * than copied.
	 */
	private ArrayList<Answers> Answer = new ArrayList<Answers>();

	public MatchQuestion() {
		
	}	
	
	public void setQuestionId(int QuestionId) {
		this.QuestionId = QuestionId;
	}
	
	/**
	 * The getter is spelled getQuestionid while the setter is setQuestionId.
	 */
	public int getQuestionid() {
		return QuestionId;
	}
	
	public void setCategory(int Category) {
		this.Category = Category;
	}
	
	public int getCategory() {
		return Category;
	}
	
	public void setDuration(float Duration) {
		this.Duration = Duration;
	}
	
	public float getDuration() {
		return Duration;
	}
	
	/**
	 * The Type field is reached only through setQuestionType and getQuestionType.
	 */
	public void setQuestionType(int Type) {
		this.Type = Type;
	}
	
	public int getQuestionType() {
		return Type;
	}
	
	public void setFileUrl(String file_url) {
		this.FileUrl = file_url;
	}
	
	public String getFileUrl() {
		return FileUrl;
	}
	
	public void setFileName(String file_name) {
		this.FileName = file_name;
	}
	
	public String getFileName() {
		return FileName;
	}
	
	public void setIndexFile(String index_file) {
		this.IndexFile = index_file;
	}
	
	public String getIndexFile() {
		return IndexFile;
	}
	
	public void setCorrectAnswer(String correct_answer) {
		this.CorrectAnswer = correct_answer;
	}
	
	public String getCorrectAnswer() {
		return CorrectAnswer;
	}
	
	public void setSongName(String song_name) {
		this.SongName = song_name;
	}
	
	public String getSongName() {
		return SongName;
	}
	
	public void setArtistName(String artist_name) {
		this.ArtistName = artist_name;
	}
	
	public String getArtistName() {
		return ArtistName;
	}
	
	public void setLinkAmazon(String link_amazon) {
		this.LinkAmazon = link_amazon;
	}
	
	public String getLinkAmazon() {
		return LinkAmazon;
	}
	
	public void setAnswer(ArrayList<Answers> Answer) {
		this.Answer = Answer;
	}
	
	public ArrayList<Answers> getAnswer() {
		return Answer;
	}
	
	public void setStartStrimming(String start) {
		this.StartStrimming = start;
	}
	
	public String getStartStrimming() {
		return StartStrimming;
	}
	
	public void setEndStrimming(String end) {
		this.EndStrimming = end;
	}
	
	public String getEndStrimming() {
		return EndStrimming;
	}
	
	public void setTextBase(String text_base) {
		this.TextBase = text_base;
	}
	
	public String getTextBase() {
		return TextBase;
	}
}
