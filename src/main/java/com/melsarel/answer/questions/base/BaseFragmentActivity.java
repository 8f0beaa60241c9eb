package com.melsarel.answer.questions.base;

import android.support.v4.app.FragmentActivity;

/**
 * 答疑模块 Activity 的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}
