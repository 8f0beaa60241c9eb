package com.melsarel.green.one.utils;

/**
 * dp 转像素：与 lib.xclcharts.common.DensityUtil 相同
 */
public class DensityUtil extends com.melsarel.green.one.lib.xclcharts.common.DensityUtil {
}
