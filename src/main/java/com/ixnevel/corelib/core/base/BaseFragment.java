package com.ixnevel.corelib.core.base;

import android.support.v4.app.Fragment;

/**
 * 模块首页 Fragment 的基类（宿主用 setFragment 显示）
 */
public class BaseFragment extends Fragment {
}
