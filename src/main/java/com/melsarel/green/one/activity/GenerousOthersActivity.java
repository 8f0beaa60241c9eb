/*
 * Shows another user's profile on top of the inherited friend-info screen, choosing where the data
 * comes from by the launching intent and the network state. A positive "userId" extra is looked up
 * in the local friend store, or fetched from the server when online. A "msgEntity" extra is
 * converted directly when offline. Each server reply goes through setData, reSetView and fillData,
 * so the view is rebuilt from the newest stored model. The commit action either falls back to the
 * parent's friend handling or, for non-friends, sends an add-friend request whose reply decides
 * between saving the friend locally and opening a validation screen.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;

import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.manager.VerifyMsgManager;
import com.melsarel.green.one.entity.AddFriendResponseEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.UserResponseEntity;
import com.melsarel.green.one.entity.ValidateResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 扫描二维码扫描出来的界面
 */
public class GenerousOthersActivity extends GenerousFriendInforActivity{
    private static final String TAG = "GenerousOthersActivity";
    /**
     * Sentinel returned by getIntExtra when the intent has no "userId"; setValue only acts on
     * values above zero, so -1 skips the scan path.
     */
    private static final int DEFAULT_USER_ID = -1 ;
    /**
     * Ret code the add-friend callback treats as success; the profile fetches compare against a
     * literal 0 with the same meaning.
     */
    private final int REQUEST_SUCCESS = 0;
    /**
     * Created in setView, so startRequestAddFriend depends on setView having run first.
     */
    private VerifyMsgManager mVerifyMsgHandler;
    
