/*
 * Static helpers for the recording screens: window dimming, manifest meta-data lookup, video
 * thumbnail extraction with PNG encoding, a 400 ms repeat-tap check, network checks, and scans of
 * stored Weike records for uploads that are not finished. getVideoByte chains getVideoThumbnail
 * into Bitmap2Bytes. The only shared state is lasttime, which NotDoubleClick reads and overwrites
 * on every call. The record scans query through the DBHelper singleton's LiteOrm.
 */
package com.lanveno.weike.util;

import com.obvifen.micro.record.util.DBHelper;
import com.obvifen.micro.record.util.NetWrokUtil;
import com.obvifen.micro.record.util.StringUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanveno.weike.R;
import com.lanveno.weike.model.Weike;
import com.lanveno.weike.view.LDialog;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeikeCommonUtils {
	
	/**
	 * Millisecond time of the previous NotDoubleClick call, shared by every caller and view; it
	 * starts at 0, so the first call sees a huge gap and returns false.
	 */
	static double lasttime;

	/**
	 * Sets the alpha of the whole activity window, so 0.5f renders it half transparent. The
	 * attributes must be passed back through setAttributes for the change to take effect.
	 */
	public static void setWindowBackgroundAlpha(Activity mActivity,float bgAlpha) { 
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes(); 
		lp.alpha = bgAlpha; 
		mActivity.getWindow().setAttributes(lp); 
	}
	
	/**
	 * Returns null when the package lookup fails. Bundle.getString also returns null for an absent
	 * key.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String msg = appInfo.metaData.getString(key);
			return msg;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取视频缩略图
	 */
	@SuppressLint("NewApi")
	public static Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		// The finally block releases the retriever on both the success path and the failure path.
		// A bad path or an unreadable file is logged, and bitmap stays null.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// With no time argument, the retriever chooses the frame itself.
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * 获取视频缩略图的二进制流
	 */
	public static byte[] getVideoByte(String filePath) {
		Bitmap thumbnail = getVideoThumbnail(filePath);
		// No frame could be read, so callers must handle a null array.
		if (thumbnail == null) {
			return null;
		}
		return Bitmap2Bytes(thumbnail);
	}
	
	/**
	 * Bitmap 转换成二进制流
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Returns true when this call comes 400 ms or less after the previous one. For example, calls
	 * at 1000 and 1300 ms are 300 ms apart and return true; a later call at 2000 ms is 700 ms
	 * after that and returns false. The time is stored on both branches, so taps that keep coming
	 * less than 400 ms apart keep returning true.
	 */
	public static boolean NotDoubleClick(View v)
	{
		double timeD=System.currentTimeMillis();
		if(timeD-lasttime<=400)
		{
			lasttime=System.currentTimeMillis();
			return true;
		}else
		{
			lasttime=System.currentTimeMillis();
			return false;
		}
	}
	
	public static boolean checkNetworkState(Context mContext) {
		return NetWrokUtil.isNetworkAvailable(mContext);
	}
	
	/**
	 * True only when a network is available and its connected type is Wi-Fi, so mobile data alone
	 * gives false.
	 */
	public static boolean checkWifiState(Context mContext) {
		return NetWrokUtil.isNetworkAvailable(mContext)
				&& NetWrokUtil.getConnectedType(mContext) == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * Stops at the first record with upload flag 0 or an upload percent below 100 and returns
	 * true. An empty table gives false.
	 */
	public static boolean hasUploadData()
	{
		boolean flag=false;
		DBHelper mDbHelper =  DBHelper.getInstance();
		QueryBuilder qb = new QueryBuilder(Weike.class);
		qb.appendOrderDescBy("_weikecreatetime");
		List<Weike> weikeList=mDbHelper.getLiteOrm().query(qb);
		for(int i=0;i<weikeList.size();i++)
		{
			Weike weike=weikeList.get(i);
			if(weike.getWeikeisupload()==0)
			{
				flag=true;
				break;
			}
			else {
				if(weike.getWeikeisupload()!=0&&weike.getWeikeuploadpercent()<100)
				{
					flag=true;
					break;
				}
			}
		}
	
		return flag;
	}
	
	/**
	 * Wraps each pending record in a one-entry map keyed by its index in the newest-first result.
	 * For example, rows [A flag 1 at 100, B flag 0, C flag 1 at 40] give [{1=B}, {2=C}]. A null
	 * query result gives null.
	 */
	public static List<Map<Integer,Weike>> getUploadData()
	{
		List<Map<Integer,Weike>> unLoadWeiKeList = new ArrayList<Map<Integer,Weike>>();
		DBHelper mDbHelper =  DBHelper.getInstance();
		QueryBuilder qb = new QueryBuilder(Weike.class);
		qb.appendOrderDescBy("_weikecreatetime");
		List<Weike> weikeList=mDbHelper.getLiteOrm().query(qb);
		if(weikeList==null)
		{
			unLoadWeiKeList=null;
		}
		else 
		{
			unLoadWeiKeList.clear();
			for(int i=0;i<weikeList.size();i++)
			{
				Weike weike=weikeList.get(i);
				if(weike.getWeikeisupload()==0)
				{
					Map<Integer,Weike> map = new HashMap<Integer, Weike>();
					map.put(i,weike);
					unLoadWeiKeList.add(map);
				}
				else if(weike.getWeikeisupload()!=0&&weike.getWeikeuploadpercent()<100)
				{
					Map<Integer,Weike> map = new HashMap<Integer, Weike>();
					map.put(i,weike);
					unLoadWeiKeList.add(map);
				}
			}
		}
		return unLoadWeiKeList;
	}
	
	public static void initNoNetworkDialog(final Context mContext)
	{
		initNoNetworkDialog(mContext, null);
	}
	
	/**
	 * A null or empty content falls back to the default no-network message resource.
	 */
	public static void initNoNetworkDialog(final Context mContext,String content)
	{
		String mContent=content;
		if(StringUtil.isEmpty(content))
		{
			mContent=mContext.getString(R.string.weike_network_not_network);
		}

		LDialog.showAlertView(mContext, Gravity.NO_GRAVITY,
				mContext.getString(R.string.weike_network_link_remind), mContent,
				mContext.getString(R.string.str_cancel),
				new String[] {mContext.getString(R.string.str_mediaplayer_setting_network)},
				new LDialog.OnAlertViewClickListener() {

					@Override
					public void onDismiss() {

					}

					@Override
					public void confirm(String result, Dialog noNetDialog) {
						// Closes the dialog first, then opens Wi-Fi settings through NetWrokUtil.
						noNetDialog.dismiss();
						NetWrokUtil.startActivityForWifiSetting(mContext);
					}
					
					@Override
					public void cancel() {

					}

				});
	}
}
