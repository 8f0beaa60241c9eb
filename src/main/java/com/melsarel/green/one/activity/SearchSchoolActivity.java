/*
 * Lets the user search for a school by name, optionally limited to one area, and pick one from the
 * results. The area id comes from the launching Intent, or else from the stored user model. A
 * search action on the keyboard sends the name and area to the server, and the callback passes the
 * outcome through mHandler, which fills the adapter or shows a toast. Tapping a row records the
 * school on the shared user model and closes the screen.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.SchoolAdapter;
import com.melsarel.green.one.adapter.UserCenterSingleChoiceAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetSchoolsResponseEntity;
import com.melsarel.green.one.entity.SchoolEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 *根据省市输入学校 
 * @className：SearchSchoolActivity
 */
public class SearchSchoolActivity extends BaseFragmentActivity implements
		TextView.OnEditorActionListener, UserCenterSingleChoiceAdapter.OnStateChangeListener {

	private static final String TAG = "SearchSchoolActivity";
	
	private ListView lvSchool;
	private EditText etSearchSchool;
	private SchoolAdapter mSchoolAdapter;
	
	private static final String EXTRA_AREA_ID = "EXTRA_AREA_ID";
	
	/**
	 * -1 means no area; searchSchool sends areaId only when it is positive, so -1 or 0 searches
	 * every area.
	 */
	private int mAreaId = -1;
	
	private static final int GET_SCHOOL_SUCCESS = 1;
	private static final int REQUEST_FAIL = -1;
	/**
	 * Value of getRet() that the server callback treats as success; any other value goes down the
	 * failure path.
	 */
	private static final int REQUEST_SUCCESS = 0;
	
	/**
	 * Passing -1 as areaId makes setView fall back to the stored user's area.
	 */
	public static void openSearchSchoolForResult(Activity context, int areaId,
			int requestCode) {
		Intent intent = new Intent(context, SearchSchoolActivity.class);
		intent.putExtra(EXTRA_AREA_ID, areaId);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.search_school_main);
	}

	@Override
	protected void setView() {
		// Example: with no extra the value is -1, and if the user model holds area 12, mAreaId
		// becomes 12; an explicit extra always wins.
		mAreaId = getIntent().getIntExtra(EXTRA_AREA_ID, -1);
		UserCenterBaseInfosModel model = UserCenterControl.getInstance()
				.getUserCenterEntity();
		if (mAreaId == -1 && model != null) {
			mAreaId = model.getAreaId();
		}
		etSearchSchool = (EditText) findViewById(R.id.et_search_school);
		lvSchool = (ListView) findViewById(R.id.lv_school_select);
	}

	@Override
	protected void setValue() {
		// Relies on setView having run first, because lvSchool is looked up there.
		mSchoolAdapter = new SchoolAdapter(this);
		lvSchool.setAdapter(mSchoolAdapter);
		mSchoolAdapter.setOnStateChangeListener(this);
	}

	@Override
	protected void setListener() {
		etSearchSchool.setOnEditorActionListener(this);
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			searchSchool();
			break;
		}

		// Returning false means the search action is not marked consumed, so the editor's default
		// handling still runs.
		return false;
	}

	@Override
	public void stateChange(Object obj) {
		SchoolEntity entity = (SchoolEntity) obj;
		// The chosen school is written to the shared user entity, not into a result Intent, so
		// RESULT_OK carries no data. If getUserCenterEntity() is null, nothing is stored.
		UserCenterBaseInfosModel model = UserCenterControl.getInstance()
				.getUserCenterEntity();
		if (model != null) {
			model.setSchoolId(entity.getId());
			model.setSchoolName(entity.getName());
		}
		setResult(RESULT_OK);
		finish();

	}

	private void searchSchool() {
		String schoolName = etSearchSchool.getText().toString();
		// When StringUtil reports the name empty, a hint is shown and no request is sent, so the
		// loading dialog never opens.
		if (StringUtil.isEmpty(schoolName)) {
			mCustomToast.showLong(R.string.str_search_school_tip);
		} else {
			// The dialog is closed in mHandler for both the success and the failure message.
			mLoadingDialog.show(getString(R.string.str_searching));
			RequestParams params = new RequestParams();
			if (mAreaId > 0) {
				params.put("areaId",
						String.valueOf(mAreaId));
			}
			params.put("name", schoolName);

			ServerRequest.getInstance().getSchool(params,
					new AsyncHttpResponseControl() {

						@Override
						public void onSuccess(BaseResponseEntity baseEntity,
								String response) {
							// A non-zero ret is reported with the generic failure text; the
							// server's own message is not passed on.
							if (baseEntity.getRet() == REQUEST_SUCCESS) {
								GetSchoolsResponseEntity responseEntity = (GetSchoolsResponseEntity) JsonUtils
										.parseJson2Obj(response,
												GetSchoolsResponseEntity.class);
								Message msg = new Message();
								msg.what = GET_SCHOOL_SUCCESS;
								msg.obj = responseEntity.getContent();
								mHandler.sendMessage(msg);
							} else {
								mHandler.sendEmptyMessage(REQUEST_FAIL);
							}
						}

						@Override
						public void onFailure(String msg) {
							mHandler.sendEmptyMessage(REQUEST_FAIL);
						}
					});
		}
	}

	/**
	 * Callbacks post here, so dialog and list updates run on this handler's looper thread; the
	 * dialog is closed before any message is handled.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case REQUEST_FAIL:
				mCustomToast.showLong(R.string.str_request_fail);
				break;
			case GET_SCHOOL_SUCCESS:
				List<SchoolEntity> schoolList = (List<SchoolEntity>) msg.obj;
				refreshListView(schoolList);
				break;

			}
		}

	};

	private void refreshListView(List<SchoolEntity> schoolList) {
		// An empty result leaves the rows from the previous search on screen and only shows a
		// toast.
		if (schoolList == null || schoolList.size() == 0) {
			mCustomToast.showLong(R.string.str_null_school);
		} else {
			mSchoolAdapter.refresh(schoolList);
		}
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

}
