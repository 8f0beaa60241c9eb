/*
 * Holds one binding to a remote IMiddlewareService and exposes its calls as plain methods that
 * return a default value instead of throwing. init or startBind binds through an explicit intent;
 * the ServiceConnection stores the interface, notifies the optional callback and runs queued
 * pending tasks, and on disconnect it rebinds up to REBIND_LIMIT times while the session is kept
 * alive. Each wrapper first checks mMiddlewareService; when unbound it logs and returns false, -1
 * or null. On DeadObjectException a wrapper calls reconnect, which starts at most one new bind per
 * 3-second window.
 */
package com.obvifen.lib.util.customdevice.middleware;

import android.app.ApnEntity;
import android.app.IMiddlewareService;
import android.app.StatusBarNotifyList;
import android.app.VpnEntity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvifen.base.commons.ListUtil;
import com.obvifen.base.exceptions.ExceptionUtil;
import com.obvifen.base.log.LogMan;

import java.util.ArrayList;
import java.util.List;

/**中间件接口管理工具
*管理与中间件连接
*/
public class MiddlewareHelper {
	/**
	 * Automatic rebinds allowed after disconnects: bind(true) proceeds while mReBindCount is 0 to
	 * 4, so five rebinds succeed and the sixth is skipped, because only unBind resets the counter.
	 */
	private static int REBIND_LIMIT = 5;
	private static final boolean SHOW_TOAST = false;
	
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; each wrapper tests it
	 * before any remote call.
	 */
	private IMiddlewareService mMiddlewareService;
	private IBindCallback mBindCallback;
	private ServiceConnection mServiceConnection;
	private Context mContext;
	/**
	 * Set true on connect and false only in unBind; a disconnect rebinds only while it is true.
	 */
	private boolean mKeepAlive;
	/**
	 * Created lazily by addPendingTask, then drained and cleared by runPendingTask on the next
	 * connect.
	 */
	private List<IPendingTask> mPendingTasks;
	
	//处理几个线程的请求，防止在重启了多次接口
	private final int WHAT_RECONNECTION = 100;
	
	/**
	 * The work is deferred until the service connects; it runs from onServiceConnected, which
	 * Android calls on the main thread.
	 */
	public interface IPendingTask {
		void run();
	}
	
	/**
	 * onBind fires after the interface is stored, and onUnBind fires before any automatic rebind.
	 */
	public interface IBindCallback {
		void onBind(ComponentName pname, IBinder service);
		void onUnBind(ComponentName pname);
	}
	
	/**
	 * @param context
	 * @param bindCallback 只需要设置一次，在本类中做绑定操作，bindCallback只用于回调
	 */
	public static void init(Context context, IBindCallback bindCallback){
		getInstance().startBind(context,bindCallback);
	}
	
