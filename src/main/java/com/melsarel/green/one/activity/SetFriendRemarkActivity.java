/*
 * Edits a friend's note name for the friend passed under the "msgEntity" extra. A text watcher
 * enables the title-bar save button only when the trimmed input differs from the stored note name,
 * and sets canFinish when saving would change nothing. Saving posts userId and the trimmed note
 * name to the server if the network is available. On ret 0, the callback updates the model and the
 * local friend table by Huanxin id. The handler then dismisses the loading dialog, broadcasts the
 * updated friend, returns the remark as the activity result, and finishes; any failure shows a
 * toast instead.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.custom.view.BaseTextWatcher;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.umeng.analytics.MobclickAgent;

/**设置好友备注*/
public class SetFriendRemarkActivity extends BaseFragmentActivity {
    protected static final String TAG = "SetFriendRemarkActivity";
    private static final int SET_FRIEND_REMARK_SUCCESS = 1;
    private static final int REQUEST_FAIL = -1;
    private static final int REQUEST_SUCCESS = 0;
    private EditText etRemark;
    private FriendsModel entity;
    /**
     * True when the trimmed input equals the stored note name, making the save button a plain
     * close. It starts false, so pressing save before any edit still sends a request.
     */
    public boolean canFinish;
    /**
     * Every message first dismisses the loading dialog that setRemark showed, then acts on its
     * code.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mLoadingDialog.dismiss();
            switch(msg.what) {
                case SET_FRIEND_REMARK_SUCCESS:
                    setRemarkSuccess();
                    break;
                case REQUEST_FAIL:
                    mCustomToast.showShort(R.string.str_request_fail);
                    break;
                case REQUEST_SUCCESS:
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.set_friend_remark_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(R.string.str_action_remark);
        tvTitleBarRight.setVisibility(View.VISIBLE);
        tvTitleBarRight.setText(R.string.str_save);
        etRemark = (EditText) findViewById(R.id.et_remark_msg);
    }

    @Override
    protected void setValue() {
        // Shows the current note name so the user edits it in place.
        entity = (FriendsModel) getIntent().getSerializableExtra("msgEntity");
        etRemark.setText(entity.getNoteName());
    }

    @Override
    protected void setListener() {
        etRemark.addTextChangedListener(new EditTextChangeListener());
    }

    /**
     * Compares trimmed text on both sides. Example: with "Tom" stored, the input " Tom " disables
     * save and sets canFinish, while "Tommy" enables save and clears it.
     */
    private class EditTextChangeListener extends BaseTextWatcher {
        @Override
        public void onTextChang(String s, int start, int before, int count) {
            // With no stored note name, any input, even empty, counts as a change.
            if (entity.getNoteName() == null) {
                tvTitleBarRight.setEnabled(true);
                canFinish = false;
            } else if (s.trim().equals(entity.getNoteName().trim())) {
                tvTitleBarRight.setEnabled(false);
                canFinish = true;
            } else {
                tvTitleBarRight.setEnabled(true);
                canFinish = false;
            }
        }
    }

    /**
     * Without network, nothing happens: no dialog is shown and no request is sent.
     */
    private void setRemark() {
        if (BaseApplication.getInstance().checkNetWork()) {
            // Trimmed once here, so the request and the database update use the same value.
            final String newNoteName = etRemark.getText().toString().trim();
            mLoadingDialog.show(R.string.str_loading_tip);
            final RequestParams params = new RequestParams();
            params.put("userId", String.valueOf(entity.getUserId()));
            params.put("notename", newNoteName);

            ServerRequest.getInstance().setFriendRemark(params,
                    new AsyncHttpResponseControl() {

                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    // Only ret 0 updates the model and the database. Any other value reports a
                    // request failure.
                    if (baseEntity.getRet() == 0) {
                        LLog.e(TAG, content);
                        entity.setNoteName(etRemark.getText().toString().trim());
                        // Writes the note_name column of the local friend row keyed by Huanxin id,
                        // keeping local data in line with the server.
                        IMDaoControl.getInstance().updateFriendByHxId("note_name", newNoteName, entity.getHuanxinId());
                        // UI work is routed through mHandler rather than done inside the callback.
                        mHandler.sendEmptyMessage(SET_FRIEND_REMARK_SUCCESS);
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
     * Runs only after a confirmed server save.
     */
    private void setRemarkSuccess() {
        Intent intent = new Intent();
        intent.setAction("com.melsarel.green.one.ACTION_MODIFY_FRIEND_REMARK");
        intent.putExtra("friend", entity);
        sendBroadcast(intent);
        Intent data = new Intent().putExtra("remark", etRemark.getText().toString().trim());
        // The caller receives the trimmed field text under the "remark" key.
        setResult(RESULT_OK, data);
        // Reuses the same intent, which still carries the friend extra, so the second broadcast
        // carries the same friend under a new action.
        intent.setAction("com.melsarel.green.one.ACTION_REFRESH_MSG_LSIT");
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void clickTitleBarLeft() {
        finish();
    }

    @Override
    protected void clickTitleBarRight() {
        // When nothing changed, save just closes without contacting the server.
        if (canFinish) {
            finish();
        } else {
            setRemark();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started.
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
