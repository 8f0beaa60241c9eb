/*
 * Shows and edits the settings of one chat group, opened with a group message in the "msgEntity"
 * extra, and pushes changes to the server, the local database, an in-memory group holder and other
 * screens via broadcasts. The group model comes from the in-memory holder, else the local
 * database, else the server; fillData copies it into the views and records the starting top,
 * validation and mute values. Toggle listeners change the model only in memory, and
 * saveGroupSetting, run on back or on the title-bar left button, compares it with those starting
 * values and posts only when one differs. Every server callback hands its result to mHandler on
 * the main looper, which first dismisses the loading dialog and then updates the UI or navigates.
 * A new group icon goes from the popup to the camera or gallery, then onActivityResult,
 * compression, uploadFileToServer, updateGroupIcon and finally a SET_GROUP_ICON message.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.ShareSDK;

import com.easemob.chat.EMChatManager;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.dialog.ShowQrDialog;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.custom.view.ShowFullSizeImagePW;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetGroupDetailInfosResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.ShareEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.listener.ZXKShareListener;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;
import com.melsarel.green.one.utils.ImageUtils;
import com.melsarel.green.one.utils.ShareSDKUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * setValue and setListener use view fields that setView assigns, so setView has to run before both
 * of them.
 */
public class MucChatSettingActivity extends BaseFragmentActivity{
    // 弹窗宽度比屏幕宽度少的像素值
    private static final int OFFSET = 40;
    
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView, and setFeatureInt can only
        // install the custom title layout after the content is set, so these three steps must stay
        // in this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        contentViwe = View.inflate(this, R.layout.muc_chat_setting_main, null);
        setContentView(contentViwe);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }
    
    private static final String TAG = "MucChatSettingActivity";
    /**
     * The values from here down that feed Message.what are switched on in mHandler.handleMessage;
     * the *_REQUEST_CODE fields and REQ_CODE_SETTING_CHAT_BG are matched only in onActivityResult,
     * so the two groups are read separately.
     */
    private static final int SYNC_PARAMS_SUCCESS = 1; // 参数同步成功
    /**
     * Compared with BaseResponseEntity.getRet(); some callbacks compare with the literal 0
     * instead, which is the same value.
     */
    private final int REQUEST_SUCCESS = 0; // 服务端请求成功后返回的代码
    private final int DISSOLVE_GROUP_FAIL = 2;// 解散群组请求失败
    private final int NETWORK_DISABLE = 3;//网络不可用 
    private static final int UPLOAD_IMAGE_FILE_SUCCESS = 4;
    private final int EXIT_GROUP_SUCCESS = 5;
    private final int EXIT_GROUP_FAIL = 6;
    private final int DISSOLVE_GROUP_SUCCESS = 7;
    /**
     * Request codes passed to startActivityForResult; onActivityResult also handles the literal
     * codes 18 and 19 for the camera and gallery results.
     */
    private final int GROUP_NICK_NAME_SETTING_REQUEST_CODE = 8;
    private final int GROUP_NAME_SETTING_REQUEST_CODE = 13;
    private final int GROUP_DESC_SETTING_REQUEST_CODE = 12;
    private final int SET_GROUP_ICON = 13;
    protected static final int REQUEST_GROUP_INFO_SUCCESS = 10;
    protected static final int REQUEST_GROUP_INFO_FAIL = 11;
    private static final int RESET_ICON_SUCCESS = 9;
    /**
     * A RESULT_OK coming back under this code from the chat background picker finishes this screen
     * as well.
     */
    private final static int REQ_CODE_SETTING_CHAT_BG = 0;
    /**
     * Root view inflated in loadLayout; it is the anchor the icon popup is shown against.
     */
    private View contentViwe;
    // view--
    private Button btnUnGroupOrExistGroup;// 群主Text,非群主为退出群组
    private RelativeLayout rlMemberNums; // 群组成员数量条目
    private ImageView ivGroupIcon; // 群图标
    private TextView tvGroupName; // 群名称
    private TextView tvGroupNickName; // 群昵称
    private ImageView ivGroupQrCode; // 群二维码
    private TextView tvGroupMemberCount; // 群成员数量
    private TextView tvGroupRing; // 群铃声
    private TextView tvGroupDesc; // 群简介
    private ToggleButton tbGroupVerify; // 群验证
    private ToggleButton tbGroupForbid; // 全群禁言
    private ToggleButton tbGroupAnonymity; // 全员是否匿名
    private ToggleButton tbGroupMute; // 消息免打扰
    private ToggleButton tbGroupTop; // 聊天置顶
    private RelativeLayout rlQrCode; // 二维码条目
    private RelativeLayout rlGroupIcon; // 群图标条目
    private RelativeLayout rlGroupRingtone;// 设置群铃声条目
    private RelativeLayout rlUserNickName;// 设置群昵称条目
    /**
     * Looked up, shown and given a click listener only inside fillData, and only for the group
     * creator; for anyone else it stays null.
     */
    private RelativeLayout rlTransfer;//转让群组条目

    // data--
    private GroupsModel mGroupInfos; // 群组信息实体类
    /**
     * Message read from the "msgEntity" extra; it supplies the group id, the creator id used for
     * ownership checks and the conversation id removed on exit.
     */
    private MessageEntity entity;
    private RefreshMemberCountReceiver refreshMemberCountReceiver;
    /**
     * Taken from the group model and overwritten by member-count broadcasts; passed on to
     * GroupMembersActivity.
     */
    private int memberCount;
    private int groupId;
    /**
     * Chooser with take-photo, gallery and cancel items, sized in setView.
     */
    private CustomPopupWindow mPopupWindow;
    /**
     * Target file the camera writes to, returned by getPicByTakePhoto; request code 18 reads it
     * back.
     */
    private File mGroupCoverFile; // 群封面
    /**
     * Compressed image actually uploaded, set by either the camera or the gallery path.
     */
    private File iconFile;
    /**
     * currentMute, currentIsTop and currentVerify are starting values recorded in fillData;
     * saveGroupSetting compares them with the model to decide whether to post, and
     * SYNC_PARAMS_SUCCESS compares them to decide which broadcasts to send.
     */
    private int currentMute;
    private int currentIsTop;
    private int currentVerify;
    
    @Override
    protected void setView() {
        // 设置titlebarleft图标
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back),
                null, null, null);
        // The right title-bar item becomes the share button; its click goes to share() via
        // WidgetClickListener.
        tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_share),
                null, null, null);
        tvTitleBarRight.setVisibility(View.VISIBLE);
        // 成员数量条目
        rlMemberNums = (RelativeLayout) findViewById(R.id.rl_member_nums);
        rlQrCode = (RelativeLayout) findViewById(R.id.rl_muc_setting_qr_code);
        rlGroupIcon = (RelativeLayout) findViewById(R.id.rl_muc_setting_group_icon);
        rlGroupRingtone = (RelativeLayout) findViewById(R.id.rl_group_ring);
        rlUserNickName = (RelativeLayout) findViewById(R.id.rl_user_nick_name);
        btnUnGroupOrExistGroup = (Button) findViewById(R.id.existgroup_bt);

        ivGroupIcon = (ImageView) findViewById(R.id.riv_group_ico);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        tvGroupNickName = (TextView) findViewById(R.id.tv_group_nick_name);
        ivGroupQrCode = (ImageView) findViewById(R.id.iv_group_qr_code);
        tvGroupMemberCount = (TextView) findViewById(R.id.tv_member_count);
        tvGroupRing = (TextView) findViewById(R.id.tv_group_ring);
        tbGroupVerify = (ToggleButton) findViewById(R.id.tb_group_verify);
        tbGroupForbid = (ToggleButton) findViewById(R.id.tb_group_forbid);
        tbGroupAnonymity = (ToggleButton) findViewById(R.id.tb_group_anonymity);
        tbGroupMute = (ToggleButton) findViewById(R.id.tb_group_mute);
        tbGroupTop = (ToggleButton) findViewById(R.id.tb_group_top);

        tvGroupDesc = (TextView) findViewById(R.id.tv_group_desc);
        // Popup width is the screen width minus OFFSET, e.g. 1080 px minus 40 gives 1040 px, with
        // height wrapped to its content.
        mPopupWindow = new CustomPopupWindow(this, R.layout.group_cover_dialog,
                ScreenUtil.getScreenWidth(this) - OFFSET, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setValue() {
        // Initialises the share SDK once per screen so that share() can use it later.
        ShareSDK.initSDK(this);
        tvTitleBarLeft.setText(getResources().getString(R.string.str_chat_set));
        Intent intent = getIntent();
        if (intent != null) {
            entity = (MessageEntity) intent.getSerializableExtra("msgEntity");
            // Only a message of type 23 continues; anything else returns early, leaving groupId at
            // 0, mGroupInfos null and the views with their layout defaults.
            if (entity == null || entity.getMsgType() != 23) {
                return;
            }
            groupId = entity.getGroupId();
            // A user whose role id is 2 gets no dissolve or exit button; for everyone else the
            // label depends on whether they created the group.
            if (UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 2) {
                btnUnGroupOrExistGroup.setVisibility(View.GONE);
            } else {
                int strRes = isGroupOwner() ? R.string.str_un_group : R.string.str_exist_group;
                btnUnGroupOrExistGroup.setText(strRes);
            }
            // Lookup order is the in-memory holder, then the local database, then the server; only
            // the server path is asynchronous and it fills the views later through
            // REQUEST_GROUP_INFO_SUCCESS.
            mGroupInfos = UserCenterControl.getInstance().getGroupsModel();
            if (mGroupInfos != null) {
                fillData(mGroupInfos);
            } else {
                mGroupInfos = getGroupInfosFromLocal();
                if (mGroupInfos != null) {
                    fillData(mGroupInfos);
                } else {
                    getGroupInfosFromServer();
                }
            }
        }

    }

    private GroupsModel getGroupInfosFromLocal() {
        // Returns null when the group has no stored row, which makes setValue fall back to the
        // server.
        return IMDaoControl.getInstance().getGroupInfosByGroupId(entity.getGroupId());
    }
    
    private boolean isGroupOwner(){
        // Ownership means the current user's id equals the message's creator id; the group model
        // is not consulted.
        return UserCenterControl.getInstance().getUserCenterEntity().getUserId() == entity.getCreateUserId();
    }

    private void sendBroadcast2DelMsg() {
        // Forces type 23 on the shared entity before attaching it; it is sent only after a
        // successful exit, just before returning to MainActivity.
        Intent intent = new Intent("com.melsarel.green.one.ACTION_DELETE_MESSAGE");
        entity.setMsgType(23);
        intent.putExtra("msgEntity", entity);
        sendBroadcast(intent);
    }

    @Override
    protected void setListener() {
        // Registered here and unregistered in onDestroy; the null check there covers a destroy
        // that happens before this method ran.
        refreshMemberCountReceiver = new RefreshMemberCountReceiver();
        registerReceiver(refreshMemberCountReceiver, new IntentFilter("com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_COUNT"));
        WidgetClickListener widgetClickListener = new WidgetClickListener();
        rlMemberNums.setOnClickListener(widgetClickListener);
        rlQrCode.setOnClickListener(widgetClickListener);
        rlGroupIcon.setOnClickListener(widgetClickListener);
        rlUserNickName.setOnClickListener(widgetClickListener);
        btnUnGroupOrExistGroup.setOnClickListener(widgetClickListener);

        // Popup item clicks are routed to WidgetPopWindowItemClickListener, which starts the
        // camera or gallery.
        mPopupWindow.setOnPopWindowItemClickListener(new WidgetPopWindowItemClickListener());

        // One listener serves all five toggles and branches on the view id;
        // ToggleButton.setChecked calls it whenever the state actually changes, so a fillData call
        // made after these listeners are attached also goes through it.
        WidgetToggleStateChangeListener changeListener = new WidgetToggleStateChangeListener();
        tbGroupVerify.setOnCheckedChangeListener(changeListener);
        tbGroupForbid.setOnCheckedChangeListener(changeListener);
        tbGroupTop.setOnCheckedChangeListener(changeListener);
        tbGroupAnonymity.setOnCheckedChangeListener(changeListener);
        tbGroupMute.setOnCheckedChangeListener(changeListener);
        // These rows get listeners without being kept in fields; the transfer row instead gets its
        // listener in fillData.
        findViewById(R.id.rl_group_inform).setOnClickListener(widgetClickListener);
        findViewById(R.id.rl_group_desc).setOnClickListener(widgetClickListener);
        findViewById(R.id.rl_group_name).setOnClickListener(widgetClickListener);
        findViewById(R.id.rl_group_chat_bg).setOnClickListener(widgetClickListener);
        tvTitleBarRight.setOnClickListener(widgetClickListener);
    }

/**
 * Requires mGroupInfos to be loaded, since the link and text are built from its id and group code.
 */
private void share(){
    
        // The link is the server address plus "?type=group&id=<id>&code=<code>", e.g. id 42 and
        // code ABC give "...?type=group&id=42&code=ABC".
        StringBuilder sb = new StringBuilder(ServerRequest.SERVER_M_IP);
        // The launcher icon is written to a file and its path becomes the share image.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        String zxk = "zxk";
        String imagePath = FileUtil.saveBitmapFile(bitmap, zxk, this);
        sb.append("?type=group");
        sb.append("&id=").append(mGroupInfos.getGroupId()).append("&code=").append(mGroupInfos.getGroupCode());
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(getString(R.string.str_app_name));
        String content = getString(R.string.str_share_group_text, mGroupInfos.getGroupCode());
        shareEntity.setText(content);
        shareEntity.setUrl(sb.toString());
        shareEntity.setImagePath(imagePath);
        // The share is tagged with type 23, the same type this screen requires of its message.
        shareEntity.setType(23);
        ShareSDKUtil.share(this, shareEntity, new ZXKShareListener(mGroupInfos, this));
        
}
    
    

    /**
     * 显示二维码大图
     * 
     * @param context
     */
    private void showQrCodeDialog(Context context) {
        // Returns without a dialog when there is no message, the group id is 0 or the group model
        // is not loaded yet.
        if (entity == null || entity.getGroupId() == 0) {
            return;
        }

        if (mGroupInfos == null) {
            return;
        }
        String groupId = String.valueOf(entity.getGroupId());
        if (groupId.isEmpty()) {
            return;
        }
        
        Bundle bundle = new Bundle();
        // Unlike the share link, the QR payload carries the group image URL and the creator id, in
        // the form "...?type=group&id=<id>&url=<image>&createId=<creator>"; the whole model is
        // passed along under "info".
        bundle.putString("data", ServerRequest.SERVER_M_IP + "?type=group&id=" + groupId + "&url=" + mGroupInfos.getGroupFigureUrl()+"&createId="+mGroupInfos.getCreateUserId());
        bundle.putSerializable("info", mGroupInfos);
        ShowQrDialog cover = new ShowQrDialog(context, bundle, true);
        cover.show();
    }

    private class WidgetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every clickable row and the share button share this listener, so each case is chosen
            // by the clicked view's id.
            switch (v.getId()) {
            case R.id.tv_title_bar_right:
                share();
                break;
            
            case R.id.rl_group_name:
                // The nickname editor is reused for the group name, selected by settingType; the
                // new name comes back under the "groupNickName" extra.
                Intent intent2 = new Intent(MucChatSettingActivity.this, ResetNickNameActivity.class);
                intent2.putExtra("settingType", "groupNameSetting");
                intent2.putExtra("groupId", groupId);
                intent2.putExtra("groupName", mGroupInfos.getGroupName());
                startActivityForResult(intent2, GROUP_NAME_SETTING_REQUEST_CODE);
                break;
            case R.id.rl_muc_setting_group_icon:
                // Only the creator may change the icon and gets the camera/gallery popup, shown 20
                // px from the bottom of the root view; everyone else sees the full-size image.
                if (entity.getCreateUserId() == UserCenterControl.getInstance().getUserCenterEntity().getUserId()) {// 如果是群主才能设置群头像
                    mPopupWindow.showAtBottom(contentViwe, 0, 20);
                } else {
                    ShowFullSizeImagePW.showFullSize(MucChatSettingActivity.this,mGroupInfos.getGroupFullFigureUrl(), ivGroupIcon);
                }
                break;
            case R.id.rl_member_nums:
                // The members screen also needs the creator id and the current count, which comes
                // from the model or the latest broadcast.
                Intent intent = new Intent(MucChatSettingActivity.this, GroupMembersActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("createUserId", entity.getCreateUserId());
                intent.putExtra("memberCount", memberCount);
                startActivity(intent);
                break;
            case R.id.rl_muc_setting_qr_code:
                showQrCodeDialog(MucChatSettingActivity.this);
                break;
            case R.id.rl_group_desc:
                // The description is taken from the text view, so the editor starts from what is
                // currently displayed, and ownership decides on that screen whether it can be
                // edited.
                Intent intent3 = new Intent(MucChatSettingActivity.this, ResetGroupDescActivity.class);
                intent3.putExtra("group_desc", tvGroupDesc.getText().toString());
                intent3.putExtra("groupId", groupId);
                intent3.putExtra("isGroupOwner",isGroupOwner());
                startActivityForResult(intent3,GROUP_DESC_SETTING_REQUEST_CODE);
                break;
            case R.id.rl_user_nick_name://群昵称
                Intent intent4 = new Intent(MucChatSettingActivity.this, ResetNickNameActivity.class);
                intent4.putExtra("settingType", "groupNickNameSetting");
                intent4.putExtra("groupId", groupId);
                intent4.putExtra("groupNickname",mGroupInfos.getGroupNickname());
                startActivityForResult(intent4,GROUP_NICK_NAME_SETTING_REQUEST_CODE);
                break;
            case R.id.rl_group_chat_bg:
                // The background is read from the database copy of the group rather than
                // mGroupInfos; when none is stored the picker is given "0".
                IMDaoControl imDaoControl = IMDaoControl.getInstance();
                GroupsModel groupModel = imDaoControl.getGroupInfosByGroupId(entity.getGroupId());
                ChatBgSelectActivity.openChatBgSelectActivity(MucChatSettingActivity.this,TextUtils.isEmpty(groupModel.getLocalChatBgUri())?"0":groupModel.getLocalChatBgUri(),REQ_CODE_SETTING_CHAT_BG);
                break;
            // This id only reaches the listener for creators, because fillData attaches the
            // listener only in that case.
            case R.id.rl_group_transfer:
                Intent intent5 = new Intent(MucChatSettingActivity.this, TransferGroupActivity.class);
                intent5.putExtra("groupId", groupId);
                startActivity(intent5);
                break;
            case R.id.rl_group_inform:
                StartActivityUtil.startActivity(MucChatSettingActivity.this,
                        new Intent(MucChatSettingActivity.this, InformActivity.class).putExtra("msgEntity", entity));
                break;
            // Dissolve and exit both go through the confirmation dialog first.
            case R.id.existgroup_bt:
                showConfirmDialog();
                break;
            }

        }

    }
    private void showConfirmDialog(){
        // Ownership is checked again when the positive button is pressed, so the same button
        // dissolves for the creator and exits for anyone else.
        String message = isGroupOwner()?getString(R.string.str_group_dissolve_where):getString(R.string.str_group_exit_where);
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        mBuilder.setTitle(getString(R.string.str_attention));
        mBuilder.setPositiveButton(getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isGroupOwner()) {
                    dissolveGroup();
                } else {
                    exitGroup();
                }
            }
        });
        mBuilder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });
        mBuilder.setMessage(message);
        mBuilder.create().show();
    }

    private void getGroupInfosFromServer() {
        RequestParams params = new RequestParams();
        // The group id is read from the message, which setValue has already checked is non-null.
        params.put("groupId", String.valueOf(entity.getGroupId()));
        ServerRequest.getInstance().getGroupDetailInfos(params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                LLog.i(TAG, "成功获取群组的详细信息--" + content);
                GetGroupDetailInfosResponseEntity resEntity = (GetGroupDetailInfosResponseEntity) JsonUtils.parseJson2Obj(content,
                        GetGroupDetailInfosResponseEntity.class);
                // Only a ret of 0 reaches the handler; any other ret logs and sends nothing.
                if (resEntity.getRet() == REQUEST_SUCCESS) {
                    mGroupInfos = resEntity.getContent();
                    
                    // Copies the locally chosen chat background onto the fresh server model so
                    // that saving it to the database keeps the local choice.
                    GroupsModel groupInfos2 = IMDaoControl.getInstance().getGroupInfosByGroupId(entity.getGroupId());
                    if(groupInfos2 != null){
                        mGroupInfos.setLocalChatBgUri(groupInfos2.getLocalChatBgUri());
                    }
                    IMDaoControl.getInstance().saveGroup2Local(mGroupInfos);
                    // Also replaces the in-memory holder, so the next opening of this screen takes
                    // the first branch in setValue without a request.
                    UserCenterControl.getInstance().setGroupsModel(mGroupInfos);
                    // The model is passed through mHandler so that fillData runs on the main
                    // thread.
                    Message msg = mHandler.obtainMessage();
                    msg.what = REQUEST_GROUP_INFO_SUCCESS;
                    msg.obj = mGroupInfos;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String error) {
                LLog.i(TAG, "获取群组详细信息失败--" + error);
                mHandler.sendEmptyMessage(REQUEST_GROUP_INFO_FAIL);
            }
        });
    }

    /**
     * Null input changes nothing; otherwise views are filled, the starting values are recorded and
     * the owner-only rows are shown or hidden.
     */
    private void fillData(GroupsModel groupInfos) {
        if (groupInfos != null) {
            BaseApplication.getInstance().loadImage4Group(groupInfos.getGroupFigureUrl(), ivGroupIcon);
            tvGroupName.setText(groupInfos.getGroupName());
            tvGroupNickName.setText(groupInfos.getGroupNickname());
            memberCount = groupInfos.getMemberCount();
            tvGroupMemberCount.setText(String.valueOf(memberCount));
            // Flags use 1 for on; any other value shows the toggle off.
            tbGroupVerify.setChecked(groupInfos.getValidation() == 1 ? true : false);
            
            // The forbid toggle comes from shared preferences, not the model, and is inverted: a
            // stored "may speak" of true shows the toggle off, false shows it on.
            tbGroupForbid.setChecked(!ContactSharePreferenceUtils.getGroupSpeakStatus(this,groupInfos.getGroupId()));
            tbGroupTop.setChecked(groupInfos.getIsTop() == 1 ? true : false);
            // These starting values are what saveGroupSetting later diffs against; calling
            // fillData again resets them to the model's current values.
            currentIsTop = groupInfos.getIsTop();
            currentVerify = groupInfos.getValidation();
            currentMute = groupInfos.getIsMute();
            tbGroupMute.setChecked(groupInfos.getIsMute() == 1 ? true : false);
            tbGroupAnonymity.setChecked(groupInfos.getAnonymity() == 1 ? true : false);
            // Non-creators lose the verify and forbid rows, the divider, the arrow on the group
            // name and the ability to tap the name row.
            if(!isGroupOwner()){//如果是非群主
                findViewById(R.id.rl_group_verify).setVisibility(View.GONE);
                findViewById(R.id.rl_group_forbid).setVisibility(View.GONE);
                findViewById(R.id.v_split).setVisibility(View.GONE);
                tvGroupName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                findViewById(R.id.rl_group_name).setEnabled(false);
            }else{//如果是群主
                findViewById(R.id.rl_group_verify).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_group_forbid).setVisibility(View.VISIBLE);
                findViewById(R.id.v_split).setVisibility(View.VISIBLE);
                // The transfer row is looked up only here and gets a fresh click listener on each
                // fillData call.
                rlTransfer = (RelativeLayout) generateFindViewById(R.id.rl_group_transfer);
                rlTransfer.setVisibility(View.VISIBLE);
                rlTransfer.setOnClickListener(new WidgetClickListener());
            }
            tvGroupDesc.setText(groupInfos.getGroupDesc());
        }
    }
    
    /**
     * Bound to the main looper, so network callbacks can post to it from any thread and the UI is
     * touched on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            // Every message dismisses the loading dialog first, including those sent when no
            // dialog was shown, such as the settings sync.
            mLoadingDialog.dismiss();
            switch (msg.what) {
            case SYNC_PARAMS_SUCCESS:
                // After a successful sync, a top or mute value that differs from its starting
                // value is announced with its own broadcast carrying the message, e.g. top going
                // from 0 to 1 sends only the top-state broadcast.
                if (currentIsTop != mGroupInfos.getIsTop()) {
                    Intent intent = new Intent("com.melsarel.green.one.ACTION_UPDATE_TOP_STATE");
                    intent.putExtra("msgEntity", entity);
                    sendBroadcast(intent);
                }
                if (currentMute != mGroupInfos.getIsMute()) {
                    Intent intent = new Intent("com.melsarel.green.one.ACTION_UPDATE_MSG_MUTE_STATE");
                    intent.putExtra("msgEntity", entity);
                    sendBroadcast(intent);
                }
                break;
            case DISSOLVE_GROUP_FAIL:// 解散群组失败
                mCustomToast.showShort("解散群组失败,请稍后重试！");
                break;
            case DISSOLVE_GROUP_SUCCESS:
                // CLEAR_TOP returns to an existing MainActivity and closes the screens above it,
                // including this one.
                Intent intent2 = new Intent(MucChatSettingActivity.this, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                break;
            case NETWORK_DISABLE:
                mCustomToast.showShort(R.string.str_request_fail);
                break;
            case UPLOAD_IMAGE_FILE_SUCCESS:
                // Only the first returned file id is used for the new group icon.
                UpdateFileResponseEntity file = (UpdateFileResponseEntity) msg.obj;
                updateGroupIcon(file.getContent().get(0).getFileId());
                break;
            case EXIT_GROUP_SUCCESS:
                // The delete broadcast goes out before navigation so that receivers drop the group
                // message while MainActivity comes to the front.
                sendBroadcast2DelMsg();
                Intent intent5 = new Intent(MucChatSettingActivity.this,
                        MainActivity.class);
                intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent5);
                break;
            case EXIT_GROUP_FAIL:
                mCustomToast.showShort("退出群组失败,请稍后重试！");
                break;
            case REQUEST_GROUP_INFO_SUCCESS:
                // The server model arrives as the message object and fills the views the same way
                // the local paths do.
                GroupsModel groupInfos = (GroupsModel) msg.obj;
                fillData(groupInfos);
                break;
            case SET_GROUP_ICON:// 设置群组图标
                // Loads the new image URL returned by the group-setting call into the icon view.
                String tmpUrl = (String) msg.obj;
                BaseApplication.getInstance().loadImage4Group(tmpUrl, ivGroupIcon);
                break;
            default:
                break;
            }
        };
    };

    /**
     * 解散群组
     */
    private void dissolveGroup() {
        // Without network the method returns without showing the dialog or sending a request.
        if (BaseApplication.getInstance().checkNetWork()) {
            mLoadingDialog.show(getString(R.string.str_ungroup_waiting));
            RequestParams params = new RequestParams();
            params.put("groupId", String.valueOf(entity.getGroupId()));
            ServerRequest.getInstance().dissolveGroup(params, new AsyncHttpResponseControl() {

                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    // A ret of 0 means dissolved; any other ret and a transport failure each go to
                    // their own handler message, the latter showing the generic request-failed
                    // toast.
                    if (baseEntity.getRet() == 0) {
                        LLog.i(TAG, "群组解散成功--"+content);
                        mHandler.sendEmptyMessage(DISSOLVE_GROUP_SUCCESS);
                    } else {
                        LLog.i(TAG, "群组解散失败--"+content);
                        mHandler.sendEmptyMessage(DISSOLVE_GROUP_FAIL);
                    }

                }

                @Override
                public void onFailure(String error) {
                    LLog.i(TAG,"网络出错，群组解散失败--"+error);
                    mHandler.sendEmptyMessage(NETWORK_DISABLE);
                }
            });
        }
    }

    private void exitGroup() {
        if (BaseApplication.getInstance().checkNetWork()) {
            mLoadingDialog.show(R.string.str_loading_tip);
            RequestParams params = new RequestParams();
            // Uses the groupId field, which setValue copied from the same message.
            params.put("groupId", String.valueOf(groupId));
            ServerRequest.getInstance().exitGroup(params, new AsyncHttpResponseControl() {

                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    LLog.i(TAG, "成功退出群组--" + content);
                    if (baseEntity.getRet() == REQUEST_SUCCESS) {
                        // On success the group row, the user's own membership row and the chat
                        // conversation are removed locally before the handler navigates away.
                        IMDaoControl.getInstance().delGroupByGroupId(groupId);
                        IMDaoControl.getInstance().delMemberByIds(groupId,
                                UserCenterControl.getInstance().getUserCenterEntity().getUserId());
                        EMChatManager.getInstance().deleteConversation(entity.getHuanxinId());
                        mHandler.sendEmptyMessage(EXIT_GROUP_SUCCESS);
                    } else {
                        LLog.i(TAG, "退出群组失败--" + content);
                        mHandler.sendEmptyMessage(EXIT_GROUP_FAIL);
                    }

                }

                @Override
                public void onFailure(String error) {
                    mHandler.sendEmptyMessage(NETWORK_DISABLE);
                }
            });
        }
    }

    @Override
    protected void clickTitleBarLeft() {
        // The settings sync is only started here; its result arrives through mHandler after
        // finish() has already run.
        saveGroupSetting();
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int returnCode, Intent data) {
        // Chooses the branch by request code; several branches also check the result code and for
        // null data.
        switch (requestCode) {
        case GROUP_NAME_SETTING_REQUEST_CODE:
            if (returnCode == RESULT_OK && data != null) {
                // The name editor returns the value under "groupNickName", the same key the
                // nickname branch reads.
                String newGroupName = data.getStringExtra("groupNickName");
                if (!StringUtil.isEmpty(newGroupName)) {
                    // Marks the name as changed so that finish() hands it back to the caller.
                    isUpdateGroupName=true;
                    tvGroupName.setText(newGroupName);
                    mGroupInfos.setGroupName(newGroupName);
                    // The new name is written to the model, the in-memory holder and the database,
                    // then broadcast.
                    GroupsModel gModel = UserCenterControl.getInstance().getGroupsModel();
                    if (gModel != null) {
                        gModel.setGroupName(newGroupName);
                    }
                    IMDaoControl.getInstance().updateGroupInfosByGroupId(mGroupInfos.getGroupId(), mGroupInfos);
                    sendBroadcast(new Intent("com.melsarel.green.one.ACTION_REFRESH_GROUP_NAME").putExtra("group",mGroupInfos));
                }
            }
            break;
        case GROUP_DESC_SETTING_REQUEST_CODE:
            if (returnCode == RESULT_OK && data != null) {
                String updateDesc = data.getStringExtra("group_desc");
                // Unlike the name branch, any returned description, including null or empty, is
                // stored and shown.
                mGroupInfos.setGroupDesc(updateDesc);
                IMDaoControl.getInstance().updateGroupInfosByGroupId(mGroupInfos.getGroupId(), mGroupInfos);
                tvGroupDesc.setText(updateDesc);
                sendBroadcast(new Intent("com.melsarel.green.one.ACTION_REFRESH_GROUP_FIGURE").putExtra("group",mGroupInfos));
            }
            break;
        case GROUP_NICK_NAME_SETTING_REQUEST_CODE:
            // This branch checks only that data is present, not the result code, and ignores an
            // empty nickname.
            if (data != null) {
                String newGroupNickName = data.getStringExtra("groupNickName");
                if (!StringUtil.isEmpty(newGroupNickName)) {
                    tvGroupNickName.setText(newGroupNickName);
                    mGroupInfos.setGroupNickname(newGroupNickName);
                    Intent intent = new Intent("com.melsarel.green.one.ACTION_MODIFY_GROUP_NICKNAME");
                    intent.putExtra("group", mGroupInfos);
                    sendBroadcast(intent);
                }
            }
            break;
        case REQ_CODE_SETTING_CHAT_BG:
            // Leaving the background picker with RESULT_OK closes this screen too.
            if (returnCode == RESULT_OK) {
                finish();
            }
            break;
        case 18:// 拍照返回
            mPopupWindow.dismiss();
            // Proceeds only if a file exists at the path chosen before the camera started; it is
            // compressed before upload.
            if (mGroupCoverFile != null && mGroupCoverFile.exists()) {
                mGroupCoverFile = ImageUtils.getInstance().compressImage(mGroupCoverFile);
                iconFile = mGroupCoverFile;
                uploadFileToServer();
            }
            break;
        case 19:// 从相册选择返回
            mPopupWindow.dismiss();
            if (data != null) {
                // The gallery content URI is resolved to a file path, and that file is compressed
                // before upload.
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    iconFile = new File(FileUtil.getRealFilePath(this, selectedImage));
                    iconFile = ImageUtils.getInstance().compressImage(iconFile);
                    uploadFileToServer();
                }
            }
            break;
        default:
            break;
        }
    }

    private void uploadFileToServer() {
        if (BaseApplication.getInstance().checkNetWork()) {
            // The dialog stays up until mHandler receives a message or a non-success or failure
            // path dismisses it.
            mLoadingDialog.show(getResources().getString(R.string.str_icon_uploading));

            RequestParams params = new RequestParams();
            params.put("fileType", "1");
            // The image is added under its own file name as the key; if the file does not exist
            // the request is still sent with only fileType.
            if (iconFile.exists()) {
                try {
                    FileInputStream file = new FileInputStream(iconFile);
                    params.put(iconFile.getName(), file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            ServerRequest.getInstance().uploadFile(params, new AsyncHttpResponseControl() {

                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    LLog.e("TAG", "上传头像" + content);
                    // A ret of 0 passes the parsed upload result to the handler, which then calls
                    // updateGroupIcon; any other ret just closes the dialog.
                    if (baseEntity.getRet() == 0) {
                        UpdateFileResponseEntity entity = (UpdateFileResponseEntity) JsonUtils.parseJson2Obj(content,
                                UpdateFileResponseEntity.class);
                        Message msg = mHandler.obtainMessage();
                        msg.what = UPLOAD_IMAGE_FILE_SUCCESS;
                        msg.obj = entity;
                        mHandler.sendMessage(msg);
                    } else {
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(String error) {
                    LLog.e("TAG", "上传头像 fail" + error);
                    mLoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 设置群组图标
     * 
     * @param fileId
     */
    private void updateGroupIcon(String fileId) {
        // Sends the uploaded file id as groupFigureId through the same group-setting endpoint that
        // saveGroupSetting uses.
        RequestParams params = new RequestParams();
        params.put("groupId", String.valueOf(groupId));
        params.put("groupFigureId", fileId);
        ServerRequest.getInstance().changeGroupSetting(params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                if (baseEntity.getRet() == 0) {
                    LLog.e("TAG", content);
                    GetGroupDetailInfosResponseEntity entity = (GetGroupDetailInfosResponseEntity) JsonUtils
                            .parseJson2Obj(content, GetGroupDetailInfosResponseEntity.class);
                    // The response is parsed as group details and only its image URL is copied
                    // into the model, then stored, shown via SET_GROUP_ICON and broadcast.
                    GroupsModel groupsModel = entity.getContent();
                    mGroupInfos.setGroupFigureUrl(groupsModel.getGroupFigureUrl());
                    IMDaoControl.getInstance()
                            .updateGroupInfosByGroupId(mGroupInfos.getGroupId(), mGroupInfos);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = groupsModel.getGroupFigureUrl();
                    msg.what = SET_GROUP_ICON;
                    mHandler.sendMessage(msg);
                    sendBroadcast(new Intent("com.melsarel.green.one.ACTION_REFRESH_GROUP_FIGURE").putExtra("group",mGroupInfos));
                } else {
                    mLoadingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(String error) {
                mLoadingDialog.dismiss();
            }
        });

    }

    private class WidgetPopWindowItemClickListener implements CustomPopupWindow.PopWindowItemClickListener {

        @Override
        public void itemClicker(View view) {
            switch (view.getId()) {
            case R.id.bt_take_photo:
                // The returned file is kept for the camera result; the gallery pick returns its
                // image through onActivityResult code 19.
                mGroupCoverFile = ImageUtils.getInstance().getPicByTakePhoto(MucChatSettingActivity.this);
                break;
            case R.id.bt_select_from_gallery:
                ImageUtils.getInstance().getPicByLocal(MucChatSettingActivity.this);
                break;
            case R.id.bt_cancel:
                // Cancel only closes the popup; the other two items leave it open until
                // onActivityResult dismisses it.
                mPopupWindow.dismiss();
                break;
            default:
                break;
            }
        }

    }

    private void saveGroupSetting() {
        // Nothing is sent when the model never loaded, for example when setValue returned early.
        if (mGroupInfos != null) {
            // Posts only when top, validation or mute differ from their starting values; a change
            // to anonymity alone does not post, though any request that is sent carries the
            // current anonymity value.
            if (currentIsTop != mGroupInfos.getIsTop() || mGroupInfos.getValidation() != currentVerify
                    || currentMute != mGroupInfos.getIsMute()) {
                RequestParams params = new RequestParams();
                params.put("groupId", String.valueOf(groupId));
                params.put("isTop", String.valueOf(mGroupInfos.getIsTop()));
                params.put("validation", String.valueOf(mGroupInfos.getValidation()));
                params.put("isAnonymity", String.valueOf(mGroupInfos.getAnonymity()));
                params.put("isMute", String.valueOf(mGroupInfos.getIsMute()));
                ServerRequest.getInstance().changeGroupSetting(params, new AsyncHttpResponseControl() {

                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity, String content) {
                        LLog.i(TAG, "参数成功同步到服务端");
                        if (baseEntity.getRet() == REQUEST_SUCCESS) {
                            // The database is updated only after the server accepts; a failure
                            // only logs, and the edits stay in memory.
                            IMDaoControl.getInstance().updateGroupInfosByGroupId(mGroupInfos.getGroupId(), mGroupInfos);
                            mHandler.sendEmptyMessage(SYNC_PARAMS_SUCCESS);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        LLog.i(TAG, "参数同步到服务端失败--" + error);
                    }
                });
            }
        }
    }

    private class TopGroupChangeIml implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
            // Maps the checked state to 1 and unchecked to 0.
            mGroupInfos.setIsTop(isCheck == true ? 1 : 0);
        }

    }

    private class AnonymityGroupChangeIml implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
            // Maps the checked state to 1 and unchecked to 0 for anonymity.
            mGroupInfos.setAnonymity(isCheck == true ? 1 : 0);
        }
    }

    private class WidgetToggleStateChangeListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked becomes 1, unchecked 0, the encoding the model flags use.
            int changeValue = isChecked?1:0;
            switch (buttonView.getId()) {
            case R.id.tb_group_verify:
                // Verify, mute, top and anonymity change the activity's model and, when present,
                // the in-memory holder; nothing is sent until saveGroupSetting runs.
                mGroupInfos.setValidation(changeValue);
                if (UserCenterControl.getInstance() != null
                        && UserCenterControl.getInstance().getGroupsModel() != null) {
                    UserCenterControl.getInstance().getGroupsModel().setValidation(
                            changeValue);
                }
                break;
            case R.id.tb_group_forbid:
                // Offline, the toggle is put back to the stored state: a stored "may speak" of
                // true sets it unchecked; that call re-enters this listener with the stored state,
                // and a second setChecked to the same state triggers no further callback.
                if (!NetWorkUtil.checkNetWork(MucChatSettingActivity.this)) {
                    tbGroupForbid.setChecked(
                            ContactSharePreferenceUtils.getGroupSpeakStatus(MucChatSettingActivity.this, entity.getGroupId())?false:true); 
                    return;
                }
                setTbGroupForbid(false);
                // Checked means speaking is disabled for the group and unchecked enables it; this
                // state lives in shared preferences and changes only after the server accepts.
                if(changeValue==1){
                    setGroupSpeakUnEnable(MucChatSettingActivity.this);
                }else{
                    setGroupSpeakEnable(MucChatSettingActivity.this);
                }
                break;
            case R.id.tb_group_mute:
                mGroupInfos.setIsMute(changeValue);
                if (UserCenterControl.getInstance() != null
                        && UserCenterControl.getInstance().getGroupsModel() != null) {
                    UserCenterControl.getInstance().getGroupsModel().setIsMute(
                            changeValue);
                }
                break;
            case R.id.tb_group_top:
                mGroupInfos.setIsTop(changeValue);
                if (UserCenterControl.getInstance() != null
                && UserCenterControl.getInstance().getGroupsModel() != null) {
                    UserCenterControl.getInstance().getGroupsModel().setIsTop(
                            changeValue);
                }
                break;
            case R.id.tb_group_anonymity:
                mGroupInfos.setAnonymity(changeValue);
                if (UserCenterControl.getInstance() != null
                        && UserCenterControl.getInstance().getGroupsModel() != null) {
                    UserCenterControl.getInstance().getGroupsModel().setAnonymity(
                            changeValue);
                }
                break;
            default:
                break;
            }
        }
        
    }
    private class RefreshMemberCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_COUNT".equals(intent.getAction())) {
                // The count defaults to -1 when the extra is missing, and only a positive count
                // updates the holder and the text.
                memberCount = intent.getIntExtra("memberCount", -1);
                if (memberCount > 0) {
                    if (UserCenterControl.getInstance().getGroupsModel() != null) {
                        UserCenterControl.getInstance().getGroupsModel().setMemberCount(memberCount);
                    }
                    tvGroupMemberCount.setText(String.valueOf(memberCount));
                }
            }
        }

    }
    
    /**
     * Set only when a new group name comes back from the name editor.
     */
    private boolean isUpdateGroupName = false;
    
    @Override
    public void finish() {
        // A changed name is returned under "new_group_name" with result code 1; otherwise no
        // result is set before finishing.
        if(isUpdateGroupName){
            Intent intent = new Intent();
            intent.putExtra("new_group_name", tvGroupName.getText().toString().trim());
            setResult(1, intent);
        }
        super.finish();
    }
    
    @Override
    protected void onDestroy() {
        // Pairs with the registration in setListener.
        if (refreshMemberCountReceiver != null) {
            unregisterReceiver(refreshMemberCountReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The sync is started after finishing has begun; it needs only mGroupInfos and groupId,
        // not the views.
        super.onBackPressed();
        saveGroupSetting();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Analytics page tracking is ended here and restarted in onResume.
    	MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    
    private void setGroupSpeakEnable(final Context context){
        RequestParams param = new RequestParams();
        // The group id is sent as a string, and a timestamp is written to the SD-card log before
        // the request and in each callback.
        param.put("groupId", ""+groupId);
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, System.currentTimeMillis()+"");
        ServerRequest.getInstance().setSpeakStatusEnable(param, new AsyncHttpResponseControl() {
            
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                FileUtil.FileLogUtil.writeLogtoSdcard(TAG, System.currentTimeMillis()+"");
                // A ret of 0 stores "may speak" as true and broadcasts; any other ret or a failure
                // sets the toggle back from the stored state.
                if(baseEntity.getRet()==REQUEST_SUCCESS){
                    ContactSharePreferenceUtils.setGroupSpeakStatus(context,entity.getGroupId(),true);//设置为能发言
                    sendGroupSpeakBroad();
                }else{
                    tbGroupForbid.setChecked(
                            ContactSharePreferenceUtils.getGroupSpeakStatus(context,entity.getGroupId())?false:true);
                }
            }
            
            @Override
            public void onFailure(String error) {
                FileUtil.FileLogUtil.writeLogtoSdcard(TAG, System.currentTimeMillis()+"");
                tbGroupForbid.setChecked(
                        ContactSharePreferenceUtils.getGroupSpeakStatus(context,entity.getGroupId())?false:true);
            }
        });
    }
    private void setGroupSpeakUnEnable(final Context context){
        RequestParams param = new RequestParams();
        param.put("groupId", ""+groupId);
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, System.currentTimeMillis()+"");
        ServerRequest.getInstance().setSpeakStatusUnEnable(param, new AsyncHttpResponseControl() {
            
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // The outcome mirrors the enable call: a ret of 0 stores "may speak" as false and
                // broadcasts, anything else restores the toggle from the stored state.
                setTbGroupForbid(true);
                FileUtil.FileLogUtil.writeLogtoSdcard(TAG, System.currentTimeMillis()+"");
                if(baseEntity.getRet()==REQUEST_SUCCESS){
                    ContactSharePreferenceUtils.setGroupSpeakStatus(context,entity.getGroupId(),false);
                    sendGroupSpeakBroad();
                }else{
                    tbGroupForbid.setChecked(
                            ContactSharePreferenceUtils.getGroupSpeakStatus(context,entity.getGroupId())?false:true);
                }
            }
            
            @Override
            public void onFailure(String error) {
                setTbGroupForbid(true);
                FileUtil.FileLogUtil.writeLogtoSdcard(TAG, System.currentTimeMillis()+"");
                tbGroupForbid.setChecked(
                        ContactSharePreferenceUtils.getGroupSpeakStatus(context,entity.getGroupId())?false:true);
            }
        });
    }
    private void setTbGroupForbid(boolean enable){
        // Returns at once when the toggle view has not been looked up yet.
        if(tbGroupForbid==null){
            return;
        }
    }
    
    /***
     * 发送发言是否允许的广播
     */
    private void sendGroupSpeakBroad(){
        // The broadcast carries no extras, so receivers get no group id from it.
        Intent intent = new Intent();
        intent.setAction("com.melsarel.green.one.ACTION_GROUP_SPEAK");
        sendBroadcast(intent);
    }
}
