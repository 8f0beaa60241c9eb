/*
 * Adds user-facing error text to the logging listener: error converts the throwable to a message
 * through DownloadTips using the application context and hands it to showTips. Here showTips does
 * nothing; it is the hook a subclass overrides to display the message.
 */
package com.obvifen.base.download.listener;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.obvifen.base.download.DownloadNotify;
import com.obvifen.base.download.DownloadTips;

public class DownloadQueueListener extends DownloadBaseListener
{
    private Context mContext;
    private boolean mShowNotify;
    private DownloadNotify mNotify;

    public DownloadQueueListener()
    {
        init(false,null);
    }

    public DownloadQueueListener(boolean showNotify)
    {
        init(showNotify,null);
    }

    public DownloadQueueListener(boolean showNotify,DownloadNotify notify)
    {
        init(showNotify,notify);
    }

    private void init(boolean showNotify,DownloadNotify notify)
    {
        mContext = FileDownloadHelper.getAppContext();
        mShowNotify = showNotify;
        mNotify = notify;
    }

    // -----------------------------------------------------------------------------------------------------

    protected void showTips(String tips)
    {

    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e)
    {
        // Logging runs before the tip is built, so the entry is written even when an overriding
        // showTips throws.
        super.error(task,e);

        String tips = DownloadTips.getExceptionMessage(mContext,e);
        showTips(tips);
    }
}
