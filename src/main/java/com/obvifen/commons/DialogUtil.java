package com.obvifen.commons;

/**
 * 进度对话框：与 green.one 的 DialogUtil 是同一个工具（getProgressDialog / dismissProgressDialog）
 */
public class DialogUtil extends com.melsarel.green.one.lib.util.component.DialogUtil {
}
