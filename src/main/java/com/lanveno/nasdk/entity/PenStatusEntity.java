/*
 * 笔的状态实体: a plain holder for the pen's reported status, with one getter and setter per field and a
 * toString that dumps every field for logging. Nothing here checks ranges or relations between
 * fields, and every value is whatever the code filling it passed to the setters.
 */
package com.lanveno.nasdk.entity;

/**
 * 笔的状态实体
 */
public class PenStatusEntity {

    /**
     * Every field keeps its Java default until a setter runs: 0 for the numbers, false for the
     * flags and null for the two strings.
     */
    private int forceMax;
    private int sensitivity;
    private String status;
    private int usedMemory;
    private boolean autoPowerOnoff;
    private boolean beep;
    private int autoPowerOffTime;
    private String protocolVersion;
    private int timezone;
    private boolean accelerationSensorOnoff;
    /**
     * The only long field, so a value that does not fit in an int can be kept here without
     * truncation.
     */
    private long timetick;
    private boolean hoverMode;
    private int battery;
    private int penTipColor;

    public int getForceMax() {
        return forceMax;
    }

    public void setForceMax(int forceMax) {
        this.forceMax = forceMax;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(int usedMemory) {
        this.usedMemory = usedMemory;
    }

    public boolean isAutoPowerOnoff() {
        return autoPowerOnoff;
    }

    public void setAutoPowerOnoff(boolean autoPowerOnoff) {
        this.autoPowerOnoff = autoPowerOnoff;
    }

    public boolean isBeep() {
        return beep;
    }

    public void setBeep(boolean beep) {
        this.beep = beep;
    }

    public int getAutoPowerOffTime() {
        return autoPowerOffTime;
    }

    public void setAutoPowerOffTime(int autoPowerOffTime) {
        this.autoPowerOffTime = autoPowerOffTime;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public boolean isAccelerationSensorOnoff() {
        return accelerationSensorOnoff;
    }

    public void setAccelerationSensorOnoff(boolean accelerationSensorOnoff) {
        this.accelerationSensorOnoff = accelerationSensorOnoff;
    }

    public long getTimetick() {
        return timetick;
    }

    public void setTimetick(long timetick) {
        this.timetick = timetick;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getPenTipColor() {
        return penTipColor;
    }

    public void setPenTipColor(int penTipColor) {
        this.penTipColor = penTipColor;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public boolean isHoverMode() {
        return hoverMode;
    }

    public void setHoverMode(boolean hoverMode) {
        this.hoverMode = hoverMode;
    }

    /**
     * Builds one line of "name value" pairs in field order, each starting with a space. A fresh
     * object gives " forceMax 0 sensitivity 0 status null usedMemory 0 …", so a null string prints
     * as the word null instead of failing.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" forceMax ").append(forceMax);
        builder.append(" sensitivity ").append(sensitivity);
        builder.append(" status ").append(status);
        builder.append(" usedMemory ").append(usedMemory);
        builder.append(" autoPowerOnoff ").append(autoPowerOnoff);
        builder.append(" beep ").append(beep);
        builder.append(" autoPowerOffTime ").append(autoPowerOffTime);
        builder.append(" protocolVersion ").append(protocolVersion);
        builder.append(" timezone ").append(timezone);
        builder.append(" accelerationSensorOnoff ").append(accelerationSensorOnoff);
        builder.append(" timetick ").append(timetick);
        builder.append(" hoverMode ").append(hoverMode);
        builder.append(" battery ").append(battery);
        builder.append(" penTipColor ").append(penTipColor);
        return builder.toString();
    }
}
