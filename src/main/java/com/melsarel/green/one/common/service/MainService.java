/*
 * Android service, not bindable, that preloads home-screen data from the server when it is
 * created. Creation fires four independent requests: the cloud file disk, province/city/area data,
 * notebook subscriptions and the notebook list. Their success callbacks store results in
 * BaseApplication or in the local database through IMDaoControl, each only when ret is 0. Each
 * later start command retries only the area request, until a successful area response has set
 * hasGotAreasData.
 */
package com.melsarel.green.one.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetAreasResponseEntity;
import com.melsarel.green.one.entity.NotebookListResponseEntity;
import com.melsarel.green.one.entity.NotebookSubResponseEntity;
import com.melsarel.green.one.entity.YunFileDisksResponseEntity;
import com.melsarel.green.one.entity.db.AreasModel;
import com.melsarel.green.one.entity.db.NotebookModel;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.List;

/**
 * 首页需要访问数据的service
 */
public class MainService extends Service {

	private final static String TAG = "MainService";

	/**
	 * Set only by a successful area response and never reset. It stays false when area data was
	 * already in the local database.
	 */
	private boolean hasGotAreasData;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Null means clients cannot bind, so the service is used only by starting it.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onCreate() {
		LLog.i(TAG, "成功开启服务");
		super.onCreate();
		setValue();
		registerBroadcast();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// On the first start, onCreate has already issued an area request. Unless its success has
		// already set the flag, a second request goes out here.
		if(!hasGotAreasData) {
			getAreasFromServer();
		}
		// The system will not recreate the service after killing it unless new start intents are
		// pending.
		return START_NOT_STICKY;
	}
	
	private void registerBroadcast() {
		
	}
	/**
	 * The four requests go out one after another without waiting for each other's responses.
	 */
	private void setValue() {
		getYunFileDisks();
		getAreasFromServer();
		getNotebookSub(); // 订阅
		getNotebookListFromServer();
	}
	
	/**
	 * 加载省市区数据
	 */
	private void getAreasFromServer() {
		// Top-level entries are queried with parent id 0. Only a null result triggers the server
		// request, so an empty list counts as data present.
		List<AreasModel> provinceList = IMDaoControl.getInstance().getAreasListByParentId(0);
		if(provinceList == null) {
			ServerRequest.getInstance().getArea(null, new AsyncHttpResponseControl() {
	
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					// On a ret other than 0, neither the flag nor the local database changes.
					if(baseEntity.getRet() == 0) {
						LLog.i(TAG, "成功获取省市区数据--" + content);
						hasGotAreasData = true;
						LLog.i(TAG, "成功获取省市区数据成功");
						GetAreasResponseEntity responseEntity = (GetAreasResponseEntity) JsonUtils.parseJson2Obj(content, GetAreasResponseEntity.class);
						IMDaoControl.getInstance().saveAreasList2Local(responseEntity.getContent());
					}
				}
	
				@Override
				public void onFailure(String error) {
					LLog.i(TAG, "成功获取省市区数据失败");
				}
			});
		}
	}
	
	/** 获取文件存放盘符 */
	private void getYunFileDisks() {
		// No request is made unless a user-center entity exists with a school id above zero.
		if(UserCenterControl.getInstance() != null && UserCenterControl.getInstance().getUserCenterEntity() != null 
				&& UserCenterControl.getInstance().getUserCenterEntity().getSchoolId() > 0) {
			ServerRequest.getInstance().getYunFileDisks(UserCenterControl.getInstance().getUserCenterEntity().getSchoolId(), new AsyncHttpResponseControl() {
				
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					LLog.i(TAG, content);
					if(baseEntity.getRet() == 0) {
						YunFileDisksResponseEntity response = (YunFileDisksResponseEntity) JsonUtils.parseJson2Obj(content, YunFileDisksResponseEntity.class);
						// The id of the first record becomes the disk id, and any other records
						// are ignored.
						if( response.getContent() != null && response.getContent().getTotalCounts()>0 ) {
							BaseApplication.getInstance().setYunFileDiskId( response.getContent().getRecords().get(0).getId() );
						}
					}
				}
				
				@Override
				public void onFailure(String error) {
				}
			});
		}
	}
	
	private void getNotebookListFromServer() {
		ServerRequest.getInstance().getNotebookList(null, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.d(TAG, content);
				if(baseEntity.getRet() == 0) {
					NotebookListResponseEntity response = (NotebookListResponseEntity) JsonUtils.parseJson2Obj(content, NotebookListResponseEntity.class);
					if(response != null && response.getContent() != null && response.getContent().getList() != null) {
						List<NotebookModel> notebookList = response.getContent().getList();
						for(int i=0; i<notebookList.size(); i++) {
							NotebookModel notebook = notebookList.get(i);
							// Each server notebook is marked with sync value 1 before saving.
							notebook.setNotebook_sync(1);
							
							// Notebooks whose bookNid already exists locally are not overwritten.
							if(!IMDaoControl.getInstance().isNoteExist(notebook.getBookNid())) {
								IMDaoControl.getInstance().saveNotebook2Local(notebook);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(String error) {
				LLog.d(TAG, error);
			}
		});
	}
	
	private void getNotebookSub() {
		ServerRequest.getInstance().getNotebookSub(new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.d(TAG, content);
				if(baseEntity.getRet() == 0) {
					NotebookSubResponseEntity response = (NotebookSubResponseEntity) JsonUtils.parseJson2Obj(content, NotebookSubResponseEntity.class);
					if(response != null && response.getContent() != null && response.getContent().getList() != null ) {
						// A successful response replaces the subscription list held in
						// BaseApplication.
						BaseApplication.getInstance().setSubList( response.getContent().getList() );
					}
				}
			}

			@Override
			public void onFailure(String error) {
				LLog.d(TAG, error);
			}
		});
	}
}
