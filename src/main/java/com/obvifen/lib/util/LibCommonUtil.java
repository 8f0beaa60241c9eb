/*
 * Static helpers shared across the app: a persisted encryption key, stack-based method names for
 * logging, a local image query, chat message previews, dialog sizing, foreground task lookup,
 * status bar collapse or disable broadcasts, package-checked APK installs and camera capture
 * setup. Most helpers stand alone. The mutable state consists of the isExistCollapse and runCount
 * pair, which only disableStatusBar uses, and the public isCreatingGroup flag. Camera capture
 * chains doSelectPicFromCamera through getCameraPath and getCameraUri, and the target file is
 * returned as soon as the camera is launched.
 */
package com.obvifen.lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hyphenate.chat.EMTextMessageBody;
import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.FileManager;
import com.obvifen.base.commons.OpenFilesUtil;
import com.obvifen.base.commons.OsVersionUtil;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.R;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.util.customdevice.CustomDeviceUtil;
import com.obvifen.lib.view.dialog.MaterialDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common method Util
 *
 */
public class LibCommonUtil {

    private static final String TAG = LibCommonUtil.class.getSimpleName();

    private static Object service = null;
    /**
     * 状态栏折叠状态   true为折叠化 false展开状态
     */
    private static boolean isExistCollapse = false;
    /**
     * this method is invoke count
     */
    private static int runCount = 0;

    /**
     * 标记创建群组操作
     */
    public static boolean isCreatingGroup = false;

    /**
     * 获取加密密钥
     *
     * @param context
     * @return
     */
    public static String getCryptKey(Context context) {
        // A key already stored in shared preferences wins; only when it is empty is a new one
        // generated with StringUtil.toHex and saved, so later calls return that same value.
        String cryptkey = LibSharedPreferenceUtil.getServerCryptkey(context);
        if (StringUtil.isEmpty(cryptkey)) {
            cryptkey = StringUtil.toHex();
            LibSharedPreferenceUtil.setServerCryptkey(context, cryptkey);
        }
        return cryptkey;
    }

    /**
     * 创建环信请求参数
     *
     * @return
     */
    public static Map<Object, Object> getBaseParams() {
        // Returns a fresh, empty, mutable map on each call, so callers can fill in request
        // parameters without affecting each other.
        Map<Object, Object> params = new HashMap<Object, Object>();
        return params;
    }

