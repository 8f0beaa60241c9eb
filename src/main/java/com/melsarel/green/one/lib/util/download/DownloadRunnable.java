/*
 * Downloads the file described by a DownloadEntity over HTTP GET on whatever thread runs this
 * Runnable, resuming from the length already stored on disk and reporting to a Handler. run checks
 * the stop flag and the network, requests the bytes from the stored length onward, then streams
 * the body into the cache file. While streaming it records the written and total byte counts in a
 * progress file and saves the entity's percentage. Progress reaches the Handler as what=1
 * messages, and one final message carries a code chosen by the branch or exception that ended the
 * run. setIsStop can pause or delete a running download, and setUpdateDownloadBytes should be set
 * before the loop so it sees every chunk.
 */
package com.melsarel.green.one.lib.util.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.download.interfaces.UpdateDownloadBytesInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Http下载线程
 */
public class DownloadRunnable implements Runnable{

    private static final String TAG = DownloadRunnable.class.getSimpleName();

    /**
     * Last percentage reported to the Handler; starting at -1 lets the first computed percentage,
     * even 0, trigger a progress message.
     */
    public int percentage = -1;

    /**
     * Rate sent as the obj of each progress message; it stays 1 during the first second of the
     * transfer.
     */
    public long bytePerSecond = 0;

    // Handler
    private Handler handler;

    private DownloadEntity downloadEntity;

    /**
     * First holds the resume offset, then counts every byte in the cache file, including bytes
     * from earlier runs.
     */
    private long readerFileLength;

    /**
     * Volatile so a setIsStop call from another thread is seen by run's checks and by the read
     * loop.
     */
    private volatile boolean isStop;

    private volatile boolean isDelete;

    private Context mContext;

    private UpdateDownloadBytesInterface updateDownloadBytes;

    /**
     * Only stores its arguments; nothing is read or opened until run executes.
     */
    public DownloadRunnable(Context _context, DownloadEntity _entity, Handler _handler) {
        this.mContext = _context;
        this.downloadEntity= _entity;
        this.handler= _handler;
    }

