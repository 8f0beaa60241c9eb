/*
 * Static helpers used across the app: device-model checks, string parsing and character checks,
 * date and weekday formatting, screen measurement, package and service queries, a logout teardown,
 * and local upkeep of a server-derived clock. That clock lives in ContactSharePreferenceUtils.
 * setServiceTime stores a server time as both the current value and the baseline, then stamps the
 * tick time. getServiceTimeDate is then called repeatedly and measures the wall time since that
 * stamp. Until a positive server time has been stored, getServiceTimeDate only re-stamps the tick.
 * exitSoft tears down receivers, stored login state and singletons before it opens the login
 * screen.
 */
package com.melsarel.green.one.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.widget.EditText;

import com.easemob.util.HanziToPinyin;
import com.easemob.util.PathUtil;
import com.obvifen.micro.record.control.BreakPointQueueControl;
import com.melsarel.answer.questions.base.AnswerBaseApplication;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.manager.ActivitysManager;
import com.melsarel.green.one.common.manager.ChatForbidManager;
import com.melsarel.green.one.entity.CpInfo;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.receiver.ScreenChangeReceiver;
import com.melsarel.green.one.receiver.SystemTimeTickReceiver;
import com.melsarel.green.one.receiver.TimeChangedReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户相关工具类
 */
public class AppUtil {

	/**
	 * Also passed as the caller tag when exitSoft unregisters the time-changed and screen
	 * receivers.
	 */
	private static final String TAG = "AppUtil";

	/** 机型标识字符串 */
	public static final String ERENEBEN = "EBEN", ERENEBEN_T7 = "EBEN T7";

	/**
	 * Compared as a prefix of Build.MODEL by isHM1SC, like the two constants above.
	 */
	public static final String HM1SC = "HM 1SC";
	
	/** 删除缓存文件的Action */
	public static final String deleteApplicationCacheFilesAction = 
			"com.melsarel.library.receiver.deleteApplicationCacheFiles.action";
	
	/** 删除用户文件的Action */
	public static final String deleteApplicationUserFilesAction = 
			"com.melsarel.library.receiver.deleteApplicationUserFiles.action";
	
	/** 发送广播的Intent key */
	private static final String packageName = "packageName";
	
	
	// 纯数字，或 数字:数字 形式的时间
	private static String timeMatches = "^[0-9]*+(:[0-9]*)?$";

	// 判断是否为纯数字
	private static String degitMatches = "^[0-9]*$";
	
	/**
	 * Exact, case-insensitive match, while the checks below are case-sensitive prefix matches. A
	 * model "EBEN T7" therefore makes both isEben and isEbenT7 return true.
	 */
	public static boolean isModel(String model) {
		return Build.MODEL.equalsIgnoreCase(model);
	}

	public static boolean isEben() {
		return Build.MODEL.startsWith(ERENEBEN);
	}

	public static boolean isEbenT7() {
		return Build.MODEL.startsWith(ERENEBEN_T7);
	}
	
	public static boolean isHM1SC() {
		return Build.MODEL.startsWith(HM1SC);
	}

	/**
	 * 
	 * 描述：汉字转换成拼音
	 * 
	 * @param chinese
	 *            汉字
	 * @return 拼音
	 */
	public static String hanzi2Pinyin(String chinese) {
		// Only the first token's target is returned, so later tokens are dropped. A null or empty
		// token list gives "".
		String pinyin = "";
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(chinese);
		if (tokens != null && tokens.size() > 0) {
			pinyin = tokens.get(0).target;
		}
		return pinyin;
	}
	
	
	/**
	 * 返回格式化成以逗号分隔的ID字符串 userId1,userId2,userId3,...
	 * 
	 * @param ids
	 *            用户ID数组
	 * @return
	 */
	public static String getFormatIdsStr(String[] ids) {
		// Joins the ids with commas and no trailing separator, e.g. {"3","7","9"} becomes "3,7,9".
		// An empty array gives "", and a null array throws on ids.length.
		StringBuffer sb = new StringBuffer();
		if (ids.length > 0) {
			boolean needSeperate = false;
			for (String id : ids) {
				if (needSeperate) {
					sb.append(",");
				}
				sb.append(id);
				needSeperate = true;
			}
		}
		return sb.toString();
	}

