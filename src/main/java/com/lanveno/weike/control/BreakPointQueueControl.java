/*
 * Singleton that uploads weike videos to Alibaba Cloud OSS with resumable (breakpoint) transfers,
 * and downloads them back for playback. Every upload path follows the same order. First,
 * initUpload (or the copy inside uploadSingleFile) asks the server for an object key if the weike
 * has none. Then a Handler starts breakpointUpload and stores the returned TaskHandler in a map
 * keyed by the weike, so the stop methods can cancel it. Batch uploads are staged as GwTaskItems
 * and run only when onKeyUpload hands them to GwTaskQueue. Progress and state are written to each
 * Weike and saved through LiteOrm. openDownloadWindow fetches an object key by weike id, downloads
 * the file behind a progress popup and plays it in MediaPlayerActivity.
 */
package com.lanveno.weike.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.lanveno.weike.R;
import com.lanveno.weike.activity.MediaPlayerActivity;
import com.lanveno.weike.adapter.WeikeHomeGridAdapter;
import com.obvifen.base.BaseApplication;
import com.obvifen.micro.record.util.FileConfig;
import com.lanveno.weike.entity.InitDownloadEntity;
import com.obvifen.micro.record.model.InitUploadEntity;
import com.lanveno.weike.entity.WeikeSaveEntity;
import com.lanveno.weike.model.Weike;
import com.lanveno.weike.task.GwTaskItem;
import com.lanveno.weike.task.GwTaskQueue;
import com.obvifen.micro.record.task.listener.GwTaskListener;
import com.obvifen.micro.record.util.DBHelper;
import com.lanveno.weike.util.FileUtil;
import com.obvifen.micro.record.util.ScreenUtil;
import com.obvifen.micro.record.util.StringUtil;
import com.obvifen.commons.ToastUtil;
import com.lanveno.weike.util.http.AlibabaOOSHelper;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.lanveno.weike.util.http.BreakpointDownLoadCallback;
import com.lanveno.weike.util.http.BreakpointUploadCallback;
import com.lanveno.weike.util.http.HttpResponseHandler;
import com.lanveno.weike.view.CircleProgressView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**********************************************
 * 阿里云断点上传队列控制器
 *********************************************/
public class BreakPointQueueControl {
	/**
	 * Created lazily by the first getInstance call; every caller then shares the same maps, staged
	 * task list and listener.
	 */
	private static BreakPointQueueControl instance;
	private static final String TAG = BreakPointQueueControl.class.getSimpleName();

	/** 微课列表GridView */
	private GridView mGridView;
	/**
	 * The grid view and adapter are set from outside and read by the handlers built in
	 * setUnLoadWeike, so both setters must be called before onKeyUpload runs those tasks.
	 */
	private WeikeHomeGridAdapter mWeikeHomeGridAdapter;

	private AlibabaOOSHelper mAlibabaOOSHelper; // 阿里云上传帮助类
	/**
	 * Set by each openDownloadWindow call and read by every download callback. A later window
	 * therefore replaces the activity that earlier downloads report to.
	 */
	private Activity mActivity;
	private DBHelper mDbHelper;

	/** 单个阿里云上传任务对象 */
	private Map<Weike, TaskHandler> singleTaskMap = new HashMap<Weike, TaskHandler>();
	/** 微课队列阿里云上传任务对象 */
	private Map<Weike, TaskHandler> multiTaskHandlerMap = new HashMap<Weike, TaskHandler>();

	/* 阿里云下载文件（用于播放网络视频） */
	private Map<Integer, TaskHandler> singleTaskDownloadMap = new HashMap<Integer, TaskHandler>();

	/**
	 * Application context, so the toasts shown here do not depend on any activity staying alive.
	 */
	private Context mContext;
	/** 阿里云断点队列上传监听回调 */
	private BreakPointUploadQueueListener mBreakPointUploadQueueListener;
	/** 通用队列 */
	private GwTaskQueue gwTaskQuene;
	/** 待执行的队列任务 */
	private List<GwTaskItem> gwTaskItemList = new ArrayList<GwTaskItem>();