    /**
     * 获取当前执行的方法名以及调用递归次数
     *
     * @param invokeTimes
     * @return
     */
    public static String getCurrentMethodName(String className,int invokeTimes) {
        // The result is the optional class name and a dot, followed by the selected frame's method
        // name; if no frame is selected, only the prefix comes back.
        StringBuilder sBuilder = new StringBuilder();
        if (!StringUtil.isEmpty(className)) {
            sBuilder.append(className).append(".");
        }
        try {
            StackTraceElement[] Elements
                    = Thread.currentThread().getStackTrace();
            int count = invokeTimes;
            // Frames run innermost first. count starts at invokeTimes and drops by one at the
            // first frame named getCurrentMethodName and at every frame after it; the frame
            // reached when count is 0 is taken. Through the one-argument overload (2): this frame
            // makes count 1 and the overload's frame makes it 0, so the next frame, its caller, is
            // named. With invokeTimes 0, the first element of the array is taken.
            for (StackTraceElement element : Elements) {
                if (count == 0) {
                    sBuilder.append(element.getMethodName());
                    break;
                } else if (count < invokeTimes || element.getMethodName().equals("getCurrentMethodName")) {
                    count--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sBuilder.toString();
    }

    /**
     * 获取当前方法
     * @param className
     * @return
     */
    public static String getCurrentMethodName(String className) {
        // Two frames named getCurrentMethodName sit above the caller, so 2 skips both and names
        // the method that called this overload.
        return getCurrentMethodName(className,2);
    }

    /**
     * 获取自己的终端类型
     *
     * @param ctx
     * @return
     */
    public static String getClientType(Context ctx) {
        // Tablets report "APAD"; everything else reports "APHONE".
        return DeviceUtil.isTablet(ctx) ? "APAD" : "APHONE";
    }

    /**
     * 获取本地图片
     *
     * @param context
     * @return
     */
    public static List<LocalPicEntity> getLocalImages(Context context) {
        List<LocalPicEntity> localPicEntities = new ArrayList<>();
        //指定要查询的uri资源
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        //获取ContentResolver
        ContentResolver contentResolver = context.getContentResolver();
        //条件
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
        //条件值(这里的参数不是图片的类型，而是指定要的资源的类型)
        String[] selectionArgs = {"image/jpeg", "image/png"};
        //排序
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;
        //查询sd卡上的图片
        Cursor cursor = contentResolver.query(mImageUri, null, selection, selectionArgs, sortOrder);
        // A null cursor yields an empty list rather than null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                String display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                // The last argument is the entry's 1-based position in the list, in the ascending
                // DATE_MODIFIED order of the query: the third row read gets 3.
                localPicEntities.add(new LocalPicEntity(id, display_name, path, size, localPicEntities.size() + 1));
            }
            cursor.close();
        }
        return localPicEntities;
    }

    /**
     * 判断mills1和mills2相差在半分钟内
     *
     * @param mills1
     * @param mills2
     * @return
     */
    private final static long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    /**
     * Compares the absolute difference, so argument order does not matter. 100000 and 125000
     * differ by 25000 and pass, while 100000 and 130000 differ by exactly 30000 and fail, because
     * the test is strict.
     */
    public static boolean isCloseEnough(long mills1, long mills2) {
        long delta = mills1 - mills2;
        if (delta < 0) {
            delta = -delta;
        }
        return delta < INTERVAL_IN_MILLISECONDS;
    }

    /**
     * sdcard是否存在
     *
     * @return
     */
    public static boolean isSdcardExist() {
        // True when external storage is mounted, or when it is not removable at all, as with
        // built-in storage, so devices without a card slot still pass.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable();
    }


    /**
     * 获取新消息提示
     *
     * @param message
     * @param context
     */
    public static String getMessageDigest(SMessage message, Context context) {
        // Builds the one-line preview text for a message; it is empty for a null message or an
        // unknown type.
        String digest = "";
        if (message != null) {
            switch (message.getType()) {
                case 5: // 位置消息
                    // A received location message returns at once, so it never gets the group
                    // sender prefix or the @ marker added below; a sent one goes through both.
                    if (message.getDirect() == 0) {
                        //0是收到的message
                        digest = context.getString(R.string.str_location_recv, message.getChatFrom());
                        return digest;
                    } else {
                        digest = context.getResources().getString(R.string.str_location_prefix);
                    }
                    break;
                case 1: // 文本消息
                    // Type 1 bodies are cast to EMTextMessageBody. Voice call, video call and
                    // large-expression messages also arrive as type 1, so those flags are checked
                    // before falling back to the plain text.
                    EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                    if (message.isVoiceCall()) {
                        //如果是语音信息,拼接字段
                        digest = context.getResources().getString(R.string.str_voice_call) + txtBody.getMessage();
                    } else if (message.isVideoCall()) {
                        //如果是视频信息,拼接字段
                        digest = context.getResources().getString(R.string.str_video_call) + txtBody.getMessage();
                    } else if (message.isBigExpression()) {
                        //默认是表情，现在根据是大表情还是小表情进行区分
                        if (!TextUtils.isEmpty(txtBody.getMessage())) {
                            digest = txtBody.getMessage();
                        } else {
                            digest = context.getResources().getString(R.string.str_dynamic_expression);
                        }
                    } else {
                        digest = txtBody.getMessage();
                    }
                    break;
                case 2: // 图片消息
                    digest = context.getResources().getString(R.string.str_picture);
                    break;
                case 3:// 语音消息
                    digest = context.getResources().getString(R.string.str_voice_prefix);
                    break;
                case 4: // 视频消息
                    digest = context.getResources().getString(R.string.str_video);
                    break;
                case 6: // 普通文件消息
                    digest = context.getResources().getString(R.string.str_file);
                    break;
                default:
                    Log.e("LibCommonUtils", "error, unknow type");
                    digest = "";
                    break;
            }
            // 2为群聊
            if (message.getChatType() == 2) {
                // Sender prefixing only happens when ChatUserUtils finds the group. System
                // messages fall back to getSysTips when no text was built, own messages get the
                // "myself" label, and others get the sender's nickname.
                Group group = ChatUserUtils.getGroup(message.getChatTo());
                if (group != null) {
                    if (message.isSysMsg()) {
                        //该类型消息有两个来源（1.本机系统消息，2.本机本地消息，转换为系统消息）
                        if (TextUtils.isEmpty(digest)) {
                            digest = message.getSysTips();
                        }
                        digest = context.getResources().getString(R.string.str_sys_msg) + ": " + digest;
                    } else if (message.getChatFrom().equals(LibSharedPreferenceUtil.getEaseId(context))) {
                        digest = context.getString(R.string.str_my_self) + ": " + digest;
                    } else {
                        digest = ChatUserUtils.getNickNameByEaseId(message.getChatFrom()) + ": " + digest;
                    }
                }
                //对群消息进行标记
                if (LibSharedPreferenceUtil.hasAtMeMsg(context, message.getChatTo())) {
                    // The @ marker goes in front of the sender prefix and is applied even when the
                    // group is not cached, giving marker + "Nickname: text".
                    digest = context.getResources().getString(R.string.str_at_my) + digest;
                }
            }
        }
        return digest;
    }

    public static void showRightDialog(Context context, MaterialDialog materialDialog) {
        Window dialogWindow = materialDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        // Resizing only happens in landscape (width greater than height); in portrait the dialog
        // is shown with its own layout.
        if (width > height) {
            // On a 1920 x 1080 screen, the window and its content become 640 wide, and x = 384
            // shifts the window right of the horizontal center set by CENTER_HORIZONTAL.
            lp.width = width / 3;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.x = width / 5;
            ViewGroup.LayoutParams contentLayoutParams = materialDialog.getContentView().getLayoutParams();
            contentLayoutParams.width = width / 3;
            contentLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            materialDialog.getContentView().setLayoutParams(contentLayoutParams);
            dialogWindow.setAttributes(lp);
        }
        materialDialog.show();
    }

    /**
     * 发送广播
     *
     * @param context
     * @param action
     * @param bundle
     */
    public static void sendBroadCast(Context context, String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Receivers must read the Bundle back from the "bundle" extra; the action string decides
        // which receivers get it.
        intent.putExtra("bundle", bundle);
        context.sendBroadcast(intent);
    }

    /**
     * 是否5.0以上的版本
     */
    public static boolean isAndroid5TopExceptLwMachine(Context ctx) {
        // Together with the next method, this splits Android 5.0+ devices on Models.isLwMachine,
        // so at most one of the two returns true.
        return OsVersionUtil.isAndroid5Top() && !Models.isLwMachine(ctx);
    }

    public static boolean isAndroid5TopLwMachine(Context ctx) {
        return OsVersionUtil.isAndroid5Top() && Models.isLwMachine(ctx);
    }


    /**
     * 获取顶端activity的包名(5.0以上系统)
     *
     * @return
     */
    public static String getTopActivityPkg5Top(Context context) {
        // 进程处于前台顶部时的processState值
        final int START_TASK_TO_FRONT = 2;
        Field processState = null;
        ActivityManager.RunningAppProcessInfo myInfo = null;
        try {
            // processState is read by reflection; if the field cannot be found, the method returns
            // null before querying any process.
            processState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            if (appList != null && !appList.isEmpty()) {
                // 5.0以上要用这个方式获取正在活动的进程
                for (ActivityManager.RunningAppProcessInfo app : appList) {
                    // Only foreground processes are checked, and the first whose processState
                    // equals 2 is taken; a failure reading the field also returns null.
                    if (app != null && app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Integer state = null;
                        try {
                            state = processState.getInt(app);
                        } catch (Exception e) {
                            return null;
                        }
                        if (state != null && state == START_TASK_TO_FRONT) {
                            myInfo = app;
                            break;
                        }
                    }
                }
            }
        }
        // Returns the matching process name, or null when no process matched or the activity
        // service was unavailable.
        return myInfo == null ? null : myInfo.processName;
    }

    /**
     * 获取顶部Activity的包名
     *
     * @param context
     * @return
     */
    public static String getTopActivityPkg(Context context) {
        // Empty string, not null, when no top task could be read.
        ComponentName cn = getTopComponentName(context);
        if (cn != null) {
            return cn.getPackageName();
        } else {
            return "";
        }
    }

    /**
     * 获取目前处于顶部的Activity名称
     *
     * @param context
     * @return
     */
    public static String getTopActivity(Context context) {
        String className = "";
        try {
            // getTopComponentName already catches its own failures, so a null from it leaves the
            // empty class name as the result.
            ComponentName cn = getTopComponentName(context);
            if (cn != null) {
                className = cn.getClassName();
                return className;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return className;
    }

    /**
     * 获取顶部Activity的ComponentName
     *
     * @param context
     * @return
     */
    public static ComponentName getTopComponentName(Context context) {
        ComponentName cn;
        try {
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // Reads only the most recent task. An empty list makes get(0) throw, and the catch
                // turns that, like any other failure, into a null result.
                cn = manager.getRunningTasks(1).get(0).topActivity;
                return cn;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 禁用状态栏
     *
     * @param context
     */
    public static void disableStatusBar(Context context) {
        try {
            if (!Models.isLwMachine(context)) {
                // On these devices, collapse is tried only on the very first call, and its result
                // is stored. If it succeeded, every later call collapses again. If it failed,
                // later calls only raise runCount and do nothing.
                if (!isExistCollapse) {
                    //执行第一次时，获取状态栏折叠状态，执行一次
                    if (runCount == 0) {
                        isExistCollapse = isExistCollapse(context);
                    }
                    ++runCount;
                } else {
                    isExistCollapse(context);
                }
            } else {
                // Devices for which Models.isLwMachine holds are handled by broadcast instead of
                // reflection.
                statusBarDisableForCustomMachine(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 尝试通过反射折叠状态栏
     *
     * @param context
     * @return true 则为折叠成功
     */
    private static boolean isExistCollapse(Context context) {
        try {
            // Calls StatusBarManager.collapse by reflection on the "statusbar" service. Any
            // exception, such as a missing class or method or a refused call, gives false; a call
            // that returns normally gives true.
            Object service = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method test = statusbarManager.getMethod("collapse");
            test.invoke(service);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 禁用自定义机器状态栏
     */
    public static void statusBarDisableForCustomMachine(Context context) {
        // Only devices accepted by Models.isCustomMachine get the broadcast; on others, nothing is
        // logged or sent.
        if (Models.isCustomMachine(context)) {
            LogMan.writeToSdCard("statusBarDisableForCustomMachine", "发送禁用状态栏的广播com.txtw.library.receiver.disable_statusbar_action", true);
            setStatusBarState(context, false);
        }
    }

    /**
     * 启用自定义机器状态栏
     */
    public static void statusBarEnableForCustomMachine(Context context) {
        // Same device gate as the disable method; only the broadcast action differs.
        if (Models.isCustomMachine(context)) {
            LogMan.writeToSdCard("statusBarEnableForCustomMachine", "发送启用状态栏的广播com.txtw.library.receiver.enable_statusbar_action", true);
            setStatusBarState(context, true);
        }
    }

    /**
     * 状态栏是否禁用
     *
     * @param enabled
     */
    public static void setStatusBarState(Context context, boolean enabled) {
        // The disable action is the default, and enabled = true swaps in the enable action;
        // StartActivityUtil.sendBroadcast delivers it.
        String action = "com.melsarel.library.receiver.disable_statusbar_action";
        if (enabled) {
            action = "com.melsarel.library.receiver.enable_statusbar_action";
        }
        StartActivityUtil.sendBroadcast(context, action);
    }

    /**
     * 安装应用
     *
     * @param context
     * @param destPkg 目标包名
     * @param apkPath 安装包路径
     */
    public static boolean install(Context context, String destPkg, String apkPath) {
        //是否是同一个应用安装包
        Boolean checkSuccess = false;

        // Parses the archive on disk; an archive that cannot be parsed gives null and is treated
        // like a package mismatch.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo.packageName.equals(destPkg)) {
                checkSuccess = true;
            } else {
                LogMan.writeToSdCard(TAG, "安装包与下载的package不一致:target->" + destPkg + " but get " + appInfo.packageName);
            }
        }

        // A mismatched or unreadable package is never installed: the user sees a toast, and the
        // APK file is deleted.
        if (checkSuccess) {
            //1、尝试静默安装
            boolean isSilentInstall = CustomDeviceUtil.install(context, apkPath);
            // Silent install through CustomDeviceUtil is tried first, and only its success returns
            // true.
            if (!isSilentInstall) {
                //2、尝试非静默安装
                LogMan.writeToSdCard(TAG, "Silent Install Failed, Start Normal Install");
                Intent installIntent = OpenFilesUtil.openFile(context, apkPath);
                // Falling back to the system installer screen returns false, because the outcome
                // of that screen is not known here.
                context.startActivity(installIntent);
            } else {
                return true;
            }
        } else {
            ToastUtil.ToastLengthShort(context, context.getString(R.string.install_check_package_fail));
            FileManager.deleteFile(apkPath);
        }

        return false;
    }


    public static boolean inEbenT7Upgrade(Context context) {
        // True only on the device type checked by CustomDeviceUtil, and only when
        // AppCoreSprite.sCurVersionCode differs from the version code that AppManageUtil reports
        // for the context.
        return CustomDeviceUtil.isEbenT7() && (AppCoreSprite.sCurVersionCode != AppManageUtil.getVersionCode(context));
    }

    public static String getStatusTips(Context context, String status) {
        int strId = R.string.tips_group_sys_status_default;
        // "N" and "F" get their own texts; "D", "W" and any other code keep the default string.
        switch (status) {
            case "N": // 无状态
                strId = R.string.tips_group_sys_status_free;
                break;
            case "F": // 静音
                strId = R.string.tips_group_sys_status_silent;
                break;
            case "D": // 作业提醒
                break;
            case "W": // 签到
                break;
        }
        return context.getString(strId);
    }

    public static String getClassListStr(String[] classList) {
        String result = "";

        if (classList != null && classList.length != 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < classList.length; i++) {
                sb.append(classList[i] + ",");
            }

            // Every element is followed by a comma, so the last comma is removed: {"3", "5"}
            // builds "3,5," and returns "3,5". Null or empty input returns "".
            sb.deleteCharAt(sb.length() - 1);

            result = sb.toString();
        }

        return result;
    }

    public static File getCameraPath(Context context, String type) {
        String path = "";
        switch (type) {
            case "im":
                path = FileManager.getInstance(context).getIMFileFolder();
                break;
            case "image":
                path = FileManager.getInstance(context).getStorageImageDirectory();
                break;
            case "classroom":
                path = FileManager.getInstance(context).getClassRoomDirectory("image");
                break;
        }
        // The name is the username, then the current milliseconds, then .jpg, so user "u1" at
        // 12345 gives u112345.jpg. A type other than the three cases leaves the parent path empty.
        File cameraFile = new File(path, LibSharedPreferenceUtil.getUsername(context) + System.currentTimeMillis() + ".jpg");
        return cameraFile;
    }

    public static Uri getCameraUri(Context context, File cameraFile) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, "com.melsarel.green.one.fileProvider", cameraFile);
        } else {
            return Uri.fromFile(cameraFile);
        }
    }

    public static File doSelectPicFromCamera(Fragment fragment, String folderName) {
        File mCameraFile = null;
        // When storage is missing, a toast is shown and null is returned without launching
        // anything.
        if (!isSdcardExist()) {
            ToastUtil.ToastLengthLong(fragment.getActivity(), fragment.getString(R.string.sd_card_does_not_exist));
            return mCameraFile;
        }
        try {
            mCameraFile = getCameraPath(fragment.getActivity(), folderName);
            // The camera writes the photo to the returned file; the caller should read it only
            // after request code 0 comes back to the fragment's onActivityResult.
            fragment.startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri(fragment.getActivity(), mCameraFile))
                    , 0);
        } catch (ActivityNotFoundException e) {
            // No app can handle the capture intent, so a toast is shown and null is returned;
            // callers must check for null.
            e.printStackTrace();
            ToastUtil.ToastLengthLong(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.str_no_camera));
            return null;
        }
        return mCameraFile;

    }

    /**
     * Same flow as the Fragment overload, with the result delivered to the activity's
     * onActivityResult under request code 0.
     */
    public static File doSelectPicFromCamera(Activity activity, String folderName) {
        File mCameraFile = null;
        if (!isSdcardExist()) {
            ToastUtil.ToastLengthLong(activity, activity.getString(R.string.sd_card_does_not_exist));
            return mCameraFile;
        }
        try {
            mCameraFile = getCameraPath(activity, folderName);
            activity.startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri(activity, mCameraFile))
                    , 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.ToastLengthLong(activity, activity.getResources().getString(R.string.str_no_camera));
            return null;
        }
        return mCameraFile;
    }

}
