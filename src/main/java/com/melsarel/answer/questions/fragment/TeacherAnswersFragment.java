/*
 * Lists the teacher comments of the question entity currently held in AnswerHistoryUtil, with no
 * refresh or paging. setValue reads that entity and either shows the empty-state text or binds an
 * adapter through setData. Tapping a comment stores it in AnswerHistoryUtil and opens
 * AnswerDiscussActivity for a result with the entity's post_id. When that activity returns,
 * onActivityResult re-reads the shared entity and redraws the list.
 */
package com.melsarel.answer.questions.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.AnswerDiscussActivity;
import com.melsarel.answer.questions.adapter.AnswerTeacherAdapter;
import com.melsarel.answer.questions.base.BaseCompatFragment;
import com.melsarel.answer.questions.entity.AllComment;
import com.melsarel.answer.questions.entity.SearchHistoryResultEntity;
import com.melsarel.answer.questions.utils.AnswerHistoryUtil;
import com.melsarel.green.one.lib.xlistview.XListView;

public class TeacherAnswersFragment extends BaseCompatFragment{

	/**
	 * Request code passed to startActivityForResult when a comment is opened.
	 */
	public static final int REQUEST_CODE = 101;// 请求码
	public static final int RESULT_CODE = 203;// 结果码

	private SearchHistoryResultEntity mEntity;

	private XListView listHistory;

	private TextView tvNoInfo;

	private AnswerTeacherAdapter adapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.answer_network, null);
		setViews(view);
		setValue();
		setListener();
		return view;
	}

	private void setViews(View view) {
		listHistory = (XListView) view.findViewById(R.id.list_history);
		tvNoInfo = (TextView) view.findViewById(R.id.no_info);
	}

	public void setValue() {
		// Pull-to-refresh is off because the comments come only from the cached entity.
		listHistory.setPullRefreshEnable(false);
		tvNoInfo.setText(getString(R.string.str_no_teacher_answer));

		mEntity = AnswerHistoryUtil.getInstance()
				.getmSearchHistoryResultEntity();

		// A null entity or one with no comments shows the empty-state message instead of the list.
		if (mEntity == null || mEntity.getAll_comments() == null
				|| mEntity.getAll_comments().size() <= 0) {
			listHistory.setVisibility(View.GONE);
			tvNoInfo.setVisibility(View.VISIBLE);
			tvNoInfo.setText(getString(R.string.str_no_teacher_answer));
			return;
		}
		setData(mEntity);
	}

	private void setListener() {
		listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The minus one skips the list header, so row 1 maps to the first comment.
				AnswerHistoryUtil.getInstance().setmAllComment((AllComment) mEntity.getAll_comments().get((int) (position-1)));
				Intent intent = new Intent();
				intent.putExtra("post_id", mEntity.getPost_id());
				intent.setClass(mContext, AnswerDiscussActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	/**
	 * Public and null-checked so it can be called when the views may not exist yet; if the list
	 * view is missing, mEntity is left unchanged. Each call builds a new adapter.
	 */
	public void setData(SearchHistoryResultEntity entity) {
		if (tvNoInfo != null) {
			tvNoInfo.setVisibility(View.GONE);
		}
		if (listHistory != null) {
			listHistory.setVisibility(View.VISIBLE);
			mEntity = entity;
			adapter = new AnswerTeacherAdapter(getActivity(), mEntity);
			listHistory.setAdapter(adapter);
		}
	}

	/**
	 * Runs for every request and result code; it re-reads the shared entity and redraws the
	 * current adapter.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mEntity = AnswerHistoryUtil.getInstance()
				.getmSearchHistoryResultEntity();
		adapter.notifyDataSetChanged();
	}
}
