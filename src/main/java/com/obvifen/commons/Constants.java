/*
 * Shared string keys and relative request paths: extra names for passing values between
 * components, and endpoint paths that carry no host and must be joined to a server base address.
 * WeikeMainOptions enumerates five actions.
 */
package com.obvifen.commons;

/**
 * 常量
 */
public class Constants {
	public static final String SERVER_PROJECTNAME = "im";
	/**图片路径*/
	public static final String IMAGE_PATH = "intent_image_path";
	/**URL*/
	public static final String WEIKE_URL = "intent_url";
	/**资源*/
	public static final String WEIKE_RESOURCE = "intent_weike_resource";
	/**ID*/
	public static final String WEIKE_ID = "intent_weike_id";
	/**
	 * Its value differs from WEIKE_ID's, so both ids can be stored side by side under separate
	 * keys.
	 */
	public static final String WEIKE_ID_BC = "bc_weike_id";
	public static final String WEIKE_TOPID_BC = "bc_topic_id";
	/**视频路径*/
	public static final String VIDEO_PATH = "intent_video_path";
	/**视频后缀*/
	public static final String VIDEO_SUFFIX_MP4 = ".mp4";

	public static final String WEIKE_TOKEN = "wk_token";

	public static final String WEIKE = "weike";

	public static final String WEIKE_CREATETIME = "weike_createtime";

	public static final String RESOURCE_FROM_ZHXY = "ZHXY";
	public static final String RESOURCE_FROM_ZXK = "ZXK";

	public static final String GET_USER_GREEMENT = "/m/weike/user-agreement";
	public static final String UPDATE_FILE_UPLOAD = "/file/upload";

	/**
	 * These three are not final, so any code can reassign them at runtime and every later reader
	 * sees the new path.
	 */
	public static String POST_WEIKE_ZIP_UPLOAD = "/file/upload/weike/zip";
	/**
	 * Ends with the query parameter name, so callers append the file id directly; an id of 42
	 * gives a path ending in fileId=42.
	 */
	public static String POST_WEIKE_PREVIEW = "/m/weike/detail/prev?fileId=";
	/**
	 * The trailing slash means the id to delete is appended as the last path segment.
	 */
	public static String POST_WEIKE_DEL_PRE = "/weike/del/";

	public static final String URL_GRADELIST_POST="/weike/gradelist";
	public static final String URL_COURSELIST_POST="/weike/courselist";
	public static final String URL_TEXTBOOKLIST_POST="/weike/textbooklist";
	public static final String URL_CHAPTERLIST_POST="/weike/chapterlist";
	public static final String URL_KNOWPOINTLIST_POST="/weike/knowpointlist";
	public static final String URL_WEIKEUPLOAD_POST="/weike/upload";

	public static final String URL_INITDOWNLOAD_POST="/weike/getObjectKey";
	public static final String URL_UPLOADSTSTOKEN_POST="/weike/uploadStsToken";
	public static final String URL_TEST_POST="/weike/test";

	public static final String URL_INITUPLOAD_POST="/weike/initUpload";
	public static final String URL_UPLOADCONFIG_POST="/weike/getUploadConfig";

	/**
	 * Ordinals run from REFRESH as 0 to SHARE as 4, so reordering the constants changes every
	 * ordinal() value.
	 */
	public enum WeikeMainOptions {
		REFRESH, SAVE, UPLOAD, DELETE, SHARE
	}
}
