/*
 * Shows a user's profile page, either the signed-in user's own page or another user's, chosen by
 * the "userId" argument passed in through setBundle. setValue reads the arguments and picks the
 * title, header background and header height. It also sets up the detail list, decides whether the
 * send-message button shows, and asks the presenter for the user's own info (init) or another
 * user's (getUserInfoById). The presenter answers through updateInfo. Only on the user's own page
 * is the avatar clickable; it opens the camera/album/crop flow that ends in updateHeadImage.
 * setBundle must come before setValue, or the adapter is never created.
 */
package com.melsarel.green.one.homepage.myzone;

import android.Manifest;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obvifen.base.commons.LogUtil;
import com.obvifen.base.commons.ScreenUtil;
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
import com.obvifen.lib.view.recycler.divider.LinearDivDecoration;
import com.obvifen.wisdom.classroom.student.SelectPicActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.MyZoneAdapter;
import com.melsarel.green.one.util.SystemUtil;
import com.melsarel.green.one.util.UserAvatarUtil;
import com.melsarel.green.one.view.ModifyHeadPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  个人中心介绍页
 *
 */
public class MyZoneTeacherPhoneFragment extends BaseFragment implements IMyZoneContract.BaseInfoView,
        View.OnClickListener, ModifyHeadPopupWindow.ModifyHeadActionListener {
    private static final String TAG = MyZoneTeacherPhoneFragment.class.getSimpleName();

    /**
     * Detail rows; created empty in setValue and then replaced by the presenter's list in
     * updateInfo.
     */
    private List<Pair> mDatas;

    private AppCompatImageView mTvSetting;
    private AppCompatTextView tvTitle;
    private AppCompatImageView imgBack;
    private RelativeLayout rlyUserHead;
    private AppCompatImageView mIvAvatar;    // 个人信息 - 头像
    private AppCompatTextView tvName;
    private AppCompatTextView tvId;
    private RecyclerView mRvList;    // 个人信息 - 列表
    private MyZoneAdapter mMyZoneAdapter;
    private AppCompatTextView btnSendMsg;

    private ModifyHeadPopupWindow modifyHeadPopup;
    /**
     * Decided once in setValue; it drives the title, header, send button, avatar click handling
     * and which fields updateInfo fills.
     */
    private boolean isMySelf;

    private IMyZoneContract.Presenter mPresenter;
    private CustomToast mToast;

    private String userId;
    private String mChatTo;
    /**
     * Avatar URL supplied by the caller; updateInfo compares it with the fetched user's URL to
     * detect a changed avatar.
     */
    private String avatarUrl;
    private Bundle bundle;


    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_zone_teacher_phone, container, false);
    }

    @Override
    public void setView(View view) {
        mTvSetting =  (AppCompatImageView) view.findViewById(R.id.iv_setting);
        tvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
        imgBack =  (AppCompatImageView) view.findViewById(R.id.img_back);
        rlyUserHead = (RelativeLayout) view.findViewById(R.id.lly_user_info);
        mIvAvatar = (AppCompatImageView) view.findViewById(R.id.iv_head);
        tvName = (AppCompatTextView) view.findViewById(R.id.tv_name);
        tvId = (AppCompatTextView) view.findViewById(R.id.tv_id);
        mRvList = (RecyclerView) view.findViewById(R.id.list);
        btnSendMsg = (AppCompatTextView) view.findViewById(R.id.btn_send_msg);
    }

    @Override
    public void setValue() {
        // All setup depends on the arguments; without setBundle, none of the views below get
        // values and the adapter stays null.
        if (bundle != null){
            // mPresenter is used at the end of this method, so by then it must have been supplied
            // through setPresenter.
            MyZonePresenterImpl.bind((BaseActivity) getActivity())
                    .setBaseView(this);
            userId = bundle.getString("userId");
            mChatTo = bundle.getString("chat_to");
            avatarUrl = bundle.getString("avatar_url");
            isMySelf = LibSystemUtil.isMyself(getMainContext(),userId); // 判断是不是自己
            tvTitle.setText(isMySelf ? R.string.str_my_zone : R.string.str_other_zone);
            // The back arrow shows unless the caller passes hide_img_back as true.
            imgBack.setVisibility(bundle.getBoolean("hide_img_back",false) ? View.GONE : View.VISIBLE);
            // A custom ViewTarget is used so that the loaded drawable becomes the header layout's
            // background instead of an image source.
            Glide.with(this).load(isMySelf ? R.drawable.bg_head : R.drawable.bg_head_other)
                    .into(new ViewTarget<RelativeLayout, GlideDrawable>(rlyUserHead) {
                              @Override
                              public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                  rlyUserHead.setBackgroundDrawable(resource.getCurrent());
                              }
                          }
                    );
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlyUserHead.getLayoutParams();
            // The header is 244dp on the user's own page and 219dp on others, 25dp taller,
            // converted to pixels for the layout params.
            layoutParams.height = ScreenUtil.dip2px(getActivity(), isMySelf ? 244:219);
            rlyUserHead.setLayoutParams(layoutParams);
            mDatas = new ArrayList<>();
            mMyZoneAdapter = new MyZoneAdapter(getActivity(), mDatas,R.layout.item_user_detail);
            LinearDivDecoration div = new LinearDivDecoration(getActivity(), R.drawable.list_div_hor_ph,false);
            div.setPaddings(16,0,0,0);
            ViewUtil.bindAdapter(getActivity(), mRvList, mMyZoneAdapter, div);
            String userType  = LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext());
            // A student viewer gets the button on another user's page unless that user is also a
            // student; on their own page the layout's default visibility is left alone.
            if (userType.equals("STUDENT")) {
                if(!isMySelf) {
                    Member member = ChatUserUtils.getMemberByEaseId(mChatTo);
                    // If the chat member is not found locally, the button keeps its layout default
                    // visibility.
                    if (member != null)
                    btnSendMsg.setVisibility(member.getUserType().equals("STUDENT") ? View.GONE : View.VISIBLE);
                }
            } else {
                // Any non-student viewer sees the button on every page but their own.
                btnSendMsg.setVisibility(isMySelf ? View.GONE : View.VISIBLE);
            }
            if (isMySelf) {
                mPresenter.init();
            } else {
                mPresenter.getUserInfoById(userId);
            }
        }
    }

    @Override
    public void setListener() {
        // The avatar click, and so the popup, exists only on the user's own page.
        if (isMySelf){
            mIvAvatar.setOnClickListener(this);
        }
        btnSendMsg.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);
    }


    @Override
    public void init() {
    }

    /**
     * 设置 param
     */
    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void showTips(String msg) {
        if (mToast == null){
            mToast = new CustomToast(getMainContext());
        }
        mToast.showShort(msg);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head://头像
                if (modifyHeadPopup == null){
                    modifyHeadPopup = new ModifyHeadPopupWindow(getMainContext(), mRvList.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                    modifyHeadPopup.setModifyHeadActionListener(this);
                }
                // Shown at the list's top-left corner with no offset.
                modifyHeadPopup.showAtLocation(mRvList, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.img_back:
                ((Activity) getMainContext()).finish();
                break;
            case R.id.btn_send_msg:
                // The member is looked up again at click time; if the record is not valid, a tip
                // is shown and no chat opens.
                Member member = ChatUserUtils.getMemberById(userId);
                if(!RealmMan.isValid(member)){
                    showTips(getString(R.string.str_member_deleted));
                    return;
                }
                // Opens the chat with the chat id from the arguments, then finishes this activity.
                SystemUtil.startChat(getActivity(), mChatTo, 1, "");
                ((Activity) getMainContext()).finish();
                break;
            case R.id.iv_setting:
                SystemUtil.startSetting(getMainContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void updateInfo(User user, List<Pair> datas) {
        mDatas = datas;
        mMyZoneAdapter.refreshList(mDatas);
        // Example: the caller passed "a" and the server returns "b", so the image cache is cleared
        // and UpdateAvatarEvent is posted for listeners elsewhere. An empty or matching caller URL
        // skips this.
        if (!StringUtil.isEmpty(avatarUrl) && !avatarUrl.equals(user.getAvatarUrl())) {
            ImageCache.getInstance().clear();
            EventBusUtil.post(UpdateAvatarEvent.build());
        }
        // Sets the avatar from the fetched URL on every update, whether or not it changed.
        UserAvatarUtil.setCircularAvatar(getMainContext(), mIvAvatar,user.getAvatarUrl());
        String name = user.getRealName();
        tvName.setText(name);
        if (!isMySelf) {
            tvId.setVisibility(View.GONE);
            // Without a sex value, no icon is attached to the name.
            if (!TextUtils.isEmpty(user.getSex())) {
                Drawable drawable;
                // "F" selects the female icon; any other non-empty value selects the male icon.
                if (!TextUtils.isEmpty(user.getSex()) && user.getSex().equals("F")) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_sex_female_ph, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_sex_male_ph, null);
                }
                // setCompoundDrawables draws with the drawable's existing bounds, so the bounds
                // are set to its minimum size first.
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvName.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            // Only the user's own page shows the user code, formatted through a string resource;
            // other users' pages hide this view instead.
            tvId.setText(getString(R.string.str_zxk_id, user.getUserCode()));
        }
    }

    @Override
    public void refreshHistoryList(List<OneDayStep> data) {

    }

    @Override
    public void loadMoreFail() {

    }


    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(IMyZoneContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 修改头像 - 拍照
     */
    @Override
    public void selectPicFromCamera() {
        // The popup is dismissed and the camera started only once permission is granted; on denial
        // nothing happens and the popup stays open.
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
        intent.putExtra("limit", 1);
        // Request code 1 is matched by the album branch of onActivityResult; the limit of 1 asks
        // for one image.
        startActivityForResult(intent, 1);
    }

    @Override
    public void cancel() {
        modifyHeadPopup.dismiss();
    }
    /**
     * Remembered so that the camera branch of onActivityResult can find the photo, since its path
     * is not read from the result intent.
     */
    private File cameraFile;
    public void doSelectPicFromCamera() {
        cameraFile = LibCommonUtil.doSelectPicFromCamera(this,"image");
    }
    /**
     * Set by openImageClipActivity and read by the crop branch of onActivityResult, which
     * therefore needs an earlier crop launch from this instance.
     */
    private BasePhotoBuilder builder;
    /**
     * 打开裁剪界面
     */
    public void openImageClipActivity(String filePath, boolean fromCamera) {
        builder = PhotoUtil.begin();
        // Square crop (16:16) of a single image, cropping even when only one is selected.
        builder.setFromCamera(fromCamera).setMaxSelectCount(1).setNeedCropWhenOne(true).setCropRatio(16, 16);
        MyTool.startCropActivity(getMainContext(), Uri.fromFile(new File(filePath)), builder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are dropped for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: // 拍照
                    LogUtil.d(TAG, "cameraFile != null " + (cameraFile != null));
                    if (cameraFile != null && cameraFile.exists()) {
                        LogUtil.d(TAG, "uploadHeadImage。。。。。");
                        openImageClipActivity(cameraFile.getPath(), true);
                    }
                    break;
                case 1: // 相册选择
                    if(data != null){
                        // Only the first selected picture is used; a missing or empty list does
                        // nothing.
                        List<LocalPicEntity> list = (ArrayList<LocalPicEntity>) data.getSerializableExtra("selected_pic");
                        if (list != null && list.size() > 0) {
                            openImageClipActivity(list.get(0).getPath(), false);
                        }
                    }
                    break;
                case 69: // 裁剪完成
                    if(data != null){
                        // The path comes from builder, not from the intent, and the file must
                        // exist before it is sent to the presenter.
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
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown; it may be absent if none
        // was ever set.
        if (mPresenter != null){
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
