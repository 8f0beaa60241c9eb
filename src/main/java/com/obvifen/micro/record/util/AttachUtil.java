/*
 * Holds shared int codes and strings: weike save, preview and upload codes, two device model
 * names, a page background name prefix, attach-source flags numbered 0 to 9, and an image request
 * code.
 */
package com.obvifen.micro.record.util;

public class AttachUtil {

    public AttachUtil() {
    }

    public static final int WEIKE_SAVE = 60;

    public static final int WEIKE_PREVIEW_SAVE = 61;

    public static final int WEIKE_UPLOAD = 62;
    public static final int WEIKE_PREVIEW = 64;
    //T7机型常量
    public static final String EBEN_T7 = "EBEN T7";

    public static final String EBEN_T7S = "EBEN T7S";

    public static final String RECORD_PAGE_BG_NAME="record_page_bg_";

    public static final int FLAG_ADD_ATTACH_CAMERA=0;

    public static final int FLAG_ADD_ATTACH_GALLERY=1;

    public static final int FLAG_ADD_ATTACH_FILE=2;

    public static final int FLAG_ADD_ATTACH_RECORD=3;

    public static final int FLAG_ADD_ATTACH_VIDEO=4;

    public static final int FLAG_ADD_ATTACH_MID=5;

    public static final int FLAG_ADD_ATTACH_CAMERA_MID=6;

    public static final int FLAG_ADD_ATTACH_GALLERY_MID=7;

    public static final int FLAG_OPEN_BLUETOOTH=8;

    public static final int FLAG_PARE_N2=9;

    /**
     * REQUEST_IMAGE has the value 1, the same as FLAG_ADD_ATTACH_GALLERY, so the two cannot be
     * told apart by value alone.
     */
    public static final int REQUEST_IMAGE = 1;


}
