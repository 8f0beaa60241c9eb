/*
 * Shows local videos in a grid, one cell per VideoInfoEntity with title, size and a thumbnail from
 * NativeVedioImageLoader. getView tags each image with its video path, clears it, then asks the
 * loader for the bitmap. A cached bitmap is applied at once; otherwise the callback applies it
 * only if the view still carries the same path. When built with a column count, each thumbnail is
 * resized to a cell width derived from the screen width.
 */
package com.melsarel.green.one.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.custom.loadnativeImage.MyImageView;
import com.melsarel.green.one.entity.VideoInfoEntity;
import com.melsarel.green.one.utils.NativeVedioImageLoader;

import java.util.ArrayList;

public class VideoGridViewAdapter extends BaseAdapter {

	private ArrayList<VideoInfoEntity> bitmaps;

	private int gridColumns;


	public static final String CLICK_BEAN_VIDEO_PATH = "click_bean_video_path";

	private Context context;

	public VideoGridViewAdapter(Context context, ArrayList<VideoInfoEntity> bitmaps) {

		this.context = context;
		this.bitmaps = bitmaps;

	}

	private int imgRealWidth = 0;

	/**
	 * Needs an Activity context for the cast. Example: a 1080 px screen minus 20 gives 1060, and 3
	 * columns give imgRealWidth 353; the two-argument constructor leaves it 0, so thumbnails keep
	 * their layout size.
	 */
	public VideoGridViewAdapter(Context context, ArrayList<VideoInfoEntity> bitmaps, int gridColumns) {

		this.context = context;
		this.bitmaps = bitmaps;
		this.gridColumns = gridColumns;

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		width -=20;
		imgRealWidth = width / gridColumns;

	}



	@Override
	public int getCount() {
		return bitmaps == null ? 0 : bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps == null ? null : bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shared by every row: each image's measure listener overwrites it, and the loader gets
	 * whatever size was measured last.
	 */
	private Point mPoint = new Point(0, 0);//用来封装ImageView的宽和高的对象
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_grid_view, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img_video = (MyImageView) convertView.findViewById(R.id.item_img_video);
			viewHolder.tv_videoTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_videoSize = (TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.img_video.setOnMeasureListener(new MyImageView.OnMeasureListener() {

				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String photoPath = bitmaps.get(position).getVideoPath();
		// The path tag lets a late callback see that this recycled view now shows another video;
		// clearing the bitmap keeps the old thumbnail from showing while the new one loads.
		viewHolder.img_video.setTag(photoPath);
		viewHolder.img_video.setImageBitmap(null);
		viewHolder.tv_videoTitle.setText(bitmaps.get(position).getVideoTitle());
		viewHolder.tv_videoSize.setText(bitmaps.get(position).getVideoSize());
		Bitmap mbitmap = NativeVedioImageLoader.getInstance().loadNativeImage(photoPath, mPoint, new NativeVedioImageLoader.NativeImageCallBack() {
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				if (bitmap != null && viewHolder.img_video.getTag().equals(path)) {
					if(imgRealWidth != 0){	         	
						// Height is the width minus a third by integer division: 353 gives 353 -
						// 117 = 236.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgRealWidth, imgRealWidth-imgRealWidth/3);	        
						viewHolder.img_video.setLayoutParams(params);	         	
						viewHolder.img_video.setScaleType(ImageView.ScaleType.FIT_XY);
						viewHolder.img_video.setPadding(15, 10, 5, 10);
					}
					viewHolder.tv_videoTitle.setText(bitmaps.get(position).getVideoTitle());
					viewHolder.tv_videoSize.setText(bitmaps.get(position).getVideoSize());
					viewHolder.img_video.setImageBitmap(bitmap);
				}
			}
		});

		// A cached bitmap comes back straight away. Title and size are set again along with the
		// bitmap, here or in the callback.
		if (mbitmap != null && viewHolder.img_video.getTag().equals(photoPath)) {

			if(imgRealWidth != 0){	         	
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgRealWidth, imgRealWidth-imgRealWidth/3);	        
				viewHolder.img_video.setLayoutParams(params);	         	
				viewHolder.img_video.setScaleType(ImageView.ScaleType.FIT_XY);
				viewHolder.img_video.setPadding(15, 10, 5, 10);
			}
			viewHolder.tv_videoTitle.setText(bitmaps.get(position).getVideoTitle());
			viewHolder.tv_videoSize.setText(bitmaps.get(position).getVideoSize());
			viewHolder.img_video.setImageBitmap(mbitmap);
		}
		return convertView;
	}

	static class ViewHolder {
		private MyImageView img_video;
		private TextView tv_videoTitle,tv_videoSize;
	}

}
