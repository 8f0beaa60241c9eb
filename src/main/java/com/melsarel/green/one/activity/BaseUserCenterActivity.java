/*
 * Base screen for user profile pages, where T is the entity type each subclass shows. The static
 * start methods turn a role code into one of three subclass activities. They put only the
 * meaningful extras into the intent: "msgEntity", "userId" and "isNeedToMainActivity". Through the
 * base activity's hooks, loadLayout sets the shared layout and setView binds the header, name,
 * role and gender views and inserts the subclass's own view. setValue or onResume then draws the
 * subclass's entity through reSetView, and setListener sends taps to empty hooks that subclasses
 * override.
 */
package com.melsarel.green.one.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.ImagePullExhibitionScrollView;
import com.melsarel.green.one.entity.db.BaseDB4Unique;
import com.melsarel.green.one.lib.util.StringUtil;

/**
 * 用户中心显示基类
 */
public abstract class BaseUserCenterActivity<T extends BaseDB4Unique> extends
        BaseFragmentActivity implements View.OnClickListener,
        ImagePullExhibitionScrollView.IPhotoWallClickListener {


    /**
     * Role codes accepted by startUserCenterByType; getUserCenterClass maps 0 to
     * GenerousUserCenterActivity, 1 to GenerousFriendInforActivity and 2 to
     * GenerousOthersActivity.
     */
    public static final int USER_CENTER_ROLE_TYPE_SELF = 0;
    public static final int USER_CENTER_ROLE_TYPE_FRIEND = 1;
    public static final int USER_CENTER_ROLE_TYPE_OHTER_PEOPLE = 2;

    // 用户头像
    private ImageView ivUserIcon;
    // 返回按钮
    private TextView leftBackBtn;
    // 用户头墙图片
    private ImageView ivPhotoWall;

    /**
     * Header handed to mScrollView in setView, so the scroll view treats the photo wall as its
     * header and reports taps on it through onPhotoWallClick.
     */
    private ViewGroup mUserPhotoWallView;
    private ImagePullExhibitionScrollView mScrollView;
    /**
     * Container that holds the view returned by getContentView; setView empties it before adding
     * that view.
     */
    private ViewGroup mContentView;

    private TextView mUserNameTV;
    private TextView mUserTypeTV;
    private ImageView mUserGenderIV;

    /**
     * Shared action button: setView blanks its text, showActionCommitBtn shows it with a label,
     * and a tap calls onDisPatchActionCommit.
     */
    private Button mActionSendBtn;

    /**
     * 根据不同的对象进行角色判断，并打开对应界面<br>
     * 如果打开的用户为当前用户，则走startUserCenterByType，如果为其他用户，则走startUserCenterByUserId<br>
     *
     * @param userId
     */
    public static void startUserCenterUserQrCode(Context context, int userId) {
        // Compares against the logged-in user's id held by the UserCenterControl singleton. A
        // match opens the self screen with no "userId" extra; any other id opens the other-people
        // screen and passes the id.
        if (userId == UserCenterControl.getInstance().getUserCenterEntity().getUserId()) {
            startUserCenterByType(context, USER_CENTER_ROLE_TYPE_SELF);
        } else {
            startUserCenterByUserId(context, userId);
        }
    }

    /**
     * 根据用户ID打开其他用户界面
     */
    public static void startUserCenterByUserId(Context context, int userId) {
        startUserCenterByType(context, USER_CENTER_ROLE_TYPE_OHTER_PEOPLE,
                null, userId, false);
    }

    /**
     * 根据用户ID打开其他用户界面
     */
    public static void startUserCenterByUserId(Context context, int userId,
                                               boolean jumpAfterDelFriend) {
        // The delete-friend flag travels as the jumpToMain argument, so a true value becomes the
        // "isNeedToMainActivity" extra.
        startUserCenterByType(context, USER_CENTER_ROLE_TYPE_OHTER_PEOPLE,
                null, userId, jumpAfterDelFriend);
    }

    /**
     * 根据不同的对象进行角色判断，并打开对应界面
     *
     * @param type    角色
     */
    public static <O extends BaseDB4Unique> void startUserCenterByType(
            Context context, int type) {
        // -1 means "no user id": the userId > 0 test below drops it, so no "userId" extra is
        // added.
        startUserCenterByType(context, type, null, -1, false);
    }

    /**
     * 根据不同的对象进行角色判断，并打开对应界面
     *
     * @param type    角色
     * @param data    传递的数据
     */
    public static <O extends BaseDB4Unique> void startUserCenterByType(
            Context context, int type, O data) {
        startUserCenterByType(context, type, data, -1, false);
    }

    /**
     * 根据不同的对象进行角色判断，并打开对应界面
     *
     * @param type       角色
     * @param data       传递的数据
     * @param jumpToMain 是否需要跳转到首页
     */
    private static <O extends BaseDB4Unique> void startUserCenterByType(
            Context context, int type, O data, int userId, boolean jumpToMain) {
        // Each extra is added only when it carries something. A null data object, a userId of 0 or
        // below, or a false jumpToMain leaves its key out of the intent entirely.
        Intent intent = new Intent();
        Class<?> c = getUserCenterClass(type);
        intent.setClass(context, c);
        if (data != null) {
            intent.putExtra("msgEntity", data);
        }
        if (userId > 0) {
            intent.putExtra("userId", userId);
        }
        if (jumpToMain) {
            intent.putExtra("isNeedToMainActivity", true);
        }
        context.startActivity(intent);
    }

    /**
     * 角色获取对应的类
     *
     * @param type 角色
     */
    private static Class<?> getUserCenterClass(int type) {
        // A type outside the three role codes matches no case and leaves c null.
        Class<?> c = null;
        switch (type) {
            case USER_CENTER_ROLE_TYPE_SELF:
                c = GenerousUserCenterActivity.class;
                break;
            case USER_CENTER_ROLE_TYPE_FRIEND:
                c = GenerousFriendInforActivity.class;
                break;
            case USER_CENTER_ROLE_TYPE_OHTER_PEOPLE:
                c = GenerousOthersActivity.class;
                break;
        }
        return c;
    }


    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_center_main);
    }

    @Override
    protected void setView() {
        // The casts fix the container types in activity_user_center_main: rl_user_photo_wall must
        // stay a RelativeLayout and main_user_content_lay a FrameLayout, or these lines throw
        // ClassCastException.
        mUserPhotoWallView = (RelativeLayout) findViewById(R.id.rl_user_photo_wall);
        ivPhotoWall = (ImageView) findViewById(R.id.iv_user_photo_wall);
        ivUserIcon = (ImageView) findViewById(R.id.iv_user_icon);

        mUserNameTV = (TextView) findViewById(R.id.tv_user_nickname);
        mUserTypeTV = (TextView) findViewById(R.id.tv_user_role);
        mUserGenderIV = (ImageView) findViewById(R.id.iv_user_gender);

        leftBackBtn = (TextView)findViewById(R.id.tv_title_bar_back);

        mActionSendBtn = (Button) findViewById(R.id.btn_action_msg);
        mActionSendBtn.setText("");

        mScrollView = (ImagePullExhibitionScrollView) findViewById(R.id.sv_user_content);
        mScrollView.setHeader(mUserPhotoWallView);

        mContentView = (FrameLayout) findViewById(R.id.main_user_content_lay);
        // Clearing first means only the subclass's view is shown; if getContentView returns null,
        // the area stays empty.
        mContentView.removeAllViews();
        View contentView = getContentView();
        if (contentView != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mContentView.addView(contentView, lp);
        }
    }

    @Override
    protected void setValue() {
        // isRefreshViewOnResume splits the work with onResume. When it is false, the entity is
        // drawn once here; when it is true, it is redrawn on every resume instead, so it is never
        // drawn by both.
        if (!isRefreshViewOnResume()) {
            T entity = getUserEntity();
            reSetView(entity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefreshViewOnResume()) {
            T entity = getUserEntity();
            reSetView(entity);
        }
    }

    /**
     * A non-null entity loads its background URL through the application's loadPhotoWall and its
     * avatar URL through ImageLoader with the round avatar options. A null entity restores the
     * default photo wall and avatar drawables.
     */
    protected void reSetView(BaseDB4Unique entity) {
        if (entity != null) {
            BaseApplication.getInstance().loadPhotoWall(
                    entity.getImBackgroundUrl(), ivPhotoWall);
            ImageLoader.getInstance().displayImage(entity.getFigureUrl(),
                    ivUserIcon, BaseApplication.roundUserOptions, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // When loading completes, the loaded bitmap is set straight onto the
                            // avatar view.
                            ivUserIcon.setImageBitmap(loadedImage);
                        }
                    });
        }
        else{
            ivPhotoWall.setImageResource(R.drawable.user_photo_wall);
            ivUserIcon.setImageResource(R.drawable.default_user_image);
        }
    }

    /**
     * Subclasses return true to move the entity refresh from setValue to onResume.
     */
    protected boolean isRefreshViewOnResume(){
        return false;
    }

    protected void setTitleBarLeft(int id){
        leftBackBtn.setText(getResources().getString(id));
    }

    protected void setTitleBarLeft(String text){
        leftBackBtn.setText(text);
    }

    /**
     * An empty or null name keeps the name text already shown.
     */
    protected void updateUserMainInfomation(String name, int gender, int roleType, String courseName){
        if (!TextUtils.isEmpty(name)) {
            mUserNameTV.setText(name);
        }
        // Gender 0 hides the icon but keeps its space; 1 and 2 show the male or female icon; any
        // other value leaves the icon as it was.
        switch (gender) {
            case 0:
                mUserGenderIV.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mUserGenderIV.setVisibility(View.VISIBLE);
                mUserGenderIV.setImageResource(R.drawable.gender_man_normal);
                break;
            case 2:
                mUserGenderIV.setVisibility(View.VISIBLE);
                mUserGenderIV.setImageResource(R.drawable.gender_woman_normal);
                break;
        }
        String  userRole =null;
        // Role 1 puts the course name in front of a fixed suffix: courseName "Math" gives "Math"
        // plus the suffix, and an empty course gives the suffix alone. Roles 2 and 3 use fixed
        // labels. Any other role leaves userRole null, so the old label stays.
        switch (roleType){
            case 1:
                userRole =  (StringUtil.isEmpty(courseName)?"":courseName)+"\u8001\u5E08";
                break;
            case 2:
                userRole = "学生";
                break;

            case 3:
                userRole = "家长";
                break;
        }
        if(!TextUtils.isEmpty(userRole)) {
            mUserTypeTV.setText(userRole);
        }
    }

    @Override
    protected void setListener() {
        // These fields are bound in setView, so setView has to run before this method.
        ivUserIcon.setOnClickListener(this);
        leftBackBtn.setOnClickListener(this);
        mScrollView.setPhotoWallClickListener(this);
        mActionSendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so the ids btn_action_msg, iv_user_icon and tv_title_bar_back in
        // the layout must match the views registered in setListener.
        int id = v.getId();
        switch (id) {
            case R.id.btn_action_msg:
                onDisPatchActionCommit();
                break;
            case R.id.iv_user_icon:
                onChangeHeaderIcon();
                break;
            case R.id.tv_title_bar_back:
                finish();
                break;
        }
    }

    @Override
    public void onPhotoWallClick() {
        onChangePhotoWall();
    }

    public ImageView getHeaderIcon(){
        return ivUserIcon;
    }

    public ImageView getPhotoWall(){
        return ivPhotoWall;
    }

    /**
     * The view placed into mContentView by setView; returning null leaves that area empty.
     */
    public abstract View getContentView();

    /**
     * Empty hooks for subclasses: this one handles a photo wall tap, the next an avatar tap, and
     * the third an action button tap.
     */
    protected void onChangePhotoWall(){

    }

    protected void onChangeHeaderIcon(){

    }

    protected void onDisPatchActionCommit(){

    }

    /**
     * Always makes the button visible. Type 1 labels it with the send-message string and 2 with
     * the befriend string; any other type keeps the current text, which setView left empty.
     */
    protected void showActionCommitBtn(int type){
        mActionSendBtn.setVisibility(View.VISIBLE);
        switch (type){
            case 1:
                mActionSendBtn.setText(getResources().getString(R.string.str_send_msg));
                break;
            case 2:
                mActionSendBtn.setText(getResources().getString(R.string.str_be_friend));
                break;
        }
    }

    /**
     * Read by setValue or onResume and passed to reSetView; a null return shows the default
     * images.
     */
    public abstract T getUserEntity();

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, so the screen closes even if that
        // handling leaves it open.
        super.onBackPressed();
        finish();
    }
}
