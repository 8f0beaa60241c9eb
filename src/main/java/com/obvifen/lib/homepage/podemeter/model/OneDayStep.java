/*
 * Holds one day's step record read from the step-history reply; Gson fills each field by matching
 * its name to a JSON key of the list entry.
 */
package com.obvifen.lib.homepage.podemeter.model;

public class OneDayStep {
    private String time;
    private double sportDistance;
    private int sportStepNum;
    /**
     * Like the other fields, it keeps its default of 0 when the entry lacks a matching key.
     */
    private long sportDate;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getSportDistance() {
        return sportDistance;
    }

    public void setSportDistance(double sportDistance) {
        this.sportDistance = sportDistance;
    }

    public int getSportStepNum() {
        return sportStepNum;
    }

    public void setSportStepNum(int sportStepNum) {
        this.sportStepNum = sportStepNum;
    }

    public long getSportDate() {
        return sportDate;
    }

    public void setSportDate(long sportDate) {
        this.sportDate = sportDate;
    }
}
