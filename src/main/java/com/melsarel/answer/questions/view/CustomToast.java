package com.melsarel.answer.questions.view;

/**
 * 与 com.melsarel.green.one.lib.view.CustomToast 同一个类
 */
public class CustomToast extends com.melsarel.green.one.lib.view.CustomToast {
}
