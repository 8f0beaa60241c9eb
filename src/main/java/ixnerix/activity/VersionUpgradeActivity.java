/*
 * Shows a dialog-styled upgrade prompt for a version entity passed in the launching intent.
 * onCreate binds the title, message and two buttons, fills them from the entity, the stored
 * download progress and the network type, and then wires the clicks. Confirm hands the entity to a
 * static callback and closes. Cancel and Back share one rule: close when the upgrade flag read
 * from VersionUpgradeUtil is 0, otherwise send the user to the home screen.
 */
package ixnerix.activity;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.txtw_green_one_version_upgrade.R;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.download.DownloadEntity;
import com.melsarel.green.one.lib.util.download.DownloadFileUtil;

import ixnerix.entity.VersionEntity;
import ixnerix.util.VersionUpgradeUtil;

public class VersionUpgradeActivity extends Activity {
	
	/**固件升级回调接口**/
	public interface StartVersionUpgradeInterface{
		public void onStart(VersionEntity entity);
	}
	
	public static final String INTENT_KEY_VERSION_ENTITY = "versionEntity";
	
	/**
	 * Static and set from outside; the confirm click uses it only when it is non-null, so with
	 * none set confirm just closes the dialog.
	 */
	public static StartVersionUpgradeInterface mStartVersionUpgradeInterface;//固件升级回调接口
	
	private Button mBtnLeft;//左侧按钮（确认）
	
	private Button mBtnRight;//右侧按钮（取消）
	
	private TextView mTvTitle;//对话框标题
	
	private TextView mTvMessage;//对话框信息
	
	private VersionEntity entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_version_upgrade);
		
		setViews();//初始化页面布局
		
		setValues();//设置页面元素值
		
		setListeners();//设置页面元素监听事件
	}
	
	/**
	 * 初始化页面布局
	 */
	private void setViews(){
		
		mTvTitle = (TextView) findViewById(R.id.txt_dialog_confirm_title);
		mTvMessage = (TextView) findViewById(R.id.txt_dialog_confirm_message);
		
		mBtnRight = (Button) findViewById(R.id.btn_dialog_confirm_right);
		mBtnLeft = (Button) findViewById(R.id.btn_dialog_confirm_left);
	}
	
	/**
	 * 设置页面元素值
	 */
	private void setValues(){
		
		// finish() does not end onCreate, so setListeners still runs after this branch, and entity
		// stays null.
		if(!getIntent().hasExtra(INTENT_KEY_VERSION_ENTITY)){
			ToastUtil.ToastLengthShort(VersionUpgradeActivity.this, getString(R.string.str_operate_fail));
			finish();
		}else{
			entity = (VersionEntity) getIntent().getSerializableExtra(INTENT_KEY_VERSION_ENTITY);
			
			int percentage = 0;
			// Progress comes from a saved download record; with no record the message is built
			// with 0 percent.
			DownloadEntity downloadEntity = VersionUpgradeUtil.getDownloadEntityFromDb(VersionUpgradeActivity.this, entity);
			if(downloadEntity != null){
				percentage = DownloadFileUtil.getProgressPercentage(downloadEntity);
			}
			
			boolean runWifi = false;
			int netWorkType = NetWorkUtil.getNetType(this);
			// Only a Wi-Fi connection sets the flag passed to the message builder; every other
			// network type counts as not Wi-Fi.
			if(netWorkType == ConnectivityManager.TYPE_WIFI){
				runWifi = true;
			}
			
			mTvTitle.setText(getString(R.string.str_upgrade_confirm_title));
			mBtnLeft.setText(getString(R.string.str_submit));
			mBtnRight.setText(getString(R.string.str_upgrade_btn_next));
			
			mTvMessage.setText(VersionUpgradeUtil.getUpgradeMessage(VersionUpgradeActivity.this, entity, runWifi, percentage));
			
			// Each button gets half the screen width less 22; for a 720 px screen, (720 - 22) / 2
			// = 349 px each.
			int screenWidth = ScreenUtil.getScreenWidth(VersionUpgradeActivity.this) - 20 - 2;
			mBtnLeft.setWidth(screenWidth/2);
			mBtnRight.setWidth(screenWidth/2);
		}
	}
	
	/**
	 * 设置页面元素监听事件
	 */
	private void setListeners(){
		
		mBtnLeft.setOnClickListener(listener);
		mBtnRight.setOnClickListener(listener);
	}
	
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(v.getId() == R.id.btn_dialog_confirm_left){
				
				// The entity is passed on before finish(), so the callback receives the object
				// read from the intent.
				if(mStartVersionUpgradeInterface != null){
					mStartVersionUpgradeInterface.onStart(entity);
				}
				
				finish();
				
			}else if(v.getId() == R.id.btn_dialog_confirm_right){
				
				// A value of 0 means the upgrade is optional; any other value keeps the dialog
				// open and moves to the home screen.
				if(VersionUpgradeUtil.getVersionUpgrade(VersionUpgradeActivity.this) == 0){//非强制更新，取消当前页面
					finish();
				}else{//强制更新，回到桌面
					VersionUpgradeUtil.startNativeDesk(VersionUpgradeActivity.this);
				}
			}
		}
	};
	
	/**
	 * Back follows the same rule as the cancel button, so in a forced upgrade Back never closes
	 * this screen.
	 */
	@Override
	public void onBackPressed() {
		
		if(VersionUpgradeUtil.getVersionUpgrade(VersionUpgradeActivity.this) == 0){//非强制更新，取消当前页面
			finish();
		}else{//强制更新，回到桌面
			VersionUpgradeUtil.startNativeDesk(VersionUpgradeActivity.this);
		}
	}
}
