/* Stand-in for the Easemob 2.x SDK class com.easemob.chat.EMGroupManager, written from the app's callers (the older screens keep their groups on the app's server). */
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Nothing is stored on the device, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
