/*
 * Hosts one of three embedded module fragments, chosen by the "module_type" intent extra. Before
 * creating it, the activity fills the shared BuildConfigs singleton with the app id and login
 * token from the serialized OneEnglishToken passed as "Config". setValue reads both extras and
 * then calls createFragment, so the token must be in the intent before that point. The chosen
 * fragment goes into the R.id.fragment container through setFragment.
 */
package com.melsarel.green.one.homepage.teach;

import android.support.v4.app.FragmentManager;

import com.obvifen.lib.homepage.english.OneEnglishToken;
import com.obvifen.lib.view.activity.BaseActivity;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.dubbing.ui.DubbingFragment;
import com.ixnevel.mhomework.ui.HomeWorkFragment;
import com.ixnevel.mockexam.ui.mockexam.MockExamFragment;
import com.singsound.mrouter.callback.PayActivityCallback;
import com.singsound.mrouter.core.BuildConfigs;
import com.melsarel.green.one.R;

public class SingSoundEnglishActivity extends BaseActivity{

    /**
     * Any module_type other than 1 or 2 falls through to homework, including the default 0 used
     * when the extra is missing.
     */
    public static final int MODULE_TYPE_HOMEWORK = 0;
    public static final int MODULE_TYPE_AUDIO = 1;
    public static final int MODULE_TYPE_MOCK_EXAM = 2;
    private int moduleType;

    private OneEnglishToken oneEnglishToken;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_singsound);
    }

    @Override
    public void setView() {
    }

    @Override
    public void setValue() {
        moduleType = getIntent().getIntExtra("module_type", 0);
        oneEnglishToken = (OneEnglishToken) getIntent().getSerializableExtra("Config");
        createFragment();
    }

    @Override
    public void setListener() {
    }

    private void createFragment() {
        // 初始化 BuildConfigs 配置
        BuildConfigs configs = BuildConfigs.getInstance();
        configs.setAppId(oneEnglishToken.getAppId());
        configs.setAccessToken(oneEnglishToken.getLoginToken());
        configs.setEnv("2");
        configs.setAppInfoUrl("http://127.0.0.1:18080/");
        configs.setEngineServerUrl("ws://127.0.0.1:18080");
        configs.setEngineAppKey("YOUR_ENGINE_APP_KEY");
        configs.setEngineAppSecret("YOUR_ENGINE_APP_SECRET");
        configs.setPayActivityCallback(new PayActivityCallback() {
            @Override
            public void payActivityCallback() {
                showTips("支付回调");
            }
        });

        // 设置第一页面
        if (moduleType == MODULE_TYPE_AUDIO){
            setFragment(DubbingFragment.newInstance(true));
        }else if (moduleType==MODULE_TYPE_MOCK_EXAM){
            setFragment(MockExamFragment.newInstance(true));
        } else {
            setFragment(HomeWorkFragment.newInstance(true));
        }
    }

    /**
     * fragment 替换fragment显示
     */
    public void setFragment(BaseFragment fragment) {
        // replace removes whatever fragment currently occupies R.id.fragment, and commit only
        // schedules the transaction, so the new fragment is attached later on the main thread
        // rather than immediately.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.fragment, fragment)
                .commit();
    }
}
