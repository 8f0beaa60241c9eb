/*
 * Singleton that drives the upload of each Weike recording: an optional thumbnail post to
 * /file/upload, a /weike/initUpload call that assigns an object key and id, then either a
 * resumable OSS upload of the video or a multipart zip post, and finally a /weike/upload save
 * whose outcome is announced by broadcasts. Each step is a Handler created for that call, and the
 * step's callback posts an empty message to the next Handler. multiTaskHandlerMap holds the
 * running job per Weike and turns away a second start for the same Weike. Batches are built as
 * GwTaskItem lists and only run by onKeyUpload.
 */
package com.obvifen.micro.record.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.loopj.android.http.RequestParams;
import com.obvifen.base.BaseApplication;
import com.obvifen.commons.Constants;
import com.obvifen.commons.DialogUtil;
import com.obvifen.commons.ToastUtil;
import com.obvifen.micro.record.R;
import com.obvifen.micro.record.adapter.WeikeHomeGridAdapter;
import com.obvifen.micro.record.model.FileUploadEntity;
import com.obvifen.micro.record.model.InitDownloadEntity;
import com.obvifen.micro.record.model.InitUploadEntity;
import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.model.WeikeSaveEntity;
import com.obvifen.micro.record.model.WeikeZipSaveEntity;
import com.lanveno.weike.task.GwTaskItem;
import com.lanveno.weike.task.GwTaskQueue;
import com.obvifen.micro.record.task.listener.GwTaskListener;
import com.obvifen.micro.record.util.StringUtil;
import com.obvifen.micro.record.util.http.AlibabaOOSHelper;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.obvifen.micro.record.util.http.BreakpointUploadCallback;
import com.obvifen.micro.record.util.http.HttpResponseHandler;
import com.obvifen.micro.record.view.MicroRecordActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every `new Handler()` in this class binds to the Looper of the thread that creates it, so the
 * public entry points must be called from a thread that has a Looper, normally the main thread.
 * Otherwise the Handler constructor throws.
 */
public class BreakPointQueueControl {

    /**
     * Serves as the log tag and also as the lock object for the lazy creation in getInstance.
     */
    private static final String TAG = BreakPointQueueControl.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept for the life of the process. As a result,
     * every caller shares the maps and the batch list below.
     */
    private static BreakPointQueueControl instance;

    /**
     * AlibabaOOS帮助类
     */
    private AlibabaOOSHelper mAlibabaOOSHelper;
    /**
     * 当前登录用户id
     */
    private String userid;

    /**
     * Supplied from outside through setWeikeUpdateFaileList and returned by getAllUploadFaileData.
     * Entries are removed from it when a save starts or succeeds, and the whole list is dropped
     * when the user id changes.
     */
    private List<Weike> weikeUpdateFaileList;
    /**
     * 单任务集
     */
    private Map<Weike, TaskHandler> singleTaskMap = new HashMap<>();

    /**
     * 单下载任务集
     */
    private Map<Integer,TaskHandler> singleTaskDownloadMap = new HashMap<>();
    /**
     * The pending batch built by setUnLoadWeike or setHideUnLoadWeike. Each item removes itself
     * from this list when its listener's update() is called.
     */
    private List<GwTaskItem> gwTaskItemList = new ArrayList<>();
    /**
     * Runs the GwTaskItems handed to it by onKeyUpload.
     */
    private GwTaskQueue gwTaskQuene;

    /**
     * 多任务集
     */
    private Map<Weike, Object> multiTaskHandlerMap = new HashMap<>();

