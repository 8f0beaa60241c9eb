/*
 * Decides from a server-supplied timetable and the server's clock whether chat is forbidden right
 * now, and broadcasts when that state changes. For role 2 users, getCheckConfig fetches the config
 * JSON, stores it and passes it to check with FROM_NET. That path calls getServiceTime, saves the
 * server time and then runs asyncCheckTime, while FROM_LOCAL skips the network and runs
 * asyncCheckTime when AppUtil.getServiceTimeDate accepts the content. asyncCheckTime runs
 * checkTime in the background and sends ACTION_CHAT_FORBID_MESSAGE only when the result differs
 * from the stored forbid flag. startAlarm and cancelAlarm schedule and cancel one AlarmReceiver
 * broadcast.
 */
package com.melsarel.green.one.common.manager;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.AlarmReceiver;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.ChatConfigEntity;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;
import com.melsarel.green.one.utils.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 *@Description：服务器端定时获取管理器
 *
 */
public class ChatForbidManager {
	
	private static final String TAG = ChatForbidManager.class.getSimpleName();
	private static ChatForbidManager mChatForbidManager;
	/**
	 * Both fields are set when the singleton is first built, so BaseApplication must already exist
	 * before the first getInstance call.
	 */
	private Context mContext = BaseApplication.getInstance().getAppContext();
	private AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	
	//广播附加数据键
	public static final String EXTRA_NAME_CHAT_FORBID = "EXTRA_NAME_CHAT_FORBID";
	
	/**从服务器端获取时间*/
	public static final int FROM_NET = 0;
	
	/**从本地服务器获取时间*/
	public static final int FROM_LOCAL = 1;
	
	public static ChatForbidManager getInstance() {
		if (mChatForbidManager == null)
			mChatForbidManager = new ChatForbidManager();
		return mChatForbidManager;
	}

	
	@SuppressLint("SimpleDateFormat")
	public void getCheckConfig() {
		UserCenterControl mUserCenterControl = UserCenterControl.getInstance();
		// Only role id 2 triggers the fetch, and any other role makes this a no-op.
		if (mUserCenterControl.getUserCenterEntity().getRoleId() == 2) {
			ServerRequest.getInstance().getCheckChatConfig(new AsyncHttpResponseControl() {

				@Override
				public void onSuccess(BaseResponseEntity baseEntity, final String content) {
					// The raw response is saved before checking, so later FROM_LOCAL checks can
					// reuse it.
					ContactSharePreferenceUtils.setChatConfigEntity(mContext, content);
					FileUtil.FileLogUtil.writeLogtoSdcard("AsyncHttpResponseControl", "getCheckConfig 正在执行", true);
					check(mContext, content, FROM_NET);
				}

				@Override
				public void onFailure(String error) {
					LLog.e("devlog", error);
				}
			});
		}
	}
	
	public void check(Context context, String content, int from) {
	 	// Null or empty content does nothing, and on the FROM_NET path so does a missing network.
	 	if (!TextUtils.isEmpty(content)) {
			if (from == FROM_NET) {
				if (NetWorkUtil.isNetworkAvailable(context)) {
					getInstance().getServiceTime(context,content);
				}
			} else if (AppUtil.getServiceTimeDate(context, content)) {
				asyncCheckTime(context, content);
			}
		}
	}
	
