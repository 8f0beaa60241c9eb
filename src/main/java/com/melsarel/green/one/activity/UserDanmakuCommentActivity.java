/*
 * Danmaku comment screen for the user named in the intent, with a background photo the user can
 * replace. setValue shows the background URL from the intent, or a default drawable. The change
 * flow is a chain: onPhotoWallChange opens a popup, its buttons start PictureObtain's camera or
 * gallery, and onActivityResult sends the picked image to cropping. The cropped file goes to
 * uploadImageFile, then the returned file id goes to updateUserPhotoWall. That last step stores
 * the new URL in memory and in the local friend table, then displays it. The fis field carries the
 * upload stream from the request to its callback, which closes it.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.picture.PictureObtain;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.LoginResponseEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.plugin.danmaku.widget.DanmakuBgView;
import com.melsarel.green.one.utils.IMThreadPoolUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UserDanmakuCommentActivity extends DanmakuCommentActivity implements
        CustomPopupWindow.PopWindowItemClickListener {
    private static final String TAG = "UserDanmakuCommentActivity";
    /**
     * Intent keys for the user id and background URL; openUserDanmakuCommentActivity leaves out
     * empty values, so readers may get null.
     */
    public static final String EXTRA_NAME_USER_ID = "EXTRA_NAME_USER_ID";
    public static final String EXTRA_NAME_COMMENT_BG_URL = "EXTRA_NAME_COMMENT_BG_URL";

    private DanmakuBgView mDanmakuPhotoWall;

    private PictureObtain mPhotoObtain;

    /**
     * Bound to the main looper and handed to PictureObtain in setView.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Pixels trimmed from the popup width and, halved, used as its vertical offset: on a
     * 1080-pixel-wide screen the popup is 1040 wide and shown 20 below its anchor.
     */
    private static final int OFFSET = 40;

    private CustomPopupWindow mPopupWindow;

    /**
     * Held as a field so the async callbacks can close the stream opened in uploadImageFile and
     * reset it to null.
     */
    private FileInputStream fis = null;

    public static void openUserDanmakuCommentActivity(Context context, String userId,
            String commentBgUrl) {
        Intent intent = new Intent(context, UserDanmakuCommentActivity.class);
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra(EXTRA_NAME_USER_ID, userId);
        }
        if (!TextUtils.isEmpty(commentBgUrl)) {
            intent.putExtra(EXTRA_NAME_COMMENT_BG_URL, commentBgUrl);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstance(Bundle bundle) {
        // PictureObtain is created in setView, so this and onRestoreInstance and onDestroy depend
        // on setView having run. It writes its own state into the same bundle before the parent
        // does.
        mPhotoObtain.onSaveInstance(bundle);
        super.onSaveInstance(bundle);
    }

    @Override
    protected void onRestoreInstance(Bundle savedBundle) {
        mPhotoObtain.onRestoreInstance(savedBundle);
        super.onRestoreInstance(savedBundle);
    }

    @Override
    public String getGreenUserId() {
        Intent intent = getIntent();
        // Returns null when there is no intent or the extra was omitted for an empty id.
        return intent != null ? intent.getStringExtra(EXTRA_NAME_USER_ID) : null;
    }

    @Override
    protected void setView() {
        super.setView();
        setUserStyleShow(true);
        mDanmakuPhotoWall = (DanmakuBgView) findViewById(R.id.iv_user_photo_wall);
        mPopupWindow = new CustomPopupWindow(this, R.layout.group_cover_dialog,
                ScreenUtil.getScreenWidth(this) - OFFSET, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gets the main-thread handler; its camera and gallery calls lead to the request codes
        // handled in onActivityResult.
        mPhotoObtain = new PictureObtain(this, mHandler);
    }

    @Override
    protected void setCommentEmptyView() {
        TextView tip = (TextView) findViewById(R.id.tv_praise_tip);
        tip.setText(getResources().getString(R.string.str_comment_from_empty));
        ImageView image = (ImageView) findViewById(R.id.iv_praise_tip);
        image.setImageResource(R.drawable.i_net_concent_normal);
    }

    @Override
    protected void setValue() {
        super.setValue();
        String commentBgUrl = getIntent().getStringExtra(EXTRA_NAME_COMMENT_BG_URL);
        updatCommentPhoto(commentBgUrl);
    }

    protected void updatCommentPhoto(String commentBgUrl) {
        // Null or empty URLs fall back to the bundled user_photo_wall drawable.
        if (!TextUtils.isEmpty(commentBgUrl)) {
            BaseApplication.getInstance().loadPhotoWall(commentBgUrl, mDanmakuPhotoWall);
        } else {
            mDanmakuPhotoWall.setImageResource(R.drawable.user_photo_wall);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        mPopupWindow.setOnPopWindowItemClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LLog.i("dev", "UserDanmakuCommentActivity-onStop");
        // Danmaku is released whenever the screen stops. onRestart prepares it again only when
        // the network is available; otherwise it stays stopped until a later restart.
        releaseDanmaku();
    }

    @Override
    protected void onRestart() {
        LLog.i("dev", "UserDanmakuCommentActivity-onRestart");
        super.onRestart();
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            prepareDanmaku();
        }
    }

    @Override
    protected void onDestroy() {
        mPhotoObtain.onDestory();
        super.onDestroy();
    }

    @Override
    protected void onPhotoWallChange() {
        // The popup is anchored below the modify button, offset by OFFSET / 2.
        showPopWinAtBottom(findViewById(R.id.iv_user_center_photo_wall_modify), 0, OFFSET / 2);
    }

    @Override
    public void itemClicker(View view) {
        int id = view.getId();
        // Cancel only closes the popup. The other two buttons leave it open; onActivityResult
        // closes it when the result comes back.
        switch (id) {
            case R.id.bt_cancel:
                dismissPopWin();
                break;
            case R.id.bt_take_photo:
                if (mPhotoObtain != null) {
                    mPhotoObtain.getPhotoFromCamera();
                }
                break;
            case R.id.bt_select_from_gallery:
                if (mPhotoObtain != null) {
                    mPhotoObtain.getPhotoFromLocalPic();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 18: 拍照, 19: 从相册选择, 20: 裁剪完成
        switch (requestCode) {
            case 18:
                dismissPopWin();
                if (resultCode == Activity.RESULT_OK) {
                    mPhotoObtain.startCropImageActivity();
                }
                break;
            case 19:
                dismissPopWin();
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // The gallery content Uri is resolved to a file path before cropping,
                        // because the crop step takes a path string.
                        String path = FileUtil.getRealFilePath(this, selectedImage);
                        File file = new File(path);
                        mPhotoObtain.startCropImageActivity(file.getPath());
                    }
                }
                break;
            case 20:
                dismissPopWin();
                if (resultCode == Activity.RESULT_OK) {
                    String mCropImagePath = data.getStringExtra("crop_image");
                    File file = new File(mCropImagePath);
                    uploadImageFile(file);
                }
                break;
            default:
                break;
        }
    }

    private void uploadImageFile(File file) {
        if (mLoadingDialog != null) {
            // The loading dialog is closed in the upload callback on failure, or in both callbacks
            // on success.
            mLoadingDialog.show(getResources().getString(R.string.str_loading_tip));
        }
        RequestParams httpParams = new RequestParams();
        httpParams.put("fileType", "0");
        // A missing file still sends the request with only fileType, and fis stays null. The
        // stream is keyed by the file's name.
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                httpParams.put(file.getName(), fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        ServerRequest.getInstance().uploadFile(httpParams,
                new AsyncHttpResponseControl() {

                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity, String content) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        // The stream is closed and cleared in both success and failure, so each
                        // upload starts with fis null.
                        if (fis != null) {
                            try {
                                fis.close();
                                fis = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (baseEntity.getRet() == 0) {
                            UpdateFileResponseEntity entity = (UpdateFileResponseEntity) JsonUtils
                                    .parseJson2Obj(content, UpdateFileResponseEntity.class);
                            // Uses the file id of the first entry in the returned list as the new
                            // background id.
                            updateUserPhotoWall(entity.getContent().get(0).getFileId());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        if (fis != null) {
                            try {
                                fis.close();
                                fis = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void updateUserPhotoWall(String imBackgroundId) {
        RequestParams httpParams = new RequestParams();
        httpParams.put("commentBackgroundId", imBackgroundId);
        ServerRequest.getInstance().postUserCommentPhotoWall(httpParams,
                new AsyncHttpResponseControl() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity, String content) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        if (baseEntity.getRet() == 0) {
                            LoginResponseEntity loginResponse = (LoginResponseEntity) JsonUtils
                                    .parseJson2Obj(content, LoginResponseEntity.class);
                            // The returned user info is applied in three places: the in-memory
                            // user center entity, the local friend row matched by Huanxin id (on
                            // the IM thread pool), and the photo wall view.
                            final UserCenterBaseInfosModel centerInfo = loginResponse.getContent();
                            UserCenterControl.getInstance().getUserCenterEntity()
                                    .setImCommentBackgroundUrl(centerInfo.getImCommentBackgroundUrl());
                            IMThreadPoolUtil.getInstance().submit(new Runnable() {

                                @Override
                                public void run() {
                                    IMDaoControl.getInstance().updateFriendByHxId(
                                            "imCommentBackgroundUrl", centerInfo
                                                    .getImCommentBackgroundUrl(),
                                            centerInfo.getHuanxinId());
                                }
                            });
                            ImageLoader.getInstance().displayImage(
                                    centerInfo.getImCommentBackgroundUrl(), mDanmakuPhotoWall);
                        } else {
                            mCustomToast.showShort("更换背景失败");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            // The failure toast is shown only when a loading dialog exists.
                            mCustomToast.showShort("更换背景失败");
                        }
                    }
                });
    }

    /**
     * Both popup helpers ignore calls when the popup has not been created yet.
     */
    private void showPopWinAtBottom(View parent, int offsetX, int offsetY) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtBottom(parent, offsetX, offsetY);
        }
    }

    private void dismissPopWin() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

}