    /**
     * Checks for null once without the lock and once inside it. Only the first caller that passes
     * both checks constructs the instance.
     */
    public static BreakPointQueueControl getInstance() {
        if (instance == null) {
            synchronized (TAG) {
                if (instance == null) {
                    instance = new BreakPointQueueControl();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the application context from BaseApplication, so BaseApplication must be initialised
     * before the first getInstance call.
     */
    private BreakPointQueueControl() {
        mContext = BaseApplication.getInstance().getApplicationContext();
        mAlibabaOOSHelper = AlibabaOOSHelper.getInstance();

        // Starts loading the OSS upload configuration at once. initUpload later checks
        // IsInitUploadConfig and, if the load has not finished, asks again with a continuation
        // Handler.
        mAlibabaOOSHelper.initUploadConfig();
        gwTaskQuene = GwTaskQueue.newInstance();
    }

    /**
     * Returns the cached failed list only for the same user; any other id clears the cache and
     * returns null. Example: with userid "7" cached, a call with "7" returns the list, while a
     * call with "8" sets userid to "8" and returns null. userIds must not be null, because equals
     * is called on it.
     */
    public List<Weike> getAllUploadFaileData(String userIds) {
        if(!userIds.equals(userid)) {
            this.weikeUpdateFaileList = null;
            this.userid = userIds;
        }
        return this.weikeUpdateFaileList;
    }

    /**
     * Replaces the cached list by reference; the removals made after a save act on the caller's
     * list.
     */
    public void setWeikeUpdateFaileList(List<Weike> weikes) {
        this.weikeUpdateFaileList = weikes;
    }

    /**
     * Builds one GwTaskItem per map, each for the grid screen, but starts nothing; onKeyUpload
     * runs them. A null argument leaves the previous batch untouched.
     */
    public void setUnLoadWeike(List<Map<Integer, Weike>> weikes ){
        if (weikes != null) {
            // Any earlier batch is discarded, including items that were never run.
            gwTaskItemList.clear();
            for (int j = 0; j < weikes.size(); j++) {
                final Map<Integer, Weike> map = weikes.get(j);
                // The queue may call get() off this thread, so the work is posted to a Handler on
                // the creating thread before the grid views are touched.
                final Handler mHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        int position = 0;
                        Weike weike = null;
                        // Each map is expected to hold one position-to-Weike pair. If it holds
                        // more, the last pair in iteration order wins.
                        for (Integer integer : map.keySet()) {
                            position = integer.intValue();
                            weike = map.get(integer);
                        }

                        weike.setWeikeisupload(1);
                        // Converts the adapter position into an index among the visible children.
                        // Example: position 10 with first visible 8 gives child 2. A row that is
                        // scrolled off screen returns null and is skipped.
                        int visiablePosition = mGridView.getFirstVisiblePosition();
                        View view = mGridView.getChildAt(position - visiablePosition);
                        if (view != null) {
                            WeikeHomeGridAdapter.ViewHolder viewHolder = (WeikeHomeGridAdapter.ViewHolder) view.getTag();
                            viewHolder.isUpload = true;
                        }
                        // Redraws the row with the Weike's stored percentage before the upload
                        // starts, so an upload that resumes shows its earlier progress.
                        mWeikeHomeGridAdapter.updataView(position, weike.getWeikeuploadpercent());
                        mWeikeHomeGridAdapter.notifyDataSetChanged();

                        // 本地上传
                        addUploadTask(position, weike);
                    }
                };

                // An item only carries its listener; what the Weike does is decided inside
                // mHandler when get() fires.
                final GwTaskItem item = new GwTaskItem();
                item.setListener(new GwTaskListener() {
                    @Override
                    public void get() {
                        // Called by the queue when it runs this item.
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void update() {
                        // Lets the queue take the item out of the pending batch; onKeyUpload then
                        // sees a smaller list.
                        gwTaskItemList.remove(item);
                    }
                });
                gwTaskItemList.add(item);
            }
        }
    }

    /**
     * The application context set in the constructor; it is used for toasts, string resources and
     * broadcasts, so no Activity is held.
     */
    private Context mContext;

    /**
     * Ends every path by sending exactly one empty message to mImageHandler: a missing or empty
     * file, an HTTP failure, or a reply with any ret. A thumbnail problem therefore never stops
     * the video step. weikeImageId changes only on ret 0 with a non-null first entry.
     */
    private void uploadImageFile(final Handler mImageHandler,
                                 final Weike weike) {

        String picPath = weike.getWeikethumbnailpath();
        // A null path becomes a null File, which the check below treats like a missing file.
        File picFile = picPath != null ? new File(picPath) : null;
        if (picFile == null || !picFile.exists()
                || picFile.length() == 0) {

            mImageHandler.sendEmptyMessage(0);

        } else {
            RequestParams params = new RequestParams();
            // The part name is the picture's own file name, and fileType "1" is sent with it.
            params.put("fileType", "1");
            if (picFile.exists()) {
                try {
                    FileInputStream file = new FileInputStream(picFile);
                    params.put(picFile.getName(), file);

                } catch (FileNotFoundException e1) {
                    // If the stream cannot be opened, the request is still sent, only without the
                    // file part.
                    e1.printStackTrace();
                }
            }
            AsyncHttpUtil.post("/file/upload", params, FileUploadEntity.class,
                    new HttpResponseHandler<FileUploadEntity>() {

                        @Override
                        public void onFailure(int httpCode, String resultMsg) {

                            mImageHandler.sendEmptyMessage(0);

                        }

                        @Override
                        public void onSuccess(int httpCode,
                                              FileUploadEntity obj) {

                            // Only the first entry of the content list is read; its file id
                            // becomes the image id sent later as fileId.
                            if (obj.getRet() == 0) {
                                FileUploadEntity.FileEntity fileEntity = obj.getContent().get(0);
                                if (fileEntity != null) {
                                    weike.setWeikeImageId(fileEntity.getFileId());
                                }

                                mImageHandler.sendEmptyMessage(0);

                            } else {

                                // A non-zero ret is handled like success without an id, so the
                                // chain continues.
                                mImageHandler.sendEmptyMessage(0);

                            }
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    /**
     * Like setUnLoadWeike but without the grid. Each item, when run, picks the zip path or the OSS
     * video path for its Weike.
     */
    public void setHideUnLoadWeike(List<Map<Integer, Weike>> weikes) {
        if (weikes != null) {
            gwTaskItemList.clear();
            for (int j = 0; j < weikes.size(); j++) {
                final Map<Integer, Weike> map = weikes.get(j);
                final Handler mHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        Weike weike = null;
                        for (Integer integer : map.keySet()) {
                            int position = integer.intValue();
                            weike = map.get(integer);
                        }
                        // The choice rests only on the path suffix. Example: "/rec/a/view.zip"
                        // goes to addHideUploadTaskForZip and "/rec/a/a.mp4" goes to
                        // addHideUploadTask.
                        if (!TextUtils.isEmpty(weike.getWeikevideopath())
                                && weike.getWeikevideopath().endsWith("view.zip")) {
                            addHideUploadTaskForZip(weike);
                        } else {
                            // Only the OSS path sets this flag here; the zip path sets it later,
                            // when its save step runs.
                            weike.setWeikeisupload(1);
                            // 本地上传
                            addHideUploadTask(weike);
                        }

                    }
                };

                final GwTaskItem item = new GwTaskItem();
                item.setListener(new GwTaskListener() {
                    @Override
                    public void get() {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void update() {
                        gwTaskItemList.remove(item);
                    }
                });
                gwTaskItemList.add(item);
            }
        }
    }

    /**
     * With no pending items it shows a long toast and starts nothing. Otherwise each item is
     * handed to gwTaskQuene, which decides when get() is called.
     */
    public void onKeyUpload() {
        if (gwTaskItemList.size() == 0) {
            Toast.makeText(mContext, "没有要上传的微课！",
                    Toast.LENGTH_LONG).show();

        } else {
            for (GwTaskItem item : gwTaskItemList) {
                gwTaskQuene.execute(item);
            }
        }
    }

    /**
     * Posts the save request directly, with no file transfer. It relies on the object id and image
     * id already stored on the Weike. The flag and percent are set to uploaded and 100 before the
     * request is sent.
     */
    public void weikeEmploy(final Weike weike) {

        weike.setWeikeisupload(1);
        weike.setWeikeuploadpercent(100);
        RequestParams params = new RequestParams();
        params.put("wkName", weike.getWeikename());
        params.put("objectId", weike.getWeikeobjectid());
        params.put("gradeId", weike.getWeikesectionid());
        params.put("courseId", weike.getWeikesubjectid());
        params.put("textbookId", weike.getWeikematerialsid());
        params.put("chapterId", weike.getWeikechapterid());
        params.put("videoType", weike.getVideoType());
        params.put("knowgePontId", weike.getWeikeknowledgepointid());
        params.put("topicId", weike.getTopicId());
        params.put("fileId", weike.getWeikeImageId());

        AsyncHttpUtil.post("/weike/upload", params, WeikeSaveEntity.class, new HttpResponseHandler<WeikeSaveEntity>() {
            @Override
            public void onFailure(int httpCode, String resultMsg) {
                // An HTTP failure is reported as the upload-failed broadcast carrying the Weike
                // and its topic id.
                Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
                recordIntent.putExtra("type", "updateloadFail");
                recordIntent.putExtra("weike", weike);
                recordIntent.putExtra("topicId", weike.getTopicId());
                BaseApplication.getInstance().getContext().sendBroadcast(recordIntent);
            }

            @Override
            public void onSuccess(int htttpCode, WeikeSaveEntity obj) {

                if (obj.getRet() == 0) {
                    weike.setWeikevideourl("http://" + mContext.getString(R.string.str_server_ip)+":"+mContext.getString(R.string.str_server_port) + obj.getContent().getWkRedirectUrl());
                    // The returned id is cast to int, so a value above Integer.MAX_VALUE wraps
                    // around.
                    weike.setWkid((int) obj.getContent().getWkId());
                    Intent recordIntent = new Intent("com.lanveno.weike.WKID_BROADCAST");
                    recordIntent.putExtra("bc_weike_id", obj.getContent().getWkId());
                    recordIntent.putExtra("bc_topic_id", weike.getTopicId());
                    // Sent with a receiver permission, so only receivers holding that permission
                    // get the id broadcast.
                    mContext.sendBroadcast(recordIntent,"com.melsarel.green.permission.WK_UPLOAD_SUCCESS");
                    Intent refreshEmploy = new Intent("com.melsarel.green.one.ACTION_WEIKEEMPLOY");
                    mContext.sendBroadcast(refreshEmploy);

                    // The general refresh carries the option extra REFRESH along with the updated
                    // Weike.
                    Intent update = new Intent("com.melsarel.green.one.ACTION_REFRESH_WEIKE");
                    update.putExtra("option", Constants.WeikeMainOptions.REFRESH);
                    mContext.sendBroadcast(update.putExtra("weike", weike));
                } else {
                    // A reply with a non-zero ret is announced the same way as an HTTP failure.
                    Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
                    recordIntent.putExtra("type", "updateloadFail");
                    recordIntent.putExtra("weike", weike);
                    recordIntent.putExtra("topicId", weike.getTopicId());
                    BaseApplication.getInstance().getContext().sendBroadcast(recordIntent);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }
        });


    }

    /**
     * Same as the two-argument form, but without forwarding progress.
     */
    public void addHideUploadTask(final Weike weike) {
        addHideUploadTask(weike, null);
    }

    /**
     * 添加上传任务
     *
     * @param weike
     */
    public void addHideUploadTask(final Weike weike, final Handler handlerProgress) {

        // Weike is the HashMap key, so its equals and hashCode decide what counts as the same
        // Weike. An already-present Weike makes the whole call do nothing.
        if (!multiTaskHandlerMap.containsKey(weike)) {
            // The last step: saves the Weike's metadata once the OSS upload has reported success.
            final Handler mPostHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    // The Weike leaves the failed list as soon as the save is sent. If the save
                    // then fails, this is reported only by broadcast.
                    if (weikeUpdateFaileList != null) {
                        weikeUpdateFaileList.remove(weike);
                    }

                    weike.setWeikeisupload(1);
                    weike.setWeikeuploadpercent(100);
                    RequestParams params = new RequestParams();
                    params.put("wkName", weike.getWeikename());
                    params.put("objectId", weike.getWeikeobjectid());
                    params.put("gradeId", weike.getWeikesectionid());
                    params.put("courseId", weike.getWeikesubjectid());
                    params.put("textbookId",
                            weike.getWeikematerialsid());
                    params.put("chapterId", weike.getWeikechapterid());
                    params.put("knowgePontId",
                            weike.getWeikeknowledgepointid());
                    params.put("topicId", weike.getTopicId());
                    // When getFileId() returns -666, that same value is sent as a Long. Otherwise
                    // the thumbnail's image id is sent, which may still be unset if the thumbnail
                    // step found no file.
                    params.put("fileId", weike.getFileId() == -666 ? Long.valueOf(-666L) : weike.getWeikeImageId());

                    AsyncHttpUtil.post("/weike/upload", params,
                            WeikeSaveEntity.class,
                            new HttpResponseHandler<WeikeSaveEntity>() {

                                @Override
                                public void onFailure(int httpCode,
                                                      String resultMsg) {
                                    // Clearing the uploading flag on each failure path lets
                                    // callers that read it treat the Weike as idle again.
                                    weike.setUploading(false);
                                    Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
                                    recordIntent.putExtra("type", "updateloadFail");
                                    recordIntent.putExtra("weike", weike);
                                    recordIntent.putExtra("topicId", weike.getTopicId());
                                    mContext.sendBroadcast(recordIntent);
                                }

                                @Override
                                public void onSuccess(int htttpCode,
                                                      WeikeSaveEntity obj) {

                                    if (obj.getRet() == 0) {
                                        if (weikeUpdateFaileList != null) {
                                            weikeUpdateFaileList.remove(weike);
                                        }

                                        weike.setWeikevideourl("http://" + mContext.getString(R.string.str_server_ip)+":"+mContext.getString(R.string.str_server_port) + obj.getContent().getWkRedirectUrl());
                                        weike.setWkid((int) obj.getContent().getWkId());
                                        // Unlike the same broadcast in weikeEmploy, this one also
                                        // carries the create time and is sent without a receiver
                                        // permission.
                                        Intent sbproadcast = new Intent("com.lanveno.weike.WKID_BROADCAST");
                                        sbproadcast.putExtra("bc_weike_id", obj.getContent().getWkId());
                                        sbproadcast.putExtra("bc_topic_id", weike.getTopicId());
                                        sbproadcast.putExtra("weike_createtime", weike.getWeikecreatetime());
                                        mContext.sendBroadcast(sbproadcast);
                                        Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_REFRESH_WEIKE");
                                        mContext.sendBroadcast(recordIntent.putExtra("weike", weike));

                                    } else {
                                        weike.setUploading(false);
                                        Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
                                        recordIntent.putExtra("type", "updateloadFail");
                                        recordIntent.putExtra("weike", weike);
                                        recordIntent.putExtra("topicId", weike.getTopicId());
                                        mContext.sendBroadcast(recordIntent);
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onStart() {

                                }
                            });
                }
            };

            // Runs after initUpload has stored the object key. It starts the resumable transfer of
            // the video file under that key.
            final Handler mVideoHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    Log.i(BreakPointQueueControl.class.getSimpleName(), "-----------------------------mAlibabaOOSHelper.breakpointUpload-------------------");

                    // The returned handle is what stopUploadTask cancels. The callbacks below may
                    // run on the SDK's thread, not the main thread.
                    TaskHandler mTaskHandler = mAlibabaOOSHelper.breakpointUpload(
                            weike.getWeikevideopath(),
                            weike.getWeikeobjectkey(),
                            new BreakpointUploadCallback() {

                                @Override
                                public void onSuccess(String objectKey) {
                                    Log.w(TAG, "addHideUploadTask");

                                    // The save is queued before the entry is removed. Removal and
                                    // cancel happen in stopUploadTask, which moves to the main
                                    // thread if needed.
                                    mPostHandler.sendEmptyMessage(0);

                                    stopUploadTask(weike);
                                }

                                @Override
                                public void onProgress(String objectKey,
                                                       int byteCount, int totalSize) {
                                    //如果上层有handler则提供进度回调
                                    if (handlerProgress != null) {
                                        // arg1 carries the total size and arg2 the bytes sent, so
                                        // the receiver computes its own ratio.
                                        Message msg = new Message();
                                        msg.arg1 = totalSize;
                                        msg.arg2 = byteCount;
                                        handlerProgress.sendMessage(msg);
                                    }

                                    // Float division avoids integer truncation to 0 before
                                    // scaling. Example: 512 of 2048 bytes gives 25. When totalSize
                                    // is 0, the cast gives 0 for 0 bytes (NaN) and
                                    // Integer.MAX_VALUE for any bytes sent (Infinity).
                                    int percent = (int) (((float) byteCount) / ((float) totalSize) * 100);

                                    // The stored percentage only moves forward; a smaller report,
                                    // such as the one after a resume, is ignored.
                                    if (weike.getWeikeuploadpercent() <= percent) {
                                        weike.setWeikeuploadpercent(percent);
                                        weike.setWeikeisupload(1);
                                    }
                                }

                                @Override
                                public void onFailure(String objectKey, OSSException ossException) {
                                    weike.setUploading(false);
                                    Log.i(BreakPointQueueControl.class.getSimpleName(), "-----------------------------ossException-------------------" + ossException.getMessage());
                                    // A cancel from stopUploadTask shows up as this exception. It
                                    // only clears the uploading flag, leaving the progress fields
                                    // as they were.
                                    if (ossException.getMessage().lastIndexOf("Task is cancel") > 0) {
                                        Log.i(BreakPointQueueControl.class.getSimpleName(), "-----------------------------取消上传-------------------");
                                    } else {
                                        // A failure before any progress resets the Weike to not
                                        // uploaded with no broadcast. A failure after some
                                        // progress keeps flag 1 and sends the upload-failed
                                        // broadcast.
                                        if (weike.getWeikeuploadpercent() == 0) {

                                            weike.setWeikeisupload(0);
                                            weike.setWeikeuploadpercent(0);
                                            stopUploadTask(weike);

                                        } else {
                                            Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
                                            recordIntent.putExtra("weike", weike);
                                            weike.setWeikeisupload(1);
                                            stopUploadTask(weike);
                                            recordIntent.putExtra("type", "updateloadFail");
                                            recordIntent.putExtra("topicId", weike.getTopicId());
                                            mContext.sendBroadcast(recordIntent);
                                        }
                                    }
                                }
                            });

                    // The entry is added only here, so the containsKey guard in addHideUploadTask
                    // sees this Weike once the OSS transfer has begun, not during the thumbnail
                    // and init steps.
                    multiTaskHandlerMap.put(weike, mTaskHandler);
                }
            };

            // 文件上传
            final Handler mImageHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Whatever the thumbnail outcome, the chain continues with initUpload, which
                    // checks that the OSS config is loaded.
                    initUpload(mVideoHandler, weike);
                }
            };

            // Marked as uploading before the first network call, so the flag is already set while
            // the thumbnail is sent.
            weike.setUploading(true);
            uploadImageFile(mImageHandler, weike);
        }
    }

    /**
     * 添加上传任务
     *
     * @param weike
     */
    public void addHideUploadTaskForZip(final Weike weike) {
        // comefrom -1 means no screen-specific refresh broadcast is sent after the save.
        addHideUploadTaskForZip(weike, -1);
    }

    /**
     * 添加上传任务
     *
     * @param weike
     * @param comefrom
     */
    public void addHideUploadTaskForZip(final Weike weike, final int comefrom) {

        // Same guard as addHideUploadTask. Here the entry is put right away, so a second call for
        // the same Weike is turned away during every step.
        if (!multiTaskHandlerMap.containsKey(weike)) {
            final Handler mPostHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // The save for the zip path; it runs after the zip post has returned a file
                    // id.
                    weike.setWeikeisupload(1);
                    weike.setWeikeuploadpercent(100);
                    RequestParams params = new RequestParams();
                    params.put("wkName", weike.getWeikename());
                    params.put("objectId", weike.getWeikeobjectid());
                    params.put("gradeId", weike.getWeikesectionid());
                    params.put("courseId", weike.getWeikesubjectid());
                    params.put("textbookId",
                            weike.getWeikematerialsid());
                    params.put("chapterId", weike.getWeikechapterid());
                    params.put("knowgePontId",
                            weike.getWeikeknowledgepointid());
                    // For comefrom 13 the topicId parameter is left out of the save, though it is
                    // still put into the broadcasts.
                    if (comefrom != 13) {
                        params.put("topicId", weike.getTopicId());
                    }
                    params.put("fileId", weike.getWeikeImageId());
                    // videoType is sent here, while addHideUploadTask does not send it.
                    params.put("videoType", weike.getVideoType());

                    AsyncHttpUtil.post("/weike/upload", params,
                            WeikeSaveEntity.class,
                            new HttpResponseHandler<WeikeSaveEntity>() {
                                @Override
                                public void onFailure(int httpCode,
                                                      String resultMsg) {
                                    weike.setUploading(false);

                                    Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
                                    recordIntent.putExtra("type", "updateloadFail");
                                    recordIntent.putExtra("weike", weike);
                                    recordIntent.putExtra("topicId", weike.getTopicId());
                                    BaseApplication.getInstance().getContext().sendBroadcast(recordIntent);
                                }

                                @Override
                                public void onSuccess(int htttpCode,
                                                      WeikeSaveEntity obj) {

                                    if (obj.getRet() == 0) {
                                        if (weikeUpdateFaileList != null) {
                                            weikeUpdateFaileList.remove(weike);
                                        }

                                        // The URL is built from a fixed detail path plus the new
                                        // id, not from the redirect path the server returns.
                                        // Example: id 42 gives ".../m/weike/detail?weikeId=42".
                                        weike.setWeikevideourl("http://" + mContext.getString(R.string.str_server_ip)+":"+mContext.getString(R.string.str_server_port) + "/m/weike/detail?weikeId=" + obj.getContent().getWkId());
                                        weike.setWkid((int) obj.getContent().getWkId());
                                        Intent sbproadcast = new Intent("com.lanveno.weike.WKID_BROADCAST");
                                        sbproadcast.putExtra("bc_weike_id", obj.getContent().getWkId());
                                        sbproadcast.putExtra("bc_topic_id", weike.getTopicId());
                                        sbproadcast.putExtra("weike_createtime", weike.getWeikecreatetime());
                                        mContext.sendBroadcast(sbproadcast);
                                        // 13 sends the homework refresh, any other value except -1
                                        // sends the WB refresh, and -1 sends neither. The general
                                        // refresh below is sent in every case.
                                        if (comefrom == 13) {
                                            Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_CORRECTHOMEWORK");
                                            intent.putExtra("come_from", comefrom);
                                            intent.putExtra("weike", weike);
                                            mContext.sendBroadcast(intent);
                                        } else if (comefrom != -1) {
                                            Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_WEIKE_WB");
                                            intent.putExtra("come_from", comefrom);
                                            intent.putExtra("weike", weike);
                                            mContext.sendBroadcast(intent);
                                        }
                                        Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_REFRESH_WEIKE");
                                        mContext.sendBroadcast(recordIntent.putExtra("weike", weike));

                                    } else {
                                        weike.setUploading(false);
                                        Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
                                        recordIntent.putExtra("type", "updateloadFail");
                                        recordIntent.putExtra("weike", weike);
                                        recordIntent.putExtra("topicId", weike.getTopicId());
                                        BaseApplication.getInstance().getContext().sendBroadcast(recordIntent);
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onStart() {

                                }
                            });
                }
            };

            // Posts the zip itself as multipart data to POST_WEIKE_ZIP_UPLOAD instead of using an
            // OSS transfer.
            final Handler mZipHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    RequestParams params = new RequestParams();

                    File picFile = new File(weike.getWeikevideopath());
                    // A missing or empty zip ends the chain here with no callback and no
                    // broadcast. The map entry and the uploading flag set earlier stay as they
                    // are.
                    if (new File(weike.getWeikevideopath()).exists() && picFile.length() != 0) {
                        if (picFile.exists()) {
                            try {
                                FileInputStream file = new FileInputStream(picFile);
                                params.put("file", file);

                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // The extension is passed as a separate field, because the part is named
                        // "file" and not after the file.
                        params.put("fileExtend", ".zip");
                        AsyncHttpUtil.post(Constants.POST_WEIKE_ZIP_UPLOAD, params, WeikeZipSaveEntity.class, new HttpResponseHandler<WeikeZipSaveEntity>() {

                            @Override
                            public void onFailure(int httpCode, String resultMsg) {
                                weike.setUploading(false);
                                multiTaskHandlerMap.remove(weike);

                                Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
                                recordIntent.putExtra("type", "updateloadFail");
                                recordIntent.putExtra("weike", weike);
                                recordIntent.putExtra("topicId", weike.getTopicId());
                                BaseApplication.getInstance().getContext().sendBroadcast(recordIntent);
                            }

                            @Override
                            public void onSuccess(int htttpCode, WeikeZipSaveEntity obj) {
                                if (obj.getRet() == 0) {
                                    // The zip's file id replaces the object id that initUpload
                                    // stored just before, so the save refers to the zip.
                                    weike.setWeikeobjectid(obj.getContent().get(0).getFileId());
                                    // The entry is removed before the save is sent, so a new call
                                    // for this Weike can start while the save is still pending.
                                    multiTaskHandlerMap.remove(weike);
                                    mPostHandler.sendEmptyMessage(0);

                                } else {
                                    weike.setUploading(false);
                                    multiTaskHandlerMap.remove(weike);

                                    Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
                                    recordIntent.putExtra("type", "updateloadFail");
                                    recordIntent.putExtra("weike", weike);
                                    recordIntent.putExtra("topicId", weike.getTopicId());
                                    BaseApplication.getInstance().getContext().sendBroadcast(recordIntent);
                                }
                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onStart() {

                            }
                        });

                    }
                }
            };

            // This entry is a Handler, not a TaskHandler, so stopUploadTask never removes it.
            // It is removed when the zip post ends or initUpload fails.
            multiTaskHandlerMap.put(weike, mZipHandler);

            // 文件上传
            final Handler mImageHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // initUpload here is used for its ready check and its object key. Its object
                    // id is later overwritten by the zip post.
                    initUpload(mZipHandler, weike);
                }
            };

            // Set before the thumbnail step, like the OSS path.
            weike.setUploading(true);
            uploadImageFile(mImageHandler, weike);

        }
    }


    /**
     * 添加上传任务
     *
     * @param weike
     */
    public void addHideUploadTaskForZipPreview(final Weike weike, final MicroRecordActivity.UpLoadListener upLoadListener) {
        // Unlike the other zip path, there is no map guard, no thumbnail and no initUpload; it is
        // only a zip post whose result goes to the listener.
        RequestParams params = new RequestParams();

        File picFile = new File(weike.getWeikevideopath());
        // `&&` binds tighter than `||`, so the file fails the check if its path is set but it does
        // not exist, or if it has length 0. Example: an existing 0-byte file is reported as "not
        // read".
        if (weike.getWeikevideopath() != null && !new File(weike.getWeikevideopath()).exists()
                || picFile.length() == 0) {
            if (upLoadListener != null) {
                upLoadListener.fail("上传失败，没有读取到上传文件");
            }
        } else {
            if (picFile.exists()) {
                try {
                    FileInputStream file = new FileInputStream(picFile);
                    params.put("file", file);

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
            params.put("fileExtend", ".zip");
            AsyncHttpUtil.post(Constants.POST_WEIKE_ZIP_UPLOAD, params, WeikeZipSaveEntity.class, new HttpResponseHandler<WeikeZipSaveEntity>() {

                @Override
                public void onFailure(int httpCode, String resultMsg) {
                    Log.e(TAG, "上传失败！");
                    if (upLoadListener != null) {
                        upLoadListener.fail("上传失败！");
                    }

                }

                @Override
                public void onSuccess(int htttpCode, WeikeZipSaveEntity obj) {
                    if (obj.getRet() == 0) {
                        weike.setWeikeobjectid(obj.getContent().get(0).getFileId());
                        // The preview URL uses the m-server ip string with no port, then
                        // POST_WEIKE_PREVIEW and the file id.
                        weike.setWeikevideourl("http://" + mContext.getString(R.string.str_m_server_ip)  + Constants.POST_WEIKE_PREVIEW + obj.getContent().get(0).getFileId());
                        // A preview-specific refresh is sent, not the general refresh that the
                        // save paths use.
                        Intent recordIntent = new Intent("com.melsarel.green.one.ACTION_REFRESH_WEIKE_PREVIEW");
                        mContext.sendBroadcast(recordIntent.putExtra("weike", weike));

                        if (upLoadListener != null) {
                            upLoadListener.success();
                        }

                    } else {
                        Log.e(TAG, "上传失败！");
                        if (upLoadListener != null) {
                            upLoadListener.fail("上传失败！");
                        }
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onStart() {

                }
            });
        }
    }


    /**
     * 添加上传任务
     *
     * @param weike
     */
    public void addTestUploadTask(final Activity activity, final Weike weike, final int fromFlag) {

        // The dialog is shown before the guard and cannot be cancelled by Back or an outside
        // touch. It closes only through the dismiss calls in this chain.
        final Dialog mDialog = DialogUtil.getProgressDialog(activity, activity.getString(R.string.str_mediaplayer_upload_tip));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();

        if (!multiTaskHandlerMap.containsKey(weike)) {
            final Handler mPostHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    weike.setWeikeisupload(1);
                    weike.setWeikeuploadpercent(100);
                    RequestParams params = new RequestParams();
                    // With fromFlag 1, only a non-null, non-zero image id is sent as fileId. With
                    // any other value, the grade, course, textbook, chapter and point ids are sent
                    // and fileId is not.
                    if (fromFlag == 1) {
                        if (weike.getWeikeImageId() != null && weike.getWeikeImageId() != 0) {
                            params.put("fileId", weike.getWeikeImageId());
                        }
                    } else {

                        params.put("gradeId", weike.getWeikesectionid());
                        params.put("courseId", weike.getWeikesubjectid());
                        params.put("textbookId", weike.getWeikematerialsid());
                        params.put("chapterId", weike.getWeikechapterid());
                        params.put("knowgePontId", weike.getWeikeknowledgepointid());
                    }

                    params.put("objectId", weike.getWeikeobjectid());
                    params.put("topicId", weike.getTopicId());
                    params.put("wkName", weike.getWeikename());

                    AsyncHttpUtil.post("/weike/upload", params, WeikeSaveEntity.class, new HttpResponseHandler<WeikeSaveEntity>() {
                        @Override
                        public void onFailure(int httpCode, String resultMsg) {
                            // Any failure of the save ends the recording screen after a toast,
                            // unless it is already finishing.
                            ToastUtil.showToastShort("上传失败，请重新录制!");
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void onSuccess(int htttpCode, WeikeSaveEntity obj) {

                            if (obj.getRet() == 0) {
                                // Strings and broadcasts go through the passed activity, not
                                // mContext.
                                weike.setWeikevideourl("http://" + activity.getString(R.string.str_server_ip)+":"+activity.getString(R.string.str_server_port) + obj.getContent().getWkRedirectUrl());
                                weike.setWkid((int) obj.getContent().getWkId());
                                activity.sendBroadcast(new Intent("com.melsarel.green.one.ACTION_REFRESH_WEBVIEW"));
                                activity.sendBroadcast(new Intent("com.melsarel.green.one.ACTION_REFRESH_WEIKE"));
                                // Success always finishes the activity, after the two refresh
                                // broadcasts.
                                activity.finish();

                            } else {
                                ToastUtil.showToastShort("上传失败，请重新录制!");
                                if (activity != null && !activity.isFinishing()) {
                                    activity.finish();
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The dialog is dismissed here after the save request, or on an
                            // initUpload failure, or on an OSS failure.
                            DialogUtil.dismissProgressDialog(activity, mDialog);

                        }

                        @Override
                        public void onStart() {

                        }
                    });
                }
            };

            // Like the OSS step in addHideUploadTask, but with no progress Handler and no failure
            // broadcast.
            final Handler mVideoHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    TaskHandler mTaskHandler = mAlibabaOOSHelper.breakpointUpload(
                            weike.getWeikevideopath(),
                            weike.getWeikeobjectkey(),
                            new BreakpointUploadCallback() {

                                @Override
                                public void onSuccess(String objectKey) {
                                    Log.w(TAG, "addHideUploadTask");

                                    mPostHandler.sendEmptyMessage(0);

                                    stopUploadTask(weike);

                                }

                                @Override
                                public void onProgress(String objectKey,
                                                       int byteCount, int totalSize) {

                                    // Same forward-only percentage as in addHideUploadTask.
                                    // Example: 300 of 1200 bytes gives 25.
                                    int percent = (int) (((float) byteCount) / ((float) totalSize) * 100);

                                    if (weike.getWeikeuploadpercent() <= percent) {
                                        weike.setWeikeuploadpercent(percent);
                                        weike.setWeikeisupload(1);
                                    }

                                }

                                @Override
                                public void onFailure(
                                        String objectKey,
                                        OSSException ossException) {

                                    // Both branches stop the task, show a toast, finish the
                                    // activity and dismiss the dialog. They differ only in the
                                    // flag left on the Weike: 0 with no progress, 1 otherwise.
                                    if (weike.getWeikeuploadpercent() == 0) {

                                        weike.setWeikeisupload(0);
                                        weike.setWeikeuploadpercent(0);
                                        stopUploadTask(weike);
                                        ToastUtil.showToastShort("上传失败，请重新录制!");
                                        if (activity != null && !activity.isFinishing()) {
                                            activity.finish();
                                        }
                                        DialogUtil.dismissProgressDialog(activity, mDialog);

                                    } else {

                                        weike.setWeikeisupload(1);
                                        stopUploadTask(weike);

                                        ToastUtil.showToastShort("上传失败，请重新录制!");
                                        if (activity != null && !activity.isFinishing()) {
                                            activity.finish();
                                        }
                                        DialogUtil.dismissProgressDialog(activity, mDialog);
                                    }
                                }
                            });

                    // Stored after the call returns; stopUploadTask's move to the main thread
                    // makes sure a stop issued from a callback finds it.
                    multiTaskHandlerMap.put(weike, mTaskHandler);
                }
            };

            // 文件上传
            final Handler mImageHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Calls the three-argument form directly, so it skips the IsInitUploadConfig
                    // check and passes the dialog, so a failed init can close it.
                    initUpload(mVideoHandler, weike, mDialog);
                }
            };

            // Called before the thumbnail step starts this chain.
            AsyncHttpUtil.getToken();
            uploadImageFile(mImageHandler, weike);
        }
    }

    /**
     * With the OSS config loaded, it goes straight to the init request. Otherwise it asks
     * AlibabaOOSHelper to load the config and continues only when mInitUploadHandler gets its
     * message. No dialog is passed.
     */
    private void initUpload(final Handler mHandler, final Weike weike) {

        if (mAlibabaOOSHelper.IsInitUploadConfig) {
            initUpload(mHandler, weike, null);
        } else {

            final Handler mInitUploadHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    initUpload(mHandler, weike, null);
                }
            };

            mAlibabaOOSHelper.initUploadConfig(mInitUploadHandler);
        }
    }

    /**
     * Requests an object key and id for "<name>.mp4", e.g. "Lesson" becomes "Lesson.mp4". On ret 0
     * it stores both on the Weike and signals mHandler. Any other outcome ends the chain with a
     * toast.
     */
    private void initUpload(final Handler mHandler, final Weike weike, final Dialog mDialog) {

        RequestParams params = new RequestParams();
        params.put("fileName", weike.getWeikename() + ".mp4");
        AsyncHttpUtil.post("/weike/initUpload", params, InitUploadEntity.class, new HttpResponseHandler<InitUploadEntity>() {
            @Override
            public void onFailure(int httpCode, String resultMsg) {
                weike.setUploading(false);
                // The zip upload's entry is its handler; it is dropped so the weike can be sent again.
                if (multiTaskHandlerMap.get(weike) == mHandler) {
                    multiTaskHandlerMap.remove(weike);
                }
                ToastUtil.showToastShort("上传失败，请重新录制!");
                // Dismissed only if still showing; callers without a dialog pass null.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int httpCode, InitUploadEntity obj) {
                // The object key set here is the key that breakpointUpload later uses for the
                // file.
                if (obj.getRet() == 0) {
                    weike.setWeikeobjectkey(obj.getContent().getObjectKey());
                    weike.setWeikeobjectid(obj.getContent().getObjectId());
                    mHandler.sendEmptyMessage(0);
                } else {
                    weike.setUploading(false);
                    if (multiTaskHandlerMap.get(weike) == mHandler) {
                        multiTaskHandlerMap.remove(weike);
                    }
                    ToastUtil.showToastShort("上传失败，请重新录制!");
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 添加上传任务
     *
     * @param position
     * @param weike
     */
    public void addUploadTask(final int position, final Weike weike) {

        // Grid-screen form: there is no thumbnail step and no save. The callbacks go to
        // mBreakPointUploadQueueListener with the grid position, so that listener must be set
        // before the upload reports anything.
        if (!multiTaskHandlerMap.containsKey(weike)) {
            final Handler mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    TaskHandler mTaskHandler = mAlibabaOOSHelper.breakpointUpload(
                            weike.getWeikevideopath(),
                            weike.getWeikeobjectkey(),
                            new BreakpointUploadCallback() {

                                @Override
                                public void onSuccess(String objectKey) {
                                    // The listener is told first; the entry is then removed and
                                    // the handle cancelled through stopUploadTask.
                                    mBreakPointUploadQueueListener.onSuccess(position, objectKey);

                                    stopUploadTask(weike);
                                }

                                @Override
                                public void onProgress(String objectKey,
                                                       int byteCount, int totalSize) {
                                    mBreakPointUploadQueueListener.onProgress(position, objectKey, byteCount, totalSize);
                                }

                                @Override
                                public void onFailure(String objectKey, OSSException ossException) {

                                    // Failure is only passed on; the entry stays in the map until
                                    // stopUploadTask is called for this Weike.
                                    mBreakPointUploadQueueListener.onFailure(position,
                                            objectKey, ossException);
                                }
                            });

                    multiTaskHandlerMap.put(weike, mTaskHandler);
                }
            };

            // Runs initUpload on every call, even for a Weike that already has an object key.
            initUpload(mHandler, weike);
        }
    }

    /**
     * 停止多任务
     *
     * @param key
     */
    public synchronized void stopUploadTask(final Weike key) {
        // Upload callbacks come on the SDK's thread: the stop runs on the main thread, after the
        // handle has been put in the map.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posted to the main Looper, so the map is read and changed only on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    stopUploadTask(key);
                }
            });
            return;
        }
        if (multiTaskHandlerMap != null
                && multiTaskHandlerMap.containsKey(key)) {

            Object mClientTask = multiTaskHandlerMap.get(key);
            // Only TaskHandler entries are cancelled here. A Handler entry put by the zip path is
            // left in the map.
            if (mClientTask instanceof TaskHandler) {
                TaskHandler taskHandler = (TaskHandler) mClientTask;
                if (taskHandler != null) {
                    // Removed before cancel, so a second stop for the same key finds nothing and
                    // does nothing.
                    multiTaskHandlerMap.remove(key);
                    taskHandler.cancel();
                }
            }

        }
    }

    /**
     * Callbacks for addUploadTask. Each carries the grid position that was passed in, so the
     * caller can update the matching row.
     */
    public interface BreakPointUploadQueueListener {

        void onSuccess(int position, String objectKey);

        void onProgress(int position, String objectKey, int byteCount, int totalSize);

        void onFailure(int position, String objectKey, OSSException ossException);

    }

    /**
     * Only one listener is kept; setting a new one replaces the old one for every running grid
     * upload.
     */
    private BreakPointUploadQueueListener mBreakPointUploadQueueListener;

    public void setBreakPointUploadQueueListener(
            BreakPointUploadQueueListener breakPointUploadListener) {
        this.mBreakPointUploadQueueListener = breakPointUploadListener;
    }

    /**
     * 单任务上传回调
     */
    public interface BreakPointUploadListener {

        void onSuccess(String objectKey);

        void onProgress(String objectKey, int byteCount, int totalSize);

        void onFailure(String objectKey, OSSException ossException);

    }

    /**
     * A Weike that already has an object key resumes under it at once. One without a key gets a
     * key from initUpload first. If that request fails or returns a non-zero ret, the listener
     * receives no call.
     */
    public void uploadSingleFile(final Weike weike, final BreakPointUploadListener breakPointUploadListener) {

        final Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Callbacks are passed through unchanged; no percentage is stored and no map entry
                // is removed here.
                TaskHandler mTaskHandler = mAlibabaOOSHelper.breakpointUpload(weike.getWeikevideopath(), weike.getWeikeobjectkey(), new BreakpointUploadCallback() {

                    @Override
                    public void onSuccess(String objectKey) {
                        breakPointUploadListener.onSuccess(objectKey);
                    }

                    @Override
                    public void onProgress(String objectKey,
                                           int byteCount, int totalSize) {
                        breakPointUploadListener.onProgress(objectKey, byteCount, totalSize);
                    }

                    @Override
                    public void onFailure(String objectKey,
                                          OSSException ossException) {
                        breakPointUploadListener.onFailure(objectKey, ossException);

                    }
                });
                // The handle of the latest upload for a weike is kept in singleTaskMap.
                singleTaskMap.put(weike, mTaskHandler);
            }
        };

