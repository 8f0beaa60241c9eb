/*
 * Application startup: after the base onCreate, calls getInstance on DBHelper and AlibabaOOSHelper
 * once at launch, discarding both results.
 */
package com.lanveno.weike;

import com.melsarel.answer.questions.base.AnswerBaseApplication;
import com.obvifen.micro.record.util.DBHelper;
import com.lanveno.weike.util.http.AlibabaOOSHelper;

public class WeikeApplication extends AnswerBaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		DBHelper.getInstance(); // 初始化DButil工具
		AlibabaOOSHelper.getInstance(); // 初始化阿里云工具
	}

}
