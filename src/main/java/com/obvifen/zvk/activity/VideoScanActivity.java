/*
 * Lists videos obtained through the content resolver in a grid and opens a web page for the one
 * tapped. setView must run before setValue and setListener, since both use the views it looks up.
 * setValue starts a background scan whose result fills entityList and then attaches the adapter. A
 * tap reads entityList by position and starts the web activity, and a successful return from it
 * closes this screen.
 */
package com.obvifen.zvk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.zvk.R;
import com.obvifen.zvk.adapter.VideoGridViewAdapter;
import com.obvifen.zvk.entity.VideoInfoEntity;
import com.obvifen.zvk.util.LocalVideoUtil;
import com.obvifen.zvk.util.StringUtil;
import com.obvifen.zvk.util.thread.async.AsyncTaskEmulate;
import com.obvifen.zvk.util.thread.async.IProgressListener;
import com.obvifen.zvk.web.ZVKWebViewActivity;

import java.util.ArrayList;

/**
 * 本地视频列表Activity
 *
 */
public class VideoScanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Extra key under which the tapped VideoInfoEntity is passed to the web activity.
     */
    public static final String video_data = "video_data";
    private GridView gridVideo;
    /**
     * Column count handed to the adapter, which divides the screen width by it, so it must not be
     * zero.
     */
    private int gridColumns = 2;
    private ArrayList<VideoInfoEntity> entityList;
    private VideoInfoEntity video;
    private ImageView ivBack;
  	private TextView tvTitle;


    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_video_scan);
    }

    @Override
    public void setView() {
    	ivBack = (ImageView) findViewById(R.id.iv_title_bar_user_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        gridVideo = (GridView) findViewById(R.id.main_gridVideo);

    }

    @Override
    public void setValue() {
        findViewById(R.id.top_bar).setBackgroundColor(getResources().getColor(R.color.top_bar_color));
        tvTitle.setText(getString(R.string.title_activity_video_scan));
        initData(VideoScanActivity.this);
    }

    @Override
    public void setListener() {
    	ivBack.setOnClickListener(this);
        gridVideo.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_title_bar_user_icon:
            	finish();

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The position indexes entityList directly, which matches the grid because the adapter was
    	// given this same list.
    	video  =	entityList.get(position);
 
       // The URL is derived from the video's title, not its path.
       String _strUrl = LibSystemInfo.getWeikeSaveUrl(VideoScanActivity.this, video.getVideoTitle());
		Intent intent = new Intent();
		intent.setClass(this, ZVKWebViewActivity.class);
		intent.putExtra("param_web_url", _strUrl);
		intent.putExtra(video_data, video);
		// RESULT_FIRST_USER serves as the request code here and is checked again in
		// onActivityResult.
		StartActivityUtil.startActivityForResult(this, intent, Activity.RESULT_FIRST_USER);

    }

    private void initData(final Context context) {
        // The list is created before the scan so the post callback always has a list to fill.
        entityList = new ArrayList<>();

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<ArrayList<VideoInfoEntity>>() {

            @Override
            public ArrayList<VideoInfoEntity> call(IProgressListener progressListener) {
                ArrayList<VideoInfoEntity> loacalList;
                // This is the background step; its return value is handed to the post call below.
                loacalList = LocalVideoUtil.getVideoBeansThumbnail(context, context.getContentResolver());
                return loacalList;
            }
        }, new AsyncTaskEmulate.PostCall<ArrayList<VideoInfoEntity>>() {

            @Override
            public void handle(ArrayList<VideoInfoEntity> result) {
                // A null result leaves the list empty and the grid without an adapter, so nothing
                // is shown.
                if (result != null) {
                    entityList.addAll(result);

                    // The adapter is built after addAll, so its getCount reports the loaded
                    // entries at once.
                    VideoGridViewAdapter gridViewAdapter = new VideoGridViewAdapter(context, entityList, gridColumns);
                    gridVideo.setAdapter(gridViewAdapter);
                }
            }
        }, null);

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the request started in onItemClick is handled; other
		// results leave this screen open.
		if(resultCode == Activity.RESULT_OK && requestCode == Activity.RESULT_FIRST_USER) {
			// Both branches finish, so the activity closes whether or not a wkName extra came
			// back.
			if(data != null && StringUtil.isEmpty(data.getStringExtra("wkName"))) {
				
				finish();
			} else {
				finish();
			}
		}
	}	
}
