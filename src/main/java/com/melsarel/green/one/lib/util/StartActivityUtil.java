package com.melsarel.green.one.lib.util;

/**
 * 启动 Activity：与 com.lanveno.weike.util.StartActivityUtil 同一个类
 */
public class StartActivityUtil extends com.lanveno.weike.util.StartActivityUtil {
}
