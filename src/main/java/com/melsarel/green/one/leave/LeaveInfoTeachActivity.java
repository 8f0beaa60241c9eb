/*
 * Shows a student's leave request to a teacher and lets the teacher approve it or refuse it with a
 * reply of at most 100 characters. setValue reads the Leave from the nested intent Bundle and
 * fills the views. It also stamps the Leave with the current user id as the check user.
 * setListener reads the same Leave, so it relies on setValue having run first. Before writing
 * either decision, each action fetches the stored record again. If that record is in state "00X",
 * the update is skipped and a withdrawn notice is shown. Pending subscriptions are cancelled in
 * onDestroy.
 */
package com.melsarel.green.one.leave;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;

import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.model.impl.remote.LeaveRemoteTask;
import com.obvifen.lib.leave.model.parse.LeaveJsonParse;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.XEditText;
import com.obvifen.lib.view.activity.BaseActivity;
import com.melsarel.green.one.R;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 请假 - 老师详细界面
 */
public class LeaveInfoTeachActivity extends BaseActivity{

    private AppCompatImageView back;
    private AppCompatTextView tv_leave_username,tv_leave_userclass,tv_leave_type;
    private AppCompatTextView tv_leave_end,tv_leave_begin,tv_leave_reason,tv_title;
    private AppCompatTextView leave_refuse,leave_pass;
    /**
     * Holds the teacher's reply. When the request is already in state "00A" or "00R", it becomes a
     * disabled display of the stored reply.
     */
    private EditText send_reply_msg;
    private CompositeSubscription mRxSubsMgr;
    private LeaveRemoteTask mRemoteTask;

