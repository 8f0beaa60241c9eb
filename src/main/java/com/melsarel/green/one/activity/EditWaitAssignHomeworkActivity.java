/*
 * Edits a homework that is waiting to be sent. Setup reads the homework id from the intent and
 * fetches the homework; initData then copies its groups, students, type, release and end times,
 * message, attachments, read-aloud items, exercises, weike and topics into the inherited fields
 * and views. The middle title button checks the edited state. If local files or a voice body need
 * sending, it runs uploadFiles first, whose success handler calls update; otherwise it calls
 * update directly. update writes the inherited fields back into the same homework object and posts
 * it as JSON. The right title button asks for confirmation and deletes the homework by id.
 */
package com.melsarel.green.one.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.FileMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.google.gson.Gson;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetExerciseResponseEntity;
import com.melsarel.green.one.entity.HomeWorkEntity;
import com.melsarel.green.one.entity.TimerHomeworkGetResponseEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 编辑待发作业
 * 
 */
public class EditWaitAssignHomeworkActivity extends AssignTaskActivity {

	/**
	 * The homework loaded from the server. It is null until the detail request succeeds, then is
	 * changed in place and sent back whole as the update body.
	 */
	private HomeWorkEntity homework;
	/**
	 * Read from the "homeworkId" intent extra, with 0 when the extra is absent. It is sent as the
	 * "id" parameter by both the fetch and the delete requests.
	 */
	private int homeworkId;
	
	@Override
	protected void setView() {
		super.setView();
	}

