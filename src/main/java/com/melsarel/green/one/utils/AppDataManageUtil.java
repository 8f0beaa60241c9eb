package com.melsarel.green.one.utils;

/**
 * 
 * App 数据管理工具类
 **/
public class AppDataManageUtil {
}
