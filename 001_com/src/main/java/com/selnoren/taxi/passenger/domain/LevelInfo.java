/*
 * Holds a level name together with a long timestamp. Both are set either through the two-argument
 * constructor or, after the empty constructor, through the setters.
 */
package com.selnoren.taxi.passenger.domain;

public class LevelInfo  {

    private String levelName;
    private long timeStamp;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public LevelInfo(String levelName,long timeStamp)
    {
        this.levelName = levelName;
        this.timeStamp = timeStamp;
    }
    /**
     * Leaves levelName null and timeStamp at 0 until the setters run.
     */
    public LevelInfo()
    {

    }
}
