/*
 * Empty public class with no fields or methods.
 */
package com.synovan.videorecorder;

public class ScreenRecorderFive {
}
