/*
 * Builds a student's answer area for a discussion: a group name with an "/8" counter, a text
 * answer with a "/120" counter, and at most one picture from the camera, the gallery or the pen
 * board, which it checks and passes to the presenter for upload. DiscussActivity starts the
 * picture screens and feeds their results back through resultPic, resultCamera and resultBigImage;
 * together with setPic these all write cameraFile, the single picture slot. A touch-blocking cover
 * sits over the area until begin(true) is called. setValue restores an answer saved in shared
 * preferences, so setInitCmd, setPresenter and setActivity must be called before it.
 */
package com.obvifen.wisdom.classroom.student.discussion;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.classroom.student.core.model.OneLocalAnswer;
import com.obvifen.lib.classroom.student.discussion.IDiscussContract;
import com.obvifen.lib.classroom.student.discussion.model.DiscussionResultEntity;
import com.obvifen.lib.classroom.student.discussion.model.cmd.InitDiscCmd;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.permission.OnPermissionCallBack;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.student.SelectPicActivity;
import com.obvifen.wisdom.classroom.student.ShowBigImageActivity;
import com.obvifen.wisdom.classroom.view.RotationPhotoView.dto.PhotosDTO;
import com.zhy.android.percent.support.PercentFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiscussAnswerAreaFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = DiscussAnswerAreaFragment.class
			.getSimpleName();
	private AppCompatTextView discussionTeamNameCountTv,
			discussionResultCountTv;
	private AppCompatEditText discussionTeamNameEdit, discussResultEditTv;
	private AppCompatButton discussionSubmitBtn;
	/**
	 * Nickname from preferences, used as the group name unless a restored answer replaces it.
	 */
	private String defaultTeamName;
	private PercentFrameLayout pictureAndCamera;
	private AppCompatImageView mCamera, mPen, mPicture, mResult;
	private IDiscussContract.presenter mPresenter;
	private List<String> txtAnswer;
	private List<String> imgAnswer;
	DiscussionResultEntity.AnswerEntity answerEntity;
	/**
	 * Time of the last big-image open, or of setValue; used to debounce taps on the result
	 * picture.
	 */
	private long oldTime;
	InitDiscCmd initCmd;
	/**
	 * The picture that will be submitted, or null when there is none; cleared by resultBigImage
	 * and replaced by each new pick.
	 */
	private File cameraFile;
	/**
	 * Target file of the running camera capture; it becomes cameraFile only if resultCamera
	 * accepts it.
	 */
	File tmpFile;
	/**
	 * Entity supplied through setResult; submitResult fills it in and sends it, so it must be set
	 * before the submit button is pressed.
	 */
	DiscussionResultEntity resultEntity;
	/**
	 * Snapshot returned by getResult; hasLocalAnswer swaps it for the restored entity.
	 */
	DiscussionResultEntity saveResultEntity;
	private DiscussActivity mActivity;
	private View cover_1;

	@Override
	public View loadLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.discuss_answer_area, null);
	}

	public void setInitCmd(InitDiscCmd initCmd) {
		this.initCmd = initCmd;
	}

	public void setActivity(DiscussActivity activity) {
		mActivity = activity;
	}

	@Override
	public void setView(View v) {
		// A clickable root consumes touches, so they do not fall through to views behind the
		// fragment.
		v.setClickable(true);
		cover_1 = v.findViewById(R.id.cover_view_2);
		discussionTeamNameCountTv = (AppCompatTextView) v
				.findViewById(R.id.discussion_team_name_count_tv);
		discussionResultCountTv = (AppCompatTextView) v
				.findViewById(R.id.discussion_result_count_tv);
		discussionTeamNameEdit = (AppCompatEditText) v
				.findViewById(R.id.discussion_team_name_edit);
		discussResultEditTv = (AppCompatEditText) v
				.findViewById(R.id.discuss_result_edit_tv);
		discussionSubmitBtn = (AppCompatButton) v
				.findViewById(R.id.discussion_btn_submit);

		mCamera = (AppCompatImageView)v.findViewById(R.id.discuss_iv_camera);
		mPen = (AppCompatImageView)v.findViewById(R.id.discuss_iv_pen);
		mPicture = (AppCompatImageView)v.findViewById(R.id.discuss_iv_picture);
		mResult = (AppCompatImageView)v.findViewById(R.id.discuss_iv_result);
		pictureAndCamera = (PercentFrameLayout) v
				.findViewById(R.id.discuss_fragment_mix);
		txtAnswer = new ArrayList<String>();
		imgAnswer = new ArrayList<String>();
		answerEntity = new DiscussionResultEntity.AnswerEntity();
		saveResultEntity = new DiscussionResultEntity();
		// Inputs start locked until begin(true) lifts the cover.
		enableDiscuss(false);
	}

	@Override
	public void setValue() {
		// Taps on the result picture within 2000 ms of setup are ignored.
		oldTime = System.currentTimeMillis();
		defaultTeamName = LibSharedPreferenceUtil.getNickName(getActivity());
		if (!TextUtils.isEmpty(defaultTeamName)) {
			discussionTeamNameEdit.setText(defaultTeamName);
			discussionTeamNameCountTv.setText(defaultTeamName.length() + "/8");
		}
		//从本地sp获取保存的答案信息
		if (hasLocalAnswer()){
			// Restored values overwrite the nickname default that was set just above.
			discussionTeamNameEdit.setText(saveResultEntity.getGroupName());
			discussionTeamNameCountTv.setText(saveResultEntity.getGroupName().length() + "/8");
			if (saveResultEntity.getAnswer() != null){
				discussResultEditTv.setText(saveResultEntity.getAnswer());
				discussionResultCountTv.setText(saveResultEntity.getAnswer().length() + "/120");
			}
			// A non-empty saved path restores the picture and hides the add buttons; verifyResult
			// still checks that the file exists before it sends anything.
			if (!StringUtil.isEmpty(saveResultEntity.getLocalPicPath())){
				cameraFile = new File(saveResultEntity.getLocalPicPath());
				pictureAndCamera.setVisibility(View.GONE);
				setImage(mResult, cameraFile);
			}
		}
	}

	@Override
	public void setListener() {
		discussionSubmitBtn.setOnClickListener(this);
		discussionTeamNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recounted from the whole text after every edit, so pasted text is counted too;
				// "abc" shows "3/8".
				discussionTeamNameCountTv.setText(discussionTeamNameEdit
						.getText().length() + "/8");
			}
		});

		discussResultEditTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				discussionResultCountTv
						.setText(discussResultEditTv.length() + "/120");
			}
		});

		mCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Capture starts only once the camera permission is granted; a denial does
				// nothing.
				DexterUtil.applyPermission(getActivity(),
						Manifest.permission.CAMERA, new OnPermissionCallBack() {
							@Override
							public void showPermissionGranted(String permission) {
								doSelectPicFromCamera();
							}

							@Override
							public void showPermissionDenied(
									String permission,
									boolean isPermanentlyDenied) {

							}

							@Override
							public void OnPermissionDeniedDialogClick() {

							}
						});
			}
		});
		mPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicFromLocal();
			}
		});
		mPen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.openRobotBoardView();
			}
		});
		mResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens only when there is a picture and at least 2000 ms have passed since the
				// last open. A tap 1500 ms after the previous one is ignored.
				if(cameraFile!=null&&System.currentTimeMillis()-oldTime>=2000) {
					oldTime = System.currentTimeMillis();
					List<String> listPhotos=new ArrayList<>();
					listPhotos.add(cameraFile.getAbsolutePath());
					PhotosDTO mPhotosDTO = new PhotosDTO(0,
							listPhotos);
					// The viewer is flagged for delete mode and started with request code 5;
					// resultBigImage treats RESULT_OK from it as removal of the picture.
					mPhotosDTO.setDelete(true);
					Intent intent = new Intent();
					intent.setClass(getActivity(), ShowBigImageActivity.class);
					intent.putExtra("photoDTO", mPhotosDTO);
					mActivity.startActivityForResult(intent, 5);
				}
			}
		});
	}

	/**
	 * On RESULT_OK it drops the picture and shows the camera and gallery buttons again; any other
	 * result keeps the current picture.
	 */
	public void resultBigImage(int resultCode){
		if (resultCode == Activity.RESULT_OK) {
			pictureAndCamera.setVisibility(View.VISIBLE);
			cameraFile = null;
			setImage(mResult, cameraFile);
		}
	}

	public void resultCamera(int resultCode) {
		// The photo is accepted only on RESULT_OK with an existing file. Otherwise tmpFile is
		// dropped and the earlier picture stays.
		if(resultCode ==Activity.RESULT_OK&&tmpFile!=null&&tmpFile.exists()) {
			cameraFile = tmpFile;
			pictureAndCamera.setVisibility(View.GONE);
			setImage(mResult, cameraFile);
		}else{
			tmpFile=null;
		}
	}
	/**
	 * Takes the first entry of "selected_pic"; selectPicFromLocal asks for a limit of 1. A null or
	 * empty list leaves the current picture as it is.
	 */
	public void resultPic(Intent data){
		if (data != null) {
			List <LocalPicEntity> localPicEntityList = data.getParcelableArrayListExtra("selected_pic");
			if (localPicEntityList != null&&localPicEntityList.size()>0){
				cameraFile = new File(localPicEntityList.get(0).getPath());
				pictureAndCamera.setVisibility(View.GONE);
				setImage(mResult, cameraFile);
			}
		}
	}
	@Override
	public void init() {

	}

	public void setPresenter(IDiscussContract.presenter presenter) {
		this.mPresenter = presenter;
	}

	/**
	 * Starts the picker with request code 1 through the activity, so the result arrives at the
	 * activity and not at this fragment.
	 */
	protected void selectPicFromLocal() {
		Intent selectPic = new Intent();
		selectPic.setClass(getActivity(),SelectPicActivity.class);
		selectPic.putExtra("limit",1);
		mActivity.startActivityForResult(selectPic, 1);
	}
	protected void doSelectPicFromCamera() {
		// The helper starts the capture through the activity and returns the file it will write;
		// the file waits in tmpFile until resultCamera checks it.
		tmpFile = LibCommonUtil.doSelectPicFromCamera(
				mActivity, "classroom");
	}
	/**
	 * Writes into the same saveResultEntity on every call. The picture path is "" when there is
	 * none.
	 */
	public DiscussionResultEntity getResult(){
		saveResultEntity.setGroupName(discussionTeamNameEdit.getText().toString());
		saveResultEntity.setAnswer(discussResultEditTv.getText().toString());
		saveResultEntity.setLocalPicPath(cameraFile == null ?"" : cameraFile.getAbsolutePath());
		return saveResultEntity;
	}

	/**
	 * True only when the saved answer belongs to the current user, has the same discussion id as
	 * initCmd and holds a result. A side effect is that the presenter's upload flag is restored on
	 * a user and id match even without a result. Each step is logged to the SD card.
	 */
	private boolean hasLocalAnswer(){
		boolean hasLocalAnswer = false;
		OneLocalAnswer oneLocalAnswer = (OneLocalAnswer)LibSharedPreferenceUtil.getWisdomDiscussLocalAnswer(getActivity());
		LogMan.writeToSdCard("recover_class", "hasLocalAnswer:" + new Gson().toJson(oneLocalAnswer), true);
		String userId = LibSharedPreferenceUtil.getUserId(getActivity());
		LogMan.writeToSdCard("recover_class", "userId:" + userId , true);

		if (oneLocalAnswer != null && oneLocalAnswer.getUserId().equals(userId)){
			if (initCmd!= null && initCmd.getId().equals(oneLocalAnswer.getId())){
				mPresenter.setUpSuccess(oneLocalAnswer.isUpSuccess());
				if (oneLocalAnswer.getDiscussResult() != null) {
					hasLocalAnswer = true;
					saveResultEntity = oneLocalAnswer.getDiscussResult();
					LogMan.writeToSdCard("recover_class", "local answer:" + new Gson().toJson(saveResultEntity), true);
				}
			}
		}
		return hasLocalAnswer;
	}
	public void setImage(ImageView v, File file){
		Glide.with(mActivity).fromFile().load(file).into(v);
	}
	/**
	 * The add buttons are hidden before the check; the picture is replaced only when the path
	 * names an existing regular file.
	 */
	public void setPic(String filePath){
		pictureAndCamera.setVisibility(View.GONE);
		File file = new File(filePath);
		if (file.isFile()) {
			cameraFile = file;
			setImage(mResult, cameraFile);
		}
	}
    /**
     * A touch listener that returns true swallows touches on the visible cover, which locks the
     * inputs beneath it. Returning false and hiding the cover lets them through.
     */
    private void enableDiscuss(boolean enable){
        if (enable){
            cover_1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            cover_1.setVisibility(View.GONE);
        }else{
            cover_1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            cover_1.setVisibility(View.VISIBLE);
        }
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discussion_btn_submit:
			// Focus and keyboard are cleared first so the validation reads the finished text.
			discussionTeamNameEdit.clearFocus();
			discussResultEditTv.clearFocus();
			ScreenUtil.closeKeyboard(getActivity());
			verifyResult();
			break;

		default:
			break;
		}
	}
	public void setResult(DiscussionResultEntity resultEntity) {
		this.resultEntity = resultEntity;
	}

	/**
	 * Checks in order: a group name is required, then text or an existing picture. Both present
	 * gives "MIX", a picture alone gives "IMG", and text alone gives "TXT". For example, empty
	 * text with an existing picture becomes IMG.
	 */
	private void verifyResult() {
		if (StringUtil.isEmpty(discussionTeamNameEdit.getText().toString())) {
			// 提示输入小组名称
			ToastUtil.ToastLengthShort(getActivity(), getResources()
					.getString(R.string.discuss_input_team_name_hint));
		} else if (TextUtils.isEmpty(discussResultEditTv.getText().toString()) && (cameraFile == null || !cameraFile.exists())) {
			// 提示输入讨论成果
			ToastUtil.ToastLengthShort(getActivity(), getResources()
					.getString(R.string.discuss_null_result));
		}else if (!TextUtils.isEmpty(discussResultEditTv.getText().toString()) && (cameraFile != null && cameraFile.exists())) {
			resultEntity.setType("MIX");
			submitResult();
		}else {
			if (cameraFile != null && cameraFile.exists()){
				resultEntity.setType("IMG");
			}else {
				resultEntity.setType("TXT");
			}
			submitResult();
		}
	}

	/**
	 * The button stays disabled until btnEnabled(true). The answer is the JSON of answerEntity,
	 * holding a one-element txt list with the current text and the img list. The picture file goes
	 * to the presenter as its own argument.
	 */
	private void submitResult() {
		mActivity.showLoadingDialog();
		discussionSubmitBtn.setEnabled(false);
		resultEntity.setGroupName(discussionTeamNameEdit.getText().toString());
		txtAnswer.clear();
		txtAnswer.add(discussResultEditTv.getText().toString());
		answerEntity.setTxt(txtAnswer);
		answerEntity.setImg(imgAnswer);
		String answer=new Gson().toJson(answerEntity);
		LogMan.writeToSdCard(TAG, "answer:" + answer, true);
		resultEntity.setAnswer(answer);
		mPresenter.submitResult(cameraFile, resultEntity);
	}

	public void btnEnabled(boolean isEnabled){
		discussionSubmitBtn.setEnabled(isEnabled);
	}
	/**
	 * true lifts the cover and unlocks input, false locks it again.
	 */
	public void begin(boolean b) {
		enableDiscuss(b);
	}
}
