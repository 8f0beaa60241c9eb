/*
 * Shows the signed-in user's own profile page: name, school, grade line, signature, comment and
 * praise counts and points, and lets the user open settings, profile, signature editing, the
 * points mall, the praise list and danmaku comments. setView finds the views and builds the popup,
 * setValue creates the PictureObtain helper and placeholder counts, and setListener wires clicks,
 * so it relies on setView having run first. Each onResume reloads the user entity and calls
 * fillData, which fires two asynchronous requests whose callbacks fill the counts later. A
 * photo-wall change runs popup, then camera or gallery result (18 or 19), then crop result (20),
 * then uploadImageFile, then updateUserPhotoWall; photoSeletedType carries the kind of picture
 * across those results. onStop persists the comment count and the entity, which the next load
 * compares against and falls back to.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.dialog.ShowQrDialog;
import com.melsarel.green.one.custom.picture.PictureObtain;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CommentAndPraiseCountResponseEntity;
import com.melsarel.green.one.entity.LoginResponseEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.entity.UserPointNumberInfoResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GenerousUserCenterActivity extends BaseUserCenterActivity<UserCenterBaseInfosModel>  implements CustomPopupWindow.PopWindowItemClickListener{

	/**
	 * Alias for the activity, used as the Context in getContentView and inside the anonymous
	 * request callbacks, where `this` would be the callback object.
	 */
	private GenerousUserCenterActivity activity = this;
	/**
	 * Replaced by getUserEntity on every resume; stays null when neither the controller nor the
	 * local database has a profile.
	 */
	private UserCenterBaseInfosModel mUserEntity;
	private PictureObtain mPhotoObtain;
	private CustomPopupWindow mPopupWindow;
	private TextView schoolNameTV;
	private TextView  gradeNameTV;
	private TextView userSignTV;
	private ImageView barCodeIV;
	private ImageView settingIV;
	private ViewGroup mUserInformationBtn;
	private ViewGroup mUserSignBtn;
	private TextView tvCommentCount;
	private TextView tvPraiseCount;
	private TextView tvUserPointCount;
	private ViewGroup mUserPointBtn;
	private TextView mPhotoWalChangeTV;
	/**
	 * Shares the onActivityResult switch with request codes 18, 19 and 20, so it must not take one
	 * of those values.
	 */
	private static final int REQUEST_RESET_SIGNATURE = 3;	//修改个人签名
	private static final int OFFSET = 40;	//popupWindow左右两边查分的间距
	/**
	 * Set before a picture flow starts and read only when the crop result (request 20) arrives, to
	 * pick the upload type and the follow-up call.
	 */
	private int photoSeletedType = 0;//0 表示背景照，1表示头像
	private ImageView danmakuUpdateIV;	//弹幕是否更新标示
	private int mCommentCount;
	/**
	 * Main-looper handler handed to PictureObtain.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Kept in a field rather than a local so the asynchronous upload callbacks can close the
	 * stream after the request finishes.
	 */
	private FileInputStream fis = null;
	@Override
	protected void onSaveInstance(Bundle outState) {
		// mPhotoObtain is created in setValue, so this assumes setValue has already run.
		mPhotoObtain.onSaveInstance(outState);
		super.onSaveInstance(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the entity stored under "save_entity", but onResume runs afterwards and
		// overwrites mUserEntity through getUserEntity.
		mUserEntity = (UserCenterBaseInfosModel)savedInstanceState.getSerializable("save_entity");
		mPhotoObtain.onRestoreInstance(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void setView() {
		super.setView();
		// The popup is OFFSET pixels narrower than the screen, e.g. 1080 - 40 = 1040 on a
		// 1080-wide screen.
		mPopupWindow = new CustomPopupWindow(this, R.layout.group_cover_dialog, 
				ScreenUtil.getScreenWidth(this) - OFFSET,ViewGroup.LayoutParams.WRAP_CONTENT);
		 schoolNameTV = (TextView)findViewById(R.id.tv_user_center_school_name);
		 gradeNameTV = (TextView)findViewById(R.id.tv_user_center_class_name);
		 userSignTV = (TextView)findViewById(R.id.tv_user_center_sign);
		 findViewById(R.id.ll_user_center_setting).setVisibility(View.VISIBLE);
		 barCodeIV = (ImageView)findViewById(R.id.iv_bar_code_scanner);
		 settingIV = (ImageView)findViewById(R.id.iv_setting);
		 mUserInformationBtn = (LinearLayout)findViewById(R.id.ll_user_information);
		 mUserSignBtn = (LinearLayout)findViewById(R.id.ll_user_sign);
		 mUserPointBtn = (LinearLayout)findViewById(R.id.ll_user_point);
		 tvCommentCount = (TextView)findViewById(R.id.tv_comment_count);
		 tvPraiseCount = (TextView)findViewById(R.id.tv_praise_count);
		 tvUserPointCount = (TextView)findViewById(R.id.tv_user_point);
		 mPhotoWalChangeTV = (TextView)findViewById(R.id.tv_user_photo_wall_tip);
		 danmakuUpdateIV = (ImageView)findViewById(R.id.iv_message_point);

	}
	
	@Override
	protected void setValue() {
		super.setValue();
		mPhotoObtain = new PictureObtain(this, mHandler);
		// Both counters show 0 until the updateCommentAndPraiseCount response replaces them.
		tvCommentCount.setText(this.getResources().getString(R.string.str_set_number, 0));
		tvPraiseCount.setText(this.getResources().getString(R.string.str_set_number, 0));
		// Shows the last point total held by the controller until getUserPointInfo returns a fresh
		// one.
		tvUserPointCount.setText(""+UserCenterControl.getInstance().getUserPoint());
	}

	@Override
	protected boolean isRefreshViewOnResume() {
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so changes made in screens opened from here show up when the
		// user returns.
		mUserEntity = getUserEntity();
		fillData();
	}
	
	private void fillData(){
		if(mUserEntity != null){
			updateUserMainInfomation(mUserEntity.getNickname(), mUserEntity.getGender(), mUserEntity.getRoleId(),mUserEntity.getCourseName());
			// Only role id 2 gets the points entry; every other role has it removed from layout.
			if(2 == mUserEntity.getRoleId()){
				mUserPointBtn.setVisibility(View.VISIBLE);
			}else{
				mUserPointBtn.setVisibility(View.GONE);
			}
			// An empty school name leaves whatever text the view already holds.
			if (!TextUtils.isEmpty(mUserEntity.getSchoolName())) {
				schoolNameTV.setText(mUserEntity.getSchoolName());
			}
			// For any role other than 1, joins grade, organization and course with single spaces,
			// skipping empty parts: grade "G3", empty organization and course "Math" give "G3
			// Math"; if all three are empty the view keeps its text.
			if(1 != mUserEntity.getRoleId()){
				String gradeInfo = (TextUtils.isEmpty(mUserEntity.getGradeName()) ? "":mUserEntity.getGradeName()+" ")
						+(TextUtils.isEmpty(mUserEntity.getOrganizeName()) ? "":mUserEntity.getOrganizeName()+" ")
						+(TextUtils.isEmpty(mUserEntity.getCourseName()) ?"":mUserEntity.getCourseName());
				if(!TextUtils.isEmpty(gradeInfo)) {
					gradeNameTV.setText(gradeInfo);
				}
			}else{
				gradeNameTV.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(mUserEntity.getSignature())){
				userSignTV.setText(mUserEntity.getSignature());
			}else{
				userSignTV.setText(R.string.str_my_default_signature);
			}
			
			// Both calls return at once; their callbacks update the views when the responses
			// arrive.
			updateCommentAndPraiseCount();
			getUserPointInfo();
			// Per-user flag that updateUserPhotoWall sets on its first success; until then the
			// photo-wall tip stays visible.
			boolean hasSetPhotoWall = SharedPreferenceUtil.getBoolean(this, "PRE_KEY_PHOTO_WALL_HAS_SET_"+mUserEntity.getUserId(), false);
			if(hasSetPhotoWall){
				mPhotoWalChangeTV.setVisibility(View.GONE);
			}else{
				mPhotoWalChangeTV.setVisibility(View.VISIBLE);
			}
		}else{
			// Without a profile the header is reset to blank name and zero values, and the other
			// views keep their text.
			updateUserMainInfomation("", 0, 0, "");
		}
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		barCodeIV.setOnClickListener(this);
		settingIV.setOnClickListener(this);
		mUserInformationBtn.setOnClickListener(this);
		mUserSignBtn.setOnClickListener(this);
		mUserPointBtn.setOnClickListener(this);
		mPopupWindow.setOnPopWindowItemClickListener(this);
		tvCommentCount.setOnClickListener(this);
		tvPraiseCount.setOnClickListener(this);
	}
	
	
	@Override
	public UserCenterBaseInfosModel getUserEntity() {
		// Prefers the controller's in-memory entity and falls back to the local database row for
		// the "userId" preference (0 when unset); the result can still be null.
		mUserEntity = UserCenterControl.getInstance().getUserCenterEntity();
		if(mUserEntity == null){
			int userId = SharedPreferenceUtil.getInt(this, "userId", 0);
			mUserEntity = IMDaoControl.getInstance().getUserCenterInfosByUid(userId);
		}
		return mUserEntity;
	}

	@Override
	public View getContentView() {
		// Inflated without a parent; an empty View is returned in place of a null inflation
		// result.
		View contentView = LayoutInflater.from(activity).inflate(R.layout.user_content_lay, null);
		if (contentView == null) {
			return new View(activity);
		} else {
			return contentView;
		}
	}

	@Override
	public void itemClicker(View v) {
		int rsId = v.getId();
		switch (rsId) {
		case R.id.bt_cancel:// 取消
			dismissPopWin();
			break;
		case R.id.bt_take_photo:
		    if(mPhotoObtain!=null){
			    mPhotoObtain.getPhotoFromCamera();
		    }
			break;
		case R.id.bt_select_from_gallery:
			if(mPhotoObtain!=null){
				mPhotoObtain.getPhotoFromLocalPic();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class gets the click first so it can handle its own views before this switch.
		super.onClick(v);
		int rsId = v.getId();
		switch (rsId) {
		case R.id.iv_bar_code_scanner: //二维码
			showQrCodeDialog();
			break;
		case R.id.iv_setting:   //设置
			StartActivityUtil.startActivity(this, new Intent(this, SettingActivity.class));
			break;
		case R.id.ll_user_information: //个人资料
			StartActivityUtil.startActivity(this, new Intent(this, UserCenterActivity.class));
			break;
		case R.id.ll_user_sign:  		//设置签名
			startActivityForResult(new Intent(this, ResetSignatureActivity.class), REQUEST_RESET_SIGNATURE);
			break;
		case R.id.ll_user_point: //积分商城
			// mScore stays 0 until getUserPointInfo succeeds, so an early tap passes 0.
			AccumulatePointMallActivity.openAccumulatePointMallActivity(this, mScore);
			break;
		case R.id.tv_praise_count:  //点赞数量
			StartActivityUtil.startActivity(this, new Intent(this, PraiseListActivity.class));
			break;
		case R.id.tv_comment_count:  //弹幕
			// Passes the user id as a string and the danmaku background URL from the current
			// entity.
			UserDanmakuCommentActivity.openUserDanmakuCommentActivity(activity, String.valueOf(mUserEntity.getUserId()),mUserEntity.getImCommentBackgroundUrl());
			break;

		default:
			break;
		}
	}
	
	/**
	 *  show the QR code dialog of the current user
	 */
	private void showQrCodeDialog(){
		// The QR payload is the server address with type=user, the user id, the role id as
		// identity and the user code as identityCode; it goes to the dialog under "data", with the
		// entity under "info".
		String userID = String.valueOf(mUserEntity.getUserId());
		if(!userID.isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putString("data", ServerRequest.SERVER_M_IP + "?type=user&id=" + userID + "&identity="+mUserEntity.getRoleId()+"&identityCode="+mUserEntity.getUserCode());
			bundle.putSerializable("info", mUserEntity);
			ShowQrDialog cover = new ShowQrDialog(this, bundle, true);
			cover.show();
			
		}
	}
	
	
	/**
	 * 修改头像
	 */
	@Override
	protected void onChangeHeaderIcon() {
		// Needs a network connection; it marks the avatar type, then hands the current figure URL
		// to the avatar settings screen.
		if(NetWorkUtil.isNetworkAvailable(this)){
			photoSeletedType = 1;
			UserHeadIconSettingActivity.startUserHeadIconSettingActivity(activity, mUserEntity.getFigureUrl());
		}else{
			mCustomToast.showShort(R.string.str_network_disable);
		}
	}
	
	/**
	 * 修改照片墙
	 */
	@Override
	protected void onChangePhotoWall() {
		photoSeletedType = 0;
		// Marks the background type before showing the picker popup anchored to the window's decor
		// view with position 0 and padding 20.
		showPopWinAtBottom(getWindow().getDecorView(), 0, 20);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case REQUEST_RESET_SIGNATURE:
				if(resultCode == Activity.RESULT_OK){
					// Reads the new signature from the controller's entity, not from the returned
					// intent.
					userSignTV.setText(UserCenterControl.getInstance().getUserCenterEntity().getSignature());
				}
				break;
			 /**
			   * 拍照获取图片
			   */
			case 18:
				  // The popup is dismissed whatever the result; crop starts only on RESULT_OK and
				  // without a path, so PictureObtain supplies the captured file itself.
				  dismissPopWin();
				  if(resultCode == Activity.RESULT_OK){
					  mPhotoObtain.startCropImageActivity();
				  }
			      break;
			  /**
			   * 从相册中获取图片
			   */
			case 19:
				  dismissPopWin();
				  // The gallery branch does not check resultCode; it relies on a non-null intent
				  // and URI and resolves the URI to a file path before cropping.
				  if (data != null) {
		              Uri uri = data.getData();
		              if (uri != null) {
		                  File file = new File(FileUtil.getRealFilePath(this, uri));
		                  mPhotoObtain.startCropImageActivity(file.getPath());
		              } 
		          }
				  break;
		    /**
		     * 裁剪结束的到图片
		     */
			case 20:
				dismissPopWin();
				if(resultCode == Activity.RESULT_OK){
					// The cropped file path arrives under "crop_image" and is uploaded with the
					// type chosen when the flow started.
					String filePath = data.getStringExtra("crop_image");
					File file = new File(filePath);
					uploadImageFile(photoSeletedType,file);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onStop() {
		if(mUserEntity != null){
			// Saving the count per user lets the next updateCommentAndPraiseCount tell whether new
			// comments arrived; the entity saved below is what getUserEntity reads when the
			// controller has none.
			SharedPreferenceUtil.setIntValue(this, "PRE_KEY_SAVE_COMMENT_COUNT_"+mUserEntity.getUserId(), mCommentCount);
			if(mUserEntity != null){
				IMDaoControl.getInstance().saveUserCenterInfos2Local(mUserEntity);
			}
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LLog.i("zlq", "GenerousUserCenterActivity-onDestory");
	}
	/**
	 * Both popup helpers do nothing when the popup has not been built.
	 */
	private void showPopWinAtBottom(View contentView ,int position,int viewPadding){
		if(mPopupWindow!=null){
			mPopupWindow.showAtBottom(contentView, position, viewPadding);
		}
	}
	
	private void dismissPopWin(){
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
		}
	}
	
	
	private int mScore;
	/**
	 * synchronized only covers sending the request; the callback runs later, outside the lock.
	 */
	private synchronized void  getUserPointInfo(){
		ServerRequest.getInstance().getUserPointNumber(null, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				// Ret 0 is the success case: the total is kept in mScore for the points mall,
				// stored in the controller and shown. A failure is ignored and leaves the old
				// value.
				if(baseEntity.getRet() == 0){
					UserPointNumberInfoResponseEntity resEntity = JsonUtils.parseJson2Obj(content, 
							UserPointNumberInfoResponseEntity.class);
					if(resEntity!= null && resEntity.getContent() != null){
						 mScore = resEntity.getContent().getTotalAmount();
						 UserCenterControl.getInstance().setUserPoint(mScore);
						 tvUserPointCount.setText("" +resEntity.getContent().getTotalAmount());
					}
				}
			}
			
			@Override
			public void onFailure(String error) {
				
			}
		});
	}
	
	/**
	 * @Description:上传头像或者背景
	 * @param fileType 0 表示背景照，1表示头像
	 * @param file
	 */
	private void uploadImageFile(final int fileType,File file){
		if(mLoadingDialog != null){
			// The dialog is dismissed in this method's callbacks, and the follow-up update calls
			// dismiss it again.
			mLoadingDialog.show(getResources().getString(R.string.str_loading_tip));
		}
		RequestParams params = new RequestParams();
		// fileType tells the server which kind of picture this is; the file part is keyed by its
		// own name, and a missing file still sends the request with only fileType.
		params.put("fileType", String.valueOf(fileType));
		if(file.exists()){
			try {
				fis = new FileInputStream(file);
				params.put(file.getName(), fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		ServerRequest.getInstance().uploadFile(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				  if(mLoadingDialog != null){
						mLoadingDialog.dismiss();
				   }
				// The upload stream is closed and cleared in both callbacks, so it is released
				// whether the request succeeds or fails.
				if(fis != null)
				{
					try
					{
						fis.close();
						fis = null;
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				   if(baseEntity.getRet() == 0){
					   // The first file id in the response is passed on: type 0 updates the photo
					   // wall, type 1 the avatar.
					   UpdateFileResponseEntity entity = JsonUtils.parseJson2Obj(content, UpdateFileResponseEntity.class);
					   //成功，调修改背景接口
						if(fileType == 0){
							updateUserPhotoWall(entity.getContent().get(0).getFileId());
						}else if(fileType == 1){
							updateUserIcon(entity.getContent().get(0).getFileId());
						}
					}
			}

			@Override
			public void onFailure(String error) {
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				if(fis != null)
				{
					try
					{
						fis.close();
						fis = null;
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		});

	}
	/**
	 * @Description:修改背景
	 * @param imBackgroundId 背景ID
	 */
	private void updateUserPhotoWall(String imBackgroundId){
		RequestParams params = new RequestParams();
		// Posts the uploaded file id as the new background.
		params.put("backgroundId", imBackgroundId);
		ServerRequest.getInstance().postUserPhotoWall(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				if(baseEntity.getRet() == 0){
					LoginResponseEntity loginResponse = JsonUtils.parseJson2Obj(content, LoginResponseEntity.class);
					UserCenterBaseInfosModel centerInfo = loginResponse.getContent();
					//保存背景
					UserCenterControl.getInstance().getUserCenterEntity().setImBackgroundUrl(centerInfo.getImBackgroundUrl());
					ImageLoader.getInstance().displayImage(mUserEntity.getImBackgroundUrl(), getPhotoWall());
					
					boolean hasChange = SharedPreferenceUtil.getBoolean(GenerousUserCenterActivity.this, "PRE_KEY_PHOTO_WALL_HAS_SET_"+mUserEntity.getUserId(), false);
					// Only the first successful change writes the flag and hides the tip; later
					// changes find it already set.
					if(!hasChange){
						//修改成功
						SharedPreferenceUtil.setBooleanValue(GenerousUserCenterActivity.this, "PRE_KEY_PHOTO_WALL_HAS_SET_"+mUserEntity.getUserId(), true);
						mPhotoWalChangeTV.setVisibility(View.GONE);
					}
				}else{
					 mCustomToast.showShort("更换背景失败");
				}
			}
			
			@Override
			public void onFailure(String error) {
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
					 mCustomToast.showShort("更换背景失败");
				}
			}
		});
	}
	
	/**
	 * @Description:修改头像
	 * @param figureId 头像ID
	 */
	private void updateUserIcon(String figureId){
		RequestParams params = new RequestParams();
		params.put("figureId", figureId);
		// Saves the new figure id with the controller entity's mobile token.
		ServerRequest.getInstance().saveUser(UserCenterControl.getInstance().getUserCenterEntity().mobileToken, params, new AsyncHttpResponseControl(){
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				mLoadingDialog.dismiss();
				if(baseEntity.getRet() == 0){
					LoginResponseEntity loginResponse = JsonUtils.parseJson2Obj(content, LoginResponseEntity.class);
					 UserCenterBaseInfosModel centerInfo = loginResponse.getContent();
					 //保存头像
					 UserCenterControl.getInstance().getUserCenterEntity().setFigureUrl(centerInfo.getFigureUrl());
					 //发广播
					 GenerousUserCenterActivity.this.sendBroadcast(new Intent("com.melsarel.green.one.ACTION_UPDATE_USER_ICON"));
					 
					 ImageLoader.getInstance().displayImage(centerInfo.getFigureUrl(), getHeaderIcon(), BaseApplication.roundUserOptions, new SimpleImageLoadingListener(){
					 
						 @Override
						 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							 // The loaded bitmap is also set directly on the header icon once
							 // loading completes.
							 getHeaderIcon().setImageBitmap(loadedImage);
						 }

					 });
				}else{
					mCustomToast.showShort("更换头像失败");
				}
			}
			
			@Override
			public void onFailure(String error) {
				mLoadingDialog.dismiss();
				 mCustomToast.showShort("更换头像失败");
			}
		});
	}
	
	
	// 获取评论数量和点赞数量
	private synchronized void  updateCommentAndPraiseCount(){
		// synchronized only guards sending the request; the response is handled later in the
		// callback.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(mUserEntity.getUserId()));
		ServerRequest.getInstance().getCommentAndPraiseCount(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				CommentAndPraiseCountResponseEntity entity = JsonUtils.parseJson2Obj(content, CommentAndPraiseCountResponseEntity.class);
				if (entity !=null) {
					mCommentCount = entity.getContent().getCommentCount();
					// The saved count defaults to the fresh one, so a first load with nothing
					// saved shows no update. Saved 5 and server 7 means new danmaku: the icon is
					// dropped, the notice text shows and the red marker appears. Saved 7 and
					// server 7 shows the icon and "7". onStop saves the fresh count, so the marker
					// clears after the next stop.
					int preCommentCount = SharedPreferenceUtil.getInt(activity, "PRE_KEY_SAVE_COMMENT_COUNT_"+mUserEntity.getUserId(), mCommentCount);
					if(preCommentCount!=mCommentCount){
						//弹幕有更新
						tvCommentCount.setCompoundDrawables(null, null, null, null);
						tvCommentCount.setText(getResources().getString(R.string.str_somebody_dan_me));
						danmakuUpdateIV.setVisibility(View.VISIBLE);
					}else{
						Drawable drawable = getResources().getDrawable(R.drawable.i_dm_review_nor);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tvCommentCount.setCompoundDrawables(drawable, null, null, null);
						danmakuUpdateIV.setVisibility(View.GONE);
						tvCommentCount.setText(getResources().getString(R.string.str_set_number, entity.getContent().getCommentCount()));
					}
					tvPraiseCount.setText(getResources().getString(R.string.str_set_number, entity.getContent().getPraiseCount()));
					// Copies both counts into the entity that onStop writes to the local database.
					mUserEntity.setCommentCount(entity.getContent().getCommentCount());
					mUserEntity.setPraiseCount(entity.getContent().getPraiseCount());
				}
			}
			
			@Override
			public void onFailure(String error) {
				// A failure is only logged; the counters keep their previous text.
				Log.i("TESTTE", error);
			}
		});
	}

}
