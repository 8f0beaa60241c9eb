/*
 * Shows the details of one leave request passed in through the intent, and lets the viewer
 * withdraw it when it is still in state "00B". setView binds the views and creates the
 * subscription manager and the remote task. setValue then fills them from the Leave, so it relies
 * on setView having run first. The cancel button sends the changed Leave to the server off an
 * Observable and finishes on success. Every subscription is cancelled in onDestroy. Pressing the
 * back key returns the current Leave to the caller as RESULT_OK.
 */
package com.melsarel.green.one.leave;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.model.impl.remote.LeaveRemoteTask;
import com.obvifen.lib.leave.model.parse.LeaveJsonParse;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.activity.BaseActivity;
import com.melsarel.green.one.R;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 请假 - 学生详情
 */
public class LeaveInfoStuActivity extends BaseActivity{

    private AppCompatImageView leave_status_icon,back;
    private AppCompatTextView tv_status_name,tv_leave_type,tv_teach_reply,tv_leave_cancel;
    private AppCompatTextView tv_leave_end,tv_leave_begin,tv_leave_reason;
    private AppCompatTextView tv_title,tv_class_name,tv_stu_name;
    private RelativeLayout rl_class_name,rl_stu_name;
    /**
     * Collects every request subscription so that onDestroy can cancel any that are still pending.
     */
    private CompositeSubscription mRxSubsMgr;
    private LeaveRemoteTask mRemoteTask;

