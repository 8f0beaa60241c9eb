/*
 * Collects everything a teacher needs to assign homework (recipients, deadline, optional timed
 * release, message, exercises, weike items, read-aloud items, picture and file attachments and one
 * voice note) and submits it to the server as JSON. Pickers are started with
 * startActivityForResult and their results come back through onActivityResult, while topic choices
 * arrive by broadcast and read-aloud items through onNewIntent. All of these write into shared
 * lists held by the activity. When the right title-bar button is tapped, newHomework validates the
 * form, uploads any local files through uploadFile or uploadFiles, and posts
 * UPLOAD_ATTACHMENT_SUCCESS to mHandler, whose handling calls submitHomework. The isStart flag
 * blocks a second submission until the handler reports success or failure.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.google.gson.Gson;
import com.melsarel.answer.questions.activity.TakeCameraActivity;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.AssignHomework4AttachmentAListAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.dialog.DateTimePickerDialog;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.custom.view.slidedatetimepicker.SlideDateTimeListener;
import com.melsarel.green.one.custom.view.slidedatetimepicker.SlideDateTimePicker;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetAllGroupMemberResponeEntity;
import com.melsarel.green.one.entity.GetExerciseResponseEntity;
import com.melsarel.green.one.entity.HomeWorkEntity;
import com.melsarel.green.one.entity.TimerHomeWorkEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.entity.YunFileDisksResponseEntity;
import com.melsarel.green.one.entity.YunFileEntity;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.plugin.im.HXDefaultSDKModel;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Abstract base: subclasses must implement removeAttachment. The overridden hooks (loadLayout,
 * setView, setValue, setListener and the title-bar clicks) are declared by BaseFragmentActivity.
 * The activity itself listens for item clicks on the attachment grid and for checked changes on
 * both parent checkboxes.
 */
public abstract class AssignTaskActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener ,CompoundButton.OnCheckedChangeListener{
	/**
	 * Keys for intent extras, and the "secret" tags stored on each FileMessageBody. The tag
	 * decides how an attachment is handled: commAttachment, spokenAttachment and any other tag are
	 * uploaded under that prefix, while yunFileAttachment is never uploaded and is submitted as a
	 * cloud file id.
	 */
	protected static final String EXERCISE = "exercise";
	protected static final String COMM_ATTACHMENT = "commAttachment";
	protected static final String OTHER_ATTACHMENT= "otherAttachment";
	protected static final String SPOKEN_ATTACHMENT = "spokenAttachment";
	protected static final String YUNFILE_ATTACHMENT = "yunFileAttachment";
	protected static final String PARENT_CONFIRM = "parentConfirm";
	protected static final String NOTIFY_PARENT = "notifyParent";
	
	protected static final String TAG = "AssignTaskActivity";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. The gallery (19),
	 * local file (20) and crop (22) results are matched there as plain literals instead.
	 */
	protected static final int TASK_ADVANCE_RESULT_CODE = 15;
	protected static final int TASK_DES_RESULT_CODE = 12;//描述
	protected static final int TASK_THEME_RESULT_CODE = 13;
	protected static final int TASK_MESSAGE_RESULT_CODE = 16;
	
	protected static final int TASK_EXERCISE_RESULT_CODE = 14;
	protected static final int TASK_WEIKE_RESULT_CODE = 7;
	protected static final int TASK_YUN_FILE_RESULT_CODE = 10;
	protected static final int TASK_WHO_RESULT_CODE = 11;
	
	protected static final int TASK_SPOKEN_RESULT_CODE = 17;
	/**
	 * Message "what" values for mHandler. ATTACHMENT_ADAPTER resizes and refreshes the attachment
	 * grid, and the other values report the upload and submit outcome.
	 */
	protected static final int ATTACHMENT_ADAPTER = 4;
    protected static final int UPLOAD_ATTACHMENT_SUCCESS = 1;
    protected static final int UPLOAD_ATTACHMENT_FAIL = 2;
    protected static final int NEW_HOMEWORK_SUCCESS = 3;
    public static final String EXTRA_FILE_CHOOSER = "file_chooser";
    protected static final int REQUEST_FAIL = -1;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes for images and 52,428,800 bytes for any other file, both
     * compared against File.length().
     */
    protected static final long MAX_IMAGE_SIZE = 5 *1024 * 1024; //5MB
    protected static final long MAX_OTHER_SIZE = 50 * 1024 * 1024; //50MB

	/**
	 * Pixel margin for the popups: they are created with the screen width minus 40 and are shown
	 * 20 pixels (OFFSET/2) below their anchor.
	 */
	protected static final int OFFSET = 40;
    /**
     * Caps fileAttachments (the grid) only. It is checked before a picker opens and again when
     * cloud files return.
     */
    protected static final int MAX_ATTACHMENT_COUNT = 10;
    public static final String EDIT_RESULT_FLAG = "editResult";

	/**
	 * VOICE_ATTACHMENT is the multipart field name used for the recorded voice note. VIOCE_KEY is
	 * the key handed to VoiceRecorder to name and later look up the recording.
	 */
	protected static final String VOICE_ATTACHMENT = "VOICE_ATTACHMENT";
	protected static final String VIOCE_KEY = "ASSIGN_TASK";
	/**
	 * Also reused by isWeikeOverMax, so exercises and weike items are each capped at 5.
	 */
	public static final int MAX_EXERCISE_COUNT = 5;
    protected static final int MAX_SPOKEN_COUNT = 5;

    protected static final int TASK_TOPIC_RESULT_CODE = 18;
	
	protected LinearLayout ll_add_task;
	protected LinearLayout llAttach;
	protected LinearLayout llSpeak;
	protected RelativeLayout rlWho;//谁
	protected RelativeLayout rlFinishDate;//完成时间
	protected RelativeLayout rlTheme; //任务主题;
	protected RelativeLayout rlAdvance;//高级设置
	protected TextView tvWho;
	protected TextView tvFinishDate;
	protected TextView tvTaskTheme;
	protected TextView tvMessage;
	protected LinearLayout ll_notify_parent;
	protected CheckBox cbInformParent;
	protected CheckBox cbConfirmParent;
	protected View rlRecordingContainer;
	protected TextView recordingHint;//提示语
	protected TextView tvSpeakHint;//提示语
	protected ImageView micImage;
	protected ImageButton ibtnAddTask;
	protected GridView gvAssignTask4Attachment;
	protected LinearLayout llAttachments;
	protected LinearLayout glExercise;
	protected View btnSpoken;
	protected View btnExercise;
	protected View btnWeike;
	protected View rlMessage;//留言
	protected TextView tvAttachTakePhoto;
	protected TextView tvAttachPhoto;
	protected TextView tvAttachWK;
	protected TextView ivAttachFiles;
	protected CustomPopupWindow mPopupWindow;
	protected CustomPopupWindow mAssignPopupWindow;
	protected CustomPopupWindow mSelectFilePopupWindow;
	
	protected RefreshBroadcast mRefreshBroadcast;
	/**
	 * Set from the choose-exercise broadcast and cleared by the reset broadcast.
	 */
	protected int mPracticeId;//显示练习id
	public String mPracticeName;//显示练习名称
	protected TextView tv_choose_topic;
	protected View line_choose_topic;
	/**
	 * The comma-separated topicIds extra split into pieces; its length is the topic count shown in
	 * tv_choose_topic.
	 */
	protected String[] mTopicId;//选中的题号
	protected RelativeLayout rl_choose_topic;
    protected RadioGroup rgHomeworkType;//homework type
    protected AssignTypeChoiceDialog mAssignTypeChoiceDialog;
    protected View vAssignTiming;
    protected TextView mAssignTypeTextView;
    protected TextView mTimingTimeTextView;
    /**
     * 0 means immediate release and 1 means timed release. timingTime is 0 for immediate release;
     * otherwise it holds the release instant in epoch milliseconds and is sent as releaseTime.
     */
    protected int assignType;
    protected long timingTime;
    /**
     * Set by the type radio group: 0 for after class, 1 for before class, 3 for the
     * weike-recording type. Type 3 changes both the layout and the validation rules.
     */
    protected int homeworkType;//作业类型，课前、课后、微课布置
    /**
     * The comma-joined recipient names built by setWhoText and submitted as targetObject.
     */
    protected String mTargetObject;//布置对象

	protected String strTaskDesContent = "";//描述内容
	protected String strTaskThemeContent = "";//主题内容
	protected String strMessage;//留言内容
	
	protected DateTimePickerDialog dialog;
	
	/**
	 * Recipients. Members that came in through the intent with group id 0 are kept apart in
	 * tempNoGroupIdMembers; all three lists are submitted.
	 */
	protected List<GroupsModel> checkedGroup = new ArrayList<GroupsModel>();
	protected List<GroupMembersModel> checkedMember = new ArrayList<GroupMembersModel>();
	
	/**
	 * Neither wakeLock nor voiceRecorder is assigned in this class, so they must be set before
	 * PressToSpeakListen is attached to a view.
	 */
	protected PowerManager.WakeLock wakeLock;
	protected VoiceRecorder voiceRecorder;
	
	/**
	 * Non-null while a recorded voice note is attached. It blocks new recordings, forces an upload
	 * in newHomework and is the source for playback.
	 */
	protected VoiceMessageBody voiceMessageBody;
	protected Drawable[] micImages;

	protected AssignHomework4AttachmentAListAdapter attachmentAdapter;
	
	protected View addAttach;
	/**
	 * Deadline in epoch milliseconds. It defaults to now plus one day in setValue and is changed
	 * by the date picker.
	 */
	protected long endTime;
	
	protected  View contentViwe;
	
	protected View assignHomework4Attachment;
	protected View lyAddAttachBtns;
	protected View lyAddAttachDatas;
	
	protected File mCameraFile;
	/**
	 * Stored as 0/1 ints from the checkboxes or the advanced-settings result and converted to
	 * booleans when the homework is submitted.
	 */
	protected int notifyParent;
	protected int parentConfirm;
	
	/**
	 * True while the finger is dragged above the record button. It stops micImageHandler from
	 * overwriting the cancel icon.
	 */
	protected boolean isReleaseToCancel = false;
	/**
	 * Set to true in newHomework as soon as a non-cloud attachment is found, and never reset in
	 * this class.
	 */
	protected boolean isNeedUploadAttachment;
	
	
	/**
	 * allAttachments holds every file to send, including spoken audio and cloud entries.
	 * fileAttachments holds only what the grid shows and is the list shared with
	 * attachmentAdapter.
	 */
	protected ArrayList<FileMessageBody> allAttachments = new ArrayList<FileMessageBody>();
	protected ArrayList<FileMessageBody> fileAttachments = new ArrayList<FileMessageBody>();
	protected List<GetExerciseResponseEntity.ExerciseList.ExerciseEntity>   exerciseList = new ArrayList<GetExerciseResponseEntity.ExerciseList.ExerciseEntity>();
	/**
	 * File records returned by the upload request(s). submitHomework turns them into attachment
	 * ids and read-aloud fileIds.
	 */
	protected List<UpdateFileResponseEntity.FileEntity> fileUploadedList = new ArrayList<UpdateFileResponseEntity.FileEntity>();
	protected List<HomeWorkEntity.ReadAloud> readAloudList = new ArrayList<HomeWorkEntity.ReadAloud>();
	protected List<WeikeModel> weikeList = new ArrayList<WeikeModel>();
	protected List<HomeWorkEntity.Topics> topicList = new ArrayList<HomeWorkEntity.Topics>();
	/**
	 * True from the start of a submission until mHandler handles a success or failure message. It
	 * prevents a double submit.
	 */
	protected boolean isStart;
	/**
	 * Members from the launching intent whose group id is 0. The recipient-picker result replaces
	 * them by moving every returned member into checkedMember.
	 */
	private List<GroupMembersModel> tempNoGroupIdMembers = new ArrayList<GroupMembersModel>();

