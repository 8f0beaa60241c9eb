/*
 * Fragment that requests the network answers for one image search id and shows them in an
 * XListView, or in a hint text when nothing usable comes back. onCreateView inflates the layout,
 * looks up the views, turns pull refresh off and fires the first request through
 * QuestionNetWorkAnswerControl. Tapping the hint fires the same request again, and every request
 * reports to the shared callBack, which chooses between list and hint. setImageSearchId must run
 * before the view is created, since setValue reads the id right away.
 */
package com.melsarel.answer.questions.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.SearchNetWorkActivity;
import com.melsarel.answer.questions.adapter.AnswerNetWorkAdapter;
import com.melsarel.answer.questions.base.BaseCompatFragment;
import com.melsarel.answer.questions.control.QuestionNetWorkAnswerControl;
import com.melsarel.answer.questions.entity.SearchResultReponseEntity;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.List;

public class NetWorkAnswerFragment extends BaseCompatFragment implements XListView.IXListViewListener{
	private String imageSearchId;
	private XListView listAnswer;
	private TextView tvNoInfo;
	List<SearchResultReponseEntity.SearchAnswerEntity> mList;
	private AnswerNetWorkAdapter adapter;
	private SearchNetWorkActivity.GetNetWorkAnswerCompleted callBack = new SearchNetWorkActivity.GetNetWorkAnswerCompleted() {

		@Override
		public void getNetWorkAnswerFailed() {
			// Called first on both paths so the list's refresh state ends whatever the outcome.
			listAnswer.stopRefresh();
			// A failure leaves earlier results on screen. With mList holding 3 answers from a
			// previous success, nothing changes except stopping the refresh.
			if(mList == null || mList.size() <= 0){
				tvNoInfo.setVisibility(View.VISIBLE);
				listAnswer.setVisibility(View.GONE);
				tvNoInfo.setText(R.string.str_answer_not_solve);
			}
		}

		@Override
		public void getNetWorkAnswerSuccessed(List<SearchResultReponseEntity.SearchAnswerEntity> result) {
			listAnswer.stopRefresh();
			if(result != null && result.size() > 0){
				mList = result;
				// a single result that is not figured out counts as no answer
				if(result.size() == 1 && result.get(0).getIs_figured_out() != 1){
					tvNoInfo.setVisibility(View.VISIBLE);
					listAnswer.setVisibility(View.GONE);
					tvNoInfo.setText(R.string.str_answer_not_solve);
				}else{
					tvNoInfo.setVisibility(View.GONE);
					listAnswer.setVisibility(View.VISIBLE);
					// The adapter is created on the first result that gets shown in this view.
					// Later results replace its data in place rather than resetting the list.
					if(adapter == null){
						adapter = new AnswerNetWorkAdapter(getActivity(),result);
						listAnswer.setAdapter(adapter);
					}else{
						adapter.refreshData(result);
					}
				}
			}else{
				tvNoInfo.setVisibility(View.VISIBLE);
				listAnswer.setVisibility(View.GONE);
				tvNoInfo.setText(R.string.str_answer_not_solve);
			}
		}

	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.answer_network, null);
		setViews(view);
		setValue();
		setListener();
		return view;
	}
	
	private void setViews(View view){
		listAnswer = (XListView) view.findViewById(R.id.list_history);
		// Cleared so a recreated view gets a new adapter set on the new listAnswer, instead of
		// refreshing one bound to the old list.
		adapter = null;
		tvNoInfo = (TextView) view.findViewById(R.id.no_info);
	}
	
	private void setValue(){
		listAnswer.setXListViewListener(this);
		listAnswer.setPullRefreshEnable(false);
		tvNoInfo.setText(getString(R.string.str_answer_not_solve));
		// String concatenation turns a null id into the text "null", so a missing setImageSearchId
		// call still sends a request.
		new QuestionNetWorkAnswerControl().getSearchAnswers(getActivity(), ""+imageSearchId,callBack);
	}
	
	private void setListener(){
		// tapping the empty hint retries the search
		tvNoInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new QuestionNetWorkAnswerControl().getSearchAnswers(getActivity(), ""+imageSearchId,callBack);
			}
		});
	}
	
	/**
	 * Left empty because pull refresh is off. Loading only happens in setValue and when the hint
	 * is tapped.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	public void setImageSearchId(String id) {
		this.imageSearchId = id;
	}

}
