/*
 * Four sensitivity levels, 0 to 3, each holding the short value that PenControl sends to the pen.
 */
package com.lanveno.nasdk.entity;

public enum  PenSensitivity {

    LEVEL0((short)0), LEVEL1((short) 1), LEVEL2((short) 2), LEVEL3((short) 3);

    private short level;

    PenSensitivity(short level) {
        this.level = level;
    }

    public short getLevel() {
        return level;
    }

    /**
     * Changes the value on the shared enum constant for every user in the process.
     */
    public void setLevel(short level) {
        this.level = level;
    }

}