	/**
	 * Replaces the base setup: it shows the commit icon in the middle, puts a delete drawable on
	 * the right and shows the spoken button only when the course name contains the English course
	 * string. Then it starts loading the homework.
	 */
	@Override
	protected void setValue() {
		ivTitleBarMidd.setVisibility(View.VISIBLE);
		ivTitleBarMidd.setImageResource(R.drawable.bg_commit_edit_infos);
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_del_subject), null, null, null);
		
		UserCenterBaseInfosModel userIofo = UserCenterControl.getInstance().getUserCenterEntity();
		String courseName = userIofo.getCourseName();
		if(courseName.contains(getString(R.string.str_english_course_name))){
			btnSpoken.setVisibility(View.VISIBLE);
		}else{
			btnSpoken.setVisibility(View.GONE);
		}
		
		checkYunFileDisk();
		
		fromAssignTask = false;
		// The dialog is built here from the inherited assignType so it exists before the request
		// returns. initData rebuilds it once the stored release time is known.
		mAssignTypeChoiceDialog = AssignTypeChoiceDialog.newInstance(assignType);

		fromAssignTask = false;
		homeworkId = getIntent().getIntExtra("homeworkId", 0);
		getTimerHomework();
	}
	
	/**
	 * Shows the loading dialog and requests the homework by id. On ret 0 the body is parsed again
	 * as a TimerHomeworkGetResponseEntity; a non-null content becomes the homework and fills the
	 * screen, while null content leaves homework null. A non-zero ret shows the server message,
	 * and a failed request shows the generic failure text.
	 */
	private void getTimerHomework(){
		mLoadingDialog.show(R.string.str_loading_tip);
		
		RequestParams params = new RequestParams();
		params.put("id", "" + homeworkId);
		
		ServerRequest.getInstance().getTimerHomeworkDetail(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				if (baseEntity.getRet() == 0) {
					TimerHomeworkGetResponseEntity resp = (TimerHomeworkGetResponseEntity) JsonUtils.parseJson2Obj(content, TimerHomeworkGetResponseEntity.class);
					if (resp.getContent() != null) {
						homework = resp.getContent();
						initData();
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
	
	@Override
	protected void clickTitleBarRight() {
		delTimerHomework();
	}
	
	private void initData(){
		
		if(homework.groups != null){
			for(int i = 0 ; i < homework.groups.size() ; i++){
				// The server returns only group ids, so each GroupsModel carries just its id.
				GroupsModel group = new GroupsModel();
				group.setGroupId(homework.groups.get(i));
				
				checkedGroup.add(group);
			}
		}
		
		if(homework.childrens != null){
			for(int i = 0 ; i < homework.childrens.size() ; i++){
				GroupMembersModel memberModel = new GroupMembersModel();
				memberModel.setUserId(homework.childrens.get(i));
				
				// Each child's group id comes from the local IM database and falls back to 0 when
				// that user is not stored there.
				UserDetailInfosModel userdetail = IMDaoControl.getInstance().getUserDetailInfosByUid(homework.childrens.get(i));
				memberModel.setGroupId(userdetail == null ? 0 : userdetail.getGroupId());
				checkedMember.add(memberModel);
			}
		}
		
		mTargetObject = homework.targetObject;
		tvWho.setText(mTargetObject);
		
		homeworkType = homework.homeworkType;
		// Type codes 0, 1 and 3 select a radio button. Any other code leaves the radio group as it
		// was, although homeworkType still keeps that code.
		switch (homework.homeworkType) {
		case 0:
			rgHomeworkType.check(R.id.rb_type_after_class);
			break;
		case 1:
			rgHomeworkType.check(R.id.rb_type_before_class);
			break;
		case 3:
			rgHomeworkType.check(R.id.rb_type_weike);
			break;
		}

		timingTime = homework.releaseTime;
		// A releaseTime of 0 means send at once (assignType 0). Any other value is a scheduled
		// time: it is shown in the timing row and sets assignType 1.
		if (homework.releaseTime == 0) {
			mAssignTypeTextView.setText(R.string.str_assign_ontime);
			assignType = 0;
		} else {
			vAssignTiming.setVisibility(View.VISIBLE);
			mAssignTypeTextView.setText(R.string.str_assign_timing);
			assignType = 1;
			mTimingTimeTextView.setText(getStringDate(homework.releaseTime));
		}
		mAssignTypeChoiceDialog = AssignTypeChoiceDialog.newInstance(assignType);

		endTime = homework.endTime;
		tvFinishDate.setText(getStringDate(homework.endTime));
		
		strMessage = homework.content;
		tvMessage.setText(homework.content);

		if(homework.attachments != null){
			for (int i = 0; i < homework.attachments.size(); i++) {
				FileMessageBody file = new NormalFileMessageBody();
				// Entries with a fileName are ordinary uploaded files marked "commAttachment" with
				// no local URL, so the upload scan skips them. Other entries are cloud-disk files:
				// the numeric cloud id is stored as text in localUrl, and update parses it back
				// with Integer.valueOf.
				if(!TextUtils.isEmpty(homework.attachments.get(i).fileName)){
					file.setFileName(homework.attachments.get(i).fileName);
					file.setSecret("commAttachment");
				}else{
					file.setFileName(homework.attachments.get(i).cloudFileName);
					file.setLocalUrl(homework.attachments.get(i).cloudFileId + "");
					file.setSecret("yunFileAttachment");
				}
				
				fileAttachments.add(file);
				allAttachments.add(file);
			}	
		}
		mHandler.sendEmptyMessage(4);
		
		if(homework.readalouds != null){
			for(int i = 0; i < homework.readalouds.size(); i++){
				addAloud(homework.readalouds.get(i));
			}
		}
		
		// Exercises are rebuilt holding only their id and title. addExercise is called even when
		// the list is empty.
		List<GetExerciseResponseEntity.ExerciseList.ExerciseEntity> list = new ArrayList<GetExerciseResponseEntity.ExerciseList.ExerciseEntity>();
		if(homework.practices != null){
			for(int i = 0; i < homework.practices.size(); i++){
				GetExerciseResponseEntity.ExerciseList.ExerciseEntity exercise = new GetExerciseResponseEntity.ExerciseList.ExerciseEntity();
				exercise.setId(homework.practices.get(i).practiceId);
				exercise.setTitle(homework.practices.get(i).practiceName);
				list.add(exercise);
			}	
		}
		addExercise(list);
		
		List<WeikeModel> weike_list = new ArrayList<WeikeModel>();
		if(homework.weikes != null){
			for(int i = 0; i < homework.weikes.size(); i++){
				WeikeModel weike = new WeikeModel();
				weike.setId(homework.weikes.get(i).weikeId);
				weike.setName(homework.weikes.get(i).weikeName);
				weike_list.add(weike);
			}
		}
		addWeike(weike_list,false);
		
		if(homework.homeworkType == 3){
			if(homework.topics != null && homework.topics.size() > 0){
				// The label joins the first topic's practice name, the topic count and "道". For
				// example, a name "Unit 1" with 3 topics gives "Unit 13道".
				tv_choose_topic.setText(homework.topics.get(0).practiceName + homework.topics.size() + "道");
				addTopic(homework.topics);
			}
		}

		// The flags are only raised here. A false value leaves the inherited notifyParent and
		// parentConfirm untouched.
		if (homework.notifyParent) {
			notifyParent = 1;
			cbInformParent.setChecked(true);
		}

		if (homework.parentConfirm) {
			parentConfirm = 1;
			cbConfirmParent.setChecked(true);
		}
	}

	/**
	 * Inflates one read-aloud row into glExercise, with a width of the screen width minus 32dp. It
	 * counts the row in tempReadAloud and adds the item to readAloudList. Tapping the row opens
	 * the popup with delete and preview buttons.
	 */
	private void addAloud(final HomeWorkEntity.ReadAloud readAloud){
		final View view = View.inflate(this, R.layout.homework_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getCurrentScreenWidth(this) - ScreenUtil.dip2px(this, 32), LinearLayout.LayoutParams.WRAP_CONTENT);
		glExercise.addView(view, params);
		final TextView title = (TextView) view.findViewById(R.id.tv_homework_name);
		title.setText(readAloud.title);
		tempReadAloud++;
		ImageView icon = (ImageView) view.findViewById(R.id.iv_homework_icon);
		icon.setImageResource(R.drawable.i_aloud_concent_normal);
		
		readAloudList.add(readAloud);
		
		// Splits the content into lines once, when the row is built. Preview sends these lines as
		// the "spoken" extra.
		final String[] sentences = readAloud.content.split("\n");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.showAtBottom(v, 0, 20);
				mPopupWindow.getContentView().findViewById(R.id.v_split).setVisibility(View.VISIBLE);
				mPopupWindow.getContentView().findViewById(R.id.btn_preview_exercise).setVisibility(View.VISIBLE);
				mPopupWindow.setOnPopWindowItemClickListener(new CustomPopupWindow.PopWindowItemClickListener() {
					@Override
					public void itemClicker(View v) {
						switch (v.getId()) {
						case R.id.btn_del_exercise:
							glExercise.removeView(view);
							readAloudList.remove(readAloud);
							
							// update later clears homework.readalouds and refills it from
							// readAloudList. Removing the item here keeps the loaded entity in
							// step until then.
							homework.readalouds.remove(readAloud);
							break;
						case R.id.btn_preview_exercise:
							Intent intent = new Intent(EditWaitAssignHomeworkActivity.this, SpokenHomeworkPreviewActivity.class);
							intent.putExtra("spoken", sentences);
							intent.putExtra("title", title.getText().toString());
							intent.putExtra("fileId", readAloud.fileId);
							startActivity(intent);
							break;
						default:
							break;
						}
						// The popup closes after any button, including ids not handled above.
						mPopupWindow.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * Builds a confirmation dialog. Cancel does nothing, and only confirm calls del.
	 */
	private void delTimerHomework(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("小智提醒");
		builder.setMessage("是否确定删除该待发作业？");
		builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				del();
			}
		});
		builder.create().show();
	}

	/**
	 * Deletes the homework by id. On ret 0 it returns RESULT_OK and finishes; any other ret shows
	 * the server message.
	 */
	private void del(){
		mLoadingDialog.show(R.string.str_loading_tip);
		
		RequestParams params = new RequestParams();
		params.put("id", "" + homeworkId);
		ServerRequest.getInstance().delTimerHomework(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				if (baseEntity.getRet() == 0) {
					setResult(RESULT_OK);
					finish();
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
	
	@Override
	protected void clickTitleBarMiddle() {
		// isStart blocks a second submit while one is running. updateHomework sets it once
		// validation passes, and update's success path clears it.
		if (!isStart) {
			updateHomework();
		}
	}
	
	/**
	 * Does nothing when checkNetWork reports no network. The checks run in order and stop at the
	 * first failure with a toast: a student or group must be chosen, content must be present, the
	 * end time must be in the future and the release time must not pass the end time.
	 */
	private void updateHomework() {
		if(BaseApplication.getInstance().checkNetWork()){
			if (checkedGroup.size() == 0 && checkedMember.size() == 0) {
				mCustomToast.showShort(R.string.str_please_select_student);
				return;
			}
			// A weike-recording homework (type 3) needs only a message. Other types need at least
			// one of: message, exercise, read-aloud or weike.
			if (homeworkType == 3) {
				if (StringUtil.isEmpty(strMessage)) {
					mCustomToast.showShort(R.string.str_please_add_homework_topic);
					return;
				}
			} else if (StringUtil.isEmpty(strMessage) && exerciseList.size() == 0 && readAloudList.size() == 0 && weikeList.size() == 0) {
				mCustomToast.showShort(R.string.str_please_add_homework_item);
				return;
			}
			if (endTime < System.currentTimeMillis()) {
				mCustomToast.showShort(R.string.str_endtime_below_currenttime);
				return;
			}
			// An immediate send has timingTime 0, so it passes this check whenever the end time is
			// in the future.
			if (timingTime > endTime) {
				mCustomToast.showShort(R.string.str_timing_over_endtime);
				return;
			}
			isStart = true;
			mLoadingDialog.show("正在更新该待发作业，请稍等...");
			// A file needs uploading when it has a local path and is not a cloud-disk entry.
			// Loaded ordinary attachments have no local path, so they do not count.
			if(!isNeedUploadAttachment){
				for(int i = 0 ; i < allAttachments.size() ; i++){
					FileMessageBody file = allAttachments.get(i);
					if(!"yunFileAttachment".equals(file.getSecret()) && !StringUtil.isEmpty(file.getLocalUrl())){
						isNeedUploadAttachment = true;
						break;
					}
				}
			}
			// Goes straight to update only when there is no voice recording and either nothing
			// needs uploading or an earlier upload already filled fileUploadedList. For example,
			// one new local file, no voice and an empty list leads to uploadFiles.
			if (voiceMessageBody == null && (!isNeedUploadAttachment || fileUploadedList.size() != 0)) {
				update();
			} else {
				uploadFiles();
			}
		}
	}

	/**
	 * Builds a multipart request with fileType "0". Each file that has a local path becomes a part
	 * named by its secret and its index, so a commAttachment at index 2 is sent as
	 * "commAttachment2". A file that cannot be opened is logged and left out. On ret 0 the
	 * returned file list is stored and update runs; otherwise message 2 goes to the inherited
	 * handler.
	 */
	@Override
	protected void uploadFiles() {
		RequestParams params = new RequestParams();
		params.put("fileType", "0");
		for (int i = allAttachments.size() - 1; i >= 0; i--) {
			try {
				FileMessageBody file = allAttachments.get(i);
				if (!StringUtil.isEmpty(file.getLocalUrl())) {
					if ("spokenAttachment".equals(file.getSecret())) {
						//录音文件
						params.put("spokenAttachment" + i, new FileInputStream(file.getLocalUrl()), file.getFileName());
					} else if ("commAttachment".equals(file.getSecret())) {
						//附件文件
						params.put("commAttachment" + i, new FileInputStream(file.getLocalUrl()), file.getFileName());
					}else{
						params.put("otherAttachment" + i, new FileInputStream(file.getLocalUrl()), file.getFileName());
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		ServerRequest.getInstance().uploadFile(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.i("AssignTaskActivity", "待发    上传成功 = " + content);
				if (baseEntity.getRet() == 0) {
					UpdateFileResponseEntity entity = (UpdateFileResponseEntity) JsonUtils.parseJson2Obj(content, UpdateFileResponseEntity.class);
					fileUploadedList = entity.getContent();
					update();
				} else {
					LLog.e("AssignTaskActivity", "onSuccess - 1 = " + baseEntity.getMsg());
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFailure(String error) {
				LLog.e("AssignTaskActivity", "onFailure -1 = " + error);
				mHandler.sendEmptyMessage(2);
			}
		});

	}

	/**
	 * Rebuilds the homework's group, child, weike and practice lists from the current selections
	 * and copies over the scalar fields. homework.attachments is never cleared here, so loaded
	 * attachments stay unless removeAttachment dropped them.
	 */
	private void update() {
		homework.groups.clear();
		homework.childrens.clear();
		homework.weikes.clear();
		for (int i = 0; i < checkedGroup.size(); i++) {
			homework.groups.add(checkedGroup.get(i).getGroupId());
		}
		for (int i = 0; i < checkedMember.size(); i++) {
			homework.childrens.add(checkedMember.get(i).getUserId());
		}
		// The title is the course name, plus "微课录制" for type 3, plus "作业".
		homework.title = UserCenterControl.getInstance().getUserCenterEntity().getCourseName() + (homeworkType == 3 ? "微课录制" : "") + "作业";
		homework.endTime = endTime;
		homework.content = strMessage;
		// The int flags become booleans: 0 is false and any other value is true.
		homework.notifyParent = notifyParent == 0 ? false : true;
		homework.parentConfirm = parentConfirm == 0 ? false : true;
		homework.releaseTime = timingTime;
		homework.homeworkType = homeworkType;
		homework.targetObject = mTargetObject;
		homework.practices.clear();
		for(int i = 0 ; i < exerciseList.size() ; i++){
			HomeWorkEntity.Practice p = new HomeWorkEntity.Practice();
			p.practiceId = exerciseList.get(i).getId();
			p.practiceName = exerciseList.get(i).getTitle();
			homework.practices.add(p);
		}
		
		for(int i = 0 ; i < weikeList.size() ; i++){
			HomeWorkEntity.Weikes w = new HomeWorkEntity.Weikes();
			w.weikeId = weikeList.get(i).getId();
			w.weikeName = weikeList.get(i).getName();
			homework.weikes.add(w);
		}
		
		// Topics are rewritten only for type 3. Other types keep the topics as they were loaded.
		if(homeworkType == 3){
			if(homework.topics != null){
				homework.topics.clear();
			}
			for(int i = 0 ; i < topicList.size() ; i++){
				HomeWorkEntity.Topics t = new HomeWorkEntity.Topics();
				t.practiceId = topicList.get(i).practiceId;
				t.practiceName = topicList.get(i).practiceName;
				t.topicId = topicList.get(i).topicId;
				homework.topics.add(t);
			}
		}
		
		// Upload results are matched by field name. A comm result becomes an attachment with the
		// server file id unless the same id and name are already there, so a resubmit does not add
		// it twice. A spoken result gives its id to the first read-aloud that has voice and fileId
		// 0, so recordings are matched in list order.
		for (UpdateFileResponseEntity.FileEntity fileEntity : fileUploadedList) {
			String fildName = fileEntity.getFieldName();
			if(fildName.contains("commAttachment")){
				HomeWorkEntity.Attachment attachment = new HomeWorkEntity.Attachment();
				attachment.fileId = Integer.valueOf(fileEntity.getFileId());
				attachment.fileName = fileEntity.getFileName();
				if(!hasUploadedAlready(attachment))
				homework.attachments.add(attachment);
			}else if(fildName.contains("spokenAttachment")){
				for(int i = 0 ; i < readAloudList.size(); i++){
					if(readAloudList.get(i).hasVoice && readAloudList.get(i).fileId == 0 && fileEntity != null){
						readAloudList.get(i).fileId = Integer.valueOf(fileEntity.getFileId());
						break;
					}
				}
			}
		}

		// Turns each cloud-disk entry back into an attachment, with its id parsed from localUrl.
		// hasExistAlready skips cloud files the loaded homework already holds.
		for(int i = 0 ;i < allAttachments.size() ; i++){
			FileMessageBody fileMessageBody = allAttachments.get(i);
			if("yunFileAttachment".equals(fileMessageBody.getSecret())){
				HomeWorkEntity.Attachment attachment = new HomeWorkEntity.Attachment();
				attachment.cloudFileId = Integer.valueOf(fileMessageBody.getLocalUrl());
				attachment.cloudFileName = fileMessageBody.getFileName();
				if(!hasExistAlready(attachment))
				homework.attachments.add(attachment);
			}
		}
		
		// Replaces the read-alouds with the current list, including any fileId just assigned
		// above.
		homework.readalouds.clear();
		homework.readalouds.addAll(readAloudList);
		
		// Serializes the whole entity with Gson and posts it as a UTF-8 body. Only ret -1 counts
		// as failure. Any other ret broadcasts the assign-homework action with type 110, returns
		// RESULT_OK and finishes.
		Gson gson = new Gson();
		String json = gson.toJson(homework);
		try {
			ServerRequest.getInstance().newHomework(this,new StringEntity(json,"UTF-8"), new AsyncHttpResponseControl() {
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					LLog.e("AssignTaskActivity", "submit = " + content);
					if (baseEntity.getRet() == -1) {
						mHandler.sendEmptyMessage(-1);
					} else {
						isStart = false;
						mLoadingDialog.dismiss();
						Intent data = new Intent("com.melsarel.green.one.ACTION_REQUEST_CODE_ASSIGN_HOMEWORK");
						data.putExtra("type", 110);
						sendBroadcast(data);
						setResult(RESULT_OK);
						finish();
					}
				}
				
				@Override
				public void onFailure(String error) {
					mHandler.sendEmptyMessage(-1);
				}
			});
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Two attachments match when the stored one has a non-empty cloudFileName equal to the new
	 * one's and the same cloudFileId. Entries without a cloud name never match.
	 */
	private boolean hasExistAlready(HomeWorkEntity.Attachment attachment){
		List<HomeWorkEntity.Attachment> list = homework.attachments;
		if(list == null || list.size() < 0){
			return false;
		}
		
		Iterator<HomeWorkEntity.Attachment> it = list.iterator();
		while(it.hasNext()){
			HomeWorkEntity.Attachment mAttachment = it.next();
			if(!TextUtils.isEmpty(mAttachment.cloudFileName)&&mAttachment.cloudFileName.equals(attachment.cloudFileName)&&mAttachment.cloudFileId == attachment.cloudFileId){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * fileIds match when their string forms are equal, that is, the same number. Names are
	 * compared with TextUtils.equals, so two null names also match.
	 */
	private boolean hasUploadedAlready(HomeWorkEntity.Attachment attachment){
		for (HomeWorkEntity.Attachment a : homework.attachments) {
			if (String.valueOf(a.fileId).equals(String.valueOf(attachment.fileId)) && TextUtils.equals(a.fileName, attachment.fileName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies the position directly to homework.attachments. A position past the end of that list
	 * is ignored.
	 */
	@Override
	protected void removeAttachment(int position) {
		if(position < homework.attachments.size()){
			homework.attachments.remove(position);
		}
	}

	/**
	 * Closes the screen without confirmation and without setting a result here.
	 */
	@Override
	protected void back() {
		finish();
	}
}
