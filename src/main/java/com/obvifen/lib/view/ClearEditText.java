package com.obvifen.lib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带清除按钮的输入框（登录页密码框），同 custom.view.ClearEditText
 */
public class ClearEditText extends com.melsarel.green.one.custom.view.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
