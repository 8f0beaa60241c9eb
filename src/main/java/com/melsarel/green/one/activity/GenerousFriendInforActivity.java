/*
 * Shows the profile page of another user and lets the viewer act on it. The page starts from a
 * FriendsModel passed in the launching intent under "msgEntity", and a server user-detail request
 * then replaces that model and redraws the page. From the page the viewer can praise the user,
 * open a comment screen or start a chat, and when a local friend row exists, also set a remark,
 * send the user's card or remove the friend. fillData is the central step: it copies mUserEntity
 * into the views and into mUserCard, picks friend or non-friend controls from the local store, and
 * requests the praise count. Deletion results and request failures go through mHandler on the main
 * looper, which closes the loading dialog and then toasts, or broadcasts and finishes.
 */
package com.melsarel.green.one.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CommentAndPraiseCountResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.UserCardEntity;
import com.melsarel.green.one.entity.UserResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Supplies FriendsModel as the base class's user type and receives the friend popup's button
 * clicks through itemClicker.
 */
public class GenerousFriendInforActivity extends BaseUserCenterActivity<FriendsModel> implements CustomPopupWindow.PopWindowItemClickListener {

    /**
     * 请求失败
     */
    private final static int REQUEST_FAIL = -1;

    /**
     * 请求成功
     */
    private final static int REQUEST_SUCCESS = 0;

    /**
     * 设置备注
     */
    private final static int REQUEST_SET_REMARK_CODE = 17;

    /**
     * Posted only by delFriend after the server reports ret 0; the handler then broadcasts the
     * removed friend and closes the screen.
     */
    private final static int DEL_FRIEND_SUCCESS = 18;

    /**
     * Opens the friend popup; it is visible only while a local friend row exists for the user, as
     * set by changeToFriend.
     */
    private ImageView mDetailMoreIV;

    /**
     * 用户昵称控件
     */
    private TextView mUserNickNameTV;

    /**
     * 所在学校控件
     */
    private TextView schoolNameTV;
    /**
     * 年级班级控件
     */
    private TextView gradeNameTV;
    /**
     * 个人签名
     */
    private TextView userSignTV;

    /**
     * 用户id控件
     */
    private TextView userCodeTV;

    /**
     * 点赞按钮
     */
    private TextView tvPraiseCount;

    /**
     * 留言按钮
     */
    private TextView tvCommentCount;

    /**
     * 个人昵称容器
     */
    private ViewGroup mNickNameLay;

    /**
     * 个人昵称控件
     */
    private TextView mNickNameDisplayTV;

    /**
     * 教授年级容器
     */
    private LinearLayout mTeachGradesLay;

    /**
     * 教授年级控件
     */
    private TextView mTeachGradesTV;

    /**
     * Holds the remark, send-card and remove buttons; item clicks return to itemClicker, which
     * dismisses the popup after each one.
     */
    private CustomPopupWindow mPopupWindow;

    /**
     * 点赞数量
     */
    private int mPariseCount;

    /**
     * Rebuilt from mUserEntity on each fillData call and sent under "recommend_person" by the
     * send-card button; it stays null until fillData runs with a non-null entity.
     */
    private UserCardEntity mUserCard;

    /**
     * 数据实体对象
     */
    private FriendsModel mUserEntity;

    /**
     * 处理请求失败和删除好友结果
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Every message closes the loading dialog before its own handling, whether it reports
            // a failure or a completed deletion.
            mLoadingDialog.dismiss();

            switch (msg.what) {

                case REQUEST_FAIL:

                    mCustomToast.showShort(getString(R.string.str_request_fail));

                    break;

                case DEL_FRIEND_SUCCESS:

                    // Receivers of ACTION_DELETE_FRIEND get the removed FriendsModel under
                    // "friend"; beforeDelFriend runs after the broadcast and before finish, so an
                    // override still sees mUserEntity.
                    Intent intent = new Intent("com.melsarel.green.one.ACTION_DELETE_FRIEND");
                    intent.putExtra("friend", mUserEntity);
                    sendBroadcast(intent);
                    beforeDelFriend();
                    finish();

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reads the FriendsModel from the "msgEntity" extra and returns it as is, which may be null.
     * When the network is up and the model is present, it also starts the detail request whose
     * result later replaces the model. With no intent the screen finishes and null is returned.
     */
    @Override
    public FriendsModel getUserEntity() {
        Intent intent = getIntent();
        if (intent != null) {
            mUserEntity = (FriendsModel) intent.getSerializableExtra("msgEntity");
            if (NetWorkUtil.isNetworkAvailable(this) && mUserEntity != null) {
                getUserDetail(mUserEntity.getUserId());
            }
        } else {
            finish();
        }
        return mUserEntity;
    }

