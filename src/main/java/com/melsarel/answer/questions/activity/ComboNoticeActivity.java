/*
 * Shows the detail of one combo consumption message for the order whose id and timestamp come in
 * the launching Intent. setValue formats the timestamp as a header, sets a placeholder pay count
 * and posts the orderId to the order-info endpoint. A reply with ret 0 fills the date, amount,
 * item name and payment line on the UI thread, a failure shows the server message as a toast, and
 * a missing extra closes the screen before any request.
 */
package com.melsarel.answer.questions.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.entity.ComboPayDetailModel;
import com.melsarel.answer.questions.entity.ComboPayDetailResponseEntity;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.DateUtil;
import com.lanveno.weike.util.http.HttpResponseHandler;

/**
 * 套餐消费消息详情
 *
 */
public class ComboNoticeActivity extends BaseCompatActivity {

    private TextView tvDateTime;
    private TextView tvDate;
    private TextView tvPayCount;
    private TextView tvShopDetail;
    private TextView tvPayInfo;

    private int orderId;
    private long lastSpeakTime;

    private WidgetOnClcikListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_combo_notice_children);

        setView();
        setValue();
        setListener();
    }

    private void setView() {
        initToolbar();

        tvDateTime = (TextView) findViewById(R.id.tv_date_time);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvPayCount = (TextView) findViewById(R.id.tv_pay_count);
        tvShopDetail = (TextView) findViewById(R.id.tv_shop_detail);
        tvPayInfo = (TextView) findViewById(R.id.tv_pay_info);

    }

    private void setValue() {
        setTopTitle(R.string.str_combo_msg_info_title);
        // -1 is the default for a missing extra and serves as the sign that this screen was opened
        // without an order.
        orderId = getIntent().getIntExtra("order_id", -1);
        lastSpeakTime = getIntent().getLongExtra("last_speak_time", -1);
        if (orderId != -1 && lastSpeakTime != -1) {
            StringBuffer date = new StringBuffer();
            // The header joins "yyyy年M月d日", a space, DateUtil's AM/PM marker and a 12-hour "h:mm"
            // time. Month, day and hour are not zero-padded, so 09:05 in the morning appears as
            // the marker followed by 9:05.
            date.append(DateUtil.formatDate(lastSpeakTime, "yyyy年M月d日"));
            date.append(" ");
            date.append(DateUtil.getAM_PM(lastSpeakTime));
            date.append(DateUtil.formatDate(lastSpeakTime, "h:mm"));
            tvDateTime.setText(date.toString());

            // The count shows 0 until the order request succeeds. A failed request leaves this
            // placeholder and shows the failure message.
            tvPayCount.setText(getString(R.string.str_combo_msg_pay_count, 0));
            getNoticeInfoFromServer();
        } else {
            // Closing right away when either extra is missing means no request is ever sent with
            // orderId -1.
            finish();
        }

    }

    /**
     * 获取消息订单信息
     */
    private void getNoticeInfoFromServer() {
        RequestParams params = new RequestParams();
        // The order id goes as a POST form parameter named orderId.
        params.put("orderId", orderId);
        AnswerAsyncHttpUtils.post(com.melsarel.answer.questions.config.Constants.SERVER_IP + "/market/aft/orderInfo4App", params, ComboPayDetailResponseEntity.class,
                new HttpResponseHandler<ComboPayDetailResponseEntity>() {
                    @Override
                    public void onFailure(int httpCode, final String resultMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ComboNoticeActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(int httpCode, ComboPayDetailResponseEntity obj) {
                        // obj may be null here; mEntity is read only when obj is non-null and ret
                        // is 0.
                        final ComboPayDetailModel mEntity = obj != null ? obj.getContent() : null;

                        // A reply with any other ret shows no message, so the header time and the
                        // 0 pay count stay as set in setValue.
                        if (obj != null && obj.getRet() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The short date comes from the order's update time, not from
                                    // the message time used in the header.
                                    tvDate.setText(DateUtil.formatDate(mEntity.getUpdateTime(), "M月d日"));
                                    tvPayCount.setText(getString(R.string.str_combo_msg_pay_count,
                                            mEntity.getAmount()));
                                    tvShopDetail.setText(getString(R.string.str_combo_msg_shop_detail)
                                            + mEntity.getPriceName());
                                    // Type 20 appends a fixed literal to the payment label; every
                                    // other type formats the role name into the
                                    // str_combo_msg_pay_role string instead.
                                    if (mEntity.getType() == 20) {
                                        tvPayInfo.setText(getString(R.string.str_combo_msg_pay_info) + "微信充值");
                                    } else {
                                        tvPayInfo.setText(getString(R.string.str_combo_msg_pay_info)
                                                + getString(R.string.str_combo_msg_pay_role, mEntity.getRoleName()));
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    private void setListener() {
        listener = new WidgetOnClcikListener();
    }

    private class WidgetOnClcikListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

}
