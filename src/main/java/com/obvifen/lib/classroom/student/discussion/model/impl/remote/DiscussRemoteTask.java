/*
 * Posts discussion image files to the LAN upload endpoint. The server response is returned
 * directly rather than through a callback, so callers run it on a background scheduler, as the
 * presenter does with the io scheduler.
 */
package com.obvifen.lib.classroom.student.discussion.model.impl.remote;

import android.content.Context;

import com.obvifen.base.http.RespObj;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.util.LibCommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DiscussRemoteTask extends RemoteDataSource {

    private final static String TAG = DiscussRemoteTask.class.getSimpleName();
    private static final int TYPE_UPLOAD_FILE = 0 + 4;

    public DiscussRemoteTask(Context context) {
        super(context);
    }

    public RespObj uploadFile(final File[] files, final ProgressListener progressListener){
        // The request key is derived from the current method name. The suffix "png" is sent for
        // every upload, whatever the actual file type.
        final String key= LibCommonUtil.getCurrentMethodName(TAG);
        Map<String,Object> params=new HashMap<>();
        params.put("suffix","png");
        return postLanFiles("/wisdom-offline/api/file/upload", key, 2, files,params, "Discuss", progressListener,null);
    }
}
