/*
 * Fills a popup grid with icon and label pairs and turns a tap on a cell into an activity launch.
 * The tapped index plus the isStudent offset picks one of three launches. The first is an activity
 * named by class string, started without a result. The second is a capture activity named by class
 * string, started for result code 0. The third is PictureSelectActivity in choice mode, started
 * for result code 1. Each launch goes through fragment when one was given, otherwise through
 * mContext as an Activity. doCamera separately starts a camera capture that writes to a
 * timestamped file.
 */
package com.obvifen.micro.record.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvifen.commons.ToastUtil;
import com.obvifen.micro.record.R;
import com.obvifen.micro.record.util.FileConfig;
import com.obvifen.micro.record.util.FileUtil;
import com.obvifen.micro.record.util.Models;
import com.obvifen.micro.record.view.MicroRecordActivity;
import com.obvifen.micro.record.view.PictureSelectActivity;

import java.io.File;
import java.net.URISyntaxException;

public class ImagePopupGridViewAdapter extends BaseAdapter {

	
	Context mContext;
	/**
	 * Parallel to strs: getCount uses strs.length and getView indexes both arrays with the same
	 * position, so icons needs at least as many entries.
	 */
	int[] icons;
	String[] strs;
	Fragment fragment;
	/**
	 * With isStudent 1, the first cell maps to 1 and the second to 2, so the branch for 0 is not
	 * reached from the grid.
	 */
	public int isStudent = 0; // 选项下标的偏移量
	public final static int FROM_WEIKE = 0x1;
	
	public static final int FLAG_ADD_ATTACH_CAMERA = 0;// 拍摄照片
	public static final int FLAG_ADD_ATTACH_GALLERY = 1;// 图片库
	public static final int FLAG_ADD_ATTACH_EXERCISE = 2;// 习题
	/**
	 * Set by doCamera: the folder and the base name, without .jpg, of the last requested photo.
	 */
	public String filepath,fileNameForPicAttach;

	public ImagePopupGridViewAdapter(Context context, int[] icons, String[] strs,Fragment fragment) {
		super();
		this.mContext = context;
		this.icons = icons;
		this.strs = strs;
		this.fragment=fragment;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflated with a null parent, so layout parameters from the item's root element are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_item_upload_pic_popup, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_choose_text);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_choose_way);

		tv.setText(strs[pos]);
		iv.setBackgroundResource(icons[pos]);

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pos+isStudent == FLAG_ADD_ATTACH_CAMERA) {// 习题
					Intent intent = new Intent();
					intent.putExtra("from_weike", FROM_WEIKE);
					intent.setClassName(mContext, "com.melsarel.green.one.activity.ExerciseActivity");
					if(fragment!=null){
					fragment.startActivity(intent);
					}else{
						((Activity)mContext).startActivity(intent);
					}
				} else if (pos+isStudent == FLAG_ADD_ATTACH_GALLERY) {// 拍照上传
					Intent intentCamera = new Intent();
					intentCamera.setClassName(mContext, "com.melsarel.answer.questions.activity.TakeCameraActivity");
					intentCamera.putExtra("from", "from_weike");
					if(fragment!=null){
						fragment.startActivityForResult(intentCamera, FLAG_ADD_ATTACH_CAMERA);
					}else{
						((Activity) mContext).startActivityForResult(intentCamera, FLAG_ADD_ATTACH_CAMERA);
					}
					
				} else if (pos+isStudent == FLAG_ADD_ATTACH_EXERCISE) {// 本地图库
					Intent intent = new Intent(mContext, PictureSelectActivity.class);
					intent.putExtra("choice_type", true);
					if(fragment != null){
						fragment.startActivityForResult(intent,FLAG_ADD_ATTACH_GALLERY);
					}else{
						((Activity) mContext).startActivityForResult(intent,FLAG_ADD_ATTACH_GALLERY);
					}
				}
				// When the host is a MicroRecordActivity, its popup is dismissed after any tap,
				// including one whose value matches no branch.
				if(mContext instanceof MicroRecordActivity){
					((MicroRecordActivity)mContext).uploadPopupWindow.dismiss();
				
				}
							}
		});
		return convertView;
	}
	
	/**
	 * Starts image capture under requestCode, writing to FileConfig.SDPathCamera with a
	 * millisecond-based name. The context argument is used only when fragment is null and for the
	 * toast.
	 */
	public void doCamera(Context context,int requestCode){

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When Models.isCameraNotResult returns true, the capture intent is replaced by one parsed
        // from a fixed intent URI. If parsing fails, the plain capture intent is kept.
        if (Models.isCameraNotResult()) {
            try {
                intent = Intent
                        .parseUri(
                                "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10200000;component=com.android.gallery3d/com.android.hwcamera;end",
                                0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // The name comes from the current milliseconds, so two requests in the same millisecond
        // share a file name.
        fileNameForPicAttach = String.valueOf(System.currentTimeMillis());
        if (FileUtil.isSdcardMounted()) {// 存在sdcard

            File file = new File(FileConfig.SDPathCamera); // 创建指定路径的文件对象
            // The folder is created when FileUtil.isHashFile returns false, before its path is
            // stored and passed as EXTRA_OUTPUT.
            if (!FileUtil.isHashFile(file))
                file.mkdirs();
            filepath = file.getPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepath,fileNameForPicAttach + ".jpg")));
            intent.putExtra("iscamera", true);
    		if(fragment!=null){
        	fragment.startActivityForResult(intent, requestCode);
        }else{
        	((Activity)context).startActivityForResult(intent, requestCode);
        }
        } else {
            // Without a mounted SD card nothing is launched and filepath keeps its previous value.
            ToastUtil.ToastLengthLong(context,context.getString(R.string.str_isnot_sdcard));
        }
	}
}