        // An empty key means the Weike has never started an upload; in that case a new key is
        // requested.
        if (StringUtil.isEmpty(weike.getWeikeobjectkey())) {
            RequestParams params = new RequestParams();
            params.put("fileName", weike.getWeikename() + ".mp4");
            AsyncHttpUtil.post("/weike/initUpload", params, InitUploadEntity.class, new HttpResponseHandler<InitUploadEntity>() {

                @Override
                public void onFailure(int httpCode, String resultMsg) {
                }

                @Override
                public void onSuccess(int httpCode, InitUploadEntity obj) {
                    if (obj.getRet() == 0) {
                        weike.setWeikeobjectkey(obj.getContent().getObjectKey());
                        weike.setWeikeobjectid(obj.getContent().getObjectId());
                        mHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onStart() {

                }
            });
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }
    public void showDownloadDialog() {

    }
    /**
     * 停止单任务
     *
     * @param weike
     */
    public void stopSingleTask(Weike weike) {

        // The entry is removed before cancel, so a later stop for the same Weike finds nothing.
        if (singleTaskMap.containsKey(weike)) {
            TaskHandler taskHandler = singleTaskMap.get(weike);
            singleTaskMap.remove(weike);
            taskHandler.cancel();

        }
    }
    /**
     * Used only by the Handlers from setUnLoadWeike. Both the adapter and the grid view must be
     * set before those items run.
     */
    private WeikeHomeGridAdapter mWeikeHomeGridAdapter;
    private GridView mGridView;
    public void setWeikeHomeGridAdapter(
            WeikeHomeGridAdapter weikeHomeGridAdapter) {
        this.mWeikeHomeGridAdapter = weikeHomeGridAdapter;
    }

    public void setGridView(GridView gridView) {
        this.mGridView = gridView;
    }

    /**
     * Entries are keyed by the Weike id; an entry whose handle is null is left in place.
     */
    public void stopDownloadTask(int weikeId){
        if (singleTaskDownloadMap.containsKey(weikeId)) {
            TaskHandler mTaskHandler = singleTaskDownloadMap.get(weikeId);
            if (mTaskHandler != null) {
                singleTaskDownloadMap.remove(weikeId);
                mTaskHandler.cancel();
            }
        }
    }

    /**
     * Asks the server for a Weike's object key, name and redirect URL. On ret 0 it sends them to
     * mHandler in a Bundle under "objectKey", "wkName" and "wkRedirectUrl". An HTTP failure shows
     * the server's message as a toast.
     */
    private void initDownload(final Handler mHandler, int weikeId) {
        RequestParams params = new RequestParams();
        params.put("wkId", weikeId);
        AsyncHttpUtil.post("/weike/getObjectKey", params, InitDownloadEntity.class, new HttpResponseHandler<InitDownloadEntity>() {
            @Override
            public void onFailure(int httpCode, String resultMsg) {
                ToastUtil.showToastShort(resultMsg);
            }

            @Override
            public void onSuccess(int httpCode, InitDownloadEntity obj) {
                if (obj.getRet() == 0) {
                    // obtainMessage sets mHandler as the target, so sendToTarget delivers the
                    // message on that Handler's thread.
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("objectKey", obj.getContent().getObjectKey());
                    bundle.putString("wkName", obj.getContent().getWkName());
                    bundle.putString("wkRedirectUrl", obj.getContent().getWkRedirectUrl());
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }
        });
    }


}
