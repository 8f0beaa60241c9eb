/*
 * Uploads answer pictures by handing the given files to the inherited postLanFiles helper with a
 * fixed upload path, the tag quiz, a single suffix parameter and the caller's progress and
 * completion listeners. The helper's response object is returned unchanged, and onDestroy does
 * nothing.
 */
package com.obvifen.lib.classroom.student.question.model.impl.remote;

import android.content.Context;

import com.obvifen.base.http.RespObj;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.lib.classroom.student.question.IQsContract;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.util.LibCommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QuestRemoteImpl extends RemoteDataSource implements IQsContract.remote {
    private static final String TAG = QuestRemoteImpl.class.getSimpleName();

    private Context context;

    public QuestRemoteImpl(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RespObj uploadPic(File[] localPaths, ProgressListener progressListener, DataTransactionListener dataTransactionListener) {
        Map<String, Object> paramMap = new HashMap<>();
        // The current method name, looked up with TAG, is passed to postLanFiles along with the
        // path.
        String method = LibCommonUtil.getCurrentMethodName(TAG);
        String apiName = "/wisdom-offline/api/file/upload";
        // The suffix is always png, whatever format the given files have.
        paramMap.put("suffix", "png");
        return postLanFiles(apiName, method, 2,
                localPaths, paramMap, "quiz", progressListener, dataTransactionListener);
    }

    @Override
    public void onDestroy() {

    }
}
