/*
 * Shows recorded lessons in a grid and uploads them through a shared break-point upload queue.
 * Each cell shows a name and a cover loaded from a local file, with play, option, upload and pause
 * controls that follow the item's stored upload flag and percent. upload() saves the item as
 * uploading and queues it. The queue reports progress, success and failure to
 * mBreakPointUploadQueueListener, which saves the item and posts a message to mHandler. The
 * handler updates the visible cell or, on success, registers the lesson with the server;
 * uploadingWeikes decides which icon a rebound unfinished cell shows.
 */
package com.obvifen.micro.record.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.loopj.android.http.RequestParams;
import com.obvifen.micro.record.R;
import com.obvifen.micro.record.control.BreakPointQueueControl;
import com.obvifen.micro.record.control.LDialog;
import com.obvifen.micro.record.control.RoundProgressBar;
import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.model.WeikeSaveEntity;
import com.obvifen.micro.record.util.DBHelper;
import com.obvifen.micro.record.util.WeikeCommonUtils;
import com.obvifen.micro.record.util.http.AlibabaOOSHelper;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.obvifen.micro.record.util.http.HttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 微课adapter
 *
 */
public class WeikeHomeGridAdapter extends BaseAdapter {

    /**
     * Message codes for mHandler. UPLOAD_SUCCESS leads to the server registration request,
     * UPDATEVIEW to updataView, and NOTIFYDATASETCHANGED to updataFailureView rather than to
     * notifyDataSetChanged.
     */
    private final int UPLOAD_SUCCESS = 0;
    private final int UPDATEVIEW = 7;
    private final int NOTIFYDATASETCHANGED = 8;
    private Context mContext;
    private List<Weike> weikeList;
    /**
     * Used to map a list index to its on-screen cell: the child index is the index minus the first
     * visible position.
     */
    private GridView mGridView;
    private DBHelper mDbHelper;
    /**
     * Items that still need uploading, each wrapped as a one-entry map from list index to item.
     * refreshUnLoadWeike clears and refills this same list, so the reference handed to the queue
     * control stays current.
     */
    private List<Map<Integer, Weike>> unLoadWeiKeList = new ArrayList<>();
    /**
     * Items whose upload was started here or has reported progress, and that have not been paused
     * or failed since. getView uses membership to choose the pause icon over the upload icon.
     */
    private Set<Weike> uploadingWeikes = new HashSet<>();
    private BreakPointQueueControl breakPointUploadQueueControl;
    private AlibabaOOSHelper mAlibabaOOSHelper;
    private OptionClickListener optionClickListener;
    private MediaPlayerListener mediaPlayerListener;
    private DisplayImageOptions options;
    /**
     * Queue callbacks identify the item by its index in weikeList. Each one saves the changed item
     * first and then posts a message, so that view changes run on mHandler's thread.
     */
    private BreakPointQueueControl.BreakPointUploadQueueListener mBreakPointUploadQueueListener = new BreakPointQueueControl.BreakPointUploadQueueListener() {
        @Override
        public void onSuccess(int pos, String objKey) {
            // Flag 1 with percent 100 is the state getView treats as finished and hides the upload
            // frame for. The whole item travels in the bundle because the handler needs its
            // metadata for the server request.
            final Weike weike = weikeList.get(pos);
            //更新本地数据中微课的断点信息
            weike.setWeikeisupload(1);
            weike.setWeikeuploadpercent(100);
            mDbHelper.getLiteOrm().save(weike);
            Bundle bundle = new Bundle();
            bundle.putSerializable("weike", weike);
            Message msg = mHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = UPLOAD_SUCCESS;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(int pos, String objKey, OSSException ossException) {
            final Weike weike = weikeList.get(pos);
            // At 0 percent there is no break point worth keeping, so the item goes back to not
            // uploaded. Otherwise flag 1 and the stored percent are kept so a later upload can
            // resume from there.
            if (weike.getWeikeuploadpercent() == 0) {
                //上传百分比为0时，直接更新ui和数据库中的断点信息，把微课上传状态设置为没上传
                weike.setWeikeisupload(0);
                weike.setWeikeuploadpercent(0);
                mDbHelper.getLiteOrm().save(weike);
                Bundle bundle = new Bundle();
                bundle.putInt("position", pos);
                Message msg = mHandler.obtainMessage();
                msg.setData(bundle);
                msg.what = NOTIFYDATASETCHANGED;
                mHandler.sendMessage(msg);
            } else {
                //修改数据库中微课为断点状态
                weike.setWeikeisupload(1);
                mDbHelper.getLiteOrm().save(weike);
                // Example: with pos 10 and first visible position 8, the cell is child 2.
                // getChildAt returns null for off-screen items, so only a visible cell has its
                // isUpload flag cleared.
                int visiablePosition = mGridView.getFirstVisiblePosition();
                View view = mGridView.getChildAt(pos - visiablePosition);
                if (view != null) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    viewHolder.isUpload = false;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("position", pos);
                Message msg = mHandler.obtainMessage();
                msg.setData(bundle);
                msg.what = NOTIFYDATASETCHANGED;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onProgress(int pos, String objKey, int currentSize, int totalSize) {
            Log.d("LYH", "[onProgress]\n[position=" + pos + "]\n[objectKey=" + objKey + "]\n[byteCount=" + currentSize + "]\n[totalSize=" + totalSize + "]\n");
            // The float arithmetic avoids integer division, which would give 0 until the end.
            // Example: 512 of 2048 bytes gives 0.25 * 100, which is 25.
            int percent = (int) ((currentSize * 1.0f / (totalSize * 1.0f) * 100));
            Log.d("LYH", "percent:" + percent);
            Weike weike = weikeList.get(pos);
            // Only a percent at or above the stored one is accepted, so a late or repeated
            // callback cannot move progress back. An equal percent is still saved and posted.
            if (!(weike.getWeikeuploadpercent() > percent)) {
                weike.setWeikeuploadpercent(percent);
                weike.setWeikeisupload(1);//设置正在上传
                mDbHelper.getLiteOrm().save(weike);
                Bundle bundle = new Bundle();
                bundle.putInt("position", pos);
                bundle.putInt("percent", percent);
                Message msg = mHandler.obtainMessage();
                msg.setData(bundle);
                msg.what = UPDATEVIEW;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Registers the grid, this adapter and the listener with the singleton queue control. It then
     * builds the pending list at once, so the queue has it before any upload click.
     */
    public WeikeHomeGridAdapter(Context context, List<Weike> weikeList, GridView gridView) {
        super();
        this.mContext = context;
        this.weikeList = weikeList;
        this.mGridView = gridView;
        this.mAlibabaOOSHelper = AlibabaOOSHelper.getInstance();
        this.mDbHelper = DBHelper.getInstance();
        breakPointUploadQueueControl = BreakPointQueueControl.getInstance();
        breakPointUploadQueueControl.setGridView(gridView);
        breakPointUploadQueueControl.setWeikeHomeGridAdapter(this);
        breakPointUploadQueueControl.setBreakPointUploadQueueListener(mBreakPointUploadQueueListener);
        // Covers fall back to fixed drawables when the path is empty or fails to load, and are
        // cached on disc and decoded as RGB_565 to save memory. The image view is reset before
        // loading so a recycled cell does not keep showing the previous item's cover.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.common_ic_empty).showImageOnFail(R.drawable.common_ic_error).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        refreshUnLoadWeike();
    }

    /**
     * Returns null for a null list and does not touch the queue control in that case. Otherwise an
     * item is pending when its flag is 0, or when its flag is nonzero and its percent is below
     * 100. Example: flags and percents (0,0), (1,40), (1,100) at indices 0 to 2 give the maps
     * {0:a} and {1:b}.
     */
    public List<Map<Integer, Weike>> refreshUnLoadWeike() {
        if (weikeList == null) {
            return null;
        } else {
            unLoadWeiKeList.clear();
            for (int i = 0; i < weikeList.size(); i++) {
                Weike weike = weikeList.get(i);
                if (weike.getWeikeisupload() == 0) {
                    Map<Integer, Weike> map = new HashMap<>();
                    map.put(i, weike);
                    unLoadWeiKeList.add(map);
                } else if (weike.getWeikeisupload() != 0) {
                    if (weike.getWeikeuploadpercent() < 100) {
                        Map<Integer, Weike> map = new HashMap<>();
                        map.put(i, weike);
                        unLoadWeiKeList.add(map);
                    }
                }
            }
            // The queue control receives the same list object, so any later refresh updates what
            // it holds.
            breakPointUploadQueueControl.setUnLoadWeike(unLoadWeiKeList);
            return unLoadWeiKeList;
        }
    }

    @Override
    public int getCount() {
        return weikeList.size();
    }

    @Override
    public Object getItem(int position) {
        return weikeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Weike weike = weikeList.get(position);
        ViewHolder holder = null;
        // A null view means a new cell must be inflated and its child views looked up once. A
        // recycled cell brings its ViewHolder back through its tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.weike_home_activity_gridview_item, null);
            holder = new ViewHolder();
            holder.tvWeiKeHomeName = (TextView) view.findViewById(R.id.tv_weike_home_name);
            holder.ivWeiKeHomeCover = (ImageView) view.findViewById(R.id.iv_weike_home_cover);
            holder.ivWeiKeHomeOption = (ImageView) view.findViewById(R.id.iv_weike_home_option);
            holder.ivWeiKeHomeUpload = (ImageView) view.findViewById(R.id.iv_weike_home_upload);
            holder.ivWeiKeHomePlay = (ImageView) view.findViewById(R.id.iv_weike_home_play);
            holder.ivWeiKeHomePauseUpload = (ImageView) view.findViewById(R.id.iv_weike_home_pauseupload);
            holder.rpbWeikeHomeUpload = (RoundProgressBar) view.findViewById(R.id.rpb_weike_home_upload);
            holder.flWeikeUpload = (FrameLayout) view.findViewById(R.id.fl_weike_upload);
            holder.rpbWeikeHomeUpload.setMax(100);//设置上传百分比最大值
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvWeiKeHomeName.setText(weike.getWeikename());

        //imageloader图片框架设置ImageView的Bitmap来源为本地文件路径。
        ImageLoader.getInstance().displayImage("file://" + weike.getWeikethumbnailpath(), holder.ivWeiKeHomeCover, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

            }
        });
        // The final copy lets the click handlers below reach the holder. The handlers are set
        // again on every bind because a recycled cell moves between positions and must capture the
        // current position and item.
        final ViewHolder holder1 = holder;
        holder.ivWeiKeHomeOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optionClickListener and mediaPlayerListener are called without a null check, so
                // both must be set before their icons can be tapped.
                optionClickListener.optionClick(holder1, position);
            }
        });

        //微课播放
        holder.ivWeiKeHomePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mediaPlayerListener.play(position, weikeList.get(position));
            }
        });

        //微课立即上传，继续上传
        holder.ivWeiKeHomeUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network, only the no-network dialog is shown. On a network other than
                // Wi-Fi, the user is asked first. On Wi-Fi, the upload starts directly.
                boolean hasNet = WeikeCommonUtils.checkNetworkState(mContext);
                boolean isWifi = WeikeCommonUtils.checkWifiState(mContext);
                if (!hasNet) {//如果没网络
                    WeikeCommonUtils.initNoNetworkDialog(mContext);
                } else if (hasNet && !isWifi) {//有网络且非无线
                    // In this dialog the confirm callback only dismisses it, while the cancel
                    // callback is the one that starts the upload.
                    LDialog.showAlertView(mContext, 0, mContext.getString(R.string.weike_network_link_remind),
                            mContext.getString(R.string.weike_network_not_wifi), mContext.getString(R.string.weike_upload_goon),
                            new String[]{mContext.getString(R.string.weike_upload_cancle)},
                            new LDialog.OnAlertViewClickListener() {
                                @Override
                                public void confirm(String result, Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancel() {
                                    upload(holder1, position);
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                } else if (hasNet && isWifi) {
                    upload(holder1, position);
                }
            }
        });
        //微课暂停上传
        holder.ivWeiKeHomePauseUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausing shows the progress ring at its last value with the upload icon, so
                // tapping it resumes. The item leaves uploadingWeikes so a rebind keeps the upload
                // icon, and its task is stopped in the queue.
                holder1.isUpload = false;
                holder1.rpbWeikeHomeUpload.setVisibility(View.VISIBLE);
                holder1.ivWeiKeHomeUpload.setVisibility(View.VISIBLE);
                holder1.ivWeiKeHomePauseUpload.setVisibility(View.GONE);
                uploadingWeikes.remove(weike);
                breakPointUploadQueueControl.stopUploadTask(weike);
            }
        });

        //微课上传状态控制
        if (weike.getWeikeisupload() == 0) {
            holder.flWeikeUpload.setVisibility(View.VISIBLE);
            holder.ivWeiKeHomeUpload.setVisibility(View.VISIBLE);
            holder.rpbWeikeHomeUpload.setVisibility(View.GONE);
            holder.ivWeiKeHomePauseUpload.setVisibility(View.GONE);
        } else if (weike.getWeikeisupload() == 1) {
            if (weike.getWeikeuploadpercent() < 100) {
                holder.flWeikeUpload.setVisibility(View.VISIBLE);
                holder.rpbWeikeHomeUpload.setVisibility(View.VISIBLE);
                holder.rpbWeikeHomeUpload.setProgress(weike.getWeikeuploadpercent());
                // isUpload is taken from this item's upload state and chooses the pause icon
                // (true) or the upload icon (false) for an unfinished item.
                holder.isUpload = uploadingWeikes.contains(weike);
                if (!holder.isUpload) {
                    holder.ivWeiKeHomeUpload.setVisibility(View.VISIBLE);
                    holder.ivWeiKeHomePauseUpload.setVisibility(View.GONE);
                } else {
                    holder.ivWeiKeHomeUpload.setVisibility(View.GONE);
                    holder.ivWeiKeHomePauseUpload.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ivWeiKeHomeUpload.setVisibility(View.GONE);
                holder.rpbWeikeHomeUpload.setVisibility(View.GONE);
                holder.ivWeiKeHomePauseUpload.setVisibility(View.GONE);
                holder.flWeikeUpload.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * 开始上传指定位置的微课
     *
     * @param holder
     * @param position
     */
    public void upload(ViewHolder holder, int position) {
        // The item is saved as uploading before it is queued, so the stored flag already reads 1
        // when queue callbacks arrive.
        Weike weike = weikeList.get(position);
        //更新本地数据库中微课为正在上传状态
        weike.setWeikeisupload(1);
        mDbHelper.getLiteOrm().save(weike);
        holder.isUpload = true;
        uploadingWeikes.add(weike);
        // The ring starts from the stored percent, so a resumed upload continues from its break
        // point instead of from zero.
        holder.rpbWeikeHomeUpload.setProgress(weike.getWeikeuploadpercent());
        holder.rpbWeikeHomeUpload.setVisibility(View.VISIBLE);
        holder.ivWeiKeHomeUpload.setVisibility(View.GONE);
        holder.ivWeiKeHomePauseUpload.setVisibility(View.VISIBLE);
        // The queue reports back using this position as the index into weikeList, so the list
        // order must not change while the task runs.
        breakPointUploadQueueControl.addUploadTask(position, weike);
    }

    /**
     * 根据已知的微课上传点，更新view的控件状态
     *
     * @param pos
     * @param percent
     */
    public void updataView(int pos, int percent) {
        // Adding the item here means a cell rebound during the upload shows the pause icon even if
        // the upload was not started from this adapter's upload().
        uploadingWeikes.add(weikeList.get(pos));
        int visiablePosition = mGridView.getFirstVisiblePosition();
        View view = mGridView.getChildAt(pos - visiablePosition);
        if (view != null) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            //如果更新的上传百分比不小于当前，则刷新ui
            if (!(percent < viewHolder.rpbWeikeHomeUpload.getProgress()))
                viewHolder.rpbWeikeHomeUpload.setProgress(percent);
            viewHolder.isUpload = true;
        }
    }

    /**
     * 上传失败时根据position更新view的控件状态并停止上传任务
     *
     * @param pos
     */
    public void updataFailureView(int pos) {
        // Returns the item to a paused look: the ring shows the saved percent and the upload icon
        // comes back. The queue task is stopped even when the cell is off screen.
        Weike weike = weikeList.get(pos);
        uploadingWeikes.remove(weike);
        int visiablePosition = mGridView.getFirstVisiblePosition();
        View view = mGridView.getChildAt(pos - visiablePosition);
        if (view != null) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.flWeikeUpload.setVisibility(View.VISIBLE);
            viewHolder.rpbWeikeHomeUpload.setVisibility(View.VISIBLE);
            viewHolder.rpbWeikeHomeUpload.setProgress(weike.getWeikeuploadpercent());
            viewHolder.ivWeiKeHomeUpload.setVisibility(View.VISIBLE);
            viewHolder.ivWeiKeHomePauseUpload.setVisibility(View.GONE);
        }
        breakPointUploadQueueControl.stopUploadTask(weike);
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the adapter.
     * That thread runs handleMessage, which updates views and calls notifyDataSetChanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS:
                    //微课后台入库，返回视频的播放路径
                    Weike weike = (Weike) msg.getData().get("weike");
                    // These parameters send the lesson's name, stored object id and catalogue ids
                    // to the server so it can register the uploaded video.
                    RequestParams params = new RequestParams();
                    params.put("wkName", weike.getWeikename());
                    params.put("objectId", weike.getWeikeobjectid());
                    params.put("gradeId", weike.getWeikesectionid());
                    params.put("courseId", weike.getWeikesubjectid());
                    params.put("textbookId", weike.getWeikematerialsid());
                    params.put("chapterId", weike.getWeikechapterid());
                    params.put("knowgePontId", weike.getWeikeknowledgepointid());

                    AsyncHttpUtil.post("/weike/upload", params, WeikeSaveEntity.class, new HttpResponseHandler<WeikeSaveEntity>() {

                        @Override
                        public void onSuccess(int statusCode, WeikeSaveEntity obj) {
                            if (obj.getRet() == 0) {
                                // The playback URL is built from the server host and port string
                                // resources plus the returned redirect path, for example http,
                                // then host, a colon, the port, then the path. The returned lesson
                                // id is stored too.
                                weike.setWeikevideourl("http://" + mContext.getString(R.string.str_server_ip) + ":" + mContext.getString(R.string.str_server_port) + obj.getContent().getWkRedirectUrl());
                                weike.setWkid((int) obj.getContent().getWkId());
                                mDbHelper.getLiteOrm().save(weike);
                                notifyDataSetChanged();
                            } else {
                                // A reply with a nonzero ret is treated like a transport failure,
                                // so the item is reset to not uploaded.
                                onFailure(statusCode, obj.getMsg());
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(int errorCode, String exception) {
                            // The server did not save the lesson, so it goes back to not uploaded
                            // and its upload button shows again.
                            weike.setWeikeisupload(0);
                            weike.setWeikeuploadpercent(0);
                            mDbHelper.getLiteOrm().save(weike);
                            notifyDataSetChanged();
                        }
                    });
                    break;
                case NOTIFYDATASETCHANGED:
                    // The position travels in the bundle; the item itself is read again from
                    // weikeList.
                    int f = msg.getData().getInt("position");
                    updataFailureView(f);
                    break;
                case UPDATEVIEW:
                    int position = msg.getData().getInt("position");
                    int percent = msg.getData().getInt("percent");
                    updataView(position, percent);
                    break;
            }
        }
    };

    /**
     * Must be set before the option icon is tapped.
     */
    public void setOptionClickListener(OptionClickListener listener) {
        this.optionClickListener = listener;
    }

    /**
     * Must be set before the play icon is tapped.
     */
    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.mediaPlayerListener = listener;
    }

    /**
     * Receives the tapped cell's holder along with the position, so the caller can act on that
     * cell's views.
     */
    public interface OptionClickListener {
        public void optionClick(ViewHolder holder, int pos);
    }

    /**
     * Receives the position and the item read from weikeList at click time.
     */
    public interface MediaPlayerListener {
        public void play(int pos, Weike weike);
    }

    /**
     * Caches a cell's child views. isUpload is true while the cell's upload is shown as running:
     * upload() and updataView set it, and pausing or a failure after progress clears it.
     */
    public static class ViewHolder {
        private TextView tvWeiKeHomeName;
        public ImageView ivWeiKeHomeCover;
        private ImageView ivWeiKeHomeOption, ivWeiKeHomeUpload, ivWeiKeHomePlay, ivWeiKeHomePauseUpload;
        private RoundProgressBar rpbWeikeHomeUpload;
        private FrameLayout flWeikeUpload;
        public boolean isUpload;

    }
}
