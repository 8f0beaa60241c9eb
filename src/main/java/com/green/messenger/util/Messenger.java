/*
 * Declares PointState, five presence values from Offline to InvalidState.
 */
package com.green.messenger.util;

/**
 * 消息中转
 */
public class Messenger {
    public enum PointState {
        Offline, Online, MobileOnline, DesktopOnline, InvalidState
    }
}
