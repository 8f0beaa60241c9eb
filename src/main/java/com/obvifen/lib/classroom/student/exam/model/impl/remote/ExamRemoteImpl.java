/*
 * Uploads exam images over the local network. uploadPic posts the given files with a "png" suffix
 * parameter through the inherited postLanFiles and returns its response unchanged. onDestroy does
 * nothing.
 */
package com.obvifen.lib.classroom.student.exam.model.impl.remote;

import android.content.Context;

import com.obvifen.base.http.RespObj;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.lib.classroom.student.exam.IExamContract;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.util.LibCommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExamRemoteImpl extends RemoteDataSource implements IExamContract.remote {
    private static final String TAG = ExamRemoteImpl.class.getSimpleName();

    private Context context;

    public ExamRemoteImpl(Context c) {
        super(c);
        context=c;
    }

    /**
     * 上传图片
     * @param imgfiles
     */
    @Override
    public RespObj uploadPic(File[] imgfiles, ProgressListener progressListener, DataTransactionListener listener) {

        Map<String, Object> params = new HashMap<>();
        // The request is tagged with the calling method's name, derived with TAG.
        String what = LibCommonUtil.getCurrentMethodName(TAG);
        params.put("suffix", "png");

        // The response is returned as is, so ExamImpl checks its success and reads the "content"
        // guid from it.
        return postLanFiles("/wisdom-offline/api/file/upload", what,2,imgfiles, params, "test", progressListener,listener);
    }

    @Override
    public void onDestroy() {

    }

}
