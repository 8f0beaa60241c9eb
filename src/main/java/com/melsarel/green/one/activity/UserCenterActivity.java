/*
 * Shows the signed-in user's profile and lets each field be edited. setValue takes the profile
 * from UserCenterControl's shared entity, or loads it from the local database by the stored
 * userId, and keeps a clone as the unedited snapshot. Each row opens an editing screen for a
 * result, or the gender dialog. On RESULT_OK, onActivityResult reads the new value back from the
 * shared entity, refreshes the label and sets a per-field modified flag. When the activity is
 * destroyed, updateUserInfo sends only the flagged fields to the server. Avatar changes go upload,
 * then save the file id, then update the UI, chained through a main-looper Handler.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.LoginResponseEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 用户个人中心
 */
public class UserCenterActivity extends BaseFragmentActivity {

	protected static final String TAG = "UserCenterActivity";
	// 个人中心实体类
	private UserCenterBaseInfosModel userEntity;
	// 不做修改时存放个人中心的实体类
	private UserCenterBaseInfosModel tempUserEntity ;
	// 请求码
	private static final int REQUEST_RESET_NICK_NAME = 1;
	/**
	 * Request codes must stay distinct from each other and from the literal 18 and 19, which
	 * onActivityResult treats as the camera and gallery results.
	 */
	private static final int REQUEST_RESET_PHONE = 2;
	private static final int REQUEST_RESET_SIGNATURE = 3;
	private static final int REQUEST_RESET_COURSE = 6;
	private static final int REQUEST_RESET_GRADE = 7;
	private static final int REQUEST_RESET_FULL_NAME = 8;
	private static final int REQUEST_RESET_SCHOOL = 9;
	private static final int REQUEST_RESET_CLASS = 10;
	private static final int REQUEST_RESET_TEXTBOOK = 11;

	// 消息码
	private static final int RESET_NICK_NAME_SUCCESS = 0;
	/**
	 * Message codes for mHandler. UPLOAD_IMAGE_FILE_SUCCESS always comes first and leads to the
	 * request that ends in RESET_ICON_SUCCESS.
	 */
	private static final int RESET_ICON_SUCCESS = 5;
	private static final int UPLOAD_IMAGE_FILE_SUCCESS = 4;
	
	private static final String USER_CENTER_ENTITY = "userCenterEntity";
	private static final String SHOW_QR_CODE = "showQrCode";
	
	// 性别选择对话框
	private GenderChoiceDialog genderDialog ;
	// 页面view对象
	private ImageView userIcon;
	private TextView userNikeName;
	private ImageView userGender;
	private TextView userSchoolName;
	private TextView userRealName;
	private TextView userTeach0Grade;
	private TextView userGrade0Class;
	private TextView userTextbook;
	private TextView userAccount;
	private TextView userCode;
	private TextView userTel;
	private TextView userTeach0GradeLeftTV;
	private TextView userGrade0ClassLeftTV;

