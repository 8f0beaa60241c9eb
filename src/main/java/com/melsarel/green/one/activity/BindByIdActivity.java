/*
 * Screen where the user types a child's code and submits it to bind that child. bindChildToPrent
 * rejects an empty code, shows a loading dialog and sends the request from a pool thread. The
 * response callback parses the raw content into a GetBodyResponseEntity and posts it to mHandler.
 * The handler then either broadcasts the success with the code and entity and closes the screen,
 * or shows a toast. isShow tracks whether the help image replaces the input area; both the back
 * key and the title bar's left button close that image before they leave the screen.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetBodyResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 填写宝贝ID绑定给宝贝
 */
public class BindByIdActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "BindByIdActivity";

    /**
     * Message codes for mHandler. BIND_ERROR is the ret value the server returns for a refused
     * bind.
     */
    public static final int BIND_FAILD = 0;
    public static final int BIND_SUCCESS = 1;
    
    private static final int BIND_ERROR = -1;

    /** ID输入框 */
    private EditText et_enter;
    /** 提交按钮 */
    private TextView conmit_bt;
    /** 哪里获取ID */
    private TextView tvWhereId;
    /** ID输入区域 */
    private RelativeLayout rlEnterId;
    /** 哪里获取id标识图片 */
    private ImageView ivWhereIdTip;
    /** 提示是否弹出 */
    private boolean isShow;

    /**
     * Code the user entered. It is written in bindChildToPrent and read again by the handler to
     * put into the success broadcast.
     */
    private String userCode;

    /**
     * A Handler created in a field initializer binds to the thread that builds the activity.
     * Results posted from the request callback are therefore handled there, which is where the
     * views and toasts are touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgStr;
            switch (msg.what) {
                case BIND_SUCCESS://绑定成功
                    et_enter.setText("");
                    GetBodyResponseEntity bResponeEntity = (GetBodyResponseEntity)msg.obj;
                    // A success message can still carry a null entity, when the content did not
                    // parse, or a ret of -1. Both show the generic failure toast and keep the
                    // screen open.
                    if(bResponeEntity == null || BIND_ERROR == bResponeEntity.getRet()){
                        msgStr = getString(R.string.str_bind_fail);
                        mCustomToast.showShort(msgStr);
                        return;
                    }
                    // An empty server message is replaced by the default success text and written
                    // back into the entity, so receivers of the broadcast always get some text.
                    msgStr = StringUtil.isEmpty(bResponeEntity.getMsg())
                    		? getString(R.string.str_send_bind_success) : bResponeEntity.getMsg();
                    bResponeEntity.setMsg(msgStr);
                    // Success is announced by a broadcast carrying "userCode" and the whole entity
                    // under "GetBabyEntity"; the screen closes right after it is sent.
                    Intent intent = new Intent("com.melsarel.green.one.ACTION_BIND_BODY_SUCCESS");
                    intent.putExtra("userCode", userCode);
                    intent.putExtra("GetBabyEntity", bResponeEntity);
                    sendBroadcast(intent);
                    finish();
                    break;
                case BIND_FAILD://绑定失败
                    GetBodyResponseEntity mResponeEntity = (GetBodyResponseEntity)msg.obj;
                    // A null obj comes from the sendEmptyMessage paths: a null base entity or
                    // onFailure. An entity with an empty message also falls back to the generic
                    // failure text.
                    if(mResponeEntity == null){
                        msgStr = getString(R.string.str_bind_fail);
                    }else{
                        msgStr = StringUtil.isEmpty(mResponeEntity.getMsg()) 
                                ? getString(R.string.str_bind_fail) : mResponeEntity.getMsg();
                    }
                    mCustomToast.showShort(msgStr);
                    break;
            }
        }

    };

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // The custom title feature is requested before setContentView, as the platform requires;
        // setFeatureInt then fills the title area with title_bar_main.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.bind_by_id_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        et_enter = (EditText) findViewById(R.id.et_enter_id);
        conmit_bt = (TextView) findViewById(R.id.conmit_bt);
        tvWhereId = (TextView) findViewById(R.id.tv_where_id);
        rlEnterId = (RelativeLayout) findViewById(R.id.rl_enter_id);
        ivWhereIdTip = (ImageView) findViewById(R.id.iv_where_id);
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(getResources().getString(R.string.str_bind_by_id));
    }

    @Override
    protected void setValue() {

    }

    @Override
    protected void setListener() {
        tvWhereId.setOnClickListener(this);
        conmit_bt.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conmit_bt:
                bindChildToPrent();
            break;
            case R.id.tv_where_id:
                openTip();
            break;
        }
    }

    /**
     *关闭tip提示信息
     */
    private void closeTip() {

        // Clearing isShow makes the next back key or title tap leave the screen instead of closing
        // the tip.
        isShow = false;
        ivWhereIdTip.setVisibility(View.GONE);
        rlEnterId.setVisibility(View.VISIBLE);
    }

    /**
     * 打开tip提示消息
     */
    private void openTip() {

        isShow = true;
        ivWhereIdTip.setVisibility(View.VISIBLE);
        // INVISIBLE hides the input area but keeps its space while the help image is shown.
        rlEnterId.setVisibility(View.INVISIBLE);
    }

    /**
     * 绑定宝贝给自己
     */
    private void bindChildToPrent() {
        // The code is trimmed first, so input made only of spaces counts as empty: it shows a
        // toast and sends no request.
        userCode = et_enter.getText().toString().trim();
        if (StringUtil.isEmpty(userCode)) {
            mCustomToast.showLong(getString(R.string.str_body_null_msg));
        } else {
            mLoadingDialog.show(getString(R.string.str_body_bind_loading));
            final RequestParams params = new RequestParams();
            params.put("userCode", userCode);

            // The request is issued from a pool thread. Its callback reports through mHandler
            // instead of touching the input views directly.
            IMThreadPoolUtil.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    ServerRequest.getInstance().postBindChildrenList(params,
                            new AsyncHttpResponseControl() {
                                @Override
                                public void onSuccess(
                                        BaseResponseEntity baseEntity,
                                        String content) {
                                    LLog.i(TAG, "成功绑定宝贝" + content);
                                    mLoadingDialog.dismiss();
                                    // A null base entity becomes an empty BIND_FAILD message, and
                                    // the handler shows the generic failure text.
                                    if (baseEntity == null) {
                                        mHandler.sendEmptyMessage(BIND_FAILD);
                                    }else if(BIND_ERROR == baseEntity.getRet()){
                                        GetBodyResponseEntity bodyResponseEntity =
                                                (GetBodyResponseEntity) JsonUtils.parseJson2Obj(content, GetBodyResponseEntity.class);
                                        Message message = new Message();
                                        message.what = BIND_FAILD;
                                        message.obj = bodyResponseEntity;
                                        mHandler.sendMessage(message);
                                    }
                                    else {
                                    	 // Any other ret is sent as BIND_SUCCESS; the handler
                                    	 // checks the parsed entity's ret again before it reports
                                    	 // success.
                                    	 GetBodyResponseEntity bodyResponseEntity =
                                                 (GetBodyResponseEntity) JsonUtils.parseJson2Obj(content, GetBodyResponseEntity.class);
                                        Message message = new Message();
                                        message.what = BIND_SUCCESS;
                                        message.obj = bodyResponseEntity;
                                        mHandler.sendMessage(message);
                                    }

                                }

                                @Override
                                public void onFailure(String error) {
                                    LLog.i(TAG, "绑定宝贝失败--" + error);
                                    // No entity is sent, so the handler shows the generic failure
                                    // text.
                                    mHandler.sendEmptyMessage(BIND_FAILD);
                                    mLoadingDialog.dismiss();
                                }
                            }
                    );
                }
            });

        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the tip is shown, back only closes it and returns true, so the key is
                // consumed and the activity stays open.
                if (isShow) {
                    closeTip();
                    flag = true;
                } else {
                    flag = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }
    
    @Override
    protected void clickTitleBarLeft(){
        // Mirrors the back key: the first tap closes an open tip, and otherwise the screen closes.
        if (isShow) {
            closeTip();
        } else {
            finish();
        }
    }
}
