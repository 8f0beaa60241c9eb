/*
 * Walks a student through picking a grade and then a class, saves that choice to the server, logs
 * in again and opens the main screen. On start it asks the server for the school's grades and
 * hides each row of grade buttons whose band (1–6, 7–9 or 10–12) is missing. It also builds a
 * fixed list of twenty class entries from a string array. Tapping a grade stores its number and
 * label in the shared user-center entity and opens ClassChoiceDialog; when the dialog calls back,
 * updateUserInfo posts the choice and then, whatever the result, startLogin runs. Login goes to
 * the app server with stored credentials, then to the chat service, and only after both succeed
 * does loginHXSuccess save the profile and launch MainActivity.
 */
package com.melsarel.green.one.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.dialog.ClassChoiceDialog;
import com.melsarel.green.one.custom.inteface.IHxCallBackControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GradeEntity;
import com.melsarel.green.one.entity.GradeResponseEntity;
import com.melsarel.green.one.entity.LoginResponseEntity;
import com.melsarel.green.one.entity.OrganizeEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 完善你的个人资料
 * 
 */
public class GuideClassSelectActivity extends BaseFragmentActivity implements
		View.OnClickListener, ClassChoiceDialog.ICommitFinalClass {
	private static final String TAG = "GuideClassSelectActivity";

	/**
	 * The what-code that mHandler uses to recognise a grade list posted by getGrade.
	 */
	private static final int MSG_GET_GREAD_SUCCESS = 0;

	/**
	 * Number of classes built by getOrganize, with ids 1 to 20; R.array.classes must hold at least
	 * this many items or the array indexing throws ArrayIndexOutOfBoundsException.
	 */
	private static final int MAX_CLASS_LIMIT = 20;

	/**
	 * Created in setValue with this activity as both its context and its ICommitFinalClass
	 * listener, so choosing a class leads back to onCommitFinalClass.
	 */
	private ClassChoiceDialog mClassChoiceDialog;

	/**
	 * 年级选择
	 */
	private RadioButton rbGradeOne,rbGradeTwo,rbGradeThree,rbGradeFour,rbGradeFive,rbGradeSix, //1-6年级
						rbGradeSeven, rbGradeEight, rbGradeNine, //7-9年级即，初中
						rbSeniorOne, rbSeniorTwo, rbSeniorThree; //10-12年级 即高中
	
	/**
	 * Rows that setGradesVisible toggles: lineOne and lineTwo together for grades 1–6, lineThree
	 * for 7–9 and lineFour for 10–12.
	 */
	private View lineOne,lineTwo,lineThree,lineFour;
	
	
	
	/**
	 * 记录有哪些年级信息
	 */
	private List<RadioButton> gradeRbList;
	/**
	 * 可选的班级列表
	 */
	private List<OrganizeEntity> mOrganizeEntitys;

	/**
	 * Bound to the main looper, so setGradesVisible changes views on the UI thread whatever thread
	 * delivers the grade response.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_GREAD_SUCCESS:
				// The object is the list from response.getContent() in getGrade, hence the raw
				// cast.
				List<GradeEntity> tmpGradeEntitys = (List) msg.obj;
				setGradesVisible(tmpGradeEntitys);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// Android requires the custom title feature to be requested before setContentView;
		// setFeatureInt can only install the title layout after the content is set.
		this
				.requestWindowFeature(android.view.Window.FEATURE_CUSTOM_TITLE);// 使用自定义标题栏
		setContentView(R.layout.activity_grade_select);
		getWindow()
				.setFeatureInt(android.view.Window.FEATURE_CUSTOM_TITLE,
						R.layout.title_bar_main);

	}

	@Override
	protected void setView() {
		// Each tag is the grade number, 1 to 12, that gradeSelected stores as gradeId and
		// setGradeChecked matches; tags must stay Integers because both cast getTag() to Integer.
		rbGradeOne = (RadioButton) findViewById(R.id.rb_grade_one);
		rbGradeOne.setTag(1);
		rbGradeTwo = (RadioButton) findViewById(R.id.rb_grade_two);
		rbGradeTwo.setTag(2);
		rbGradeThree = (RadioButton) findViewById(R.id.rb_grade_three);
		rbGradeThree.setTag(3);
		rbGradeFour = (RadioButton) findViewById(R.id.rb_grade_four);
		rbGradeFour.setTag(4);
		rbGradeFive = (RadioButton) findViewById(R.id.rb_grade_five);
		rbGradeFive.setTag(5);
		rbGradeSix = (RadioButton) findViewById(R.id.rb_grade_six);
		rbGradeSix.setTag(6);
		rbGradeSeven = (RadioButton) findViewById(R.id.rb_grade_seven);
		rbGradeSeven.setTag(7);
		rbGradeEight = (RadioButton) findViewById(R.id.rb_grade_eight);
		rbGradeEight.setTag(8);
		rbGradeNine = (RadioButton) findViewById(R.id.rb_grade_nine);
		rbGradeNine.setTag(9);
		rbSeniorOne = (RadioButton) findViewById(R.id.rb_senior_one);
		rbSeniorOne.setTag(10);
		rbSeniorTwo = (RadioButton) findViewById(R.id.rb_senior_two);
		rbSeniorTwo.setTag(11);
		rbSeniorThree = (RadioButton) findViewById(R.id.rb_senior_three);
		rbSeniorThree.setTag(12);
		
		lineOne    = findViewById(R.id.ll_line_one);
		lineTwo    = findViewById(R.id.ll_line_two);
		lineThree  = findViewById(R.id.ll_line_three);
		lineFour   = findViewById(R.id.ll_line_four);
		
	}

	@Override
	protected void setValue() {
		// The list must exist before getOrganize adds to it below.
		mOrganizeEntitys = new ArrayList<OrganizeEntity>();
		mClassChoiceDialog = new ClassChoiceDialog(this,this);
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTitleBarLeft.setText("选择年段");
		
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);
		tvTitleBarRight.setText("跳过");
		tvTitleBarRight.setVisibility(View.VISIBLE);

		// Buttons are added in grade order, but the loops over this list match by view id or tag,
		// not by position.
		gradeRbList = new ArrayList<RadioButton>();
		gradeRbList.add(rbGradeOne);
		gradeRbList.add(rbGradeTwo);
		gradeRbList.add(rbGradeThree);
		gradeRbList.add(rbGradeFour);
		gradeRbList.add(rbGradeFive);
		gradeRbList.add(rbGradeSix);
		gradeRbList.add(rbGradeSeven);
		gradeRbList.add(rbGradeEight);
		gradeRbList.add(rbGradeNine);
		gradeRbList.add(rbSeniorOne);
		gradeRbList.add(rbSeniorTwo);
		gradeRbList.add(rbSeniorThree);

		// getGrade answers later through mHandler, while getOrganize fills the classes at once, so
		// the class list is ready before any grade tap.
		getGrade();
		getOrganize();
	}

	
	private void getOrganize(){
		OrganizeEntity organizeEntity = null;		
		// Entry i gets id i+1 and the i-th array name: i=0 gives id 1, i=19 gives id 20.
		for(int i=0;i<MAX_CLASS_LIMIT;i++){
			organizeEntity = new OrganizeEntity();
			organizeEntity.setId(i+1);
			organizeEntity.setName(getResources().getStringArray(R.array.classes)[i]);
			mOrganizeEntitys.add(organizeEntity);
		}
	}


	/**
	 * 设置用户的年级信息
	 * @param gradeId
	 */
	public void setGradeChecked(int gradeId){
		// Checks the button whose tag equals gradeId and unchecks the rest; a gradeId outside 1–12
		// leaves every button unchecked.
		for(int i=0;i<gradeRbList.size();i++){
			// The cast unboxes the tag, so == compares numbers, not object identity.
			if ((Integer) gradeRbList.get(i).getTag() == gradeId) {
				gradeRbList.get(i).setChecked(true);
			} else {
				gradeRbList.get(i).setChecked(false);
			}
		}
	}
	
	private void gradeSelected(int id) {
		// Grade 1 and its label are used if id matches no button; onClick only passes the twelve
		// grade ids, so a normal tap always overrides them.
		int gradeId = 1; String gradeName = "1年级";
		for(int i=0;i<gradeRbList.size();i++){
			
			// Checking the tapped button and unchecking every other one by hand keeps a single
			// grade checked.
			if(gradeRbList.get(i).getId() == id){
				gradeRbList.get(i).setChecked(true);
				gradeId = (Integer) gradeRbList.get(i).getTag();
				gradeName = gradeRbList.get(i).getText().toString();
				
			}else{
				gradeRbList.get(i).setChecked(false);
			}
		}

		// After setValue the list holds twenty classes, so this passes; tapping rb_grade_eight,
		// for example, stores gradeId 8 and that button's text, then shows the class dialog.
		if (mClassChoiceDialog != null && mOrganizeEntitys != null
				&& mOrganizeEntitys.size() > 0) {
			UserCenterControl.getInstance().getUserCenterEntity().setGradeId(gradeId);
			UserCenterControl.getInstance().getUserCenterEntity().setGradeName(gradeName);
			mClassChoiceDialog.show(mOrganizeEntitys);
		}

	}

	@Override
	protected void setListener() {
		
		// Every grade button sends its clicks to onClick, which routes them to gradeSelected.
		rbGradeOne.setOnClickListener(this);
		rbGradeTwo.setOnClickListener(this);
		rbGradeThree.setOnClickListener(this);
		rbGradeFour.setOnClickListener(this);
		rbGradeFive.setOnClickListener(this);
		rbGradeSix.setOnClickListener(this);
		rbGradeSeven.setOnClickListener(this);
		rbGradeEight.setOnClickListener(this);
		rbGradeNine.setOnClickListener(this);
		rbSeniorOne.setOnClickListener(this);
		rbSeniorTwo.setOnClickListener(this);
		rbSeniorThree.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_grade_one:
		case R.id.rb_grade_two:
		case R.id.rb_grade_three:
		case R.id.rb_grade_four:
		case R.id.rb_grade_five:
		case R.id.rb_grade_six:
		case R.id.rb_grade_seven:
		case R.id.rb_grade_eight:
		case R.id.rb_grade_nine:
		case R.id.rb_senior_one:
		case R.id.rb_senior_two:
		case R.id.rb_senior_three:
			gradeSelected(v.getId());
			break;
		}		
	}

	/**
	 * 点击标题栏右边，选择跳过
	 */
	@Override
	protected void clickTitleBarRight() {
		// Skipping does not leave at once; showTip asks the user to confirm first.
		super.clickTitleBarRight();
		showTip();
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing so it does not outlive its destroyed activity.
		if (mClassChoiceDialog != null && mClassChoiceDialog.isShowing())
			mClassChoiceDialog.dismiss();
	}

	
	/**
	 * 设置各个年级信息
	 * @param gradeList
	 */
	private void setGradesVisible(List<GradeEntity> gradeList) {
		
		// One flag per school band, set if any returned grade id falls in that band.
		boolean isHaveGradePrimary = false;
		boolean isHaveGradeJunior = false;
		boolean isHaveGradeSenior = false;
		
		for(int i=0;i<gradeList.size();i++){

			// Ids outside 1–12 set no flag; an empty list hides all four rows.
			if(gradeList.get(i).getId() >=1 && gradeList.get(i).getId() <=6){
				isHaveGradePrimary = true;
			}else if(gradeList.get(i).getId() >=7 && gradeList.get(i).getId() <=9){
				isHaveGradeJunior = true;
			}else if (gradeList.get(i).getId() >=10 && gradeList.get(i).getId() <=12){
				isHaveGradeSenior = true;
			}

		}
		
		// 按照 各个年级是否存在，显示相应的界面
		if(isHaveGradePrimary){
			// Primary grades take two rows, so both rows are shown or hidden together.
			lineOne.setVisibility(View.VISIBLE);
			lineTwo.setVisibility(View.VISIBLE);
		}else{
			lineOne.setVisibility(View.GONE);
			lineTwo.setVisibility(View.GONE);
		}
		
		if(isHaveGradeJunior){
			lineThree.setVisibility(View.VISIBLE);
		}else{
			lineThree.setVisibility(View.GONE);
		}
		
		if(isHaveGradeSenior){
			lineFour.setVisibility(View.VISIBLE);
		}else{
			lineFour.setVisibility(View.GONE);
		}


		
	}

	/**
	 * 获取学校的年级信息
	 */
	private void getGrade() {
		// On ret 0 with content, the grade list goes to mHandler; a nonzero ret shows the server
		// message; a failed request shows str_request_fail. If ret is 0 but content is null,
		// nothing changes and the rows keep their layout visibility.
		ServerRequest.getInstance().getGrade(null,
				new AsyncHttpResponseControl() {
					@Override
					public void onSuccess(BaseResponseEntity baseEntity,
							String content) {
						if (baseEntity.getRet() == 0) {
							// The raw content is parsed again as GradeResponseEntity to get the
							// typed grade list.
							GradeResponseEntity response = (GradeResponseEntity) JsonUtils
									.parseJson2Obj(content,
											GradeResponseEntity.class);
							if (response.getContent() != null) {
								Message message = mHandler.obtainMessage(
										MSG_GET_GREAD_SUCCESS,
										response.getContent());
								mHandler.sendMessage(message);
							}
						} else {
							mCustomToast.showShort(baseEntity.getMsg());
						}
					}

					@Override
					public void onFailure(String error) {
						mCustomToast
								.showShort(R.string.str_request_fail);
					}
				});
	}

	@SuppressLint("InflateParams")
	private void showTip() {
		// Inflated with no parent because the builder attaches it; the annotation silences the
		// lint warning about that.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_guide_layout, null);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitleVisibility(View.GONE);
		builder.setTitle("");
		builder.setContentView(contentView);
		builder.setCanceledOnTouchOutside(false);
		builder.setMessage(null);
		builder.setCommitLayVisiblity(false);
		final Dialog dialog = builder.create();
		// The cancel button confirms the skip: it closes the dialog, then logs in and leaves
		// without saving a grade or class.
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
				gotoMain();
			}
		};
		// The commit button only closes the dialog, so the user stays and can still pick a grade.
		View.OnClickListener commitListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		};
		Button cancelBtn = (Button) contentView
				.findViewById(R.id.bt_cancel);
		cancelBtn.setOnClickListener(cancelListener);
		Button commitBtn = (Button) contentView
				.findViewById(R.id.bt_commit);
		commitBtn.setOnClickListener(commitListener);

		((TextView) contentView.findViewById(R.id.tv_first))
				.setText("真的");
		((TextView) contentView.findViewById(R.id.tv_second))
				.setText("不需要小伙伴？积分也不要?");

		if (dialog != null && !dialog.isShowing())
			dialog.show();
	}

	@Override
	public void onCommitFinalClass() {
		// The class dialog calls this through ICommitFinalClass; the grade and class sent are read
		// from the shared user-center entity.
		updateUserInfo();
	}

	/**
	 * 重新登录，成功后跳转到主界面
	 */
	private void gotoMain() {
		startLogin();
	}

	
	/**
	 * 更新用户的学校、班级信息
	 */
	private void updateUserInfo() {
		RequestParams params = new RequestParams();
		// Area id, area name and school id are sent only when an area name is set; gradeId and
		// organizeId are always sent, turned into strings with +"".
		if(!TextUtils.isEmpty(UserCenterControl.getInstance().getUserCenterEntity().getAreaName())) {
			params.put("areaId", UserCenterControl.getInstance().getUserCenterEntity().getAreaId()+"");
			params.put("areaName", UserCenterControl.getInstance().getUserCenterEntity().getAreaName());
			params.put("schoolId", UserCenterControl.getInstance().getUserCenterEntity().getSchoolId()+"");
		}
		params.put("gradeId", UserCenterControl.getInstance().getUserCenterEntity().getGradeId()+"");
		params.put("organizeId", UserCenterControl.getInstance().getUserCenterEntity().getOrganizeId()+"");
		
		// Uses mobileToken as the session; both callbacks go on to gotoMain, so a failed save
		// never blocks login, and on success ret is only logged.
		ServerRequest.getInstance().saveUser(
				UserCenterControl.getInstance().getUserCenterEntity().mobileToken,
				params, new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity, String content) {
						LLog.i(TAG,baseEntity.getRet() == 0 ?
								"update userinfo success" : "update userinfo success faild");
						gotoMain();
					}

					@Override
					public void onFailure(String error) {
						
						LLog.i(TAG, "update userinfo success faild");
						ToastUtil.ToastLengthShort(GuideClassSelectActivity.this,
								"update userinfo success faild");
						gotoMain();
					}
				});
	}

	/**
	 * 登录到服务端，再登录到环信平台
	 */
	public void startLogin() {

		// With no network nothing happens: no loading dialog and no request, and the user stays on
		// this screen.
		if (BaseApplication.getInstance().checkNetWork()) {
			// Credentials come from the SharedPreferences keys username and password, each empty
			// if missing.
			String userName = SharedPreferenceUtil.getString(this,"username", "");
			String pwd = SharedPreferenceUtil.getString(this,"password", "");
			mLoadingDialog.show(getString(R.string.str_loging));
			RequestParams params = new RequestParams();
			params.put("username", userName);
			params.put("password", pwd);
			ServerRequest.getInstance().login(params,
					new AsyncHttpResponseControl() {
						@Override
						public void onSuccess(BaseResponseEntity baseResponse,
								String content) {
							LLog.i(TAG, "登录请求成功--");
							if (baseResponse != null) {
								// On a nonzero ret the loading dialog closes and the server
								// message is shown, and the user stays here.
								if (baseResponse.getRet() != 0) {
									mLoadingDialog.dismiss();
									mCustomToast.showShort(baseResponse.getMsg());
								} else if (baseResponse.getRet() == 0) {
									
									LLog.i(TAG, "成功登录GW服务端--");
									LoginResponseEntity loginResponse = (LoginResponseEntity) JsonUtils
											.parseJson2Obj(content,
													LoginResponseEntity.class);

									// Second login, to the chat service with the Huanxin id from
									// the server response; LoginCallBack keeps that response for
									// the next step.
									EMChatManager.getInstance().login(
											loginResponse.getContent()
													.getHuanxinId(), "HX_PASSWORD_PLACEHOLDER",
											new LoginCallBack(loginResponse));
								}
							}
						}

						@Override
						public void onFailure(String error) {
							// A failed server request exits the app through AppUtil.exitSoft
							// rather than staying on this screen.
							LLog.i(TAG, "登录GW服务端请求失败--" + error);
							// 登录请求失败，退出程序
							AppUtil.exitSoft(GuideClassSelectActivity.this);
						}
					});
		}

	}

	
	/**
	 * Turns the chat login result into the next step: success goes to loginHXSuccess, failure
	 * exits the app.
	 */
	private class LoginCallBack extends IHxCallBackControl {
		
		/**
		 * Kept because the chat success callback carries no user data, but loginHXSuccess needs
		 * the server's profile.
		 */
		private LoginResponseEntity mLoginResponseEntity;
		public LoginCallBack(LoginResponseEntity loginResponse) {
			mLoginResponseEntity = loginResponse;
		}
		@Override
		public void onSendSuccess() {
			LLog.i(TAG, "成功登录环信服务端");
			loginHXSuccess(GuideClassSelectActivity.this,mLoginResponseEntity);
		}

		@Override
		public void onSendFail(int code, String message) {
			LLog.i(TAG, "用户登录失败--message--" + message + "--code--" + code);
			AppUtil.exitSoft(GuideClassSelectActivity.this);
		}
	}
	
	
	private void loginHXSuccess(final Context context, final LoginResponseEntity loginResponse) {
		// Errors while loading groups and conversations are ignored, so profile saving and
		// navigation still happen.
		try {
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
		} catch (Exception e) {
		}
		UserCenterBaseInfosModel userCenterInfos = loginResponse.getContent();
		// The token set on AsyncHttpUtil is the one later requests use, and the role id is copied
		// into the shared entity.
		AsyncHttpUtil.setToken(userCenterInfos.getMobileToken());
		UserCenterControl.getInstance().getUserCenterEntity().setRoleId(userCenterInfos.getRoleId());

		// The same profile is stored three ways: to xml, to the local store and through
		// CommonUtils.saveUserInfo.
		IMDaoControl.getInstance().saveUserData2xml(userCenterInfos);
		IMDaoControl.getInstance().saveUserCenterInfos2Local(userCenterInfos);

		CommonUtils.saveUserInfo(context,
				userCenterInfos.getMobileToken(), userCenterInfos
						.getNickname(), userCenterInfos.getUserId(),
				userCenterInfos.getUserName(), userCenterInfos
						.getFigureUrl(), userCenterInfos.getFullname(),
				userCenterInfos.getGradeName(), userCenterInfos
						.getOrganizeName());

		ContactSharePreferenceUtils.setLoginFromZxkClass(context, false);
		
		// finish() takes this screen off the back stack, so back from MainActivity cannot return
		// to it.
		startActivity(new Intent(context, MainActivity.class));
		finish();
	}
	
	
	
}