    /**
     * Replaces the entity that fillData and all click handlers read; getUserDetail calls it with
     * the converted server data before redrawing.
     */
    protected void setData(FriendsModel value) {
        mUserEntity = value;
    }

    protected FriendsModel getData() {
        return mUserEntity;
    }

    /**
     * 删除好友前执行的操作
     */
    protected void beforeDelFriend() {
    }

    @Override
    protected void setView() {
        super.setView();

        setTitleBarLeft(getResources().getString(R.string.str_friend_title));

        mDetailMoreIV = (ImageView) findViewById(R.id.iv_user_center_detail_more);
        mUserNickNameTV = (TextView) findViewById(R.id.tv_user_nickname);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        // The comment counter shows a fixed tip string with its compound drawables cleared, rather
        // than a count like the praise counter.
        tvCommentCount.setText(getResources().getString(R.string.str_dan_friend_tip));
        tvCommentCount.setCompoundDrawables(null, null, null, null);
        tvPraiseCount = (TextView) findViewById(R.id.tv_praise_count);
        schoolNameTV = (TextView) findViewById(R.id.tv_user_center_school_name);
        gradeNameTV = (TextView) findViewById(R.id.tv_user_center_class_name);
        userSignTV = (TextView) findViewById(R.id.tv_user_center_sign);
        userCodeTV = (TextView) findViewById(R.id.tv_user_center_id);
        mNickNameLay = (LinearLayout) findViewById(R.id.ll_nick_name);
        mNickNameDisplayTV = (TextView) findViewById(R.id.tv_user_nick_name);
        mTeachGradesLay = (LinearLayout) findViewById(R.id.ll_teach_grades);
        mTeachGradesTV = (TextView) findViewById(R.id.tv_user_teach_grades);

        // The popup is wrap-content, inflated from popuwindow_main and reuses the platform spinner
        // drop-down animation. It is built here so setListener can attach itemClicker to it.
        mPopupWindow = new CustomPopupWindow(this, R.layout.popuwindow_main, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(android.R.style.Widget_Spinner_DropDown);
    }

    /**
     * 根据是否为好友改变页面
     * 
     * @param isFriend
     */
    protected void changeToFriend(boolean isFriend) {
        // Friends get showActionCommitBtn(1) and the more icon. Anyone else gets
        // showActionCommitBtn(2) and no icon, so the remark, send-card and remove popup cannot be
        // opened for them.
        if (isFriend) {

            showActionCommitBtn(1);

            mDetailMoreIV.setVisibility(View.VISIBLE);

        } else {

            showActionCommitBtn(2);

            mDetailMoreIV.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否为好友关系
     * 
     * @return
     */
    boolean isFriend() {
        // Friendship is decided only by the local friend table: a row found by user id gives true,
        // and a null entity or no row gives false. The store is queried again on every call.
        boolean isFriend = false;
        if (mUserEntity != null) {
            FriendsModel friend = IMDaoControl.getInstance().getFriendInfosByUid(mUserEntity.getUserId());
            if (friend != null) {
                isFriend = true;
            }
        }
        return isFriend;
    }

    @Override
    protected void setValue() {
        super.setValue();

        // The praise counter starts at 0 until getCommentAndPraiseCount returns the real count.
        tvPraiseCount.setText(getResources().getString(R.string.str_set_number, 0));

        fillData();
    }

    /**
     * 填充数据
     */
    protected void fillData() {
        if (mUserEntity != null) {

            mUserCard = new UserCardEntity();
            mUserCard.setFigureUrl(mUserEntity.getFigureUrl());
            mUserCard.setNickName(mUserEntity.getNickname());
            mUserCard.setSignature(mUserEntity.getSignature());
            mUserCard.setHuanxinId(mUserEntity.getHuanxinId());
            mUserCard.setUserId(mUserEntity.getUserId());
            mUserCard.setGender(mUserEntity.getGender());
            mUserCard.setUserCode(mUserEntity.getUserCode());
            mUserCard.setImBackgroundUrl(mUserEntity.getImBackgroundUrl());

            // A non-empty remark wins over the nickname as the main name. For example, remark
            // "Coach" with nickname "Tom" shows "Coach" in the header and "Tom" in the nickname
            // row below it.
            String userName = "";
            if (TextUtils.isEmpty(mUserEntity.getNoteName())) {
                userName = mUserEntity.getNickname();
            } else {
                userName = mUserEntity.getNoteName();
            }

            // 设置主要显示信息
            updateUserMainInfomation(userName, mUserEntity.getGender(), mUserEntity.getRoleId(), mUserEntity.getCourseName());

            // 如果在好友备注存在，那么显示个人昵称
            if (TextUtils.isEmpty(mUserEntity.getNoteName())) {
                mNickNameLay.setVisibility(View.GONE);
            } else {
                mNickNameLay.setVisibility(View.VISIBLE);
                mNickNameDisplayTV.setText(mUserEntity.getNickname());
            }

            // 设置学校
            if (!TextUtils.isEmpty(mUserEntity.getSchoolName())) {
                // An empty school name leaves the view's existing text untouched.
                schoolNameTV.setText(mUserEntity.getSchoolName());
            }

            // 角色1显示教授年级，其余显示年级班级科目
            if (1 != mUserEntity.getRoleId()) {

                // 设置班级
                // 设置年级
                // 科目
                String grade = "";

                // Builds "grade organize course" with a trailing space after each of the first two
                // parts that are present. For example, grade "G3" with no organize name and course
                // "Math" gives "G3 Math", while a grade alone gives "G3 " with its space.
                if (!TextUtils.isEmpty(mUserEntity.getGradeName())) {
                    grade += mUserEntity.getGradeName() + " ";
                }

                if (!TextUtils.isEmpty(mUserEntity.getOrganizeName())) {
                    grade += mUserEntity.getOrganizeName() + " ";
                }

                if (!TextUtils.isEmpty(mUserEntity.getCourseName())) {
                    grade += mUserEntity.getCourseName();
                }

                // When all three parts are empty, the view keeps whatever text it already had.
                if (!TextUtils.isEmpty(grade)) {
                    gradeNameTV.setText(grade);
                }
            } else {

                // For role 1 the grade line is hidden, and the taught-grades row appears only when
                // gradeNames is non-empty.
                gradeNameTV.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(mUserEntity.getGradeNames())) {
                    mTeachGradesLay.setVisibility(View.VISIBLE);
                    mTeachGradesTV.setText(mUserEntity.getGradeNames());
                } else {
                    mTeachGradesLay.setVisibility(View.GONE);
                }
            }

            // An empty signature falls back to the default signature string, unlike the school and
            // code views, which keep their old text.
            if (!TextUtils.isEmpty(mUserEntity.getSignature())) {
                userSignTV.setText(mUserEntity.getSignature());
            } else {
                userSignTV.setText(R.string.str_default_signature);
            }

            if (!TextUtils.isEmpty(mUserEntity.getUserCode())) {
                userCodeTV.setText(mUserEntity.getUserCode());
            }

            // These two steps run on every fillData call, so both the friend controls and the
            // praise count are refreshed again after the detail request redraws the page.
            changeToFriend(isFriend());

            getCommentAndPraiseCount();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        // The activity handles these clicks in onClick, after the base class's own handling.
        mDetailMoreIV.setOnClickListener(this);
        mPopupWindow.setOnPopWindowItemClickListener(this);
        tvCommentCount.setOnClickListener(this);
        tvPraiseCount.setOnClickListener(this);

    }

    @Override
    public View getContentView() {

        // The layout is inflated with the application context and no parent, and the result is
        // handed to the base class as the page body.
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.user_content_special_lay, null);

        return contentView;
    }

    @Override
    protected void onChangeHeaderIcon() {
        // Opens the head-icon viewer with the current figure URL; when offline, only a network
        // toast is shown.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            UserHeadIconExhibitionActivity.startUserHeadIconExhibitionActivity(this, mUserEntity.getFigureUrl());
        } else {
            mCustomToast.showShort(R.string.str_network_disable);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, so ids it handles still work; only the ids below
        // are handled here.
        super.onClick(v);

        int id = v.getId();

        switch (id) {
            case R.id.iv_user_center_detail_more:

                mPopupWindow.showAsDropDown(v);

                break;

            case R.id.tv_praise_count:

                // Records an analytics event and then sends the praise; on success the counter is
                // disabled, so a second praise cannot be sent from this screen.
                MobclickAgent.onEvent(this, "lwtx_zxk_0000033");

                addPraise();

                break;

            case R.id.tv_comment_count:

                // The comment screen chosen depends on a fresh friend lookup; both receive the
                // user id as a string and the comment background URL.
                if (isFriend()) {
                    FriendDanmakuCommentActivity.openFriendDanmakuCommentActivity(this, String.valueOf(mUserEntity.getUserId()), mUserEntity.getImCommentBackgroundUrl());
                } else {
                    UserDanmakuCommentActivity.openUserDanmakuCommentActivity(this, String.valueOf(mUserEntity.getUserId()), mUserEntity.getImCommentBackgroundUrl());
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void itemClicker(View view) {
        // 好友popwindow
        switch (view.getId()) {

            case R.id.btn_pop_remark:

                Intent intent = new Intent(this, SetFriendRemarkActivity.class);
                intent.putExtra("msgEntity", mUserEntity);
                // The new remark comes back to onActivityResult under REQUEST_SET_REMARK_CODE.
                startActivityForResult(intent, REQUEST_SET_REMARK_CODE);

                break;

            case R.id.btn_pop_send_card:

                Intent sendCardIntent = new Intent(this, TransferStationActivity.class);
                sendCardIntent.putExtra("cardType", "recommend_person");
                sendCardIntent.putExtra("recommend_person", mUserCard);
                startActivity(sendCardIntent);

                break;

            case R.id.btn_pop_remove:
                showConfirmDialog();
                break;
        }
        mPopupWindow.dismiss();
    }

    @Override
    protected void onDisPatchActionCommit() {
        MessageEntity msgEntity = new MessageEntity();
        // Builds the chat target from the entity. A missing huanxin id falls back to the "parent_"
        // form, so user 42 gives "parent_42". The title uses the remark unless it is null or
        // empty, and an empty local chat background URI becomes "0".
        msgEntity.setHuanxinId(!TextUtils.isEmpty(mUserEntity.getHuanxinId()) ? mUserEntity.getHuanxinId() : makeHXIdWhenRoleParent(mUserEntity.getUserId()));
        msgEntity.setMsgType(22);
        msgEntity.setMsgTitle((mUserEntity.getNoteName() == null || "".equals(mUserEntity.getNoteName())) ? mUserEntity.getNickname() : mUserEntity.getNoteName());
        msgEntity.setFigureUrl(mUserEntity.getFigureUrl());
        msgEntity.setUserId(mUserEntity.getUserId());
        msgEntity.setLocalChatBgUri(TextUtils.isEmpty(mUserEntity.getLocalChatBgUri()) ? "0" : mUserEntity.getLocalChatBgUri());
        openIMChatActivity(GenerousFriendInforActivity.this, msgEntity);
    }

    /**
     * 打开聊天界面
     *
     * @param context
     * @param item
     *            消息实体
     */
    private void openIMChatActivity(Context context, MessageEntity item) {
        Intent intent = new Intent(context, IMChatActivity.class);
        // The extra is added only for a non-null item; the chat screen is started either way.
        if (item != null) {
            intent.putExtra("msgEntity", item);
        }
        context.startActivity(intent);
    }

    /**
     * 拼装环信ID，当角色为家长的时候要使用parent_userId
     */
    private String makeHXIdWhenRoleParent(int userId) {
        // Prefixes the numeric id, so 42 becomes "parent_42"; delFriend builds the same form
        // inline.
        return "parent_" + userId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the remark screen is handled, and the remark is read from data, so
        // that screen must return an intent. When StringUtil.isEmpty reports the remark empty, the
        // header shows the nickname instead.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SET_REMARK_CODE:

                    String remark = data.getStringExtra("remark");
                    mUserEntity.setNoteName(remark);
                    mUserNickNameTV.setText(StringUtil.isEmpty(remark) ? mUserEntity.getNickname() : remark);

                    break;
            }
        }
    }

    /**
     * 显示移除好友确定对话框
     */
    public void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.str_attention));
        // Only the confirm button acts, by calling delFriend; the cancel listener is empty.
        builder.setPositiveButton(getString(R.string.str_confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delFriend();
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setMessage(getString(R.string.str_remove_friend_tip));
        builder.create().show();
    }

    /**
     * 删除好友
     */
    private void delFriend() {

        // When checkNetWork is false, no request is sent and no loading dialog is shown.
        if (BaseApplication.getInstance().checkNetWork()) {
            mLoadingDialog.show(R.string.str_loading_tip);
            RequestParams params = new RequestParams();
            params.put("userId", String.valueOf(mUserEntity.getUserId()));

            ServerRequest.getInstance().delFriend(params, new AsyncHttpResponseControl() {

                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    if (baseEntity.getRet() == 0) {
                        // Local rows and the conversation are removed only after the server
                        // returns ret 0. Any other ret changes nothing locally and posts a
                        // failure message.
                        IMDaoControl.getInstance().delFriendById(mUserEntity.getUserId());
                        IMDaoControl.getInstance().delNewFriendById(mUserEntity.getUserId());

                        MessageEntity msgEntity = new MessageEntity();
                        // Uses the same "parent_" fallback as makeHXIdWhenRoleParent, so the
                        // deleted conversation id matches the one onDisPatchActionCommit opens a
                        // chat with.
                        msgEntity.setHuanxinId(TextUtils.isEmpty(mUserEntity.getHuanxinId()) ? "parent_" + mUserEntity.getUserId() : mUserEntity.getHuanxinId());
                        msgEntity.setMsgType(22);
                        // Deletes the chat conversation for that id, then sends
                        // ACTION_DELETE_MESSAGE carrying the message entity under "msgEntity".
                        EMChatManager.getInstance().deleteConversation(msgEntity.getHuanxinId());

                        Intent intent = new Intent("com.melsarel.green.one.ACTION_DELETE_MESSAGE");
                        intent.putExtra("msgEntity", msgEntity);
                        sendBroadcast(intent);

                        // The handler closes the loading dialog, broadcasts the removed friend and
                        // finishes the activity.
                        mHandler.sendEmptyMessage(DEL_FRIEND_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(REQUEST_FAIL);
                    }
                }

                @Override
                public void onFailure(String error) {
                    mHandler.sendEmptyMessage(REQUEST_FAIL);
                }
            });
        }
    }

    /**
     * 加点赞
     */
    private void addPraise() {
        // No loading dialog is shown here. A non-zero ret leaves the counter unchanged without any
        // message, and only a request failure reaches the handler's failure toast.
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(mUserEntity.getUserId()));

        ServerRequest.getInstance().postPraiseAdd(params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                if (baseEntity.getRet() == 0) {
                    // Increments the local count instead of fetching it again, so 5 becomes 6.
                    // setBounds is needed because setCompoundDrawables uses the drawable's
                    // existing bounds, and an unbounded drawable would not appear.
                    mPariseCount++;
                    tvPraiseCount.setText(getResources().getString(R.string.str_set_number, mPariseCount));
                    Drawable drawable = getResources().getDrawable(R.drawable.i_dm_like_pre);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvPraiseCount.setCompoundDrawables(drawable, null, null, null);
                    tvPraiseCount.setEnabled(false);
                }
            }

            @Override
            public void onFailure(String error) {
                mHandler.sendEmptyMessage(REQUEST_FAIL);
            }
        });
    }

    /**
     * 获取留言和点赞数量
     */
    private void getCommentAndPraiseCount() {
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(mUserEntity.getUserId()));
        ServerRequest.getInstance().getCommentAndPraiseCount(params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // Parses the raw content again as the count response; a null entity or a null
                // content object changes nothing.
                CommentAndPraiseCountResponseEntity entity = (CommentAndPraiseCountResponseEntity) JsonUtils.parseJson2Obj(content, CommentAndPraiseCountResponseEntity.class);
                if (null != entity && entity.getContent() != null) {
                    mPariseCount = entity.getContent().getPraiseCount();
                    tvPraiseCount.setText(getResources().getString(R.string.str_set_number, mPariseCount));
                    // An isPraised of 1 locks the counter with the liked icon, and 0 enables it
                    // again; any other value leaves the counter's state as it was.
                    if (entity.getContent().isPraised() == 1) {
                        Drawable drawable = getResources().getDrawable(R.drawable.i_dm_like_pre);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvPraiseCount.setCompoundDrawables(drawable, null, null, null);
                        tvPraiseCount.setEnabled(false);
                    } else if (entity.getContent().isPraised() == 0) {
                        tvPraiseCount.setEnabled(true);
                    }
                }
            }

            // A failed count request is ignored, so the counter keeps showing 0 or its last value.
            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 获取用户资料
     */
    private void getUserDetail(int userId) {
        // The dialog is checked for null before it is shown, and again in both callbacks before it
        // is dismissed.
        if (mLoadingDialog != null) {
            mLoadingDialog.show(R.string.str_loading_tip);
        }

        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(userId));

        ServerRequest.getInstance().getUserDetail(params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // Dismisses only while the dialog is showing and the activity is not finishing.
                if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isFinishing()) {
                    mLoadingDialog.dismiss();
                }
                if (baseEntity.getRet() == 0) {
                    UserResponseEntity userInfo = (UserResponseEntity) JsonUtils.parseJson2Obj(content, UserResponseEntity.class);
                    // 用户信息
                    if (userInfo != null && userInfo.getContent() != null) {
                        // 记录数据实体
                        setData(exchangeData(userInfo.getContent()));
                        // 重新绘制界面
                        reSetView(getData());
                        // 填充信息
                        fillData();
                        // 检查头像是否变化
                        changeFriendInfo(userInfo.getContent());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // On a request failure the dialog is closed and a toast is shown; the page keeps
                // the data from the intent extra.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                mCustomToast.showShort(R.string.str_request_fail);
            }
        });
    }

    /**
     * 由于可能在传递过程中头像改变了，在此验证
     *
     * @param userDetailInfosMode
     */
    protected void changeFriendInfo(UserDetailInfosModel userDetailInfosMode) {
        // A stored detail row under the same huanxin id marks a friend. If its figure URL differs
        // from the server's, the new URL is cached, the friend row is updated, and
        // ACTION_FRIEND_ICON_CHANGE carries the id and the URL.
        UserDetailInfosModel userDetailInfos = IMDaoControl.getInstance().getUserDetailInfosByHxId(userDetailInfosMode.getHuanxinId());
        if (userDetailInfos != null) {// 说明是好友关系
            if (!userDetailInfos.getFigureUrl().equals(userDetailInfosMode.getFigureUrl())) {
                ImageUtils.getInstance().saveImageUrl2Cache(userDetailInfosMode.getHuanxinId(), userDetailInfosMode.getFigureUrl());
                IMDaoControl.getInstance().updateRowFriendByHxId(userDetailInfosMode);

                Intent intent = new Intent("com.melsarel.green.one.ACTION_FRIEND_ICON_CHANGE");
                intent.putExtra("huanxinId", userDetailInfosMode.getHuanxinId());
                intent.putExtra("friend_icon", userDetailInfosMode.getFigureUrl());
                sendBroadcast(intent);
            }
        } else {
            // For a non-friend, the cache is overwritten and ACTION_UNFRIEND_ICON_CHANGE is sent
            // only when a URL is already cached for that id, without comparing the old and new
            // values.
            if (!TextUtils.isEmpty(ImageUtils.getInstance().getImageUrlFromCache(userDetailInfosMode.getHuanxinId()))) {
                ImageUtils.getInstance().saveImageUrl2Cache(userDetailInfosMode.getHuanxinId(), userDetailInfosMode.getFigureUrl());
                sendBroadcast(new Intent("com.melsarel.green.one.ACTION_UNFRIEND_ICON_CHANGE"));
            }
        }
    }

    /**
     * 把userdetailInfo数据转成FriendsModel
     */
    FriendsModel exchangeData(UserDetailInfosModel entity) {
        // Copies the server fields one by one into a new FriendsModel, mapping updateDate to
        // updateTime. The local chat background URI is not set, so onDisPatchActionCommit falls
        // back to "0" for it.
        FriendsModel model = new FriendsModel();
        model.setId(entity.getId());
        model.setHuanxinId(entity.getHuanxinId());
        model.setGroupId(entity.getGroupId());
        model.setRoleId(entity.getRoleId());
        model.setFigureUrl(entity.getFigureUrl());
        model.setUserId(entity.getUserId());
        model.setUserCode(entity.getUserCode());
        model.setNickname(entity.getNickname());
        model.setNoteName(entity.getNoteName());
        model.setUserName(entity.getUserName());
        model.setGender(entity.getGender());
        model.setSchoolName(entity.getSchoolName());
        model.setGradeName(entity.getGradeName());
        model.setGradeNames(entity.getGradeNames());
        model.setCourseName(entity.getCourseName());
        model.setOrganizeName(entity.getOrganizeName());
        model.setSignature(entity.getSignature());
        model.setUpdateTime(entity.getUpdateDate());
        model.setImBackgroundUrl(entity.getImBackgroundUrl());
        model.setImCommentBackgroundUrl(entity.getImCommentBackgroundUrl());
        return model;
    }
}
