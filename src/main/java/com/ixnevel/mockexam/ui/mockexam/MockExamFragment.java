/*
 * Lists the assigned mock exams and opens AnswerHomeActivity for the tapped one. onCreateView
 * builds a status text and a ListView in code and starts a fetch each time the view is created.
 * The fetched entities go into mPublishList and their names into the adapter at the same indexes,
 * so a row position picks its entity directly.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.testpager.PublishEntity;
import com.singsound.mrouter.core.BuildConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟考试首页：布置给学生的模拟考试，点一个进入考试首页（AnswerHomeActivity）
 */
public class MockExamFragment extends BaseFragment {

    /**
     * Key under which newInstance stores isMain; fragment arguments survive when the fragment is
     * recreated.
     */
    private static final String ARG_IS_MAIN = "is_main";

    /**
     * Row i of mAdapter shows the name of element i here; both are cleared and refilled together.
     */
    private final List<PublishEntity> mPublishList = new ArrayList<PublishEntity>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyView;

    /** isMain：作为宿主的第一页显示 */
    public static MockExamFragment newInstance(boolean isMain) {
        MockExamFragment fragment = new MockExamFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_MAIN, isMain);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mEmptyView = new TextView(getActivity());
        mEmptyView.setText("加载中...");
        ListView listView = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mPublishList directly, which holds because onSuccess fills both
                // in parallel.
                AnswerHomeActivity.startActivity(getActivity(), mPublishList.get(position));
            }
        });
        root.addView(mEmptyView);
        root.addView(listView);
        // Runs on every onCreateView, so a recreated view fetches the list again.
        loadPublishList();
        return root;
    }

    private void loadPublishList() {
        RetrofitRequestManager<List<PublishEntity>> request = new RetrofitRequestManager<List<PublishEntity>>(getActivity());
        request.setSourceObservable(MoldTestRSManager.getInstance().getPublishList(BuildConfigs.getInstance().getAccessToken()));
        request.setObserverCallback(new ObserverCallback<List<PublishEntity>>() {
            @Override
            public void onSuccess(List<PublishEntity> list) {
                // Clearing both first keeps a reload from adding duplicates; a null list leaves
                // both empty and shows the empty text.
                mPublishList.clear();
                mAdapter.clear();
                if (list != null) {
                    mPublishList.addAll(list);
                    for (PublishEntity p : list) {
                        mAdapter.add(p.name);
                    }
                }
                mEmptyView.setText(mPublishList.isEmpty() ? "暂无模拟考试" : "");
            }

            @Override
            public void onFailure(String errCode, String desc, boolean isNetException) {
                // Rows from an earlier success stay as they were.
                mEmptyView.setText("加载失败");
            }
        });
        request.subscribe();
    }
}
