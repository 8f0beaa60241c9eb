/*
 * Backs the home grid of lessons, binding each Weike to a row with a cover thumbnail, a name and
 * an upload overlay, and driving resumable uploads through the shared BreakPointQueueControl. The
 * constructor registers this adapter, the grid and a queue listener with that control and hands it
 * the list of unfinished items. Queue callbacks save progress through the shared DBHelper and post
 * messages to mHandler. The handler then redraws the one visible row or, once an upload completes,
 * registers the lesson with the server over HTTP. The identity set runningWeikes records which
 * items are uploading, so recycled rows show the right upload or pause button.
 */
package com.lanveno.weike.adapter;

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
import com.lanveno.weike.R;
import com.lanveno.weike.control.BreakPointQueueControl;
import com.lanveno.weike.entity.WeikeSaveEntity;
import com.lanveno.weike.model.Weike;
import com.obvifen.micro.record.util.DBHelper;
import com.lanveno.weike.util.WeikeCommonUtils;
import com.lanveno.weike.util.http.AlibabaOOSHelper;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.lanveno.weike.util.http.HttpResponseHandler;
import com.lanveno.weike.view.LDialog;
import com.obvifen.micro.record.control.RoundProgressBar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeikeHomeGridAdapter extends BaseAdapter {
	
	private Context mContext;
	private OptionClickListener optionClickListener;
	private MediaPlayerListener mediaPlayerListener;
	private AlibabaOOSHelper mAlibabaOOSHelper;
	private BreakPointQueueControl breakPointUploadQueueControl;
	
	private List<Weike> weikeList;
	/**
	 * Rebuilt by refreshUnLoadWeike. Each map holds one entry from the item's index in weikeList
	 * to the item, so the queue keeps the grid position that its listener callbacks later pass
	 * back.
	 */
	private List<Map<Integer,Weike>> unLoadWeiKeList = new ArrayList<Map<Integer,Weike>>();
	private GridView mGridView;
	/**
	 * Backed by an IdentityHashMap, so membership is by object reference, not equals(), and the
	 * same Weike instance must be added and removed. Unlike ViewHolder.isUpload, this set survives
	 * view recycling.
	 */
	private Set<Weike> runningWeikes = Collections.newSetFromMap(new IdentityHashMap<Weike, Boolean>());
	
	private DBHelper mDbHelper;
	
	private DisplayImageOptions options;
	
	/**
	 * Message codes for mHandler. The switch below matches UPLOAD_SUCCESS with the literal 0, so
	 * the two must stay equal.
	 */
	private final int UPLOAD_SUCCESS = 0;
	private final int UPDATEVIEW = 7;
	private final int NOTIFYDATASETCHANGED = 8;
	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that creates the
	 * adapter. Queue callbacks post here so that row updates and the server call run on that
	 * thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				final Weike weike = (Weike) msg.getData().get("weike");
				// 调用上传接口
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
						// Only ret 0 updates and saves the item; any other ret is a failure.
						if (obj.getRet() == 0) {
							// The playback URL is built from the configured server host and port
							// strings followed by the redirect path returned in the response
							// content.
							weike.setWeikevideourl("http://" + mContext.getString(R.string.weike_server_ip)
									+ ":" + mContext.getString(R.string.weike_server_port)
									+ obj.getContent().getWkRedirectUrl());
							weike.setWkid((int) obj.getContent().getWkId());
							mDbHelper.getLiteOrm().save(weike);
							// Rebinds every row, so the finished item (isupload 1, percent 100)
							// hides its whole upload overlay.
							notifyDataSetChanged();
						} else {
							onFailure(statusCode, obj.getMsg());
						}
					}

					@Override
					public void onFailure(int statusCode, String errorResponse) {
						// The server did not save the lesson, so it goes back to not uploaded and
						// its upload button shows again.
						weike.setWeikeisupload(0);
						weike.setWeikeuploadpercent(0);
						mDbHelper.getLiteOrm().save(weike);
						notifyDataSetChanged();
					}

					@Override
					public void onStart() {}

					@Override
					public void onFinish() {}
				});
				break;
			case UPDATEVIEW:
				int position = msg.getData().getInt("position");
				int nowPercent = msg.getData().getInt("percent");
				updataView(position, nowPercent);
				break;
			
			case NOTIFYDATASETCHANGED:
				int failurePosition = msg.getData().getInt("position");
				updataFailureView(failurePosition);
				break;
			default:
				break;
			}
		};
	};
	
	private BreakPointQueueControl.BreakPointUploadQueueListener mBreakPointUploadQueueListener = new BreakPointQueueControl.BreakPointUploadQueueListener() {
		
		// Called by the queue when the object upload finishes. Marks the item complete and saves
		// it, then passes it to mHandler so the server registration runs on the handler's thread.
		@Override
		public void onSuccess(int position, String objectKey) {
			Weike weike = weikeList.get(position);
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
		public void onProgress(int position, String objectKey, int currentSize,
				int totalSize) {
			Log.d("LYH", "[onProgress]\n[position=" + position
					+ "]\n[objectKey=" + objectKey
					+ "]\n[byteCount=" + currentSize
					+ "]\n[totalSize=" + totalSize + "]\n");
			// Float division avoids integer truncation to 0. For example, 512 of 2048 bytes gives
			// 0.25 * 100 = 25.
			int progress = (int) ((currentSize * 1.0f / (totalSize * 1.0f)) * 100);
			Log.d("LYH", "percent:" + progress);
			Weike weike = weikeList.get(position);
			// Only a percent at or above the stored one is saved and shown, so a late callback
			// cannot move the bar backwards. An equal value still triggers a save and a redraw.
			if (weike.getWeikeuploadpercent() <= progress) {
				weike.setWeikeuploadpercent(progress);
				weike.setWeikeisupload(1);
				mDbHelper.getLiteOrm().save(weike);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putInt("percent", progress);
				Message msg = mHandler.obtainMessage();
				msg.setData(bundle);
				msg.what = UPDATEVIEW;
				mHandler.sendMessage(msg);
			}
		}
		
		@Override
		public void onFailure(int position, String objectKey, OSSException ossException) {
			Weike weike = weikeList.get(position);
			// With no progress, the item returns to not uploaded. With partial progress it stays
			// marked as started, so getView shows the bar and the upload button for resuming. Both
			// branches end in updataFailureView through the NOTIFYDATASETCHANGED message.
			if (weike.getWeikeuploadpercent() == 0) {
				weike.setWeikeisupload(0);
				weike.setWeikeuploadpercent(0);
				mDbHelper.getLiteOrm().save(weike);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				Message msg = mHandler.obtainMessage();
				msg.setData(bundle);
				msg.what = NOTIFYDATASETCHANGED;
				mHandler.sendMessage(msg);
			}else {
				weike.setWeikeisupload(1);
				mDbHelper.getLiteOrm().save(weike);
				// getChildAt returns null for rows scrolled off screen, so only a visible row's
				// holder flag is cleared here. The item itself leaves runningWeikes in
				// updataFailureView.
				int visiablePosition = mGridView.getFirstVisiblePosition();
				View view = mGridView.getChildAt(position - visiablePosition);
				if (view != null) {
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					viewHolder.isUpload = false;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				Message msg = mHandler.obtainMessage();
				msg.setData(bundle);
				msg.what = NOTIFYDATASETCHANGED;
				mHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * weikeList is kept by reference, so later changes to it should be followed by
	 * refreshUnLoadWeike. The queue control also receives the grid so it can locate rows.
	 */
	public WeikeHomeGridAdapter(Context context, List<Weike> weikeList, GridView gridView) {
		this.mContext = context;
		this.weikeList = weikeList;
		this.mGridView = gridView;
		
		mAlibabaOOSHelper = AlibabaOOSHelper.getInstance();
		mDbHelper = DBHelper.getInstance();
		
		breakPointUploadQueueControl = BreakPointQueueControl.getInstance();
		breakPointUploadQueueControl.setGridView(gridView);
		breakPointUploadQueueControl.setWeikeHomeGridAdapter(this);
		breakPointUploadQueueControl.setBreakPointUploadQueueListener(mBreakPointUploadQueueListener);
		// Missing or failed thumbnails fall back to placeholder drawables. RGB_565 and integer
		// subsampling lower the memory used by decoded bitmaps, and the reset option clears a
		// recycled cover before its new image loads.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.common_ic_empty)
				.showImageOnFail(R.drawable.common_ic_error)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		refreshUnLoadWeike();
	}

	/**
	 * Collects every item that is not fully uploaded: isupload 0, or any other flag with a percent
	 * under 100. For example, (isupload, percent) pairs (0,0), (1,40) and (1,100) at indices 0 to
	 * 2 give entries for 0 and 1. Returns null and leaves the queue untouched when the list is
	 * null.
	 */
	public List<Map<Integer,Weike>> refreshUnLoadWeike(){
		if (weikeList == null) {
			return null;
		}
		unLoadWeiKeList.clear();
		for (int i = 0; i < weikeList.size(); i++) {
			Weike weike = weikeList.get(i);
			if (weike.getWeikeisupload() == 0 || (weike.getWeikeisupload() != 0 && weike.getWeikeuploadpercent() < 100)) {
				Map<Integer,Weike> weikeMap = new HashMap<Integer,Weike>();
				weikeMap.put(i, weike);
				unLoadWeiKeList.add(weikeMap);
			}
		}
		breakPointUploadQueueControl.setUnLoadWeike(unLoadWeiKeList);
		return unLoadWeiKeList;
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
		return position;
	}

	/**
	 * Click listeners are set again on every bind, so they capture this position, holder and item
	 * rather than the ones the recycled view held before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		
		final Weike weike = weikeList.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.weike_home_activity_gridview_item, null);
			holder = new ViewHolder();
			holder.tvWeiKeHomeName = (TextView) convertView.findViewById(R.id.tv_weike_home_name);
			holder.ivWeiKeHomeCover = (ImageView) convertView.findViewById(R.id.iv_weike_home_cover);
			
			holder.ivWeiKeHomeOption = (ImageView) convertView.findViewById(R.id.iv_weike_home_option);
			holder.ivWeiKeHomeUpload = (ImageView) convertView.findViewById(R.id.iv_weike_home_upload);
			holder.ivWeiKeHomePlay = (ImageView) convertView.findViewById(R.id.iv_weike_home_play);
			holder.ivWeiKeHomePauseUpload = (ImageView) convertView.findViewById(R.id.iv_weike_home_pauseupload);
			holder.rpbWeikeHomeUpload = (RoundProgressBar) convertView.findViewById(R.id.rpb_weike_home_upload);
			holder.flWeikeUpload = (FrameLayout) convertView.findViewById(R.id.fl_weike_upload);
			holder.rpbWeikeHomeUpload.setMax(100);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.tvWeiKeHomeName.setText(weike.getWeikename());
		
		ImageLoader.getInstance().displayImage("file://" + weike.getWeikethumbnailpath(),
				holder.ivWeiKeHomeCover, options, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
		});
		holder.ivWeiKeHomeOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				optionClickListener.optionClick(holder, position);
			}
		});
		holder.ivWeiKeHomePlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mediaPlayerListener.play(position,weikeList.get(position));
			}
		});
		holder.ivWeiKeHomeUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean hasNet = WeikeCommonUtils.checkNetworkState(mContext);
				boolean isWifi = WeikeCommonUtils.checkWifiState(mContext);
				if (!hasNet) {
					//没有网络时，提示网络设置
					WeikeCommonUtils.initNoNetworkDialog(mContext);
				}else {
					// On a mobile connection the user is asked first: the dialog's cancel callback
					// starts the upload, while confirm only dismisses the dialog.
					if (hasNet && !isWifi) {
						//网络连接，非wifi时，提示不是wifi
						LDialog.showAlertView(mContext, 0, mContext.getString(R.string.weike_network_link_remind), mContext.getString(R.string.weike_network_not_wifi),
								mContext.getString(R.string.weike_upload_goon), new String[]{mContext.getString(R.string.weike_upload_cancle)},
								new LDialog.OnAlertViewClickListener() {
									
									@Override
									public void onDismiss() {
										
									}
									
									@Override
									public void confirm(String string,Dialog dialog) {
										dialog.dismiss();
									}
									
									@Override
									public void cancel() {
										upload(holder,position);
									}
								});
					}else if (hasNet && isWifi) {
						//wifi开始传输
						upload(holder,position);
					}
				}
			}
		});
		holder.ivWeiKeHomePauseUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pausing keeps the bar at its current percent and shows the upload button, so the
				// same item can resume through upload(). The stored flag and percent are left
				// unchanged.
				holder.isUpload = false;
				runningWeikes.remove(weike);
				holder.rpbWeikeHomeUpload.setVisibility(View.VISIBLE);
				holder.ivWeiKeHomeUpload.setVisibility(View.VISIBLE);
				holder.ivWeiKeHomePauseUpload.setVisibility(View.GONE);
				breakPointUploadQueueControl.stopUploadTask(weike);
			}
		});

		// The row's state comes from the stored fields. isupload 0 shows only the upload button.
		// isupload 1 below 100 shows the bar plus either the upload or the pause button. isupload
		// 1 at 100 hides the whole overlay.
		if (weike.getWeikeisupload() == 0) {
			holder.flWeikeUpload.setVisibility(View.VISIBLE);
			holder.ivWeiKeHomeUpload.setVisibility(View.VISIBLE);
			holder.rpbWeikeHomeUpload.setVisibility(View.GONE);
			holder.ivWeiKeHomePauseUpload.setVisibility(View.GONE);
		}else if (weike.getWeikeisupload() == 1) {
			if (weike.getWeikeuploadpercent() < 100) {
				holder.flWeikeUpload.setVisibility(View.VISIBLE);
				holder.rpbWeikeHomeUpload.setVisibility(View.VISIBLE);
				holder.rpbWeikeHomeUpload.setProgress(weike.getWeikeuploadpercent());
				// isUpload is taken from the item's running state, not from the recycled view.
				holder.isUpload = runningWeikes.contains(weike);
				if (!holder.isUpload) {
					holder.ivWeiKeHomeUpload.setVisibility(View.VISIBLE);
					holder.ivWeiKeHomePauseUpload.setVisibility(View.GONE);
				}else {
					holder.ivWeiKeHomeUpload.setVisibility(View.GONE);
					holder.ivWeiKeHomePauseUpload.setVisibility(View.VISIBLE);
				}
				
			}else {
				holder.ivWeiKeHomeUpload.setVisibility(View.GONE);
				holder.rpbWeikeHomeUpload.setVisibility(View.GONE);
				holder.ivWeiKeHomePauseUpload.setVisibility(View.GONE);
				holder.flWeikeUpload.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	/**
	 * Marks the item as started and saves it before queuing it. The bar starts from the stored
	 * percent, so a resumed item continues where it stopped. position must be the item's index in
	 * weikeList, because the queue passes it back to the listener.
	 */
	public void upload(ViewHolder holder, int position) {
		Weike weike = weikeList.get(position);
		weike.setWeikeisupload(1);
		mDbHelper.getLiteOrm().save(weike);
		holder.isUpload = true;
		runningWeikes.add(weike);
		holder.rpbWeikeHomeUpload.setProgress(weike.getWeikeuploadpercent());
		holder.rpbWeikeHomeUpload.setVisibility(View.VISIBLE);
		holder.ivWeiKeHomeUpload.setVisibility(View.GONE);
		holder.ivWeiKeHomePauseUpload.setVisibility(View.VISIBLE);
		breakPointUploadQueueControl.addUploadTask(position, weike);
	}
	
	/**
	 * Re-adds the item to runningWeikes so that a row bound later shows the pause button. The
	 * visible row's bar only moves forward. Rows off screen get no view work and pick up the saved
	 * percent in getView.
	 */
	public void updataView(int pos, int percent){
		runningWeikes.add(weikeList.get(pos));
		int visiablePosition = mGridView.getFirstVisiblePosition();  
		View view = mGridView.getChildAt(pos - visiablePosition);  
		if(view != null){
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			if (percent >= viewHolder.rpbWeikeHomeUpload.getProgress()) {
				viewHolder.rpbWeikeHomeUpload.setProgress(percent);
			}
			viewHolder.isUpload = true;
			
		}
	}
	
	/**
	 * Drops the item from runningWeikes and, if its row is visible, shows the bar at the saved
	 * percent with the upload button for retrying. The task is stopped in the queue either way.
	 */
	public void updataFailureView(int pos) {
		Weike weike = weikeList.get(pos);
		runningWeikes.remove(weike);
		int visiablePosition = mGridView.getFirstVisiblePosition();  
		View view = mGridView.getChildAt(pos - visiablePosition);  
		if(view != null){
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.flWeikeUpload.setVisibility(View.VISIBLE);
			viewHolder.rpbWeikeHomeUpload.setVisibility(View.VISIBLE);
			viewHolder.rpbWeikeHomeUpload.setProgress(weike.getWeikeuploadpercent());
			viewHolder.ivWeiKeHomeUpload.setVisibility(View.VISIBLE);
			viewHolder.ivWeiKeHomePauseUpload.setVisibility(View.GONE);
		}
		breakPointUploadQueueControl.stopUploadTask(weike);
	}
	
	public void setOptionClickListener(OptionClickListener optionClickListener){
		this.optionClickListener = optionClickListener;
	}
	
	public void setMediaPlayerListener(MediaPlayerListener mMediaPlayerListener){
		this.mediaPlayerListener = mMediaPlayerListener;
	}
	
	public interface OptionClickListener{
		public void optionClick(ViewHolder holder, int position);
	}
	
	public interface MediaPlayerListener{
		public void play(int position,Weike weike);
	}
	
	/**
	 * Holds the views of one row. isUpload belongs to the view and is overwritten when the view is
	 * rebound, while runningWeikes keeps the lasting state.
	 */
	public static class ViewHolder {
		public ImageView ivWeiKeHomeCover;
		private TextView tvWeiKeHomeName;
		
		private ImageView ivWeiKeHomeOption, ivWeiKeHomePauseUpload, ivWeiKeHomePlay;
		private ImageView ivWeiKeHomeUpload;
		private FrameLayout flWeikeUpload;
		private RoundProgressBar rpbWeikeHomeUpload;
		/**
		 * 用于标识是否正在上传
		 */
		public boolean isUpload;
	}
}
