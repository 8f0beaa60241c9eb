/*
 * Fetches the list of question types from the server and shows them as selectable rows. The user
 * can also type a free-text request of up to 50 characters. setValue creates an empty list shared
 * with the adapter, and loadInterestInfos fills that same list in place. On submit, onClick checks
 * that something was given, joins the selected ids with commas and calls commitInterestSubject.
 * That method sends only the fields that are not empty. Both network calls first check
 * connectivity, show the loading dialog and dismiss it in each callback; a ret of 0 means success.
 */
package com.melsarel.green.one.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.QuestionAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.InterestSubjectResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;

public class CommitQuestionPatternActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Tag used for LLog error output from both server callbacks.
	 */
	private static final String TAG = "CommitQuestionPatternActivity";

	//兴趣列表适配器
	private QuestionAdapter mAdapter;
	//兴趣集合
	private ArrayList<InterestSubjectResponseEntity.InterestSubject> favourites;
	
	//兴趣项内容
	private ListView mListView;
	//提交按钮
	private Button btCommit;
	//更多兴趣内容
	private EditText mMoreContentET;
	
	/**
	 * Opened with plain startActivity, so no result is returned to the caller.
	 */
	public static void openCommitQuestionPatternActivity(Context context) {
		Intent intent = new Intent(context, CommitQuestionPatternActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, and the title layout set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.commit_question_pattern_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		mListView = (ListView)generateFindViewById(R.id.lv_content);
		btCommit = (Button)generateFindViewById(R.id.bt_commit);
		mMoreContentET = (EditText)generateFindViewById(R.id.et_custom_type);
		// Caps the free-text field at 50 characters.
		mMoreContentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getString(R.string.str_choose_queston_pattern));
	}

	@Override
	protected void setValue() {
		// The adapter holds this same list instance, so later clear and addAll calls show up after
		// notifyDataSetChanged without creating a new adapter.
		favourites = new ArrayList<InterestSubjectResponseEntity.InterestSubject>();
		mAdapter = new QuestionAdapter(this, favourites);
		// Selection must be enabled for getSelect to return the rows the user ticks.
		mAdapter.setSelectEnabled(true);
		mListView.setAdapter(mAdapter);
		//加载兴趣信息
		loadInterestInfos();
	}

	@Override
	protected void setListener() {
		btCommit.setOnClickListener(this);
	}
	
	@Override
	protected void clickTitleBarLeft() {
		super.clickTitleBarLeft();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_commit:
			//提交兴趣
			if(TextUtils.isEmpty(mMoreContentET.getText().toString()) && mAdapter.getSelect().size() == 0) {
				mCustomToast.showShort("请选择题型或输入希望的题型");
				return;
			}
			StringBuilder sb = new StringBuilder();
			// The comma is skipped after the last item; for example, selected ids 3 and 7 give
			// "3,7".
			for(int i=0;i<mAdapter.getSelect().size();i++) {
				sb.append(mAdapter.getSelect().get(i).getId());
				if(i != mAdapter.getSelect().size()-1) {
					sb.append(",");
				}
			}
			// ids is an empty string when the user only typed text.
			commitInterestSubject(sb.toString(), mMoreContentET.getText().toString());
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Title: loadInterestInfos
	 * @Description: 加载兴趣列表
	 */
	private void loadInterestInfos() {
		//检查网络是否可用
		if (!NetWorkUtil.isNetworkAvailable(this)) {
            mCustomToast.showShort(R.string.str_network_disable);
            return;
        }
		mLoadingDialog.show(getString(R.string.str_mention_challenge_info_loading_tip));
		// Passing null sends the request with no parameters.
		ServerRequest.getInstance().getInterestInfos(null, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				if(baseEntity.getRet()== 0) { 
					//解析json内容
					InterestSubjectResponseEntity sEntity = (InterestSubjectResponseEntity)JsonUtils.parseJson2Obj(content, InterestSubjectResponseEntity.class);
					// An unparsable or empty response leaves the current list and rows unchanged.
					if(sEntity != null && sEntity.getContent() != null && sEntity.getContent().size() > 0) {
						favourites.clear();
						favourites.addAll(sEntity.getContent());
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// A non-zero ret is only logged; the user sees no message.
					LLog.e(TAG, baseEntity.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error) {
				// A failed request is logged only, and the list stays empty on first load.
				mLoadingDialog.dismiss();
				LLog.e(TAG, error);
			}
		});	
	}
	

	/**
	 * @Title: commitInterestSubject
	 * @Description: 提交兴趣
	 * @param ids 兴趣id，多个数据用逗号分割
	 * @param moreContent 更多兴趣
	 */
	private void commitInterestSubject(String ids, String moreContent) {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
            mCustomToast.showShort(R.string.str_network_disable);
            return;
        }
		mLoadingDialog.show(getString(R.string.str_commit_interest_loading));
		RequestParams params = new RequestParams();
		// Empty fields are left out, so when only one field is filled the server receives only
		// that one.
		if(!TextUtils.isEmpty(ids)) {
			params.put("raiseTypeIds", ids);
		}
		if(!TextUtils.isEmpty(moreContent)) {
			params.put("other", moreContent);
		}
		
		ServerRequest.getInstance().commitInterestInfos(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				if(baseEntity.getRet()== 0) { 
					// On success the form is reset below so the user can submit again.
					mCustomToast.showShort(R.string.str_commit_interest_success);
					//清空兴趣输入框
					mMoreContentET.setText("");
					//清空已选择的兴趣
					mAdapter.setSelectData(null);
				} else {
					LLog.e(TAG, baseEntity.getMsg());
					// A non-zero ret keeps the user's text and selection, so they can retry.
					mCustomToast.showShort(R.string.str_commit_interest_faild);
				}
			}
			
			@Override
			public void onFailure(String error) {
				mLoadingDialog.dismiss();
				// On a transport failure the input is also kept for a retry.
				mCustomToast.showShort(R.string.str_commit_interest_faild);
				LLog.e(TAG, error);
			}
		});	
	}
}
