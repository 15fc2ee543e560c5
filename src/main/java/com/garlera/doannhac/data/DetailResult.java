/*
 * Holds the result for one question: its id, song and artist names, a LinkAmazone string, lists of
 * user ids and urls, and a list of PlayerScore entries, each behind a plain setter and getter.
 */
package com.garlera.doannhac.data;

import java.util.ArrayList;

public class DetailResult {
    private int QuestionID;
    private String SongName;
    private String ArtistName;
    private String LinkAmazone;
    /**
     * The three lists have no initializer, so their getters return null until set; each setter
     * keeps the caller's list object itself.
     */
    private ArrayList<String> IDAllUser;
    private ArrayList<String> UrlAllUser;
    private ArrayList<PlayerScore> ArrPlayerAnswer;

    public void setQuestionID(int questionId){
        this.QuestionID=questionId;
    }

    public int getQuestionID(){
        return this.QuestionID;
    }

    public void setSongName(String song_name){
        this.SongName =song_name;
    }

    public String getSongName(){
        return this.SongName;
    }

    public void setArtistName(String artist_name){
        this.ArtistName =artist_name;
    }

    public String getArtistName(){
        return this.ArtistName;
    }

    public void setLinkAmazone(String link_amazone){
        this.LinkAmazone=link_amazone;
    }

    public String getLinkAmazone(){
        return this.LinkAmazone;
    }

    public void setIDAllUser(ArrayList<String> ids){
        this.IDAllUser=ids;
    }

    public ArrayList<String> getIDAllUser(){
        return this.IDAllUser;
    }

    /**
     * IDAllUser and UrlAllUser are set separately, so nothing here keeps their sizes or order
     * matched.
     */
    public void setUrlAllUser(ArrayList<String> urls){
        this.UrlAllUser=urls;
    }

    public ArrayList<String> getUrlAllUser(){
        return this.UrlAllUser;
    }

    public void setArrPlayerAnswer(ArrayList<PlayerScore> arrplayeranswer){
        this.ArrPlayerAnswer=arrplayeranswer;
    }

    public ArrayList<PlayerScore> getArrPlayerAnswer(){
        return this.ArrPlayerAnswer;
    }
}
