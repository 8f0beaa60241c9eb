/*
 * Shows the questions a student has asked about one homework, loads them from the server a page at
 * a time, and lets the student post questions, like or unlike them, and delete their own. setValue
 * reads the homework id and group list from the Intent, builds groupIds, and starts the first
 * getQuestionsList call. That call's callback feeds refreshData, which fills questionList, the
 * list the adapter displays. The start offset is shared by paging, posting and deleting: onRefresh
 * resets it, onLoadMore advances it by limit, a failed load rolls it back, and each insert or
 * delete shifts it by one so the next page lines up with the server's records.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.QuestionForStudentAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.QuestionAddResponseEntity;
import com.melsarel.green.one.entity.QuestionEntity;
import com.melsarel.green.one.entity.QuestionListResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.melsarel.green.one.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生向老师提问列表界面
 * @ClassName: StudentAskQuestionActivity 
 */
public class StudentAskQuestionActivity extends BaseFragmentActivity implements XListView.IXListViewListener, TextWatcher, View.OnClickListener, QuestionForStudentAdapter.OnQuestionSupportListener, CustomPopupWindow.PopWindowItemClickListener, AdapterView.OnItemClickListener {
	
	private static final String TAG = "StudentAskQuestionActivity";  //标识值
	
	/**
	 * Subtracted from the screen width to size the delete popup, so on a screen ScreenUtil reports
	 * as 720 wide the popup is 680 wide.
	 */
	private static final int OFFSET = 40; // 内容展示界面偏移量
	
	private XListView lvQuestion; 			// 显示所有问题的容器
	
	private View vNullResult;  // 问题列表为空时的界面
	
	private EditText etInput;   //输入框
	
	private Button btnSend;  //发送按钮
	
	/**
	 * Built once by groupIds() and sent with every list, like, unlike and add request.
	 */
	private StringBuffer groupIds;  // 以逗号分隔的班级Id

	private String homeworkId;   //作业主键Id
	
	//***保存问题列表
    private List<QuestionEntity> questionList = new ArrayList<QuestionEntity>();
	
