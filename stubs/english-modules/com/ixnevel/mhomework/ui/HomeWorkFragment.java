// Stand-in for the English homework module (com.ixnevel.mhomework, not in this tree): SingSoundEnglishActivity calls only newInstance(boolean); it shows a fixed text.
package com.ixnevel.mhomework.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevel.corelib.core.base.BaseFragment;

/**
 * 英语作业模块的首页：该模块的内容来自 SingSound 的服务，这里没有可用的服务，只显示模块名与提示
 */
public class HomeWorkFragment extends BaseFragment {

    public static HomeWorkFragment newInstance(boolean isMain) {
        return new HomeWorkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setText("英语作业：暂无内容");
        return tv;
    }
}
