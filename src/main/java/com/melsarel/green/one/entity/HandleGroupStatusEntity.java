package com.melsarel.green.one.entity;

/**
 * 处理群状态
 */
public class HandleGroupStatusEntity extends HandleGroupResponseEntity {

}
