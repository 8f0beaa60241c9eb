/*
 * Shows the question image whose path and search id arrive in the launching intent, adds it to the
 * front of the in-memory search history, and asks QuestionNetWorkAnswerControl for answers to that
 * id. Results come back through the GetNetWorkAnswerCompleted callback, which shows either the
 * answer list or a "not solved" text view. Tapping that text, onRefresh and onActivityResult all
 * repeat the same request. The help button passes the search id on to
 * SelectTeacherForHelpActivity, tapping the image opens it in ImageDetailActivity, and going back
 * starts AnswerQuestionMainActivity before finishing.
 */
package com.melsarel.answer.questions.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.adapter.AnswerNetWorkAdapter;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.control.QuestionNetWorkAnswerControl;
import com.melsarel.answer.questions.entity.AnswerSearchImageHistoryEntity;
import com.melsarel.answer.questions.entity.SearchResultReponseEntity;
import com.melsarel.answer.questions.utils.AnswerHistoryUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 联网检索答案页面
 *
 */
public class SearchNetWorkActivity extends BaseCompatActivity implements XListView.IXListViewListener{

	private ImageView image;
	private Button btnHelp;
	private XListView listAnswer;
	String realPath;
	private TextView tvNoInfo;
	public final static String ACTION_FINISH = "com.melsarel.answer.questions.ACTION_FINISH";
	
	private AnswerNetWorkAdapter adapter;
	
	/**
	 * Last non-empty answer list received; the failure callback uses it to decide between a toast
	 * and the empty view.
	 */
	List<SearchResultReponseEntity.SearchAnswerEntity> mList;
	
	/**
	 * Taken from the intent, 0 when the extra is absent; sent to the server as its decimal string,
	 * e.g. 42 becomes "42".
	 */
	private long imageSearchId;
	
