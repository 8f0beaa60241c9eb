/*
 * Declares the keys for call argument maps. Some of these keys, such as HxEMVideoCallHelper,
 * HxLocalSurface and HxOppositeSurface, name object values rather than text, and IRealCall's
 * Map<Object,Object> parameters can carry such objects.
 */
package com.obvifen.im.hx.Abs;

import com.obvifen.im.base.CommonAbs;
import com.obvifen.im.interfaces.IRealCall;

/**
 * 实时通话相关,语音，视频
 */

public abstract class HxRealCallAbs  extends CommonAbs implements IRealCall {
    // ================环信RealCall===============================常量赋值
    public static final String HxUsername = "HxUsername";
    public static final String HxMheight = "HxMheight";
    public static final String HxMwidth = "HxMwidth";
    public static final String HxFilePath = "HxFilePath";
    public static final String HxEMVideoCallHelper = "HxEMVideoCallHelper";
    public static final String HxLocalSurface = "HxLocalSurface";
    public static final String HxOppositeSurface = "HxOppositeSurface";
    public static final String HxBitrate = "HxBitrate";
    public static final String HxDirPath = "HxDirPath";
}
