/*
 * Abstract dialog base that builds its content while constructing: it clears the window
 * background, inflates the layout id returned by loadLayout(), sets it as the content view, then
 * calls setView(), setValue(bundle) and setListener() in that order.
 */
package com.obvifen.micro.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * @describe:弹窗基类
 */
public abstract class BaseDialog extends Dialog{
    protected Context mContext;
    private boolean cancelable=true;
    protected View contentView;

    public BaseDialog(Context context){
        this(context,0,null,false);
        this.cancelable=false;
    }

    public BaseDialog(Context context,Bundle bundle){
        this(context,0,bundle,false);
    }
    public BaseDialog(Context context,boolean cancelAble){
        this(context,0,null,cancelAble);
    }
    /**
     * The hooks run inside this constructor, before a subclass's field initializers, so a value a
     * hook stores is kept only in a subclass field declared without an initializer.
     */
    public BaseDialog(Context context, int themeResId, Bundle bundle,boolean cancelAble) {
        super(context, themeResId);
        mContext=context;
        this.cancelable=cancelAble;
        Window w = getWindow();
        w.setBackgroundDrawableResource(android.R.color.transparent);
        contentView= View.inflate(mContext,loadLayout(),null);
        setContentView(contentView);
        // Outside touches cancel only when cancelAble is true, while back-key cancelling is
        // switched on in every constructor path; subclasses can override both afterwards.
        setCanceledOnTouchOutside(cancelAble);
        setCancelable(true);

        setView();
        setValue(bundle);
        setListener();
    }


    /**
     * 加载布局
     * @return
     */
    protected abstract int loadLayout();

    /**
     * 设置View
     */
    protected abstract void setView();

    /**
     * 设置值
     */
    protected abstract void setValue(Bundle bundle);

    /**
     * 设置监听
     */
    protected abstract void setListener();

}
