/*
 * Settings screen that shows the app version, the cache size and three switches (message push,
 * mute, shake) read from the current user entity, and links to password change, feedback, about,
 * sharing, cache cleaning, update checking and logout. The switches only change the in-memory
 * entity, and their values are sent to the server by sysCofigSave when the screen is left through
 * back(). Work that finishes off the main thread (cache size and logout) reports back through
 * message codes sent to mHandler, which is the only place those views are updated. setView must
 * bind the views before setValue and setListener use them.
 */
package com.melsarel.green.one.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.easemob.chat.EMChatManager;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UnmengUpdateControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.ShareEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.DataCleanManager;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.melsarel.green.one.utils.ShareResultUtil;
import com.melsarel.green.one.utils.ShareSDKUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import ixnerix.control.VersionUpgradeQuick;
import ixnerix.util.VersionUpgradeUtil;

/**
 * 功能：系统设置
 */
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener{
	
    /** LOG TAG */
    protected static final String TAG = "SettingActivity";
    
    /** 当前用户实体 */
    private UserCenterBaseInfosModel userEntity;
    
    private TextView tvSettingAbouut;
    
    private TextView tvSettingSuggest;
    
    private TextView tvSettingRecommended;
    
    /**
     * Checked when the entity's msgPush value is non-zero; its listener writes 1 or 0 back. The
     * mute and shake switches below follow the same rule.
     */
    private ToggleButton tbMsgPush;
    
    private ToggleButton tbIsMute;
    
    private ToggleButton tbIsShake;
    
    private TextView tvCacheSize;
    
    private TextView tvVersionHint;
    /**
     * Opens the logout confirmation dialog.
     */
    private Button btCancelApp;
    
    /** 退出APP */
    protected static final int EXIT_APP = 11;

    /**
     * Sent after a broadcast-based clean, so that the cache size is read again once the deletion
     * has had time to run.
     */
    private static final int CLEAN_CACHE = 4;
    
    /**
     * The message's obj carries the size string from DataCleanManager.getTotalCacheSize.
     */
    private static final int HANDLER_CACHE_RESULT_SUCCESS = 2;
    
    /**
     * Posted when reading the size throws; the label falls back to "0K" in grey.
     */
    private static final int HANDLER_CACHE_RESULT_FAILD = 3;
    
    private static final int HAS_NEW_VERSION = 1;

    /**
     * Bound to the main looper, so messages sent from pool threads or logout callbacks can safely
     * touch views; msg.what picks the case.
     */
    private Handler mHandler = new Handler(android.os.Looper.getMainLooper()) {
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case HAS_NEW_VERSION:
    			tvVersionHint.setText(R.string.str_new_version);
    			tvVersionHint.setTextColor(SettingActivity.this.getResources().getColor(R.color.setting_version_cache));
    			break;
            case HANDLER_CACHE_RESULT_SUCCESS:
                String cacheSize = (String) msg.obj;
                // Only the exact string "0K" is greyed out; any other size, such as "1.2M", uses
                // the highlight colour.
                if ("0K".equals(cacheSize)) {
                    tvCacheSize.setTextColor(SettingActivity.this.getResources().getColor(R.color.grey));
                } else {
                    tvCacheSize.setTextColor(SettingActivity.this.getResources().getColor(R.color.setting_version_cache));
                }
                tvCacheSize.setText(cacheSize);
                break;
               
            case HANDLER_CACHE_RESULT_FAILD:
                tvCacheSize.setTextColor(SettingActivity.this.getResources().getColor(R.color.grey));
                tvCacheSize.setText("0K");
                break;
                
            case CLEAN_CACHE:
            	setCacheSize();
            	break;
    		case EXIT_APP:
        		// Dismisses only a dialog that is still showing on an activity that is not
        		// finishing, so the dismiss never targets a window being torn down.
        		if(mLoadingDialog != null && mLoadingDialog.isShowing() && !isFinishing()){
        			mLoadingDialog.dismiss();  
        		}
    			AppUtil.exitSoft(SettingActivity.this); 
    			break;

            default:
                break;
            }
    	};
    };
    
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_system_setting_main);
	}

	@Override
	protected void setView() {
		tvSettingAbouut = (TextView) findViewById(R.id.tv_setting_abouut);
		tvSettingSuggest = (TextView) findViewById(R.id.tv_setting_suggest);
		tvSettingRecommended = (TextView) findViewById(R.id.tv_setting_recommended);
		tbMsgPush = (ToggleButton) findViewById(R.id.tb_msg_push);
		tbIsMute = (ToggleButton) findViewById(R.id.tb_is_mute);
		tbIsShake = (ToggleButton) findViewById(R.id.tb_is_shake);
		tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
		tvVersionHint = (TextView) findViewById(R.id.tv_version_hint);
		btCancelApp = (Button) findViewById(R.id.bt_cancel_app); 
	}

	@Override
	protected void setValue() {
		// Shows the installed version name; the HAS_NEW_VERSION case can replace it with the
		// new-version text.
		tvVersionHint.setText(AppUtil.getVersionName(this));
		tvTitleBarLeft.setText(getResources().getString(R.string.str_system_set));
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_normal), // left 
				null, // top 
				null, // right 
				null); // bottom
		if(UserCenterControl.getInstance() != null){
			userEntity = UserCenterControl.getInstance().getUserCenterEntity();
		}
		
		// With no user entity, the user sees a toast, is logged out and the app exits. Both logout
		// outcomes exit, and the failure path also calls EMChatManager logout with a null
		// callback. The return skips the switch setup and the cache read.
		if(userEntity == null){
			ToastUtil.ToastLengthShort(this, this.getString(R.string.str_login_exception));
			BaseApplication.getInstance().logout(new BaseApplication.LogoutStatesListener() {
				
				@Override
				public void logoutSuccess() {
					AppUtil.exitSoft(SettingActivity.this);
				}
				
				@Override
				public void logoutFail() {
					EMChatManager.getInstance().logout(null);
					AppUtil.exitSoft(SettingActivity.this);
				}
			});
			return;
		}
		
		// Any non-zero stored value turns the switch on; for example, 0 gives false and 1 gives
		// true.
		tbMsgPush.setChecked((userEntity.getMsgPush() == 0)?false:true);
		
		tbIsMute.setChecked((userEntity.getIsMute() == 0)?false:true);
		
		tbIsShake.setChecked((userEntity.getIsShake() == 0)?false:true);
		
		setCacheSize();
	}

	/**
	 * Computes the cache size on the IMThreadPoolUtil pool, because scanning cache directories can
	 * be slow. Both the result and any exception become messages, so the label is only changed on
	 * the main thread.
	 */
	private void setCacheSize(){
		Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String cacheSize;
                    cacheSize = DataCleanManager.getTotalCacheSize(SettingActivity.this);
                    mHandler.obtainMessage(HANDLER_CACHE_RESULT_SUCCESS, cacheSize).sendToTarget();
                } catch (Exception e) {
                    mHandler.obtainMessage(HANDLER_CACHE_RESULT_FAILD).sendToTarget();
                }
            }
 };
        IMThreadPoolUtil.getInstance().submit(runnable);
	}
	
	@Override
	protected void setListener() {
		tvSettingAbouut.setOnClickListener(this);
		tvSettingSuggest.setOnClickListener(this);
		tvSettingRecommended.setOnClickListener(this);
		findViewById(R.id.rl_check_version).setOnClickListener(this);
		// These listeners change only the entity; nothing reaches the server until back() runs
		// sysCofigSave.
		tbMsgPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userEntity.setMsgPush((isChecked)?1:0);
			}
		});
		
		tbIsMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userEntity.setIsMute((isChecked)?1:0);
			}
		});
		
		tbIsShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userEntity.setIsShake((isChecked)?1:0);
			}
		});
		
		findViewById(R.id.rl_clean_cache).setOnClickListener(this);
		findViewById(R.id.tv_change_password).setOnClickListener(this);
		btCancelApp.setOnClickListener(this); 
	}

	@Override
	protected void clickTitleBarLeft() {
		back();
	}
	
	@Override
	public void onClick(View v)   {
		switch (v.getId()) {
		case R.id.tv_change_password:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
			
		case R.id.rl_clean_cache:
			// When AppUtil.isEbenT7 is true, deletion is requested by two broadcasts carrying the
			// package name. The size is then read again through CLEAN_CACHE after 3500 ms, since
			// the deletion is not done in this method. Otherwise the cache is cleared directly and
			// the size is read again at once.
			if(AppUtil.isEbenT7()){
				AppUtil.sendDeleteApplicationUserFilesBroadcast(this, "com.melsarel.green.one");
                AppUtil.sendDeleteApplicationCacheFilesActionBroadcast(this, "com.melsarel.green.one");
                mHandler.sendEmptyMessageDelayed(CLEAN_CACHE, 3500);
			}else{
				DataCleanManager.clearAllCache(this);
                setCacheSize();
			}
			
			break;
		case R.id.rl_check_version:
			// When installApplicationByApkFile returns true for the cached upgrade file path, the
			// update dialog is shown. Otherwise VersionUpgradeQuick.versionUpgradeParentFore is
			// called with an empty string.
			if(UnmengUpdateControl.getInstance().installApplicationByApkFile(SettingActivity.this, VersionUpgradeUtil.getCacheFilePath(SettingActivity.this))){
				UnmengUpdateControl.getInstance().showDialog(SettingActivity.this);
			}else{
				VersionUpgradeQuick.versionUpgradeParentFore(this, "");
			}
			break;
			
		case R.id.tv_setting_recommended:
			// The launcher icon is decoded and written to a file so the share entity can carry an
			// image path instead of a bitmap.
			Bitmap shareImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			String imagePath = FileUtil.saveBitmapFile(shareImage, "zxk", this);
			final ShareEntity shareEntity = new ShareEntity();
			shareEntity.setTitle(this.getString(R.string.str_app_name));
			shareEntity.setText(this.getString(R.string.str_share_app_text));
			shareEntity.setUrl(ServerRequest.SERVER_M_IP);
			shareEntity.setImagePath(imagePath);
			ShareSDKUtil.share(this, shareEntity, this, new PlatformActionListener() {
				
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					// Only a completed share is reported, with the same title, text and URL that
					// were shared; the error and cancel callbacks do nothing.
					ShareResultUtil.pushShareResult(shareEntity.getTitle(), shareEntity.getText(), shareEntity.getUrl(), null);
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
					
				}
			});
			break;
			
		case R.id.tv_setting_suggest:
			Intent suggest = new Intent(this, FeedbackActivity.class);
			startActivity(suggest);
			break;
			
		case R.id.tv_setting_abouut:
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;
		case R.id.bt_cancel_app:  
			showExitDialog();
			break;

		default:
			break;
		}	
	}

	/**
	 * Sends the three switch values as the strings "0" or "1". It returns without a request when
	 * there is no user entity. A success response is only logged, and onFailure does nothing.
	 */
	private void sysCofigSave() {
		if (userEntity == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("msgPush", String.valueOf(userEntity.getMsgPush()));
		params.put("isMute", String.valueOf(userEntity.getIsMute()));
		params.put("isShake", String.valueOf(userEntity.getIsShake()));
		ServerRequest.getInstance().sysConfigSave(params, new AsyncHttpResponseControl(){
			@Override
			public void onSuccess(BaseResponseEntity baseEntity,String content) {
				LLog.d(TAG, content);
			}
			
			@Override
			public void onFailure(String error) {
				
			}
		});
	}
	
	/**
	 * Starts the save and then finishes right away; the request runs asynchronously, so the screen
	 * does not wait for the server.
	 */
	private void back(){
		sysCofigSave();
		finish();
	}
	
	/**
	 * The hardware back key takes the same save-then-finish path as the title bar's back item.
	 */
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * onPageEnd and onPause here pair with onPageStart and onResume in onResume, so each visible
	 * period is timed under TAG.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Builds the logout confirmation. Confirming does nothing when NetWorkUtil reports no network.
	 * Success posts EXIT_APP, so dismissing the dialog and exiting happen through mHandler on the
	 * main thread. Failure dismisses the loading dialog and shows a long toast.
	 */
	private void showExitDialog(){ 
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.str_prompt_title));
		builder.setPositiveButton(getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				//系统设置界面退出账号
				if (NetWorkUtil.checkNetWork(SettingActivity.this)){
					// The loading dialog stays up until one of the logout callbacks ends it.
					mLoadingDialog.show(getString(R.string.str_login_ounting));
					BaseApplication.getInstance().logout(new BaseApplication.LogoutStatesListener(){
						@Override
						public void logoutSuccess() {
							mHandler.sendEmptyMessage(EXIT_APP);
						}
						@Override
						public void logoutFail() {
							mLoadingDialog.dismiss();
							ToastUtil.ToastLengthLong(SettingActivity.this, 
									getString(R.string.str_login_out_exception));
						}
					});
				}
			}
		});
		builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cancel listener does no work of its own.
				return;
			}
		});
		builder.setMessage(getString(R.string.str_cancel_app));
		builder.create().show();
	}
}
