package com.lanveno.weike.onekeyshare;

/** 控制OneKeyShare主题风格的枚举 */
public enum OnekeyShareTheme {
    /** 经典的黑色背景 */
	CLASSIC,
	/** 浅蓝色的背景 */
	SKYBLUE
}
