/*
 * Holds one answer choice as an int id and a String content, exposed through the IdAnswer and
 * ContentAnswer accessors.
 */
package com.garlera.doannhac.data;

public class Answers {

    private int id;
    private String content;

    public void setIdAnswer(int id){
        this.id=id;
    }

    public int getIdAnswer() {
        return this.id;
    }

    public void setContentAnswer(String content) {
        this.content=content;
    }

    public String getContentAnswer() {
        return this.content;
    }

}
