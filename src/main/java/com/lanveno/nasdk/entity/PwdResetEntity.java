/*
 * Holds two counters, a retry count and a reset count, as plain int fields with getters and
 * setters; both start at 0.
 */
package com.lanveno.nasdk.entity;

public class PwdResetEntity {

    private int retry_count;

    private int reset_count;

    public int getRetry_count() {
        return retry_count;
    }

    public void setRetry_count(int retry_count) {
        this.retry_count = retry_count;
    }

    public int getReset_count() {
        return reset_count;
    }

    public void setReset_count(int reset_count) {
        this.reset_count = reset_count;
    }
}