	/**
	 * The OSS upload configuration is initialised once here, before any breakpointUpload call can
	 * be made through the helper.
	 */
	private BreakPointQueueControl() {
		mContext = BaseApplication.getInstance().getApplicationContext();
		mAlibabaOOSHelper = AlibabaOOSHelper.getInstance();
		mAlibabaOOSHelper.initUploadConfig();
		mDbHelper = DBHelper.getInstance();
		gwTaskQuene = GwTaskQueue.newInstance();
	}

	/**
	 * Not synchronized; the first call builds the instance and later calls return it unchanged.
	 */
	public static BreakPointQueueControl getInstance() {
		if (instance == null) {
			instance = new BreakPointQueueControl();
		}
		return instance;
	}

	/**
	 * 设状态为未上传的微课
	 * 
	 * @param weikeList
	 *            未上传list
	 */
	public void setUnLoadWeike(List<Map<Integer, Weike>> weikeList) {
		// A null list leaves the staged tasks untouched. A non-null list, even an empty one,
		// replaces them.
		if (weikeList != null) {
			gwTaskItemList.clear();
			for (int i = 0; i < weikeList.size(); i++) {
				final Map<Integer, Weike> map = weikeList.get(i);
				// Built with the no-argument Handler constructor, so it binds to the looper of the
				// thread calling this method. That thread must have a Looper, and the grid work
				// below runs there.
				final Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						int position = 0;
						Weike weike = null;
						// Each map is expected to hold one grid position mapped to its weike. With
						// several entries the last one iterated wins, and an empty map leaves
						// weike null.
						for (int str : map.keySet()) {
							position = str;
							weike = map.get(str);
						}
						weike.setWeikeisupload(1);
						// Converts the adapter position to a child index among visible rows:
						// position 7 with first visible 4 gives child 3. Rows scrolled off screen
						// return null, so only the adapter is updated for them.
						int visiablePosition = mGridView
								.getFirstVisiblePosition();
						View view = mGridView.getChildAt(position
								- visiablePosition);
						if (view != null) {
							WeikeHomeGridAdapter.ViewHolder viewHolder = (WeikeHomeGridAdapter.ViewHolder) view.getTag();
							viewHolder.isUpload = true;
						}
						// Redraws the row with the percent already stored, so a resumed upload
						// starts its bar where it stopped.
						mWeikeHomeGridAdapter.updataView(position, weike.getWeikeuploadpercent());
						mWeikeHomeGridAdapter.notifyDataSetChanged();
						// Starts the real transfer; its callbacks report through
						// mBreakPointUploadQueueListener with this position.
						addUploadTask(position, weike);
					}
				};
				final GwTaskItem item = new GwTaskItem();
				item.setListener(new GwTaskListener() {

					@Override
					public void get() {
						// The queue calls get to run the task; the work is posted to the handler
						// so it happens on that handler's thread.
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void update() {
						// The queue calls update to drop the finished item from the staged list,
						// so onKeyUpload does not run it again.
						gwTaskItemList.remove(item);
					}
				});
				// Items are only staged here; nothing uploads until onKeyUpload.
				gwTaskItemList.add(item);
			}
		}
	}

	/**
	 * 设隐藏微课状态为未上传的微课
	 * 
	 * @param weikeList
	 *            未上传list
	 */
	public void setHideUnLoadWeike(List<Map<Integer, Weike>> weikeList) {
		if (weikeList != null) {
			gwTaskItemList.clear();
			for (int i = 0; i < weikeList.size(); i++) {
				final Map<Integer, Weike> map = weikeList.get(i);
				final Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						int position = 0;
						Weike weike = null;
						for (int str : map.keySet()) {
							position = str;
							weike = map.get(str);
						}
						// Same staging as setUnLoadWeike, but without touching the grid, so it
						// works when no grid view is set.
						weike.setWeikeisupload(1);
						addHideUploadTask(weike);
					}
				};
				final GwTaskItem item = new GwTaskItem();
				item.setListener(new GwTaskListener() {

					@Override
					public void get() {
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void update() {
						gwTaskItemList.remove(item);
					}
				});
				gwTaskItemList.add(item);
			}
		}
	}

	/* 通过点击按钮才上传 */
	public void onKeyUpload() {
		// An empty staged list only shows a toast.
		if (gwTaskItemList.size() == 0) {
			Toast.makeText(mContext, "没有要上传的微课！", Toast.LENGTH_LONG).show();
		} else {
			for (GwTaskItem item : gwTaskItemList) {
				gwTaskQuene.execute(item);
			}
		}
	}

	/**
	 * 添加后台断点上传任务
	 * 
	 * @param weike
	 *            要上传的对象
	 */
	public void addHideUploadTask(final Weike weike) {
		// Entries are added only once the object key is known and breakpointUpload has been
		// called, so this check sees uploads that have already started.
		if (!multiTaskHandlerMap.containsKey(weike)) {
			// Runs after the OSS transfer succeeds. It marks the weike as fully uploaded, then
			// registers the video with the server.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					weike.setWeikeisupload(1);
					weike.setWeikeuploadpercent(100);
					// Saved before the server call, so the 100 percent state persists even if
					// registration fails.
					mDbHelper.getLiteOrm().save(weike);
					RequestParams params = new RequestParams();
					params.put("wkName", weike.getWeikename());
					params.put("objectId", weike.getWeikeobjectid());
					params.put("gradeId", weike.getWeikesectionid()); // 学段Id
					params.put("courseId", weike.getWeikesubjectid()); // 科目Id
					params.put("textbookId", weike.getWeikematerialsid()); // 教版Id
					params.put("chapterId", weike.getWeikechapterid()); // 章Id
					params.put("knowgePontId", weike.getWeikeknowledgepointid()); // 知识点Id
					// The weike's objectId and the catalogue ids are sent so the server can file
					// the uploaded object.
					AsyncHttpUtil.post("/weike/upload", params,
							WeikeSaveEntity.class,
							new HttpResponseHandler<WeikeSaveEntity>() {

								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {
								}

								@Override
								public void onSuccess(int code,
										WeikeSaveEntity obj) {
									/* 保存到数据库 */
									if (obj.getRet() == 0) {
										weike.setWeikevideourl("http://"
												+ mContext
														.getString(R.string.weike_server_ip)
												+ ":"
												+ mContext
														.getString(R.string.weike_server_port)
												+ obj.getContent()
														.getWkRedirectUrl());
										// The server id is narrowed to int before it is stored on
										// the weike.
										weike.setWkid((int) (obj.getContent()
												.getWkId()));
										mDbHelper.getLiteOrm().save(weike);
										// Announces the new weike id and its topic ids.
										Intent intent = new Intent(
												"com.lanveno.weike.WKID_BROADCAST");
										intent.putExtra("bc_weike_id", obj
												.getContent().getWkId());
										intent.putExtra("bc_topic_id",
												weike.getTopicIds());
										// Passing a permission string means only receivers holding
										// that permission get this broadcast.
										BaseApplication
												.getInstance()
												.getContext()
												.sendBroadcast(intent,
														"com.melsarel.green.permission.WK_UPLOAD_SUCCESS");
									} else {
										ToastUtil.showToastShort("上传失败，请重新录制!");
									}
								}

								@Override
								public void onFailure(int code, String result) {
									ToastUtil.showToastShort("上传失败，请重新录制!");
								}
							});
				}
			};
			// Runs once an object key is available; it starts the transfer and keeps its
			// TaskHandler for cancellation.
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					TaskHandler mTaskHandler = mAlibabaOOSHelper
							.breakpointUpload(weike.getWeikevideopath(),
									weike.getWeikeobjectkey(),
									new BreakpointUploadCallback() {

										@Override
										public void onSuccess(String objectKey) {
											Log.w(TAG, "addHideUploadTask");
											// Registration runs on handler's thread; the stop is
											// posted there too, so the map entry is removed after
											// success.
											handler.sendEmptyMessage(0);
											postStopUploadTask(handler, weike);
										}

										@Override
										public void onProgress(
												String objectKey,
												int byteCount, int totalSize) {
											// Truncating percent: 1023 of 2048 bytes gives 49.95,
											// stored as 49. A zero totalSize gives NaN or
											// infinity, which the int cast turns into 0 or
											// Integer.MAX_VALUE.
											int percent = (int) (byteCount * 1f
													/ (totalSize * 1f) * 100); // 上传进度
											// Only a higher or equal percent is saved, so the
											// stored progress never moves backwards.
											if (weike.getWeikeuploadpercent() <= percent) {
												weike.setWeikeuploadpercent(percent);
												weike.setWeikeisupload(1);
												mDbHelper.getLiteOrm().save(
														weike);
											}
										}

										@Override
										public void onFailure(String objectKey,
												OSSException ossException) {
											// A failure before any saved progress resets the weike
											// to not uploaded, with no toast or broadcast.
											if(weike.getWeikeuploadpercent()==0){//上传失败 未超过1%
												weike.setWeikeisupload(0);
												weike.setWeikeuploadpercent(0);
												mDbHelper.getLiteOrm().save(weike);
												postStopUploadTask(handler, weike);
											}else{
												// With some progress saved, the weike stays marked
												// as uploading. The failure is reported by toast and
												// by a broadcast carrying type updateloadFail and
												// the topic id.
												weike.setWeikeisupload(1);
												mDbHelper.getLiteOrm().save(weike);
												postStopUploadTask(handler, weike);
												ToastUtil
														.showToastShort("上传失败，请重新录制!");
												Intent intents = new Intent(
														"com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
												intents.putExtra("type",
														"updateloadFail");
												intents.putExtra("topicId",
														weike.getTopicIds());
												BaseApplication
														.getInstance()
														.getContext()
														.sendBroadcast(intents);
											}
										}
									});
					// Stored only after the transfer starts; stopUploadTask looks handles up by
					// weike here.
					multiTaskHandlerMap.put(weike, mTaskHandler);
				}
			};
			// initUpload decides whether a key request is needed before mHandler runs.
			initUpload(mHandler, weike);
		}
	}

	private void initUpload(final Handler mHandler, final Weike weike) {
		// A saved object key is reused, so a resumed upload targets the same OSS object.
		if (StringUtil.isEmpty(weike.getWeikeobjectkey())) {
			/* 获取阿里云上传objectKey */
			RequestParams params = new RequestParams();
			// The server names the object from the weike name plus .mp4.
			params.put("fileName", weike.getWeikename() + ".mp4");
			AsyncHttpUtil.post("/weike/initUpload", params,
					InitUploadEntity.class,
					new HttpResponseHandler<InitUploadEntity>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(int code, InitUploadEntity obj) {
							if (obj.getRet() == 0) {
								weike.setWeikeobjectkey(obj.getContent()
										.getObjectKey());
								weike.setWeikeobjectid(obj.getContent()
										.getObjectId());
								mDbHelper.getLiteOrm().save(weike);
								// The key is saved before the upload starts, so a restart can
								// resume against it.
								mHandler.sendEmptyMessage(0);
							} else {
								ToastUtil.showToastShort("上传失败，请重新录制!");
							}
						}

						@Override
						public void onFailure(int code, String result) {
							ToastUtil.showToastShort("上传失败，请重新录制!");
						}
					});
		} else {
			// With a key already known, the upload starts at once through the same handler.
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 添加断点上传任务
	 * 
	 * @param weike
	 *            要上传的对象
	 */
	public void addUploadTask(final int position, final Weike weike) {
		// Unlike addHideUploadTask, this path saves no state itself; the queue listener receives
		// every event. A failure leaves the handle in multiTaskHandlerMap, so this weike is
		// skipped until stopUploadTask removes it.
		if (!multiTaskHandlerMap.containsKey(weike)) {
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					TaskHandler mTaskHandler = mAlibabaOOSHelper
							.breakpointUpload(weike.getWeikevideopath(),
									weike.getWeikeobjectkey(),
									new BreakpointUploadCallback() {

										@Override
										public void onSuccess(String objectKey) {
											mBreakPointUploadQueueListener.onSuccess(
													position, objectKey);
											// The removal is posted to the main looper rather than
											// run in the upload callback.
											postStopUploadTask(new Handler(Looper.getMainLooper()), weike);
										}

										@Override
										public void onProgress(
												String objectKey,
												int byteCount, int totalSize) {
											// Raw byte counts are forwarded; the listener computes
											// any percent.
											mBreakPointUploadQueueListener.onProgress(
													position, objectKey,
													byteCount, totalSize);
										}

										@Override
										public void onFailure(String objectKey,
												OSSException ossException) {
											mBreakPointUploadQueueListener.onFailure(
													position, objectKey,
													ossException);
										}
									});
					// The weike is the map key, so Weike equality decides which entry a later stop
					// or add finds.
					multiTaskHandlerMap.put(weike, mTaskHandler);
				}
			};
			initUpload(mHandler, weike);
		}
	}

	/**
	 * 停止上传任务
	 * 
	 * @param weike
	 */
	public void stopUploadTask(Weike weike) {
		// Removes the entry before cancelling, so a later add for the same weike can start a fresh
		// task.
		if (multiTaskHandlerMap.containsKey(weike)) {
			TaskHandler mTaskHandler = multiTaskHandlerMap.get(weike);
			if (mTaskHandler != null) {
				multiTaskHandlerMap.remove(weike);
				mTaskHandler.cancel();
			}
		}
	}

	private void postStopUploadTask(Handler handler, final Weike weike) {
		// Defers stopUploadTask to the handler's thread, so the map is changed there and not in
		// the OSS callback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				stopUploadTask(weike);
			}
		});
	}

	/**
	 * 上传单个数据
	 * 
	 * @param weike
	 *            要上传的对象
	 * @param mBreakPointUploadListener
	 *            阿里云断点上传监听回调
	 */
	public void uploadSingleFile(final Weike weike,
			final BreakPointUploadListener mBreakPointUploadListener) {
		// Single uploads use singleTaskMap, so they are not blocked by or cancelled with queue
		// tasks for the same weike.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TaskHandler mTaskHandler = mAlibabaOOSHelper
						.breakpointUpload(weike.getWeikevideopath(),
								weike.getWeikeobjectkey(),
								new BreakpointUploadCallback() {

									@Override
									public void onSuccess(String objectKey) {
										mBreakPointUploadListener.onSuccess(objectKey);
									}

									@Override
									public void onProgress(String objectKey,
											int byteCount, int totalSize) {
										mBreakPointUploadListener.onProgress(
												objectKey, byteCount, totalSize);
									}

									@Override
									public void onFailure(String objectKey,
											OSSException ossException) {
										mBreakPointUploadListener.onFailure(objectKey,
												ossException);
									}
								});
				// The handle of the latest upload for a weike is kept in singleTaskMap.
				singleTaskMap.put(weike, mTaskHandler);
			}
		};
		// Unlike initUpload, a failed key request here shows no toast and the listener gets
		// onFailure with a null key.
		if (StringUtil.isEmpty(weike.getWeikeobjectkey())) {
			/* 获取阿里云上传objectKey */
			RequestParams params = new RequestParams();
			params.put("fileName", weike.getWeikename() + ".mp4");
			AsyncHttpUtil.post("/weike/initUpload", params,
					InitUploadEntity.class,
					new HttpResponseHandler<InitUploadEntity>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(int code, InitUploadEntity obj) {
							if (obj.getRet() == 0) {
								weike.setWeikeobjectkey(obj.getContent()
										.getObjectKey());
								weike.setWeikeobjectid(obj.getContent()
										.getObjectId());
								mDbHelper.getLiteOrm().save(weike);
								mHandler.sendEmptyMessage(0);
							} else {
								mBreakPointUploadListener.onFailure(null, new OSSException("ret " + obj.getRet()));
							}
						}

						@Override
						public void onFailure(int code, String result) {
							mBreakPointUploadListener.onFailure(null, new OSSException(result));
						}
					});
		} else {
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 停止单个上传任务
	 * 
	 * @param weike
	 *            要停止任务的对象
	 */
	public void stopSingleTask(Weike weike) {
		// Removes the handle before cancelling it; an unknown weike does nothing.
		if (singleTaskMap.containsKey(weike)) {
			TaskHandler mTaskHandler = singleTaskMap.get(weike);
			singleTaskMap.remove(weike);
			mTaskHandler.cancel();
		}
	}

	/* 阿里云批量上传监听回调(所有属性带position是多任务队列回调) */

	public interface BreakPointUploadQueueListener {
		/**
		 * The position is the grid position given to addUploadTask, so implementers can update
		 * that row.
		 */
		void onSuccess(int position, String objectKey);

		void onProgress(int position, String objectKey, int byteCount,
				int totalSize);

		void onFailure(int position, String objectKey, OSSException ossException);
	}

	/**
	 * Must be set before addUploadTask tasks report, because their callbacks call it without a
	 * null check.
	 */
	public void setBreakPointUploadQueueListener(
			BreakPointUploadQueueListener mBreakPointUploadQueueListener) {
		this.mBreakPointUploadQueueListener = mBreakPointUploadQueueListener;
	}

	public void setWeikeHomeGridAdapter(
			WeikeHomeGridAdapter mWeikeHomeGridAdapter) {
		this.mWeikeHomeGridAdapter = mWeikeHomeGridAdapter;
	}

	/**
	 * Used only by the handlers built in setUnLoadWeike.
	 */
	public void setGridView(GridView mGridView) {
		this.mGridView = mGridView;
	}

	/* 阿里云单个上传监听回调 */

	public interface BreakPointUploadListener {
		void onSuccess(String objectKey);

		void onProgress(String objectKey, int byteCount, int totalSize);

		void onFailure(String objectKey, OSSException ossException);
	}

	/**
	 * 下载文件进度条
	 */
	public void showDownloadDialog() {

	}

	/**
	 * 播放网络视频下载框
	 * 
	 * @param mContext
	 * @param view
	 * @param wkid
	 * @return
	 */
	public PopupWindow openDownloadWindow(Activity mContext, View view,
			int wkid) {
		// Kept for the download callbacks, which dismiss the popup and start playback through this
		// activity.
		mActivity = mContext;
		// Inflated with no parent, because the PopupWindow hosts the view.
		View mVGroup = LayoutInflater.from(mContext).inflate(
				R.layout.weike_download_popwindow, null);
		CircleProgressView cpv = (CircleProgressView) mVGroup
				.findViewById(R.id.rpb_download);
		/* FrameLayout框，出现下载进度条 */
		PopupWindow pWindow = new PopupWindow(mVGroup,
				ScreenUtil.getSizeOfDip(mContext, 250),
				ScreenUtil.getSizeOfDip(mContext, 200));
		// Neither touchable outside nor focusable, so the popup stays up until a download callback
		// or a failed key request dismisses it.
		pWindow.setOutsideTouchable(false);
		pWindow.setFocusable(false);
		pWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// Returned to the caller so it can also dismiss the popup.
		addDownloadTask(pWindow, cpv, wkid);
		return pWindow;
	}

	/**
	 * 添加下载的队列
	 */
	private void addDownloadTask(final PopupWindow pWindow,
			final CircleProgressView rpbDownload, final int wkid) {
		// Downloads are keyed by weike id; a second request for an id with a stored handle does
		// nothing, and its popup is left up.
		if (!singleTaskDownloadMap.containsKey(wkid)) {
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// what 1 is sent by initDownload when no object key could be had; it only
					// closes the popup.
					if (msg.what == 1) {
						if (pWindow != null && pWindow.isShowing()) {
							pWindow.dismiss();
						}
						return;
					}
					// obtainMessage leaves what at 0, so a successful key lookup reaches this
					// branch with the Bundle set in initDownload.
					final String objectKey = msg.getData().getString(
							"objectKey");
					// Creates the download folder if it is missing.
					File file = new File(FileConfig.downloadPath);
					if (!FileUtil.isHashFile(file)) {
						file.mkdirs();
					}
					// The timestamp gives each download a new file name, so an earlier file for
					// the same weike is never overwritten.
					final String filePath = FileConfig.downloadPath
							+ System.currentTimeMillis() + ".mp4";
					final String wkName = msg.getData().getString("wkName");
					final String wkRedirectUrl = msg.getData().getString(
							"wkRedirectUrl");
					// 调起阿里云下载
					TaskHandler mTaskHandler = AlibabaOOSHelper
							.getInstance()
							.breakpointDownload(filePath, objectKey,
									new BreakpointDownLoadCallback() {

										@Override
										public void onSuccess(String objectKey) {
											// Removes the finished task from the map so the same
											// weike can be downloaded again.
											stopDownloadTask(wkid);
											if (mActivity != null
													&& !mActivity.isFinishing()) {
												mActivity
														.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																if (pWindow != null
																		&& pWindow
																				.isShowing()) {
																	pWindow.dismiss();
																}
																// Playback starts only if the window's activity is a
																// MediaPlayerActivity; otherwise the popup just
																// closes.
																if (mActivity instanceof MediaPlayerActivity) {
																	((MediaPlayerActivity) mActivity)
																			.playVideo(
																					filePath,
																					wkName,
																					wkRedirectUrl);
																}
															}
														});
											}
										}

										@Override
										public void onFailure(String objectKey,
												OSSException ossException) {
											stopDownloadTask(wkid);
											if (mActivity != null
													&& !mActivity.isFinishing()) {
												mActivity
														.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																if (pWindow != null
																		&& pWindow
																				.isShowing()) {
																	pWindow.dismiss();
																}
															}
														});
											}
										}

										@Override
										public void onProgress(
												String objectKey,
												final int byteCount,
												final int totalSize) {
											if (mActivity != null
													&& !mActivity.isFinishing()) {
												mActivity
														.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																// Same truncating percent as the upload code: 300 of
																// 1200 bytes sets the ring to 25.
																int percent = (int) (byteCount * 1f
																		/ (totalSize * 1f) * 100);
																rpbDownload
																		.setSweepValue(percent); // 下载进度
															}
														});
											}
										}
									});
					// A null handle is not stored, so the guard in addDownloadTask does not block
					// later requests for this id.
					if (mTaskHandler != null) {
						singleTaskDownloadMap.put(wkid, mTaskHandler);
					}
				}
			};
			// The download handler runs only after the server returns the object key for this id.
			initDownload(mHandler, wkid);
		}
	}

	/**
	 * Cancels and forgets the download for a weike id; an unknown id does nothing.
	 */
	public void stopDownloadTask(int wkid) {
		if (singleTaskDownloadMap.containsKey(wkid)) {
			TaskHandler mTaskHandler = singleTaskDownloadMap.get(wkid);
			if (mTaskHandler != null) {
				singleTaskDownloadMap.remove(wkid);
				mTaskHandler.cancel();
			}
		}
	}

	/**
	 * 获取阿里云的objectkey
	 */
	private void initDownload(final Handler mHandler, final int wkid) {
		/* 获取阿里云下载objectKey */
		RequestParams params = new RequestParams();
		// The server maps the weike id to its object key, name and redirect URL.
		params.put("wkId", wkid);
		AsyncHttpUtil.post("/weike/getObjectKey", params,
				InitDownloadEntity.class,
				new HttpResponseHandler<InitDownloadEntity>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int code, InitDownloadEntity obj) {
						// A nonzero ret dismisses the popup and no download starts. Transport
						// failures also toast the server text.
						if (obj.getRet() == 0) {
							// A message from obtainMessage has what 0, which addDownloadTask
							// treats as start download.
							Message msg = mHandler.obtainMessage();
							Bundle mBundle = new Bundle();
							mBundle.putString("objectKey", obj.getContent()
									.getObjectKey());
							mBundle.putString("wkName", obj.getContent()
									.getWkName());
							mBundle.putString("wkRedirectUrl", obj.getContent()
									.getWkRedirectUrl());
							msg.setData(mBundle);
							msg.sendToTarget();
						} else {
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(int code, String result) {
						// The server's failure text is shown as it was received before the popup
						// closes.
						ToastUtil.showToastShort(result);
						mHandler.sendEmptyMessage(1);
					}
				});
	}
}
