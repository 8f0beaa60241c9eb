package com.ixnevel.corelib.entity.baseinfo;

/**
 * 系统信息接口（APIService.getSystemInfo、requestBaseInfo）的内容
 */
public class SystemInfoEntity {
}
