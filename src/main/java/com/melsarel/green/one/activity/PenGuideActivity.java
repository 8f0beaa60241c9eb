/*
 * Walks the user through pairing a pen: Next first opens DevicesActivity for a result, and a
 * returned non-empty address switches the screen to step 3. After that, Next either ends this
 * screen with a "passwordRequest" result or opens PasswordSettingActivity with the address. A
 * RESULT_OK from that screen saves the address under BLUEADDRESS and finishes with RESULT_OK. The
 * address and passwordRequest fields carry this state between the two rounds.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvifen.commons.SPUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;

public class PenGuideActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = PenGuideActivity.class.getSimpleName();
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    public static final String EXTRA_PASSWORDREQUEST = "EXTRA_PASSWORDREQUEST";
    private static final int REQUEST_DEVICE = 1;
    private static final int REQUEST_PASSWORD = 2;
    private ImageView mImgStep;
    private TextView mTvStep;
    private TextView mTvMsg;
    private Button mBtnNext;
    private String address;
    private View backView;
    private boolean passwordRequest;

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pen_guide);
    }

    @Override
    public void setView() {
        mImgStep = (ImageView) findViewById(R.id.img_step);
        mTvStep = (TextView) findViewById(R.id.tv_step);
        mTvMsg = (TextView) findViewById(R.id.tv_step_msg);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        backView = findViewById(R.id.back);
    }

    @Override
    public void setValue() {

    }

    @Override
    public void setListener() {
        mBtnNext.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                Intent intent = new Intent();
                // An empty address means no device has been chosen yet, so Next opens the device
                // list.
                if(TextUtils.isEmpty(address)){
                    intent.setClass(this, DevicesActivity.class);
                    startActivityForResult(intent,REQUEST_DEVICE);
                }else {
                    // The password screen is skipped here; the address was already saved in
                    // pairSuccess, and the caller gets RESULT_OK with "passwordRequest" set to
                    // true.
                    if(passwordRequest){
                        Intent data = new Intent();
                        data.putExtra("passwordRequest",true);
                        setResult(RESULT_OK,data);
                        finish();
                        return;
                    }
                    intent.setClass(this, PasswordSettingActivity.class);
                    intent.putExtra(EXTRA_ADDRESS,address);
                    startActivityForResult(intent,REQUEST_PASSWORD);
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void pairSuccess(){
        // Only on this path is the address saved at once, because it finishes without the password
        // screen, whose result would otherwise save it.
        if(passwordRequest){
            SPUtil.setValue("BLUEADDRESS",address);
        }
        mImgStep.setImageResource(R.drawable.pic_connect_big_step3);
        mBtnNext.setText("开始使用");
        mTvStep.setText("step.3");
        mTvMsg.setText(getString(R.string.str_step3));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_DEVICE && resultCode == RESULT_OK){
            if(data != null){
                address = data.getStringExtra(EXTRA_ADDRESS);
                // When the extra is absent, this defaults to true, so Next later skips the
                // password screen.
                passwordRequest = data.getBooleanExtra(EXTRA_PASSWORDREQUEST, true);
            }
            // A null result or an empty address leaves the screen at its current step.
            if(!TextUtils.isEmpty(address)) {
                pairSuccess();
            }
        }else if(requestCode == REQUEST_PASSWORD && resultCode == RESULT_OK){
            // PasswordSettingActivity returns RESULT_OK both after setup and on back, so the
            // address is saved in either case.
            SPUtil.setValue("BLUEADDRESS",address);
            setResult(RESULT_OK);
            finish();
        }
    }
}
