/*
 * Screen shown after a pen is authorized. It receives an address through the intent and pre-fills
 * the name field with it. On OK it posts a RobotEvent carrying the address and the entered name
 * over EventBus, then closes. The name field accepts only digits, Latin letters and CJK
 * ideographs, up to 10 characters. Orientation is locked to landscape on tablets and portrait on
 * phones. The listeners in setListener use views that setView looks up, so setView has to run
 * first.
 */
package com.obvifen.wisdom.classroom.renrador.guide;

import android.content.pm.ActivityInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.event.RobotEvent;
import com.obvifen.lib.view.activity.BaseInClassActivity;
import com.obvifen.wisdom.classroom.R;

import java.util.regex.Pattern;

public class RobotAuthResultActivity extends BaseInClassActivity {

    public static final String INTENT_EXTRA_NICK_NAME = "intent_extra_nickname";

    /**
     * Null when the intent lacks the extra; the posted event then carries a null address.
     */
    private String             mac;

    private EditText robotNicknameET;

    private TextView robotAuthResultOk;

    @Override
    public void loadLayout() {
        if (isTablet()) {
            // The call is skipped when the requested orientation is already plain landscape.
            // Otherwise the sensor variant is requested, which lets either landscape side be used.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        setContentView(R.layout.activity_robot_auth_result);
    }

    @Override
    public void setView() {
        mac = getIntent().getStringExtra(INTENT_EXTRA_NICK_NAME);

        setTitle(getString(R.string.robot_guide_my_devices));
        robotNicknameET = (EditText) findViewById(R.id.robot_nick_name_tv);

        robotAuthResultOk = (TextView) findViewById(R.id.robot_auth_result_ok);

        if (getIntent().hasExtra(INTENT_EXTRA_NICK_NAME)) {
            // The field starts out holding the address text, which the user edits into the name
            // that gets posted.
            robotNicknameET.setText(mac);
        }
    }

    @Override
    public void setValue() {
    }

    @Override
    public void onClassFinish() {
        finish();
    }

    @Override
    public void setListener() {
        robotAuthResultOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed, so a name made only of spaces counts as empty and shows the
                // tip instead of posting.
                String deviceName = robotNicknameET.getText().toString().trim();
                if (StringUtil.isEmpty(deviceName)) {
                    showTips(getString(R.string.str_robot_device_name_empty_tip));
                } else {
                    EventBusUtil.post(RobotEvent.build().setDeviceInfo(mac, deviceName));
                    finish();
                }
            }
        });
        // Filters run in array order: the character check first, then LengthFilter caps the field
        // at 10 characters.
        robotNicknameET.setFilters(new InputFilter[]{new InputFilter() {//过滤特殊字符
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is matched against the inserted text only, not the whole field.
                // Typing "a" passes, while pasting "ab!" is rejected as a whole and nothing is
                // inserted. A deletion has an empty source, which fails the pattern and returns
                // "", the same as the deletion itself.
                String regex = "^[0-9a-zA-Z\u4e00-\u9fa5]+$";
                boolean ismatch = Pattern.matches(regex, charSequence.toString());
                return !ismatch ? "" : charSequence;
            }
        }, new InputFilter.LengthFilter(10)});
    }
}
