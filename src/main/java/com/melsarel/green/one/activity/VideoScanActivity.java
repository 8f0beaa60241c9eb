/*
 * Lets the user pick a local video from a two-column grid and hands it back to the caller after a
 * naming screen. A background task queries the device's content resolver for videos with
 * thumbnails, and the grid adapter is built only when that result returns. Tapping a cell stores
 * the chosen entity in the shared video field and opens WeikeSaveActivity with its title. The
 * returned name is then written onto that same entity, which is sent back under the video_data key
 * along with the chapter, knowledge, grade and textbook extras.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.VideoGridViewAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.entity.VideoInfoEntity;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.green.one.utils.LocalVideoUtil;

import java.util.ArrayList;

public class VideoScanActivity extends BaseFragmentActivity {
	
	private static final String TAG = VideoScanActivity.class.getSimpleName();
	
	/**set提示时intent的key值*/
	public static final String video_data = "video_data";
    public static final String SEND_PLAY_VIDEO_NOTICE = "send_play_video_notice";
    
	private String clickVideoPath;
	private ArrayList<VideoInfoEntity> entityList; 

	/**
	 * Holds the last tapped entry between the grid click and onActivityResult, so the title from
	 * the naming screen is set on the same object that is returned.
	 */
	VideoInfoEntity video = new VideoInfoEntity();
	private GridView gridVideo;
	private BroadcastReceiver receiver;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_video_scan);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title_bar_main);
		
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.bg_back), null, null,
				null);
		gridVideo = (GridView) findViewById(R.id.main_gridVideo);
	}
	
	
	@Override
	protected void setValue() {
		tvTitleBarLeft.setText(getString(R.string.title_activity_video_scan));
		// initData first creates a fresh empty list, so the grid shows nothing until the
		// background query finishes.
		initData(VideoScanActivity.this);
	}

	@Override
	protected void setListener() {
		gridVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes entityList directly, which matches the grid because the adapter
				// was built from this same list.
				video = entityList.get(position);
				Intent intent = new Intent(VideoScanActivity.this,
						WeikeSaveActivity.class);
				// issave false plus the current title prefill the naming screen; request code 1 is
				// the one checked in onActivityResult.
				intent.putExtra("issave", false);
				intent.putExtra("wkName", video.getVideoTitle());
				startActivityForResult(intent, 1);
			}
		});
		
	}
	
	private void initData(final Context context){
		entityList = new ArrayList<VideoInfoEntity>();
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<ArrayList<VideoInfoEntity>>() {
			@Override
			public ArrayList<VideoInfoEntity> call(
					IProgressListener listener) {
				ArrayList<VideoInfoEntity> loacalList = LocalVideoUtil
						.getVideoBeansThumbnail(context,
								context.getContentResolver());
				return loacalList;
			}
		}, new PostCall<ArrayList<VideoInfoEntity>>() {
			@Override
			public void handle(ArrayList<VideoInfoEntity> result) {
				// A null result leaves the grid with no adapter; the same column count goes to
				// both the grid and the adapter.
				if (result != null) {
					entityList.addAll(result);
					int columns = 2;
					gridVideo.setNumColumns(columns);
					VideoGridViewAdapter gridViewAdapter = new VideoGridViewAdapter(
							context, entityList, columns);
					gridVideo.setAdapter(gridViewAdapter);

				}
			}
		}, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			// An empty returned name closes this screen without calling setResult, so the caller
			// receives a cancelled result.
			if (StringUtil.isEmpty(resultIntent.getStringExtra("wkName"))) {
				finish();
			} else {
				video.setVideoTitle(resultIntent.getStringExtra("wkName"));
				Intent data = new Intent();
				// This literal key equals the value of the video_data constant; missing chapter or
				// knowledge ids arrive as -1.
				data.putExtra("video_data", video);
				data.putExtra("chapterId", resultIntent.getIntExtra("chapterId", -1));
				data.putExtra("knowledgeId", resultIntent.getIntExtra("knowledgeId", -1));
				data.putExtra("gradeId", resultIntent.getStringExtra("gradeId"));
				data.putExtra("textbookId", resultIntent.getStringExtra("textbookId"));
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		} 
	}

	

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	
}