    /**
     * This is filled in setValue. The approve and refuse handlers then change its state and reason
     * before sending it.
     */
    private Leave mLeave;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_leave_info_teach);
    }

    @Override
    public void setView() {
        back = (AppCompatImageView) findViewById(R.id.back);
        tv_leave_username = (AppCompatTextView) findViewById(R.id.tv_leave_username);
        tv_leave_userclass = (AppCompatTextView) findViewById(R.id.tv_leave_userclass);
        tv_leave_type = (AppCompatTextView) findViewById(R.id.tv_leave_type);
        tv_leave_end = (AppCompatTextView) findViewById(R.id.tv_leave_end);
        tv_leave_begin = (AppCompatTextView) findViewById(R.id.tv_leave_begin);
        tv_leave_reason = (AppCompatTextView) findViewById(R.id.tv_leave_reason);
        tv_title = (AppCompatTextView) findViewById(R.id.tv_title);
        leave_refuse = (AppCompatTextView) findViewById(R.id.leave_refuse);
        leave_pass = (AppCompatTextView) findViewById(R.id.leave_pass);
        send_reply_msg = (EditText) findViewById(R.id.send_reply_msg);

        // 初始化订阅管理
        mRxSubsMgr = new CompositeSubscription();
        // 初始化远程服务实体
        mRemoteTask = new LeaveRemoteTask(this);
    }

    @Override
    public void setValue() {
        // The extras hold a nested Bundle under "bundle", and the Leave is read from that inner
        // Bundle.
        Bundle mBundle = getIntent().getExtras();
        mBundle = (Bundle) mBundle.get("bundle");
        mLeave = mBundle.getParcelable("leave");
        tv_leave_userclass.setText(mLeave.getClassName());
        tv_leave_username.setText(mLeave.getStudentName());
        // A reason that StringUtil reports as null or empty is replaced with "". The read-only
        // field below then shows an empty text.
        if(StringUtil.isNullOrInfiniteEmpty(mLeave.getLpRejectReason())){
            mLeave.setLpRejectReason("");
        }
        // In states "00A" and "00R" the field cannot be edited and shows the stored reply. In any
        // other state it starts empty for new input.
        if("00A".equals(mLeave.getLpState())){
            send_reply_msg.setFocusableInTouchMode(false);
            send_reply_msg.setEnabled(false);
            send_reply_msg.setHint("");
            send_reply_msg.setText(mLeave.getLpRejectReason());
        }else if("00R".equals(mLeave.getLpState())){
            send_reply_msg.setFocusableInTouchMode(false);
            send_reply_msg.setEnabled(false);
            send_reply_msg.setHint("");
            send_reply_msg.setText(mLeave.getLpRejectReason());
        }else{
            send_reply_msg.setText("");
        }


        // Only types 0 and 1 are mapped. Any other value leaves tv_leave_type unchanged.
        switch (mLeave.getLpType()){
            case 0:
                tv_leave_type.setText(R.string.leave_type_b);
                break;
            case 1:
                tv_leave_type.setText(R.string.leave_type_s);
                break;
        }
        tv_leave_end.setText(mLeave.getEndDate());
        tv_leave_begin.setText(mLeave.getStartDate());
        tv_leave_reason.setText(mLeave.getLpReason());
        // createTime is in milliseconds. It is formatted as yyyy-MM-dd and inserted into the
        // title_leave_apply format.
        tv_title.setText(String.format(getResources().getString(R.string.title_leave_apply),DateTimeUtil.
                convertMillisTime2StringByFormat(mLeave.getCreateTime(),"yyyy-MM-dd")));
        // 设置请假审核人userid
        mLeave.setCheckUserId(LibSharedPreferenceUtil.getUserId(this));
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The approve and refuse handlers are registered only when the state is neither "00A" nor
        // "00R". For a request already in one of those states, both buttons do nothing.
        if(!("00A".equals(mLeave.getLpState())) && !("00R".equals(mLeave.getLpState()))){
            leave_pass.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Approving allows an empty reply. Only the 100-character limit and the emoji
                    // check are applied, in that order.
                    if(send_reply_msg.getText().toString().length() > 100){
                        showTips(getString(R.string.input_lenght100_request));
                    }else if(XEditText.containsEmoji(send_reply_msg.getText().toString())){
                        showTips(getString(R.string.leave_refuse_input_ej));
                    }else{
                showLoadingDialog();
                // The reason is set from the input. When the input is empty, "同意" is sent instead.
                mLeave.setLpRejectReason(send_reply_msg.getText().toString());
                // The state and reason are set on mLeave before the request starts. They stay
                // changed if the request fails.
                mLeave.setLpState("00A");
                if(StringUtil.isNullOrInfiniteEmpty(mLeave.getLpRejectReason())){
                    mLeave.setLpRejectReason("同意");
                }
                Observable<Leave> cancelLeaveObservable = Observable.create(new Observable.OnSubscribe<Leave>() {
                    @Override
                    public void call(Subscriber<? super Leave> subscriber) {
                        // The stored record is fetched first. This lets a withdrawal made by the
                        // student, which sets "00X", be detected before the decision overwrites
                        // it.
                        RespObj getLeaveRespObj = mRemoteTask.getLeave(mLeave.getLpId());
                        if(!HttpRespStatus.isRespSuccess(getLeaveRespObj)){
                            RxJavaUtil.runError(subscriber,getLeaveRespObj);
                        }else{
                            Map<String,Object> result = new LeaveJsonParse().parse(getLeaveRespObj);
                            if(HttpRespStatus.isServerSuccess(result)){
                                List<Leave> list = (List<Leave>) result.get("list");
                                // An empty result list is treated as an error, and it is passed to
                                // runError as the raw RespObj.
                                if (list.isEmpty()) {
                                    RxJavaUtil.runError(subscriber,getLeaveRespObj);
                                } else {
                                    // Only the first element of the list is checked for the
                                    // withdrawn state.
                                    boolean mIsCancel = "00X".equals(list.get(0).getLpState());
                                    if (mIsCancel) {
                                        // A null item signals a withdrawal to onNext, which shows
                                        // the withdrawn notice in that case.
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                    }else {
                                        // The request carries the new state and reason, together
                                        // with the check user id that setValue stored on mLeave.
                                        RespObj updateLeaveRespObj = mRemoteTask.updateLeave(mLeave);
                                        if(!HttpRespStatus.isRespSuccess(updateLeaveRespObj)){
                                            RxJavaUtil.runError(subscriber,updateLeaveRespObj);
                                        }else{
                                            Map<String,Object> result1 = new LeaveJsonParse().parse(updateLeaveRespObj);
                                            if(HttpRespStatus.isServerSuccess(result1)){
                                                Leave leave = (Leave) result1.get("list");
                                                // A new non-null Leave is emitted, not the parsed
                                                // one. This is what sends onNext to the "已完成"
                                                // branch.
                                                subscriber.onNext(new Leave());
                                                subscriber.onCompleted();
                                            }else{
                                                RxJavaUtil.runError(subscriber,result1);
                                            }
                                        }
                                    }
                                }
                            }else{
                                RxJavaUtil.runError(subscriber,result);
                            }
                        }
                    }
                });

                // The subscription is added to mRxSubsMgr so that onDestroy can cancel it.
                mRxSubsMgr.add(RxJavaUtil.run(cancelLeaveObservable, new Subscriber<Leave>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message depends on the network state at the time of the error, not
                        // on the Throwable that was received.
                        if(!NetWorkUtil.isNetworkAvailable(LeaveInfoTeachActivity.this)) {
                            showTips(getString(R.string.str_network_disable));
                        } else {
                            showTips(getString(R.string.update_leave_error));
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Leave leave) {
                        dismissLoadingDialog();
                        // Both a withdrawn request and a completed approval close the screen, and
                        // neither returns a result to the caller.
                        if (leave == null) {
                            ToastUtil.ToastLengthLong(LeaveInfoTeachActivity.this,"该申请已被撤销");
                            finish();
                        } else {
                            ToastUtil.ToastLengthLong(LeaveInfoTeachActivity.this,"已完成");
                            finish();
                        }
                    }
                }));
                    }
                }
            });

            // Unlike approving, refusing requires a non-empty reply. Then the same length and
            // emoji checks apply, in the same order.
            leave_refuse.setOnClickListener(new View.OnClickListener(){
                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public void onClick(View v) {
                    if(StringUtil.isNullOrInfiniteEmpty(send_reply_msg.getText().toString())){
                        showTips(getString(R.string.input_leave_refuse));
                    }else if(send_reply_msg.getText().toString().length() > 100){
                        showTips(getString(R.string.input_lenght100_request));
                    }else if(XEditText.containsEmoji(send_reply_msg.getText().toString())){
                        showTips(getString(R.string.leave_refuse_input_ej));
                    }else {
                        showLoadingDialog();
                        // The reply and state "00R" are written to mLeave before the request. They
                        // stay changed if the request fails.
                        mLeave.setLpRejectReason(send_reply_msg.getText().toString());
                        mLeave.setLpState("00R");

                        Observable<Leave> updateLeaveObservable = Observable.create(new Observable.OnSubscribe<Leave>() {
                            @Override
                            public void call(Subscriber<? super Leave> subscriber) {

                                // This follows the same fetch-then-update order as the approve
                                // flow. A record found in state "00X" skips the update and emits
                                // null.
                                RespObj getLeaveRespObj = mRemoteTask.getLeave(mLeave.getLpId());
                                if(!HttpRespStatus.isRespSuccess(getLeaveRespObj)){
                                    RxJavaUtil.runError(subscriber,getLeaveRespObj);
                                }
                                else{
                                    Map<String,Object> result = new LeaveJsonParse().parse(getLeaveRespObj);
                                    if(HttpRespStatus.isServerSuccess(result)){
                                        List<Leave> list = (List<Leave>) result.get("list");
                                        // An empty result list is reported as an error using the
                                        // raw RespObj.
                                        if (list.isEmpty()) {
                                            RxJavaUtil.runError(subscriber,getLeaveRespObj);
                                        } else {
                                            boolean mIsCancel = "00X".equals(list.get(0).getLpState());
                                            if (mIsCancel) {
                                                subscriber.onNext(null);
                                                subscriber.onCompleted();
                                            }else {
                                                // This request sends the refusal state and reply,
                                                // along with the check user id set in setValue.
                                                RespObj updateLeaveRespObj = mRemoteTask.updateLeave(mLeave);
                                                if(!HttpRespStatus.isRespSuccess(updateLeaveRespObj)){
                                                    RxJavaUtil.runError(subscriber,updateLeaveRespObj);
                                                }else{
                                                    Map<String,Object> result1 = new LeaveJsonParse().parse(updateLeaveRespObj);
                                                    if(HttpRespStatus.isServerSuccess(result1)){
                                                        Leave leave = (Leave) result1.get("list");
                                                        // A new non-null Leave is emitted, so onNext shows
                                                        // "已拒绝" and not the withdrawn notice.
                                                        subscriber.onNext(new Leave());
                                                        subscriber.onCompleted();
                                                    }else{
                                                        RxJavaUtil.runError(subscriber,result1);
                                                    }
                                                }
                                            }
                                        }
                                    }else{
                                        RxJavaUtil.runError(subscriber,result);
                                    }
                                }
                            }
                        });

                        // The subscription is tracked so that onDestroy can cancel it if it is
                        // still pending.
                        mRxSubsMgr.add(RxJavaUtil.run(updateLeaveObservable, new Subscriber<Leave>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if(!NetWorkUtil.isNetworkAvailable(LeaveInfoTeachActivity.this)) {
                                    showTips(getString(R.string.str_network_disable));
                                } else {
                                    showTips(getString(R.string.update_leave_error));
                                }
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onNext(Leave leave) {

                                dismissLoadingDialog();
                                // A null item means the fetched record was already in state "00X".
                                // In that case no update was sent.
                                if (leave == null) {
                                    ToastUtil.ToastLengthLong(LeaveInfoTeachActivity.this,"该申请已被撤销");
                                } else {
                                    ToastUtil.ToastLengthLong(LeaveInfoTeachActivity.this,"已拒绝");
                                }
                                // The screen closes in both cases, without setResult.
                                finish();
                            }
                        }));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers an onDestroy that runs before setView has created the manager.
        if (mRxSubsMgr != null) {
            mRxSubsMgr.unsubscribe();
        }
        super.onDestroy();
    }

}
