/*
 * Shows one saved image-search record, passed in as the serializable intent extra "entity". The
 * screen shows the stored user profile, the capture time and the first question image, then
 * fetches the answers for the record's search id over the network. A shared callback either fills
 * the answer list or shows a status text in tvNoInfo. Tapping that text repeats the request, and
 * tapping the image opens it full size.
 */
package com.melsarel.answer.questions.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.adapter.AnswerNetWorkAdapter;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.control.QuestionNetWorkAnswerControl;
import com.melsarel.answer.questions.entity.AnswerSearchImageHistoryEntity;
import com.melsarel.answer.questions.entity.SearchResultReponseEntity;
import com.melsarel.answer.questions.utils.AnswerImageLoaderHelper;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.DateUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.List;

/**
 * 搜索历史详细页面
 */
public class AnswerSearchHistoryDetailActivity extends BaseCompatActivity implements XListView.IXListViewListener{
	private TextView                      tvUserName;				//用户名
	private TextView                      tvGrade;					//用户班级
	private TextView                      tvTime;					//答题截图时间
	private ImageView                     iconUser;					//用户头像
	private ImageView                     imgAnswer;				//答案截图
	private XListView                     listAnswer;				//列表
	private TextView                      tvNoInfo;					//无记录提示
	AnswerNetWorkAdapter                  adapter;
	AnswerSearchImageHistoryEntity        mEntity;					//实体类
	List<SearchResultReponseEntity.SearchAnswerEntity> mList;		//网络答案列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_search_history_detail);
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		initToolbar();
		setTransparentStatusBar();
		setTopTitle(R.string.str_answer_details);
		iconUser  = (ImageView)findViewById(R.id.iv_user_icon);
		tvUserName= (TextView)findViewById(R.id.tv_user_name);
		tvGrade   = (TextView)findViewById(R.id.tv_grade);
		tvTime    = (TextView)findViewById(R.id.tv_time);
		imgAnswer = (ImageView)findViewById(R.id.img_answer);
		listAnswer= (XListView)findViewById(R.id.list_history);
		tvNoInfo  = (TextView)findViewById(R.id.no_info);
	}

	private void setValue(){
		tvNoInfo.setText(getString(R.string.str_answer_not_solve));
		// Precondition: the launching intent must carry this extra, because every later step reads
		// from mEntity.
		mEntity   = (AnswerSearchImageHistoryEntity)getIntent().getSerializableExtra("entity");
	     //用户年级和班级
		tvGrade.setText(AnswerSharePrefrenceUtils.getGradeName(this)+"  "+AnswerSharePrefrenceUtils.getClassName(this));
		String nickname=AnswerSharePrefrenceUtils.getFullName(this);
		// The display name falls back from full name to nickname to user name, taking the first
		// one that is not empty.
		if(TextUtils.isEmpty(nickname))nickname=AnswerSharePrefrenceUtils.getNickName(this);if(TextUtils.isEmpty(nickname))nickname=AnswerSharePrefrenceUtils.getUserName(this);
		tvUserName.setText(nickname);
		//答题截图时间
		tvTime.setText(DateUtil.formatDate4HomeworkHead(mEntity.getTimestamp()*1000L,""));
		//题目截图
		if(!TextUtils.isEmpty((CharSequence) mEntity.getImage_url().get(0))){
			if(((String) mEntity.getImage_url().get(0)).contains("http"))
			AnswerImageLoaderHelper.with(this).load((String) mEntity.getImage_url().get(0), imgAnswer, R.drawable.img_no_photo,null);
			else imgAnswer.setImageBitmap(BitmapFactory.decodeFile((String) mEntity.getImage_url().get(0)));
		}
		//用户用头像
		if(!TextUtils.isEmpty(AnswerSharePrefrenceUtils.getIconUrl(this))){
			AnswerImageLoaderHelper.with(this).load(AnswerSharePrefrenceUtils.getIconUrl(this), iconUser, R.drawable.img_head_default,null);
		}
		// Pull-to-refresh and load-more are both off, so the list is loaded once here; a reload
		// comes from tapping tvNoInfo.
		listAnswer.setPullRefreshEnable(false);
		listAnswer.setPullLoadEnable(false);
	    //从网络拿解析
		QuestionNetWorkAnswerControl controlNet = new QuestionNetWorkAnswerControl();
		// The search id is turned into a string by concatenating it with an empty string.
		controlNet.getSearchAnswers(this, "" + mEntity.getImage_search_id(), callBack);
	}
	
	private void setListener(){
		tvNoInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    //重新加载
				QuestionNetWorkAnswerControl controlNet = new QuestionNetWorkAnswerControl();
				controlNet.getSearchAnswers(AnswerSearchHistoryDetailActivity.this, "" + mEntity.getImage_search_id(), callBack);
			}
		});
		imgAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//显示原图
				Intent intent=new Intent();
				intent.putExtra("image_url", (String) mEntity.getImage_url().get(0));
				intent.setClass(AnswerSearchHistoryDetailActivity.this, ImageDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * 搜索答案回调
	 */
	private SearchNetWorkActivity.GetNetWorkAnswerCompleted callBack = new SearchNetWorkActivity.GetNetWorkAnswerCompleted() {
		
		// The result is kept in mList so that the failure path can tell whether answers are
		// already on screen.
		@Override
		public void getNetWorkAnswerSuccessed(List<SearchResultReponseEntity.SearchAnswerEntity> result) {
			mList = result;
			if(result!=null&&result.size()>0){
				// A single answer whose is_figured_out is not 1 counts as unsolved and shows the
				// message instead of the list; two or more answers always show the list.
				if(result.size()==1&&result.get(0).getIs_figured_out()!=1){
					tvNoInfo.setVisibility(View.VISIBLE);
					listAnswer.setVisibility(View.GONE);
					tvNoInfo.setText(getString(R.string.str_answer_not_solve));
				}else{
					tvNoInfo.setVisibility(View.GONE);
					listAnswer.setVisibility(View.VISIBLE);
					// The adapter is created on the first success; later successes only swap its
					// data, which avoids resetting the list.
					if(adapter==null){
						adapter = new AnswerNetWorkAdapter(AnswerSearchHistoryDetailActivity.this, result);
						listAnswer.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}else  adapter.refreshData(result);
				}

			}else{
				tvNoInfo.setVisibility(View.VISIBLE);
				listAnswer.setVisibility(View.GONE);
				tvNoInfo.setText(getString(R.string.str_answer_not_solve));
			}
		}
		
		@Override
		public void getNetWorkAnswerFailed() {
			listAnswer.stopRefresh();
			// If answers are already shown they stay visible and only a toast reports the failure.
			// Otherwise tvNoInfo shows the failure text, and tapping it retries.
			if(mList!=null&&mList.size()>0){
            	 ToastUtil.ToastLengthLong(AnswerSearchHistoryDetailActivity.this, getString(R.string.str_failed_and_refresh));
			}else{
				tvNoInfo.setVisibility(View.VISIBLE);
				listAnswer.setVisibility(View.GONE);
				tvNoInfo.setText(getString(R.string.str_failed_and_refresh));
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// Issues the same single request as setValue; there is no paging.
		QuestionNetWorkAnswerControl controlNet = new QuestionNetWorkAnswerControl();
		controlNet.getSearchAnswers(this, "" + mEntity.getImage_search_id(), callBack);
	}

	@Override
	public void onLoadMore() {
		
	}
}
