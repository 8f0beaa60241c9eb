/*
 * Shows the download of one attachment whose name and URL arrive as the "fileName" and "fileUrl"
 * intent extras, and starts that download as soon as the values are filled in. A
 * FilesDownloaderManager callback drives the progress bar, the percent label and the button text.
 * When progress reaches 100 the activity returns the downloaded path to its caller and closes. A
 * failure or cancel deletes the partial ".tmp" file. The button stops or restarts the same
 * manager, and onDestroy stops a download that is still running.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.manager.FilesDownloaderManager;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class AttachDownloadActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "AttachDownloadActivity";
    private TextView attachName;
    private ProgressBar attachProgressBar;
    private TextView attachProgressSize;
    private TextView attachBtn;
    private String fileName;
    private String fileUrl;
    /**
     * Null until downloadAttach runs; onClick and onDestroy both check for null before using it.
     */
    private FilesDownloaderManager download;

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attach_download_main);
    }

    @Override
    protected void setView() {
        attachName = (TextView) findViewById(R.id.attach_name);
        attachProgressBar = (ProgressBar) findViewById(R.id.attach_download_progress_bar);
        attachProgressSize = (TextView) findViewById(R.id.attach_download_progress_size);
        attachBtn = (TextView) findViewById(R.id.attach_btn);
    }

    @Override
    protected void setValue() {
        // tvTitleBarLeft comes from the base activity; here it acts as a back control with the
        // download title.
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(getResources().getString(R.string.str_attach_download_title));
        fillData();
    }

    /**
     * Reads the views assigned in setView, so setView must have run before this.
     */
    private void fillData() {
        fileName = getIntent().getStringExtra("fileName");
        fileUrl = getIntent().getStringExtra("fileUrl");
        attachName.setText(fileName);
        // Shows 0% and the start label before the download begins, and the callbacks then replace
        // both.
        setProgressData(0);
        attachBtn.setText(getString(R.string.start_download_btn));
        downloadAttach(fileUrl, fileName);
    }

    @Override
    protected void setListener() {
        attachBtn.setOnClickListener(this);
    }

    @Override
    protected void clickTitleBarLeft() {
        finish();
    }

    @Override
    protected void clickTitleBarMiddle() {
    }

    @Override
    protected void clickTitleBarRight() {
    }

    /**
     * Each call builds a new manager and replaces the reference held in download, then starts it
     * at once.
     */
    private void downloadAttach(String fileUrl, String filename) {
        download = new FilesDownloaderManager(fileUrl, filename, new FilesDownloaderManager.FileDownloadCallbabk() {

            @Override
            public void onStart(String url, String filePath) {
                LLog.d(TAG, "start = " + filePath);
                setProgressData(0);
                attachBtn.setText(getString(R.string.cancel_download_btn));
            }

            @Override
            public void onProgress(String url, String filePath, int progress) {
                LLog.d(TAG, "onProgress = " + progress + ";filePath = " + filePath);
                setProgressData(progress);
                // Only an exact 100 counts as completion: the path goes back under "filePath" with
                // RESULT_OK, and the activity closes.
                if (progress == 100) {
                    attachBtn.setText(getString(R.string.open_download_btn));
                    Intent intent = new Intent();
                    intent.putExtra("filePath", filePath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onPause(String url, String filePath) {
                LLog.d(TAG, "onPause = " + ";filePath = " + filePath);
                mCustomToast.showShort(R.string.str_download_parse);
            }

            @Override
            public void onFail(String url, String filePath, String msg) {
                LLog.d(TAG, "onFail = " + msg + ";filePath = " + filePath);
                FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "onFail = " + msg + ";filePath = " + filePath, true);
                attachBtn.setText(getString(R.string.restart_download_btn));
                mCustomToast.showShort(R.string.str_attach_download_fail);
                setProgressData(0);
                // A failed download leaves the button on the restart label, so pressing it calls
                // onStart again on the same manager.
                delDownloadFile(filePath);
            }

            @Override
            public void onCancelled(String url, String filePath) {
                LLog.d(TAG, "onCancelled 0");
                setProgressData(0);
                delDownloadFile(filePath);
                // Unlike a failure, a cancel also closes the activity.
                finish();
            }

        });
        download.onStart();
    }

    private void delDownloadFile(String filePath) {
        // The partial download lives at the final path plus ".tmp"; for "/x/a.pdf" that is
        // "/x/a.pdf.tmp". Only an existing regular file is deleted.
        File file = new File(filePath + ".tmp");
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    private void setProgressData(int progress) {
        attachProgressBar.setProgress(progress);
        // The label mirrors the bar as a percent; progress 45 shows "45%".
        attachProgressSize.setText(progress + "%");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onDestroy() {
        // Only a running download is stopped, so leaving the screen halts the transfer.
        if (download != null && download.isRun()){
            download.onStop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attach_btn:
                // With an existing manager the button toggles it: stop while running, otherwise
                // start again. Without one, a new download is built from the displayed name,
                // trimmed, and the stored URL.
                if (download != null) {
                    if (download.isRun()) {
                        download.onStop();
                    } else {
                        download.onStart();
                    }
                } else {
                    String filename = attachName.getText().toString().trim();
                    downloadAttach(fileUrl, filename);
                }
                break;
            default:
                break;
        }
    }
}
