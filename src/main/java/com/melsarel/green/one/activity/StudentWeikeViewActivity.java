package com.melsarel.green.one.activity;

/**
 * 学生视图下的 微课详情展示界面
 * @ClassName: StudentWeikeViewActivity 
 */
public class StudentWeikeViewActivity extends WebViewActivity {
	
	
}
