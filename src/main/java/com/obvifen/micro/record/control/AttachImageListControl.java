/*
 * Lists every image in the device's external media store and hands the paths and IDs to a
 * picture-picker activity. One shared instance owns two parallel lists, filePaths and fileIds.
 * getImageListAsync runs getImageList off the main thread to clear and refill those lists. The
 * post step then passes the lists themselves to whichever of the two picker activities started the
 * query.
 */
package com.obvifen.micro.record.control;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.obvifen.commons.DialogUtil;
import com.obvifen.micro.record.adapter.ImageGridViewAdapter;
import com.obvifen.micro.record.util.thread.async.AsyncTaskEmulate;
import com.obvifen.micro.record.util.thread.async.IProgressListener;
import com.obvifen.micro.record.view.PictureSelectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttachImageListControl {
    private static final String TAG = AttachImageListControl.class.getSimpleName();
    public static String imagePath = "imagePath";
    /**
     * Created on the first newInstance call and returned by every later call, so all callers share
     * the same two lists.
     */
    private static AttachImageListControl mControl = null;

    /**
     * Kept index-aligned with fileIds: entry i of both lists describes the same image row.
     */
    private ArrayList<String> filePaths = new ArrayList<String>();
    private ArrayList<String> fileIds = new ArrayList<String>();

    private AttachImageListControl() {
        // do nothing
    }

    public static AttachImageListControl newInstance() {
        if (mControl == null) {
            mControl = new AttachImageListControl();
        }
        return mControl;
    }

    /**
     * Queries the images off the main thread, then passes the shared lists to the activity.
     * activity must be one of the two pickers (micro.record's or weike's PictureSelectActivity), or
     * the cast in the post step fails.
     */
    public void getImageListAsync(final Activity activity ){
        DialogUtil.getProgressDialog(activity);

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<ArrayList<Map<String, String>>>() {

            @Override
            public  ArrayList<Map<String, String>> call(IProgressListener listener) {
                return getImageList(activity);
            }
        }, new AsyncTaskEmulate.PostCall<ArrayList<Map<String, String>>>() {

            @Override
            public void handle( ArrayList<Map<String, String>> ret) {
                // The activity receives the instance lists that getImageList filled during the
                // background step. A later query therefore clears and refills the same list
                // objects that this activity already holds.
                if (activity instanceof PictureSelectActivity)
                    ((PictureSelectActivity)activity).onGetImageComplete(filePaths, fileIds);
                else
                    ((com.lanveno.weike.activity.PictureSelectActivity)activity).onGetImageComplete(filePaths, fileIds);
            }
        }, null);
    }

    /**
     * 查询外部存储中的全部图片，并记录路径和ID
     */
    private ArrayList<Map<String, String>> getImageList(Activity activity) {
        // Clearing first keeps rows from an earlier query out of the result, since the lists live
        // as long as the shared instance.
        filePaths.clear();
        fileIds.clear();

        ArrayList<Map<String, String>> imageList = new ArrayList<Map<String,String>>();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.SIZE
        };
        // With no selection, arguments or sort order, the query asks for all images in the
        // provider's default order. If the query returns null, both lists stay empty and an empty
        // list is returned.
        Cursor mCursor = activity.getContentResolver().query(mImageUri, projection,
                null, null,null);

        imageList.clear();
        if (mCursor != null) {
            Log.v(TAG,  "查询几条数据：" + mCursor.getCount());
            mCursor.moveToFirst();
            // Stepping past the last row leaves the position equal to the count, which ends the
            // loop. On an empty cursor, moveToFirst already leaves it there, so the body never
            // runs.
            while (mCursor.getPosition() != mCursor.getCount()) {
                HashMap<String, String> imageMap = new HashMap<String, String>();
                imageMap.put(ImageGridViewAdapter.imageID,mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID)));
                imageMap.put(ImageGridViewAdapter.imageName, mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                // Integer division happens before the string concatenation and truncates: 2560
                // bytes gives " 2KB", and anything under 1024 bytes gives " 0KB".
                imageMap.put(ImageGridViewAdapter.imageInfo, " " + mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024+"KB"); // 大小

                int column_index = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = mCursor.getString(column_index);
                imageMap.put(imagePath, path);
                imageList.add(imageMap);
                Log.v(TAG, path);
                Log.v(TAG, mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID)));
                // Path and ID are appended together, so both lists keep the same length and order.
                filePaths.add(path);
                fileIds.add(mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID)));

                mCursor.moveToNext();
            }
            mCursor.close();
        }
        return imageList;
    }

}
