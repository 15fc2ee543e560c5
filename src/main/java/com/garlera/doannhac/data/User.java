/*
 * Holds one player's account record as a mutable bean: identity and login data, profile details,
 * currency and point totals, and win, loss, level and endless-mode statistics. Every setter stores
 * its argument unchanged and every getter returns the stored field. There is no validation,
 * parsing or default beyond Java's own: null for strings and 0 for numbers.
 */
package com.garlera.doannhac.data;

public class User {
    /**
     * All text fields start as null until set, so callers reading a partly filled profile must
     * handle null.
     */
    private String UserId;
    private String UserName;
    private String UserType;
    private String NickName;
    /**
     * Balance and Point are kept as strings, not numbers, so any arithmetic on them needs the
     * caller to parse them first.
     */
    private String Balance;
    private String Point;
    private String Token;
    private String Password;
    private String RegisterDate;
    private String LastOnline;
    private String AvatarUrl;
    private String Birthday;
    private String Sex;
    /**
     * Match counts and the endless-mode score are ints, so a fresh User reports 0 wins and 0
     * losses rather than null.
     */
    private int MatchWin;
    private int MatchLose;
    private int ScoreEndlessMode;
    /**
     * Endless-mode total time and ExpPoint use long, so their totals can go beyond the int range
     * that Level and the scores are limited to.
     */
    private long TotalTimeEndlessMode;
    /**
     * NumberRequest is held as a String, like Balance and Point.
     */
    private String NumberRequest;
    private int Level;
    private long ExpPoint;

    /**
     * Setters accept null and overwrite any earlier value, and there is no check against empty
     * strings.
     */
    public void setUserId(String userid) {
        this.UserId = userid;
    }

    public String getUserId() {
        return this.UserId;
    }

    public void setUserName(String name) {
        this.UserName = name;
    }

    public String getUserName() {
        return this.UserName;
    }

    public void setUserType(String type) {
        this.UserType = type;
    }

    public String getUserType() {
        return this.UserType;
    }

    public void setNickName(String nickname) {
        this.NickName = nickname;
    }

    public String getNickName() {
        return this.NickName;
    }

    public void setBalance(String balance) {
        this.Balance = balance;
    }

    public String getBalance() {
        return this.Balance;
    }

    public void setPoint(String point) {
        this.Point = point;
    }

    public String getPoint() {
        return this.Point;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    public String getToken() {
        return this.Token;
    }

    public void setPassword(String pass) {
        this.Password = pass;
    }

    public String getPassword() {
        return this.Password;
    }

    public void setRegisterDate(String registerdate) {
        this.RegisterDate = registerdate;
    }

    public String getRegisterDate() {
        return this.RegisterDate;
    }

    public void setLastOnline(String lastonline) {
        this.LastOnline = lastonline;
    }

    public String getLastOnline() {
        return this.LastOnline;
    }

    public void setAvatarUrl(String avatarurl) {
        this.AvatarUrl = avatarurl;
    }

    public String getAvatarUrl() {
        return this.AvatarUrl;
    }

    public void setBirthday(String birthday) {
        this.Birthday = birthday;
    }

    public String getBirthday() {
        return this.Birthday;
    }

    public void setSex(String sex) {
        this.Sex = sex;
    }

    public String getSex() {
        return this.Sex;
    }

    public void setMatchWin(int matchwin) {
        this.MatchWin = matchwin;
    }

    public int getMatchWin() {
        return this.MatchWin;
    }

    public void setMatchLose(int matchlose) {
        this.MatchLose = matchlose;
    }

    public int getMatchLose() {
        return this.MatchLose;
    }

    public void setScoreEndlessMode(int score) {
        this.ScoreEndlessMode = score;
    }

    public int getScoreEndlessMode() {
        return this.ScoreEndlessMode;
    }

    public void setTotalTimeEndlessMode(long time) {
        this.TotalTimeEndlessMode = time;
    }

    public long getTotalTimeEndlessMode() {
        return this.TotalTimeEndlessMode;
    }

    public void setNumberRequest(String numberrequest) {
        this.NumberRequest = numberrequest;
    }

    public String getNumberRequest() {
        return this.NumberRequest;
    }

    public void setLevel(int level) {
        this.Level = level;
    }

    public int getLevel() {
        return this.Level;
    }
    public void setExpPoint(long exp) {
        this.ExpPoint = exp;
    }

    public long getExpPoint() {
        return this.ExpPoint;
    }
}