    /**
     * The record read in setValue. The cancel flow changes it, and the back-key handler hands it
     * back to the caller.
     */
    private Leave mLeave;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_leave_info_stu);
    }

    @Override
    public void setView() {
        leave_status_icon = (AppCompatImageView) findViewById(R.id.leave_status_icon);
        back = (AppCompatImageView) findViewById(R.id.back);
        tv_status_name = (AppCompatTextView) findViewById(R.id.tv_status_name);
        tv_leave_type = (AppCompatTextView) findViewById(R.id.tv_leave_type);
        tv_teach_reply = (AppCompatTextView) findViewById(R.id.tv_teach_reply);
        tv_leave_end = (AppCompatTextView) findViewById(R.id.tv_leave_end);
        tv_leave_begin = (AppCompatTextView) findViewById(R.id.tv_leave_begin);
        tv_leave_reason = (AppCompatTextView) findViewById(R.id.tv_leave_reason);
        tv_title = (AppCompatTextView) findViewById(R.id.tv_title);
        tv_leave_cancel = (AppCompatTextView) findViewById(R.id.tv_leave_cancel);
        rl_class_name = (RelativeLayout) findViewById(R.id.rl_class_name);
        rl_stu_name = (RelativeLayout) findViewById(R.id.rl_stu_name);
        tv_stu_name = (AppCompatTextView) findViewById(R.id.tv_stu_name);
        tv_class_name = (AppCompatTextView) findViewById(R.id.tv_class_name);

        // 初始化订阅管理
        mRxSubsMgr = new CompositeSubscription();
        // 初始化远程服务实体
        mRemoteTask = new LeaveRemoteTask(this);
    }

    @Override
    public void setValue() {
        // The extras hold a nested Bundle under "bundle". Both "leave" and "userType" are read
        // from that inner Bundle, not from the extras themselves.
        Bundle mBundle = getIntent().getExtras();
        mBundle = (Bundle) mBundle.get("bundle");
        mLeave = mBundle.getParcelable("leave");
        String userType = mBundle.getString("userType");
        tv_stu_name.setText(mLeave.getStudentName());
        tv_class_name.setText(mLeave.getClassName());
        // When StringUtil reports the reason as null or empty, it is replaced with "". This keeps
        // the teach_reply format in the state switch from receiving that value.
        if(StringUtil.isNullOrInfiniteEmpty(mLeave.getLpRejectReason())){
            mLeave.setLpRejectReason("");
        }
        // 设置请假状态
        switch (mLeave.getLpState()){
            // This is the only branch that makes tv_leave_cancel visible. A state matching no case
            // leaves the icon and texts at the layout's own values.
            case "00B":
                leave_status_icon.setImageResource(R.drawable.leave_icon_check);
                tv_status_name.setText(R.string.leave_audit);
                tv_teach_reply.setText(R.string.leave_audit_notice);
                tv_leave_cancel.setVisibility(View.VISIBLE);
                break;
            case "00A":
                leave_status_icon.setImageResource(R.drawable.leave_icon_pass_small);
                tv_status_name.setText(R.string.leave_pass);
                // teach_reply is a format string, and its one argument is the reply stored in
                // lpRejectReason.
                tv_teach_reply.setText(String.format(getResources().getString(R.string.teach_reply),mLeave.getLpRejectReason()));
                break;
            case "00R":
                leave_status_icon.setImageResource(R.drawable.leave_icon_refuse_small);
                tv_status_name.setText(R.string.leave_refuse);
                tv_teach_reply.setText(String.format(getResources().getString(R.string.teach_reply),mLeave.getLpRejectReason()));
                break;
            case "00X":
                leave_status_icon.setImageResource(R.drawable.leave_icon_withdraw);
                tv_status_name.setText(R.string.leave_cancel);
                tv_teach_reply.setText(String.format(getResources().getString(R.string.teach_reply),mLeave.getLpRejectReason()));
                break;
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
        tv_title.setText(String.format(getResources().getString(R.string.title_leave_apply),
                DateTimeUtil.convertMillisTime2StringByFormat(mLeave.getCreateTime(),"yyyy-MM-dd")));
        // 老师查看时显示班级和学生姓名，并隐藏"撤销请假"
        if ("Teach".equals(userType)){
            // This runs after the state switch, so for a "Teach" viewer it hides the cancel button
            // even when "00B" had shown it. A null or any other userType takes the else branch.
            rl_class_name.setVisibility(View.VISIBLE);
            rl_stu_name.setVisibility(View.VISIBLE);
            tv_leave_cancel.setVisibility(View.GONE);
        }else{
            rl_class_name.setVisibility(View.GONE);
            rl_stu_name.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Unlike the back key, this finishes without setResult, so the caller gets no
                // Leave back on this path.
                finish();
            }
        });
        tv_leave_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Either onError or onNext dismisses this dialog, whichever ends the request.
                showLoadingDialog();
                // These values are captured before the Observable changes mLeave, so that onError
                // can put them back.
                final String oldLpState = mLeave.getLpState();
                final String oldLpRejectReason = mLeave.getLpRejectReason();
                Observable<Leave> cancelLeaveObservable = Observable.create(new Observable.OnSubscribe<Leave>() {
                    @Override
                    public void call(Subscriber<? super Leave> subscriber) {
                        // 修改状态为撤销，然后请求修改记录
                        mLeave.setLpState("00X");
                        // These changes are made to mLeave before the request and are undone
                        // in onError if the update fails.
                        mLeave.setLpRejectReason("撤销");
                        // updateLeave sends the whole mLeave, so the server receives state "00X"
                        // and reason "撤销" together.
                        RespObj updateLeaveRespObj = mRemoteTask.updateLeave(mLeave);
                        // A transport-level failure and a server-reported failure both go to
                        // runError. The first passes the RespObj and the second passes the parsed
                        // map.
                        if(!HttpRespStatus.isRespSuccess(updateLeaveRespObj)){
                            RxJavaUtil.runError(subscriber,updateLeaveRespObj);
                        }else{
                            Map<String,Object> result = new LeaveJsonParse().parse(updateLeaveRespObj);
                            if(HttpRespStatus.isServerSuccess(result)){
                                // On success the parsed map's "list" entry is cast to a single
                                // Leave and emitted.
                                Leave leave = (Leave) result.get("list");
                                subscriber.onNext(leave);
                                subscriber.onCompleted();
                            }else{
                                RxJavaUtil.runError(subscriber,result);
                            }
                        }
                    }
                });

                // The subscription is added to mRxSubsMgr, so closing the activity mid-request
                // stops the callbacks that follow.
                mRxSubsMgr.add(RxJavaUtil.run(cancelLeaveObservable, new Subscriber<Leave>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLeave.setLpState(oldLpState);
                        mLeave.setLpRejectReason(oldLpRejectReason);
                        // The message is chosen from the network state at the moment of the error,
                        // not from the Throwable that was received.
                        if(!NetWorkUtil.isNetworkAvailable(LeaveInfoStuActivity.this)) {
                            showTips(getString(R.string.str_network_disable));
                        } else {
                            showTips(getString(R.string.update_leave_error));
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Leave leave) {
                        dismissLoadingDialog();
                        ToastUtil.ToastLengthLong(LeaveInfoStuActivity.this,"撤回操作成功");
                        // This finishes without setResult, unlike the back-key path.
                        finish();
                    }
                }));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Once unsubscribed, the manager holds no pending requests that could touch views after
        // destroy.
        mRxSubsMgr.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns mLeave under "leave". After a failed cancel, onError has already
        // restored the old state and reason, so the caller sees the values it sent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("leave",mLeave);
            mIntent.putExtras(mBundle);
            setResult(RESULT_OK, mIntent);
            finish();
            return true;
        }

        // Only the back key is consumed here; other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
