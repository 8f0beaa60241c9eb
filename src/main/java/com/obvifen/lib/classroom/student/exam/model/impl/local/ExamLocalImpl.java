/*
 * Only stores the Context passed to its constructor; it has no behavior.
 */
package com.obvifen.lib.classroom.student.exam.model.impl.local;

import android.content.Context;

public class ExamLocalImpl {



    private Context mContext;

    public ExamLocalImpl(Context context){
        mContext=context;
    }




}
