/*
 * Hosts MockExamFragment, with isMain false, under a records title bar.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.mockexam.ui.mockexam.MockExamFragment;

/**
 * 考试记录：交卷后打开，列出布置的模拟考试（与首页同一个列表）
 */
public class MockExamRecordsActivity extends BaseActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MockExamRecordsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The fragment transaction needs the container's id, so the root built in code gets a
        // generated unique one.
        root.setId(View.generateViewId());
        mTitleNameView = new TextView(this);
        root.addView(mTitleNameView);
        setContentView(root);
        getToolbar(true, "考试记录");
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would put a second copy on the page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(root.getId(), MockExamFragment.newInstance(false)).commit();
        }
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected View initSkinView() {
        return null;
    }
}
