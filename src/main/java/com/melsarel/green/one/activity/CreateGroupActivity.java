/*
 * Lets the user name a new group, optionally choose and upload a cover image, then create the
 * group on the server and store it locally. The screen switches between a main view and a name
 * editor. checkGroupName validates the typed text and copies it to lastGroupName, which decides
 * whether the create button is enabled. A cover picked by camera or gallery comes back through
 * onActivityResult, which compresses it, shows it and uploads it; the upload's FileEntity reaches
 * fileEntity through mHandler. startCreateGroup sends the name and that file id. On success,
 * mHandler saves the group and the current user as a member, opens the share screen, broadcasts
 * the new group and finishes.
 */
package com.melsarel.green.one.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.FileUploadControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CreateGroupResponseEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity.FileEntity;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * @see 创建群
 */
@SuppressLint("NewApi")
public class CreateGroupActivity extends BaseFragmentActivity
{
    /** 编辑群名称 **/
    private static final String NEW_GROUP_NAME = "newGroupName";

    private static final String TAG = "CreateGroupActivity";

    /** 创建成功 **/
    private static final int CREATE_GROUP_SUCCESS = 0;
    /** 创建群失败 **/
    private static final int CREATE_GROUP_FAIL = 1;
    /** 该群已存在 **/
    private static final int GROUP_HAVE_EXISTED = -1;
    /** 上传文件成功 **/
    protected static final int UPLOAD_FILE_SUCCESS = 10;
    /** 上传文件失败 **/
    protected static final int UPLOAD_FILE_FAIL = 11;
    
    /**
     * Subtracted from the screen width in setValue so the cover popup is narrower than the screen;
     * for example, a width of 720 gives a 680-wide popup.
     */
    private static final int OFFSET = 40;
    /** 主要内容 **/
    private RelativeLayout rlCreateGroup;
    /** 编辑群名字内容 **/
    private RelativeLayout rlEnterGroupName;

    /** 创建新群组 按钮 **/
    private Button btnCreateNewGroup;
    /** 群名称 **/
    private EditText etGroupName;
    /** 群头像 **/
    private ImageView ivGroupIcon;
    /** 展示群名字 **/
    private TextView tvGroupName;

    /**
     * Static, so the camera target set in the popup listener is still known when onActivityResult
     * runs, even on a recreated instance. It is also written to and read from the instance-state
     * bundle under groupCovertfile.
     */
    private static File mGroupCoverFile;

    private CustomPopupWindow mPopupWindow;

    /**
     * Raw text read from etGroupName by checkGroupName. lastGroupName takes this value only when
     * it passes validation.
     */
    private String mGroupName;

    /** 是否编辑群名字 **/
    private boolean isEditGroupName = false;

    /** 上次输入的群名字 **/
    private String lastGroupName = "";
    private final String CREATE_GROUP_COVER = "createGroupCover";
    /** 主界面， 点击头像显示对话框位置使用 **/
    private View contentViwe;
    
    /**头像文件的属性实体类**/
    private FileEntity fileEntity;

