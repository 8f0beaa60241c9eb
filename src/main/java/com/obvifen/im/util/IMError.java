/*
 * Holds messaging error code constants; for now there is one, for an invalid file.
 */
package com.obvifen.im.util;

public class IMError {

    /**
     * 文件损坏
     */
    public static final int FILE_INVALID = 401;
}
