/*
 * Static helpers for the answer module: remembers in shared preferences which screen opened the
 * camera, writes or clears the logged-in user's fields through AnswerSharePrefrenceUtils, compares
 * the device model, opens the image picker and sizes a ListView to its content.
 */
package com.melsarel.answer.questions.utils;

import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 答疑模块的公共方法：拍照页由谁打开（决定拍完后的去向）、保存/清除登录用户、选图、机型判断
 */
public class CommonUtils {

	private static final String START_CAMERA_ACTIVITY_FROM = "start_camera_activity_from";

	/**
	 * 记下拍照页由谁打开：0 答疑首页，1 讨论页，2 网页/作业（返回图片路径），3 布置作业，4 聊天
	 */
	public static void setStartCameraActivityFrom(Context context, int from) {
		SharedPreferenceUtil.setIntValue(context, START_CAMERA_ACTIVITY_FROM, from);
	}

	public static int getStartCameraActivityFrom(Context context) {
		// Defaults to 0 if never set, so an unset value reads as the first listed caller.
		return SharedPreferenceUtil.getInt(context, START_CAMERA_ACTIVITY_FROM, 0);
	}

	/** 登录后把用户信息存到答疑模块的配置里 */
	public static void saveUserInfo(Context context, String token, String nickName, int userId, String userName,
			String iconUrl, String fullName, String gradeName, String className) {
		AnswerSharePrefrenceUtils.setToken(context, token);
		AnswerSharePrefrenceUtils.setNickName(context, nickName);
		AnswerSharePrefrenceUtils.setUserId(context, userId);
		AnswerSharePrefrenceUtils.setUserName(context, userName);
		AnswerSharePrefrenceUtils.setIconUrl(context, iconUrl);
		AnswerSharePrefrenceUtils.setFullName(context, fullName);
		AnswerSharePrefrenceUtils.setGradeName(context, gradeName);
		AnswerSharePrefrenceUtils.setClassName(context, className);
	}

	/** 退出登录：清除答疑模块保存的用户和缓存的答疑记录 */
	public static void exit(Context context) {
		// Logout overwrites each field with empty strings and userId 0 instead of removing keys,
		// then clears cached history.
		saveUserInfo(context, "", "", 0, "", "", "", "", "");
		AnswerHistoryUtil.clearAnswerData();
	}

	public static boolean isModel(String model) {
		// Exact, case-sensitive match against Build.MODEL; null gives false.
		return model != null && model.equals(Build.MODEL);
	}

	/** 打开相册选一张图片 */
	public static void pickImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** 把 ListView 的高度设为全部条目的高度之和（放在 ScrollView 里时用） */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no convertView and measured with measure(0, 0), which
			// is UNSPECIFIED, so rows take their content height rather than one constrained by the
			// list.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 50 px with a 2 px divider give 150 + 2 * 2
		// = 154; an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
