package ixnerix.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.SettingActivity;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ixnerix.activity.VersionUpgradeActivity;
import ixnerix.entity.VersionEntity;

/**
 * The version check of the older settings (its check row -> VersionUpgradeQuick.versionUpgradeParentFore):
 * the server's /sys/upgrade names a newer full package and the upgrade prompt opens with it, or
 * names none and the check says the app is the newest.
 */
public class VersionUpgradeCheckTest extends ServerTest {

    private final AppHost host = new AppHost(System.out);

    private void checkFromTheSettings() {
        OlderLogin.login(host, "student1");
        Activity settings = host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.rl_check_version).performClick();
    }

    @Test
    public void newerVersionOnTheServerOpensTheUpgradePrompt() throws Exception {
        server.put("versions", "{\"id\":2,\"deviceType\":2,\"appType\":\"APHONE\",\"version\":\"1000\","
                + "\"versionName\":\"9.0.0\",\"description\":\"新版本\",\"mustUpgrade\":0,"
                + "\"fullPath\":\"http://127.0.0.1:18080/im/file/app-2.apk\",\"fullSize\":\"10\"}");
        checkFromTheSettings();
        LibTestHost.runUntil(() -> host.follow(100) instanceof VersionUpgradeActivity, 10000);

        Activity prompt = host.top();
        assertTrue(String.valueOf(prompt), prompt instanceof VersionUpgradeActivity);
        VersionEntity version = (VersionEntity) prompt.getIntent().getSerializableExtra("versionEntity");
        assertEquals("9.0.0", version.getLatestVersionName());
        assertEquals("http://127.0.0.1:18080/im/file/app-2.apk", version.getUpdateUrl());
        assertEquals(0, version.getPackageType());
    }

    @Test
    public void noNewerVersionSaysTheAppIsTheNewest() throws Exception {
        String newest = RuntimeEnvironment.getApplication().getString(R.string.str_upgrade_is_newest);
        checkFromTheSettings();
        LibTestHost.runUntil(() -> newest.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(newest, ShadowToast.getTextOfLatestToast());
    }
}
