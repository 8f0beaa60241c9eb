package com.melsarel.green.one.homepage.web;

import android.os.Bundle;

/**
 * @Title: IWebviewJS
 * @Description: JS回调接口
 */
public interface IWebviewJS {

    /**
     * 页面附带的参数
     */
    Bundle getBundle();

    /**
     * 当前浏览器地址
     */
    String getUrl();
}