	private WidgetOnClickListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_netwrok_answer);
		
		// setView must run first because setValue uses the found views and starts the request
		// whose callback touches them.
		setView();
		setValue();
		setListener();

	}

	private void setView() {
		
		image = (ImageView) findViewById(R.id.image);
		btnHelp = (Button) findViewById(R.id.btn_help);
		listAnswer = (XListView) findViewById(R.id.list_history);
		tvNoInfo = (TextView) findViewById(R.id.no_info);
	}

	private void setValue() {
		initToolbar();

        setTransparentStatusBar();
		
		// The click listener sends this button to onBack only when the clicked view's id is
		// layout_left, because it is not one of the view fields compared by reference.
		setLeftBtn(R.drawable.ic_back_arrow, new WidgetOnClickListener());
		setTopTitle(R.string.str_answer_details);
		
		imageSearchId = getIntent().getLongExtra(SelectTeacherForHelpActivity.IMAGE_SEARCH_ID,0);
		realPath = getIntent().getStringExtra(SelectTeacherForHelpActivity.IMAGE_PATH);
		
		// If the file cannot be decoded, decodeFile returns null and the image view is left empty.
		image.setImageBitmap(BitmapFactory.decodeFile(realPath));
		//设置不需要下拉刷新
		listAnswer.setPullRefreshEnable(false);
		//设置不需要上拉加载
		listAnswer.setPullLoadEnable(false);
		
		// The history entry is added before the request, so it is recorded even if the search
		// fails.
		initData();
		new QuestionNetWorkAnswerControl().getSearchAnswers(this, imageSearchId+"", callBack);
		
	}

	private void setListener() {
		listener = new WidgetOnClickListener();
		btnHelp.setOnClickListener(listener);
		tvNoInfo.setOnClickListener(listener);
		image.setOnClickListener(listener);
	}
	
	/**
	 * 历史记录的添加
	 */
	private void initData() {
		AnswerSearchImageHistoryEntity answerSearchImageHistoryEntity = new AnswerSearchImageHistoryEntity();
		//设置的时间戳是精确到秒
		answerSearchImageHistoryEntity.setImage_search_id(imageSearchId);
		List<String> img_list = new ArrayList<String>();
		img_list.add(realPath);
		answerSearchImageHistoryEntity.setImage_url(img_list);
		// Milliseconds divided down to whole seconds, e.g. 1700000123456 becomes 1700000123.
		answerSearchImageHistoryEntity.setTimestamp((System.currentTimeMillis()/1000));
		// Creates the shared list on first use so the add at index 0 below has a list to insert
		// into.
		if(AnswerHistoryUtil.getInstance().getAnswerSearchImageHistoryEntities() == null) {
			AnswerHistoryUtil.getInstance().setAnswerSearchImageHistoryEntities(new ArrayList<AnswerSearchImageHistoryEntity>());
		}
		//该列表是降序
		AnswerHistoryUtil.getInstance().getAnswerSearchImageHistoryEntities().add(0,answerSearchImageHistoryEntity);
	}

	private GetNetWorkAnswerCompleted callBack = new GetNetWorkAnswerCompleted(){

		@Override
		public void getNetWorkAnswerSuccessed(
				List<SearchResultReponseEntity.SearchAnswerEntity> aList) {
			
			listAnswer.stopRefresh();
			if(aList != null && aList.size()>0) {
				mList = aList;
				// A lone result that is not figured out counts as unsolved, e.g. one entry with
				// is_figured_out 0 shows the text, while two entries show the list whatever their
				// flags.
				if(aList.size() == 1 && aList.get(0).getIs_figured_out() != 1) {
					tvNoInfo.setVisibility(View.VISIBLE);
					listAnswer.setVisibility(View.GONE);
					tvNoInfo.setText(getString(R.string.str_answer_not_solve));
				} else {
					tvNoInfo.setVisibility(View.GONE);
					listAnswer.setVisibility(View.VISIBLE);
					// The adapter is built once; later successful responses only hand it the new
					// list.
					if(adapter == null) {
						adapter =  new AnswerNetWorkAdapter(SearchNetWorkActivity.this, aList);
						listAnswer.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						adapter.refreshData(aList);
					}
				}

			} else {
				tvNoInfo.setVisibility(View.VISIBLE);
				listAnswer.setVisibility(View.GONE);
				tvNoInfo.setText(getString(R.string.str_answer_not_solve));
			}
		}

		@Override
		public void getNetWorkAnswerFailed() {
			listAnswer.stopRefresh();
			// After an earlier success the old answers stay visible and a toast reports the
			// failure; otherwise the tappable "not solved" text is shown so the user can retry.
			if(mList != null && mList.size() > 0) {
				ToastUtil.ToastLengthLong(SearchNetWorkActivity.this,getString(R.string.str_failed_and_refresh));
			} else {
				tvNoInfo.setVisibility(View.VISIBLE);
				listAnswer.setVisibility(View.GONE);
				tvNoInfo.setText(getString(R.string.str_answer_not_solve));
			}
			
		}
		
	};
	
	/**
	 * 点击事件
	 *
	 */
	private class WidgetOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Views are matched by reference against the fields found in setView.
			if(v == btnHelp) {
				Intent intent = new Intent();
				intent.putExtra(SelectTeacherForHelpActivity.IMAGE_SEARCH_ID, imageSearchId);
				intent.setClass(SearchNetWorkActivity.this, SelectTeacherForHelpActivity.class);
				startActivity(intent);
			}else if(v == tvNoInfo) {
				new QuestionNetWorkAnswerControl().getSearchAnswers(SearchNetWorkActivity.this, imageSearchId+"", callBack);
			} else if(v == image) {
				Intent intent = new Intent();
				intent.putExtra("image_url", realPath);
				intent.setClass(SearchNetWorkActivity.this, ImageDetailActivity.class);
				startActivity(intent);
			} else if(v.getId() == R.id.layout_left) {
				onBack();
			}
			
		}
		
	}
	
	/**
	 * 获取联网答案成功的回调接口
	 */
	public interface GetNetWorkAnswerCompleted{
		//获取联网成功之后调用该方法
		void getNetWorkAnswerSuccessed(List<SearchResultReponseEntity.SearchAnswerEntity> aList);
		void getNetWorkAnswerFailed();
	}

	@Override
	public void onRefresh() {
		new QuestionNetWorkAnswerControl().getSearchAnswers(this, imageSearchId+"", callBack);
	}

	@Override
	public void onLoadMore() {
		
	}
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result, whatever its request or result code, reloads the answers.
		new QuestionNetWorkAnswerControl().getSearchAnswers(this, imageSearchId+"", callBack);
	}
	
	@Override
	protected void onBack() {
		// Starts the main screen and finishes this one before the base class handles back.
		StartActivityUtil.startActivity(SearchNetWorkActivity.this, AnswerQuestionMainActivity.class);
		finish();
		super.onBack();
	}
	
}
