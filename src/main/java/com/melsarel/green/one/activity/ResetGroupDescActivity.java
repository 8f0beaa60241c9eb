/*
 * Shows a group description passed in through the intent and lets only the group owner change it.
 * Non-owners get a disabled field and no save button. On save, unchanged text just closes the
 * screen. Changed text is sent with changeGroupSetting, and on ret 0 the trimmed description is
 * returned to the caller under "group_desc" with RESULT_OK.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改群简介
 */
public class ResetGroupDescActivity  extends BaseFragmentActivity{

    private final static String TAG = "ResetGroupDescActivity";

    private EditText mGroupDescEditText;
    private String mGroupDesc;
    private int groupId;

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        setContentView(R.layout.reset_group_desc);
    }

    @Override
    protected void setView() {
        mGroupDescEditText = (EditText) findViewById(R.id.et_group_desc);
    }

    @Override
    protected void setValue() {
        boolean isGroupOwner =  getIntent().getBooleanExtra("isGroupOwner",false);
        // A missing "groupId" extra yields 0, which is then sent as the group id.
        groupId = getIntent().getIntExtra("groupId",0);
        mGroupDesc = getIntent().getStringExtra("group_desc");
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(R.string.str_group_desc);
        mGroupDescEditText.setText(mGroupDesc);
        // Owners get the title-bar save button, which triggers clickTitleBarRight; non-owners
        // cannot edit and have no save button.
        if(!isGroupOwner){
            mGroupDescEditText.setEnabled(false);
        }else{
            tvTitleBarRight.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void clickTitleBarLeft() {
        finish();
    }

    @Override
    protected void clickTitleBarRight() {
        // The stored original is compared with the trimmed field, e.g. original "Hi" and field "Hi
        // " count as equal and close without a request.
        if(mGroupDesc.equals(mGroupDescEditText.getText().toString().trim())){
            this.finish();
        }else{
            mLoadingDialog.show(R.string.str_loading_tip);
            RequestParams params = new RequestParams();
            params.put("groupId",String.valueOf(groupId));
            params.put("groupDesc",mGroupDescEditText.getText().toString().trim());
            ServerRequest.getInstance().changeGroupSetting(params, new AsyncHttpResponseControl() {

                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    // The dialog is closed in both callbacks so it never stays up after the
                    // request ends.
                    mLoadingDialog.dismiss();
                    // Only ret 0 returns the new text and closes; otherwise the server's msg is
                    // shown and the screen stays open for another try.
                    if(baseEntity.getRet()==0){
                        Intent data = new Intent();
                        data.putExtra("group_desc",mGroupDescEditText.getText().toString().trim());
                        setResult(RESULT_OK, data);
                        finish();
                    }else{
                        mCustomToast.showShort(baseEntity.getMsg());
                    }
                }

                @Override
                public void onFailure(String error) {
                    mLoadingDialog.dismiss();
                    mCustomToast.showShort(R.string.str_request_fail);
                }
            });

        }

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
}
