/*
 * Shows a paged, pull-to-refresh list of the questions that teachers have answered, kept in mList
 * and cached in AnswerHistoryUtil. It follows the same request and callback cycle as the image
 * history list, with the post_id of the last entry as the cursor and paging state held in static
 * lastId and isRefreshing fields shared by all instances. A TeacherReplyReceiver listener,
 * registered in setValue and onResume and removed in onDestroy, reloads the first page whenever a
 * teacher reply arrives. setAdapter(list) decides whether a page replaces or extends the list.
 * Tapping a row stores the entity in AnswerHistoryUtil and opens the detail activity.
 */
package com.melsarel.answer.questions.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.AnswerHistoryActivity;
import com.melsarel.answer.questions.activity.AnswerHistoryDetailActivity;
import com.melsarel.answer.questions.adapter.AnswerHistoryAdapter;
import com.melsarel.answer.questions.base.BaseCompatFragment;
import com.melsarel.answer.questions.control.AnswerHistoryControl;
import com.melsarel.answer.questions.entity.SearchHistoryResultEntity;
import com.melsarel.answer.questions.receiver.TeacherReplyReceiver;
import com.melsarel.answer.questions.utils.AnswerHistoryUtil;
import com.melsarel.answer.questions.utils.FileUtil;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师答疑记录Fragment
 */
public class TeacherAnswerHistoryFragment extends BaseCompatFragment implements XListView.IXListViewListener{

	protected static final String Tag = TeacherAnswerHistoryFragment.class
			.getSimpleName();

	public static final String POST_ID = "post_id";

	public static final String ENTITY = "entity";

	private XListView listHistory;

	private TextView tvNoInfo;

	private AnswerHistoryAdapter adapter;

	private List<SearchHistoryResultEntity> mList = new ArrayList<SearchHistoryResultEntity>();

	private static long lastId = 0;

