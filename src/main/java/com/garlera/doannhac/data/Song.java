/*
 * Describes one playable question: its id, type, file location and name, index file, song and
 * artist names, store link, answer choices and correct answer, category id, a ready flag,
 * duration, streaming marks and base text. Unlike in MatchQuestion, the question id and category
 * id are strings and the correct answer is an int.
 */
package com.garlera.doannhac.data;

import java.util.ArrayList;

public class Song {
	private String question_id;
	private int question_type;
	private String file_url;
	private String FileName;
	private String IndexFile;
	private String song_name;
	private String artist_name;
	/**
	 * The field link_amazone backs getLinkAmazon and setLinkAmazon.
	 */
	private String link_amazone;
	/**
	 * array_answers starts null, unlike MatchQuestion's list, so getArrAnswers returns null until
	 * setArrAnswers is called.
	 */
	private ArrayList<Answers> array_answers;
	private int correct_answer;
	private String categoryId;
	/**
	 * isMP3Ready starts false; the setter's parameter is named downloaded.
	 */
	private boolean isMP3Ready;
	private float duration;
	/**
	 * The streaming start and end marks are kept as text.
	 */
	private String start_strimming;
	private String end_strimming;
	private String text_base;
	
	public Song()
	{}

	public void setQuestionId(String id) {
		this.question_id = id;
	}
	
	public String getQuestionId() {
		return question_id;
	}
	
	public void setQuestionType(int questiontype) {
		this.question_type = questiontype;
	}
	
	public int getQuestionType() {
		return question_type;
	}

	public void setFileUrl(String file) {
		this.file_url = file;
	}
	
	public String getFileUrl() {
		return file_url;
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
	
	public void setLinkAmazon(String linkamazon) {
		this.link_amazone = linkamazon;
	}
	
	public String getLinkAmazon() {
		return link_amazone;
	}
	
	public void setCorrectAnswer(int answer) {
		this.correct_answer = answer;
	}
	
	public int getCorrectAnswer() {
		return correct_answer;
	}
	
	/**
	 * These accessors are spelled with a lowercase c: setcategoryId and getcategoryId.
	 */
	public void setcategoryId(String catId) {
		this.categoryId = catId;
	}
	
	public String getcategoryId() {
		return categoryId;
	}
	
	public void setIsMP3Ready(boolean downloaded) {
		this.isMP3Ready = downloaded;
	}
	
	public boolean getIsMP3Ready() {
		return isMP3Ready;
	}
	
	public void setArrAnswers(ArrayList<Answers> array) {
		this.array_answers = array;
	}

	public ArrayList<Answers> getArrAnswers() {
		return array_answers;
	}
	
	public void setDuration(float dur) {
		this.duration = dur;
	}
	
	public float getDuration() {
		return duration;
	}
	
	public void setStartStrimming(String start) {
		this.start_strimming = start;
	}
	
	public String getStartStrimming() {
		return start_strimming;
	}
	
	public void setEndStrimming(String end) {
		this.end_strimming = end;
	}
	
	public String getEndStrimming() {
		return end_strimming;
	}
	
	public void setTextBase(String text) {
		this.text_base = text;
	}
	
	public String getTextBase() {
		return text_base;
	}
}
