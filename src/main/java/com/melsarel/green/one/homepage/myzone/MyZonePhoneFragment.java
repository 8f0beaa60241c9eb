/*
 * Shows a user's profile on a phone: avatar, name, school, class, a gender icon and a step-history
 * list that loads more pages on pull-up. setBundle must be called before setValue. setValue
 * registers this view with the presenter and reads the identifiers. It then decides whether the
 * profile belongs to the logged-in user and calls either init() or getUserInfoById. updateInfo
 * fills the header and asks for the first step page, and refreshHistoryList appends each page that
 * arrives. Changing the avatar runs popup → camera or picture picker → crop →
 * presenter.updateHeadImage, with the steps linked by request codes 0, 1 and 69 in
 * onActivityResult.
 */
package com.melsarel.green.one.homepage.myzone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.LogUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.UpdateAvatarEvent;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.homepage.myzone.IMyZoneContract;
import com.obvifen.lib.homepage.myzone.presenter.MyZonePresenterImpl;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.permission.OnPermissionCallBack;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.UserClass;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.ImageCache;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.cropimage.BasePhotoBuilder;
import com.obvifen.lib.view.cropimage.MyTool;
import com.obvifen.lib.view.cropimage.PhotoUtil;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.recycler.refreshrecycler.PullToRefreshBase;
import com.obvifen.lib.view.recycler.refreshrecycler.PullToRefreshRecyclerView;
import com.obvifen.wisdom.classroom.student.SelectPicActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.MyZonePhoneAdapter;
import com.melsarel.green.one.homepage.podemeter.StepHistoryActivity;
import com.melsarel.green.one.util.SystemUtil;
import com.melsarel.green.one.util.UserAvatarUtil;
import com.melsarel.green.one.view.ModifyHeadPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe：手机版个人中心
 */

