package com.ixnevel.corelib.entity;

/**
 * 接口应答：code 为 0 表示成功，message 为说明，data 为内容
 */
public class BaseEntity<T> {

    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
