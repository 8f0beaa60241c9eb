/*
 * Shows one downloadable emoji package as the only page of a ViewPager, with its icon, its name
 * and a download button that is swapped for a progress bar while the download runs. A click starts
 * a download of the package zip into the local emoji directory. The download callbacks only post
 * messages to a main-looper handler, each carrying the page's ViewHolder. That handler updates the
 * progress, restores the button on failure, or on success greys the button and asks EmojiManager
 * to unzip the file just written. The package model is shared by every step, and its downloaded
 * flag is set and persisted before the success message is posted.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsarel.green.one.R;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.manager.EmojiManager;
import com.melsarel.green.one.entity.OnLineEmojiPathsModel;
import com.melsarel.green.one.entity.db.OnlineEmojiDetailModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.AsyncHttpClient;
import com.melsarel.green.one.lib.thinkandroid.util.http.FileHttpResponseHandler;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络表情列表适配器
 */
public class OnlineEmojiAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Log tag used by the download callbacks.
     */
    private final static String TAG = "OnlineEmojiAdapter";
    private OnlineEmojiDetailModel mOnlineEmoji;
    /**
     * Holds the page built by initView; instantiateItem and destroyItem look it up by position.
     */
    private List<View> mViews = new ArrayList<View>();
    private Context mContext;
    /**
     * 开始下载
     */
    private static final int ONLINE_EMOJI_DOWN_LOADING = 1;

    /**
     * 下载成功
     */
    private static final int ONLINE_EMOJI_DOWN_LOAD_SUCCESS = 2;

    /**
     * 下载失败
     */
    private static final int ONLINE_EMOJI_DOWN_LOAD_FAIL = 3;
    /**
     * Used only by the failure branch of the handler.
     */
    private CustomToast mCustomToast;

    /**
     * The page is built at once, so the context must already be able to inflate layouts and
     * resolve resources.
     */
    public OnlineEmojiAdapter(OnlineEmojiDetailModel onlineEmoji, Context context) {
        this.mOnlineEmoji = onlineEmoji;
        this.mContext = context;
        mCustomToast = new CustomToast();
        this.initView();
    }

    /**
     * Clearing first keeps repeated calls from piling up pages; the page is built only when a
     * package model exists.
     */
    private void initView() {
        mViews.clear();
        if (mOnlineEmoji != null) {
            View onlineEmojiView = View.inflate(mContext, R.layout.online_emoji_down_item, null);
            ViewHolder holder = new ViewHolder(onlineEmojiView);
            holder.tvOnlineEmojiName.setText(mOnlineEmoji.getPackageName());
            ImageLoader.getInstance().displayImage(mOnlineEmoji.getPackageIconUrl(),
                    holder.ivOnlineEmojiIcon);
            // Only a package that is not yet downloaded gets a live button; the holder is stored
            // as the button's tag so onClick can get the row views back from the clicked view.
            if (!mOnlineEmoji.isDownLoaded()) {
                holder.btnStartDown.setTag(holder);
                holder.btnStartDown.setOnClickListener(this);
            } else {
                // An already downloaded package shows the greyed, unclickable state from the
                // start.
                this.setButtonState(holder);
            }
            mViews.add(onlineEmojiView);
        }
    }

    @Override
    public int getCount() {
        // The pager always has exactly one page.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, as instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mViews.get(position)); // 给ViewPager添加条目
        return mViews.get(position);// 直接返回ViewPager的条目
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mViews.get(position)); // 从ViewPager移除条目
    }

    /**
     * Bound to the main looper so that messages posted from the download callbacks change views on
     * the UI thread. obj always carries the ViewHolder, and arg1 and arg2 are filled only for
     * progress messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            ViewHolder holder;
            int totalSize = msg.arg1;
            int currentSize = msg.arg2;
            holder = (ViewHolder) msg.obj;
            switch (msg.what) {
                case ONLINE_EMOJI_DOWN_LOADING:
                    // The maximum follows the total size carried by the progress message; the
                    // progress then moves within it.
                    if (holder.progressBar.getMax() != totalSize) {
                        holder.progressBar.setMax(totalSize);
                    }
                    holder.progressBar.setProgress(currentSize);
                    // Refreshes the pager after each progress step.
                    notifyDataSetChanged();
                    break;
                // The button comes back only in its finished state, so the package cannot be
                // downloaded again from this page.
                case ONLINE_EMOJI_DOWN_LOAD_SUCCESS:
                    holder = (ViewHolder) msg.obj;
                    holder.progressBar.setVisibility(View.GONE);
                    holder.btnStartDown.setVisibility(View.VISIBLE);
                    setButtonState(holder);
                    OnLineEmojiPathsModel onLineEmojiPaths = new OnLineEmojiPathsModel();
                    onLineEmojiPaths.setDecompressDir(EmojiManager.getInstance()
                            .getOnlineEmojiLocalPath());
                    onLineEmojiPaths.setPackageIconUrl(mOnlineEmoji.getPackageIconUrl());
                    onLineEmojiPaths.setPackageName(mOnlineEmoji.getPackageName());
                    // Uses the same path the download wrote to, so the unzip reads the file that
                    // was just fetched.
                    onLineEmojiPaths.setUnZipFile(getFullEmojiPackagePath(holder));
                    EmojiManager.getInstance().unZip4EmojiPackage(onLineEmojiPaths);
                    break;
                // Resets the bar to 0 and shows the button again; setButtonState is not called, so
                // the button stays clickable and the user can retry.
                case ONLINE_EMOJI_DOWN_LOAD_FAIL:

                    mCustomToast.showShort(R.string.str_download_fail_tip);
                    holder.progressBar.setProgress(0);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.btnStartDown.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Caches the four child views of the page; one instance goes to the button tag and to every
     * message for that page.
     */
    private class ViewHolder {
        private ImageView ivOnlineEmojiIcon;
        private TextView tvOnlineEmojiName;
        private ProgressBar progressBar;
        private Button btnStartDown;

        public ViewHolder(View onlineEmojiView) {
            this.ivOnlineEmojiIcon = (ImageView) onlineEmojiView
                    .findViewById(R.id.iv_online_emoji_icon);
            this.tvOnlineEmojiName = (TextView) onlineEmojiView
                    .findViewById(R.id.tv_online_emoji_name);
            this.btnStartDown = (Button) onlineEmojiView.findViewById(R.id.btn_start_download);
            this.progressBar = (ProgressBar) onlineEmojiView.findViewById(R.id.progress_bar);
        }
    }

    @Override
    public void onClick(View view) {
        // Recovers the holder that initView stored as the tag.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (mOnlineEmoji != null) {
            startDownloadOnlineEmoji(holder);
        }
    }

    /**
     * Hides the button and shows a zeroed bar before the request starts, so the button cannot be
     * clicked again during the download. Each download uses a new client, and the handler writes
     * the body to the local zip path.
     */
    private void startDownloadOnlineEmoji(final ViewHolder holder) {
        holder.btnStartDown.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(0);
        AsyncHttpClient syncHttpClient = new AsyncHttpClient();
        FileHttpResponseHandler fHandler = new FileHttpResponseHandler(
                getFullEmojiPackagePath(holder)) {
            @Override
            protected void sendProgressMessage(long totalSize, long currentSize, long currentSpeed) {
                Message msg = mHandler.obtainMessage();
                msg.arg1 = (int) totalSize;
                msg.arg2 = (int) currentSize;
                msg.obj = holder;
                msg.what = ONLINE_EMOJI_DOWN_LOADING;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Throwable error) {
                LLog.i(TAG, "表情包下载失败--" + error.toString());
                Message msg = mHandler.obtainMessage();
                msg.obj = holder;
                msg.what = ONLINE_EMOJI_DOWN_LOAD_FAIL;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(byte[] binaryData) {
                LLog.i(TAG, "表情包下载成功");
                // The flag is set and saved through IMDaoControl before the UI message goes out,
                // so the stored state does not wait for the handler.
                mOnlineEmoji.setDownLoaded(true);
                IMDaoControl.getInstance().updateOnlineEmojidDownloadState(mOnlineEmoji);
                Message msg = mHandler.obtainMessage();
                msg.obj = holder;
                msg.what = ONLINE_EMOJI_DOWN_LOAD_SUCCESS;
                mHandler.sendMessage(msg);
            }
        };
        syncHttpClient.download(mOnlineEmoji.getPackageZipUrl(), fHandler);
    }

    /**
     * Local emoji path plus package name plus ".zip", with no separator added; for a path "/e/"
     * and name "cats" the result is "/e/cats.zip".
     */
    private String getFullEmojiPackagePath(ViewHolder holder) {
        StringBuilder sb = new StringBuilder(EmojiManager.getInstance().getOnlineEmojiLocalPath());
        sb.append(mOnlineEmoji.getPackageName()).append(".zip");
        return sb.toString();
    }

    /**
     * 设置按钮状态
     *
     * @param holder
     */
    private void setButtonState(ViewHolder holder) {
        // Shows a fixed label, grey text and no background, and turns clicks off, so this state
        // ends the download flow.
        holder.btnStartDown.setText("已下载");
        holder.btnStartDown.setTextColor(mContext.getResources().getColor(R.color.grey));
        holder.btnStartDown.setBackgroundDrawable(null);
        holder.btnStartDown.setClickable(false);
    }

}
