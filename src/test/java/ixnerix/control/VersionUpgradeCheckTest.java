package ixnerix.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import ixnerix.activity.VersionUpgradeActivity;
import ixnerix.entity.VersionEntity;

/**
 * The version check as the settings screen starts it (VersionUpgradeQuick.versionUpgradeParentFore):
 * the server's /sys/upgrade names a newer full package, and the upgrade prompt opens with it.
 */
@Config(application = LibTestHost.class)
public class VersionUpgradeCheckTest extends ServerTest {

    @Test
    public void newerVersionOnTheServerOpensTheUpgradePrompt() throws Exception {
        server.put("versions", "{\"id\":2,\"deviceType\":2,\"appType\":\"APHONE\",\"version\":\"1000\","
                + "\"versionName\":\"9.0.0\",\"description\":\"新版本\",\"mustUpgrade\":0,"
                + "\"fullPath\":\"http://127.0.0.1:18080/im/file/app-2.apk\",\"fullSize\":\"10\"}");
        final Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // an installed app is signed; the check compares the server's signature with it
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName())
                .signatures = new Signature[] {new Signature("30820102")};

        VersionUpgradeQuick.versionUpgradeParentFore(settings, "");
        final Intent[] started = new Intent[1];
        LibTestHost.runUntil(() -> (started[0] = shadowOf(settings.getApplication()).getNextStartedActivity()) != null, 10000);

        assertNotNull("no upgrade prompt", started[0]);
        assertEquals(VersionUpgradeActivity.class.getName(), started[0].getComponent().getClassName());
        VersionEntity version = (VersionEntity) started[0].getSerializableExtra("versionEntity");
        assertEquals("9.0.0", version.getLatestVersionName());
        assertEquals("http://127.0.0.1:18080/im/file/app-2.apk", version.getUpdateUrl());
        assertEquals(0, version.getPackageType());
        Robolectric.buildActivity(VersionUpgradeActivity.class, started[0]).setup();
    }
}
