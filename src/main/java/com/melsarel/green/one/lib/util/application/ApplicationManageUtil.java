package com.melsarel.green.one.lib.util.application;

import com.obvifen.base.commons.AppManageUtil;

/**
 * 应用管理（检查安装包等）：与 com.obvifen.base.commons.AppManageUtil 同一个类
 */
public class ApplicationManageUtil extends AppManageUtil {
}