	/**
	 * Two-choice dialog for the assignment type. It writes the choice straight into the host
	 * activity's fields.
	 */
	public static class AssignTypeChoiceDialog extends DialogFragment {

        protected int mAssignType;
        protected RadioGroup mAssignTypeRadioGroup;
        protected RadioButton mAssignTypeOntimeRadioButton;
        protected RadioButton mAssignTypeTimingRadioButton;

        protected AssignTaskActivity activity;

        /**
         * Stores the preselected type in a field, which setValue uses to check the matching radio
         * button.
         */
        public static AssignTypeChoiceDialog newInstance(int assignType) {
            AssignTypeChoiceDialog dialog = new AssignTypeChoiceDialog();
            dialog.mAssignType = assignType;
            return dialog;
        }

        @Override
        public void onAttach(Activity activity) {
            // The cast requires the hosting activity to be an AssignTaskActivity, since the
            // listener writes into its fields.
            super.onAttach(activity);
            this.activity = (AssignTaskActivity) activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.customDialog);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_choice_assign_type, container, false);
            setView(view);
            setValue();
            setListener();
            // Tapping outside the dialog dismisses it and leaves the current type unchanged.
            getDialog().setCanceledOnTouchOutside(true);
            return view;
        }

        protected void setView(View view) {
            mAssignTypeRadioGroup = (RadioGroup) view.findViewById(R.id.rg_choice_assign_type);
            mAssignTypeOntimeRadioButton = (RadioButton) view.findViewById(R.id.rb_assign_ontime);
            mAssignTypeTimingRadioButton = (RadioButton) view.findViewById(R.id.rb_assign_timing);
        }

        protected void setValue() {
            // Only 0 and 1 check a button; any other value leaves both unchecked. This runs before
            // setListener, so this initial check does not trigger the listener.
            switch (mAssignType) {
                case 0://即时布置
                    mAssignTypeOntimeRadioButton.setChecked(true);
                    break;
                case 1://定时布置
                    mAssignTypeTimingRadioButton.setChecked(true);
                    break;
            }
        }

        protected void setListener() {
            // RadioGroup reports only actual changes, so tapping the option that is already
            // checked leaves the dialog open.
            mAssignTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int resId) {
                    switch (resId) {
                        case R.id.rb_assign_ontime:
                            mAssignType = 0;
                            activity.mAssignTypeTextView.setText(R.string.str_assign_ontime);
                            activity.assignType = mAssignType;
                            activity.vAssignTiming.setVisibility(View.GONE);
                            activity.timingTime = 0L;
                            break;
                        case R.id.rb_assign_timing:
                            mAssignType = 1;
                            activity.mAssignTypeTextView.setText(R.string.str_assign_timing);
                            activity.assignType = mAssignType;
                            activity.vAssignTiming.setVisibility(View.VISIBLE);
                            // Switching to timed release sets a default of 20 * 60 * 1000 =
                            // 1,200,000 ms, i.e. 20 minutes from now, and shows it. Switching back
                            // to immediate resets timingTime to 0 and hides the timing row.
                            activity.timingTime = System.currentTimeMillis() + 20 * 60 * 1000;
                            activity.mTimingTimeTextView.setText(getStringDate(activity.timingTime));
                            break;
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Receives the choose-exercise and reset actions registered in setListener and updates the
     * selected practice and topicList.
     */
    protected class RefreshBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// The finishing check guards only the choose action; the reset action is applied even
		// while the activity is finishing.
		if("com.lanveno.one.ACTION_TASK_CHOOSE_EXERCISE".equals(intent.getAction()) && !isFinishing()){
			mPracticeId =  intent.getIntExtra("practiceId",  0);
			String topicIds = intent.getStringExtra("topicIds");
			// For example, "12,15,20" gives three ids, so the label becomes practiceName followed
			// by "3道". Each piece is converted with stringToInt, passing 0 as the fallback.
			mTopicId = topicIds.split(",");
			mPracticeName = intent.getStringExtra("practiceName");
			tv_choose_topic.setText(mPracticeName + mTopicId.length + "道");
			// Clearing first makes the new selection replace the old one rather than add to it;
			// addTopic then appends the fresh list.
			topicList.clear();
			//接口传递参数
			List<HomeWorkEntity.Topics> tempList = new ArrayList<HomeWorkEntity.Topics>();
			for(int i = 0;i < mTopicId.length;i ++){
				HomeWorkEntity.Topics t = new HomeWorkEntity.Topics();
				t.practiceId = mPracticeId;
				t.practiceName = mPracticeName;
				t.topicId = StringUtil.stringToInt(mTopicId[i], 0);
				tempList.add(t);
			}
			addTopic(tempList);//新添练习
		}
		// Reset clears the practice, the topic ids, the label and topicList together, so nothing
		// stale is submitted.
		if("com.lanveno.one.ACTION_TASK_CHOOSE_EXERCISE_RESET".equals(intent.getAction())){
			mPracticeId = 0;
			mTopicId = null;
			mPracticeName = "";
			tv_choose_topic.setText("");
			topicList.clear();
		}
	}}
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView, and its layout can
		// only be set after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		contentViwe = View.inflate(this, R.layout.assign_task_main, null);
		setContentView(contentViwe);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		// tvTitleBarLeft and tvTitleBarRight are inherited fields. The right one becomes the
		// submit button handled in clickTitleBarRight.
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_assign_task));
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_edit_homework_nav), null, null, null);
		rlWho = (RelativeLayout) findViewById(R.id.rl_who);
		rlFinishDate = (RelativeLayout) findViewById(R.id.rl_finish_date);
		rlTheme = (RelativeLayout) findViewById(R.id.rl_theme);
		rlAdvance = (RelativeLayout) findViewById(R.id.rl_advance);
		addAttach = findViewById(R.id.add_attach);
		rlMessage = findViewById(R.id.rl_message);
		btnSpoken = findViewById(R.id.btn_spoken);
		btnExercise = findViewById(R.id.btn_exercise);
		btnWeike = findViewById(R.id.btn_weike);
		tvWho = (TextView) findViewById(R.id.tv_who);
		etTaskDescription = (EditText)findViewById(R.id.et_task_description);
		tvTaskTheme = (TextView) findViewById(R.id.tv_task_theme);
		tvFinishDate = (TextView) findViewById(R.id.tv_finish_date);
		ibtnAddTask = (ImageButton)findViewById(R.id.ibtn_add_attach);
		llAttach = (LinearLayout) findViewById(R.id.ll_attach);
		llSpeak = (LinearLayout) findViewById(R.id.ll_speak);
		ll_add_task = (LinearLayout) findViewById(R.id.ll_add_task);
		ll_notify_parent = (LinearLayout)findViewById(R.id.ll_notify_parent);
		rlRecordingContainer = findViewById(R.id.rl_recording_container);
		recordingHint = (TextView) findViewById(R.id.tv_recording_hint);
		tvSpeakHint = (TextView) findViewById(R.id.tv_speak_hint);
		
		micImage = (ImageView) findViewById(R.id.iv_mic_image);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		
		llAttachments = (LinearLayout) findViewById(R.id.ll_attaches);
		glExercise = (LinearLayout) findViewById(R.id.gl_exercises);
		
		// The popup content is inflated separately, but the attachment grid is looked up in the
		// activity layout.
		assignHomework4Attachment = View.inflate(this, R.layout.popup_assign_task_for_attachment, null);
		gvAssignTask4Attachment = (GridView) findViewById(R.id.gv_assign_task_for_attachment);
		tvAttachTakePhoto = (TextView) findViewById(R.id.iv_attach_take_photo);
		tvAttachPhoto = (TextView) findViewById(R.id.iv_attach_photo);
		tvAttachWK = (TextView) findViewById(R.id.iv_attach_wk);
		ivAttachFiles = (TextView) findViewById(R.id.iv_attach_files);
		
		lyAddAttachBtns = findViewById(R.id.ly_add_attach_btns);
		lyAddAttachDatas = findViewById(R.id.ly_add_attach_datas);
		
		// mPopupWindow is the delete/preview menu reused by every exercise, weike and read-aloud
		// row. mSelectFilePopupWindow offers local or cloud file sources.
		mPopupWindow = new CustomPopupWindow(AssignTaskActivity.this, R.layout.del_preview_exercise, ScreenUtil.getScreenWidth(AssignTaskActivity.this) - OFFSET, ViewGroup.LayoutParams.WRAP_CONTENT);
		mAssignPopupWindow = new CustomPopupWindow(AssignTaskActivity.this,
                assignHomework4Attachment, ScreenUtil.getScreenWidth(AssignTaskActivity.this),
                ViewGroup.LayoutParams.WRAP_CONTENT);
		mSelectFilePopupWindow = new CustomPopupWindow(AssignTaskActivity.this,R.layout.popupwindow_assign_task_select_file,ScreenUtil.getScreenWidth(AssignTaskActivity.this) - OFFSET,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The adapter is built on the same fileAttachments list that the handler later passes to
		// refreshAdapter.
		attachmentAdapter = new AssignHomework4AttachmentAListAdapter(this, fileAttachments);
		gvAssignTask4Attachment.setAdapter(attachmentAdapter);
		
		cbInformParent = (CheckBox)findViewById(R.id.cb_inform_parent);
		cbConfirmParent = (CheckBox)findViewById(R.id.cb_confirm_parent);
		
		// These four views are looked up through generateFindViewById instead of findViewById.
		rgHomeworkType = (RadioGroup)generateFindViewById(R.id.rg_homework_type);
		vAssignTiming = generateFindViewById(R.id.rl_assign_type_timing);
        mAssignTypeTextView = (TextView) generateFindViewById(R.id.tv_assign_type);
        mTimingTimeTextView = (TextView) generateFindViewById(R.id.tv_assign_type_timing);

		rl_choose_topic = (RelativeLayout)findViewById(R.id.rl_choose_topic);
		tv_choose_topic = (TextView)findViewById(R.id.tv_choose_topic);
		line_choose_topic = findViewById(R.id.line_choose_topic);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setValue() {
		// The spoken (read-aloud) button is shown only when the user's course name contains the
		// English-course string resource.
		UserCenterBaseInfosModel userIofo = UserCenterControl.getInstance().getUserCenterEntity();
		final String courseName = userIofo.getCourseName();
		if (!TextUtils.isEmpty(courseName) && courseName.contains(getString(R.string.str_english_course_name))) {
			btnSpoken.setVisibility(View.VISIBLE);
        }else{
        	btnSpoken.setVisibility(View.GONE);
        }
		//设置默认时间
		Calendar cal  = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
		endTime = cal.getTimeInMillis();
		tvFinishDate.setText(getStringDate(endTime));
		checkedGroup.clear();
		checkedMember.clear();
		tempNoGroupIdMembers.clear();
		// Recipients may be passed in by the launching intent under "checkedGroup" and
		// "checkedMember".
		if (getIntent().getSerializableExtra("checkedGroup") != null) {
			checkedGroup.addAll((List<GroupsModel>) getIntent()
					.getSerializableExtra("checkedGroup"));
		}
		ArrayList<GroupMembersModel> temp = (ArrayList<GroupMembersModel>) getIntent().getSerializableExtra("checkedMember");
		if (temp != null){
			for (int i = 0; i < temp.size(); i++) {
				// Members with group id 0 are kept apart so that setWhoText and submitHomework can
				// handle them separately from grouped members.
				if(temp.get(i).getGroupId() == 0){
					tempNoGroupIdMembers.add(temp.get(i));
				}else{
					checkedMember.add(temp.get(i));
				}
			}
		}
		// With a preselected group, the recipient label is set only after the server confirms the
		// first group has students; otherwise it is built at once.
		if (checkedGroup.size() > 0){
			checkGroupHasStu();
		}else {
			setWhoText();
		}
		List<GetExerciseResponseEntity.ExerciseList.ExerciseEntity> list = (List<GetExerciseResponseEntity.ExerciseList.ExerciseEntity>) getIntent().getSerializableExtra(EXERCISE);
		if(list != null && list.size() > 0){
			//导入练习之后新布置去除微课布置
			rgHomeworkType.removeViewAt(2);
			addExercise(list);
		}
		// Asynchronously stores the school's first cloud disk id; showSelectFilePopupWindow uses
		// it to decide whether to offer cloud files.
		checkYunFileDisk();
        // Created once with the current assignType (0 at this point), so the dialog first opens
        // with immediate release preselected.
        mAssignTypeChoiceDialog = AssignTypeChoiceDialog.newInstance(assignType);

		//如果是从课后微课那里选择过来的，那么去掉课后微课布置
		if(getIntent().hasExtra("select_weike")){
			rgHomeworkType.removeViewAt(2);
			List<WeikeModel> weikeList = (List<WeikeModel>) getIntent().getSerializableExtra("select_weike");
			if(weikeList != null && weikeList.size() > 0){
				addWeike(weikeList, false);
			}
		}
	}

	//校验是否有待选择的学生
	protected void checkGroupHasStu(){
		GroupsModel group = checkedGroup.get(0);
		RequestParams params = new RequestParams();
		params.put("groupIds", ""+group.getGroupId());
		params.put("roleId", String.valueOf(2));
		ServerRequest.getInstance().getGroupMemberAll(params ,new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if (baseEntity.getRet() == 0) {
					GetAllGroupMemberResponeEntity entity = (GetAllGroupMemberResponeEntity)JsonUtils.parseJson2Obj(content, GetAllGroupMemberResponeEntity.class);
					if(entity.getContent() == null || entity.getContent().size() == 0||entity.getContent().get(0) == null ||
							entity.getContent().get(0).getMembers() == null || entity.getContent().get(0).getMembers().size() == 0){
						mCustomToast.showShort("此群组没有可布置作业学生");
						checkedGroup.clear();
					}else {
						setWhoText();
					}
				}else {
					checkedGroup.clear();
				}
			}
			@Override
			public void onFailure(String error) {
				checkedGroup.clear();
			}
		});
	}
	/**
	 * Loads the mic-level frames from the micImages array resource. micImageHandler indexes this
	 * array, so it must be filled before recording starts.
	 */
	protected void initMicDrawable() {
		TypedArray ar = getResources().obtainTypedArray(R.array.micImages);
		int len = ar.length();
		micImages = new Drawable[len];
		for (int i = 0; i < len; i++)
			micImages[i] = getResources().getDrawable(ar.getResourceId(i, 0));
	}

	@Override
	protected void setListener() {
		WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
		tvAttachTakePhoto.setOnClickListener(widgetOnClickListener);
		tvAttachPhoto.setOnClickListener(widgetOnClickListener);
		ivAttachFiles.setOnClickListener(widgetOnClickListener);
		tvAttachWK.setOnClickListener(widgetOnClickListener);
		rlWho.setOnClickListener(widgetOnClickListener);
		rlFinishDate.setOnClickListener(widgetOnClickListener);
		rlTheme.setOnClickListener(widgetOnClickListener);
		rlAdvance.setOnClickListener(widgetOnClickListener);
		rl_choose_topic.setOnClickListener(widgetOnClickListener);
		ibtnAddTask.setOnClickListener(widgetOnClickListener);
		addAttach.setOnClickListener(widgetOnClickListener);
		rlMessage.setOnClickListener(widgetOnClickListener);
		btnSpoken.setOnClickListener(widgetOnClickListener);
		btnExercise.setOnClickListener(widgetOnClickListener);
		btnWeike.setOnClickListener(widgetOnClickListener);
		// The camera, gallery and file items inside mAssignPopupWindow are routed to
		// WidgetPopWindowItemClickListener.
		mAssignPopupWindow.setOnPopWindowItemClickListener(new WidgetPopWindowItemClickListener());
		gvAssignTask4Attachment.setOnItemClickListener(this);

		cbInformParent.setOnCheckedChangeListener(this);
		cbConfirmParent.setOnCheckedChangeListener(this);
        findViewById(R.id.rl_assign_type).setOnClickListener(widgetOnClickListener);
        vAssignTiming.setOnClickListener(widgetOnClickListener);

		// Each type change stores homeworkType and refreshes which input sections are visible.
		rgHomeworkType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int resId) {
				switch (resId) {
					case R.id.rb_type_after_class:
						homeworkType = 0;
						setAssignTaskView();
						break;
					case R.id.rb_type_before_class:
						homeworkType = 1;
						setAssignTaskView();
						break;
					case R.id.rb_type_weike:
						homeworkType = 3;
						setAssignTaskView();
						break;
				}
			}
		});

		// Registered here and unregistered in onDestroy; mRefreshBroadcast is null only if
		// setListener never ran.
		mRefreshBroadcast = new RefreshBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lanveno.one.ACTION_TASK_CHOOSE_EXERCISE");
		filter.addAction("com.lanveno.one.ACTION_TASK_CHOOSE_EXERCISE_RESET");
		registerReceiver(mRefreshBroadcast, filter);
		
	}

	/**
	 * Type 3 shows the topic chooser and hides the add-task and attachment sections; every other
	 * type does the opposite.
	 */
	protected void setAssignTaskView(){

		rl_choose_topic.setVisibility(homeworkType == 3 ? View.VISIBLE : View.GONE);
		tv_choose_topic.setVisibility(homeworkType == 3 ? View.VISIBLE : View.GONE);
		line_choose_topic.setVisibility(homeworkType == 3 ? View.VISIBLE : View.GONE);

		ll_add_task.setVisibility(homeworkType == 3 ? View.GONE : View.VISIBLE);
		llAttach.setVisibility(homeworkType == 3 ? View.GONE : View.VISIBLE);

	}

	/**
	 * 显示选择文件弹窗（本地文件、云空间）
	 */
	protected void showSelectFilePopupWindow(View view) {

		// The cloud option and its divider are hidden only when neither the app-wide disk id (0
		// means unset) nor the disk id from AppUtil.getCpDiskId (-1 means unset) is available.
		mSelectFilePopupWindow.showAtBottom(view,0,OFFSET/2);
		if(BaseApplication.getInstance().getYunFileDiskId() == 0 && AppUtil.getCpDiskId(AssignTaskActivity.this) == -1){
			mSelectFilePopupWindow.getContentView().findViewById(R.id.v_split).setVisibility(View.GONE);
			mSelectFilePopupWindow.getContentView().findViewById(R.id.btn_yun_file).setVisibility(View.GONE);
		}
		// The listener is set again on each show. The local picker returns with request code 20
		// and the cloud picker with TASK_YUN_FILE_RESULT_CODE.
		mSelectFilePopupWindow.setOnPopWindowItemClickListener(new CustomPopupWindow.PopWindowItemClickListener() {

			@Override
			public void itemClicker(View v) {
				switch (v.getId()) {
					case R.id.btn_local_file:
						Intent intent =  new Intent(AssignTaskActivity.this, FileChooserActivity.class);
						startActivityForResult(intent, 20);
						break;
					case R.id.btn_yun_file:
						intent =  new Intent(AssignTaskActivity.this, YunFileActivity.class);
						startActivityForResult(intent, TASK_YUN_FILE_RESULT_CODE);
						break;
					}
				mSelectFilePopupWindow.dismiss();
			}
		});
	}

	//日期选择监听
    protected SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            endTime = date.getTime();
            tvFinishDate.setText(getStringDate(endTime));
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Release-time picker callback; it only sets timingTime, and newHomework later checks it
     * against endTime.
     */
    protected SlideDateTimeListener timingListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            timingTime = date.getTime();
            mTimingTimeTextView.setText(getStringDate(timingTime));
        }
        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
        }
    };

	/**
	 * Opens at the current deadline and does not allow times earlier than now.
	 */
	public void showDatePickerDialog() {
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(listener)
                .setInitialDate(new Date(endTime))
                .setMinDate(new Date(System.currentTimeMillis()))
                .setIs24HourTime(true)
        		.setTitle(getString(R.string.str_time_set_finish_date))
                .build()
                .show();
	}
	/**
	 * Opens at the current release time; it is reached only when timingTime is nonzero (timed
	 * mode).
	 */
	protected void showTimingPickerDialog(){
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(timingListener)
                .setInitialDate(new Date(timingTime))
                .setMinDate(new Date(System.currentTimeMillis()))
                .setIs24HourTime(true)
                .setTitle(getString(R.string.str_time_set_timing_date))
                .build()
                .show();
    }
    /**
     * Formats epoch milliseconds to minute precision with a new formatter on each call, using the
     * default locale and time zone; seconds are dropped.
     */
    public static String getStringDate(Long date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		
		case TASK_ADVANCE_RESULT_CODE:
			if (resultCode == RESULT_OK) {
				notifyParent = data.getIntExtra(NOTIFY_PARENT,0);
				parentConfirm =  data.getIntExtra(PARENT_CONFIRM,0);
			}
        case TASK_YUN_FILE_RESULT_CODE:
        	// Cloud-file result: already attached files are filtered out first, and the cap is
        	// checked against the new ones only.
        	if(resultCode == RESULT_OK ){
    		    List<YunFileEntity> yunFileList = (List<YunFileEntity>)data.getSerializableExtra("yunFileList");
				if(yunFileList != null && yunFileList.size() > 0) {
					List<YunFileEntity> difEnties = getDifYunFiles(yunFileList);
					// For example, with 8 attachments and 3 new cloud files, 8 + 3 = 11 > 10, so
					// nothing is added. With 2 new files and 1 already attached, both are added
					// and the duplicate toast is shown.
					if (fileAttachments.size() + difEnties.size() > MAX_ATTACHMENT_COUNT) {
						mCustomToast.showShort("附件最多添加" + MAX_ATTACHMENT_COUNT + "个");
					} else {
						addYunFiles(difEnties);
						if (difEnties.size() < yunFileList.size()) {
							ToastUtil.ToastLengthShort(AssignTaskActivity.this, getString(R.string.str_file_already_exist));
						}
					}
				}
    		}
        	break;
        // All members returned by the picker go into checkedMember whatever their group id, and
        // tempNoGroupIdMembers is emptied, so they are no longer counted twice.
        case TASK_WHO_RESULT_CODE:
        	if(resultCode==RESULT_OK){
        		checkedGroup.clear();
        		checkedMember.clear();
        		tempNoGroupIdMembers.clear();
	    		checkedGroup.addAll((List<GroupsModel>) data.getSerializableExtra("checkedGroup"));
	    		checkedMember.addAll((List<GroupMembersModel>) data.getSerializableExtra("checkedMember"));
	    		setWhoText();
	    	}
	    	break;
		case TASK_THEME_RESULT_CODE:
			if(resultCode == RESULT_OK) {
				strTaskThemeContent = data.getStringExtra(EDIT_RESULT_FLAG);
				tvTaskTheme.setText(strTaskThemeContent);
			}
			break;
		case TASK_EXERCISE_RESULT_CODE:
			if(resultCode == RESULT_OK) {
				List<GetExerciseResponseEntity.ExerciseList.ExerciseEntity> list = (List<GetExerciseResponseEntity.ExerciseList.ExerciseEntity>)data.getSerializableExtra(EXERCISE);
				addExercise(list);
			}
			break;
		case TASK_WEIKE_RESULT_CODE:
			if(resultCode == RESULT_OK) {
                List<WeikeModel> list = (List<WeikeModel>)data.getSerializableExtra("WEIKE");
                addWeike(list, false);
			}
			break;
		case TASK_MESSAGE_RESULT_CODE:
			if(resultCode == RESULT_OK) {
				strMessage = data.getStringExtra(EDIT_RESULT_FLAG);
				tvMessage.setText(strMessage);
			}
			break;
		// Camera result: the captured path comes back in "IMAGE_PATH", and an existing file is
		// sent on to cropping. The crop result (22) is what actually attaches the image.
		case TASK_TOPIC_RESULT_CODE://拍照返回
			if (data != null) {
				String filepath = data.getStringExtra("IMAGE_PATH");
				if (!StringUtil.isEmpty(filepath)) {
					mCameraFile = new File(filepath);
				} else {
					mCameraFile = null;
				}
				if (mCameraFile != null && mCameraFile.exists()) {
					startCropImageActivity(mCameraFile.getPath(), 50, 0);
				}
			}
			break;
		// Gallery result: the content Uri is resolved to a file path. An empty path or an image
		// over 5 MB is rejected before a body is created.
		case 19://图库返回
				if(data != null){
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						String filePath = FileUtil.getRealFilePath(AssignTaskActivity.this,selectedImage);
						if(StringUtil.isEmpty(filePath)){
							break;
						}
						final File file = new File(filePath);
						if(file.length() > MAX_IMAGE_SIZE){
							mCustomToast.showShort("添加的图片最大不超过5MB");
							break;
						}
						ImageMessageBody imageMessageBody = new ImageMessageBody(file);
						imageMessageBody.setSecret(COMM_ATTACHMENT);
						if(!hasAlreadyExit(imageMessageBody)) {
							allAttachments.add(imageMessageBody);
							fileAttachments.add(imageMessageBody);
						}else{
							ToastUtil.ToastLengthShort(AssignTaskActivity.this, getString(R.string.str_file_already_exist));
						}
						LLog.e(TAG,"图库返回 = "+imageMessageBody.getFileName());
					}
					// The grid is refreshed even when no image was added.
					mHandler.sendEmptyMessage(ATTACHMENT_ADAPTER);
				}
				break;
		// Local-file result: pictures must be at most 5 MB, and every file at most 50 MB. A 6 MB
		// photo is rejected by the first check, while a 6 MB document passes both.
		case 20://本地文件返回
			if(resultCode == RESULT_OK){
				
				String filePath = data.getStringExtra(EXTRA_FILE_CHOOSER);
				if(StringUtil.isEmpty(filePath)){
					break;
				}
				final File normalFile = new File(filePath);
				if (FileUtil.isPicture(filePath)) {
					if(normalFile.length() > MAX_IMAGE_SIZE){
						mCustomToast.showShort("添加的图片最大不超过5MB");
						break;
					}
				}
				if(normalFile.length() > MAX_OTHER_SIZE){
					mCustomToast.showShort("添加的附件最大不超过50MB");
					break;
				}
				NormalFileMessageBody imageMessageBody = new NormalFileMessageBody(normalFile);
				imageMessageBody.setSecret(COMM_ATTACHMENT);
				// This duplicate check uses List.contains, i.e. the body's equals, not
				// hasAlreadyExit.
				if(!fileAttachments.contains(imageMessageBody)) {
					allAttachments.add(imageMessageBody);
					fileAttachments.add(imageMessageBody);
				}else{
					ToastUtil.ToastLengthShort(AssignTaskActivity.this, getString(R.string.str_file_already_exist));
				}
				LLog.e(TAG,"文件返回 = "+imageMessageBody.getFileName());
			}
			mHandler.sendEmptyMessage(ATTACHMENT_ADAPTER);
			break;
		case 22://裁剪返回
			// Crop result: the cropped image is read from mCameraFile's path and attached as a
			// normal attachment.
			if (mCameraFile != null && resultCode == RESULT_OK) {
				String filePath = mCameraFile.getAbsolutePath().toString().trim();
				if (StringUtil.isEmpty(filePath)) {
					break;
				}
				ImageMessageBody imageMessageBody = new ImageMessageBody(new File(filePath));
				imageMessageBody.setSecret(COMM_ATTACHMENT);
				if(!hasAlreadyExit(imageMessageBody)) {
					allAttachments.add(imageMessageBody);
					fileAttachments.add(imageMessageBody);
				}else{
					ToastUtil.ToastLengthShort(AssignTaskActivity.this, getString(R.string.str_file_already_exist));
				}
				mHandler.sendEmptyMessage(ATTACHMENT_ADAPTER);
			}
			break;
        default:
            break;
        }
	}

    /**
     * Cloud files are not uploaded. Each one is stored as a body whose localUrl holds the cloud
     * object id as a decimal string and whose file name is name plus suffix, tagged
     * yunFileAttachment; submitHomework parses the id back out. Duplicates are skipped silently.
     */
    protected void addYunFiles(List<YunFileEntity> yunFileList) {
        for(int i = 0 ; i < yunFileList.size() ;i ++){
            NormalFileMessageBody yunFileMessageBody = new NormalFileMessageBody();
            yunFileMessageBody.setLocalUrl(""+yunFileList.get(i).getObjectId());
            yunFileMessageBody.setFileName(yunFileList.get(i).getName() + yunFileList.get(i).getSuffix());
            yunFileMessageBody.setSecret(YUNFILE_ATTACHMENT);
			if(!hasAlreadyExit(yunFileMessageBody)){
				allAttachments.add(yunFileMessageBody);
				fileAttachments.add(yunFileMessageBody);
			}
        }
        mHandler.sendEmptyMessage(ATTACHMENT_ADAPTER);
    }
	/**
	 * Treats an attachment as already present when file name, localUrl and secret all match an
	 * existing grid entry. Existing entries with an empty name or url are never counted as
	 * matches.
	 */
	private boolean hasAlreadyExit(FileMessageBody message) {
		boolean isExist = false;
		for (int i = 0; i < fileAttachments.size(); i++) {
			FileMessageBody fileMessageBody = fileAttachments.get(i);
			if(!TextUtils.isEmpty(fileMessageBody.getFileName()) && !TextUtils.isEmpty(fileMessageBody.getLocalUrl())){
				boolean result = (fileMessageBody.getFileName()).equals(message.getFileName())
						&& fileMessageBody.getLocalUrl().equals(message.getLocalUrl()) && fileMessageBody.getSecret().equals(message.getSecret());
				if (result) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

    /**
     * Builds the same bodies that addYunFiles would and returns only the entities not yet
     * attached, so the cap check counts new files alone.
     */
    protected List<YunFileEntity> getDifYunFiles(List<YunFileEntity> yunFileList) {
        List<YunFileEntity> difEntities = new ArrayList<YunFileEntity>();
        for(int i = 0 ; i < yunFileList.size() ;i ++){
            NormalFileMessageBody yunFileMessageBody = new NormalFileMessageBody();
            yunFileMessageBody.setLocalUrl(""+yunFileList.get(i).getObjectId());
            yunFileMessageBody.setFileName(yunFileList.get(i).getName() + yunFileList.get(i).getSuffix());
            yunFileMessageBody.setSecret(YUNFILE_ATTACHMENT);
			if(!hasAlreadyExit(yunFileMessageBody)){
				difEntities.add(yunFileList.get(i));
			}
        }
        return difEntities;
    }

	/**
	 * 启动图片裁剪
	 */
	protected void startCropImageActivity(String path ,int horizontalPadding ,int verticalIndent){
		ClipImageActivity.startActivity(this, path, 22,horizontalPadding,verticalIndent);
	}

	protected void addExercise(List<GetExerciseResponseEntity.ExerciseList.ExerciseEntity> list){
		// Drops incoming exercises whose id is already listed. The inner loop breaks after the
		// first match, so at most one incoming item is removed per existing exercise.
		if(exerciseList.size() > 0){
			for (int i = 0; i < exerciseList.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					if(exerciseList.get(i).getId() == list.get(j).getId()){
						list.remove(j);
						break;
					}
				}
			}
		}
		// The cap applies to the whole batch: with 3 exercises listed and 3 new ones, 6 > 5, so
		// none of them are added.
		if( !isExercisesOverMax(list)){
			for (int i = 0 ; i < list.size();i++) {
				final GetExerciseResponseEntity.ExerciseList.ExerciseEntity exercise = list.get(i);
				final View view = View.inflate(AssignTaskActivity.this, R.layout.homework_item, null);
				// Each row is the screen width minus 32dp and is added to the glExercise container
				// shared with weike and read-aloud rows.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getCurrentScreenWidth((this)) - ScreenUtil.dip2px(AssignTaskActivity.this, 32), ViewGroup.LayoutParams.WRAP_CONTENT);
				glExercise.addView(view, params);
				final TextView title = (TextView) view.findViewById(R.id.tv_homework_name);
				ImageView imageView = (ImageView) view.findViewById(R.id.iv_homework_icon);
				imageView.setImageResource(R.drawable.i_atvie_zuoye_normal);
				title.setText(list.get(i).getTitle());
				LLog.e(TAG,"标题 = "+list.get(i).getTitle());
				exerciseList.add(exercise);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The shared popup's listener is replaced on every tap, so delete and
						// preview act on the row that was tapped last.
						mPopupWindow.showAtBottom(v,0, OFFSET/2);
						mPopupWindow.setOnPopWindowItemClickListener(new CustomPopupWindow.PopWindowItemClickListener() {

							@Override
							public void itemClicker(View v) {
								switch (v.getId()) {
									case R.id.btn_del_exercise:
										glExercise.removeView(view);
										exerciseList.remove(exercise);
										break;
									case R.id.btn_preview_exercise:
										Intent intent = new Intent(AssignTaskActivity.this,AssignTaskDetailWebViewActivity.class);
										// The preview URL is the exercise-preview base followed by
										// the exercise id.
										intent.putExtra("webviewUrl", ServerRequest.TEACHER_EXERCISE_PRVIEW_DETAIL_URL + exercise.getId());
										startActivity(intent);
										break;
								}
								mPopupWindow.dismiss();
							}
						});
					}
				});
			}
		}
	}

    /**
     * Same de-duplicate, cap and row logic as addExercise, for weike items. With isEdit true,
     * preview does nothing and only delete works.
     */
    protected void addWeike(List<WeikeModel> list, final boolean isEdit){
        if(weikeList.size() > 0){
            for (int i = 0; i < weikeList.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if(weikeList.get(i).getId() == list.get(j).getId()){
                        list.remove(j);
                        break;
                    }
                }
            }
        }
        if( !isWeikeOverMax(list)){
            for (int i = 0 ; i < list.size();i++) {
                final WeikeModel entity = list.get(i);
                final View view = View.inflate(AssignTaskActivity.this, R.layout.homework_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getCurrentScreenWidth((this)) - ScreenUtil.dip2px(AssignTaskActivity.this, 32), ViewGroup.LayoutParams.WRAP_CONTENT);
                glExercise.addView(view, params);
                final TextView title = (TextView) view.findViewById(R.id.tv_homework_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_homework_icon);
                imageView.setImageResource(R.drawable.i_f5_concent_normal);
                title.setText(list.get(i).getName());
                LLog.e(TAG,"标题 = "+list.get(i).getName());
                weikeList.add(entity);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.showAtBottom(v,0, OFFSET/2);
                        mPopupWindow.setOnPopWindowItemClickListener(new CustomPopupWindow.PopWindowItemClickListener() {

                            @Override
                            public void itemClicker(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_del_exercise:
                                        glExercise.removeView(view);
                                        weikeList.remove(entity);
                                        break;
                                    case R.id.btn_preview_exercise:
										if(!isEdit){
											Intent intent = null;
											// Video type 0 opens the native weike detail screen;
											// any other type opens a web view with
											// WEIKE_DETAIL_URL formatted with the id, "none" and
											// 0, and web_type 7.
											if(entity.getVideoType() == 0){
												intent = new Intent(AssignTaskActivity.this, WeikeDetailActivity.class);
												intent.putExtra("from", "assign_task");
												intent.putExtra("weike_id", entity.getId());
											}else{
												intent = new Intent(AssignTaskActivity.this, WebViewActivity.class);
												String webviewUrl = String.format(ServerRequest.WEIKE_DETAIL_URL, entity.getId(), "none", 0);
												intent.putExtra("webviewUrl", webviewUrl );
												intent.putExtra("weike_id", entity.getId());
												intent.putExtra("web_type", 7);
											}
											startActivity(intent);
										}
                                        break;
                                }
                                mPopupWindow.dismiss();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Appends topics not already present, matched by both practiceId and topicId.
     */
    protected void addTopic(List<HomeWorkEntity.Topics> list){

		for(HomeWorkEntity.Topics entityNew : list){
			for(HomeWorkEntity.Topics entity: topicList){
				if(entityNew.practiceId == entity.practiceId && entityNew.topicId == entity.topicId){
					list.remove(entityNew);
				}
			}
		}
		if(list != null && list.size() > 0){
			topicList.addAll(list);
		}
	}
	/**
	 * Joins group names, then grouped members, then members without a group, with commas, e.g.
	 * groups A and B plus member C give "A,B,C". Empty full names still add a separator.
	 */
	protected void setWhoText() {
		StringBuffer strWho = new StringBuffer();
		for (int i = 0; i < checkedGroup.size(); i++) {
			if (i != 0) {
				strWho.append(",");
			}
			strWho.append(checkedGroup.get(i).getGroupName());
		}

		for (int i = 0; i < checkedMember.size(); i++) {
			if (checkedGroup.size() > 0 || i != 0) {
				strWho.append(",");
			}
			strWho.append(StringUtil.isEmpty(checkedMember.get(i).getFullname()) ? ""
					: checkedMember.get(i).getFullname());
		}
		for (int i = 0; i < tempNoGroupIdMembers.size(); i++) {
			if (checkedGroup.size() != 0 || checkedMember.size() != 0 || i != 0) {
				strWho.append(",");
			}else{
				strWho.append("");
			}
			strWho.append(StringUtil.isEmpty(tempNoGroupIdMembers.get(i).getFullname()) ? ""
					: tempNoGroupIdMembers.get(i).getFullname());
		}
		tvWho.setText(strWho.toString());
		
		mTargetObject = strWho.toString();
	}
	

	/**
	 * One instance serves every clickable row. The shared intent field is reassigned by each
	 * branch that uses it.
	 */
	protected class WidgetOnClickListener implements View.OnClickListener{
		Intent intent = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_who:
					intent = new Intent(AssignTaskActivity.this,SelectStudentsActivity.class);
					intent.putExtra("checkedGroup",(ArrayList<GroupsModel>) checkedGroup);
					// Members without a group are merged into the list sent to the picker unless
					// all of them are already in it, so they appear as selected.
					ArrayList<GroupMembersModel> allCheckedMembers = new ArrayList<GroupMembersModel>(checkedMember);
					if (!allCheckedMembers.containsAll(tempNoGroupIdMembers)) {
						allCheckedMembers.addAll(tempNoGroupIdMembers);
					}
					intent.putExtra("checkedMember", allCheckedMembers);
					startActivityForResult(intent,TASK_WHO_RESULT_CODE);
					break;
				case R.id.rl_assign_type://选择布置类型
					mAssignTypeChoiceDialog.show(getSupportFragmentManager(), "assign_type_dialog");
					break;
				case R.id.rl_assign_type_timing://选择定时时间
					// Only opens the release-time picker in timed mode, because immediate mode
					// keeps timingTime at 0.
					if(timingTime != 0) {
						showTimingPickerDialog();
					}
					break;
				case R.id.rl_finish_date:
					showDatePickerDialog();
					break;
				case R.id.rl_choose_topic://选择题目
					intent = new Intent(AssignTaskActivity.this, ExerciseActivity.class);
					intent.putExtra("from_weike", 2);
					if(topicList.size() > 0){
						// Builds ",12,15" and then drops the leading comma to get "12,15". The URL
						// uses the first topic's practiceId and URI-encoded practice name,
						// assuming all topics come from one practice.
						String topicIds = "";
						for (HomeWorkEntity.Topics t : topicList) {
							topicIds += "," + t.topicId;
						}
						if(topicIds.length()>0 ){
							topicIds = topicIds.substring(1);
							int practiceId = topicList.get(0).practiceId;
							String webviewUrl = String.format(ServerRequest.RELATION_TOPICS_URL,practiceId,topicIds);
							webviewUrl += "&paperName=" + Uri.encode(topicList.get(0).practiceName);
							intent.putExtra("practiceName", topicList.get(0).practiceName);
							intent.putExtra("webviewUrl", webviewUrl);
						}
					}
					startActivityForResult(intent, TASK_TOPIC_RESULT_CODE);
					break;
				case R.id.rl_theme:
					Intent taskThemeIntent = new Intent(AssignTaskActivity.this,TaskThemeSettingActivity.class);
					if(!StringUtil.isEmpty(strTaskThemeContent)) {
						taskThemeIntent.putExtra(EDIT_RESULT_FLAG, strTaskThemeContent);
					}
					startActivityForResult(taskThemeIntent, TASK_THEME_RESULT_CODE);
					break;
				case R.id.rl_advance:
					Intent advanceIntent = new Intent(AssignTaskActivity.this,AdvanceSettingActivity.class);
					advanceIntent.putExtra(NOTIFY_PARENT,notifyParent);
					advanceIntent.putExtra(PARENT_CONFIRM,parentConfirm);
					startActivityForResult(advanceIntent, TASK_ADVANCE_RESULT_CODE);
					break;
				case R.id.rl_message:
					Intent messageIntent = new Intent(AssignTaskActivity.this,TaskMessageActivity.class);
					if(!StringUtil.isEmpty(strMessage)) {
						messageIntent.putExtra(EDIT_RESULT_FLAG, strMessage);
					}
					startActivityForResult(messageIntent, TASK_MESSAGE_RESULT_CODE);
					break;
				case R.id.add_attach:
					// Shows both attach panels when both are hidden; otherwise hides both.
					if(lyAddAttachBtns.getVisibility() != View.VISIBLE && lyAddAttachDatas.getVisibility() != View.VISIBLE){
						lyAddAttachDatas.setVisibility(View.VISIBLE);
						lyAddAttachBtns.setVisibility(View.VISIBLE);
						break;
					}
					lyAddAttachDatas.setVisibility(View.GONE);
					lyAddAttachBtns.setVisibility(View.GONE);
					break;
				case R.id.iv_attach_take_photo:
					// Each attach source checks the 10-item grid cap before opening, and the
					// camera result returns under TASK_TOPIC_RESULT_CODE.
					if(isAttachmentsOverMax()){
						return;
					}
					CommonUtils.setStartCameraActivityFrom(AssignTaskActivity.this, 3);
					Intent intent = new Intent(AssignTaskActivity.this, TakeCameraActivity.class);
					intent.putExtra("from","GraffitiActivity");
					startActivityForResult(intent, TASK_TOPIC_RESULT_CODE);
					break;
				case R.id.iv_attach_photo:
					if(isAttachmentsOverMax()){
						return;
					}
					ImageUtils.getInstance().getPicByLocal(AssignTaskActivity.this);
					break;
				case R.id.iv_attach_files:
					if(isAttachmentsOverMax()){
						return;
					}
					showSelectFilePopupWindow(v);
					break;
				case R.id.iv_attach_wk:
					// The weike attach item only shows a toast.
					mCustomToast.showShort("微课");
					break;
				case R.id.btn_spoken:
					// The spoken editor is started without a result code, but tempReadAloud, the
					// current readAloudList and fromAssignTask are passed along with it.
					if(isReadAloudOverMax()){
						return;
					}
					intent = new Intent(AssignTaskActivity.this,SpokenInputActivity.class);
					intent.putExtra("tempReadAloud",tempReadAloud);
					if(readAloudList.size() > 0){
						intent.putExtra("readAloudList", (ArrayList<HomeWorkEntity.ReadAloud>)readAloudList);
					}
					intent.putExtra("fromAssignTask",fromAssignTask);
					startActivity(intent);
					break;
				case R.id.btn_exercise://选择练习
					Intent exerciseIntent = new Intent(AssignTaskActivity.this,SelectExerciseActivity.class);
					startActivityForResult(exerciseIntent, TASK_EXERCISE_RESULT_CODE);
					break;
				case R.id.btn_weike:
					Intent weikeIntent = new Intent(AssignTaskActivity.this,SelectWeikeActivity.class);
					startActivityForResult(weikeIntent, TASK_WEIKE_RESULT_CODE);
					break;
				case R.id.ibtn_add_attach:
					// Shows the shared mPopupWindow anchored to the whole content view, offset by
					// OFFSET on both axes.
					mPopupWindow.showAtBottom(contentViwe,OFFSET,OFFSET);
					break;
			}
		}
	}
	
	/**
	 * Called by onItemClick after the entry has already been removed from both attachment lists,
	 * with its former grid position.
	 */
	protected abstract void removeAttachment(int position);

	/**
	 * Item handler for mAssignPopupWindow. Unlike the attach buttons, these paths do not check the
	 * attachment cap, and the camera is started without the "from" extra.
	 */
	protected class WidgetPopWindowItemClickListener implements CustomPopupWindow.PopWindowItemClickListener{

		@Override
		public void itemClicker(View view) {
			switch (view.getId()) {
			case R.id.iv_attach_take_photo:
				CommonUtils.setStartCameraActivityFrom(AssignTaskActivity.this, 3);
				Intent intent = new Intent(AssignTaskActivity.this, TakeCameraActivity.class);
				startActivityForResult(intent, TASK_TOPIC_RESULT_CODE);
				break;
			case R.id.iv_attach_photo:
				ImageUtils.getInstance().getPicByLocal(AssignTaskActivity.this);
				break;
			case R.id.iv_attach_files:
				BaseApplication.getInstance().sendFileByLocal(AssignTaskActivity.this);
				break;
			}
		}	
	}
    /**
     * Network callbacks only send messages here, so UI updates, dismissing the loading dialog and
     * resetting isStart all run on the thread that created the activity.
     */
    protected Handler mHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case UPLOAD_ATTACHMENT_SUCCESS:
				submitHomework();
    			break;
    		case UPLOAD_ATTACHMENT_FAIL:
    			isStart = false;
				mLoadingDialog.dismiss();
    			mCustomToast.showShort(R.string.str_new_homework_file_upload_fail);
    			break;
    		case NEW_HOMEWORK_SUCCESS:
    			isStart = false;
    			mLoadingDialog.dismiss();
                // On success, broadcasts the assign-homework action with type 110 and returns
                // RESULT_OK to the caller before finishing.
                Intent intent = new Intent("com.melsarel.green.one.ACTION_REQUEST_CODE_ASSIGN_HOMEWORK");
                intent.putExtra("type", 110);
                sendBroadcast(intent);
    			setResult(Activity.RESULT_OK);
    			finish();
    			break;
    		case REQUEST_FAIL:
    			isStart = false;
				mLoadingDialog.dismiss();
    			mCustomToast.showShort(R.string.str_new_homework_fail);
    			break;
			case ATTACHMENT_ADAPTER:
				// The grid is sized to fit all items in one row. For example, at a density of 2,
				// width = 220 px; 3 attachments make a 660 px grid with 3 columns of 210 px and 10
				// px spacing.
				int width = ScreenUtil.dip2px(AssignTaskActivity.this, 110);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fileAttachments.size() * width, ViewGroup.LayoutParams.WRAP_CONTENT);
				gvAssignTask4Attachment.setLayoutParams(params); // 重点
				gvAssignTask4Attachment.setColumnWidth(width - 10); // 重点
				gvAssignTask4Attachment.setHorizontalSpacing(10);
				gvAssignTask4Attachment.setStretchMode(GridView.NO_STRETCH);
				gvAssignTask4Attachment.setNumColumns(fileAttachments.size()); // 重点
				gvAssignTask4Attachment.setSelector(new ColorDrawable(Color.TRANSPARENT));
				attachmentAdapter.refreshAdapter(fileAttachments);
				break;
    		default:
    			break;
    		}
    	};
	};

	//录音时切换麦克风音量图片
	protected Handler micImageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (!isReleaseToCancel && msg.what < 6) {
				micImage.setBackgroundDrawable(micImages[msg.what]);
			}
		}
	};

	/**
	 * Position in the non-cloud attachment list for the one-file-per-request upload in uploadFile.
	 * It is reset to 0 when the chain completes.
	 */
	private int index = 0;
	
	/**
	 * Validation runs in this order: network available, at least one recipient, content present,
	 * release time not after the deadline, deadline not in the past. The first failure shows a
	 * toast and stops.
	 */
	protected void newHomework() {
		// Mob事件－布置作业点击确认布置
		MobclickAgent.onEvent(this, "lwtx_zxk_0000020");
		if(!BaseApplication.getInstance().checkNetWork()){
			return;
		}
		if (checkedGroup.size() == 0
				&& checkedMember.size() == 0&&tempNoGroupIdMembers.size() == 0) {
			mCustomToast.showShort(R.string.str_please_select_student);
			return;
		}

		// The weike type needs a message; other types need a message or at least one exercise,
		// read-aloud or weike item.
		if(homeworkType == 3) { //布置微课
			if (StringUtil.isEmpty(strMessage)) {
				mCustomToast.showShort(R.string.str_please_add_homework_topic);
				return;
			}

		}else{
			if (StringUtil.isEmpty(strMessage)
					&& exerciseList.size() == 0
					&& readAloudList.size() == 0
					&& weikeList.size() == 0) {
				mCustomToast.showShort(R.string.str_please_add_homework_item);
				return;
			}
		}

        // In immediate mode timingTime is 0, which is never greater than endTime, so this check
        // only affects timed releases.
        if (timingTime > endTime) {
            mCustomToast.showShort(R.string.str_timing_over_endtime);
            return;
        }

		if (endTime < System.currentTimeMillis()) {//结束时间小于系统当前时间，则提示修改
			mCustomToast.showShort(R.string.str_endtime_below_currenttime);
			return;
		}

		// isStart is set before any network call, so taps on the submit button are ignored until
		// mHandler resets it.
		isStart = true;
		mLoadingDialog.show(R.string.str_assigning_homework);
		
		//图片文件和附件上传到一起
		if(!isNeedUploadAttachment){
			// Any attachment not tagged as a cloud file requires an upload first.
			for (int i = 0; i < allAttachments.size(); i++) {
				if (!YUNFILE_ATTACHMENT.equals(allAttachments.get(i).getSecret())) {
					isNeedUploadAttachment = true;
					break;
				}
			}
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"isNeedUploadAttachment ==== "+isNeedUploadAttachment, true);
		}
		// A voice note or a local file routes through upload first. One device model, detected by
		// CommonUtils.isModel, uploads one file per request; all others send everything in one
		// multipart request.
		if(voiceMessageBody != null || isNeedUploadAttachment){

			//EBEN A2数据上传与EBEN不一样
            if(CommonUtils.isModel("EBEN A2")){
            	uploadFile();
			}else{
				uploadFiles();
			}
        } else {
			submitHomework();
        }
	}

	/**
	 * Builds the HomeWorkEntity from the recipient, content and item lists plus the uploaded file
	 * records, posts it as UTF-8 JSON, and reports the outcome to mHandler.
	 */
	private void submitHomework(){

		HomeWorkEntity homeWork = new HomeWorkEntity();
		for (int i = 0; i < checkedGroup.size(); i++) {
			homeWork.groups.add(checkedGroup.get(i).getGroupId());
		}
		for (int i = 0; i < checkedMember.size(); i++) {
			homeWork.childrens.add(checkedMember.get(i).getUserId());
		}
		for (int i = 0; i < tempNoGroupIdMembers.size(); i++) {
			homeWork.childrens.add(tempNoGroupIdMembers.get(i).getUserId());
		}
		homeWork.endTime = endTime;
		// The title is the course name plus "作业", with "微课录制" inserted between them for the weike
		// type.
		homeWork.title = UserCenterControl.getInstance().getUserCenterEntity().getCourseName() + (homeworkType == 3 ? "微课录制" : "") + "作业";
		homeWork.content = strMessage;
		homeWork.notifyParent = (notifyParent != 0);
		homeWork.parentConfirm = (parentConfirm != 0);
		homeWork.releaseTime = timingTime;
		homeWork.homeworkType = homeworkType;
		homeWork.targetObject = mTargetObject;

		for (int i = 0; i < exerciseList.size(); i++) {
			HomeWorkEntity.Practice p = new HomeWorkEntity.Practice();
			p.practiceId = exerciseList.get(i).getId();
			p.practiceName = exerciseList.get(i).getTitle();
			homeWork.practices.add(p);
		}
        for (int i = 0; i < weikeList.size(); i++) {
			HomeWorkEntity.Weikes w = new HomeWorkEntity.Weikes();
			w.weikeId = weikeList.get(i).getId();
			w.weikeName = weikeList.get(i).getName();
            homeWork.weikes.add(w);
        }

		if(homeworkType == 3){
			for (int i = 0; i < topicList.size(); i++) {
				HomeWorkEntity.Topics t = new HomeWorkEntity.Topics();
				t.practiceId = topicList.get(i).practiceId;
				t.practiceName = topicList.get(i).practiceName;
				t.topicId = topicList.get(i).topicId;
				homeWork.topics.add(t);
			}
		}

		// Uploaded records are matched by field name prefix: common files and the voice note
		// become attachments with server file ids, and spoken files fill read-aloud file ids.
		for(UpdateFileResponseEntity.FileEntity fileEntity : fileUploadedList){
			String fildName = fileEntity.getFieldName();
			if(fildName.contains(COMM_ATTACHMENT) || fildName.contains(VOICE_ATTACHMENT)){
				HomeWorkEntity.Attachment attachment = new HomeWorkEntity.Attachment();
				attachment.fileId = Integer.valueOf(fileEntity.getFileId());
				attachment.fileName = fileEntity.getFileName();
				homeWork.attachments.add(attachment);
			}else if(fildName.contains(SPOKEN_ATTACHMENT)){
				for (int i = 0; i < readAloudList.size(); i++) {
					// Each spoken upload fills the first read-aloud that has audio but no fileId
					// yet, so the order of records in the response decides which item gets which
					// file.
					if(readAloudList.get(i).hasVoice && readAloudList.get(i).fileId == 0 && fileEntity != null){
						readAloudList.get(i).fileId = (Integer)(Integer.valueOf(fileEntity.getFileId()));
						break;
					}
				}
			}
		}
		// Cloud entries are added as cloudFileId, parsed back from the object id stored in
		// localUrl by addYunFiles.
		for (int i = 0; i < allAttachments.size(); i++) {
			FileMessageBody fileMessageBody = allAttachments.get(i);
			if(YUNFILE_ATTACHMENT.equals(fileMessageBody.getSecret())){
				HomeWorkEntity.Attachment attachment = new HomeWorkEntity.Attachment();
				attachment.cloudFileId =  Integer.valueOf(fileMessageBody.getLocalUrl());
				attachment.cloudFileName = fileMessageBody.getFileName();
                homeWork.attachments.add(attachment);
			}
		}
		// Read-alouds are added only after their fileIds have been filled in above.
		homeWork.readalouds.addAll(readAloudList);
		Gson gson = new Gson();
		String json = gson.toJson(homeWork);
		try {
			ServerRequest.getInstance().newHomework(AssignTaskActivity.this,
					new StringEntity(json, "UTF-8"),
					new AsyncHttpResponseControl() {
				
						@Override
						public void onSuccess(BaseResponseEntity baseEntity,
								String content) {
							LLog.e(TAG, "submit = " + content);
							// Only ret -1 is treated as a failure; any other ret counts as
							// success.
							if(baseEntity.getRet() == -1){
								mHandler.sendEmptyMessage(REQUEST_FAIL);
							}else{
								mHandler.sendEmptyMessage(NEW_HOMEWORK_SUCCESS);
							}
						}
			
						@Override
						public void onFailure(String error) {
							LLog.e(TAG, "error = " + error);
							mHandler.sendEmptyMessage(REQUEST_FAIL);
						}

					});
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same payload with the timed-homework entity types and posts it through
	 * newTimerHomework. Groups carry their names, members come only from checkedMember and carry
	 * nicknames, and no targetObject is set.
	 */
	private void submitTimerHomework(){
		TimerHomeWorkEntity homeWork = new TimerHomeWorkEntity();
		for (int i = 0; i < checkedGroup.size(); i++) {
			TimerHomeWorkEntity.Group group = new TimerHomeWorkEntity.Group();
			group.groupId = checkedGroup.get(i).getGroupId();
			group.groupName = checkedGroup.get(i).getGroupName();
			homeWork.groups.add(group);
		}
		for (int i = 0; i < checkedMember.size(); i++) {
			TimerHomeWorkEntity.Children children = new TimerHomeWorkEntity.Children();
			children.childrenId = checkedMember.get(i).getUserId();
			children.childrenName = checkedMember.get(i).getNickname();
			homeWork.childrens.add(children);
		}
		homeWork.endTime = endTime;
		homeWork.title = UserCenterControl.getInstance().getUserCenterEntity().getCourseName()+"作业";
		homeWork.content = strMessage;
		homeWork.notifyParent = (notifyParent != 0);
		homeWork.parentConfirm = (parentConfirm != 0);
		homeWork.releaseTime = timingTime;
		homeWork.homeworkType = homeworkType;
		for (int i = 0; i < exerciseList.size(); i++) {
			TimerHomeWorkEntity.TimerPractice p = new TimerHomeWorkEntity.TimerPractice();
			p.practiceId = exerciseList.get(i).getId();
			p.practiceName = exerciseList.get(i).getTitle();
			homeWork.practices.add(p);
		}
        for (int i = 0; i < weikeList.size(); i++) {
			HomeWorkEntity.Weikes w = new HomeWorkEntity.Weikes();
			w.weikeId = weikeList.get(i).getId();
			w.weikeName = weikeList.get(i).getName();
            homeWork.weikes.add(w);
        }
		if(homeworkType == 3){
			for (int i = 0; i < topicList.size(); i++) {
				HomeWorkEntity.Topics t = new HomeWorkEntity.Topics();
				t.practiceId = topicList.get(i).practiceId;
				t.practiceName = topicList.get(i).practiceName;
				t.topicId = topicList.get(i).topicId;
				homeWork.topics.add(t);
			}
		}
		for(UpdateFileResponseEntity.FileEntity fileEntity : fileUploadedList){
			String fildName = fileEntity.getFieldName();
			if(fildName.contains(COMM_ATTACHMENT) || fildName.contains(VOICE_ATTACHMENT)){
				TimerHomeWorkEntity.TimerAttachment attachment = new TimerHomeWorkEntity.TimerAttachment();
				attachment.fileId = Integer.valueOf(fileEntity.getFileId());
				attachment.fileName = fileEntity.getFileName();
				homeWork.attachments.add(attachment);
			}else if(fildName.contains(SPOKEN_ATTACHMENT)){
				for (int i = 0; i < readAloudList.size(); i++) {
					if(readAloudList.get(i).hasVoice && readAloudList.get(i).fileId == 0 && fileEntity != null){
						readAloudList.get(i).fileId = (Integer)(Integer.valueOf(fileEntity.getFileId()));
						break;
					}
				}
			}
		}
		for (int i = 0; i < allAttachments.size(); i++) {
			FileMessageBody fileMessageBody = allAttachments.get(i);
			if(YUNFILE_ATTACHMENT.equals(fileMessageBody.getSecret())){
				TimerHomeWorkEntity.TimerAttachment attachment = new TimerHomeWorkEntity.TimerAttachment();
				attachment.cloudFileId =  Integer.valueOf(fileMessageBody.getLocalUrl());
				attachment.cloudFileName = fileMessageBody.getFileName();
                homeWork.attachments.add(attachment);
			}
		}
		homeWork.readalouds.addAll(readAloudList);
		Gson gson = new Gson();
		String json = gson.toJson(homeWork);
		try {
			ServerRequest.getInstance().newTimerHomework(AssignTaskActivity.this,
					new StringEntity(json, "UTF-8"), new AsyncHttpResponseControl() {
						
						@Override
						public void onSuccess(BaseResponseEntity baseEntity, String content) {
							LLog.e(TAG, "submit = " + content);
							if(baseEntity.getRet() == -1){
								mHandler.sendEmptyMessage(REQUEST_FAIL);
							}else{
								mHandler.sendEmptyMessage(NEW_HOMEWORK_SUCCESS);
							}
						}
						
						@Override
						public void onFailure(String error) {
							mHandler.sendEmptyMessage(REQUEST_FAIL);
						}

					});
		} catch (UnsupportedCharsetException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Uploads the non-cloud attachment at the current index, plus the voice note on the first
	 * request. The response handler advances index and calls this again until the last file is
	 * sent.
	 */
	protected void uploadFile() {
		RequestParams params = new RequestParams();
		params.put("fileType", "0");
		// The voice note rides only on the request for index 0. If its file cannot be opened, the
		// stack trace is printed and the upload continues without it.
		if (index == 0 && voiceMessageBody != null) {
			try {
				params.put(VOICE_ATTACHMENT, new FileInputStream(voiceMessageBody.getLocalUrl()), voiceMessageBody.getFileName());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// When no non-cloud files exist (voice note only), no file is added and the request
		// carries just fileType and the voice field.
		if (index < getNotYunFile().size()) {
			try {
				FileMessageBody file = getNotYunFile().get(index);
				if(!YUNFILE_ATTACHMENT.equals(file.getSecret())){
					if(SPOKEN_ATTACHMENT.equals(file.getSecret())){// 口语附件
						// Field names carry the index, e.g. commAttachment1 for the second file,
						// so submitHomework can classify records with contains().
						params.put(SPOKEN_ATTACHMENT+index, new FileInputStream(file.getLocalUrl()), file.getFileName());
					}else if(COMM_ATTACHMENT.equals(file.getSecret())){// 普通附件
						params.put(COMM_ATTACHMENT+index, new FileInputStream(file.getLocalUrl()), file.getFileName());
					}else{// 杂七杂八附件
						params.put(OTHER_ATTACHMENT+index, new FileInputStream(file.getLocalUrl()),file.getFileName());
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(UPLOAD_ATTACHMENT_FAIL);
				return;
			}
		}
		uploadFileToServer(params);
	}
	/**
	 * The non-cloud attachments in their original order. It is rebuilt on each call, so the
	 * indices stay consistent only if allAttachments is not changed during the upload.
	 */
	private List<FileMessageBody> getNotYunFile(){
		List<FileMessageBody> list = new ArrayList<FileMessageBody>();
		for (int i = 0; i < allAttachments.size(); i++) {
            if(!allAttachments.get(i).getSecret().equals(YUNFILE_ATTACHMENT)){
				list.add(allAttachments.get(i));
			}
		}
		return list;
	}

	/**
	 * Sends one request. On ret 0 it keeps the returned records, clearing them on the first step,
	 * and either finishes or uploads the next index; any other ret or a failure posts
	 * UPLOAD_ATTACHMENT_FAIL.
	 */
	private void uploadFileToServer(RequestParams params) {
		ServerRequest.getInstance().uploadFile(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.i(TAG, "上传成功 = "+content);
				if(baseEntity.getRet() == 0){
					UpdateFileResponseEntity entity = (UpdateFileResponseEntity)JsonUtils.parseJson2Obj(content, UpdateFileResponseEntity.class);
					if(index == 0) {
						fileUploadedList.clear();
					}
					fileUploadedList.addAll(entity.getContent());
					// With 3 non-cloud files, requests go out for index 0, 1 and 2, and the chain
					// ends after index 2 because 2 >= 3 - 1. With none, 0 >= -1 ends it after the
					// first request.
					if(index >= getNotYunFile().size() -1){
						index = 0;
						mHandler.sendEmptyMessage(UPLOAD_ATTACHMENT_SUCCESS);
					}else{
						index++;
						uploadFile();
					}
				}else{
					LLog.e(TAG,"onSuccess - 1 = "+baseEntity.getMsg());
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"onSuccess - 1 = "+baseEntity.getMsg(), true);
					mHandler.sendEmptyMessage(UPLOAD_ATTACHMENT_FAIL);
				}
			}

			@Override
			public void onFailure(String error) {
				LLog.e(TAG,"onFailure -1 = "+error);
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"onFailure -1 = "+error, true);
				mHandler.sendEmptyMessage(UPLOAD_ATTACHMENT_FAIL);
			}
		});
	}

	/**
	 * Sends the voice note and every non-cloud attachment in one multipart request.
	 */
	protected void uploadFiles() {
		RequestParams params = new RequestParams();
		params.put("fileType", "0");
		if(voiceMessageBody != null){
			try {
				params.put(VOICE_ATTACHMENT, new FileInputStream(voiceMessageBody.getLocalUrl()),voiceMessageBody.getFileName());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// The suffix is the position in allAttachments, including cloud entries. For example,
		// [cloud, image, spoken] gives commAttachment1 and spokenAttachment2.
		for(int i=allAttachments.size()-1;i>=0;i--){
			try {
				FileMessageBody file = allAttachments.get(i);
				if(!YUNFILE_ATTACHMENT.equals(file.getSecret())){
					if(SPOKEN_ATTACHMENT.equals(file.getSecret())){// 口语附件
						params.put(SPOKEN_ATTACHMENT + i, new FileInputStream(file.getLocalUrl()), file.getFileName());
					}else if(COMM_ATTACHMENT.equals(file.getSecret())){// 普通附件
						params.put(COMM_ATTACHMENT + i, new FileInputStream(file.getLocalUrl()), file.getFileName());
					}else{
						// 杂七杂八附件
						params.put(OTHER_ATTACHMENT + i, new FileInputStream(file.getLocalUrl()),file.getFileName());
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(UPLOAD_ATTACHMENT_FAIL);
				return;
			}
		}

		ServerRequest.getInstance().uploadFile(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.i(TAG, "上传成功 = "+content);
				if(baseEntity.getRet() == 0){
					UpdateFileResponseEntity entity = (UpdateFileResponseEntity)JsonUtils.parseJson2Obj(content, UpdateFileResponseEntity.class);
					// The single response replaces fileUploadedList as a whole.
					fileUploadedList = entity.getContent();
					mHandler.sendEmptyMessage(UPLOAD_ATTACHMENT_SUCCESS);
				}else{
					LLog.e(TAG,"onSuccess - 1 = "+baseEntity.getMsg());
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"onSuccess - 1 = "+baseEntity.getMsg(), true);
					mHandler.sendEmptyMessage(UPLOAD_ATTACHMENT_FAIL);
				}
			}

			@Override
			public void onFailure(String error) {
				LLog.e(TAG,"onFailure -1 = "+error);
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"onFailure -1 = "+error, true);
				mHandler.sendEmptyMessage(UPLOAD_ATTACHMENT_FAIL);
			}
		});
	}
	
	
	/**
	 * Hold-to-record handler: press to start, drag above the button to arm cancel, release to keep
	 * or discard. Only one voice note can exist at a time.
	 */
	protected class PressToSpeakListen implements View.OnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
	        if(!BaseApplication.getInstance().checkSdcard()) { // 判断是否存在SD卡
	            return false;
	        }
	        // While a voice note is attached, touches are refused until it is deleted from its
	        // row.
	        if(voiceMessageBody != null){
	        	mCustomToast.showShort(R.string.str_delete_current_record);
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try {
					// The wake lock is held only while recording and is released on every exit
					// path below.
					wakeLock.acquire();
					rlRecordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText(getString(R.string.str_move_up_to_cancel));
					tvSpeakHint.setText(R.string.str_release_to_finish);
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					voiceRecorder.startRecording(null, VIOCE_KEY, AssignTaskActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					rlRecordingContainer.setVisibility(View.INVISIBLE);
					tvSpeakHint.setText(R.string.str_pushtotalk);
					mCustomToast.showShort(R.string.str_recoding_fail);
					return false;
				}
				
				return true;
			case MotionEvent.ACTION_MOVE:
				// A negative y means the finger is above the top edge of the touched view, which
				// arms release-to-cancel.
				if (event.getY() < 0) {
					isReleaseToCancel = true;
					recordingHint.setText(getString(R.string.str_release_to_cancel));
					tvSpeakHint.setText(R.string.str_releas_to_cancel);
					micImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.release_to_cancel));
					recordingHint.setBackgroundResource(R.drawable.bg_recording_text_hint);
				} else {
					isReleaseToCancel = false;
					recordingHint.setText(getString(R.string.str_move_up_to_cancel));
					tvSpeakHint.setText(R.string.str_release_to_finish);
					micImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_animate_01));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}
				return true;
			// Any other action, such as a cancel, hides the overlay, releases the wake lock and
			// discards the recording.
			default:
				if (wakeLock.isHeld())
					wakeLock.release();
				rlRecordingContainer.setVisibility(View.INVISIBLE);
				tvSpeakHint.setText(R.string.str_pushtotalk);
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();

				return false;
			case MotionEvent.ACTION_UP:
				rlRecordingContainer.setVisibility(View.INVISIBLE);
	        	tvSpeakHint.setText(R.string.str_pushtotalk);
				if (wakeLock.isHeld())
					wakeLock.release();
				if (event.getY() < 0) {
					// discard the recorded audio.
					voiceRecorder.discardRecording();

				} else {
					// stop recording and attach the voice file
					int length = voiceRecorder.stopRecoding();
					if (length > 0) {
						LLog.e(TAG, voiceRecorder.getVoiceFilePath()+","+voiceRecorder.getVoiceFileName(VIOCE_KEY)+"," + Integer.toString(length));
						addVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(VIOCE_KEY),length);
					} else if (length == -1011) {
						mCustomToast.showShort(R.string.str_recording_without_permission);
					} else {
						mCustomToast.showShort(R.string.str_recording_time_too_short);
					}
				}

				return true;
			}
		}
	}

    /**
     * Attaches the recording only if its file exists. The row shows the length in seconds, tapping
     * it plays the note, and its delete button clears voiceMessageBody, deletes the file and
     * removes the row.
     */
    protected void addVoice(final String path, String name, int len){
    	
    	final File file = new File(path);
		if(file.exists()){
			
			voiceMessageBody = new VoiceMessageBody(new File(path), len);
			final View view = View.inflate(AssignTaskActivity.this, R.layout.task_attachment_item, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(AssignTaskActivity.this, 50));
			llAttachments.addView(view, params);
			view.findViewById(R.id.ll_voice).setVisibility(View.VISIBLE);
			TextView size = (TextView) view.findViewById(R.id.tv_attach_size);
			size.setText(len+"s");
			view.findViewById(R.id.ibtn_attach_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					voiceMessageBody = null;
					FileUtil.DeleteFile(AssignTaskActivity.this, new File(path));
					llAttachments.removeView(view);
				}
			});
			view.findViewById(R.id.ll_voice).setOnClickListener(new VoicePlayClickListener((ImageView)view.findViewById(R.id.iv_voice_play)));
		}
	}

	protected EditText etTaskDescription;
	
	/**
	 * Returns the text from the last dot to the end, e.g. "a/song.mp3" gives ".mp3" and "x.tar.gz"
	 * gives ".gz". It returns "" for an empty string or when there is no dot.
	 */
	protected String getFileSuffix(String url){
		String strSuffix = "";
		if(!StringUtil.isEmpty(url) && url.indexOf(".") > -1){
			strSuffix = url.substring(url.lastIndexOf("."), url.length());
		}
		return strSuffix;
	}

	/**
	 * Starts at 1, goes up with each added read-aloud and is passed to the spoken editor.
	 */
	protected int tempReadAloud = 1;
	protected boolean fromAssignTask = true;
	@Override
    protected void onNewIntent(Intent intent) {
    	if (intent != null) {
    		String content = intent.getStringExtra(EDIT_RESULT_FLAG);
    		String filePath = intent.getStringExtra("filePath");
    		String spokenTitle = intent.getStringExtra("spokenTitle");
    		addReadAloud(content, filePath,spokenTitle);
    	}
    };

    /**
     * Adds a read-aloud row. The content is split on newlines with blank lines skipped, so
     * "Hi\n\nBye" gives two sentences. An audio path adds a spoken-tagged attachment, stored as
     * the row tag so that deleting the row also removes it from allAttachments.
     */
    protected void addReadAloud(String content, final String filePath, String spokenTitle){

        final View view = View.inflate(AssignTaskActivity.this, R.layout.homework_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getCurrentScreenWidth((this)) - ScreenUtil.dip2px(AssignTaskActivity.this, 32), ViewGroup.LayoutParams.WRAP_CONTENT);
        glExercise.addView(view, params);
        final TextView title = (TextView) view.findViewById(R.id.tv_homework_name);
        title.setText(spokenTitle);
		tempReadAloud ++;
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_homework_icon);
		imageView.setImageResource(R.drawable.i_aloud_concent_normal);
		final HomeWorkEntity.ReadAloud readAloud = new HomeWorkEntity.ReadAloud();
		readAloud.title = spokenTitle;
		readAloud.content = content;
		final String[] sentences = content.split("\n");
		for (int i = 0; i < sentences.length; i++) {
			if (!StringUtil.isEmpty(sentences[i])) {
				HomeWorkEntity.ReadAloud.Sentence s = new HomeWorkEntity.ReadAloud.Sentence();
				s.content = sentences[i];
				readAloud.sentences.add(s);
			}
		}
		if (!StringUtil.isEmpty(filePath)) {
			NormalFileMessageBody fileMessageBody = new NormalFileMessageBody(new File(filePath));
			fileMessageBody.setSecret(SPOKEN_ATTACHMENT);
			allAttachments.add(fileMessageBody);
	        view.setTag(fileMessageBody);
			readAloud.hasVoice = true;
		}
        readAloudList.add(readAloud);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The divider and preview button of the shared popup are made visible explicitly.
                mPopupWindow.showAtBottom(v,0, OFFSET/2);
                mPopupWindow.getContentView().findViewById(R.id.v_split).setVisibility(View.VISIBLE);
				mPopupWindow.getContentView().findViewById(R.id.btn_preview_exercise).setVisibility(View.VISIBLE);
                mPopupWindow.setOnPopWindowItemClickListener(new CustomPopupWindow.PopWindowItemClickListener() {

                    @Override
                    public void itemClicker(View v) {
                        switch (v.getId()) {
                            case R.id.btn_del_exercise:
                                glExercise.removeView(view);
								readAloudList.remove(readAloud);
								if(view.getTag() != null){
									allAttachments.remove(view.getTag());
								}
                                break;
                            case R.id.btn_preview_exercise:
                                Intent intent = new Intent(AssignTaskActivity.this,SpokenHomeworkPreviewActivity.class);
                                intent.putExtra("spoken", sentences);
                                intent.putExtra("title", title.getText().toString());
                                intent.putExtra("filePath", filePath);
                                startActivity(intent);
                                break;
                        }
                        mPopupWindow.dismiss();
                    }
                });
            }
        });
    }
    
	/**
	 * Toggles playback of the current voiceMessageBody and swaps the row icon between a static
	 * image and a playing animation.
	 */
	protected class VoicePlayClickListener implements View.OnClickListener {
		
		protected MediaPlayer mediaPlayer = null;
		protected ImageView voiceIconView;
		
		protected AnimationDrawable voiceAnimation = null;
		protected boolean isPlaying;
		protected HXDefaultSDKModel hxDefaultSDKModel;
		public VoicePlayClickListener( ImageView v) {
			
			voiceIconView = v;
			hxDefaultSDKModel = new HXDefaultSDKModel(AssignTaskActivity.this);
		}

		@Override
		public void onClick(View v) {
			if (isPlaying) {
				stopPlayVoice();
			} else {
				// Always plays whatever voice note is currently attached, not a path captured at
				// construction.
				playVoice(voiceMessageBody.getLocalUrl());
			}
		}
		
		// stop playing voice
		protected void stopPlayVoice() {
			voiceAnimation.stop();
			voiceIconView.setImageResource(R.drawable.i_v3_concent_normal);
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			isPlaying = false;
		}

		// play voice
		public void playVoice( String filePath) {
			
			AudioManager audioManager = (AudioManager) AssignTaskActivity.this.getSystemService(Context.AUDIO_SERVICE);
			mediaPlayer = new MediaPlayer();
			// The speaker setting selects loudspeaker on the ring stream or earpiece in-call mode
			// on the voice-call stream.
			if (hxDefaultSDKModel.getSettingMsgSpeaker()) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			} else {
				audioManager.setSpeakerphoneOn(false);// 关闭扬声器
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}
			//播放
			try {
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
						mediaPlayer = null;
						stopPlayVoice(); // stop animation
					}

				});
				isPlaying = true;
				mediaPlayer.start();
				showAnimation();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				releasePlayerOnError();
			} catch (SecurityException e) {
				e.printStackTrace();
				releasePlayerOnError();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				releasePlayerOnError();
			} catch (IOException e) {
				e.printStackTrace();
				releasePlayerOnError();
			}

		}

		/**
		 * Releases a half-initialized player so that the next tap starts fresh with isPlaying
		 * false.
		 */
		private void releasePlayerOnError() {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isPlaying = false;
		}

		// show the voice playing animation
		protected void showAnimation() {
			// play voice, and start animation
			
				voiceIconView.setImageResource(R.drawable.anim_music_play);
				voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
			
			voiceAnimation.start();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int postionI, long positionL) {
		Adapter object = adapterView.getAdapter();
		if (object instanceof AssignHomework4AttachmentAListAdapter) {// 布置作业--附件列表
			if(fileAttachments.size() > 0){
				FileMessageBody fileMessageBody = fileAttachments.get(postionI);
				fileAttachments.remove(postionI);
				allAttachments.remove(fileMessageBody);
				removeAttachment(postionI);
				mHandler.sendEmptyMessage(ATTACHMENT_ADAPTER);
			}
			return;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AssignTaskActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AssignTaskActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Full at 10 grid items; the check runs before a picker opens, so each source can add only one
	 * item at a time.
	 */
	protected boolean isAttachmentsOverMax(){
		boolean isFull;
		if(fileAttachments.size()>=MAX_ATTACHMENT_COUNT){
			mCustomToast.showShort("附件最多添加" + MAX_ATTACHMENT_COUNT + "个");
			isFull = true;
		}else{
			isFull = false;
		}
		return isFull;
	}

	/**
	 * The sum of existing and incoming exercises must not exceed 5. When the list is empty, only
	 * the incoming count is used.
	 */
	protected boolean isExercisesOverMax(List<GetExerciseResponseEntity.ExerciseList.ExerciseEntity> list){
		boolean isFull = true;
		int total;
		if(exerciseList.size() == 0){
			total = list.size();
		}else{
			total = exerciseList.size() + list.size();
		}
		if(total > MAX_EXERCISE_COUNT){
			mCustomToast.showShort(getString(R.string.add_practice_limit, MAX_EXERCISE_COUNT));
		}else {
			isFull = false;
		}
		return isFull;
	}

    /**
     * Same rule as for exercises, using the same limit of 5.
     */
    protected boolean isWeikeOverMax(List<WeikeModel> list){
        boolean isFull = true;
        int total;
        if(weikeList.size() == 0){
            total = list.size();
        }else{
            total = weikeList.size() + list.size();
        }
        if(total > MAX_EXERCISE_COUNT){
            mCustomToast.showShort(getString(R.string.add_weike_limit, MAX_EXERCISE_COUNT));
        }else {
            isFull = false;
        }
        return isFull;
    }

    /**
     * Full at 5 read-aloud items; the check runs before the spoken editor opens.
     */
    protected boolean isReadAloudOverMax(){
		boolean isFull;
		if(readAloudList.size()>=MAX_SPOKEN_COUNT){
			mCustomToast.showShort("口语最多添加" + MAX_SPOKEN_COUNT + "个");
			isFull = true;
		}else{
			isFull = false;
		}
        return isFull;
    }

    /**
     * Reports unsaved input when any recipient, message, attachment, read-aloud or exercise is
     * present; back() uses this to decide whether to confirm.
     */
    protected boolean isEdited(){
		boolean result;
		if(checkedGroup.size() > 0 || checkedMember.size() > 0 || tempNoGroupIdMembers.size() > 0 ||
				!StringUtil.isEmpty(strMessage) || allAttachments.size() > 0||
				readAloudList.size() > 0 || exerciseList.size() > 0){
			result = true;
		}else{
			result = false;
		}
		return result;
	}

	/**
	 * With unsaved input, a confirmation dialog asks first: cancel does nothing and confirm
	 * finishes. Otherwise the activity finishes at once.
	 */
	protected void back() {
		if(isEdited()){
			CustomDialog.Builder builder = new CustomDialog.Builder(AssignTaskActivity.this);
			builder.setTitle("小智提醒");
			builder.setMessage("您的返回操作会导致数据丢失，是否确定返回操作？");
			builder.setNegativeButton(R.string.str_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.setPositiveButton(R.string.str_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.create().show();
		}else{
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void clickTitleBarLeft() {
		back();
	}

	@Override
	protected void clickTitleBarMiddle() {

	}

	@Override
	protected void clickTitleBarRight() {
		if (!isStart) {
			newHomework();
		}
	}

	/**
	 * Stores the id of the first disk record in the application when the school has at least one;
	 * failures are ignored, leaving any earlier id in place.
	 */
	protected void checkYunFileDisk() {
		ServerRequest.getInstance().getYunFileDisks(UserCenterControl.getInstance().getUserCenterEntity().getSchoolId(), new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.i(TAG,content);
				if(baseEntity.getRet() == 0){
					YunFileDisksResponseEntity response = (YunFileDisksResponseEntity) JsonUtils.parseJson2Obj(content, YunFileDisksResponseEntity.class);
					if(response.getContent() != null && response.getContent().getTotalCounts()>0){
						BaseApplication.getInstance().setYunFileDiskId(response.getContent().getRecords().get(0).getId());
					}
				}
			}

			@Override
			public void onFailure(String error) {}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.cb_inform_parent:
				if (isChecked) {
					cbConfirmParent.setEnabled(true);
					notifyParent = 1;
				} else {
					cbConfirmParent.setEnabled(false);
					cbConfirmParent.setChecked(isChecked);
					notifyParent = 0;
				}
				break;
			case R.id.cb_confirm_parent:
				if (isChecked) {
					parentConfirm = 1;
				} else {
					parentConfirm = 0;
				}
				break;
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRefreshBroadcast != null) {
            unregisterReceiver(mRefreshBroadcast);
        }
    }

}
