/*
 * Holds fixed strings and one number shared across the program: action names that all begin with
 * one common dotted prefix, keys for passing values between components, relative server paths and
 * token-expiry messages. The class has no methods. Its only changeable state is a few non-final
 * static paths. Every value is read directly as Constants.NAME, and a small enum of main-screen
 * options closes the class.
 */
package com.obvifen.zvk.common;

public class Constants {
	/**
	 * WEIKE and EXTRA_WEIKE both hold "weike", so a value stored under one key is found under the
	 * other.
	 */
	public static final String WEIKE = "weike";
	/**
	 * The suffix includes the leading dot, so it is appended straight to a base name: "lesson" +
	 * VIDEO_SUFFIX_MP4 gives "lesson.mp4".
	 */
	public static final String VIDEO_SUFFIX_MP4 = ".mp4";
	/**
	 * Every ACTION_ value shares the same prefix and differs only in its last segment, so a new
	 * action needs a distinct last segment or it cannot be told apart from an existing one.
	 */
	public static final String ACTION_VIEWCOUNT = "com.melsarel.green.one.ACTION_VIEWCOUNT";
	public static final String ACTION_PRAISE = "com.melsarel.green.one.ACTION_PRAISE";
	public static final String ACTION_REFRESH = "com.melsarel.green.one.ACTION_REFRESH_WEIKE";
	public static final String ACTION_CACHE = "com.melsarel.green.one.ACTION_CACHE";
	public static final String ACTION_DELETE = "com.melsarel.green.one.ACTION_DELETE";
	public static final String ACTION_UPLOAD_VIDEO = "com.melsarel.green.one.ACTION_RECORDED_UPLOAD_VIDEO";
	public static final String ACTION_UPLOAD_AGAIN = "com.melsarel.green.one.ACTION_WEIKE_UPLOAD_AGAIN";
	public static final String ACTION_UPLOAD_FAIL = "com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD";
	public static final String ACTION_UPLOAD_COMPLETE = "com.melsarel.green.one.ACTION_UPLOADCOMPLETE";
	public static final String ACTION_UPLOAD_CANCEL = "com.melsarel.green.one.ACTION_UPLOAD_CANCEL";
	public static final String EXTRA_WEIKEID = "EXTRA_WEIKEID";
	public static final String EXTRA_WEIKE = "weike";
	public static final String EXTRA_RECOURCE = "EXTRA_RECOURCE";
	public static final String WEIKE_ZIP_PATH = "bc_weike_zip_pth";
	public static final String WEIKE_ID_BC = "bc_weike_id";
	public static final String WEIKE_TOPID_BC = "bc_topic_id";
	public static final String RESOURCE_FROM_ZXK = "ZXK";
	public static final String WEIKE_ID = "intent_weike_id";
	public static final String WEIKE_URL = "intent_url";
	public static final String WEIKE_TOKEN = "wk_token";
	public static final String WEIKE_TYPE_VIDEO = "VIDEO";
	public static final String VIDEO_PATH = "intent_video_path";
	public static final String WEIKE_CACHE_FOLDER = "/weike/";
	public static final String UPDATE_FILE_UPLOAD = "/file/upload";
	public static final String IMAGE_PATH = "intent_image_path";
	public static final int TYPE_CLOUD = 2; //1:本地微课  2:云端微课
	public static final String WEIKE_TYPE_TRACK = "TRACK";
	public static final String TOKEN_STALE_ERROR = "http header:token is stale";    // token失效报错信息1
	public static final String TOKEN_STALE_CONTENT = "staleToken"; 					// token失效报错信息2
	public static final String TOKEN_STALE_ERROR2 = "http header:token is missing";	// token失效报错信息3
	public static final String TOKEN_STALE_CONTENT2 = "missingToken"; 				// token失效报错信息4
	public static final String WEIKE_CREATETIME = "weike_createtime"; 				//微课和专题上传成功后传递微课创建时间
	
	/**
	 * These paths start with "/" and carry no scheme or host, only the path part.
	 */
	public static final String URL_INITUPLOAD_POST = "/weike/initUpload";
	public static final String URL_INITDOWNLOAD_POST = "/weike/getObjectKey";
	public static final String URL_GRADELIST_POST = "/weike/gradelist";
	public static final String URL_COURSELIST_POST = "/weike/courselist";
	public static final String URL_TEXTBOOKLIST_POST = "/weike/textbooklist";
	public static final String URL_CHAPTERLIST_POST = "/weike/chapterlist";
	public static final String URL_KNOWPOINTLIST_POST = "/weike/knowpointlist";
	public static final String URL_TEST_POST = "/weike/test";
	/**
	 * Unlike the paths around it, this field is not final, so any code can assign a new value and
	 * every later read sees that assignment.
	 */
	public static String POST_WEIKE_ZIP_UPLOAD = "/file/upload/weike/zip";
	public static final String URL_WEIKEUPLOAD_POST = "/weike/upload";
	
	public static final String URL_DOCUMENT_POST = "/file/upload/weike/documents";
	public static final String GET_USER_GREEMENT = "/m/weike/user-agreement";
	/**
	 * Ends with "practiceId=", so an id is appended directly: with id 42 the result is
	 * "/m/weike/pratice-topics?practiceId=42".
	 */
	public static final String TEACHER_WEIKE_EXERCISE_URL = "/m/weike/pratice-topics?practiceId=";
	
	public static final String URL_UPLOADSTSTOKEN_POST = "/weike/uploadStsToken";
	public static final String URL_UPLOADCONFIG_POST = "/weike/getUploadConfig";
	
	public static final String URL_DOTARRAY_GET = "/weike/getDotArray";
	public static final String URL_DOTHISTORY_GET = "/weike/get5DZPrintHistory";
	public static final String URL_DOTARRAY_DETAIL_POST = "/weike/getDotArrayById";
	
	public static final String URL_TSTUDYDEVICE_GET = "/biz/device/active";
	
	
    public static String POST_WEIKE_VIDEO_UPLOAD 	= "/CourseApi/uploadFile";

    /**
     * This and the other POST_WEIKE_ fields here are non-final too. The preview path ends in
     * "fileId=" and takes a file id appended after it. POST_WEIKE_DEL_PRE ends in "/", so an id
     * becomes the last path segment: "/weike/del/" + "7" gives "/weike/del/7".
     */
    public static String POST_WEIKE_PREVIEW 		= "/m/weike/detail/prev?fileId=";//预览
    public static String POST_WEIKE_DEL_PRE			= "/weike/del/"; 
    public static String POST_WEIKE_ADD_WEIKE				= "/resource/person/addWeike"; 
    public static String POST_WEIKE_UPDATE_TOPIC_CONTENT	= "/updateTopicContent"; 
    
	public static final String RESOURCE_FROM_ZHXY = "ZHXY"; // 来源于智慧新云
	
	/**
	 * Reordering these six values changes each one's ordinal() and the order values() returns them
	 * in, and renaming one changes what valueOf accepts.
	 */
	public static enum WeikeMainOptions{
		REFRESHWEIKE,SAVE,UPLOAD,DELETE,SHARE,REFRESHALL
	}
	
	

}
