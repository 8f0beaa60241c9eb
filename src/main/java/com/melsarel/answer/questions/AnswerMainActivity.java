/*
 * Launcher screen that shows a grid layout and then passes TakeCameraActivity to the inherited
 * startNext helper as soon as it is created.
 */
package com.melsarel.answer.questions;

import android.os.Bundle;

import com.melsarel.answer.questions.activity.TakeCameraActivity;
import com.melsarel.answer.questions.base.BaseCompatActivity;

public class AnswerMainActivity extends BaseCompatActivity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_image_gridview);
		
		startNext(TakeCameraActivity.class);
	}
	

}
