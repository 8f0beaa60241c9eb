/*
 * Form for creating or editing a leave request, with a two-choice type picker, begin and end time
 * pickers and a reason field. setView binds the views, hooks up the presenter and builds the
 * pickers. setValue fills the picker items and the defaults, or, when the Intent has extras, loads
 * the parcelable "leave" from its "bundle" and retitles the screen for editing. The throttled
 * submit handler validates the fields, copies them into mLeave, and asks the presenter to create
 * the record when it has no id or to update it otherwise. updateInfo toasts and closes the form.
 */
package com.melsarel.green.one.leave;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.jakewharton.rxbinding.view.RxView;
import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.commons.DateUtil;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.leave.ILeaveCreateContract;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.presenter.LeaveCreatePresenterImpl;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.view.XEditText;
import com.obvifen.lib.view.activity.BaseActivity;
import com.melsarel.green.one.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class LeaveCreateActivity extends BaseActivity implements ILeaveCreateContract.View {

    private AppCompatImageView      back;
    private AppCompatTextView       tv_title,tv_leave_type,tv_leave_submit,tv_leave_begin,tv_leave_end;
    private RelativeLayout          rl_leave_type,rl_leave_end,rl_leave_begin;
    private AppCompatEditText       leave_reason;

    /**
     * Holds the form's result; it is replaced by the passed-in record when editing, so its lpId
     * decides between create and update.
     */
    private Leave mLeave = new Leave();

    private TimePickerView          beginTime,endTime;
    private OptionsPickerView       leaveTypeView;
    
    /**
     * Set only by setPresenter; while it is null, submit still validates but sends nothing.
     */
    private ILeaveCreateContract.Presenter mPresenter;

    Observable cancelLeaveObservable;

    /**
     * The list order is the picker index: 0 is personal leave and 1 is sick leave, which differs
     * from the lpType codes (personal 1, sick 0).
     */
    private ArrayList<String>		leaveTypeItem = new ArrayList<>();
    
    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_leave_create);
    }

    @Override
    public void setView() {

        back            =   (AppCompatImageView)findViewById(R.id.back);
        tv_title        =   (AppCompatTextView)findViewById(R.id.tv_title);
        tv_leave_type   =   (AppCompatTextView)findViewById(R.id.tv_leave_type);
        rl_leave_type   =   (RelativeLayout) findViewById(R.id.rl_leave_type);
        tv_leave_end    =   (AppCompatTextView)findViewById(R.id.tv_leave_end);
        rl_leave_end    =   (RelativeLayout) findViewById(R.id.rl_leave_end);
        tv_leave_begin  =   (AppCompatTextView)findViewById(R.id.tv_leave_begin);
        rl_leave_begin  =   (RelativeLayout) findViewById(R.id.rl_leave_begin);
        leave_reason    =   (AppCompatEditText) findViewById(R.id.leave_reason);
        tv_leave_submit =   (AppCompatTextView)findViewById(R.id.tv_leave_submit);

        // bind receives this activity and setView hands it back as the view; mPresenter itself
        // arrives through setPresenter.
        LeaveCreatePresenterImpl.bind(this).setView(this);

        // The pickers are built here, before setValue fills leaveTypeView's items.
        initTimePicker();
        initLeaveTypePicker();

        ScreenUtil.closeKeyboard(this); //关闭软键盘
    }

    @Override
    public void setValue() {

        // Items must be present before setPicker and before the type picker opens, because the
        // select listener looks up its label by index.
        leaveTypeItem.add("事假");
        leaveTypeItem.add("病假");

        leaveTypeView.setPicker(leaveTypeItem);

        tv_leave_type.setText("事假");
        // Defaults to today from 08:00 to 17:00; the else branch below sets the same values again.
        tv_leave_begin.setText(DateTimeUtil.getDateTimeByFormat("yyyy-MM-dd") + " 08:00");
        tv_leave_end.setText(DateTimeUtil.getDateTimeByFormat("yyyy-MM-dd") + " 17:00");

        // Any extras at all switch to edit mode, which then expects a "bundle" entry holding a
        // "leave" parcel.
        if (getIntent().getExtras() != null) {
            Bundle bundle   = (Bundle) getIntent().getExtras().get("bundle");
            mLeave     = bundle.getParcelable("leave");

            // lpType 0 shows sick leave and 1 shows personal leave, matching the submit mapping;
            // any other value keeps the default label set above.
            switch (mLeave.getLpType()) {
                case 0:
                    tv_leave_type.setText("病假");
                    break;
                case 1:
                    tv_leave_type.setText("事假");
                    break;
            }

            tv_leave_begin.setText(mLeave.getStartDate());
            tv_leave_end.setText(mLeave.getEndDate());
            leave_reason.setText(mLeave.getLpReason());

            tv_title.setText("修改请假条");

        } else {
            tv_leave_type.setText("事假");
            tv_leave_begin.setText(DateTimeUtil.getDateTimeByFormat("yyyy-MM-dd") + " 08:00");
            tv_leave_end.setText(DateTimeUtil.getDateTimeByFormat("yyyy-MM-dd") + " 17:00");
        }

    }

    @Override
    public void setListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_leave_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtil.closeKeyboard(LeaveCreateActivity.this); //关闭软键盘
                leaveTypeView.show();
            }
        });

        rl_leave_begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtil.closeKeyboard(LeaveCreateActivity.this); //关闭软键盘
                beginTime.show();
            }
        });

        rl_leave_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtil.closeKeyboard(LeaveCreateActivity.this); //关闭软键盘
                endTime.show();
            }
        });

        // 防止快速点击
        RxView.clicks(tv_leave_submit).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Checks run in order and stop at the first failure with a tip: type, begin, end,
                // the begin–end gap, reason present, reason length, no emoji.
                if (StringUtil.isNullOrInfiniteEmpty(tv_leave_type.getText().toString())) {
                    showTips(getString(R.string.input_leave_type));
                    return;
                }
                if (StringUtil.isNullOrInfiniteEmpty(tv_leave_begin.getText().toString())) {
                    showTips(getString(R.string.input_leave_begin));
                    return;
                }
                if (StringUtil.isNullOrInfiniteEmpty(tv_leave_end.getText().toString())) {
                    showTips(getString(R.string.input_leave_end));
                    return;
                }
                // Both texts go through transDateM and are compared by offTimeInterval with 1800;
                // the pickers separately require a gap of more than 30 minutes.
                if (!DateTimeUtil.offTimeInterval(DateTimeUtil.transDateM(tv_leave_begin.getText().toString()),
                        DateTimeUtil.transDateM(tv_leave_end.getText().toString()), 1800)) {
                    showTips(getString(R.string.leave_begin_end_request));
                    return;
                }
                if (StringUtil.isNullOrInfiniteEmpty(leave_reason.getText().toString())) {
                    showTips(getString(R.string.input_leave_reason));
                    return;
                }
                // At most 100 characters pass: 100 is accepted and 101 shows the length tip.
                if (leave_reason.getText().toString().length() > 100){
                    showTips(getString(R.string.input_lenght100_request));
                    return;
                }
                if (XEditText.containsEmoji(leave_reason.getText().toString())) {
                    showTips(getString(R.string.leave_reason_input_ej));
                    return;
                }

                // Maps the label back to its code, personal leave 1 and sick leave 0; any other
                // text leaves lpType unchanged.
                switch (tv_leave_type.getText().toString()) {
                    case "事假":
                        mLeave.setLpType(1);
                        break;
                    case "病假":
                        mLeave.setLpType(0);
                        break;
                }
                mLeave.setStartDate(tv_leave_begin.getText().toString());
                mLeave.setEndDate(tv_leave_end.getText().toString());
                mLeave.setLpReason(leave_reason.getText().toString());

                if (mPresenter != null) {
                    // A record with no lpId is new and gets the stored user id; an existing one is
                    // updated with its state set to "00B".
                    if (StringUtil.isNullOrInfiniteEmpty(mLeave.getLpId())) {
                        mLeave.setUserId(LibSharedPreferenceUtil.getUserId(LeaveCreateActivity.this));
                        mPresenter.createLeave(mLeave);
                    } else {
                        mLeave.setLpState("00B");
                        mPresenter.updateLeave(mLeave);
                    }
                }
            }
        });
    }

    /**
     * Builds the begin and end pickers. Each one rejects a choice that is not more than 30 minutes
     * away from the other field's current text, shows a toast and leaves its own field unchanged.
     */
    private void
    initTimePicker() {

        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        //控制时间范围
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date());
        Calendar endDate = Calendar.getInstance();
        // The selectable range runs from now to the end date set here; Calendar months count from
        // 0, so 11 is the twelfth month.
        endDate.set(2029, 11,31);

        // setType below shows the year, month, day, hour and minute wheels and hides seconds; hour
        // and minute get empty labels.
        beginTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (!StringUtil.isNullOrInfiniteEmpty(tv_leave_end.getText().toString())) {
                    // 1000*60*30 is 1,800,000 ms. For example, with an end of 17:00, a begin of
                    // 16:30 differs by exactly 1,800,000, which is not greater, so it is rejected;
                    // 16:29 is accepted.
                    if (DateUtil.str2Date(tv_leave_end.getText().toString(), DateUtil.FORMAT_YMDHM).getTime() - date.getTime() > 1000*60*30) {
                        tv_leave_begin.setText(DateUtil.date2Str(date, DateUtil.FORMAT_YMDHM));
                    } else {
                        ToastUtil.ToastLengthLong(LeaveCreateActivity.this, getString(R.string.leave_begin_end_request));
                    }
                } else {
                    // With no end text there is nothing to compare against, so any begin is
                    // accepted.
                    tv_leave_begin.setText(DateUtil.date2Str(date, DateUtil.FORMAT_YMDHM));
                }
            }
        })
                .setTitleText("请选择请假开始时间")
                .setType(new boolean[]{true,true,true,true,true,false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字
                .setDividerColor(Color.DKGRAY)
                .setContentSize(18)
                .setTitleColor(ContextCompat.getColor(this, R.color.font_common))
                .setSubmitColor(ContextCompat.getColor(this, R.color.font_common))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this, R.color.font_common))//取消按钮文字颜色
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();

        endTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                if (!StringUtil.isNullOrInfiniteEmpty(tv_leave_begin.getText().toString())) {

                    // This mirrors the begin check: the chosen end minus the current begin must
                    // exceed 1,800,000 ms, so with a begin of 08:00 the picker accepts 08:31 and
                    // rejects 08:30.
                    if (date.getTime() - DateUtil.str2Date(tv_leave_begin.getText().toString(), DateUtil.FORMAT_YMDHM).getTime() > 1000*60*30) {
                        tv_leave_end.setText(DateUtil.date2Str(date, DateUtil.FORMAT_YMDHM));
                    } else {
                        ToastUtil.ToastLengthLong(LeaveCreateActivity.this, getString(R.string.leave_begin_end_request));
                    }
                } else {
                    tv_leave_end.setText(DateUtil.date2Str(date, DateUtil.FORMAT_YMDHM));
                }
            }
        })
                .setTitleText("请选择请假结束时间")
                .setType(new boolean[]{true,true,true,true,true,false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字
                .setDividerColor(Color.DKGRAY)
                .setContentSize(18)
                .setTitleColor(ContextCompat.getColor(this, R.color.font_common))
                .setSubmitColor(ContextCompat.getColor(this, R.color.font_common))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this, R.color.font_common))//取消按钮文字颜色
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();
    }

    /**
     * Builds the type picker on a custom layout whose finish button commits the choice and whose
     * cancel button only dismisses.
     */
    private void
    initLeaveTypePicker() {
        
        leaveTypeView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {//选中事件的处理

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 indexes leaveTypeItem, so the field receives the item text, not an
                // lpType code.
                tv_leave_type.setText(LeaveCreateActivity.this.leaveTypeItem.get(options1));
            }
        }).setLayoutRes(R.layout.picker_leave_type, new CustomListener() {

            @Override
            public void customLayout(View v) {

                TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);

                tvSubmit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // returnData passes the current wheel position to the select listener
                        // above before the picker closes.
                        leaveTypeView.returnData();
                        leaveTypeView.dismiss();
                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        leaveTypeView.dismiss();
                    }
                });

            }
        })
                .setCyclic(false, false, false)
                .isDialog(false)//是否显示为对话框样式
                .build();

    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void setPresenter(ILeaveCreateContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onDestroy() {

        // The presenter is torn down before the activity's own destroy runs.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void updateInfo(Leave leave) {
        // Toasts that the request was submitted and closes the form.
        ToastUtil.ToastLengthLong(this, "已提交");
        finish();
    }
}
