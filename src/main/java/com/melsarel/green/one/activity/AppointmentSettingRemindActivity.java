/*
 * Lets the user choose a reminder time for one dating from a grid of the R.array.remind_time
 * strings. setValue reads the current setting and the dating id from the intent and passes the
 * matching position to the adapter. Tapping an entry sends its text to the server, and only on
 * success does it become the current selection. Leaving by the back key or the title-bar left
 * button always returns RESULT_OK with the last confirmed setting under "remind_setting".
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.AppointmentSettingRemindAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.common.Arrays;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.DialogUtil;

import java.util.List;

public class AppointmentSettingRemindActivity extends BaseFragmentActivity 
{
	private static final String TAG = AppointmentSettingRemindActivity.class.getSimpleName();
	
	private GridView gvTimeRemind;
	
	private List<String> timeList;
	
	private String remindSetting;
	
	private AppointmentSettingRemindAdapter mAdapter;
	
	private int datingId;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) 
	{
		// Android's Window API requires the custom title feature to be requested before
		// setContentView and the title layout to be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_appointment_setting_remind);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() 
	{
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarRight.setVisibility(View.VISIBLE);
		// The right button is made visible with all of its compound drawables cleared.
		tvTitleBarRight.setCompoundDrawables(null, null, null, null);;
		gvTimeRemind = (GridView) findViewById(R.id.gv_time_remind);
	}

	@Override
	protected void setValue() 
	{
		tvTitleBarLeft.setText(getString(R.string.str_appointment_setting_remind_title));
		
		// Arrays here is the thinkandroid library class, not java.util.Arrays.
		timeList = Arrays.asList(getResources().getStringArray(R.array.remind_time));
		
		remindSetting = getIntent().getStringExtra("remind_setting");
		// A value of -1 means the extra is missing, and the activity is then finished.
		datingId = getIntent().getIntExtra("appointment_dating_id", -1);
		if (datingId == -1)
		{
			finish();
		}
		
		// The index stays -1 when there is no setting or when the setting matches no entry, and
		// the adapter receives that -1.
		int index = -1;
		if (!StringUtil.isEmpty(remindSetting))
		{
			index = getIndexFromList();
		}
		
		mAdapter = new AppointmentSettingRemindAdapter(this, timeList, index);
		gvTimeRemind.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() 
	{
		gvTimeRemind.setOnItemClickListener(onItemClickListener);
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() 
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			setAppointmentRemindToServer(position);
		}
	};
	
	private void setAppointmentRemindToServer(final int position)
	{
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		params.put("datingId", "" + datingId);
		// The entry's text itself is sent as remindSetting, not its position.
		params.put("remindSetting", timeList.get(position));
		ServerRequest.getInstance().setAppointmentRemind(params, new AsyncHttpResponseControl()
        {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity,String responseString)
            {
                DialogUtil.dismissProgressDialog(AppointmentSettingRemindActivity.this, mLoadingDialog);
                if (baseEntity.getRet() == 0)
                {
                	// The state change is posted to the UI thread. remindSetting changes only
                	// after ret 0, so a rejected request keeps the old value for back().
                	runOnUiThread(new Runnable() 
                	{
						
						@Override
						public void run() 
						{
							remindSetting = timeList.get(position);
		                	mAdapter.setIndex(position);
						}
					});
                }
                else
                {
                	mCustomToast.showShort(baseEntity.getMsg());
                }
                
            }
            
            @Override
            public void onFailure(String errorString)
            {
                DialogUtil.dismissProgressDialog(AppointmentSettingRemindActivity.this, mLoadingDialog);
                // A failed request is only logged; the selection stays as it was and no toast is
                // shown.
                LLog.e(TAG, errorString);
            }
        });
	}
	
	/**
	 * 获取当前列表的index
	 * @return
	 */
	private int getIndexFromList()
	{
		// Uses an exact string match and the first hit wins; for example, a setting equal to the
		// third entry gives 2.
		int index = -1;
		for (int i =0; i< timeList.size(); i++)
		{
			if (timeList.get(i).equals(remindSetting))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key goes through back() and is reported as consumed; all other keys go to the
		// superclass.
		boolean isCatchEvent = false;
        
        if ((keyCode == KeyEvent.KEYCODE_BACK)) 
        {
        	back();
        	isCatchEvent = true; 
        }
        else
        {
        	isCatchEvent = super.onKeyDown(keyCode, event);
        }
		
		return isCatchEvent;
	}
	
	@Override
	protected void clickTitleBarLeft() 
	{
		back();
	}
	
	private void back()
	{
		// RESULT_OK is set even when nothing changed, and the setting may be null if none was ever
		// given or confirmed.
		Intent intent = new Intent();
		intent.putExtra("remind_setting", remindSetting);
		setResult(RESULT_OK, intent);
		finish();
	}

}