	private QuestionForStudentAdapter mAdapter;
	/**
	 * Offset of the first record of the next page to fetch; it stays a multiple of limit except
	 * where posting or deleting moves it by one.
	 */
	private int start;  // 分页起始位置
	private ArrayList<String> groups;
	private View vGuide;  //引导页
	private TextView tvGuideKnow;  // “我知道了”的按钮
	private CustomPopupWindow mPopupWindow;  // 悬浮窗口
	//*** 待删除的问题
	private QuestionEntity delQuestion;
	/** 问题引导标识 后面拼接上用户编码 */
    private static final String ASK_QUESTION_GUIDED_KEY = "_ask_question_guided";
    /**
     * Page size; refreshData compares each returned page against it to decide whether more pages
     * may exist.
     */
    private int limit = 10;
	
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_student_ask_question_main);
	}

	@Override
	protected void setView() {
		lvQuestion = (XListView) generateFindViewById(R.id.common_student_question);
		//*** 显示问题列表为空的提示界面
		vNullResult = generateFindViewById(R.id.tv_null_result);
		etInput = (EditText) generateFindViewById(R.id.et_content_input);
		btnSend = (Button) generateFindViewById(R.id.btn_send_message);
		vGuide = generateFindViewById(R.id.ll_guide);
		tvGuideKnow = (TextView) generateFindViewById(R.id.tv_know);
		//***设置删除问题的悬浮窗口
		mPopupWindow = new CustomPopupWindow(this, R.layout.custom_simple_dialog_layout, ScreenUtil.getScreenWidth(this)-OFFSET, LayoutParams.WRAP_CONTENT);
		((TextView)mPopupWindow.getContentView().findViewById(R.id.bt_del)).setTextColor(getResources().getColor(R.color.red_fd2b02));
		((TextView)mPopupWindow.getContentView().findViewById(R.id.bt_cancel)).setTextColor(getResources().getColor(R.color.grey));
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_ask_question);
		//*** 获得 表示作业Id的信息
		Intent intent = getIntent();
		// groupIds() reads groups without a null check, so the caller must supply the groups extra
		// along with homeworkId.
		homeworkId = intent.getStringExtra("homeworkId");
		groups = intent.getStringArrayListExtra("groups");
		groupIds();
		
		// The adapter holds this same questionList instance, so later changes to the list only
		// need notifyDataSetChanged; setListener relies on this adapter already existing.
		mAdapter = new QuestionForStudentAdapter(this, questionList);
		lvQuestion.setAdapter(mAdapter);
		getQuestionsList();
	}
	
	
	/**
	 * Joins the group ids with commas, so ["12","15"] becomes "12,15" and an empty list gives an
	 * empty string.
	 */
	private void groupIds() {
		groupIds = new StringBuffer();
		for (int i = 0; i < groups.size(); i++) {
			if (i != 0) {
				groupIds.append(",");
			}
			groupIds.append(groups.get(i));
		}
	}

	//*** 用于显示提示信息界面逻辑代码
    private void showGuide() {
        // The key is the user code followed by the suffix, so each user sees the guide until they
        // tap the know button once, which stores true under the same key.
        boolean hideGuide = SharedPreferenceUtil.getBoolean(this, UserCenterControl.getInstance().getUserCenterEntity().getUserCode() + ASK_QUESTION_GUIDED_KEY, false);
        if (!hideGuide) {
            vGuide.setVisibility(View.VISIBLE);
        }
    }
	
    //*** 用于显示某个班级某个作业的所有问题
	private void getQuestionsList() {
		// Every branch of the callback below dismisses this dialog.
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("homeworkId", homeworkId);
		// With limit 10, a start of 20 asks for the third page.
		params.put("start", String.valueOf(start));
		params.put("groupIds", groupIds.toString());
		params.put("limit", String.valueOf(limit));
		ServerRequest.getInstance().getQuestionsList(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				LLog.i(TAG, "question list " + content);
				// A ret of 0 means the server accepted the request; the guide is considered only
				// after such a load.
				if (baseEntity.getRet() == 0) {
					QuestionListResponseEntity responseEntity = (QuestionListResponseEntity) JsonUtils.parseJson2Obj(content, QuestionListResponseEntity.class);
					if (responseEntity.getContent() != null && responseEntity.getContent().getRecords() != null) {
						refreshData(responseEntity.getContent().getRecords());
					} else {
						// A response without records still stops the refresh and load-more
						// spinners but leaves the list and the empty view as they were.
						xListViewStop();
					}
					showGuide();
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
					// Undoes the advance made by onLoadMore so the same page is asked for again
					// next time; at 0 there is nothing to undo.
					if (start != 0) {
						start -= limit;
					}
					xListViewStop();
				}
			}
			
			@Override
			public void onFailure(String error) {
				mLoadingDialog.dismiss();
				mCustomToast.showShort(R.string.str_request_fail);
				if (start != 0) {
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
	
	//*** 更新问题列表
	private void refreshData(List<QuestionEntity> list) {
		xListViewStop();
		// A start of 0 means a first load or a refresh, so the old rows are replaced instead of
		// appended to.
		if (start == 0) {
			questionList.clear();
		}
		//*** 添加所有问题列表
		questionList.addAll(list);
		//*** 添加后的列表数量为0 则显示空数据的提示界面，否则加载到Adapter中
		if (questionList.size() == 0) {
			lvQuestion.setVisibility(View.GONE);
			vNullResult.setVisibility(View.VISIBLE);			
		} else {
			lvQuestion.setVisibility(View.VISIBLE);
			vNullResult.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			//*** 本次返回数量少于每页条数时关闭加载更多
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
		etInput.addTextChangedListener(this);
		tvGuideKnow.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		mAdapter.setPraiseListener(this);
		mPopupWindow.setOnPopWindowItemClickListener(this);
		lvQuestion.setOnItemClickListener(this);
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
		// Advances to the next page; getQuestionsList rolls this back if the request fails.
		start += limit;
		getQuestionsList();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 过滤有表情的字段
        if(ImageUtils.getInstance().containsEmoji(s.toString())) {
            // Setting the text inside onTextChanged fires this listener again with the emoji-free
            // text, and that second call decides the button state.
            etInput.setText(ImageUtils.getInstance().removeEmoji(s.toString()));
        }

        // Send is enabled only for non-blank text; clearing the field after sending disables it
        // again through this check.
        if(s.toString().trim().length() > 0) {
            btnSend.setEnabled(true);
        } else {
            btnSend.setEnabled(false);
        }
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_message:
			String content = etInput.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				mCustomToast.showShort(getString(R.string.str_comment_content_no_null));
				return;
			}
			//***隐藏键盘
			BaseApplication.getInstance().hideKeyboard(this);
			// The typed text now lives only in content, which addQuestion sends.
			etInput.setText("");
			//***添加问题
			addQuestion(content);
			break;
		case R.id.tv_know:
			vGuide.setVisibility(View.GONE);
			SharedPreferenceUtil.setBooleanValue(this, UserCenterControl.getInstance().getUserCenterEntity().getUserCode() + ASK_QUESTION_GUIDED_KEY, true);
			break;
		default:
			break;
		}
	}
	
	
	//*** 问题点赞
	@Override
	public void questionSupport(final QuestionEntity question) {
		// A supported value of 0 means the student has not liked the question yet, so each tap
		// toggles between like and unlike.
		if (question.getSupported() == 0) { // 没支持过
			supportQuestion(question);
		} else { // 已支持 ---- 取消支持
			undoSupportQuestion(question);
		}
	}
	
	private void supportQuestion(final QuestionEntity question) {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("groupIds", groupIds.toString());
		ServerRequest.getInstance().postQuestionSupport("" + question.getId(), params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				if (baseEntity.getRet() == 0) {
					// The flag and count change only after the server accepts, so a rejected or
					// failed request leaves the shown count untouched.
					question.setSupported(1);
					question.setSupportings(question.getSupportings() + 1);
					mAdapter.notifyDataSetChanged();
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
	
	private void undoSupportQuestion(final QuestionEntity question) {
		mLoadingDialog.show(R.string.str_loading_tip);
		ServerRequest.getInstance().deleteQuestionSupport("" + question.getId(), groupIds.toString(), new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				if (baseEntity.getRet() == 0) {
					question.setSupported(0);
					question.setSupportings(question.getSupportings() - 1);
					mAdapter.notifyDataSetChanged();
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
	
	//*** 发送问题内容
	private void addQuestion(String content) {
		// Unlike the other requests, this one shows no loading dialog.
		RequestParams params = new RequestParams();
		params.put("groupIds", groupIds.toString());
		params.put("homeworkId", homeworkId);
		params.put("content", content);
		//***问题标题默认不做填写
		params.put("title", "");
		ServerRequest.getInstance().postQuestionAdd(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if (baseEntity.getRet() == 0) {
					QuestionAddResponseEntity responseEntity = (QuestionAddResponseEntity) JsonUtils.parseJson2Obj(content, QuestionAddResponseEntity.class);
					// Only the first question in the response's content list is shown; a null or
					// empty list leaves the screen as it was.
					if (responseEntity.getContent() != null && responseEntity.getContent().size() > 0 && responseEntity.getContent().get(0) != null) {
						notifyResult(responseEntity.getContent().get(0));
					}
				} else {
					mCustomToast.showShort(baseEntity.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error) {
				mCustomToast.showShort(R.string.str_request_fail);
			}
		});
	}
	
	//***将刚刚提交的问题放到当前的列表顶端并更新数据
	private void notifyResult(QuestionEntity question) {
		if (vNullResult.isShown()) {
			vNullResult.setVisibility(View.GONE);
			lvQuestion.setVisibility(View.VISIBLE);
		}
		questionList.add(0, question);
		// The new question takes one server position ahead of the loaded rows, so moving start by
		// one keeps the next page from repeating a record: after the first page start goes from 0
		// to 1, and load-more then asks from 11 instead of 10.
		start++;
		mAdapter.notifyDataSetChanged();
		// Position 1 is the row showing questionList index 0, matching the position - 1 mapping in
		// onItemClick.
		lvQuestion.smoothScrollToPosition(1);
	}

	/**
	 * Handles both popup buttons: delete sends the request for delQuestion, and whichever button
	 * was tapped, the popup is then closed.
	 */
	@Override
	public void itemClicker(View view) {
		switch (view.getId()) {
		case R.id.bt_del:
			delQuestion();
			break;
		default:
			break;
	}
		//***无论如何都要执行
		dismissPopWin();
	}
	
	//*** 隐藏弹出框
	private void dismissPopWin() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 holds no question, so rows map to questionList at position - 1; position 3 is
		// questionList.get(2).
		if (position != 0) {
			final QuestionEntity question = questionList.get(position - 1);
			// The popup is offered only when the user id from the question's getChildren() equals
			// the logged-in user's id; taps on other rows do nothing.
			if (question.getChildren().getUserId() == UserCenterControl.getInstance().getUserCenterEntity().getUserId()) {
				// Kept in a field because the delete request starts later, from itemClicker.
				delQuestion = question;
				mPopupWindow.showAtBottom(view, 0, 20);
			}			
		}
	}
	
	//*** 删除某个问题
	private void delQuestion() {
		mLoadingDialog.show(R.string.str_loading_tip);
		ServerRequest.getInstance().deleteQuestion("" + delQuestion.getId(), new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				if (baseEntity.getRet() == 0) {
					questionList.remove(delQuestion);
					// The removed record shifts the later server records up by one.
					start--;
					//***更新数据
					mAdapter.notifyDataSetChanged();
					// Deleting the last row switches to the empty-result view, the same as
					// refreshData does for an empty list.
					if (questionList.size() == 0) {
						lvQuestion.setVisibility(View.GONE);
						vNullResult.setVisibility(View.VISIBLE);
					}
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
}
