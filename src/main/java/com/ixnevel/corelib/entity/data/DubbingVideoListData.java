package com.ixnevel.corelib.entity.data;

/**
 * 配音首页接口（APIService.getHome）的内容
 */
public class DubbingVideoListData {
}
