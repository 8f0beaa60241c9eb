/*
 * Uploads a picked or captured photo and starts the crop step, sharing request codes and intent
 * keys with the activities. uploadAnswerImage resolves the Uri to a file path and sends the file
 * and its name as multipart params. On ret 0 it hands the server's image_search_id and the local
 * path back to the calling Activity under result code REQUEST_FINISH, then finishes that Activity.
 * On a transport failure it reads the point counts that SelectTeacherForHelpControl stored as JSON
 * to choose an error toast. beginCrop passes the resolved path to CropImageActivity under
 * REQUEST_CROP.
 */
package com.melsarel.answer.questions.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.CropImageActivity;
import com.melsarel.answer.questions.activity.TakeCameraActivity;
import com.melsarel.answer.questions.entity.AvailPointEntity;
import com.melsarel.answer.questions.entity.UploadImageResponseEntity;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.FileUtil;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.answer.questions.utils.dialog.LoadingDialog;
import com.lanveno.weike.util.http.HttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class TakeCameraControl {

	/**
	 * REQUEST_FINISH is used as a result code and the other two as request codes; the values must
	 * stay distinct so onActivityResult handlers can tell them apart.
	 */
	public final static int REQUEST_FINISH = 105;// 完成
	public final static int REQUEST_PICK = 106;// 开相册
	public final static int REQUEST_CROP = 107;// 图片裁剪

	public final static String ID = "id";
	public final static String CO_ID = "co_id";// 服务ID

	public static final String SUBMIT_KEY = "submit_key";
	public static final String IMAGE_NAME = "image_name";// 文件名
	public static final String IMAGE_DESCRIPTION = "image_description";

	/**
	 * 图片上传
	 * @param context
	 * @param filePath
	 */
	public void uploadAnswerImage(final Context context, Uri filePath) {

		if (!NetWorkUtil.isNetworkAvailable(context)) {
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_network_disable));
			return;
		}
		LoadingDialog mLoadingDialog = new LoadingDialog(context);
		if (mLoadingDialog.isShowing()) {
			return;
		}
		mLoadingDialog.show(context.getString(R.string.str_uploading_image));
		RequestParams params = new RequestParams();
		params.put(IMAGE_DESCRIPTION, "wwwwwww");
		final String realPath = FileUtil.getRealFilePath(context, filePath);
		// If the path does not exist, the request still goes out with the name but with no pic
		// part.
		File iconFile = new File(realPath);
		params.put(IMAGE_NAME, iconFile.getName());
		if (iconFile.exists()) {
			FileInputStream file;
			try {
				file = new FileInputStream(iconFile);
				params.put("pic", file);
			} catch (FileNotFoundException e) {
				// If opening the file fails, the error is only logged and the upload proceeds
				// without the image.
				e.printStackTrace();
			}
		}
		final LoadingDialog dialog = mLoadingDialog;
		AnswerAsyncHttpUtils.post(com.melsarel.answer.questions.config.Constants.SERVER_IP + "/market/aft/submit_question_image_co", params,
				UploadImageResponseEntity.class, new HttpResponseHandler<UploadImageResponseEntity>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int httpCode, UploadImageResponseEntity obj) {
						dialog.dismiss();
						// ret 0 returns the result; 307 and 309 show service toasts and keep the
						// screen open; any other code just closes the dialog.
						if (obj.getRet() == 0) {
							ToastUtil.ToastLengthLong(context, context.getString(R.string.str_loading_successed));
							Intent intent = new Intent();
							intent.putExtra("image_search_id", obj.getResult().getImage_search_id());
							intent.putExtra("image_path", realPath);
							// setResult needs context to be an Activity; the caller receives this
							// intent with result code 105.
							intent.setClass(context, TakeCameraActivity.class);
							((Activity) context).setResult(TakeCameraControl.REQUEST_FINISH, intent);
							((Activity) context).finish();
						} else if (obj.getRet() == 307) {
							ToastUtil.ToastLengthLong(context, context.getString(R.string.str_has_no_service));
						} else if (obj.getRet() == 309) {
							ToastUtil.ToastLengthLong(context, context.getString(R.string.str_has_no_more_service));
						}
					}

					@Override
					public void onFailure(int httpCode, String resultMsg) {
						dialog.dismiss();
						AvailPointEntity count = null;
						try {
							// Gson returns null for a missing stored string, which leaves count
							// null; unparseable JSON falls back to a new entity instead.
							count = new Gson().fromJson(AnswerSharePrefrenceUtils.getAvablePoint(context), AvailPointEntity.class);
						} catch (Exception e) {
							count = new AvailPointEntity();
						}
						// Stays true only when no count was read or all four remaining counts are
						// zero. For example, primary 0, middle 2, high 0, set 0 sets it to false
						// and shows the upload-failed toast, while all zeros shows the account
						// message.
						boolean isAccountAvaible = true;
						if (count != null) {
							if (count.getPrimary_answer_remain() != 0 || count.getMiddle_answer_remain() != 0 || count.getHigh_answer_remain() != 0
									|| count.getSet_answer_remain() != 0) {
								isAccountAvaible = false;
							}
						}
						if (!isAccountAvaible) {
							ToastUtil.ToastLengthLong(context, context.getString(R.string.str_upload_image_failed));
						} else {
							ToastUtil.ToastLengthLong(context, context.getString(R.string.str_account_avaible));
						}
					}

					@Override
					public void onFinish() {
					}

				});

	}
	
	
	/**
	 * 开始图片裁剪
	 * @param context
	 * @param filePath
	 */
	public void beginCrop(Activity context, Uri filePath){
		Intent intent = new Intent();
		// Passes the resolved file path rather than the Uri under image_path; the crop outcome
		// returns to onActivityResult with REQUEST_CROP.
		intent.putExtra("image_path", FileUtil.getRealFilePath(context, filePath));
		intent.setClass(context, CropImageActivity.class);
		context.startActivityForResult(intent, REQUEST_CROP);
	}
	
}
