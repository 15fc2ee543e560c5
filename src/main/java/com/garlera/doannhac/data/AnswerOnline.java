/*
 * Holds one player's answer in an online match: user id, avatar url, two int answer values and a
 * float answer time, with plain accessors.
 */
package com.garlera.doannhac.data;

public class AnswerOnline {
    private String userId;
    private int index_answer;
    private int answer;
    private String avatar_url;
    private float time_answer;

    public void setUserId(String userId){
        this.userId=userId;
    }

    public String getUserId(){
        return this.userId;
    }

    public void setIndexAnswer(int index){
        this.index_answer=index;
    }

    public int getIndexAnswer(){
        return this.index_answer;
    }

    /**
     * Writes answer, not index_answer, even though the parameter is named index; setIndexAnswer
     * sets the other field.
     */
    public void setAnswer(int index){
        this.answer=index;
    }

    public int getAnswer(){
        return this.answer;
    }

    public void setAvatarUrl(String url){
        this.avatar_url=url;
    }

    public String getAvatarUrl(){
        return this.avatar_url;
    }

    public void setTimeAnswer(float time){
        this.time_answer=time;
    }

    public float getTimeAnswer(){
        return this.time_answer;
    }
}
