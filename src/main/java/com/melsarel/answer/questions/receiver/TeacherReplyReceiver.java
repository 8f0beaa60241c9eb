/*
 * Fans each broadcast it receives out to a static list of listeners, so several screens can react
 * to teacher replies through one receiver. A listener is kept once however often it is added,
 * listeners run in the order added, and each gets the original context and intent unchanged.
 */
package com.melsarel.answer.questions.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class TeacherReplyReceiver extends BroadcastReceiver{
    public static TeacherReplyReceiver receiver = new TeacherReplyReceiver();
    private static ArrayList<TeacherReplyListener> listeners = new ArrayList<TeacherReplyListener>();

    public static void addListener(TeacherReplyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);

        }
    }

    public static void removeListener(TeacherReplyListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Listeners run one after another; an exception from any of them ends the loop, so the
            // listeners after it miss that broadcast.
            for (TeacherReplyListener listener : listeners) {
                listener.teacherReplyReveicedListener(context, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static interface TeacherReplyListener {

        public void teacherReplyReveicedListener(Context context, Intent intent);
    }
}