	private void asyncCheckTime(final Context context, final String content) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}

		}, new AsyncTaskEmulate.BackgroundCall<String>() {

			@Override
			public String call(AsyncTaskEmulate.IProgressListener progressListener) {
				// The boolean is passed on as "1" for forbidden or "0" for allowed, and the post
				// step parses it back.
				return checkTime(context, content) ? "1" : "0";
			}

		}, new AsyncTaskEmulate.PostCall<String>() {

			@Override
			public void handle(String time) {

				boolean isStopTalk = false;
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "result ===== " + time, true);
				if (time != null) {
					isStopTalk = Integer.valueOf(time) == 0 ? false : true;
					// Broadcasting only on a difference keeps repeated checks silent while the
					// state stays the same.
					if (isStopTalk != ContactSharePreferenceUtils.getChatForbid(context)) {
						mContext.sendBroadcast(new Intent("com.melsarel.green.one.ACTION_CHAT_FORBID_MESSAGE").putExtra(EXTRA_NAME_CHAT_FORBID, isStopTalk));
					}
				}
			}

		}, null);
	}
	
	private boolean checkTime(Context context, String content) {
		boolean isStopTalk = false;
		// Reads the server time last saved by getServiceTime through AppUtil.setServiceTime, not
		// the device clock.
		long currentTimeStamp = ContactSharePreferenceUtils.getServiceTime(context);
		ChatConfigEntity entity = (ChatConfigEntity) JsonUtils.parseJson2Obj(content, ChatConfigEntity.class);
		if (entity != null) {

			int stopTalkStartTime = 0;
			int stopTalkEndTime = 0;
			try {
				LLog.e("SystemTimeTickReceiver", "获取的本地服务器端当前时间  = " + DateTimeUtil.longToString(currentTimeStamp, "yyyy-MM-dd HH:mm:ss"));
				FileUtil.FileLogUtil.writeLogtoSdcard("SystemTimeTickReceiver", "获取的本地服务器端当前时间  = " + DateTimeUtil.longToString(currentTimeStamp, "yyyy-MM-dd HH:mm:ss"), true);
				
				// The hour and minute come from formatting that timestamp in the device's default
				// time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			    String tempStr = sdf.format(currentTimeStamp);
			    String[] tempStrs = tempStr.split(":");
				int currentHours = Integer.valueOf(tempStrs[0]);
				int currentMinute = Integer.valueOf(tempStrs[1]);
				int pos = entity.getContent().getTimers().size();
				for (int i = 0; i < pos; i++) {
					ChatConfigEntity.Timer timer = entity.getContent().getTimers().get(i);
					// Only the hour of each "HH:mm" bound is compared, and the range is start hour
					// inclusive to end hour exclusive. For example, a timer of 22:00–23:30 at
					// 23:10 gives 23 >= 22 but not 23 < 23, so it does not match.
					int startTime_hous = Integer.valueOf(timer.getStart().split(":")[0]);
					int endTime_hous = Integer.valueOf(timer.getEnd().split(":")[0]);
					// Any matching timer sets the flag, and later non-matching timers never clear
					// it.
					if (currentHours >= startTime_hous && currentHours < endTime_hous) {
						isStopTalk = true;
					}

					// 禁言起点取第一段，终点取最后一段
					if(i == 0){
						// These are taken by list position, not as the smallest start or largest
						// end.
						stopTalkStartTime = startTime_hous;
					}
					if(i == pos -1){
						stopTalkEndTime = endTime_hous;
					}
				}
				FileUtil.FileLogUtil.writeLogtoSdcard("SystemTimeTickReceiver", "服务器当前时间 === " + DateTimeUtil.longToString(currentTimeStamp, "yyyy-MM-dd HH:mm:ss") + "isStopTalk === " + isStopTalk, true);
				// All three values are written on every successful parse, and an empty timer list
				// leaves both times at 0.
				BaseApplication.getInstance().setChatForbid(isStopTalk);
				BaseApplication.getInstance().setStopTalkStartTime(stopTalkStartTime);
				BaseApplication.getInstance().setStopTalkEndTime(stopTalkEndTime);
				if(isStopTalk){
					int deltaTalkTime = 0;
					if(currentHours >= 12){
						// Here the start and end times are hours. With end 6 at hour 22 this gives
						// 24 - 22 + 6 = 8, and before noon at hour 2 it gives 6 - 2 - 1 = 3. The
						// result is only logged.
						deltaTalkTime = 24 - currentHours  + stopTalkEndTime ;
					}else{
						deltaTalkTime = stopTalkEndTime - currentHours -1;
					}
					LLog.e("SystemTimeTickReceiver", "deltaTalkTime = " + deltaTalkTime);
					FileUtil.FileLogUtil.writeLogtoSdcard("SystemTimeTickReceiver", "deltaTalkTime = " + deltaTalkTime, true);
				}else{
					// With start 22 at hour 9 this gives 22 - 9 - 1 = 12, which is also only
					// logged.
					int deltaStopTalkTime = stopTalkStartTime - currentHours - 1;
					LLog.e("SystemTimeTickReceiver", "deltaStopTalkTime = " + deltaStopTalkTime);
					FileUtil.FileLogUtil.writeLogtoSdcard("SystemTimeTickReceiver", "deltaStopTalkTime = " + deltaStopTalkTime, true);
				}
			} catch (Exception e) {
				// A malformed bound or a missing timer list lands here, and the method returns
				// whatever isStopTalk held at that point.
				e.printStackTrace();
				LLog.e("SystemTimeTickReceiver", "time formate error" + e.getLocalizedMessage());
				FileUtil.FileLogUtil.writeLogtoSdcard("SystemTimeTickReceiver", "time formate error" + e.getLocalizedMessage(), true);
			}
		}
		return isStopTalk;
	}
	
	public void getServiceTime(final Context context, final String contentEntitys) {
		ServerRequest.getInstance().getServiceTime(null, new AsyncHttpResponseControl() {
			@Override
			public void onFailure(String error) {
				Log.i("SystemTimeTickReceiver", error);
			}

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, final String content) {
				// Only ret 0 is handled. The content field holds the timestamp as a string, and
				// Long.valueOf parses it.
				if (baseEntity.getRet() == 0) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						LLog.i("SystemTimeTickReceiver", "网络获取服务器时间 ====  " + DateTimeUtil.longToString(Long.valueOf(jsonObject.getString("content")), "yyyy-MM-dd HH:mm:ss"));
						AppUtil.setServiceTime(context, Long.valueOf(jsonObject.getString("content")));
						// This runs after the time is saved, so checkTime reads the fresh server
						// time.
						asyncCheckTime(context, contentEntitys);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
	}
	
	private void startChatAlarm(int hourOfDay, int minute, boolean isStopTalk) {
		startAlarm(hourOfDay, minute, isStopTalk);
	}
	
	/**
	 * 开启定时器
	 */
	public synchronized void startAlarm(int hourOfDay, int minute, boolean isStopTalk) {
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.setAction("com.melsarel.green.one.ACTION_ALARM_MESSAGE");
		intent.putExtra(EXTRA_NAME_CHAT_FORBID, isStopTalk);
		// Request code 0 with this action and component identifies a single alarm, and
		// FLAG_UPDATE_CURRENT refreshes its extra, so setting it again replaces the earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The arguments are offsets from now, not a clock time, so hourOfDay 2 with minute 30
		// fires two and a half hours later.
		calendar.add(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.add(Calendar.MINUTE, minute);
		manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}

	/**
	 * 取消定时器
	 * 
	 */
	public void cancelAlarm() {
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.setAction("com.melsarel.green.one.ACTION_ALARM_MESSAGE");
		// The intent matches the one from startAlarm by action, component and request code, and
		// extras play no part in matching, so this cancels that alarm.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		manager.cancel(sender);
	}
}
