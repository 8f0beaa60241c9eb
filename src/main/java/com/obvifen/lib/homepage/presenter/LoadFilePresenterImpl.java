/*
 * Downloads a remote file through the EMClient chat manager into a temporary file beside the
 * requested local path, copies it over that path, removes the temporary copy, compresses the
 * result with LubanImageUtil, and hands the compressed file's path to the view. A LoadingDialog
 * bound to the view's activity is shown for the whole run and is updated with download progress.
 * Each reported outcome reaches the view through loadCallBack on the UI thread: true with a path
 * on success, false with an empty string on download or compression failure.
 */
package com.obvifen.lib.homepage.presenter;

import android.app.Activity;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.obvifen.base.commons.FileUtil;
import com.obvifen.base.commons.LubanImageUtil;
import com.obvifen.lib.R;
import com.obvifen.lib.homepage.ILoadFileContract;
import com.obvifen.lib.view.dialog.LoadingDialog;

import java.io.File;
import java.util.Map;

import top.zibin.luban.OnCompressListener;

public class LoadFilePresenterImpl implements ILoadFileContract.Presenter {

    private ILoadFileContract.View mView;
    private Activity mActivity;
    private final static String TAG = LoadFilePresenterImpl.class.getSimpleName();
    private LoadingDialog pd ;
    /**
     * Registers itself with the view and caches the view's activity, so the view must already
     * return a usable context from getMainContext when this runs; the dialog is created once here
     * and reused by every download.
     */
    public LoadFilePresenterImpl(ILoadFileContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mActivity = mView.getMainContext();
        pd = new LoadingDialog(mActivity);
        pd.setDestroyParent(true);
        pd.setCancelWithParent(true);
    }

    @Override
    public void loadNetFile(final String remoteFilePath, final String localFilePath, final Map<String, String> headers) {


        final String strContext = mActivity.getString(R.string.download_the_pictures);
        pd.showDialog(strContext);
        final File file = new File(localFilePath);
        // The temporary name is the local name with a temp_ prefix in the same folder, e.g.
        // /a/b/pic.jpg downloads first to /a/b/temp_pic.jpg, so the final path is written only
        // once the download has finished.
        final String tempFile = file.getParent() + "/temp_" + file.getName();
        final File tempF = new File(tempFile);
        // 调用file path 和 header 下载文件，先下载到临时文件
        EMCallBack callBack = new EMCallBack() {
            @Override
            public void onSuccess() {
                // Copies the finished download onto the final path before the temporary file is
                // deleted; compression then reads from the final path, not the temporary one.
                FileUtil.copyfile(tempF, file, true);
                if (tempF != null && tempF.exists() && tempF.isFile()) {
                    tempF.delete();
                }
                LubanImageUtil.compressImage(mActivity, file, new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(final File tempFile) {
                        // The compression result is dropped if the activity is gone or finishing,
                        // so neither the view nor the dialog is touched after the screen closes.
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mView != null) {
                                    mView.loadCallBack(true, tempFile.getPath());
                                }
                                if (pd != null) {
                                    pd.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "offline file conpress error:" + e.getMessage());
                        if (tempF != null && tempF.exists() && tempF.isFile()) {
                            tempF.delete();
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity.isFinishing()) {
                                    return;
                                }
                                mView.loadCallBack(false, "");
                                pd.dismiss();
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                // A failed download removes any partial temporary file before the view is told, so
                // no temp_ file is left beside the target.
                Log.e(TAG, "offline file transfer error:" + error);
                if (tempF != null && tempF.exists() && tempF.isFile()) {
                    tempF.delete();
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        mView.loadCallBack(false, "");
                        pd.dismiss();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                Log.d(TAG, "Progress: " + progress);
                // Each progress tick rewrites the dialog text as the new-download string followed
                // by the percentage, e.g. progress 42 shows that string plus 42%.
                final String strContext1 = mActivity.getString(R.string.download_the_pictures_new);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        pd.showDialog(strContext1 + progress + "%");
                    }
                });
            }
        };
        EMClient.getInstance().chatManager().downloadFile(remoteFilePath, tempFile, headers, callBack);
    }

    @Override
    public void onDestroy() {

    }
}