	/**
	 * Only drives whether the title bar's right button is enabled. It is not part of the hasModify
	 * test in updateUserInfo; isSexModify is what gets gender sent.
	 */
	private boolean isGenderChanged = false; //性别是否改变了
	/**
	 * Each flag is set only on a RESULT_OK in onActivityResult (isSexModify through the gender
	 * dialog callback) and is never cleared here. A set flag means updateUserInfo puts that field
	 * into the save request.
	 */
	private boolean isNickNameModify = false; // 昵称是否修改
	private boolean isSexModify = false; // 性别是否修改
	private boolean isSchoolNameModify = false; // 学校名称是否修改
	private boolean isRealNameModify = false; // 真实姓名是否修改
	private boolean isCursorModify = false; // 科目名称是否修改
	private boolean isGreadNameModify = false; // 年级名称是否修改
	private boolean isClassNameModify = false; // 班级名称是否修改
	private boolean isTextbookModify = false; // 课本是否修改

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws. setFeatureInt
		// has to come after it to install the custom title bar layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.user_center_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
	}

	/**
	 * Builds the avatar popup with a width of the screen width minus OFFSET, e.g. 1080 becomes
	 * 1040. It must exist before setListener registers its item listener and before dismissPopWin
	 * is called.
	 */
	@Override
	protected void setView() {
		// 弹出窗口
		mPopupWindow = new CustomPopupWindow(this,R.layout.group_cover_dialog, ScreenUtil.getScreenWidth(this) - OFFSET, ViewGroup.LayoutParams.WRAP_CONTENT);
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_user_information);
		// fillUserInfos writes into these views, so setView must have run before setValue.
		userIcon = (ImageView) findViewById(R.id.iv_user_center_icon);
		userNikeName = (TextView) findViewById(R.id.tv_user_center_nick_name);
		userGender = (ImageView) findViewById(R.id.iv_user_center_gender);
		userSchoolName = (TextView) findViewById(R.id.tv_school_name);
		userRealName = (TextView) findViewById(R.id.tv_real_name);
		userTeach0Grade = (TextView) findViewById(R.id.tv_teach_or_grade);
		userGrade0Class = (TextView) findViewById(R.id.tv_grade_or_class);
		userTextbook = (TextView)findViewById(R.id.tv_textbook);
		userAccount = (TextView) findViewById(R.id.tv_common_account);
		userCode = (TextView) findViewById(R.id.tv_user_code);
		userTel = (TextView) findViewById(R.id.tv_common_tel);
		userTeach0GradeLeftTV = (TextView)findViewById(R.id.tv_teach_or_grade_left);
		userGrade0ClassLeftTV = (TextView)findViewById(R.id.tv_grade_or_class_left);
	}

	@Override
	protected void setValue() {
		// Prefers the in-memory profile. On null it reads userId (default 0) from shared
		// preferences, loads the record from the database and stores it back into the control.
		// That way the click handlers, the dialog and onResume all see the same object as
		// userEntity.
		userEntity = UserCenterControl.getInstance().getUserCenterEntity();
		if(userEntity == null){
			int userId = SharedPreferenceUtil.getInt(this, "userId", 0);
			userEntity = IMDaoControl.getInstance().getUserCenterInfosByUid(userId);
			UserCenterControl.getInstance().setUserCenterEntity(userEntity);
		}
		// Snapshot of the profile as loaded. The gender dialog compares against it, and
		// showConfirmDialog puts it back when edits are given up.
		tempUserEntity =userEntity.clone();
		// The role id picks which labels and rows are shown. The gender dialog is created with the
		// gender as loaded, and its callback sets isSexModify.
		fillUserInfos(userEntity.getRoleId());

		genderDialog = GenderChoiceDialog.newInstance(userEntity.getGender(), new GenderChoiceDialog.IGenderModifyListener() {
			@Override
			public void onGenderModify(boolean isModify) {
				isSexModify = isModify;
			}
		});
	}

	/**
	 * 填充用户个人信息
	 * @param userRole 用户角色 1：老师；2：学生
	 */
	private void fillUserInfos(int userRole){
		// Empty values are skipped, so the layout's default text or hint stays in place.
		if (!TextUtils.isEmpty(userEntity.getNickname())) {// 昵称
			userNikeName.setText(userEntity.getNickname());
		}
		// Gender 0 means not set and hides the icon, 1 shows male, 2 shows female, and any other
		// value leaves the view untouched.
		switch (userEntity.getGender()) {//性别
		case 0:
			userGender.setVisibility(View.INVISIBLE);
			break;
		case 1:
			userGender.setImageResource(R.drawable.gender_man_normal);
			break;
		case 2:
			userGender.setImageResource(R.drawable.gender_woman_normal);
			break;
		default:
			break;
		}
		if(!TextUtils.isEmpty(userEntity.getSchoolName())){//学校名称
			userSchoolName.setText(userEntity.getSchoolName());
		}
		// Once a real name exists its edit arrow is removed. The click handler only opens the
		// real-name editor while the name is empty, so it can be set once from this screen.
		if(!TextUtils.isEmpty(userEntity.getFullname())){//真实姓名
			userRealName.setText(userEntity.getFullname());
			userRealName.setCompoundDrawables(null, null, null, null);
		}

		// Role 1 (teacher): the two rows show course and grade names and the textbook row is made
		// visible. Role 2 (student): they show the single grade name and the class. Any other role
		// keeps the layout defaults.
		switch (userRole) {
		case 1:
			userTeach0GradeLeftTV.setText(getResources().getString(R.string.str_user_center_teach_tip));
			userGrade0ClassLeftTV.setText(getResources().getString(R.string.str_user_center_grade_tip));
			findViewById(R.id.rl_textbook).setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(userEntity.getCourseName())){//科目
				userTeach0Grade.setHint("");
				userTeach0Grade.setText(userEntity.getCourseName());
			}
			if(!TextUtils.isEmpty(userEntity.getGradeNames())){//年级
				userGrade0Class.setText(userEntity.getGradeNames());
			}
			if(!TextUtils.isEmpty(userEntity.getTextbookName())){//教授课本
				userTextbook.setText(userEntity.getTextbookName());
			}			
			break;
		case 2:
			userTeach0GradeLeftTV.setText(getResources().getString(R.string.str_user_center_grade_tip));
			userGrade0ClassLeftTV.setText(getResources().getString(R.string.str_user_center_class_tip));
			if(!TextUtils.isEmpty(userEntity.getGradeName())){//年级
				userTeach0Grade.setHint("");
				userTeach0Grade.setText(userEntity.getGradeName());
			}
			if(!TextUtils.isEmpty(userEntity.getOrganizeName())){//班级
				userGrade0Class.setText(userEntity.getOrganizeName());
			}
			break;
		default:
			break;
		}

		// The account is shown only when the username is all digits.
		if(!TextUtils.isEmpty(userEntity.getUserName())&&TextUtils.isDigitsOnly(userEntity.getUserName())){//用户账号
			userAccount.setText(userEntity.getUserName());
		}
		userCode.setText(userEntity.getUserCode());
		// A non-empty bound phone turns the text black. A value with any non-digit is shown as the
		// literal "未绑定" instead of the number.
		if(!TextUtils.isEmpty(userEntity.getBindPhone())){//用户绑定手机
			userTel.setTextColor(getResources().getColor(R.color.black));
			if(TextUtils.isDigitsOnly(userEntity.getBindPhone())){
				userTel.setText(userEntity.getBindPhone());
			}else{
				userTel.setText("未绑定");
			}
		}
	}

	@Override
	protected void setListener() {
		// One shared listener handles every row, dispatching on the view id.
		mPopupWindow.setOnPopWindowItemClickListener(new WidgetPopWindowItemClickListener());
		WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
		findViewById(R.id.rl_user_center_icon).setOnClickListener(widgetOnClickListener);
		findViewById(R.id.rl_common_nick_name).setOnClickListener(widgetOnClickListener);
		findViewById(R.id.rl_common_gender).setOnClickListener(widgetOnClickListener);
		findViewById(R.id.rl_school_name).setOnClickListener(widgetOnClickListener);
		findViewById(R.id.rl_real_name).setOnClickListener(widgetOnClickListener);
		findViewById(R.id.rl_teach_or_grade).setOnClickListener(widgetOnClickListener);
		findViewById(R.id.rl_grade_or_class).setOnClickListener(widgetOnClickListener);
		findViewById(R.id.rl_common_tel).setOnClickListener(widgetOnClickListener);
		findViewById(R.id.rl_textbook).setOnClickListener(widgetOnClickListener);
	}

	/**
	 * The intent field is reused across clicks, and each branch overwrites it before use.
	 */
	private class WidgetOnClickListener implements View.OnClickListener{
		Intent intent = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {			
			// A textbook can be picked only after a course (id 0 means none) and at least one
			// grade are set. The check reads the shared entity, so it sees values chosen earlier
			// on this screen.
			case R.id.rl_textbook:
				if(UserCenterControl.getInstance().getUserCenterEntity().getCourseId() == 0){
					mCustomToast.showShort(R.string.str_null_select_course);
				}else if(TextUtils.isEmpty(UserCenterControl.getInstance().getUserCenterEntity().getGradeIds())){
					mCustomToast.showShort(R.string.str_null_select_grade);
				}else{
					startActivityForResult(new Intent(UserCenterActivity.this, TextbookSelectActivity.class), REQUEST_RESET_TEXTBOOK);
				}				
				break;
			case R.id.rl_user_center_icon:
				// Not started for a result. The new avatar shows up because onResume reloads the
				// image from the shared entity.
				UserHeadIconSettingActivity.startUserHeadIconSettingActivity(UserCenterActivity.this, userEntity.getFigureUrl());
				break;
			case R.id.rl_common_nick_name:
				intent = new Intent(UserCenterActivity.this,ResetNickNameActivity.class);
				startActivityForResult(intent, REQUEST_RESET_NICK_NAME);
				break;
			case R.id.rl_common_gender:
				genderDialog.show(getSupportFragmentManager(), "gender_dialog");
				break;
			case R.id.rl_school_name:
				intent = new Intent(UserCenterActivity.this,SchoolSelectActivity.class);
				startActivityForResult(intent, REQUEST_RESET_SCHOOL);
				break;
			case R.id.rl_real_name:
				// The row does nothing once a real name is stored.
				if(TextUtils.isEmpty(userEntity.getFullname())){		
					intent = new Intent(UserCenterActivity.this,ResetFullNameActivity.class);
					startActivityForResult(intent, REQUEST_RESET_FULL_NAME);
				}
				break;
			case R.id.rl_teach_or_grade:
				// The same row means course for teachers and grade for students. Students get
				// GradeSelectActivity through its static starter, with the user id and the grade
				// request code.
				switch (userEntity.getRoleId()) {
				case 1:
					// Teachers must have a grade before choosing a course.
					if(TextUtils.isEmpty(UserCenterControl.getInstance().getUserCenterEntity().getGradeIds())){
						mCustomToast.showShort(R.string.str_null_select_grade);
					}else{
						intent = new Intent(UserCenterActivity.this,CourseSelectActivity.class);
						startActivityForResult(intent, REQUEST_RESET_COURSE);
					}					
					break;
				case 2:
					GradeSelectActivity.startGradeSelectActivity(UserCenterActivity.this, userEntity.getUserId(), REQUEST_RESET_GRADE);
					break;
				default:
					break;
				}
				break;
			case R.id.rl_grade_or_class:
				// The second row means grades for teachers and class for students. Both results
				// come back through onActivityResult.
				switch (userEntity.getRoleId()) {
				case 1:
					intent = new Intent(UserCenterActivity.this,GradeSelectActivity.class);
					startActivityForResult(intent, REQUEST_RESET_GRADE);
					break;
				case 2:
					intent = new Intent(UserCenterActivity.this,OrganizeSelectActivity.class);
					startActivityForResult(intent, REQUEST_RESET_CLASS);
					break;
				default:
					break;
				}
				break;
			case R.id.rl_common_tel:
				intent = new Intent(UserCenterActivity.this,ResetPhoneActivity.class);
				startActivityForResult(intent, REQUEST_RESET_PHONE);
				break;
			default:
				break;
			}
		}			
	}

	/**
	 * 性别选择弹出框
	 */
	public static class GenderChoiceDialog extends DialogFragment {		
		/**
		 * Holds 0, 1 or 2 and is overwritten on each selection, so reopening the dialog pre-checks
		 * the last choice.
		 */
		private int gender;
		/**
		 * Set by the cast in onAttach, so hosting this dialog in any other activity throws
		 * ClassCastException.
		 */
		private UserCenterActivity activity;
		private RadioGroup rgChoice;
		private RadioButton rbMale;
		private RadioButton rbFeMale;
		private IGenderModifyListener mIGenderModifyListener ;

		/**
		 * 创建GenderChoiceDialog
		 * @param gender 性别
		 * @return 返回GenderChoiceDialog
		 */
		public static GenderChoiceDialog newInstance(int gender,IGenderModifyListener mIGenderModifyListener) {
			GenderChoiceDialog dialog = new GenderChoiceDialog();
			dialog.gender = gender;
			dialog.mIGenderModifyListener = mIGenderModifyListener;
			return dialog;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			this.activity = (UserCenterActivity)activity;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// While gender is still 0, the dialog cannot be cancelled with back.
			setStyle(DialogFragment.STYLE_NO_TITLE, R.style.customDialog);
			if(gender == 0){
				setCancelable(false);
			}else{
				setCancelable(true);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// setValue runs before setListener so the initial setChecked does not fire
			// onCheckedChanged, which would write the gender and dismiss at once.
			View view = inflater.inflate(R.layout.dialog_choice_gender, container,false);
			setView(view);
			setValue();
			setListener();
			getDialog().setCanceledOnTouchOutside(true);
			return view;
		}

		private void setView(View view) {
			rgChoice = (RadioGroup)view.findViewById(R.id.rg_choice_gender);
			rbMale = (RadioButton)rgChoice.findViewById(R.id.rb_gender_male);
			rbFeMale = (RadioButton)rgChoice.findViewById(R.id.rb_gender_female);
		}

		private void setValue() {
			switch (gender) {
			case 1:
				rbMale.setChecked(true);
				break;
			case 2:
				rbFeMale.setChecked(true);
				break;
			default:
				break;
			}
		}

		private void setListener() {
			rgChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(gender != checkedId&&mIGenderModifyListener!=null){
						mIGenderModifyListener.onGenderModify(true);
					}
					// Turns the checked button id into the stored gender code: 1 male, 2 female.
					switch (checkedId) {
					case R.id.rb_gender_male:
						gender = 1;
						break;
					case R.id.rb_gender_female:
						gender = 2;
						break;
					default:
						break;
					}

					// Writes into the shared entity, which is the same object as userEntity, so
					// updateUserInfo sends the new value.
					UserCenterControl.getInstance().getUserCenterEntity().setGender(gender);
					switch (gender) {
					case 1:
						activity.userGender.setImageResource(R.drawable.gender_man_normal);
						break;
					case 2:
						activity.userGender.setImageResource(R.drawable.gender_woman_normal);
						break;
					default:
						break;
					}
					// Compared against the snapshot. With snapshot 1, picking female gives 2 != 1,
					// which enables the white right button; picking male again gives false and
					// greys it out.
					activity.isGenderChanged = UserCenterControl.getInstance().getUserCenterEntity().getGender()!=activity.tempUserEntity.getGender();
					// Needed because gender 0 hid the icon in fillUserInfos.
					activity.userGender.setVisibility(View.VISIBLE);

					if(activity.isGenderChanged){
						activity.tvTitleBarRight.setEnabled(true);
						activity.tvTitleBarRight.setTextColor(getResources().getColor(R.color.white));
					}else{
						activity.tvTitleBarRight.setEnabled(false);
						activity.tvTitleBarRight.setTextColor(getResources().getColor(R.color.a_light_grey));
					}
					// Any selection closes the dialog.
					dismiss();					
				}
			});
		}
		/**
		 * Lets the activity learn that a selection was made, without this class touching its save
		 * flags directly.
		 */
		public interface IGenderModifyListener{
			void onGenderModify(boolean isModify);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave flags and labels unchanged. The phone branch refreshes the label
		// but sets no flag, so the phone is never in updateUserInfo's request.
		switch (requestCode) {
		case REQUEST_RESET_NICK_NAME:
			if (resultCode == RESULT_OK) {
				isNickNameModify = true;
				userNikeName.setText(UserCenterControl.getInstance().getUserCenterEntity().getNickname());
			}
			break;
		case REQUEST_RESET_PHONE:
			if (resultCode == RESULT_OK) {		
				userTel.setTextColor(getResources().getColor(R.color.black));
				userTel.setText(UserCenterControl.getInstance().getUserCenterEntity().getBindPhone());
			}
			break;
		case REQUEST_RESET_COURSE:
			if (resultCode == RESULT_OK) {
				isCursorModify = true;
				userTeach0Grade.setText(UserCenterControl.getInstance().getUserCenterEntity().getCourseName());
			}
			break;
		// A teacher's grade names fill the right-hand row, while a student's single grade fills
		// the left-hand one.
		case REQUEST_RESET_GRADE:
			if (resultCode == RESULT_OK) {
				isGreadNameModify = true;
				switch (userEntity.getRoleId()) {
				case 1:
					userGrade0Class.setText(UserCenterControl.getInstance().getUserCenterEntity().getGradeNames());	
					break;
				case 2:
					userTeach0Grade.setText(UserCenterControl.getInstance().getUserCenterEntity().getGradeName());
					break;
				default:
					break;
				}
			}
			break;
		case REQUEST_RESET_FULL_NAME:
			if (resultCode == RESULT_OK) {
				isRealNameModify = true;
				userRealName.setText(UserCenterControl.getInstance().getUserCenterEntity().getFullname());
				userRealName.setCompoundDrawables(null, null, null, null);
			}
			break;
		case REQUEST_RESET_SCHOOL:
			if (resultCode == RESULT_OK) {
				isSchoolNameModify = true;
				userSchoolName.setText(UserCenterControl.getInstance().getUserCenterEntity().getSchoolName());
			}
			break;
		case REQUEST_RESET_CLASS:
			if (resultCode == RESULT_OK) {
				isClassNameModify = true;
				userGrade0Class.setText(UserCenterControl.getInstance().getUserCenterEntity().getOrganizeName());
			}
			break;
		case REQUEST_RESET_TEXTBOOK:
			if (resultCode == RESULT_OK) {
				isTextbookModify = true;
				userTextbook.setText(UserCenterControl.getInstance().getUserCenterEntity().getTextbookName());
			}
			break;
		// Uses the file chosen when the take-photo item was pressed. Nothing is uploaded if the
		// camera left no file.
		case 18:// 拍摄头像
			dismissPopWin();
			if (mCameraFile != null && mCameraFile.exists()) {
				iconFile = mCameraFile;
				uploadImageFile();
			}
			break;
		// Resolves the gallery content URI to a file path through FileUtil before uploading.
		case 19:// 从图库获取头像
			dismissPopWin();
			if (data != null) {// 图库获取图片
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					iconFile = new File(FileUtil.getRealFilePath(this, selectedImage));
					LLog.e(TAG,iconFile.getName()+","+iconFile.getAbsolutePath());
					uploadImageFile();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only finishes. Saving happens in onDestroy.
	 */
	@Override
	protected void clickTitleBarLeft() {
		back();
	}

	@Override
	protected void onDestroy() {
		// Saving runs here, so leaving by the title bar or by back both trigger it. It runs before
		// super.onDestroy while the activity's fields are still in place.
		updateUserInfo();
		super.onDestroy();
	}

	/**
	 * Only records an analytics event.
	 */
	@Override
	protected void clickTitleBarRight() {
		//统计点击事件
		MobclickAgent.onEvent(this, "lwtx_zxk_0000023");
	}
	/**
	 * 提示放弃修改弹出框
	 */
	public void showConfirmDialog(){
		// Continue has an empty handler. Give up puts the snapshot back into the control and
		// finishes.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.str_attention));
		builder.setPositiveButton(getString(R.string.str_continue), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(R.string.str_give_up, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				UserCenterControl.getInstance().setUserCenterEntity(tempUserEntity);
				finish();
			}
		});
		builder.setMessage(getString(R.string.str_give_up_edit));
		builder.create().show();
	}
	
	//head icon
	private File iconFile;
	//头像选择弹框
	private CustomPopupWindow mPopupWindow;
	/**
	 * Set when take-photo is chosen and read when request 18 returns.
	 */
	private File mCameraFile;
	/**
	 * Pixels taken off the screen width for the popup, as passed to CustomPopupWindow.
	 */
	private final static int OFFSET = 40;
	
	/**
	 * Bound to the main looper so both steps of the avatar chain touch views on the UI thread,
	 * whichever thread the HTTP callbacks arrive on.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_IMAGE_FILE_SUCCESS:
				UpdateFileResponseEntity entity = (UpdateFileResponseEntity)msg.obj;
				// Takes the first uploaded file's id and starts the save request that ends in
				// RESET_ICON_SUCCESS.
				updateUserIcon(entity.getContent().get(0).getFileId());
				break;
			case RESET_ICON_SUCCESS:
				// Ends the loading dialog shown by uploadImageFile. The URL goes into the shared
				// entity so onResume loads the same image later.
				mLoadingDialog.dismiss();
				UserCenterBaseInfosModel centerInfo = (UserCenterBaseInfosModel) msg.obj;
				UserCenterControl.getInstance().getUserCenterEntity().setFigureUrl(centerInfo.getFigureUrl());
				ImageUtils.getInstance().loadImage(centerInfo.getFigureUrl(), userIcon);
				break;
			default:
				break;
			}
		}
	};
	
	
	private class WidgetPopWindowItemClickListener implements CustomPopupWindow.PopWindowItemClickListener {
		@Override
		public void itemClicker(View view) {
			switch (view.getId()) {
			case R.id.bt_cancel:
				dismissPopWin();
				break;
			case R.id.bt_take_photo:// 拍摄
				// The returned file is kept so request 18 can check that the photo exists.
				mCameraFile = ImageUtils.getInstance().getPicByTakePhoto(UserCenterActivity.this);
				LLog.e(TAG, mCameraFile.getAbsolutePath());
				break;
			case R.id.bt_select_from_gallery:// 从图库获取
				ImageUtils.getInstance().getPicByLocal(UserCenterActivity.this);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 上传头像文件
	 */
	private void uploadImageFile(){
		// The loading dialog stays up through both requests. It is dismissed on any failure or
		// non-zero ret, or on RESET_ICON_SUCCESS.
		mLoadingDialog.show(getResources().getString(R.string.str_icon_uploading));
		RequestParams params = new RequestParams();
		params.put("fileType", "1");
		// If the file is missing, the request is still sent with only fileType.
		if(iconFile.exists()){
			try {
				FileInputStream file = new FileInputStream(iconFile);
				params.put(iconFile.getName(), file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		ServerRequest.getInstance().uploadFile(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.e(TAG, "上传头像"+content);
				// A ret of 0 means success. The raw content is parsed again into the upload
				// response type to get the file ids.
				if(baseEntity.getRet() == 0){
					UpdateFileResponseEntity entity = JsonUtils.parseJson2Obj(content, UpdateFileResponseEntity.class);
					Message msg = mHandler.obtainMessage();
					msg.what = UPLOAD_IMAGE_FILE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}else{
					mLoadingDialog.dismiss();
				}
			}
			@Override
			public void onFailure(String error) {				
				LLog.e(TAG, "上传头像 fail"+error);
				mLoadingDialog.dismiss();
			}
		});
	}

	/**
	 * 更新头像
	 */
	private void updateUserIcon(String figureId){
		RequestParams params = new RequestParams();
		params.put("figureId", figureId);
		// Uses the same save endpoint as updateUserInfo but sends only figureId, authenticated
		// with the shared entity's mobileToken.
		ServerRequest.getInstance().saveUser(UserCenterControl.getInstance().getUserCenterEntity().mobileToken, params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if(baseEntity.getRet() == 0){
					LoginResponseEntity loginResponse = JsonUtils.parseJson2Obj(content, LoginResponseEntity.class);
					Message msg = mHandler.obtainMessage();
					msg.what = RESET_ICON_SUCCESS;
					msg.obj = loginResponse.getContent();
					mHandler.sendMessage(msg);
				}else{
					mLoadingDialog.dismiss();
				}
			}
			
			@Override
			public void onFailure(String error) {
				mLoadingDialog.dismiss();
			}
		});
	}
	
	/** 取消弹出窗口 **/
	public void dismissPopWin() {
		// Guarded so it can be called when the popup is not shown, as both photo results do.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * 更新用户信息
	 */
	private void updateUserInfo(){
		// Example: after changing only the nickname and the school, the request carries nickname,
		// schoolId, areaId and areaName. With no flags set, nothing is sent.
		boolean hasModify = isNickNameModify||isSexModify||isSchoolNameModify||isRealNameModify||isCursorModify||isGreadNameModify||isClassNameModify||isTextbookModify;
		if(hasModify){
			RequestParams params = new RequestParams();
			if(isNickNameModify){
				params.put("nickname", userEntity.getNickname());
			}
			if(isSexModify){
				params.put("gender", String.valueOf(userEntity.getGender()));
			}
			if(isSchoolNameModify){
				params.put("schoolId", String.valueOf(userEntity.getSchoolId()));
				params.put("areaId", String.valueOf(userEntity.getAreaId()));
				params.put("areaName", userEntity.getAreaName());
			}
			if(isRealNameModify){
				params.put("fullname", userEntity.getFullname());
			}if(isCursorModify){
				params.put("courseId", String.valueOf(userEntity.getCourseId()));
			}
			if(isGreadNameModify){
				// Teachers send a gradeIds string, while students send a single numeric gradeId.
				// Other roles add nothing even when the flag is set.
				switch (userEntity.getRoleId()) {
				case 1:
					params.put("gradeIds", userEntity.getGradeIds());
					break;
				case 2:
					params.put("gradeId", String.valueOf(userEntity.getGradeId()));
					break;
				default:
					break;
				}
			}
			if(isClassNameModify){
				params.put("organizeId", String.valueOf(userEntity.getOrganizeId()));
			}
			if(isTextbookModify){
				params.put("textbookId", String.valueOf(userEntity.getTextbookId()));
			}

			// Sent from onDestroy, so its callbacks arrive after the screen is gone.
			ServerRequest.getInstance().saveUser(UserCenterControl.getInstance().getUserCenterEntity().mobileToken, params, new AsyncHttpResponseControl() {

				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					LLog.e(TAG, content);
					if(baseEntity.getRet() == 0){
						// Restricted to this app's package, so only its own receivers get the
						// updated entity. A non-zero ret shows the server's message instead.
						Intent intent = new Intent("com.melsarel.green.one.ACTION_UPDATE_USER_INFO");
						intent.setPackage(getPackageName());
						intent.putExtra("userEntity", userEntity);
						sendBroadcast(intent);
					}else{
						mCustomToast.showShort(baseEntity.getMsg());
					}
				}

				@Override
				public void onFailure(String error) {
					mCustomToast.showShort(R.string.str_request_fail);
				}
			});
		}
	}

	/**
	 * Back and the left title button both just finish. There is no confirmation, and flagged edits
	 * are saved in onDestroy.
	 */
	private void back(){		
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume for page-time analytics.
		MobclickAgent.onPageEnd("UserCenterActivity"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		MobclickAgent.onPageStart("UserCenterActivity");
		MobclickAgent.onResume(this);
		// Reloads the avatar on every resume, so changes from the head icon screen appear when
		// returning.
		ImageUtils.getInstance().loadImage(UserCenterControl.getInstance().getUserCenterEntity().getFigureUrl(), userIcon);
	}
}
