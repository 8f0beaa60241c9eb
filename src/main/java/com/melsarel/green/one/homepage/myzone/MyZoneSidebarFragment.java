/*
 * Shows the personal-center sidebar: a title and a list of label/value pairs that the presenter
 * pushes in through updateInfo, plus a flow for changing the avatar. Tapping the title opens a
 * popup offering camera, album or cancel. The picked image comes back in onActivityResult and goes
 * to the crop screen, and the cropped file is handed to the presenter's updateHeadImage. setView,
 * setValue and setListener depend on running in that order: setValue needs mRvList from setView,
 * and setListener needs mTvTitle.
 */
package com.melsarel.green.one.homepage.myzone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.log.LogMan;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.homepage.myzone.IMyZoneContract;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.permission.OnPermissionCallBack;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.cropimage.BasePhotoBuilder;
import com.obvifen.lib.view.cropimage.MyTool;
import com.obvifen.lib.view.cropimage.PhotoUtil;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.interfaces.IActionCallback;
import com.obvifen.lib.view.recycler.divider.LinearDivDecoration;
import com.obvifen.wisdom.classroom.student.SelectPicActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.MyZoneAdapter;
import com.melsarel.green.one.view.ModifyHeadPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  个人中心侧边栏
 *
 */
public class MyZoneSidebarFragment extends BaseFragment implements IMyZoneContract.BaseInfoView,
        ModifyHeadPopupWindow.ModifyHeadActionListener, View.OnClickListener {
    private static final String TAG = MyZoneSidebarFragment.class.getSimpleName();

    /**
     * Rows shown in the list; updateInfo replaces the whole reference with the presenter's list
     * instead of editing it.
     */
    private List<Pair> mDatas;

    private ViewGroup mRootView;
    private AppCompatTextView mTvTitle;    // 标题
    private RecyclerView mRvList;
    private MyZoneAdapter mMyZoneAdapter;
    private ModifyHeadPopupWindow modifyHeadPopup;
    private  IMyZoneContract.Presenter mPresenter;
    private CustomToast mToast;


    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(IMyZoneContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTips(String msg) {
        // The toast is created on first use and the same instance is reused for every later tip.
        if (mToast == null){
            mToast = new CustomToast(getMainContext());
        }
        mToast.showShort(msg);
    }

    @Override
    public void updateInfo(User user, List<Pair> datas) {
        // Needs setValue to have run first, because mMyZoneAdapter is created there; the user
        // argument is not used in this view.
        mDatas = datas;
        mMyZoneAdapter.refreshList(mDatas);
    }

    @Override
    public void refreshHistoryList(List<OneDayStep> data) {

    }

    @Override
    public void loadMoreFail() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title://头像
                // The popup is built once, on the first tap, as wide as the list's measured width
                // and as tall as its parent; later taps reuse it.
                if (modifyHeadPopup == null){
                    modifyHeadPopup = new ModifyHeadPopupWindow(getMainContext(), mRvList.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                    modifyHeadPopup.setModifyHeadActionListener(this);
                }
                // Anchored bottom-left and shifted right by the sidebar_menu_width dimension, in
                // pixels.
                modifyHeadPopup.showAtLocation(mRvList, Gravity.LEFT | Gravity.BOTTOM, getResources().getDimensionPixelSize(R.dimen.sidebar_menu_width), 0);
                break;

            default:
                break;
        }
    }

    /**
     * 修改头像 - 拍照
     */
    @Override
    public void selectPicFromCamera() {
        // The popup is dismissed and the camera started only after the camera permission is
        // granted; both denial callbacks are empty, so on denial the popup stays open.
        DexterUtil.applyPermission(getActivity(), Manifest.permission.CAMERA, new OnPermissionCallBack() {
            @Override
            public void showPermissionGranted(String permission) {
                modifyHeadPopup.dismiss();
                doSelectPicFromCamera();
            }

            @Override
            public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {

            }

            @Override
            public void OnPermissionDeniedDialogClick() {

            }
        });
    }

    /**
     * 修改头像 - 从手机相册选择
     */
    @Override
    public void selectPicFromLocal() {
        modifyHeadPopup.dismiss();
        Intent intent = new Intent();
        intent.setClass(getMainContext(), SelectPicActivity.class);
        // A limit of 1 asks the picker for a single image; request code 1 matches the album branch
        // in onActivityResult.
        intent.putExtra("limit", 1);
        startActivityForResult(intent, 1);
    }

    /**
     * Set by openImageClipActivity and read when the crop result arrives, so the crop branch
     * relies on an earlier call in this same fragment instance.
     */
    private BasePhotoBuilder builder;
    /**
     * 打开裁剪界面
     */
    public void openImageClipActivity(String filePath, boolean fromCamera) {
        builder = PhotoUtil.begin();
        // A 16:16 ratio, i.e. a square crop, with one image and cropping forced even for a single
        // selection.
        builder.setFromCamera(fromCamera).setMaxSelectCount(1).setNeedCropWhenOne(true).setCropRatio(16, 16);
        MyTool.startCropActivity(getMainContext(), Uri.fromFile(new File(filePath)), builder);
    }

    @Override
    public void cancel() {
        modifyHeadPopup.dismiss();
    }

    /**
     * Kept as a field because the camera result arrives later in onActivityResult, and the file
     * path is taken from here, not from the result intent.
     */
    private File cameraFile;
    public void doSelectPicFromCamera() {
        cameraFile = LibCommonUtil.doSelectPicFromCamera(this,"image");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogMan.writeToSdCard(getLogTag(), "take photo -> onActivityResult ->Intent data is null?"+(data==null));
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: // 拍照
                    // Opens the crop screen only if the photo file really exists.
                    if (cameraFile != null && cameraFile.exists()) {
                        openImageClipActivity(cameraFile.getPath(), true);
                    }
                    break;
                case 1: // 相册选择
                    if(data != null){
                        // Only the first selected picture is cropped; a missing or empty list does
                        // nothing.
                        List<LocalPicEntity> list = (ArrayList<LocalPicEntity>) data.getSerializableExtra("selected_pic");
                        if (list != null && list.size() > 0) {
                            openImageClipActivity(list.get(0).getPath(), false);
                        }
                    }
                    break;
                case 69: // 裁剪完成
                    if(data != null){
                        // The cropped image path comes from builder, not from the intent; the
                        // intent is only checked for null.
                        File file = new File(builder.filePathToCrop);
                        if(file!= null && file.exists()){
                            mPresenter.updateHeadImage(file.getPath(),null);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_sidebar_my_zone, container, false);
    }

    @Override
    public void setView(View view) {
        mRootView = (ViewGroup) view;
        mTvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
        mRvList = (RecyclerView) view.findViewById(R.id.list);
    }

    @Override
    public void setValue() {

        // The adapter starts with an empty list and is filled later by updateInfo.
        mDatas = new ArrayList<>();
        mMyZoneAdapter = new MyZoneAdapter(getMainContext(),mDatas,R.layout.item_user_detail);
        LinearDivDecoration div = new LinearDivDecoration(getMainContext(), false);
        // Indents the dividers by 16 on the left only.
        div.setPaddings(16,0,0,0);
        ViewUtil.bindAdapter(getMainContext(), mRvList, mMyZoneAdapter, div);
    }

    @Override
    public void setListener() {
        mTvTitle.setOnClickListener(this);
    }

    @Override
    public void init() {
        // If no presenter has been set, init is skipped and the list stays empty.
        if (mPresenter != null){
            mPresenter.init();
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void setActionListener(IActionCallback callback) {
        super.setActionListener(callback);
    }
}
