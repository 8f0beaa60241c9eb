/*
 * Callback for data requests: one success method and two failure forms, one of which unpacks a
 * RespObj.
 */
package com.obvifen.lib.data;

import com.obvifen.base.http.RespObj;

/**
 * 数据接口响应监听
 */
public abstract class DataTransactionListener {
    public abstract void onSuccess(Object data);

    public abstract void onFailure(int code, String msg);

    public void onFailure(RespObj obj) {
        onFailure(obj.getState(), obj.getMsg());
    }

}