    @Override
    public void run() {
        // This single message is the final result; on every path past the stop check it is sent
        // once, either from the finally block or from the no-network branch.
        Message msg= Message.obtain();
        InputStream is= null;
        RandomAccessFile raf= null;
        RandomAccessFile progressRaf= null;
        HttpClient client= null;
        // If stop was set before the run began, the method ends without sending any message.
        if(!isStop) {
            if(NetWorkUtil.isNetworkAvailable(this.mContext)) {
                try {
                    String url=downloadEntity.getUrl();
                    // Only spaces are escaped; other characters in the URL are passed to HttpGet
                    // unchanged.
                    url=url.replaceAll(" ", "%20");//处理URL中的空格字符。
                    LLog.d(TAG, "下载线程开始运行"+url );
                    FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "下载线程开始运行"+url);
                    HttpParams httpParameters = new BasicHttpParams();
                    // Set the default socket timeout (SO_TIMEOUT) 
                    // in milliseconds which is the timeout for waiting for data.
                    int timeoutSocket = 10000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                    // Set the timeout in milliseconds until a connection is established.
                    int timeoutConnection=10000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    client= new DefaultHttpClient(httpParameters);
                    HttpGet httpGet= new HttpGet(url);
                    
                    // Backing up one byte when something is already stored makes the request and
                    // the later seek overlap the last stored byte. For example, with 5000 stored
                    // bytes the request is bytes=4999- and writing resumes at offset 4999,
                    // rewriting that byte.
                    readerFileLength= DownloadFileUtil.getDownloadFileLength(mContext, downloadEntity);
                    // 设置下载起始位置
                    readerFileLength= readerFileLength > 0 ? readerFileLength -1 : readerFileLength;
                    // Asking for identity encoding keeps the body as raw file bytes, so the
                    // content length and the byte offsets line up with positions in the file.
                    httpGet.setHeader("Accept-Encoding", "identity");
                    
                    // HTTP header names are case-insensitive, so "RANGE" works as Range.
                    httpGet.setHeader("RANGE", "bytes=" + readerFileLength + "-");
                    HttpResponse response= client.execute(httpGet);
                    
                    int httpCode = response.getStatusLine().getStatusCode();
                    // 200代表开始全新的下载，206代表恢复下载
                    if(httpCode == 200 || httpCode == 206) {
                        if(httpCode == 200) {
                            // A 200 carries the whole file, so writing starts from the beginning.
                            readerFileLength= 0;
                        }
                        HttpEntity httpEntity= response.getEntity();
                        // HttpCore returns -1 when the length is unknown, as with a chunked body,
                        // so such responses end with code 4.
                        long webFileLength= httpEntity.getContentLength();
                        if(webFileLength <=0) {
                            msg.what= 4;
                            msg.obj= DownloadTaskUtil.getDownloadTip(mContext,4);
                            LLog.d(TAG, msg.obj.toString());
                            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "网络文件大小错误!");
                            // Returns inside the try still run the finally block, which sends msg;
                            // at this point only the client needs shutting down.
                            return;
                        }
                        // On a 206 the entity length covers only the remaining bytes, so adding
                        // the offset gives the full size. For example, 5001 remaining bytes from
                        // offset 4999 give 10000. On a 200 the offset was reset to 0, so the size
                        // is the content length alone.
                        webFileLength += readerFileLength;
                        downloadEntity.setWebFileLength(webFileLength);
                        File fileCache= DownloadFileUtil.createFileCache(mContext, downloadEntity);
                        File progressFile= DownloadFileUtil.getProgressFile(downloadEntity);
                        // A null cache file ends the run with code 6 when getIsMemory() is 1 and
                        // with code 5 otherwise.
                        if(fileCache == null) {
                            if(downloadEntity.getIsMemory() == 1) {
                                msg.what= 6;
                                msg.obj= DownloadTaskUtil.getDownloadTip(mContext,6);
                                LLog.d(TAG, msg.obj.toString());
                            } else {
                                msg.what= 5;
                                msg.obj= DownloadTaskUtil.getDownloadTip(mContext,5);
                                LLog.d(TAG, msg.obj.toString());
                                FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "文件创建失败!");
                            }
                            return;
                        }
                        if(!fileCache.exists()) {
                            msg.what= 0;
                            msg.obj= DownloadTaskUtil.getDownloadTip(mContext,0);
                            LLog.d(TAG, msg.obj.toString());
                            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "SD卡不存在!");
                            return;
                        }
                        // 更新文件下载状态
                        downloadEntity.setStatus(12);
                        LLog.d(TAG,  "下载开始!");
                        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "下载开始!");
                        // The Handler hears code 12 before the new state is saved and before any
                        // byte is read.
                        handler.sendEmptyMessage(12);
                        DownloadFileUtil.updateDownloadState(mContext, downloadEntity);
                        raf= new RandomAccessFile(fileCache, "rw");
                        // 打开记录下载进度的进度文件
                        progressRaf= new RandomAccessFile(progressFile, "rw");
                        is= httpEntity.getContent();
                        // 设置写入位置
                        raf.seek(readerFileLength);
                        // Each read of up to 1024 bytes triggers a progress-file write, a
                        // percentage check and a listener call.
                        byte[] buffer= new byte[1024];
                        long startTime= System.currentTimeMillis();
                        int len;
                        // Stop is checked before each read, so a pause takes effect only after the
                        // current read returns, which the 10-second socket timeout bounds.
                        while(!isStop && (len = is.read(buffer)) != -1) {// 没有触发stop操作
                            raf.write(buffer, 0, len);
                            readerFileLength += len;
                            long intervalTime= System.currentTimeMillis() - startTime;
                            if(intervalTime < 1000) {
                                bytePerSecond = 1;
                            } else {
                                bytePerSecond= readerFileLength / intervalTime;
                            }
                            if(updateDownloadBytes != null) {
                                // The listener gets the size of this chunk, not the running total.
                                updateDownloadBytes.updateBytes(len);
                            }
                            // Both longs are rewritten at offset 0 every chunk, so the progress
                            // file always holds the current written count followed by the total
                            // size.
                            progressRaf.seek(0);
                            progressRaf.writeLong(readerFileLength);
                            progressRaf.writeLong(webFileLength);
                            // This local shadows the field; the comparison below only lets a
                            // larger percentage through, so each percentage is saved and reported
                            // at most once.
                            int percentage= DownloadFileUtil.calculateProgressPercentage(readerFileLength, webFileLength);
                            if(this.percentage < percentage) {
                                downloadEntity.setPercentage(percentage);
                                DownloadFileUtil.updateDownloadState(mContext, downloadEntity);
                                // 发送更新进度消息
                                Message message= Message.obtain();
                                message.what= 1;
                                this.percentage= percentage;
                                message.arg1= percentage;
                                message.obj= bytePerSecond;
                                // Progress is withheld once stop is set, though the entity state
                                // has already been saved.
                                if(!isStop) {
                                    handler.sendMessage(message);
                                }
                            }
                        }
                        // A stream that ends early without a stop counts as a failure and is
                        // handled by the IOException catch, which sends code 10.
                        if(!isStop && readerFileLength < webFileLength) {
                            throw new IOException("download ended before the expected length");
                        }
                        if(isStop) {
                            msg.what= 11;
                            // A stop always uses code 11, and isDelete only changes which tip text
                            // goes with it.
                            msg.obj= DownloadTaskUtil.getDownloadTip(mContext,isDelete ? 11 : 13);
                            LLog.d(TAG, msg.obj.toString());
                            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
                        } else {
                            msg.what= 2;
                            msg.obj= DownloadTaskUtil.getDownloadTip(mContext,2);
                            LLog.d(TAG, msg.obj.toString());
                            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
                        }
                    } else {
                        // Any status other than 200 or 206 is reported with code 9, the same code
                        // used for socket failures.
                        msg.what= 9;
                        msg.obj= DownloadTaskUtil.getDownloadTip(mContext,9);
                        LLog.d(TAG, msg.obj.toString());
                        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
                    }
                } catch (IllegalStateException | IllegalArgumentException e) {
                    e.printStackTrace();
                    msg.what= 3;
                    msg.obj= DownloadTaskUtil.getDownloadTip(mContext,3);
                    LLog.d(TAG, msg.obj.toString());
                    FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    msg.what= 8;
                    msg.obj= DownloadTaskUtil.getDownloadTip(mContext,8);
                    LLog.d(TAG, msg.obj.toString());
                    FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
                } catch(MalformedURLException e) {
                    e.printStackTrace();
                    msg.what= 3;
                    msg.obj= DownloadTaskUtil.getDownloadTip(mContext,3);
                    LLog.d(TAG, msg.obj.toString());
                    FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
                } catch(SocketTimeoutException e) {
                     e.printStackTrace();
                     msg.what= 9;
                     msg.obj= DownloadTaskUtil.getDownloadTip(mContext,9);
                     LLog.d(TAG, msg.obj.toString());
                     FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
                } catch(SocketException e) {
                    e.printStackTrace();
                    msg.what= 9;
                    msg.obj= DownloadTaskUtil.getDownloadTip(mContext,9);
                    LLog.d(TAG, msg.obj.toString());
                    FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
                } catch(IOException e) {
                    e.printStackTrace();
                    msg.what= 10;
                    msg.obj= DownloadTaskUtil.getDownloadTip(mContext,10);
                    LLog.d(TAG, msg.obj.toString());
                    FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
                }  finally {
                    // 发送下载线程运行结束消息
                    handler.sendMessage(msg);
                    if(progressRaf != null) {
                        try {
                            progressRaf.close();
                        } catch(IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if(raf != null) {
                        try {
                            raf.close();
                        } catch(IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if(is != null) {
                        try {
                            is.close();
                        } catch(IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if(client != null) {
                        // Shutting down the connection manager releases the connection, since each
                        // run creates its own client.
                        client.getConnectionManager().shutdown();
                    }
                }
            } else {
                // Without a network the message is sent here directly, because this branch lies
                // outside the try whose finally normally sends it.
                msg.what= 7;
                msg.obj= DownloadTaskUtil.getDownloadTip(mContext,7);
                LLog.d(TAG, msg.obj.toString());
                FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
                handler.sendMessage(msg);
            }
        }
    }
    /**
     * @param isStop
     *            false 重新开启、true 暂停/删除
     * @param isDelete
     *            false 暂停、true 删除
     */
    public void  setIsStop(boolean isStop, boolean isDelete) {
        // Setting false only matters before run checks the flag; it does not restart a run that
        // has already ended.
        this.isStop= isStop;
        this.isDelete= isDelete;
    }

    public void setUpdateDownloadBytes(UpdateDownloadBytesInterface updateDownloadBytes) {
        // Passing null turns the per-chunk callback off.
        this.updateDownloadBytes= updateDownloadBytes;
    }
}