    /**
     * Handles every server outcome on the thread that created the activity. The loading dialog is
     * dismissed before the switch, so every message clears the spinner shown by uploadFileToServer
     * or startCreateGroup. This includes UPLOAD_FILE_FAIL, which has no case of its own.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            mLoadingDialog.dismiss();
            switch (msg.what)
            {
                case CREATE_GROUP_SUCCESS:
                    // The group is saved locally first, then the current user is added as its
                    // member. Both happen before the share screen starts and the broadcast goes
                    // out, so the group is stored before other screens are told of it.
                    GroupsModel group = (GroupsModel) msg.obj;
                    IMDaoControl.getInstance().saveGroup2Local(group);
                    saveGroupMember2Local(group);
                    Intent intent = new Intent(CreateGroupActivity.this, ShareCreateGroupActivity.class);
                    intent.putExtra("group", group);
                    // The share screen gets lastGroupName, the name confirmed on this screen.
                    intent.putExtra(NEW_GROUP_NAME, lastGroupName);
                    intent.putExtra("groupId", group.getGroupId());
                    intent.putExtra("groupIcon", group.getGroupFigureUrl());
                    startActivity(intent);
                    sendBroadcast(new Intent("com.melsarel.green.one.ACTION_CREATE_GROUP").putExtra("group", group));
                    finish();
                    break;
                case CREATE_GROUP_FAIL:
                    // obj holds the server's msg when ret is not 0, and is null when onFailure
                    // sent an empty message. Only non-empty text is shown.
                    String msgTip = (String) msg.obj;
                    if (!StringUtil.isEmpty(msgTip))
                    {
                        mCustomToast.showShort(msgTip);
                    }
                    break;
                case UPLOAD_FILE_SUCCESS:
                    // Kept until the create button is pressed. If creation starts before this
                    // message arrives, fileEntity is still null and the group is created without a
                    // groupFigureId.
                    FileEntity entity = (FileEntity) msg.obj;
                    fileEntity = entity;
                    break;
                default:
                    break;

            }
        };
    };

    @Override
    protected void loadLayout(Bundle savedInstanceState)
    {
        // 显示自定义标题栏
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        contentViwe = View.inflate(this, R.layout.create_group_main, null);
        setContentView(contentViwe);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
        // Restores the cover file after recreation. The key must match the one written in
        // onSaveInstanceState.
        if (savedInstanceState != null)
        {
            mGroupCoverFile = (File) savedInstanceState.getSerializable("groupCovertfile");
        }
    }
    
    /**
     * @Title: saveGroupMember2Local 
     * @Description: 保存群成员自己信息到本地
     * @param newGroup
     */
    private void saveGroupMember2Local(GroupsModel newGroup){
        // Adds the creator to the new group's local member list, using the profile held by
        // UserCenterControl. Nothing is saved when that profile is null.
        UserCenterBaseInfosModel userInfos=UserCenterControl.getInstance().getUserCenterEntity();
        if(userInfos!=null){
            GroupMembersModel newMember=new GroupMembersModel();
            newMember.setFigureUrl(userInfos.getFigureUrl());
            newMember.setGroupNickname(userInfos.getNickname());
            newMember.setUserId(userInfos.getUserId());
            newMember.setHuanxinId(userInfos.getHuanxinId());
            // The member is linked to the group both by getGroupId and by the group's
            // getHuanxinId.
            newMember.setGroupId(newGroup.getGroupId());
            newMember.setNickname(userInfos.getNickname());
            newMember.setHxGroupId(newGroup.getHuanxinId());
            IMDaoControl.getInstance().saveGroupMember(newMember);
        }
        
    }

    @Override
    protected void setView()
    {
        // The right title button starts hidden. changeTitleBarState shows it only while the name
        // is being edited, and showMainContent hides it again.
        tvTitleBarRight.setVisibility(View.GONE);
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        btnCreateNewGroup = (Button) findViewById(R.id.btn_create_new_group);
        ivGroupIcon = (ImageView) findViewById(R.id.iv_group_icon);
        rlCreateGroup = (RelativeLayout) findViewById(R.id.rl_main_content);
        rlEnterGroupName = (RelativeLayout) findViewById(R.id.rl_group_name);
        etGroupName = (EditText) findViewById(R.id.et_group_name);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
    }

