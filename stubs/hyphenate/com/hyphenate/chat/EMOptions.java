/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMOptions, written from the app's callers
   (the service sends no contact invitations, so the flag has nothing to act on). */
package com.hyphenate.chat;

public class EMOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }
}