	/**
	 * Decodes with the platform default charset through a 16 KB buffer. The caller's stream is
	 * closed in finally, even after a read error.
	 */
	public static String stream2String(InputStream is) {
		// 一个高效缓冲字符的读取流
		BufferedReader reader = new BufferedReader(new InputStreamReader(is), 16 * 1024);
		// 高效的可变字符串
		StringBuilder sb = new StringBuilder();
		// 每一行内容
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line is re-terminated with "\n", so the result always ends with a newline
				// when any line was read, and "\r\n" endings come out as "\n". On an IOException
				// the text read so far is returned.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 将链接分割成键值对的形式
	 * methodName=downloadCheckedPackage&id=17&length=1
	 * @param str
	 * key:id   value:17
	 * @return
	 */
	public static Map<String, String> parseUrl2Data(String str) {
		// Trace: "x?methodName=down&id=17&length=1" gives {methodName=down, id=17, length=1}. A
		// later duplicate key overwrites an earlier one, and an empty or null input returns the
		// empty map.
		Map<String, String> mapRequest = new HashMap<String, String>();
		if (StringUtil.isEmpty(str)) {//如传入参数是空对象
			return mapRequest;
		} else {
			String urlParam = str;
			// Only the text after the first '?' is parsed. Input without '?' is treated as the
			// query string itself.
			if (str.contains("?")) {
				int indexStart = str.indexOf("?") + 1;
				urlParam = str.substring(indexStart, str.length());
			}
			if (!StringUtil.isEmpty(urlParam)) {//如传入参数是空对象
				LLog.e(TAG, urlParam);
				//参数不为空
				String[] arrSplit = null;
	        	arrSplit = urlParam.split("[&]");//按照&对字符串进行分割
	        	//依次拆分及循环
				for (String strSplit : arrSplit) {
					String[] arrSplitEqual = null;
					arrSplitEqual = strSplit.split("[=]");//按=来进行分割
					// For "a=b=c" the split gives three parts and only a->b is stored. A segment
					// with no '=' such as "flag" is stored only when it is empty, e.g. the gap in
					// "a=1&&b=2" yields the entry ""->"".
					if (arrSplitEqual.length > 1) {
						//正确解析
						mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
					} else {
						if ("".equals(arrSplitEqual[0])) {
							//如解析的时候参数不存在
							mapRequest.put(arrSplitEqual[0], "");
						}
					}
				}
			}
		}
		return mapRequest;
	}
	
	/**
	 * 是否包含特殊字符
	 * @param world
	 * @return
	 */
	public static boolean isContainsSpecialChar(String world){
		// Returns true on the first hit among several checks: the all-digits or digits:digits
		// pattern, any ASCII digit, any listed full-width or ASCII symbol or emoticon, or any CJK
		// ideograph via isContainsChinese. For example, "abc" gives false while "abc1" and "中"
		// give true. Both regexes also match "", so an empty string returns true, and a null
		// string throws.
		return world.matches(timeMatches) ||
				world.contains("0") ||world.contains("1") ||world.contains("2") ||world.contains("3") ||world.contains("4") ||world.contains("5") ||world.contains("6")||world.contains("7") ||world.contains("8") ||world.contains("9")||
				world.contains("%") || world.contains("％") || world.contains("~") || world.contains("か") || world.contains("￡") || world.contains("#") 
			   ||world.contains("$") || world.contains("^") || world.contains("&") ||world.contains("*") ||world.contains("！") ||world.contains("，") ||world.contains("。")
			   ||world.contains("？") || world.contains("||") || world.contains("^O^") || world.contains("囍") || world.contains("；") || world.contains("：")
			    ||world.contains("‘")|| world.contains("《") ||world.contains("》") ||world.contains("）")||world.contains("（")||world.contains("¥") ||world.contains("@")
			   || isContainsChinese(world) || world.matches(degitMatches)
			   || world.contains("￥")|| world.contains("^O^") || world.contains("=") || world.contains("——") || world.contains("^") || world.contains("_")
			   || world.contains("[") || world.contains("]") || world.contains("〔") || world.contains("〕") || world.contains("『")
			   || world.contains("』") || world.contains("｛") || world.contains("｝") ||world.contains("……")||world.contains("￡") 
			   || world.contains("【") || world.contains("】") || world.contains("《") || world.contains("》") || world.contains("<")
			   || world.contains(">") || world.contains("♀")||world.contains("★")||world.contains("☆")||world.contains("⊙﹏⊙")
			   ||world.contains(":(")||world.contains("＠_＠")||world.contains("「")||world.contains("」")||world.contains(":(")
			   ||world.contains("＠_＠")||world.contains("→_→")||world.contains("-_-") ||world.contains("╭(╯ε╰)╮") ||world.contains("←_←")
			   ||world.contains("T^T") ||world.contains("*^O^*")||world.contains("o>_<o")||world.contains("π_π") ||world.contains("(>_<)")||world.contains("O_o")
			   || world.contains("O(∩_∩)O")||world.contains("⊙▽⊙")||world.contains("*^_^*")||world.contains("-_-")||world.contains(":D")
			   ||world.contains("-.-")||world.contains(">3<")||world.contains("♥")||world.contains("～")||world.contains("ˇ")
			   ||world.contains("’")||world.contains("”")||world.contains("〈")||world.contains("‖")||world.contains("〃")
			   ||world.contains("•")||world.contains("+")||world.contains("｀")||world.contains("ˉ")||world.contains("¨")
			   ||world.contains("．")||world.contains("｜")||world.contains("々")||world.contains("＇")||world.contains("＂")
			   ||world.contains("＊")||world.contains("－")||world.contains("＝")||world.contains("＋")||world.contains("＜")
			   ||world.contains("—")||world.contains("＆")||world.contains("＃")||world.contains("＄")||world.contains("︿")
			   ||world.contains("＿")||world.contains("〉")||world.contains("〖")||world.contains("〗");
	}
	
	
	/**
	 * 检测字符串中是否含有中文（含有中文返回true 否则返回false）
	 * 
	 * @param world
	 *            字符对象
	 * @return
	 */

	public static boolean isContainsChinese(String world) {
		try {
			// Covers the basic CJK Unified Ideographs range U+4E00 to U+9FA5. find() succeeds on
			// the first such character anywhere in the string.
			Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
			Matcher m = p.matcher(world);
			return m.find();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The per-app heap limit in megabytes reported by ActivityManager.
	 */
	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}
	
	
	/**
	 * Treats the device as 64-bit when either ABI string contains "64". For example, "arm64-v8a"
	 * or "x86_64" gives true and "armeabi-v7a" gives false; null ABIs count as "".
	 */
	public static boolean isCPU64() {
		String CPU_ABI = Build.CPU_ABI;
		String CPU_ABI2 = Build.CPU_ABI2;
		
		CPU_ABI = CPU_ABI != null ? CPU_ABI : "";
		CPU_ABI2 = CPU_ABI2 != null ? CPU_ABI2 : "";
		
		return (CPU_ABI.contains("64") || CPU_ABI2.contains("64")) ? true : false;
	}
	
	/**
	 * 获取本地原图的路径
	 * @param localFullSizePath local full size path
	 * @return path
	 */
	public static String getLocalFullSizePath(String localFullSizePath) {
		if (!StringUtil.isEmpty(localFullSizePath)) {
			// Takes the file name after the last '/'. Without a '/', lastIndexOf gives -1, so the
			// whole string is used.
			String imageName = localFullSizePath.substring(localFullSizePath.lastIndexOf("/") + 1, localFullSizePath.length());
			if (imageName.startsWith("th") && imageName.endsWith(".png")) {
				// Strips the "th" prefix and ".png" suffix, e.g. "/x/thfoo.jpg.png" becomes the
				// image directory plus "/foo.jpg". Names without both markers, and empty input,
				// are returned unchanged.
				String realImageName = imageName.substring("th".length(), imageName.length() - ".png".length());
				localFullSizePath = PathUtil.getInstance().getImagePath() + "/" + realImageName;
			}
		}
		return localFullSizePath;
	}
	
	/**
	 * 检查EditText内的文字，如果内容为空，返回""
	 * @param editText
	 * @return
	 */
	public static String checkEditText(EditText editText) {
		// A null view, null text or whitespace-only text all give "". Otherwise the trimmed text
		// is returned.
		if (editText == null || editText.getText() == null || editText.getText().toString().trim().equals("")) {
			return "";
		} else {
			return editText.getText().toString().trim();
		}
	}
	
	 /**
	  * @param sdate 毫秒时间
	  * @return (MM月dd日 HH时mm分)
	  */
	 public static String getStringDate(Long sdate) {
		 // A new formatter per call uses the default locale and time zone. The Long is formatted
		 // as a Number of epoch milliseconds, and null throws.
		 SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH时mm分");
		 return format.format(sdate);
	 }
	 
	 /**
	  * @param sdate 毫秒时间
	  * @return (【周X】  MM月dd日 HH时mm分)
	  */
	 public static String getStringDateTime(Long sdate) {
		 // Output looks like "【周一】  03月05日 14时30分", with two spaces after the bracket.
		 return "【"+getWeekStr(sdate)+"】" +"  "+getStringDate(sdate);
	 }
	 
	 /**
	 * @param sdate 毫秒时间
	 * @return 传入具体日期获取当前日期是 是星期几
	 */
	public static String getWeek(Long sdate)
	{
		// Returns Calendar.DAY_OF_WEEK as text in the default time zone: "1" for Sunday through
		// "7" for Saturday.
		Date date = new Date(sdate.longValue());
		Calendar c = Calendar.getInstance(); 
		c.setTime(date);
		return c.get(Calendar.DAY_OF_WEEK)+"";
	}
	
	/**
	 * @param sdate 毫秒时间
	 * @return 传入具体日期获取当前日期是 星期几  中文
	 */
	public static String getWeekStr(Long sdate)
	{
		// Maps getWeek's "1".."7" to Chinese weekday names, starting from Sunday. Because
		// DAY_OF_WEEK is always 1 to 7, one branch always matches.
		String str= getWeek(sdate);
		if("1".equals(str))
		{
			str = "周日";
		}
		else if("2".equals(str))
		{
			str = "周一";
		}
		else if("3".equals(str))
		{
			str = "周二";
		}
		else if("4".equals(str))
		{
			str ="周三";
		}
		else if("5".equals(str))
		{
			str = "周四";
		}
		else if("6".equals(str))
		{
			str = "周五";
		}
		else if("7".equals(str))
		{
			str = "周六";
		}
		return str;
	}
	 
	public static boolean isMobileNO(String mobiles) {
		return true;
	}
	
	/**
	 * Holds a width and height pair for getStatusBarHeight.
	 */
	private static class Dimension {
	    public int mWidth;
	    public int mHeight;
	}

	/**
	 * 获取状态栏高度
	 * @param activity
	 * @return
	 */
	public static int getStatusBarHeight(Activity activity) {
	    // Full display height from Display.getSize.
	    final Dimension dimen1 = new Dimension();
	    final Display disp = activity.getWindowManager().getDefaultDisplay();
	    final Point outP = new Point();
	    disp.getSize(outP);
	    dimen1.mWidth = outP.x;
	    dimen1.mHeight = outP.y;
	
	    final Dimension dimen2 = new Dimension();
	    final Rect outRect = new Rect();
	    // The window's visible frame excludes the status bar, so the difference in heights is the
	    // bar's height. For example, a 1280 display with a 1230 frame gives 50. Anything else that
	    // shrinks the visible frame is counted too.
	    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
	    dimen2.mWidth = outRect.width();
	    dimen2.mHeight = outRect.height();
	
	    return dimen1.mHeight - dimen2.mHeight;
	}
	
	/**
	 * @param context 上下文
	 * @param strServiceTime 服务器返回的系统时间
	 * 保存最新的服务器时间
	 */
	public static void setServiceTime(Context context, long strServiceTime){  
			// The received time is stored both as the current server time and as the baseline that
			// getServiceTimeDate advances. The tick is then stamped so the next elapsed-time check
			// starts from now.
			long timePre = System.currentTimeMillis();
			ContactSharePreferenceUtils.setServiceTime(context,strServiceTime);
			ContactSharePreferenceUtils.setGetServiceTimeMillis(context,strServiceTime);
				
			// 记录本次时间点
			ContactSharePreferenceUtils.setPreTimetickTimemillis(context,System.currentTimeMillis());
	
	}
	
	/**
	 * SystemTimeTickReceiver   实现服务器获取时间的定时和异常处理
	 * 
	 * @param context
	 */
	public static boolean getServiceTimeDate(Context context, String content){
			// 获取服务器时间的设置时间（长整形值）
			long serviceTime = ContactSharePreferenceUtils.getServiceTime(context);
			
			// Wall-clock time of the last recorded tick. The gap from it to now is what gets added
			// to the baseline.
			long timePre = ContactSharePreferenceUtils.getPreTimetickTimemillis(context);

			// With no stored server time (zero or less), the code skips straight to re-stamping
			// the tick and returns true.
			if(serviceTime>0){
				try{
					// A null conversion result, or a zero baseline, skips the update. An exception
					// anywhere in this block is printed and also falls through to the re-stamp.
					Date serviceTimeDate = DateTimeUtil.longToDate(serviceTime,"yyyy-MM-dd HH:mm:ss");

					// 获取记录的服务器时间毫秒值
					long getServiceTimeMillis = ContactSharePreferenceUtils.getGetServiceTimeMillis(context);
					
					if(serviceTimeDate != null && getServiceTimeMillis > 0){
						Log.i("SystemTimeTickReceiver", "当前系统时间  ====  "+DateTimeUtil.longToString(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
						FileUtil.FileLogUtil.writeLogtoSdcard("SystemTimeTickReceiver", "当前系统时间  ====  "+DateTimeUtil.longToString(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"), true);
						
						// 与上一个时间点之间的时间差值
						long timeMillis = System.currentTimeMillis()-timePre;

						FileUtil.FileLogUtil.writeLogtoSdcard("SystemTimeTickReceiver", "时间间隔  timeMillis === " +timeMillis  , true );
												
						// 检测当前的时间差值是否不小于 5分钟
						if(Math.abs(timeMillis)>=5*60*1000){
	
							// 按时间差更新服务器时间
							ContactSharePreferenceUtils.setGetServiceTimeMillis(context,timeMillis+getServiceTimeMillis);
	
							// When online, a fresh server time is requested and false is returned.
							// The tick stamp is left untouched on this path.
							if(NetWorkUtil.isNetworkAvailable(context)){
								// 重新从服务器获取时间
								ChatForbidManager.getInstance().getServiceTime(context , content);
								return false;
							}else{
								// 本地修改时间差（用于保持时间的同步性）
								ContactSharePreferenceUtils.setServiceTime(context,timeMillis+getServiceTimeMillis);

								FileUtil.FileLogUtil.writeLogtoSdcard("SystemTimeTickReceiver", "无网络，设置服务器时间  timeMillis+getServiceTimeMillis ====  "+(timeMillis+getServiceTimeMillis) , true);
								// Offline, the shifted value also becomes the stored server time.
								// The tick time is recorded here as well.
								ContactSharePreferenceUtils.setPreTimetickTimemillis(context,System.currentTimeMillis());
								// Offline, the shifted value also becomes the stored server time,
								// so true means no refetch was started.
								return true;
							}
						}			
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
					
		// 记录本次时间点
		ContactSharePreferenceUtils.setPreTimetickTimemillis(context,System.currentTimeMillis());
		// The normal path: the gap is below threshold, there is no stored time, or an error
		// occurred. The tick is stamped and no refetch is started.
		return true;
	}
	
	
	/**
	 * 退出程序
	 * @param context 
	 */
	public static void exitSoft(Context context) {
		// Unregistering sits in a try so that a failure here does not stop the rest of the logout.
		try {
			SystemTimeTickReceiver.unregisterReceiver(context); // 注销系统分钟广播
			TimeChangedReceiver.unregisterReceiver(context , TAG); // 注销时间改变广播
			ScreenChangeReceiver.unregisterReceiver(context, TAG);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The watcher is a static on MainActivity, so it is stopped and cleared to keep it from
		// outliving the session.
		if (MainActivity.mHomeWatcher != null) {
			MainActivity.mHomeWatcher.stopWatch();
			MainActivity.mHomeWatcher = null;
		}
		BreakPointQueueControl.getInstance().setWeikeUpdateFaileList(null);
		
		SharedPreferenceUtil.setStringValue(context, "token", "");
		ContactSharePreferenceUtils.setChatForbid(context, false);
		ContactSharePreferenceUtils.setIsLogin(context, false);
		ContactSharePreferenceUtils.setCheckUpdateTimes(context, 0);
		CommonUtils.exit(context);
		ServerRequest.getInstance().clearClient();// 退出清空网络请求客户端
		
		BaseApplication.getInstance().setYunFileDiskId(0);
		AnswerBaseApplication.getInstance().exit(); // 问答
		// The in-memory user is replaced with an empty model and the same empty model is saved
		// locally, so both copies read as logged out.
		UserCenterControl.getInstance().setUserCenterEntity(new UserCenterBaseInfosModel());// 清空登录信息
		UserCenterControl.getInstance().setUserPoint(0);// 清空分数
		IMDaoControl.getInstance().saveUserCenterInfos2Local(new UserCenterBaseInfosModel());// 清空登录信息
		int myUserId = SharedPreferenceUtil.getInt(context, "userId", 0);// 本地登录信息sp存取
		int userRoseId = SharedPreferenceUtil.getInt(context, "userRoseId", 0);// 本地登录信息sp存取
		SharedPreferenceUtil.setStringValue(context, "token", "");// 本地登录信息sp存取
		ContactSharePreferenceUtils.setIsFirstLogin(context, true);// 本地登录信息sp存取
		ContactSharePreferenceUtils.setLoginFromZxkClass(context, false);// 本地登录信息sp存取
		// 退出程序后清空所有页面任务
		ActivitysManager.getInstance().exit();
		ActivitysManager.getInstance().release();
		Intent intent = new Intent();
		// An explicit component intent opens LoginActivity. The context is cast to Activity on the
		// next line, so a non-Activity context throws ClassCastException.
		intent.setComponent(new ComponentName("com.melsarel.green.one", "com.melsarel.green.one.activity.LoginActivity"));
		((Activity)context).startActivity(intent);
	}
	
	
	/**
	 * 检测服务是否在运行。
	 * 
	 * @param mContext 上下文。
	 * @param serviceClass 服务的类。
	 * @return true 在运行。false 不在运行。
	 */
	public static boolean isServiceRunning(Context mContext, Class<?> serviceClass) {

		// Compares fully qualified class names across up to 1024 running services and stops at the
		// first match.
		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager) mContext

		.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(1024);

		for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {

			if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {

				isRunning = true;

				break;

			}

		}
		return isRunning;
	}
	
	/**
	 * 获取该用户的云盘id，若没有则为-1
	 * @param context
	 * @return
	 */
	public static int getCpDiskId(Context context) {
		// Stays -1 when there is no logged-in user (null or id 0 or less) or no CpInfo is stored
		// for that user.
		int cpDiskId = -1;
		UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
		if (userInfo != null && userInfo.getUserId() > 0) {
			CpInfo cpInfo = CpInfo.fromPreference(context, userInfo.getUserId());
			if (cpInfo != null) {
				cpDiskId = cpInfo.getCpDiskId();
			}
		}
		return cpDiskId;
	}

	/**
	 * Receivers get the target package under the extra key "packageName".
	 */
	public static void sendDeleteApplicationUserFilesBroadcast(Context context , String pName) {
		Intent intent = new Intent();
		intent.setAction(deleteApplicationUserFilesAction);
		intent.putExtra(packageName, pName);
		context.sendBroadcast(intent);
	}
	
	
	/**
	 * Same extra key as the user-files broadcast, but uses the cache action.
	 */
	public static void sendDeleteApplicationCacheFilesActionBroadcast(Context context , String pName) {
		Intent intent = new Intent();
		intent.setAction(deleteApplicationCacheFilesAction);
		intent.putExtra(packageName, pName);
		context.sendBroadcast(intent);
		
	}
	
	/**
	 * 获取当前程序的版本号 例：1.2
	 */
	public static String getVersionName(Context context) {
		// 获取packagemanager的实例 
		PackageManager packageManager = context.getPackageManager(); 
		String versionName = "";

		try { 
			// Reads this app's own PackageInfo. A NameNotFoundException yields "".
			PackageInfo packInfo = packageManager.getPackageInfo( context.getPackageName(), 0); 
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		
		return versionName;
	}
	
	/**
	 * 获取应用程序名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {

		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();

		String packagename = "";

		try {
			// Returns the application's display label from loadLabel, not the package id. A lookup
			// failure yields "".
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			packagename = packInfo.applicationInfo.loadLabel(packageManager).toString();
			return packagename;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packagename;
	}
	
	/**
	 * Any exception, such as a missing phone-state permission, leaves the "" default. The
	 * telephony call itself may also return null.
	 */
	public static String getDeviceSoftwareVersion(Context context) {
		String version = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			version = tm.getDeviceSoftwareVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}
}
