/*
 * Application object that sets up process-wide services at startup and holds state shared across
 * the app. onCreate stores the static instance and context, initialises the chat SDK and its
 * notifier, schedules loading of the emoji configuration one second later, and records the app
 * label and screen size. It also runs the DB and upload helpers' getInstance. Other code reaches
 * it through getInstance for cache paths, network and storage checks, dp conversion, the stored
 * token, logout, and a chained favourite-emoji upload that runs on a pool thread. Several fields
 * are plain shared slots that callers set and read.
 */
package com.melsarel.green.one.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;
import android.util.TypedValue;
import android.widget.ImageView;

import com.easemob.EMCallBack;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.obvifen.micro.record.util.DBHelper;
import com.obvifen.micro.record.util.http.AlibabaOOSHelper;
import com.melsarel.answer.questions.base.AnswerBaseApplication;
import com.melsarel.green.one.R;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.FileUploadControl;
import com.melsarel.green.one.common.manager.EmojiManager;
import com.melsarel.green.one.custom.inteface.IFileUploadCallBack;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.EmojiParseEntity;
import com.melsarel.green.one.entity.FavEmojiUploadEntity;
import com.melsarel.green.one.entity.NotebookSubResponseEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.entity.db.FavEmojiPathModel;
import com.melsarel.green.one.lib.global.CommonGlobal;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomToast;
import com.melsarel.green.one.plugin.im.HXNotifier;
import com.melsarel.green.one.plugin.im.HXSDKHelperImpl;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.CrashRecodeHandlerUtil;
import com.melsarel.green.one.utils.IMThreadPoolUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class BaseApplication extends AnswerBaseApplication{
    
    /**
     * Message code that the delayed runnable in initEmoji sends to mHandler to start parsing the
     * emoji configuration.
     */
    private static final int LOAD_DEFAULT_EMOJI_SETTING = 1;//加载表情配置
    private String appName;
    private EMNotifierEvent.Event[] event;
    private HXNotifier notifier;
	private static final String TAG = "BaseApplication";
	/**
	 * Set in onCreate; the static mContext holds the same object and is the Context used by the
	 * methods below.
	 */
	private static BaseApplication instance;
	private static Context mContext;
	private SQLiteDatabase database;
	private HXSDKHelperImpl hxSDKHelper;
	private int yunFileDiskId;
	private int displayWidth;
	private int displayHeight;
	private List<NotebookSubResponseEntity.NotebookSubEntity.SubEntity> subList;
	private boolean isChatForbid = false;// 是否禁聊
	private int stopTalkStartTime;
    private int stopTalkEndTime;
	
    public interface LogoutStatesListener {

        void logoutSuccess();

        void logoutFail();
    }
	
	@Override
    public void attachBaseContext(Context arg0) {
		super.attachBaseContext(arg0);
		// MultiDex is installed right after the base context is attached and before onCreate, so
		// classes in secondary dex files can be loaded during the rest of startup.
		MultiDex.install(this);
    }
	
	@Override
    public void onCreate() { 
        super.onCreate();
        // instance and mContext are assigned first because initHxSetting passes both to the chat
        // SDK and the notifier on the next lines.
        instance = this;
		mContext = this;
        CommonGlobal.setApplicationContext(this);
        initHxSetting();
        // Returns at once; the emoji JSON is read about one second later through mHandler.
        initEmoji();
        appName = (String) mContext.getPackageManager()
                .getApplicationLabel(mContext.getApplicationInfo());
        // The screen's size in pixels: the correction's answer pages are fetched and laid out to it.
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        displayHeight = getResources().getDisplayMetrics().heightPixels;
        // The results are discarded; these calls only run each helper's getInstance during
        // startup.
        DBHelper.getInstance();
        AlibabaOOSHelper.getInstance();
    }
	
	public int getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	/**
	 * Builds the event filter lazily on first call; it holds only the new-message event, and later
	 * calls return the same array.
	 */
	public EMNotifierEvent.Event[] getEvent() {
    	if (event == null)
    		event = new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage};
        return event;
    }
	
	/**
	 * Posts through a Handler bound to the calling thread's Looper; after 1000 ms the runnable
	 * forwards LOAD_DEFAULT_EMOJI_SETTING to mHandler, which does the parsing.
	 */
	private void initEmoji(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(LOAD_DEFAULT_EMOJI_SETTING);
			}
		}, 1000);
	}
	
	/**
	 * Created while the Application object is constructed, so it uses the Looper of the thread
	 * that builds it.
	 */
	private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
			switch (msg.what) {
            case LOAD_DEFAULT_EMOJI_SETTING:
				try {
					// Reads the bundled asset face/emoji as a JSON string, parses it into
					// EmojiParseEntity and installs it in EmojiManager; on IOException only the
					// stack trace is printed, and the emoji source stays unset.
					String emojiJsonStr = AppUtil.stream2String(mContext.getAssets().open("face/emoji"));
                    EmojiParseEntity emojiSources = (EmojiParseEntity) JsonUtils.parseJson2Obj(emojiJsonStr, EmojiParseEntity.class);
                    EmojiManager.getInstance().setEmojiSource(emojiSources);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            default:
            	break;
            }
        }
    };
    
   @Override
    public void onLowMemory() {
    	super.onLowMemory();
       LLog.i(TAG,"当前手机内存过低————————");
    }
    
    /**
     * The loadImage variants add nothing here and defer to AnswerBaseApplication.
     */
    @Override
    public void loadImage(String url,ImageView iv) {
    	super.loadImage(url,iv);
    }
    
    @Override
    public void loadImage4Group(String url,ImageView iv) {
    	super.loadImage4Group(url,iv);
    }
    
    @Override
    public void loadImage4User(String url,ImageView iv) {
    	super.loadImage4User(url,iv);
    }
    
    @Override
    public void loadPhotoWall(String url,ImageView iv) {
    	super.loadPhotoWall(url,iv);
    }
    
    @Override
    public void loadImage4Weike(String url,ImageView iv) {
    	super.loadImage4Weike(url,iv);
    }
    
    @Override
    public void loadImage4WeikeShare(String url,ImageView iv) {
    	super.loadImage4WeikeShare(url,iv);
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Initialises the chat SDK with this application and turns off automatic acceptance of group
     * invitations. It then builds the SDK helper and its notifier; release() frees the helper
     * later.
     */
    private void initHxSetting() {
    	EMChat.getInstance().init(instance);
        EMChatManager.getInstance().getChatOptions().setAcceptInvitationAlways(false);// 不自动接受加群邀请
        hxSDKHelper = new HXSDKHelperImpl(mContext);
        notifier = hxSDKHelper.createNotifier();
        notifier.init(mContext);
    }

    public SQLiteDatabase getDatabase() {
    	return database;
    }

    public static BaseApplication getInstance() {
    	if(instance==null){
    		instance = new BaseApplication();
    	}
        return instance;
    }
    
	private void crashSetting(){
		CrashRecodeHandlerUtil crashHandler = CrashRecodeHandlerUtil.getInstance();  
		crashHandler.init(getApplicationContext());
	}

	/**
	 * Shows a short toast and returns false when NetWorkUtil reports no network; callers use false
	 * to skip their request.
	 */
	public boolean checkNetWork() {
		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			new CustomToast().showShort(R.string.str_network_disable);
			return false;
		}
		return true;
	}
	
	/**
	 * True only when external storage is in the MEDIA_MOUNTED state; otherwise a toast is shown
	 * first.
	 */
	public boolean checkSdcard() {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){   
			new CustomToast().showShort(R.string.str_not_sd);
		    return false;
		}
		return true;
	}
	
	/**
	 * Token saved in shared preferences under the key token; an empty string when none was saved.
	 */
	public String getToken(){
		return SharedPreferenceUtil.getString(mContext, "token", "");
	}
	
	/**
	 * Builds the path <cache>/<dir>/<key>; for example, dir images and key abc give
	 * <cache>/images/abc. Nothing is created on disk.
	 */
	public File getFullDiskCacheDir(String dir, String key) {
        return new File(getSDCacheDir() + File.separator + dir, key);
    }
	
	public File getDiskCacheDir(String path) {
        return new File(getSDCacheDir() + File.separator + path);
    }
	
	/**
	 * When external storage is mounted or not removable, the external cache dir is used and
	 * remembered under cachePath. If that dir is unavailable, the remembered path is used, and the
	 * internal cache serves as the default. With no suitable external storage, the internal cache
	 * dir is returned.
	 */
	public String getSDCacheDir(){
		String cachePath = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
			File externalCacheDir = mContext.getExternalCacheDir();
			if(externalCacheDir == null){
				cachePath = SharedPreferenceUtil.getString(mContext, "cachePath", mContext.getCacheDir().getPath());
			}else{
				cachePath = mContext.getExternalCacheDir().getPath();
				//写入配置文件
				SharedPreferenceUtil.setStringValue(mContext, "cachePath", cachePath);
			}
        } else {
        	cachePath = mContext.getCacheDir().getPath();
        }
        return cachePath;
	}
	
	/**
	 * Uses the same storage test as getSDCacheDir but returns the app's external DCIM files dir.
	 * When that dir is null, a fixed relative sdcard path built from the package name is used;
	 * with no suitable storage, the internal cache dir is returned.
	 */
	public String getEmojiUnZipPath(){
		String cachePath = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
        	File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        	if(file==null){
        		//取不到外部目录时使用固定路径
        		cachePath = "sdcard/Android/data/"+getPackageName()+"/files/DCIM/";
        	}else{
        		cachePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
        	}
        } else {
        	cachePath = mContext.getCacheDir().getPath();
        }
		return cachePath;
	}

	//选择文件为统一接口
	public void sendFileByLocal(Activity activity) {
        // Below API 19, any openable file type is offered through ACTION_GET_CONTENT; from 19 on,
        // only images from the external MediaStore can be picked. The result arrives in the
        // activity's onActivityResult with request code 20.
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        activity.startActivityForResult(intent,20);
    }

	public int pix2Dp(int pixSize){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,pixSize, mContext.getResources().getDisplayMetrics());
	}

	/**
	 * Converts dp to pixels at the current density and truncates; for example, 10 dp at density
	 * 2.0 gives 20.
	 */
	public int dp2Pix(int dpSize) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpSize, mContext.getResources().getDisplayMetrics());
	}
	
    /**
     * Logs out of the app server first and only then out of the chat SDK. listener.logoutSuccess
     * fires only when both succeed, and logoutFail fires when either fails. A null listener is
     * allowed.
     */
    public void logout(final LogoutStatesListener listener) {
    	ServerRequest.getInstance().postLogoutAPP(new AsyncHttpResponseControl() {
    		
    		@Override
    		public void onSuccess(BaseResponseEntity baseEntity, String content) {
    			EMChatManager.getInstance().logout(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        if (listener != null){
                            listener.logoutSuccess();
                        }

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        if (listener != null){
                            listener.logoutFail();
                        }

                    }
                });
    		}
    		
    		@Override
    		public void onFailure(String error) {
    			if (listener != null){
                    listener.logoutFail();
                }
    		}
    	});
    }

    /**
     * Releases the chat helper created in initHxSetting, and does nothing if it was never created.
     */
    public void release() {
    	if(hxSDKHelper!=null){
    		hxSDKHelper.release();
    	}
    }
    
    
    /**
	 * 生产MD5作为缓存KEY值
	 */
	public String hashKeyForDisk(String imageUrl) {
		// Produces the MD5 of the string's bytes in the platform default charset as 32 lowercase
		// hex digits. If MD5 is unavailable, the decimal String.hashCode is used instead, which
		// may begin with a minus sign.
		String cacheKey;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(imageUrl.getBytes());
			cacheKey = bytesToHexString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(imageUrl.hashCode());
		}
		return cacheKey;
	}
	
	/**
	 * Writes two hex digits per byte: masking with 0xFF turns a negative byte such as -1 into 255
	 * (ff), and a single digit gets a leading zero, so 0x0A becomes 0a.
	 */
	private String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Runs on the IM thread pool. It uploads the file with fileType 1 under its own name, then
	 * registers the returned fileId as a favourite emoji, and finally reports a FavEmojiPathModel
	 * whose local URL is the file's absolute path. A failure at any step calls callBack.onFail,
	 * and the chain stops there.
	 */
	public void uploadFileToServer(final File uploadFile, final IFileUploadCallBack callBack) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.put("fileType","1");
				try {
					params.put(uploadFile.getName(),new FileInputStream(uploadFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					callBack.onFail(e.getMessage());
					return;
				}
				ServerRequest.getInstance().uploadFile(params,new FileUploadControl(){
					@Override
					public void onFailure(String error) {
						LLog.i(TAG,"收藏表情上传失败--"+error);
						callBack.onFail(error);
					}

					@Override
					public void onSuccess(UpdateFileResponseEntity.FileEntity entity) {
						RequestParams params = new RequestParams();
						params.put("fileId", entity.getFileId());
						ServerRequest.getInstance().addFavEmoji(params, new AsyncHttpResponseControl() {
							@Override
							public void onSuccess(BaseResponseEntity baseEntity, String content) {
								LLog.i(TAG,"收藏表情成功同步到服务端-- = "+content);
								// The raw response content is parsed again into
								// FavEmojiUploadEntity to get the stored emoji model.
								FavEmojiUploadEntity entity = (FavEmojiUploadEntity) JsonUtils.parseJson2Obj(content, FavEmojiUploadEntity.class);
								FavEmojiPathModel model = entity.getContent();
								model.setLoaclUrl(uploadFile.getAbsolutePath());
								callBack.onSuccess(model);
							}
							@Override
							public void onFailure(String error) {
								callBack.onFail(error);
							}
						});
					}
				});
			}
		});
	}
	
	public int getYunFileDiskId() {
		return yunFileDiskId;
	}

	public void setYunFileDiskId(int yunFileDiskId) {
		this.yunFileDiskId = yunFileDiskId;
	}

	/**
	 * Writes a log line to the SD card on every call, noting whether mContext is set, and returns
	 * the application context when it is not.
	 */
	public Context getAppContext(){
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"mContext == null ?"+(mContext==null?"true":"false"),true);
		return mContext!=null?mContext:getApplicationContext();
	}

	public List<NotebookSubResponseEntity.NotebookSubEntity.SubEntity> getSubList() {
		return subList;
	}
	
	public void setSubList(
			List<NotebookSubResponseEntity.NotebookSubEntity.SubEntity> subList) {
		this.subList = subList;
	}

	/**
	 * 是否被禁聊
	 */
	public boolean isChatForbid() {
		return isChatForbid;
	}

	/**
	 * 修改禁聊状态
	 */
	public void setChatForbid(boolean isChatForbid) {
		this.isChatForbid = isChatForbid;
	}

	public int getStopTalkStartTime() {
		return stopTalkStartTime;
	}

	public void setStopTalkStartTime(int stopTalkStartTime) {
		this.stopTalkStartTime = stopTalkStartTime;
	}

	public int getStopTalkEndTime() {
		return stopTalkEndTime;
	}

	public void setStopTalkEndTime(int stopTalkEndTime) {
		this.stopTalkEndTime = stopTalkEndTime;
	}
	
}