    @Override
    protected void setValue()
    {
        tvTitleBarLeft.setText(getString(R.string.str_create_group));
        // The popup is built once here and reused. setListener must run after this, because it
        // registers the item listener on mPopupWindow.
        mPopupWindow = new CustomPopupWindow(this, R.layout.group_cover_dialog, ScreenUtil.getScreenWidth(this) - OFFSET, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setListener()
    {
        WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
        btnCreateNewGroup.setOnClickListener(widgetOnClickListener);
        rlEnterGroupName.setOnClickListener(widgetOnClickListener);
        ivGroupIcon.setOnClickListener(widgetOnClickListener);
        rlCreateGroup.setOnTouchListener(new WidgetTouchListener());
        mPopupWindow.setOnPopWindowItemClickListener(new WidgetPopWindowItemClickListener());
    }

    /**
     * @see 改变标题栏状态
     */
    private void changeTitleBarState()
    {
        // Turns the right title button into the commit control for the name editor; its click
        // reaches clickTitleBarRight and so checkAndBack.
        tvTitleBarLeft.setText(getString(R.string.str_create_new_group));
        tvTitleBarRight.setVisibility(View.VISIBLE);
        tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_commit_edit_infos), null, null, null);
    }
    
    /**
     * @Title: uploadFileToServer 
     * @Description:  上传文件到服务器 
     */
    private void uploadFileToServer() {
        // mHandler dismisses this dialog on both UPLOAD_FILE_SUCCESS and UPLOAD_FILE_FAIL.
        mLoadingDialog.show(getResources().getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("fileType", "1");
        try {
            // The file part is keyed by the file's own name. If the stream cannot be opened, the
            // exception is only printed and the request is still sent without the file.
            params.put(mGroupCoverFile.getName(), new FileInputStream(mGroupCoverFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ServerRequest.getInstance().uploadFile(params, new FileUploadControl() {
            @Override
            public void onFailure(String error) {
                mHandler.sendEmptyMessage(UPLOAD_FILE_FAIL);
            }

            @Override
            public void onSuccess(FileEntity entity) {
                LLog.i(TAG, "成功上传图片");
                Message msg = mHandler.obtainMessage(UPLOAD_FILE_SUCCESS);
                msg.obj = entity;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 创建新群
     * @param fileEntity 头像文件实体类
     */
    public void startCreateGroup(FileEntity fileEntity)
    {
        // 检查网络
        if (!BaseApplication.getInstance().checkNetWork())
        {
            // Returns with no request when checkNetWork reports no network.
            return;
        }
        // A request needs a confirmed lastGroupName; text that was typed but not accepted by
        // checkGroupName does not count.
        if (StringUtil.isEmpty(lastGroupName))
        {
            mCustomToast.showShort(getString(R.string.str_create_group_tip));
            return;
        }
        // 正在创建群动画
        mLoadingDialog.show(getString(R.string.str_group_creating));
        RequestParams params = new RequestParams();
        params.put("groupName", lastGroupName);
        params.put("groupDesc", "");// 群的描述信息
        // The cover id is optional. Without a finished upload, the group is created with only a
        // name and an empty description.
        if(fileEntity!=null){
            params.put("groupFigureId", fileEntity.getFileId());
        }
        ServerRequest.getInstance().createGroup(params, new AsyncHttpResponseControl()
        {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content)
            {
                // Only ret 0 counts as created. The parsed content is the GroupsModel that
                // mHandler saves and forwards.
                if (baseEntity.getRet() == 0)
                {
                    LLog.i(TAG, "群组创建成功--" + content);
                    CreateGroupResponseEntity entity = (CreateGroupResponseEntity) JsonUtils.parseJson2Obj(content, CreateGroupResponseEntity.class);
                    Message msg = mHandler.obtainMessage();
                    msg.what = CREATE_GROUP_SUCCESS;
                    msg.obj = entity.getContent();
                    mHandler.sendMessage(msg);
                }
                else
                {
                    String msgTip = baseEntity.getMsg();
                    Message msg = mHandler.obtainMessage();
                    msg.what = CREATE_GROUP_FAIL;
                    msg.obj = msgTip;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String error)
            {
                LLog.i(TAG, "群组创建请求失败--" + error);
                // No text is attached here, unlike the ret failure above, so the handler receives
                // a null obj.
                mHandler.sendEmptyMessage(CREATE_GROUP_FAIL);
            }
        });
    }

    /**
     * @see关闭对话框
     */
    public void dismissPopWin()
    {
        if (mPopupWindow.isShowing())
        {
            mPopupWindow.dismiss();
        }
    }

    /**
     * @see显示编辑群名字内容
     */
    private void showEditGroupName()
    {
        // isEditGroupName tells clickTitleBarLeft to return to the main view instead of closing
        // the screen.
        isEditGroupName = true;
        rlCreateGroup.setVisibility(View.GONE);
        etGroupName.setVisibility(View.VISIBLE);
    }

    /**
     * @see 隐藏输入法键盘
     */
    private void hideKeyboard()
    {
        BaseApplication.getInstance().hideKeyboard(this);
    }

    /**
     * @see 检查群名称并且返回主界面
     */
    public void checkAndBack()
    {
        if (checkGroupName())
        {
            showMainContent();
        }
    }

    /**
     * @see 显示主要内容
     */
    private void showMainContent()
    {
        // Called both after a valid commit and from the back button. When called from the back
        // button, the typed text is not checked, so the create button follows lastGroupName and
        // stays enabled with the last valid name.
        hideKeyboard();
        isEditGroupName = false;
        rlCreateGroup.setVisibility(View.VISIBLE);
        etGroupName.setVisibility(View.GONE);
        tvTitleBarRight.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(lastGroupName))
        {
            btnCreateNewGroup.setEnabled(true);
        }
        else
        {
            btnCreateNewGroup.setEnabled(false);
        }
    }

    /**
     * @see检查群名字
     * @return true 为符合要求，false 不符合要求
     */
    @SuppressLint("NewApi")
    private boolean checkGroupName()
    {
        hideKeyboard();
        mGroupName = etGroupName.getText().toString();
        // Accepts one or more characters drawn only from the Chinese range U+4E00 to U+9FA5, ASCII
        // letters and digits. For example, Study01 is accepted, while "my group" is rejected
        // because of the space. A rejected name leaves lastGroupName at its previous valid value.
        if (!"".equals(mGroupName) && !TextUtils.isEmpty(mGroupName) && mGroupName.matches("^[\u4e00-\u9fa5a-zA-Z0-9]+$"))
        {
            lastGroupName = mGroupName;
        }
        // The second check picks the message. Empty text gets the name-required tip, and text with
        // other characters gets the format tip. Only valid text is shown in tvGroupName and
        // returns true.
        if (!"".equals(mGroupName) && !TextUtils.isEmpty(mGroupName))
        {
            if (!mGroupName.matches("^[\u4e00-\u9fa5a-zA-Z0-9]+$"))
            {
                mCustomToast.showShort(R.string.str_group_name_error);
            }
            else
            {
                tvGroupName.setText(mGroupName);
                return true;
            }
        }
        else
        {
            mCustomToast.showShort(R.string.str_create_group_tip);
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if (mGroupCoverFile != null)
        {
            bundle.putSerializable("groupCovertfile", mGroupCoverFile);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedBundle)
    {
        super.onRestoreInstanceState(savedBundle);
        if (savedBundle != null)
        {
            // Any restore replaces this instance with a fresh CreateGroupActivity and finishes
            // this one. The typed name and the edit state are dropped; only the static
            // mGroupCoverFile carries over to the new instance.
            Intent intent = new Intent(this, CreateGroupActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int returnCode, Intent data)
    {
        switch (requestCode)
        {
            // 通过拍摄获取图片完成
            case 18:
                // 关闭弹窗
                dismissPopWin();
                // mGroupCoverFile is the target file returned by getPicByTakePhoto. returnCode is
                // not checked; whether the file exists decides if the image is shown and uploaded.
                if (mGroupCoverFile != null && mGroupCoverFile.exists())
                {
                    // The file returned by compressImage replaces the reference, so the upload and
                    // the saved state both use it.
                    mGroupCoverFile = ImageUtils.getInstance().compressImage(mGroupCoverFile);
                    ImageLoader.getInstance().displayImage("file://" + mGroupCoverFile.getAbsolutePath(), ivGroupIcon, BaseApplication.roundGroupOptions);
                    uploadFileToServer();
                }
                break;
            // 通过选择本地图片获取图片完成
            case 19:
                // 关闭弹窗
                dismissPopWin();
                if (data != null)
                {
                    // The gallery result carries a content Uri. It is turned into a file path,
                    // then goes through the same compress, display and upload steps as the camera
                    // case.
                    Uri selectedImage = data.getData();
                    if (selectedImage != null)
                    {
                        // 获取真实路径
                        String realImagePath = ImageUtils.getInstance().getRealImagePath(selectedImage);
                        mGroupCoverFile = ImageUtils.getInstance().compressImage(new File(realImagePath));
                        ImageLoader.getInstance().displayImage("file://" + mGroupCoverFile.getAbsolutePath(), ivGroupIcon, BaseApplication.roundGroupOptions);
                        uploadFileToServer();
                    }
                }
                break;
            default:
                break;

        }
    };

    /**
     * @title 点击回退按钮
     */
    @Override
    protected void clickTitleBarLeft()
    {
        // Back from the editor returns to the main view without validating, keeping the last valid
        // name. Back from the main view closes the screen.
        if (isEditGroupName)
        {
            showMainContent();
        }
        else
        {
            finish();
        }
    }

    /**
     * @title 点击标题栏右按钮监听器
     */
    @Override
    protected void clickTitleBarRight()
    {
        checkAndBack();
    }

    /**
     * @title 点击监听事件
     */
    private class WidgetOnClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // 点击返回
                case R.id.tv_title_bar_left:

                    if (isEditGroupName)
                    {
                        showMainContent();
                    }
                    else
                    {
                        finish();
                    }
                    break;
                // 更改群组头像
                case R.id.iv_group_icon:
                    // Anchors the cover menu to the inflated root view, with offsets 0 and 20.
                    mPopupWindow.showAtBottom(contentViwe, 0, 20);
                    break;
                // 在填写完群名字后点击输入 完成
                case R.id.tv_title_bar_right:
                    checkAndBack();
                    break;

                // 显示编辑群名称 ，点击群名字
                case R.id.rl_group_name:
                    // Both steps are needed: the first swaps the views and sets isEditGroupName,
                    // the second shows the right title button that commits the name.
                    showEditGroupName();
                    changeTitleBarState();
                    break;
                // 点击进行建群
                case R.id.btn_create_new_group:
                    // Passes whatever upload result has arrived so far; null means the group gets
                    // no cover.
                    startCreateGroup(fileEntity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @title 创建群组 隐藏键盘
     */
    private class WidgetTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // The keyboard is hidden on any touch. Returning false leaves the event unconsumed, so
            // rlCreateGroup's own touch handling still runs.
            hideKeyboard();
            return false;
        }
    }

    /**
     * @title 点击选择图片所在相册--上传图片
     */
    private class WidgetPopWindowItemClickListener implements CustomPopupWindow.PopWindowItemClickListener
    {

        @Override
        public void itemClicker(View view)
        {
            switch (view.getId())
            {
            // 点击拍照获取图片
                case R.id.bt_take_photo:
                    // The camera path must keep the target file now, because onActivityResult
                    // reads it back from mGroupCoverFile rather than from the result Intent.
                    mGroupCoverFile = ImageUtils.getInstance().getPicByTakePhoto(CreateGroupActivity.this);
                    break;
                // 点击选择相册
                case R.id.bt_select_from_gallery:
                    // The gallery path stores nothing here; the chosen image arrives as a Uri in
                    // onActivityResult.
                    ImageUtils.getInstance().getPicByLocal(CreateGroupActivity.this);
                    break;
                // 点击取消对话框
                case R.id.bt_cancel:
                    dismissPopWin();
                    break;
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // 横屏时改为竖屏配置
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(newConfig);
        }
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

}
