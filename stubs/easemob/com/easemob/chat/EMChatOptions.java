/* Stand-in for the Easemob 2.x SDK class com.easemob.chat.EMChatOptions, written from the app's callers
   (the service sends no group invitations, so the flag has nothing to act on). */
package com.easemob.chat;

public class EMChatOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }
}
