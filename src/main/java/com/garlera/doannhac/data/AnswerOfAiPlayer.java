/*
 * Pairs a player record with one answer: correctness kept as text, the chosen answer, a long Time
 * value and a float TimeAnswer.
 */
package com.garlera.doannhac.data;

public class AnswerOfAiPlayer {

    /**
     * The field shares its type's name; Java tells them apart by context, so AIPlayer inside a
     * method body here means this field.
     */
    private AIPlayer AIPlayer;
    private String Correct;
    private String Answer;  //A
    private long Time;
    private float TimeAnswer;   //1.2s


    public void setAIPlayer(AIPlayer aiplayer){
        this.AIPlayer=aiplayer;
    }

    public AIPlayer getAIPlayer(){
        return AIPlayer;
    }

    public void setCorrect(String correct){
        this.Correct=correct;
    }

    public String getCorrect(){
        return this.Correct;
    }

    public void setAnswer(String answer){
        this.Answer=answer;
    }

    public String getAnswer(){
        return this.Answer;
    }

    public void setTime(long time){
        this.Time=time;
    }

    public long getTime(){
        return this.Time;
    }

    public void setTimeAnswer(float timeanswer){
        this.TimeAnswer=timeanswer;
    }

    public float getTimeAnswer(){
        return this.TimeAnswer;
    }
}
