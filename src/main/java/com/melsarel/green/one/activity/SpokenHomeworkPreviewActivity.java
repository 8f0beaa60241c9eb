/*
 * Shows read-aloud sentences in a list and plays their audio, from a local file path or from a
 * server file id. setValue builds the list from the "spoken" extra and prepares a MediaPlayer. A
 * local file is prepared synchronously; a remote one is prepared asynchronously behind a loading
 * dialog. Any setup failure hides the play button, the button toggles play and pause, and
 * onDestroy stops and releases the player.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class SpokenHomeworkPreviewActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private final static String TAG = "SpokenHomeworkPreviewActivity";
	private ListView lvSentence;
	private MediaPlayer player;
	private Button btnPlay;
	private String filePath;
	private String[] sentences;
	private int fileId;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, and setFeatureInt must come after
		// it, for the custom title bar to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.spoken_homework_preview_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		lvSentence = (ListView) findViewById(R.id.lv_spoken_preview);
		btnPlay = (Button) generateFindViewById(R.id.btn_play);
	}

	@Override
	protected void setValue() {
		Intent intent = getIntent();
		if(intent != null) {
			sentences = intent.getStringArrayExtra("spoken");
			filePath = intent.getStringExtra("filePath");
			String title = intent.getStringExtra("title");
			tvTitleBarLeft.setText(title);
			lvSentence.setAdapter(new SpokenAdapter());
			// 0 is the default and means there is no server file to stream.
			fileId = intent.getIntExtra("fileId", 0);
		}
		
		// 如果filePath为空，则从网络播放
		if(!TextUtils.isEmpty(filePath) || fileId > 0) {
			// The button and player exist only when there is an audio source.
			btnPlay.setVisibility(View.VISIBLE);
			player = new MediaPlayer();
			try {
				// A local path takes precedence over fileId when both are set.
				if(!TextUtils.isEmpty(filePath)) {
					player.setDataSource(filePath);
					// prepare() blocks until the local file is ready and throws IOException if it
					// cannot be read.
					player.prepare();
				} else if(fileId > 0) {
					// For example, file id 42 gives SERVER_IP + "/im/file/42".
					player.setDataSource(ServerRequest.SERVER_IP + "/im/file/" + fileId);
					mLoadingDialog.show("正在准备音频文件，稍等片刻...");
					player.prepareAsync();
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mLoadingDialog.dismiss();
						}
					});
					player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mLoadingDialog.dismiss();
							btnPlay.setVisibility(View.GONE);
							// Returning true marks the error as handled, so the player does not go
							// on to call an OnCompletionListener.
							return true;
						}
					});
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				btnPlay.setVisibility(View.GONE);
			} catch (SecurityException e) {
				e.printStackTrace();
				btnPlay.setVisibility(View.GONE);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				btnPlay.setVisibility(View.GONE);
			} catch (IOException e) {
				e.printStackTrace();
				btnPlay.setVisibility(View.GONE);
			}
		}
	}

	// 朗读内容
	private class SpokenAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A missing "spoken" extra produces an empty list instead of a crash.
			return sentences == null ? 0 : sentences.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Inflates a row only when there is no recycled view; recycled rows get their holder
			// back from the tag, which avoids repeated findViewById calls.
			if(convertView == null) {
				convertView = View.inflate(SpokenHomeworkPreviewActivity.this, R.layout.adapter_spoken_preview_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tvSentence = (TextView) convertView.findViewById(R.id.tv_spoken_sentence);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.tvSentence.setText(sentences[position]);
			return convertView;
		}
		
		class ViewHolder {
			TextView tvSentence;
		}
	}
	
	@Override
	protected void setListener() {
		btnPlay.setOnClickListener(this);
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play:
			// Decides between play and pause from the player's current state, and the button label
			// switches to the opposite action.
			if(player.isPlaying()) {
				player.pause();
				btnPlay.setText("播放");
			} else {
				player.start();
				btnPlay.setText("暂停");
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback before releasing, then drops the reference so the released player is not
		// used again.
		if(player != null) {
			if(player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}
}