public class MyZonePhoneFragment extends BaseFragment implements IMyZoneContract.BaseInfoView, View.OnClickListener, ModifyHeadPopupWindow.ModifyHeadActionListener, BaseViewHolder.OnItemClick, PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = MyZonePhoneFragment.class.getSimpleName();

    private PullToRefreshRecyclerView mPullRefreshRecyclerView;
    private RecyclerView mRvList;
    private AppCompatTextView btnSendMsg;
    private AppCompatImageView mIvAvatar;
    private AppCompatImageView mTvSetting;
    private AppCompatTextView tvName;
    private AppCompatTextView tvSchool;
    private AppCompatTextView tvClass;
    private AppCompatTextView tvEmpty;
    private AppCompatImageView ivSex;
    private ModifyHeadPopupWindow modifyHeadPopup;
    /**
     * Stored so that the crop result (request code 69) can read builder.filePathToCrop. It is
     * assigned only in openImageClipActivity.
     */
    private BasePhotoBuilder builder;
    /**
     * Receives the file that the camera capture writes to, and is read back when request code 0
     * returns.
     */
    private File cameraFile;
    private IMyZoneContract.Presenter mPresenter;
    private AppCompatTextView tvTitle;
    private AppCompatImageView imgBack;
    private CustomToast mToast;
    private MyZonePhoneAdapter mMyZonePhoneAdapter;
    /**
     * Holds every step page loaded so far. The sport date of its last element is the cursor for
     * the next page request.
     */
    private List<OneDayStep> mDatas;
    /**
     * Stays null until setBundle runs. setValue skips all of its setup while it is null.
     */
    private Bundle bundle;
    /**
     * Computed in setValue. setListener wires the avatar click only when this is true, so that
     * wiring depends on setValue having run first.
     */
    private boolean isMySelf;

    // 聊天对象
    private String mChatTo;
    private String userId;
    private String avatarUrl;

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_zone_student_phone, container, false);
    }

    @Override
    public void setView(View rootView) {
        mTvSetting = (AppCompatImageView) rootView.findViewById(R.id.iv_setting);
        tvTitle = (AppCompatTextView) rootView.findViewById(R.id.tv_title);
        imgBack = (AppCompatImageView) rootView.findViewById(R.id.img_back);
        mIvAvatar = (AppCompatImageView) rootView.findViewById(R.id.iv_head);
        ivSex = (AppCompatImageView) rootView.findViewById(R.id.iv_sex);
        tvName = (AppCompatTextView) rootView.findViewById(R.id.tv_name);
        tvClass = (AppCompatTextView) rootView.findViewById(R.id.tv_class);
        tvSchool = (AppCompatTextView) rootView.findViewById(R.id.tv_school);
        tvEmpty = (AppCompatTextView) rootView.findViewById(R.id.tv_empty);
        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.list);
        btnSendMsg = (AppCompatTextView) rootView.findViewById(R.id.btn_send_msg);
    }

    @Override
    public void setValue() {
        // Without a bundle, mRvList and the adapter stay null and isMySelf stays false. That is
        // why setListener null-checks the adapter and never wires the avatar click, whose handler
        // uses mRvList.
        if (bundle != null) {
            MyZonePresenterImpl.bind((BaseActivity) getActivity()).setBaseView(this);
            mRvList = mPullRefreshRecyclerView.getRefreshableView();
            mPullRefreshRecyclerView.setHasPullUpFriction(false);
            userId = bundle.getString("userId");
            mChatTo = bundle.getString("chat_to");
            avatarUrl = bundle.getString("avatar_url");
            //如果查看人为本人，则不显示发消息按钮
            isMySelf = LibSystemUtil.isMyself(getMainContext(), userId);
            tvTitle.setText(isMySelf ? R.string.str_my_zone : R.string.str_other_zone);
            // The back arrow is shown when the "hide_img_back" key is absent, because getBoolean
            // defaults to false.
            imgBack.setVisibility(bundle.getBoolean("hide_img_back", false) ? View.GONE : View.VISIBLE);
            //如果登录用户是老师，则可以给所有人发消息，如果不是则只能给老师发消息
            mDatas = new ArrayList<>();
            mMyZonePhoneAdapter = new MyZonePhoneAdapter(getActivity(), mDatas, R.layout.item_phone_user_detail);

            ViewUtil.bindAdapter(getActivity(), mRvList, mMyZonePhoneAdapter, false);
            // A student viewer sees the button only on a non-student member's profile. If no
            // member matches chat_to, the button keeps its layout-defined visibility. Any other
            // viewer type sees it on every profile except their own.
            if (LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext()).equals("STUDENT")) {
                if (!isMySelf) {
                    Member member = ChatUserUtils.getMemberByEaseId(mChatTo);
                    if (member != null) {
                        btnSendMsg.setVisibility(member.getUserType().equals("STUDENT") ? View.GONE : View.VISIBLE);
                    }
                }
            } else {
                btnSendMsg.setVisibility(isMySelf ? View.GONE : View.VISIBLE);
            }
            // The own profile goes through init(), while another user's profile is fetched by
            // userId. This call expects mPresenter to have been set through setPresenter by now.
            if (isMySelf) {
                mPresenter.init();
            } else {
                mPresenter.getUserInfoById(userId);
            }
        }
    }

    @Override
    public void setListener() {
        if (isMySelf) {
            mIvAvatar.setOnClickListener(this);
        }
        btnSendMsg.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        if (null != mMyZonePhoneAdapter) {
            mMyZonePhoneAdapter.setItemClick(this);
        }
        mPullRefreshRecyclerView.setOnRefreshListener(this);
        mTvSetting.setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                // The popup is created on first use, sized to the list's measured width and full
                // height, and reused afterwards.
                if (modifyHeadPopup == null) {
                    modifyHeadPopup = new ModifyHeadPopupWindow(getMainContext(), mRvList.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                    modifyHeadPopup.setModifyHeadActionListener(this);
                }
                // Gravity 0 at offset (0,0), anchored to the list's window.
                modifyHeadPopup.showAtLocation(mRvList, 0, 0, 0);
                break;
            case R.id.img_back:
                getMainContext().finish();
                break;
            case R.id.btn_send_msg:
                // The member is looked up by userId, but the chat opens with mChatTo. If the
                // stored record is not valid, a toast is shown and the screen stays open.
                // Otherwise the chat starts and this activity finishes.
                Member member = ChatUserUtils.getMemberById(userId);
                if (!RealmMan.isValid(member)) {
                    showTips(getString(R.string.str_member_deleted));
                    break;
                }
                SystemUtil.startChat(getActivity(), mChatTo, 1, "");
                getMainContext().finish();
                break;
            case R.id.iv_setting:
                SystemUtil.startSetting(getMainContext());
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Every row opens the same history screen for the profile's user; the clicked position is
        // ignored.
        Intent intent = new Intent(getActivity(), StepHistoryActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getStepHistoryList();
    }

    public void getStepHistoryList() {
        // The cursor is 0 when nothing is loaded yet, which requests the first page. Otherwise it
        // is the last row's sport date: if that row has 1000, this calls getStepHistory(1000,
        // userId).
        long lastTime = 0;
        if (mDatas != null && mDatas.size() > 0) {
            lastTime = mDatas.get(mDatas.size() - 1).getSportDate();
        }
        mPresenter.getStepHistory(lastTime, userId);
    }

    @Override
    public void refreshHistoryList(List<OneDayStep> datas) {
        // The refresh indicator is stopped first, so it also stops when the page below is
        // discarded.
        mPullRefreshRecyclerView.onRefreshComplete();
        // A page is appended when either list is empty or when its first sport date differs from
        // the first stored row's. For example, if the first stored row has 500, an incoming page
        // starting at 500 is dropped as a repeat, while one starting at 400 is appended.
        if (mDatas == null || mDatas.size() <= 0 || datas == null || datas.size() <= 0 || mDatas.get(0).getSportDate() != datas.get(0).getSportDate()) {
            //列表为空或者日期不相同则显示
            if (datas != null) mDatas.addAll(datas);
            mMyZonePhoneAdapter.refreshList(mDatas);
            // Shows the empty label instead of the list when nothing has been loaded, and the list
            // otherwise.
            if (mDatas == null || mDatas.size() == 0) {
                tvEmpty.setVisibility(View.VISIBLE);
                mPullRefreshRecyclerView.setVisibility(View.GONE);
            } else {
                tvEmpty.setVisibility(View.GONE);
                mPullRefreshRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void loadMoreFail() {
        mPullRefreshRecyclerView.onRefreshComplete();
    }


    @Override
    public void updateInfo(User user, List<Pair> datas) {
        // This only applies when the bundle carried an avatar URL and the server's URL differs
        // from it. In that case the image cache is cleared and an UpdateAvatarEvent is posted
        // through EventBusUtil.
        if (!StringUtil.isEmpty(avatarUrl)) {
            if (!avatarUrl.equals(user.getAvatarUrl())) {// 判断头像地址改变
                ImageCache.getInstance().clear();
                EventBusUtil.post(UpdateAvatarEvent.build());
            }
        }

        UserAvatarUtil.setCircularAvatar(getMainContext(), mIvAvatar, user.getAvatarUrl());
        String name = user.getRealName();
        tvName.setText(name);
        tvSchool.setText(user.getSchoolName());
        List<UserClass> classes = user.getClassList();
        // Students show their first class as grade name and class name joined with no separator.
        // Other user types show element 0 of SystemUtil.getTeachGradeNames.
        if (user.getUserType().equals("STUDENT")) {
            if (classes != null && classes.size() > 0) {
                UserClass userClass = classes.get(0);
                tvClass.setText(userClass.getGradeName() + userClass.getClassOriName());
            }
        } else {
            String[] teachInfo = SystemUtil.getTeachGradeNames(getActivity(), classes);
            tvClass.setText(teachInfo[0]);
        }

        //不是本人才显示性别
        if (!isMySelf && !TextUtils.isEmpty(user.getSex())) {
            Drawable drawable;
            if (!TextUtils.isEmpty(user.getSex()) && user.getSex().equals("F")) {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_girl, null);
            } else {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_boy, null);
            }

            // Bounds are set to the drawable's minimum size before it is used as the icon
            // background.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ivSex.setBackgroundDrawable(drawable);
        }
        // Uses the same cursor logic as pull-up, so while no rows are loaded it requests from 0.
        getStepHistoryList();
    }

    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(IMyZoneContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void selectPicFromCamera() {
        // The popup is dismissed and the camera launched only when permission is granted. A denial
        // leaves the popup open and does nothing else.
        DexterUtil.applyPermission(getActivity(), "android.permission.CAMERA", new OnPermissionCallBack() {
            @Override
            public void showPermissionGranted(String permissionName) {
                modifyHeadPopup.dismiss();
                doSelectPicFromCamera();
            }

            @Override
            public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {

            }

            @Override
            public void OnPermissionDeniedDialogClick() {

            }
        });
    }

    @Override
    public void selectPicFromLocal() {
        modifyHeadPopup.dismiss();
        Intent intent = new Intent();
        intent.setClass(getMainContext(), SelectPicActivity.class);
        intent.putExtra("limit", 1);
        // Request code 1 matches case 1 in onActivityResult. The "limit" extra of 1 asks the
        // picker for one picture.
        startActivityForResult(intent, 1);
    }

    @Override
    public void cancel() {
        modifyHeadPopup.dismiss();
    }


    @Override
    public void showTips(String msg) {
        if (mToast == null) {
            mToast = new CustomToast(getMainContext());
        }
        mToast.showShort(msg);
    }

    /**
     * 调起相机拍照
     */
    public void doSelectPicFromCamera() {
        // Keeps the file returned by LibCommonUtil.doSelectPicFromCamera so the request-code-0
        // branch can check that it exists.
        cameraFile = LibCommonUtil.doSelectPicFromCamera(this, "image");
    }

    /**
     * 开始裁剪
     *
     * @param filePath 源图片路径
     * @param isCamera 是否来自拍照
     */
    public void openImageClipActivity(String filePath, boolean isCamera) {
        // Configured for one image and a 16:16 ratio, which makes the crop square. The builder is
        // kept in a field for the code-69 result.
        builder = PhotoUtil.begin();
        builder.setFromCamera(isCamera)
                .setMaxSelectCount(1)
                .setNeedCropWhenOne(true)
                .setCropRatio(16, 16);
        MyTool.startCropActivity(getMainContext(), Uri.fromFile(new File(filePath)), builder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    LogUtil.d(TAG, "cameraFile != null " + (cameraFile != null));
                    if (cameraFile != null && cameraFile.exists()) {
                        LogUtil.d(TAG, "uploadHeadImage。。。。。");
                        openImageClipActivity(cameraFile.getPath(), true);
                    }
                    break;
                case 1:
                    if (data != null) {
                        // This local variable shadows the mDatas field. Only the first picked
                        // picture is sent on to cropping.
                        List<LocalPicEntity> mDatas = (ArrayList<LocalPicEntity>) data.getSerializableExtra("selected_pic");
                        if (mDatas != null && mDatas.size() > 0) {
                            openImageClipActivity(mDatas.get(0).getPath(), false);
                        }
                    }
                    break;
                case 69:
                    if (data != null) {
                        // Reads the crop path from the builder stored by openImageClipActivity, so
                        // a crop must have been started from this fragment. The file is uploaded
                        // only if it exists.
                        File imageFile = new File(builder.filePathToCrop);
                        if (imageFile != null && imageFile.exists()) {
                            mPresenter.updateHeadImage(imageFile.getPath(), null);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before super.onDestroy. The null check covers the case where
        // setPresenter was never called.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