	private static volatile MiddlewareHelper sInstance;
	/**
	 * Creates the single instance lazily on the first call; every later call returns the same
	 * object.
	 */
	public static synchronized MiddlewareHelper getInstance(){
		if(sInstance==null){
			synchronized (MiddlewareHelper.class) {
				if(sInstance==null){
					sInstance = new MiddlewareHelper();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * Counts only the automatic rebinds made after disconnects; the initial bind and the startBind
	 * issued by reconnect do not add to it.
	 */
	private int mReBindCount;
	
	/**
	 * Called by the wrappers when the remote process is dead. The delayed marker is a 3-second
	 * guard: calls failing at 0 s, 1 s and 2 s start one startBind, while a failure at 3.5 s
	 * starts another. Locking a shared constant makes the check and the post atomic across
	 * threads, and passing null to startBind keeps the current callback while the old connection
	 * is unbound first.
	 */
	private void reconnect(){
		//处理AIDL层断开问题
		synchronized (MiddlewareConfig.LOG_TAG) {//一个检测
			LogMan.writeToSdCard(MiddlewareConfig.LOG_TAG, "need reconnect AIDL", true);
			boolean flag = handler.hasMessages(WHAT_RECONNECTION);
			if(!flag){
				handler.sendEmptyMessageDelayed(WHAT_RECONNECTION, 3000);
				//执行操作
				LogMan.writeToSdCard(MiddlewareConfig.LOG_TAG, "started reconnect AIDL", true);
				startBind(mContext, null);
			}
		}
	}
	
	/**
	 * Handling the marker only clears it; the 3-second delay before it is delivered is the guard
	 * window itself.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			handler.removeMessages(WHAT_RECONNECTION);
		}
	};
	
	/**
	 * Builds the one ServiceConnection used by every bind and unbind, so unbindService always
	 * receives the same object that bindService registered.
	 */
	private MiddlewareHelper() {
		mReBindCount = 0;
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName pname, IBinder service) {
				showTips("Service Connected");
				mMiddlewareService = IMiddlewareService.Stub.asInterface(service);
				// Marks the session alive so that later disconnects trigger rebinds.
				mKeepAlive = true;
				if(mBindCallback != null){
					mBindCallback.onBind(pname,service);
				}
				// Pending tasks run only after the interface is stored, so their calls reach the
				// service instead of hitting the null check.
				runPendingTask();
			}
			@Override
			public void onServiceDisconnected(ComponentName pname) {
				showTips("Service Disconnected");
				mMiddlewareService = null;
				if(mBindCallback != null){
					mBindCallback.onUnBind(pname);
				}
				if(mKeepAlive){
					// Counts against REBIND_LIMIT, unlike the initial bind.
					bind(true);
				}
			}
		};
	}
	
	/**
	 * 执行pending task
	 */
	private void runPendingTask(){
		if(ListUtil.checkNull(mPendingTasks)){
			return;
		}
		// Tasks run in insertion order; the list is emptied afterwards so the next connect does
		// not run them again.
		for(IPendingTask task : mPendingTasks){
			task.run();
		}
		mPendingTasks.clear();
	}
	
	/**
	 * 是否保持向中间件服务
	 * @return
	 */
	public boolean isAlive(){
		return mKeepAlive;
	}
	
	/**
	 * 添加pending task
	 * @param task
	 */
	public void addPendingTask(IPendingTask task){
		if(mMiddlewareService == null){
			if(mPendingTasks==null){
				mPendingTasks = new ArrayList<MiddlewareHelper.IPendingTask>();
			}
			mPendingTasks.add(task);
		}
	}
	
	/**
	 * Unbinds the previous connection through the old context before switching to the new one,
	 * then binds with reBind false so the rebind counter is untouched. mKeepAlive is not changed
	 * here; onServiceConnected sets it.
	 */
	public void startBind(Context context, IBindCallback bindCallback){
		if(mContext != null){
			showTips("Start to UnBind");
			mContext.unbindService(mServiceConnection);
		}
		mContext = context;
		if(bindCallback!=null){
			mBindCallback = bindCallback;
		}
		bind(false);
	}
	/**
	 * 向中间件服务绑定
	 * @param reBind
	 */
	public void bind(boolean reBind){
		Intent intent = new Intent();
		intent.setAction(MiddlewareConfig.MIDDLEWARE_ACTION);
		intent.setPackage(MiddlewareConfig.MIDDLEWARE_PKG_NAME);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		if(reBind){
			// Only rebinds are limited; binds with reBind false are unlimited.
			if(mReBindCount >= REBIND_LIMIT){
				showTips("ReBind Times Over Limit");
				return;
			}
			mReBindCount ++;
			showTips("Disconnect By Rom, Start to ReBind");
		}else{
			showTips("Start to Bind");
		}
		mContext.bindService(intent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Clearing mKeepAlive and the counter ends the session; setting mContext to null makes the
	 * next startBind skip its unbind step.
	 */
	public void unBind(){
		if((mContext != null) && (mServiceConnection != null)){
			mReBindCount = 0;
			mKeepAlive = false;
			mContext.unbindService(mServiceConnection);
			mContext = null;
		}
	}
	
	/**
	 * 切换模块状态
	 * @param moduleId 模块的id
	 * @return 最终状态
	 */
	public int switchModuleState(int moduleId){
		int result = getModuleState(moduleId, null);
		if(result >= 0){
			// XOR with 1 maps 0 to 1 and 1 to 0; the guard above keeps -1 out.
			result = result ^ 1;
			boolean isSet = setModuleState(moduleId, result, null);
			if(!isSet){
				result = result ^ 1;
			}
		}
		return result;
	}

	/**
	 * 设置模块状态
	 * @param moduleId 模块值
	 * @param state 参考MiddlewareConfig中状态值
	 * @param params 额外参数，部分需要额外参数才能设置，否则默认值为null，一般为单值不用新建
	 * @return
	 */
	public boolean setModuleState(int moduleId, int state, ContentValues params) {
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			if (params == null) {
				params = new ContentValues();
				params.put(MiddlewareConfig.MIDDLEWARE_PARAM_MODULE, moduleId);
				params.put(MiddlewareConfig.MIDDLEWARE_PARAM_STATE, state);
			}
			try {
				// getAsInteger yields null for a missing key, so this log line can show null, as
				// it does for clearOneNotify.
				showTips("set funcId:" + params.getAsInteger(MiddlewareConfig.MIDDLEWARE_PARAM_MODULE) +
						" to " + params.getAsInteger(MiddlewareConfig.MIDDLEWARE_PARAM_STATE) );
				result = mMiddlewareService.setFunctionState(params);
			} catch (DeadObjectException e){
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * @param moduleId
	 * @param params 见setModuleState
	 * @return 异常 -1 ,  0-禁用， 1-启用
	 */
	public int getModuleState(int moduleId, ContentValues params){
		int result = -1;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			if (params == null) {
				params = new ContentValues();
				params.put(MiddlewareConfig.MIDDLEWARE_PARAM_MODULE, moduleId);
			}
			try {
				result = mMiddlewareService.getFunctionState(params);
				result = result == 1 ? 1 : 0;
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 连接指定wifi
	 * @param ssid
	 * @param security
	 * @param passwd
	 * @return
	 */
	public boolean connectWifi(String ssid, int security, String passwd) {
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				// The security value is passed through unchanged; its meaning is defined by the
				// service.
				result = mMiddlewareService.connectWifi(ssid, security, passwd);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 静默安装
	 * @param apkPath
	 * @return
	 */
	public boolean silentInstallPackage(String apkPath) {
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				// The second argument is always 0 here, and the result is written to the log.
				result = mMiddlewareService.silentInstallPackage(apkPath, 0);
				showTips("Silent Install " + apkPath + "; Result " + result);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 静默卸载
	 * @param packageName
	 * @return
	 */
	public boolean silentUninstallPackage(String packageName){
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				showTips("silent uninstall " + packageName);
				result = mMiddlewareService.silentUninstallPackage(packageName);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 结束当前通话
	 */
	public boolean endCall() {
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				showTips("end call");
				result = mMiddlewareService.endCall();
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 删除短信
	 * @param id
	 * @return
	 */
	public int deleteSms(long id) { 
		// -1 means no remote call completed; otherwise the service's value is returned as is.
		int result = -1; 
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.deleteSms(id);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 强制停止应用
	 * @param packageName
	 */
	public boolean forceStopPackage(String packageName) { 
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			// The builder is logged in finally, so every attempt leaves one log line. On
			// DeadObjectException only the "force stop" prefix gets logged, and on another
			// RemoteException the exception message is appended.
			StringBuilder builder = new StringBuilder();
			try {
				builder.append("force stop ").append(packageName);
				result = mMiddlewareService.forceStopPackage(packageName);
				builder.append(" flag ").append(result);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
				builder.append(ExceptionUtil.getThrowableMessage(e));
			} finally{
				showTips(builder.toString());
			}
		}
		return result;
	}
	
	/**
	 * 启用或禁用应用
	 * @param packageName
	 * @param clsName
	 * @param enable
	 * @return
	 */
	public boolean setApplicationEnabled(String packageName, String clsName, boolean enable) { 
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append("setApplicationEnabled ").append(clsName)
			.append(" @ ").append(packageName).append(" enable ").append(enable);
			try {
				// An empty or null class name is sent as null.
				String cls = TextUtils.isEmpty(clsName)?null:clsName;
				result = mMiddlewareService.setApplicationEnabled(packageName, cls, enable);
				builder.append(" flag ").append(result);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
				builder.append(ExceptionUtil.getThrowableMessage(e));
			} finally{
				showTips(builder.toString());
			}
		}
		return result;
	}
	
	/**
	 * 关机
	 * @return
	 */
	public boolean powerOff() {
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.powerOff();
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 重启
	 * @return
	 */
	public boolean reboot(){
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.reboot();
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;		
	}
	
	/**
	 * 获取对应卡槽的subid
	 * @param slotId
	 * @return
	 */
	public int getSubId(int slotId){
		// -1 is returned when unbound or when the call fails.
		int subId = -1;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				subId = mMiddlewareService.getSubId(slotId);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return subId;
	}
	
	/**
	 * 实时获取当前顶部activity
	 * @return
	 */
	public ComponentName getTopActivity(){
		ComponentName componentName = null;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				// Null means no answer from the service: either it is unbound or the call failed.
				componentName = mMiddlewareService.getTopActivity();
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return componentName;
	}
	
	/**
	 * 查询 APN
	 * @param uri
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 * @return
	 */
	public ApnEntity[] queryApn(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder){
		// Null when unbound or when the call fails; the arguments are forwarded in
		// ContentResolver-style order.
		ApnEntity[] apns = null;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				apns = mMiddlewareService.queryApn(uri, projection,
						selection, selectionArgs, sortOrder);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return apns;
	}
	
	/**
	 * 插入 APN
	 * @param uri
	 * @param condition
	 * @return
	 */
	public Uri insertApn(Uri uri, ContentValues condition){
		Uri result = null;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.insertApn(uri, condition);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 更新 APN
	 * @param uri
	 * @param condition
	 * @return
	 */
	public int updateApn(Uri uri, ContentValues condition, String where, String[] selectionArgs){
		// -1 marks that no remote call completed.
		int result = -1;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.updateApn(uri, condition, where, selectionArgs);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 删除APN
	 * @param uri
	 * @return
	 */
	public int deleteApn(Uri uri, String where, String[] whereArgs){
		int result = -1;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.deleteApn(uri, where, whereArgs);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 连接vpn
	 * @param entity
	 * @return
	 */
	public String connectVpn(VpnEntity entity){
		// The returned string is the key that disconnectVpn takes; it is null when unbound or when
		// the call fails.
		String key = null;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				key = mMiddlewareService.connectVpn(entity);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return key;
	}
	
	/**
	 * 断开vpn
	 * @param key
	 * @return
	 */
	public boolean disconnectVpn(String key){
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.disconnectVpn(key);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获取指定卡槽的sim的状态
	 * @param option
	 * @param slotId
	 * @return
	 */
	public int getRadioState(int option, int slotId){
		// option is put under the module key together with SlotId; since the condition is
		// non-null, getModuleState sends it as is and returns 0, 1 or -1.
		ContentValues condition = new ContentValues();
		condition.put(MiddlewareConfig.MIDDLEWARE_PARAM_MODULE, option);
		condition.put(MiddlewareConfig.MIDDLEWARE_PARAM_SLOT_ID, slotId);
		return getModuleState(option, condition);
	}
	
	/**
	 * 设置指定卡槽的sim的状态
	 * @param option
	 * @param state
	 * @param slotId
	 * @return
	 */
	public boolean setRadioState(int option, int state, int slotId){
		// All three entries are put explicitly, because setModuleState adds nothing to a non-null
		// params.
		ContentValues condition = new ContentValues();
		condition.put(MiddlewareConfig.MIDDLEWARE_PARAM_MODULE, option);
		condition.put(MiddlewareConfig.MIDDLEWARE_PARAM_STATE, state);
		condition.put(MiddlewareConfig.MIDDLEWARE_PARAM_SLOT_ID, slotId);
		return setModuleState(option, state, condition);
	}
	
	/**
	 * 清除指定id的通知
	 * @param notifyId
	 * @param packageName
	 * @param tag
	 * @return
	 */
	public boolean clearOneNotify(int notifyId, String packageName, String tag){
		ContentValues condition = new ContentValues();
		condition.put(MiddlewareConfig.MIDDLEWARE_PARAM_NOTIFY_ID, notifyId);
		condition.put(MiddlewareConfig.MIDDLEWARE_PARAM_PKG_NAME, packageName);
		condition.put(MiddlewareConfig.MIDDLEWARE_PARAM_TAG, tag);
		// The -1 arguments are not used, because a non-null condition is sent unchanged; it
		// carries only the notify id, package name and tag.
		return setModuleState(-1, -1, condition);
	}
	
	/**
	 * 删除指定应用的缓存
	 * @param packageName
	 * @return
	 */
	public boolean deleteApplicationCache(String packageName){
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.deleteApplicationCache(packageName);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 删除指定应用的数据
	 * @param packageName
	 * @return
	 */
	public boolean deleteApplicationData(String packageName){
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.deleteApplicationData(packageName);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 系统恢复
	 * @param path
	 * @return
	 */
	public boolean recoverySystem(String path){
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.recoverySystem(path);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 格式化存储器
	 * @return
	 */
	public boolean formatStorage(){
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.formatStorage();
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 恢复出厂设置
	 * @param isFormatStorage
	 * @return
	 */
	public boolean resetFactory(boolean isFormatStorage){
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.resetFactory(isFormatStorage);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 清除锁屏界面密码
	 */
	public void clearSysLockPwd() {
		// Returns nothing, so a failure shows up only in the log.
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				mMiddlewareService.clearSysUnlockPassword();
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean deleteFile(String path) {
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.deleteFile(path);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public boolean copyFile(String srcPath, String destPath) {
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.copyFile(srcPath, destPath);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 设置开机动画和开机铃声
	 * @param bootAnimationPic
	 * @param bootAudio
	 * @return
	 */
	public boolean setBootAnimationAndAudio(String bootAnimationPic, String bootAudio){
		boolean result = false;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.setBootAnimationAndAudio(bootAnimationPic, bootAudio);
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获取当前状态栏图标列表和ID
	 * @return
	 */
	public StatusBarNotifyList getStatusBarNotificationList(){
		StatusBarNotifyList result = null;
		if (mMiddlewareService == null) {
			showTips("Middleware Service Not Bind");
		} else {
			try {
				result = mMiddlewareService.getStatusBarNotificationList();
			} catch (DeadObjectException e) {
				reconnect();
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}	
	
	/**
	 * 显示提示信息
	 * @param msg
	 */
	private void showTips(String msg){
		showTips(msg, false);
	}
	
	private void showTips(String msg, boolean showToast){
		LogMan.writeToSdCard(MiddlewareConfig.LOG_TAG,msg, true);
		if(showToast){
			// A toast is shown only with a context and on the main looper's thread; otherwise the
			// message exists only in the log file.
			if((mContext != null) && (Looper.myLooper() == Looper.getMainLooper())){
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
