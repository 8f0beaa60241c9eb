/*
 * Backs a small popup grid offering two ways to attach a picture, taking a photo or picking from
 * the gallery. The clicked position doubles as the request code. Position 0 starts a camera
 * capture through doCamera, which writes to a file named after the current time. Position 1 opens
 * PictureSelectActivity. The activity is started from the given fragment when there is one,
 * otherwise from the context, which must then be an Activity. After any click inside
 * GraffitiActivity, that activity's upload popup is dismissed.
 */
package com.lanveno.weike.adapter;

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
import android.widget.Toast;

import com.lanveno.weike.R;
import com.lanveno.weike.activity.GraffitiActivity;
import com.lanveno.weike.activity.PictureSelectActivity;
import com.obvifen.micro.record.util.FileConfig;
import com.lanveno.weike.util.FileUtil;
import com.lanveno.weike.util.Models;
import com.obvifen.commons.ToastUtil;

import java.io.File;
import java.net.URISyntaxException;

public class ImagePopupGridViewAdapter extends BaseAdapter {

    Context mContext;
    int[] icons;
    String[] strs;

    /**
     * Set by each doCamera call to the timestamp name and to the folder of the requested photo, so
     * the expected output path can be read after the call.
     */
    public String fileNameForPicAttach;
    public String filepath;

    Fragment fragment;

    /**
     * These values are both grid positions and the request codes passed to startActivityForResult.
     */
    public static final int FLAG_ADD_ATTACH_CAMERA = 0;
    public static final int FLAG_ADD_ATTACH_GALLERY = 1;

    public ImagePopupGridViewAdapter(Context context, int[] icons, String[] strs, Fragment fragment) {
        mContext = context;
        this.icons = icons;
        this.strs = strs;
        this.fragment = fragment;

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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are reused without a holder, so both child views are looked up on every call.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_item_upload_pic_popup, null);

        }

        TextView tv = (TextView) convertView.findViewById(R.id.tv_choose_text);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_choose_way);
        tv.setText(strs[position]);
        // The icons and strs arrays must have matching entries; getCount uses strs, so icons needs
        // at least as many.
        iv.setBackgroundResource(icons[position]);

        final int pos = position;
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (pos == FLAG_ADD_ATTACH_CAMERA) {
                    doCamera(mContext, FLAG_ADD_ATTACH_CAMERA);
                } else if (pos == FLAG_ADD_ATTACH_GALLERY) {
                    Toast.makeText(mContext, "打开图片", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, PictureSelectActivity.class);
                    // Asks PictureSelectActivity for its "choice_type" option set to true.
                    intent.putExtra("choice_type", true);
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, FLAG_ADD_ATTACH_GALLERY);
                    } else {
                        ((Activity) mContext).startActivityForResult(intent, FLAG_ADD_ATTACH_GALLERY);
                    }
                }

                if (mContext instanceof GraffitiActivity)
                    ((GraffitiActivity) mContext).uploadPopupWindow.dismiss();
            }
        });

        return convertView;
    }

    public void doCamera(Context context, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // On models flagged by Models.isCameraNotResult, the capture intent is replaced by an
        // explicit launcher intent parsed from a fixed URI; if parsing fails, the plain capture
        // intent is kept.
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

        // A millisecond timestamp, e.g. 1500000000000, gives the output file 1500000000000.jpg in
        // the camera folder.
        fileNameForPicAttach = System.currentTimeMillis() + "";

        // 判断SD卡连接状态
        if (FileUtil.isSdcardMounted()) {
            // 把照片保存到待发送文件夹
            File file = new File(FileConfig.SDPathCamera);
            // 判断文件夹是否存在，否则新建
            if (!FileUtil.isHashFile(file))
                file.mkdirs();
            filepath = file.getPath();
            // EXTRA_OUTPUT makes the camera write the full-size photo to this file instead of
            // returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepath, fileNameForPicAttach + ".jpg")));
            intent.putExtra("iscamera", true);
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        } else {
            // Without mounted external storage no activity is started; only a long toast is shown.
            ToastUtil.ToastLengthLong(context, context.getString(R.string.str_isnot_sdcard));
        }

    }

}
