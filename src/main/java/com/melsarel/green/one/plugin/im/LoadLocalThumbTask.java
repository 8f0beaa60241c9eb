/*
 * Loads a chat image thumbnail off the UI thread, shows it in an ImageView, and makes the view
 * open a full-size viewer when tapped. doInBackground receives six positional arguments (thumbnail
 * path, local full-size path, remote path, ImageView, Activity, EMMessage) and stores them in
 * fields. It then decodes the first candidate file that exists, sized to the view's measured
 * dimensions. onPostExecute runs on the main thread and reads those same fields. When nothing was
 * decoded and the message status is FAIL, it asks the chat manager to fetch the message again on a
 * pool thread, provided the network check passes.
 */
package com.melsarel.green.one.plugin.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.melsarel.green.one.activity.ScanBigImageActivity;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.lib.util.BitmapUtils;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.melsarel.green.one.utils.ImageUtils;

import java.io.File;

public class LoadLocalThumbTask extends AsyncTask<Object, Void, Bitmap> {
    private static final int THUMBNAIL_WIDTH = 160;
    private static final int THUMBNAIL_HEIGHT = 160;
    private String thumbnailPath;
    private ImageView imageView;
    private Activity activity;
    private String localFullSizePath;
    private String remotePath;
    private EMMessage message;
    @SuppressWarnings("deprecation")
	@Override
    protected Bitmap doInBackground(Object... args) {
        // Arguments are read by position, so callers must pass exactly this order and these types;
        // a wrong type throws ClassCastException on the background thread.
        thumbnailPath = (String) args[0];
        localFullSizePath = (String) args[1];
        remotePath = (String) args[2];
        imageView = (ImageView) args[3];
        activity = (Activity) args[4];
        message = (EMMessage) args[5];
        File file = new File(thumbnailPath);
        	
        if (file.exists()) {
            return BitmapUtils.decodeBitmap(file.getAbsolutePath(), imageView.getMeasuredWidth(),imageView.getMeasuredHeight());
        } else {
            // The next candidate is the same path with ".png" appended, then the local full-size
            // file, but the last one only for sent messages. A received message with neither
            // thumbnail variant yields null.
            if (new File(thumbnailPath + ".png").exists()) {
                return BitmapUtils.decodeBitmap((thumbnailPath + ".png"), imageView.getMeasuredWidth(),imageView.getMeasuredHeight());
            } else {
                if(message.direct == EMMessage.Direct.SEND ){
                    return BitmapUtils.decodeBitmap(localFullSizePath, imageView.getMeasuredWidth(),imageView.getMeasuredHeight());
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        if (image != null) {
            imageView.setImageBitmap(image);
            // The decoded bitmap is cached under the thumbnail path, which is the key the cache is
            // filled by here.
            ImageUtils.getInstance().saveImage2Cache(thumbnailPath, image);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (thumbnailPath != null) {
                        Intent intent = new Intent(activity, ScanBigImageActivity.class);
                        // The viewer source is chosen in this order: the local full-size file, the
                        // same path with ".png", and otherwise the remote path passed under the
                        // "remotepath" extra instead of "uri".
                        File file = new File(localFullSizePath);
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            intent.putExtra("uri", uri);
                        } else {
                            if(new File(localFullSizePath+".png").exists()){
                                Uri uri = Uri.fromFile(new File(localFullSizePath+".png"));
                                intent.putExtra("uri", uri);
                            }else{
                                intent.putExtra("remotepath", remotePath);
                            }
                        }
                        // isAcked is set before the read ack is sent, so later taps skip the ack.
                        // If the ack throws, the error is only printed and the viewer still opens.
                        if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked) {
                            message.isAcked = true;
                            try {
                                EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        
                        activity.startActivity(intent);
                        
                    }
                }
            });
            
        } else {
            // Only a message that failed gets a re-fetch. The fetch is submitted to the IM thread
            // pool, so it never runs on the main thread.
            if(message.status  == EMMessage.Status.FAIL){

            	if(BaseApplication.getInstance().checkNetWork()){
            		IMThreadPoolUtil.getInstance().submit(new Runnable() {
            			
            			@Override
            			public void run() {
            				EMChatManager.getInstance().asyncFetchMessage(message);
            			}
            		});

            	}
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
