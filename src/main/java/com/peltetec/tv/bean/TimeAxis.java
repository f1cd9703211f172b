/*
 * Immutable value built by TimeAxisUtils, one per calendar day; startTime and endTime are epoch
 * milliseconds.
 */
package com.peltetec.tv.bean;

/**
 * One date group: a label and the time range (exclusive at both ends) it covers.
 */
public class TimeAxis {
    private String name;
    private long startTime;
    private long endTime;

    public TimeAxis(String name, long startTime, long endTime) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