    @Override
    public FriendsModel getUserEntity() {
        Intent intent = getIntent();
        if (intent != null) {
            UserDetailInfosModel userDetailInfosModel = (UserDetailInfosModel) 
                                                        intent.getSerializableExtra("msgEntity");
            if (userDetailInfosModel != null) {
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    setData(exchangeData(userDetailInfosModel));
                    if (getData() != null) {
                        return getData();
                    }
                } else {
                    getUserDetail(userDetailInfosModel.getUserId());
                }
            }
        } else {
            finish();
        }
        return null;
    }
    
    
    @Override
    protected void setView() {
        super.setView();
        // mVerifyMsgHandler must exist before any commit action, since onDisPatchActionCommit
        // reaches startRequestAddFriend through it.
        mVerifyMsgHandler = new VerifyMsgManager();
    }

    @Override
    protected void setValue() {
        super.setValue();
        // Example: a launch that put 1024 under "userId" reaches handleScanCode(1024); a missing
        // extra yields -1 and nothing happens here.
        int uid = getIntent().getIntExtra("userId", DEFAULT_USER_ID);
        if (uid > 0) {
            handleScanCode(uid);
        }
    }

    @Override
    protected void onDisPatchActionCommit() {
        // For a current friend the parent handles the action; otherwise an analytics event is
        // recorded and an add-friend request is sent for the displayed user, skipped while no
        // model is loaded yet.
        if(isFriend()){
            super.onDisPatchActionCommit();
        }else{
            MobclickAgent.onEvent(this, "lwtx_zxk_0000016");
            if (getData() != null){
                int uid =  getData().getUserId();
                startRequestAddFriend(uid);
            }
        }
    }

    @Override
    protected void beforeDelFriend() {
        // MainActivity is brought forward first only when the launcher asked for it;
        // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing MainActivity
        // instance.
        if (getIntent().getBooleanExtra("isNeedToMainActivity", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    
    
    
    /**
     * Shows the loading dialog, sends the request through mVerifyMsgHandler and dismisses the
     * dialog in both callbacks before acting on the result.
     */
    private void startRequestAddFriend(int userId) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show(getString(R.string.str_add_friend_loading));
        }
        mVerifyMsgHandler.startRequestAddFriend(String.valueOf(userId),
                new AsyncHttpResponseControl() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity, String content) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        LLog.i(TAG, "请求添加好友成功--" + content);
                        // On success the same body is parsed twice: first for the validate flag,
                        // then, when no validation is needed, for the user detail to store.
                        if (baseEntity.getRet() == REQUEST_SUCCESS) {
                            ValidateResponseEntity resp = (ValidateResponseEntity) JsonUtils
                                    .parseJson2Obj(content, ValidateResponseEntity.class);
                            // 0 means the friend was added outright and is saved to the local
                            // store; 1 means the other user requires validation, so the displayed
                            // model is handed to SendAddFriendValidateActivity. Any other value is
                            // ignored.
                            int tag = resp.getContent().getValidate();
                            if (tag == 0) {
                                AddFriendResponseEntity addFriendResponseEntity = (AddFriendResponseEntity) JsonUtils
                                        .parseJson2Obj(content, AddFriendResponseEntity.class);
                                IMDaoControl.getInstance().saveFriend2Local(
                                        addFriendResponseEntity.getContent().getUserDetail());
                            } else if (tag == 1) {
                                Intent intent = new Intent(GenerousOthersActivity.this,
                                        SendAddFriendValidateActivity.class);
                                intent.putExtra("msgEntity", getData());
                                StartActivityUtil.startActivity(GenerousOthersActivity.this,
                                        intent);
                            }
                        } else {
                            // A non-success ret redraws the view from the current model, leaving
                            // the shown data unchanged.
                            fillData();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        LLog.i(TAG, "请求添加好友请求失败--" + error);
                        mCustomToast.showShort(R.string.str_request_fail);
                    }
                });
    }
    
    /**
     * 处理二维扫描过来的处理
     */
    private void handleScanCode(int uid) {
        // Four cases: a known friend while offline is shown from the local copy at once; while
        // online, a known or unknown uid is fetched from the server; an unknown uid while offline
        // only shows a no-network toast and leaves the inherited view as it was set up.
        FriendsModel entity = IMDaoControl.getInstance().getFriendInfosByUid(uid);
        if (entity != null) {
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                setData(entity);
                reSetView(getData());
                fillData();
            } else {
                getUserDetail(uid);
            }
        } else {
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                mCustomToast.showShort(R.string.str_disable_network);
            } else {
                getUserDetail(uid);
            }
        }
    }
    
    /**
     * Variant of getUserDetail that uses the scan-specific endpoint; unlike getUserDetail it
     * closes the activity when the server rejects the request or the call fails, and it does not
     * call changeFriendInfo.
     */
    private void getUserDetail4ScanCode(int userId){
        if (mLoadingDialog != null) {
            mLoadingDialog.show(R.string.str_loading_tip);
        }
        
        RequestParams params = new RequestParams();
        params.put("userId", 
                String.valueOf(userId));
        
        ServerRequest.getInstance().postUserDetail4ScanCode(params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String response) {
                if(mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                
                if(baseEntity.getRet() == 0) {
                    UserResponseEntity userResponseEntity = (UserResponseEntity) 
                            JsonUtils.parseJson2Obj(response, UserResponseEntity.class);
                    
                    if(userResponseEntity != null) {
                        if(userResponseEntity.getContent() != null) {
                            setData(exchangeData(userResponseEntity.getContent()));
                            reSetView(getData());
                            fillData();
                        }
                    }
                } else {
                    // The server's message is preferred; an empty one falls back to the generic
                    // no-data text before the activity finishes.
                    if(StringUtil.isEmpty(baseEntity.getMsg())) {
                        mCustomToast.showShort(R.string.str_no_data);                        
                    } else {
                        mCustomToast.showShort(baseEntity.getMsg());
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(String error) {
                if(mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                
                if(StringUtil.isEmpty(error)) {
                    mCustomToast.showShort(R.string.str_no_data);                        
                } else {
                    mCustomToast.showShort(error);
                }
                finish();
            }

            @Override
            public void onFinish() {
                if(mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }
    
    /**
     * 获取好友的详细信息  ,异步的
     */
    private void getUserDetail(int uid) {
        // checkNetWork gates the whole request; when it fails, nothing is sent and no dialog
        // appears.
        if (NetWorkUtil.checkNetWork(this)) {
            if (mLoadingDialog != null) {
                mLoadingDialog.show(R.string.str_loading_tip);
            }
            RequestParams params = new RequestParams();
            params.put("userId", String.valueOf(uid));
            ServerRequest.getInstance().getUserDetail(params, new AsyncHttpResponseControl() {
                
                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String response) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    // Only ret 0 with non-null parsed content updates the screen; any other reply
                    // just closes the dialog and keeps the current view.
                    if (baseEntity.getRet() == 0) {
                        UserResponseEntity userResponseEntity = (UserResponseEntity) JsonUtils
                                .parseJson2Obj(response, UserResponseEntity.class);
                        if (userResponseEntity != null) {
                            if (userResponseEntity.getContent() != null) {
                                setData(exchangeData(userResponseEntity.getContent()));
                                reSetView(getData());
                                fillData();
                                // After the redraw, the raw server content is also passed to
                                // changeFriendInfo, which the scan-endpoint variant does not do.
                                changeFriendInfo(userResponseEntity.getContent());
                            }
                        }
                    }
                }
                
                @Override
                public void onFailure(String error) {
                    if(mLoadingDialog != null){
                        mLoadingDialog.dismiss();
                    }
                    // A failed call leaves the activity open with a no-data toast, whereas the
                    // scan-endpoint variant finishes it.
                    mCustomToast.showShort(R.string.str_no_data);
                }
            });
        }
    }
}
