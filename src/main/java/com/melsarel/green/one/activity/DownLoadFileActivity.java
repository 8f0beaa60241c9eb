/*
 * Downloads the chat file passed in the "msgbody" extra to that file's local path on a worker
 * thread. Back on the UI thread it then opens the file and returns RESULT_OK, or shows a failure
 * toast, and closes the screen in both cases. The file name is shown first. The copy itself is
 * done by download, which writes to a side file and moves it into place only when the whole stream
 * has been read. setValue relies on loadLayout having already read mFileBody.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载聊天中的文件（"msgbody"）到它的本地路径，完成后打开文件并返回 RESULT_OK。
 */
public class DownLoadFileActivity extends BaseFragmentActivity {

	private FileMessageBody mFileBody;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_download_file);
		mFileBody = getIntent().getParcelableExtra("msgbody");
	}

	@Override
	protected void setView() {
	}

	@Override
	protected void setValue() {
		((TextView) findViewById(R.id.tv_file_name)).setText(mFileBody.getFileName());
		// The network copy blocks, so it runs here off the UI thread, and only the boolean result
		// is handed back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(mFileBody.getLocalUrl());
				final boolean success = download(mFileBody.getRemoteUrl(), file);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							FileUtils.openFile(file, DownLoadFileActivity.this);
							setResult(RESULT_OK);
						} else {
							mCustomToast.showShort(R.string.str_attach_download_fail);
						}
						finish();
					}
				});
			}
		}).start();
	}

	private boolean download(String remoteUrl, File file) {
		// Bytes go to "<local path>.tmp" first, so an interrupted copy never leaves a half-written
		// file at the local path; the rename at the end publishes it.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = new URL(remoteUrl).openStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(tmp);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				if (out != null) {
					out.close();
				}
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from connecting, reading or writing removes the partial temp file and
			// reports false, so the UI side shows the failure toast.
			tmp.delete();
			return false;
		}
	}

	@Override
	protected void setListener() {
	}
}
