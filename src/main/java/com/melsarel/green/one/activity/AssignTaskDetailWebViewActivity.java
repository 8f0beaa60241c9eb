/*
 * Inherits all behaviour from WebViewActivity and adds nothing of its own.
 */
package com.melsarel.green.one.activity;

public class AssignTaskDetailWebViewActivity extends WebViewActivity {
}
