package com.obvifen.base.dynamic;

/**
 * 动态加载抽象类，实现IDynamic接口
 */
public abstract class AbstractDynamic implements IDynamic {

}
