/*
 * Shows a paged, pull-to-refresh list of the user's image search history, fetched through
 * AnswerHistoryControl and first filled from the list cached in AnswerHistoryUtil. onCreateView
 * finds the views, then setValue shows any cached entries and requests the first page with id 0.
 * onRefresh and onLoadMore ask for further pages, and the mLoadImageSearchHistory callback merges
 * each result into mList through setAdapter. The paging state sits in the static lastId and
 * isRefreshing fields, so every instance of the class shares it. lastId holds the image_search_id
 * of the last loaded entry and is sent as the cursor for the next page.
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
import com.melsarel.answer.questions.activity.AnswerSearchHistoryDetailActivity;
import com.melsarel.answer.questions.adapter.AnswerSearchHistoryAdapter;
import com.melsarel.answer.questions.base.BaseCompatFragment;
import com.melsarel.answer.questions.control.AnswerHistoryControl;
import com.melsarel.answer.questions.entity.AnswerSearchImageHistoryEntity;
import com.melsarel.answer.questions.utils.AnswerHistoryUtil;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.answer.questions.utils.FileUtil;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class NetworkAnswerHistoryFragment extends BaseCompatFragment implements
		XListView.IXListViewListener {
	
	public static final String POST_ID = "post_id";

	public static final String ENTITY = "entity";

	private static final String Tag = "NetworkAnswerHistoryFragment";

	private TextView tvNoInfo;

	private XListView listHistory;

	private AnswerSearchHistoryAdapter adapter;

	/**
	 * Backing list for both the adapter and the AnswerHistoryUtil cache, so entries added here are
	 * what the next fragment instance starts from.
	 */
	List<AnswerSearchImageHistoryEntity> mList = new ArrayList<AnswerSearchImageHistoryEntity>();

	/**
	 * Callback through which AnswerHistoryControl reports a page of results or a failure.
	 */
	public static interface LoadImageSearchHistory {

		public void loadSuccessed(List<AnswerSearchImageHistoryEntity> list);

		public void loadFailed();

	}

	private static long lastId = 0;

	/**
	 * Starts true, and onRefresh ignores pulls while it is true, so only one refresh runs at a
	 * time.
	 */
	private static boolean isRefreshing = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.answer_history_fragment, null);
		FileUtil.FileLogUtil.writeLogtoSdcard(Tag, "NetworkAnswerHistoryFragment", true);
		setViews(view);
		setValue();
		setListener();
		return view;
	}

	private void setViews(View view) {
		listHistory = (XListView) view.findViewById(R.id.list_history);
		// Cleared on each view creation so that setAdapter builds a fresh adapter for the new list
		// view instead of refreshing one bound to an old view.
		adapter = null;
		tvNoInfo = (TextView) view.findViewById(R.id.no_info);
	}

	private void setValue() {
		listHistory.setXListViewListener(this);
		listHistory.setPullRefreshEnable(true);
		tvNoInfo.setText(getString(R.string.str_successed_and_refresh));
		AnswerHistoryUtil answerHistoryUtil = AnswerHistoryUtil.getInstance();
		if (answerHistoryUtil.getAnswerSearchImageHistoryEntities() != null
				&& answerHistoryUtil.getAnswerSearchImageHistoryEntities().size() > 0) {

			setAdapter(AnswerHistoryUtil.getInstance()
					.getAnswerSearchImageHistoryEntities());
		}
		// Set before the first request so its result replaces the cached entries shown above
		// rather than being appended to them.
		isRefreshing = true;
		new AnswerHistoryControl().getSearchImageHistory(getActivity(), mLoadImageSearchHistory, 0, true);

	}

	private void setListener() {
		listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				 // Position 0 is the list header, so row 1 maps to mList index 0.
				 intent.putExtra(ENTITY,  mList.get((int) (position -1)));
				 intent.setClass(getActivity(),
				 AnswerSearchHistoryDetailActivity.class);
				 startActivity(intent);
			}
		});

		tvNoInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the empty-state text retries the request from the current lastId cursor.
				new AnswerHistoryControl().getSearchImageHistory(getActivity(),
						mLoadImageSearchHistory, lastId, true);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Load-more cancels any refresh indicator and clears isRefreshing so the result is
		// appended; when offline it only closes the loading footer.
		listHistory.stopRefresh();
		isRefreshing = false;
		if (!NetWorkUtil.checkNetWork(getActivity())) {
			listHistory.stopLoadMore();
			return;
		}
		new AnswerHistoryControl().getSearchImageHistory(getActivity(),
				mLoadImageSearchHistory, lastId, false);
	}

	@Override
	public void onRefresh() {
		listHistory.stopLoadMore();
		// A refresh already in flight, or no network, just closes the indicator without sending a
		// request.
		if (isRefreshing || !NetWorkUtil.checkNetWork(getActivity())) {
			listHistory.stopRefresh();
			return;
		}
		isRefreshing = true;
		lastId = 0;
		new AnswerHistoryControl().getSearchImageHistory(getActivity(),
				mLoadImageSearchHistory, lastId, false);
	}

	private LoadImageSearchHistory mLoadImageSearchHistory = new LoadImageSearchHistory() {

		@Override
		public void loadSuccessed(List<AnswerSearchImageHistoryEntity> list) {
			listHistory.stopRefresh();
			listHistory.stopLoadMore();
			// A first page (lastId 0) or a refresh replaces the list instead of appending to it.
			if ( lastId == 0 || isRefreshing) {
				isRefreshing = false;
				mList.clear();
			}
			// An empty page keeps the existing rows and turns off load-more; with no rows at all
			// it shows the empty-state text.
			if (list == null || list.size() <= 0) {
				if (mList != null && mList.size() > 0) {
					listHistory.setPullRefreshEnable(true);
					listHistory.setPullLoadEnable(false);
				} else {
					tvNoInfo.setVisibility(View.VISIBLE);
					listHistory.setVisibility(View.GONE);
					tvNoInfo.setText(R.string.str_successed_and_refresh);
				}
				return;
			}
			setAdapter(list);
		}

		@Override
		public void loadFailed() {
			FileUtil.FileLogUtil.writeLogtoSdcard(Tag, "loadFailed", true);
			isRefreshing = false;
			listHistory.stopRefresh();
			listHistory.stopLoadMore();
			if (mList != null && mList.size() > 0) {
				// Restores the cursor from the last visible row, since onRefresh had reset lastId
				// to 0, so the next load-more continues after what is shown.
				lastId = mList.get(mList.size() - 1).getImage_search_id();
				FileUtil.FileLogUtil.writeLogtoSdcard(Tag,
						"mList is not null and reflash fail ", true);
			} else {
				tvNoInfo.setVisibility(View.VISIBLE);
				listHistory.setVisibility(View.GONE);
				tvNoInfo.setText(R.string.str_successed_and_refresh);
			}
		}

	};

	/**
	 * Appends a page, caches the whole list and moves lastId to the page's last entry. The list
	 * must not be empty, because list.get(size - 1) would throw; both callers check this. A page
	 * of fewer than 10 is treated as the last one: for example, 7 entries turn load-more off,
	 * while 10 keep it on.
	 */
	private void setAdapter(List<AnswerSearchImageHistoryEntity> list) {

		mList.addAll(list);
		AnswerHistoryUtil.getInstance()
				.setAnswerSearchImageHistoryEntities(mList);
		lastId = list.get(list.size() - 1).getImage_search_id();
		if (list.size() < 10) {
			listHistory.setPullRefreshEnable(true);
			listHistory.setPullLoadEnable(false);
		} else {
			listHistory.setPullRefreshEnable(true);
			listHistory.setPullLoadEnable(true);
		}
		tvNoInfo.setVisibility(View.GONE);
		listHistory.setVisibility(View.VISIBLE);
		// The adapter is created once per view and then only refreshed with the same mList.
		if (adapter == null) {
			adapter = new AnswerSearchHistoryAdapter(mContext, mList);
			listHistory.setAdapter(adapter);
		} else {
			adapter.refreshList(mList);
		}
		CommonUtils.setListViewHeight(listHistory);

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
