/*
 * Holds one achievement for display: an int image resource id, a title, a level, an enabled flag,
 * a unit and a requirement, each with a plain setter and getter.
 */
package com.garlera.doannhac.data;

public class Achievement {

    private int resource_image;
    private String title_achievement;
    /**
     * level and requireAchievement are Strings, so any numeric check needs parsing by the caller;
     * level is read and written through the LevelAchievement accessors.
     */
    private String level;
    /**
     * Defaults to false until setEnableAchievement is called.
     */
    private boolean enableAchievement;
    private String unit;
    private String requireAchievement;

    public void setResourceImage(int resource) {
        this.resource_image= resource;
    }

    public int getResourceImage() {
        return resource_image;
    }

    public void setTitleAchievement(String title){
        this.title_achievement=title;
    }

    public String getTitleAchievement(){
        return title_achievement;
    }

    public void setLevelAchievement(String level){
        this.level = level;
    }

    public String getLevelAchievement(){
        return level;
    }

    public void setEnableAchievement(boolean enable){
        this.enableAchievement=enable;
    }

    public boolean getEnableAchievement(){
        return enableAchievement;
    }

    public void setUnit(String uni){
        this.unit=uni;
    }

    public String getUnit(){
        return unit;
    }

    public void setRequireAchievement(String require){
        this.requireAchievement=require;
    }

    public String getRequireAchievement(){
        return requireAchievement;
    }
}
