/*
 * Shows a teacher a paged, pull-to-refresh list of the questions for one homework and one group,
 * and loads the supporters of a single question on demand. setValue reads homeworkId and the group
 * list from the intent, binds the adapter to the shared questionList and fetches the first page.
 * onRefresh and onLoadMore move the start offset and call getQuestionsList again. refreshData
 * merges each reply into the list and clears it only when start is 0, and every reply path stops
 * the list's refresh and load-more indicators. The adapter calls back into getQuestionSupporter,
 * whose result is stored on the tapped QuestionEntity and then redrawn.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.view.View;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.QuestionForTeacherAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.QuestionEntity;
import com.melsarel.green.one.entity.QuestionListResponseEntity;
import com.melsarel.green.one.entity.QuestionSupporterResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class TeacherQuestionActivity extends BaseFragmentActivity implements XListView.IXListViewListener,QuestionForTeacherAdapter.OnGetQuestionSupporter {

	/**
	 * Shared with the adapter by reference, so it is changed in place and then
	 * notifyDataSetChanged is called, rather than handing the adapter a new list.
	 */
	private List<QuestionEntity> questionList = new ArrayList<QuestionEntity>();
	private XListView lvQuestion;
	private String homeworkId;
	private QuestionForTeacherAdapter mAdapter;
	private View vNullResult;
	/**
	 * Offset of the page being requested. It starts at 0, grows by limit on each load-more and is
	 * rolled back by limit when a request fails, so with limit 10 the offsets run 0, 10, 20 and so
	 * on.
	 */
	private int start;
	private int limit = 10;
	/**
	 * Only the first element is ever sent, as groupIds here and as groupId for supporters, so the
	 * intent must carry a non-empty list or get(0) throws.
	 */
	private ArrayList<String> groups;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_teacher_question_main);
	}

	@Override
	protected void setView() {
		lvQuestion = (XListView) generateFindViewById(R.id.common_student_question);
		vNullResult = generateFindViewById(R.id.tv_null_result);
	}

	@Override
	protected void setValue() {
		homeworkId = getIntent().getStringExtra("homeworkId");
		groups = getIntent().getStringArrayListExtra("groups");
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null,null, null);
		tvTitleBarLeft.setText(R.string.str_student_question);
		mAdapter = new QuestionForTeacherAdapter(this, questionList);
		lvQuestion.setAdapter(mAdapter);
		getQuestionsList();
	}

	private void getQuestionsList() {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("homeworkId", homeworkId);
		params.put("groupIds", groups.get(0));
		params.put("start", String.valueOf(start));
		params.put("limit", String.valueOf(limit));
		ServerRequest.getInstance().getQuestionsList(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				if (baseEntity.getRet() == 0) {
					QuestionListResponseEntity responseEntity = (QuestionListResponseEntity) JsonUtils.parseJson2Obj(content, QuestionListResponseEntity.class);
					// A successful reply without content or records stops the indicators but
					// leaves the list, the empty view and the load-more state as they were.
					if (responseEntity.getContent() != null && responseEntity.getContent().getRecords() != null) {
						refreshData(responseEntity.getContent().getRecords());
					} else {
						xListViewStop();
					}
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
					// Undoes the advance made by onLoadMore so that the next load-more asks for
					// the same page again. For example, start 20 goes back to 10, while a failed
					// first page keeps start at 0.
					if (start > 0) {
						start -= limit;
					}
					xListViewStop();
				}
			}

			@Override
			public void onFailure(String error) {
				mLoadingDialog.dismiss();
				mCustomToast.showShort(R.string.str_request_fail);
				if (start > 0) {
					start -= limit;
				}
				xListViewStop();
			}
		});
	}

	private void xListViewStop() {
		lvQuestion.stopRefresh();
		lvQuestion.stopLoadMore();
	}


	private void refreshData(List<QuestionEntity> list) {
		xListViewStop();
		// A start of 0 means a first load or a refresh, so old rows are replaced instead of
		// appended.
		if (start == 0) {// 刷新
			questionList.clear();
		}
		questionList.addAll(list);
		// The empty placeholder is checked against the merged list, so an empty later page keeps
		// the existing rows visible.
		if (questionList.size() == 0) {
			lvQuestion.setVisibility(View.GONE);
			vNullResult.setVisibility(View.VISIBLE);
		} else {
			lvQuestion.setVisibility(View.VISIBLE);
			vNullResult.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			// A page shorter than limit is taken as the last one, so load-more is switched off.
			// For example, 7 records with limit 10 turns it off, while exactly 10 leaves it on and
			// the next load may come back empty.
			if (list.size() < limit) {
				lvQuestion.setPullLoadEnable(false);
			} else {
				lvQuestion.setPullLoadEnable(true);
			}
		}
	}

	@Override
	protected void setListener() {
		lvQuestion.setXListViewListener(this);
		mAdapter.setOnGetQuestionSupporterListener(this);
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	public void onRefresh() {
		start = 0;
		getQuestionsList();
	}

	@Override
	public void onLoadMore() {
		start = start + limit;
		getQuestionsList();
	}
	@Override
	public void getQuestionSupporter(final QuestionEntity question) {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("groupId", groups.get(0));
		params.put("start", "0");
		// Unlike the question list, this request does not page: it sends start 0 and limit -1 in a
		// single call.
		params.put("limit", "-1");
		ServerRequest.getInstance().getQuestionSupporter("" + question.getId(), params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				// A nonzero ret or a failure only dismisses the dialog, and the question keeps its
				// previous supporters.
				if (baseEntity.getRet() == 0) {
					QuestionSupporterResponseEntity responseEntity = (QuestionSupporterResponseEntity) JsonUtils.parseJson2Obj(content, QuestionSupporterResponseEntity.class);
					if (responseEntity.getContent() != null && responseEntity.getContent().getRecords() != null) {
						if(question.getSupporters() != null){
							question.getSupporters().clear();
						}
						// question is the same object held in questionList, so replacing its
						// supporters and notifying the adapter redraws that row.
						question.setSupporters(responseEntity.getContent().getRecords());
						mAdapter.notifyDataSetChanged();
					}
				} 
			}
			
			@Override
			public void onFailure(String error) {
				mLoadingDialog.dismiss();
			}
		});
	}

}
