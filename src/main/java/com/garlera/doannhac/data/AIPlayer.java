/*
 * Holds one player's record as private fields behind plain setters and getters: identity and
 * avatar, points, match wins and losses, friend status, user type, a list of per-category points,
 * answer-timing settings, level and exp. No accessor checks or converts its input, so each getter
 * returns what the last setter stored, or the field's default until then.
 */
package com.garlera.doannhac.data;

import java.util.ArrayList;

public class AIPlayer {
private String UserId;
private String NickName;
private String AvatarUrl;
private int Point;
private int MatchWin;
private int MatchLose;
private int StatusFriend;
private int UserType;
/**
 * Starts as an empty list, so the getter returns a non-null list until setArrPointCategoryAI
 * replaces it. The setter and the getter hand over the list object itself, so edits through either
 * reference change this player's list.
 */
private ArrayList<PointCategoryAI> ArrPointCategoryAI= new ArrayList<PointCategoryAI>();
private int TimeLimitPerQuestion;
private int MinTimeAnswer;
/**
 * Nothing here relates MinTimeAnswer to MaxTimeAnswer, so callers must keep min no greater than
 * max themselves.
 */
private int MaxTimeAnswer;

private int level;
/**
 * exp is a long while level and the other counters are int.
 */
private long exp;

public void setUserId(String userid){
this.UserId=userid;
}
public String getUserId(){
return this.UserId;
}

public void setNickName(String nickname){
this.NickName =nickname;
}

public String getNickName(){
return this.NickName;
}

public void setAvatarUrl(String avatarurl){
this.AvatarUrl=avatarurl;
}

public String getAvatarUrl(){
return this.AvatarUrl;
}

public void setPoint(int point){
this.Point=point;
}

public int getPoint(){
return this.Point;
}

public void setMatchWin(int matchwin) { this.MatchWin =matchwin; }

public int getMatchWin(){ return this.MatchWin; }

public void setMatchLose(int matchlose) { this.MatchLose =matchlose; }

public int getMatchLose(){ return this.MatchLose; }

public void setUserType(int usertype) { this.UserType =usertype; }

public int getUserType(){ return this.UserType; }

public void setArrPointCategoryAI(ArrayList<PointCategoryAI> arr_point_category_ai) {
    this.ArrPointCategoryAI =arr_point_category_ai;
}

public ArrayList<PointCategoryAI> getArrPointCategoryAI(){
    return this.ArrPointCategoryAI;
}

public void setTimeLimitPerQuestion(int time) {
    this.TimeLimitPerQuestion =time;
}

public int getTimeLimitPerQuestion(){
    return this.TimeLimitPerQuestion;
}

public void setMinTimeAnswer(int min) {
    this.MinTimeAnswer =min;
}

public int getMinTimeAnswer(){
    return this.MinTimeAnswer;
}

public void setMaxTimeAnswer(int max) {
    this.MaxTimeAnswer =max;
}

public int getMaxTimeAnswer(){
    return this.MaxTimeAnswer;
}

public void setLevel(int level){
    this.level=level;
}

public int getLevel(){
    return this.level;
}

public void setExp(long exp){
    this.exp = exp;
}

public long getExp(){
    return this.exp;
}

public void setStatusFriend(int status){
    this.StatusFriend = status;
}

public int getStatusFriend(){
    return this.StatusFriend;
}
}
