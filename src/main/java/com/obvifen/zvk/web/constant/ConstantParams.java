/*
 * Holds a key name and one page-type value for web screens.
 */
package com.obvifen.zvk.web.constant;

/**
 * 基本类型常量
 */

public class ConstantParams {

    public static final String WEB_TYPE = "web_type";
    //微课预览页
    public static final int WEB_TYPE_WEIKE_TEACHER_PREVIEW_STUDENT = 10;
}
