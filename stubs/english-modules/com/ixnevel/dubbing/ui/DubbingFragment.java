// Stand-in for the English dubbing module (com.ixnevel.dubbing, not in this tree): SingSoundEnglishActivity calls only newInstance(boolean); it shows a fixed text.
package com.ixnevel.dubbing.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevel.corelib.core.base.BaseFragment;

/**
 * 英语配音模块的首页：该模块的内容来自 SingSound 的服务，这里没有可用的服务，只显示模块名与提示
 */
public class DubbingFragment extends BaseFragment {

    public static DubbingFragment newInstance(boolean isMain) {
        return new DubbingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setText("英语配音：暂无内容");
        return tv;
    }
}
