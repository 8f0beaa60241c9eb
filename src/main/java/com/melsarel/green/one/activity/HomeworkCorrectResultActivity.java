/*
 * Shows the outcome of marking one student's homework and lets the teacher move on to the next
 * student. setValue reads the CorrectTopicListContent, homeworkId and groupId extras and fills the
 * header. correctCommit then posts each topic's htcId and status as JSON, and refreshData puts the
 * reply's counts and hasNext flag on screen. hasNext decides what the next button and back
 * navigation do: above zero opens CorrectHomeworkActivity for the next student, and zero
 * broadcasts completion. Until the reply arrives hasNext stays 0, so those paths take the finished
 * branch. Liking the practice and opening the web detail view are separate actions that use the
 * same ids.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CorrectCommitResponseEntity;
import com.melsarel.green.one.entity.CorrectCommitResponseEntity.CorrectCommitResult;
import com.melsarel.green.one.entity.CorrectTopicListResponseEntity.CorrectTopicListContent;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.DateUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class HomeworkCorrectResultActivity extends BaseFragmentActivity implements OnClickListener{

	private final static String			TAG	= "HomeworkCorrectResultActivity";
	private ImageView 					ivStudentAvatar;
	private TextView 					tvStudentName;
	private TextView 					tvTopicTitle;
	private TextView 					tvEndTime;
	private TextView 					tvCorrectCount;
	private TextView 					tvCorrectRightCount;
	private TextView 					tvCorrectWrongCount;
	private TextView 					tvCorrectWaiveCount;
	private Button 						btnViewTopic;
	private Button 						btnPraise;
	private Button 						btnNext;
	private CorrectTopicListContent		correctTopicListContent;
	/**
	 * Remaining-students flag copied from the commit reply; it is only compared with 0, so any
	 * positive value means another student is waiting.
	 */
	private int 						hasNext;
	/**
	 * Taken from the intent and only forwarded as a string to the next CorrectHomeworkActivity;
	 * the commit body uses the homework id inside correctTopicListContent instead.
	 */
	private int							homeworkId;
	private int							groupId;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The custom title must be requested before setContentView, and its layout can only be set
		// after it, so these three calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.homework_result_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
	}
	
	@Override
	protected void setView() {
		ivStudentAvatar = (ImageView) generateFindViewById(R.id.iv_student_avatar);
		tvStudentName = (TextView) generateFindViewById(R.id.tv_student_name);
		tvTopicTitle = (TextView) generateFindViewById(R.id.tv_homework_title);
		tvEndTime = (TextView) generateFindViewById(R.id.tv_homework_endtime);
		tvCorrectCount = (TextView) generateFindViewById(R.id.tv_homework_count);
		tvCorrectRightCount = (TextView) generateFindViewById(R.id.tv_correct_right_count);
		tvCorrectWrongCount = (TextView) generateFindViewById(R.id.tv_correct_wrong_count);
		tvCorrectWaiveCount = (TextView) generateFindViewById(R.id.tv_correct_give_up_count);
		btnViewTopic = (Button) generateFindViewById(R.id.btn_view_topic);
		btnPraise = (Button) generateFindViewById(R.id.btn_praise);
		btnNext = (Button) generateFindViewById(R.id.btn_next_student);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back),
				null, null, null);
		tvTitleBarLeft.setText(R.string.str_homework_result);
		// Every later read of correctTopicListContent assumes this extra is present; if the int
		// extras are absent, the ids fall back to 0.
		correctTopicListContent = (CorrectTopicListContent) getIntent().getSerializableExtra("CorrectTopicListContent");
		homeworkId = getIntent().getIntExtra("homeworkId", 0);
		groupId = getIntent().getIntExtra("groupId", 0);
		
		BaseApplication.getInstance().loadImage4User(correctTopicListContent.getHomeworkInfo().getFigureUrl(),
				ivStudentAvatar);
		String name = correctTopicListContent.getHomeworkInfo().getName();
		// Names longer than three characters are cut: "Alexander" shows as "Ale...", while "Amy"
		// is shown whole.
		if(name.length() > 3){
			name = name.substring(0, 3) + "...";
		}
		tvStudentName.setText(name);
		tvTopicTitle.setText(correctTopicListContent.getHomeworkInfo().getTitle());
		String endTime = DateUtil.formatDate4Remind(correctTopicListContent.getHomeworkInfo().getEndTime(), null);
		tvEndTime.setText("作业截止时间：" + endTime);
		// The commit is sent as soon as the header is filled, so the result counts appear only
		// after the server replies.
		correctCommit();
	}

	private void correctCommit(){
		mLoadingDialog.show(R.string.str_loading_tip);
		// Gson turns this object's field names into the JSON keys, so renaming a field in
		// CorrectTopic changes the request body.
		CorrectTopic correctTopic = new CorrectTopic();
		correctTopic.homeworkId = correctTopicListContent.getIds().getHomeworkId();
		correctTopic.practiceId = correctTopicListContent.getIds().getPracticeId();
		correctTopic.childrenId = correctTopicListContent.getIds().getChildrenId();
		correctTopic.groupId = groupId;
		// Adds one Topic per listed question, in list order; an empty topic list still sends the
		// ids with an empty topics array.
		for(int i = 0; i < correctTopicListContent.getTopicList().size(); i++){
			CorrectTopic.Topic t = correctTopic.new Topic();
			t.htcId = correctTopicListContent.getTopicList().get(i).getHtcId();
			t.status = correctTopicListContent.getTopicList().get(i).getStatus();
			correctTopic.topics.add(t);
		}
		Gson gson = new Gson();
		String json = gson.toJson(correctTopic);
		LLog.e(TAG, json);
		try {
			ServerRequest.getInstance().postCorrectCommit(this, new StringEntity(json,"UTF-8"), new AsyncHttpResponseControl() {
						
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					LLog.e(TAG, "submit = " + content);
					mLoadingDialog.dismiss();
					// A ret of 0 is success, and the raw content is parsed again into the typed
					// response to reach the counts; any other ret shows the server message and
					// closes the screen, since there is no result to show.
					if(baseEntity.getRet() == 0){
						CorrectCommitResponseEntity responseEntity = (CorrectCommitResponseEntity) JsonUtils.parseJson2Obj(content, CorrectCommitResponseEntity.class);
						refreshData(responseEntity.getContent());
					} else {
						mCustomToast.showShort(baseEntity.getMsg());
						HomeworkCorrectResultActivity.this.finish();
					}
				}
						
				@Override
				public void onFailure(String error) {
					mLoadingDialog.dismiss();
					mCustomToast.showShort(R.string.str_request_fail);
				}
			});
		} catch (UnsupportedCharsetException e1) {
			e1.printStackTrace();
		}
	}
	
	private void refreshData(CorrectCommitResult result){
		tvCorrectCount.setText("共" + result.getCount() + "题");
		tvCorrectRightCount.setText(String.valueOf(result.getRight()));
		tvCorrectWrongCount.setText(String.valueOf(result.getError()));
		tvCorrectWaiveCount.setText(String.valueOf(result.getWaive()));
		hasNext = result.getHasNext();
		// Zero left means the whole homework is marked: listeners are notified at once and the
		// next button is relabelled, because it now only closes the screen.
		if(hasNext == 0){
			homeworkCorrectDone();
			btnNext.setText(R.string.str_finished);
		}
	}
	
	private void homeworkCorrectDone(){//批改完成后发广播
		Intent intent = new Intent("com.melsarel.green.one.ACTION_REQUEST_CODE_ASSIGN_HOMEWORK");
		// Receivers of this action tell events apart by the type extra; 112 is the value this
		// screen sends.
		intent.putExtra("type", 112);
		sendBroadcast(intent);
	}

	@Override
	protected void setListener() {
		btnViewTopic.setOnClickListener(this);
		btnPraise.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	protected void clickTitleBarLeft() {
		onBackEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_view_topic:
				toStudentTopicDetail();
				break;
			case R.id.btn_praise:
				practiceLaud();
				break;
			case R.id.btn_next_student:
				// The ids go out as strings, so CorrectHomeworkActivity must read them as string
				// extras; finish() keeps only one result screen in the stack.
				if(hasNext > 0){
					Intent intent = new Intent(this, CorrectHomeworkActivity.class);
					intent.putExtra("homeworkId", String.valueOf(homeworkId));
					intent.putExtra("groupId", String.valueOf(groupId));
					intent.putExtra("practiceId", "" + correctTopicListContent.getIds().getPracticeId());
					startActivity(intent);
					finish();
				} else {
					homeworkCorrectDone();
					Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_WEBVIEW");
					sendBroadcast(intent);
					finish();
				}
				break;
			
			default:
				break;
		}
	}
	
	private void toStudentTopicDetail(){
		StringBuffer sb = new StringBuffer();
		sb.append(ServerRequest.STUDENT_TOPIC_DETAIL_URL);
		// Query parameters are appended directly to the base URL, giving for example
		// childId=7&homeworkId=3&practiceId=9&groupId=2.
		sb.append("childId=").append(correctTopicListContent.getIds().getChildrenId());
		sb.append("&homeworkId=").append(correctTopicListContent.getIds().getHomeworkId());
		sb.append("&practiceId=").append(correctTopicListContent.getIds().getPracticeId());
		sb.append("&groupId=").append(groupId);
		LLog.e(TAG, sb.toString());
		Intent intent = new Intent(this, WebViewActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing WebViewActivity in the task is brought
		// forward and the activities above it are dropped, instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("webviewUrl", sb.toString());
		startActivity(intent);
	}
	
	private void practiceLaud(){
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("homeworkId", "" + correctTopicListContent.getIds().getHomeworkId());
		params.put("practiceId", "" + correctTopicListContent.getIds().getPracticeId());
		params.put("childrenId", "" + correctTopicListContent.getIds().getChildrenId());
		ServerRequest.getInstance().postPracitceLaud(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				// After a successful like the button is disabled and restyled, so the same
				// practice cannot be liked twice from this screen.
				if(baseEntity.getRet() == 0){
					btnPraise.setEnabled(false);
					btnPraise.setBackgroundResource(R.drawable.bg_practice_lauded);
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error) {
				mLoadingDialog.dismiss();
				mCustomToast.showShort(R.string.str_request_fail);
			}
		});
	}
	
	/**
	 * Request body for the commit; groupId comes from the intent, while the other three ids come
	 * from correctTopicListContent.
	 */
	class CorrectTopic{
		public int 			homeworkId;
		public int			practiceId;
		public int			childrenId;
		public int			groupId;
		public List<Topic>	topics = new ArrayList<CorrectTopic.Topic>();
		
		class Topic{
			public int	htcId;
			public int	status;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back goes through the same broadcasts as the title-bar arrow: web views always refresh,
		// and the completion broadcast is added when no student is left.
		onBackEvent();
	}
	
	private void onBackEvent(){
		Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_WEBVIEW");
		sendBroadcast(intent);
		if(hasNext > 0){
			HomeworkCorrectResultActivity.this.finish();
		} else {
			homeworkCorrectDone();
			HomeworkCorrectResultActivity.this.finish();
		}
	}
	
}
