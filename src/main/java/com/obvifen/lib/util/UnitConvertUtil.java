/*
 * Formats distances for display and estimates walking distance from a step count at 0.7 m per
 * step.
 */
package com.obvifen.lib.util;

public class UnitConvertUtil {

    public static String formatMeters(double meters) {
        if (meters >= 1000) {
            // For 1234 m, round(12.34) gives 12, and dividing by 10 gives "1.2公里"; below 1000 the
            // fraction is truncated.
            return (double) Math.round(meters / 100) / 10 + "公里";
        } else {
            return (int) meters + "米";
        }
    }

    public static int stepNum2DistanceAdult(int stepNum) {
        return (int) Math.round(stepNum * 0.7);
    }
}
