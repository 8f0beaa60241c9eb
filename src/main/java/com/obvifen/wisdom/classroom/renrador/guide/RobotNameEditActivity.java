/*
 * Rename screen for a pen. It reads the address from the intent and lets the user type a new name.
 * On submit it posts a RobotEvent built with updateDeviceName(address, name) over EventBus and
 * closes, while the back image closes without posting. The activity itself is the click listener
 * for both views and dispatches on view id. The name field takes the same restricted input as the
 * authorization result screen: digits, Latin letters and CJK ideographs, at most 10 characters.
 * Orientation follows the same rule: landscape on tablets, portrait on phones.
 */
package com.obvifen.wisdom.classroom.renrador.guide;

import android.content.pm.ActivityInfo;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.event.RobotEvent;
import com.obvifen.lib.view.activity.BaseInClassActivity;
import com.obvifen.wisdom.classroom.R;

import java.util.regex.Pattern;

public class RobotNameEditActivity extends BaseInClassActivity implements View.OnClickListener {

    public static final String        INTENT_EXTRA_NICK_NAME = "intent_extra_nickname";

    private AppCompatTextView         submitTv;
    private AppCompatTextView         titleTv;
    private AppCompatImageView        backImg;
    private EditText                  robotNicknameET;
    /**
     * Filled from the extra only when it is present. Otherwise it stays null, and the rename event
     * carries null.
     */
    private String                    mac;

    @Override
    public void loadLayout() {
        if (isTablet()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        setContentView(R.layout.activity_robot_name_edit);
    }

    @Override
    public void setView() {
        submitTv = (AppCompatTextView) findViewById(R.id.submit_tv);
        titleTv = (AppCompatTextView) findViewById(R.id.title_tv);
        backImg = (AppCompatImageView) findViewById(R.id.img_back);
        robotNicknameET = (EditText) findViewById(R.id.robot_nick_name_et);

        // Unlike on the authorization screen, the address is kept only in mac and never put into
        // the field.
        if (getIntent().hasExtra(INTENT_EXTRA_NICK_NAME)) {
            mac = getIntent().getStringExtra(INTENT_EXTRA_NICK_NAME);
        }
        titleTv.setText(getString(R.string.robot_guide_my_devices));
    }

    @Override
    public void setValue() {

    }

    @Override
    public void setListener() {
        // Both views route to onClick below, which tells them apart by id.
        backImg.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        robotNicknameET.setFilters(new InputFilter[]{new InputFilter() {//过滤特殊字符
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the text being inserted is checked. A paste such as "ab!" is dropped as a
                // whole, and deletions go through because their replacement is already empty.
                String regex = "^[0-9a-zA-Z\u4e00-\u9fa5]+$";
                boolean ismatch = Pattern.matches(regex, charSequence.toString());
                return !ismatch ? "" : charSequence;
            }
        }, new InputFilter.LengthFilter(10)});
    }

    @Override
    public void onClassFinish() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.submit_tv) {
            // Trimmed, so a name made only of spaces shows the empty-name tip rather than being
            // posted.
            String newDeviceName = robotNicknameET.getText().toString().trim();
            if (StringUtil.isEmpty(newDeviceName)) {
                showTips(getString(R.string.str_robot_device_name_empty_tip));
            } else {
                // The event is posted only for a non-empty name, and the screen closes right
                // after.
                EventBusUtil.post(RobotEvent.build().updateDeviceName(mac,newDeviceName));
                finish();
            }
        }
    }
}
