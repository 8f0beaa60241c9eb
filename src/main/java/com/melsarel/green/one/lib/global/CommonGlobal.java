package com.melsarel.green.one.lib.global;

/**
 * 与 com.obvifen.commons.CommonGlobal 同一个类（应用上下文、@我 标记）
 */
public class CommonGlobal extends com.obvifen.commons.CommonGlobal {
}
