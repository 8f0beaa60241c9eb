/*
 * Keeps the Android Context passed to its constructor and does nothing else with it.
 */
package com.obvifen.lib.classroom.student.question.model.impl.local;

import android.content.Context;

public class QuestLocalImpl {
    private Context mContext;

    public QuestLocalImpl(Context context) {
        this.mContext = context;
    }
}
