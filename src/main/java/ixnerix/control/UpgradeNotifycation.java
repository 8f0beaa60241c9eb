/*
 * Shows download progress and result notifications for the upgrade APK. The constructor fetches
 * the notification service and builds a progress layout without posting it; notifyWhenDownloading
 * posts and updates it under one ID. The verify, installing and finished calls each cancel the
 * earlier notices before posting a one-shot notification that clears itself when tapped and plays
 * the default sound.
 */
package ixnerix.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.example.txtw_green_one_version_upgrade.R;
import com.melsarel.green.one.lib.util.OpenFilesUtil;

import java.io.File;

public class UpgradeNotifycation {

	/**
	 * Progress, finished and verify notices use three distinct IDs (10025, 10026, 10027), so each
	 * replaces only its own kind.
	 */
	private static final int ID_UPDATE_NOTIFICATION = 10025; //新版本更新通知ID
	private static final int ID_FINISH_NOTIFICATION = 10026; //下載完成通知ID
	private static final int ID_VERIFY_NOTIFICATION = 10026+1; //校验下载文件MD5的ID
	
	private Context mContext;
	
	private Notification mDownNotification;
	private NotificationManager mNotifyManager;
	private PendingIntent mPendingIntent;
	private RemoteViews mContentView;
	/**
	 * Icon used for the finished, installing and verify notices built by getNotification.
	 */
	private int notifyImage = 0;//系统通知上显示的图标
	/**
	 * Despite its name, this holds a drawable id, shown as the image inside the progress layout.
	 */
	private int statusbarNotificationId = 0;
	
	public UpgradeNotifycation(Context ctx, String title,String desp){
		mContext = ctx;
		mNotifyManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyImage = R.drawable.ic_launcher;
		statusbarNotificationId = R.drawable.ic_launcher;

		if(mContext.getPackageName().equals("com.melsarel.green.one")){
			notifyImage = R.drawable.ic_launcher;
			statusbarNotificationId = R.drawable.ic_launcher;
		}
		statusbarNotification(title, desp, 0);
	}
    
	private void statusbarNotification(String title, String desp,int schedule)
	{
		// The pending intent wraps an empty Intent, so tapping the progress notice opens nothing
		// specific.
		mPendingIntent = PendingIntent.getActivity(mContext, 0,new Intent(), 0);
		// The status-bar icon is an animation-list drawable, giving the progress notice an
		// animated icon.
		mDownNotification = new Notification(R.drawable.version_upgrade_animation_list, title,System.currentTimeMillis());

		mContentView = new RemoteViews(mContext.getPackageName(),R.layout.version_upgrade_statusbar_notification);
		mContentView.setTextViewText(R.id.tv_notification_title, desp);//下载标题
		mContentView.setTextViewText(R.id.tv_notification_percent, schedule+"%");//下载百分比
		mContentView.setProgressBar(R.id.pb_notification, 100, schedule, false);//进度条
		mContentView.setImageViewResource(R.id.iv_notification, statusbarNotificationId);//下载图标
		
	}
	/**
	 * Updates the text and the bar (max 100) and posts under the progress ID, replacing the
	 * previous one; a schedule of 45 shows "45%" and a bar 45/100 full.
	 */
	public void notifyWhenDownloading(int schedule){
		mContentView.setTextViewText(R.id.tv_notification_percent, schedule+"%");
		mContentView.setProgressBar(R.id.pb_notification, 100, schedule, false);
		mDownNotification.contentView= mContentView;
		mDownNotification.contentIntent=mPendingIntent;
	    mNotifyManager.notify(ID_UPDATE_NOTIFICATION, mDownNotification);
	}
	/**
	 * 在状态栏显示<br>
	 * 下载文件后，点击跳转到安装界面
	 * @param result  下载结果
	 * @param filePath 下载文件保存路径(如果文件下载失败，文件路径有可能为空)
	 */
    public void notifyWhenDownloaded(boolean result,String filePath){
    	
    	// The progress and verify notices are removed first, so only the result notice remains.
    	mNotifyManager.cancel(ID_UPDATE_NOTIFICATION);
    	mNotifyManager.cancel(ID_VERIFY_NOTIFICATION);
    	
        if(result){
            String _success = mContext.getString(R.string.str_download_success);
            // On success the file path must be non-null because it is wrapped in a File to build
            // the install intent.
            Notification mNotification = getNotification(notifyImage, _success, _success, _success, OpenFilesUtil.getApkFileIntent(new File(filePath)));
            mNotifyManager.notify(ID_FINISH_NOTIFICATION, mNotification);
        }else{
        	String _error = mContext.getString(R.string.str_download_error);
        	// On failure the content shows the file path, or the error text again when the path is
        	// null; tapping opens nothing specific.
        	Notification mNotification = getNotification(notifyImage, _error, _error, filePath == null?_error:filePath, new Intent());
            mNotifyManager.notify(ID_FINISH_NOTIFICATION, mNotification);
        }
    }
    
    /**
     * 安装过程中显示
     */
    public void notifyInstalling(){
    	
    	// Cancels the same two notices as a finished download and reuses the finished ID, so it
    	// replaces any finished notice.
    	mNotifyManager.cancel(ID_UPDATE_NOTIFICATION);
    	mNotifyManager.cancel(ID_VERIFY_NOTIFICATION);
    	String _success = mContext.getString(R.string.str_install_apk_ing);
        Notification mNotification = getNotification(notifyImage, _success, _success, _success, new Intent());
        mNotifyManager.notify(ID_FINISH_NOTIFICATION, mNotification);
    }
    
    /**
     * 校验下载文件的MD5值前显示
     */
    public void notifyVerifyDownloadFile(){
    	
    	// Only the progress notice is cancelled; the verify notice stays until
    	// notifyWhenDownloaded or notifyInstalling cancels it.
    	mNotifyManager.cancel(ID_UPDATE_NOTIFICATION);
    	String _success = mContext.getString(R.string.str_download_success);
        Notification mNotification = getNotification(notifyImage, _success, _success, mContext.getString(R.string.str_file_md5_validing), new Intent());
        mNotifyManager.notify(ID_VERIFY_NOTIFICATION, mNotification);
    }
    
	/**
	 * 得到Notification
	 * @param image 状态栏图标
	 * @param ticker 状态栏提示文字
	 * @param title 通知标题
	 * @param notification 通知内容
	 * @param intent 点击通知时启动的Intent
	 */
    private Notification getNotification(int image,String ticker,String title,String notification,Intent intent){
        Notification mNotification = new Notification(image,ticker,System.currentTimeMillis());
        // Assignment rather than OR, so auto-cancel is the only flag set and the notice disappears
        // when tapped.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        mNotification.setLatestEventInfo(mContext, title, notification,mPendingIntent);
        mNotification.defaults = Notification.DEFAULT_SOUND;
        return mNotification;
    }
	
}