	private static boolean isRefreshing = true;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.answer_history_fragment, null);
		setViews(view);
		setValue();
		setListener();
		return view;
	}

	private void setViews(View view) {
		listHistory = (XListView) view.findViewById(R.id.list_history);
		adapter = null;
		tvNoInfo = (TextView) view.findViewById(R.id.no_info);
	}

	private void setValue() {
		listHistory.setXListViewListener(this);
		listHistory.setPullRefreshEnable(true);
		tvNoInfo.setText(getString(R.string.str_successed_and_refresh));
		// The listener is removed before it is added, here and in onResume, so it is never
		// registered twice.
		TeacherReplyReceiver.removeListener(teacherReplyListener);
		TeacherReplyReceiver.addListener(teacherReplyListener);

		// This local list shadows the field and is the cached list, which can be the very object a
		// fragment's mList was stored as.
		List<SearchHistoryResultEntity> mList = AnswerHistoryUtil
				.getInstance().getmAllSearchHistoryResultEntity();

		if (mList != null && mList.size() > 0) {
			setAdapter(mList);
		}
		// Makes the first result replace the cached rows shown above.
		isRefreshing = true;
		new AnswerHistoryControl().getTeacherAnswerHistory(getActivity(),
				mLoadQuestionInterface, 0, true);

	}

	private void setListener() {
		listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail activity gets the selected entity from AnswerHistoryUtil rather than
				// from the intent; the minus one skips the header row.
				AnswerHistoryUtil.getInstance().setmSearchHistoryResultEntity(
						mList.get( (int) (position -1)));
				Intent intent = new Intent();
				intent.putExtra("from_answer_self", true);
				intent.setClass(getActivity(), AnswerHistoryDetailActivity.class);
				startActivity(intent);
			}
		});

		tvNoInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AnswerHistoryControl().getTeacherAnswerHistory(getActivity(), mLoadQuestionInterface, lastId, true);
			}
		});
	}

	TeacherReplyReceiver.TeacherReplyListener teacherReplyListener = new TeacherReplyReceiver.TeacherReplyListener() {

		@Override
		public void teacherReplyReveicedListener(Context context,
				Intent intent) {
			isRefreshing = true;
			// A teacher reply always reloads from cursor 0, and isRefreshing set to true makes the
			// result replace the list.
			new AnswerHistoryControl().getTeacherAnswerHistory(context, mLoadQuestionInterface, 0, false);
		}
	};

	AnswerHistoryActivity.LoadQuestionInterface mLoadQuestionInterface = new AnswerHistoryActivity.LoadQuestionInterface() {

		@Override
		public void loadQuestionSuccessed(List<SearchHistoryResultEntity> list) {
			listHistory.stopRefresh();
			listHistory.stopLoadMore();
			// Empty or null pages are handled inside setAdapter.
			setAdapter(list);
		}

		@Override
		public void loadQuestionFailed() {
			listHistory.stopRefresh();
			listHistory.stopLoadMore();			
			isRefreshing = false;
			// On failure the existing rows stay; the empty-state text appears only when nothing is
			// loaded.
			if (mList != null && mList.size() > 0) {
				FileUtil.FileLogUtil.writeLogtoSdcard(
						Tag, "mList is not null and reflash fail ", true);
			} else {
				tvNoInfo.setVisibility(View.VISIBLE);
				listHistory.setVisibility(View.GONE);
				tvNoInfo.setText(R.string.str_successed_and_refresh);
			}			
		}
	};

	@Override
	public void onRefresh() {
		listHistory.stopLoadMore();
		// Ignores the pull while another refresh is pending or the device is offline.
		if (isRefreshing || !NetWorkUtil.checkNetWork(getActivity())) {
			listHistory.stopRefresh();
			return;
		}
		lastId = 0;
		isRefreshing = true;
		new AnswerHistoryControl().getTeacherAnswerHistory(getActivity(), mLoadQuestionInterface, lastId, false);
	}

	@Override
	public void onLoadMore() {
		listHistory.stopRefresh();
		// Clearing isRefreshing makes the next page append rather than replace.
		isRefreshing = false;
		if (!NetWorkUtil.checkNetWork(getActivity())) {
			listHistory.stopLoadMore();
			return;
		}
		new AnswerHistoryControl().getTeacherAnswerHistory(getActivity(), mLoadQuestionInterface, lastId, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		TeacherReplyReceiver.removeListener(teacherReplyListener);
		TeacherReplyReceiver.addListener(teacherReplyListener);
	}

	/**
	 * Redisplays the cached list. Because the cache is usually this fragment's own mList,
	 * setAdapter copies it before clearing.
	 */
	public void refreshData() {
		isRefreshing = true;
		
		List<SearchHistoryResultEntity> mList = AnswerHistoryUtil
				.getInstance().getmAllSearchHistoryResultEntity();

		if (mList != null && mList.size() > 0) {
			setAdapter(mList);
		}
	}

	/**
	 * Shows the list, creating the adapter once and refreshing it afterwards with the same mList.
	 */
	private void setAdapter() {
		tvNoInfo.setVisibility(View.GONE);
		listHistory.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new AnswerHistoryAdapter(getActivity(), mList);
			listHistory.setAdapter(adapter);
		} else {
			adapter.refreshList(mList);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the receiver from calling into a destroyed fragment.
		TeacherReplyReceiver.removeListener(teacherReplyListener);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Example: a refresh that returns 12 entries clears mList, sets lastId to the 12th post_id and
	 * keeps load-more on; a later page of 5 is appended and turns load-more off. An empty page
	 * disables load-more if rows exist, and otherwise shows the empty-state text.
	 */
	private void setAdapter(List<SearchHistoryResultEntity> list) {

		if (list != null && list.size() > 0) {
			// A cursor of 0 or less, or a pending refresh, means this page replaces the list.
			if (lastId <=0 || isRefreshing) {
				isRefreshing = false;
				// Without this copy, mList.clear() would also empty the list about to be appended,
				// leaving nothing to show.
				if (list == mList) {
					list = new ArrayList<SearchHistoryResultEntity>(list);
				}
				mList.clear();
			}
			tvNoInfo.setVisibility(View.GONE);
			listHistory.setVisibility(View.VISIBLE);
			lastId = list.get(list.size()-1).getPost_id();
			mList.addAll(list);
			AnswerHistoryUtil.getInstance().setmAllSearchHistoryResultEntity(mList);
			if (list.size() < 10) {
				listHistory.setPullRefreshEnable(true);
				listHistory.setPullLoadEnable(false);
			} else {
				listHistory.setPullRefreshEnable(true);
				listHistory.setPullLoadEnable(true);
			}
			setAdapter();
		} else {
			isRefreshing = false;
			if (mList != null && mList.size() > 0) {
				listHistory.setPullLoadEnable(false);
				listHistory.stopLoadMore();
			} else {
				tvNoInfo.setVisibility(View.VISIBLE);
				listHistory.setVisibility(View.GONE);
				tvNoInfo.setText(R.string.str_successed_and_refresh);
			}
		}
	}
}
