/*
 * Holds a challenger's id, nickname, point, answer and level, all as Strings, with a clear method
 * that blanks most of them.
 */
package com.garlera.doannhac.data;

public class Challenger {

private String challengerId;
private String challengerNickName;
private String challengePoint;
private String answer;

    private String challengeLevel;

    public void Challenger(){

    }

    public void setChallengerId(String id){
        this.challengerId=id;
    }
    public String getChallengerId(){
        return this.challengerId;
    }

    public void setChallengerNickName(String nickname){
        this.challengerNickName=nickname;
    }
    public String getChallengerNickName(){
        return this.challengerNickName;
    }

    public void setChallengePoint(String point){
        this.challengePoint=point;
    }
    public String getChallengePoint(){
        return this.challengePoint;
    }

    public void setAnswer(String answer) {this.answer=answer;
    }

    public String getAnswer(){
        return this.answer;
    }

    public void setChallengeLevel(String level){
        this.challengeLevel=level;
    }
    public String getChallengeLevel(){
        return this.challengeLevel;
    }

    /**
     * Sets four fields to empty strings rather than null and leaves challengerNickName as it was.
     * A getter therefore returns null only for a field that was never set or was set to null, and
     * returns "" after a clear.
     */
    public void clear(){
    this.answer="";
    this.challengePoint="";
    this.challengerId="";
        this.challengeLevel="";
    }
}
