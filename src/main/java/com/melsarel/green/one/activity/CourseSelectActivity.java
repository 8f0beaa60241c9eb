/*
 * Shows the user's courses as a single-choice list and stores the chosen course in the shared
 * user-center entity. setValue builds the CourseAdapter, registers this activity as its state
 * listener and calls getCourses. The request callback posts the parsed list to mHandler, which
 * refreshes the adapter, or posts REQUEST_FAIL, which shows a toast. A pick reaches stateChange,
 * which saves the course id and name, returns RESULT_OK and closes. setView must run before
 * setValue, because setValue attaches the adapter to mListView.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.CourseAdapter;
import com.melsarel.green.one.adapter.UserCenterSingleChoiceAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CourseEntity;
import com.melsarel.green.one.entity.CourseResponseEntity;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CourseSelectActivity extends BaseFragmentActivity implements UserCenterSingleChoiceAdapter.OnStateChangeListener
{

    private static final int GET_COURSE_SUCCESS = 1;
    private ListView mListView;
    private CourseAdapter mAdapter;
    protected static final String TAG = "CourseSelectActivity";
    private static final int REQUEST_FAIL = -1;
    /**
     * Created on the thread that builds the activity, so messages posted from the request
     * callbacks are handled there. Every UI change after the request passes through here, except
     * the empty-list branch in getCourses, which toasts and finishes directly.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_FAIL:
                    mCustomToast.showLong(R.string.str_request_fail);
                    break;
                case GET_COURSE_SUCCESS:
                    // The cast relies on getCourses putting response.getContent() into obj for
                    // this what value.
                    List<CourseEntity> courseList = (List<CourseEntity>) msg.obj;
                    mAdapter.refresh(courseList);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.grade_select_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        mListView = (ListView) findViewById(R.id.lv_grade_select);
        
    }

    @Override
    protected void setValue() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.bg_back), null, null,
                null);
        tvTitleBarLeft.setText(R.string.str_select_subject_tip);
        mAdapter = new CourseAdapter(this);
        mAdapter.setOnStateChangeListener(this);
        mListView.setAdapter(mAdapter);
        
        getCourses();
    }
    
    private void getCourses(){
        ServerRequest.getInstance().getCourse(null, new AsyncHttpResponseControl()
        {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // Only a ret of 0 counts as success. Any other value is reported the same way as a
                // transport failure, as REQUEST_FAIL.
                if (baseEntity.getRet() == 0) {
                    LLog.e(TAG, content);
                    CourseResponseEntity response = (CourseResponseEntity) JsonUtils.parseJson2Obj(content, CourseResponseEntity.class);
                    // A null parse result or an empty course list leaves nothing to choose, so the
                    // user gets a tip and the screen closes without RESULT_OK.
                    if(response==null||response.getContent().size()<=0){
                        mCustomToast.showShort(getResources().getString(R.string.str_user_not_course_tip));
                        CourseSelectActivity.this.finish();
                    }else{
                        Message msg = mHandler.obtainMessage();
                        msg.what = GET_COURSE_SUCCESS;
                        msg.obj = response.getContent();
                        mHandler.sendMessage(msg);
                    }
                    
                } else {
                    mHandler.sendEmptyMessage(REQUEST_FAIL);
                }
            }

            @Override
            public void onFailure(String error) {
                mHandler.sendEmptyMessage(REQUEST_FAIL);
            }
        });
    }

    @Override
    protected void setListener() {
        
    }

    @Override
    public void stateChange(Object obj) {
        // obj must be a CourseEntity. The choice goes into UserCenterControl's shared entity
        // rather than into a result Intent, so the caller reads the course id and name from there
        // once it sees RESULT_OK.
        CourseEntity entity = (CourseEntity) obj;
        UserCenterControl.getInstance().getUserCenterEntity()
                        .setCourseId(entity.getCourseId());
        UserCenterControl.getInstance().getUserCenterEntity()
                        .setCourseName(entity.getName());
        setResult(RESULT_OK);
        finish();
    }
    
    @Override
    protected void clickTitleBarLeft() {
        finish();
    }
    
    /**
     * Analytics page timing: onPageEnd and onPause here pair with onPageStart and onResume in
     * onResume, both keyed by TAG.
     */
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
