/*
 * Drives the settings screen's version check against the test server and inspects what follows.
 * Each test sets up state first: a versions entry on the server, a download row with its progress
 * file, or the installed package's version code. Four of the five tests then log in, open
 * SettingActivity and click the check row through checkFromTheSettings. They then wait through
 * LibTestHost.runUntil for the upgrade prompt, its message, a VIEW intent to the installer, or the
 * toast. The remaining test skips the screen and calls VersionUpgradeUtil.handlerCacheFile
 * directly to see whether a download row survives a newer offer.
 */
package ixnerix.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.SettingActivity;
import com.melsarel.green.one.homepage.message.ChatTest;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.ServerTest;
import com.melsarel.green.one.lib.util.download.DownloadDao;
import com.melsarel.green.one.lib.util.download.DownloadEntity;
import com.melsarel.green.one.lib.util.download.DownloadFileUtil;
import com.melsarel.green.one.lib.util.download.DownloadTaskManager;
import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ixnerix.activity.VersionUpgradeActivity;
import ixnerix.entity.VersionEntity;
import ixnerix.util.VersionUpgradeUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The version check of the older settings (its check row -> VersionUpgradeQuick.versionUpgradeParentFore):
 * the server's /sys/upgrade names a newer full package and the upgrade prompt opens with it, or
 * names none and the check says the app is the newest.
 */
public class VersionUpgradeCheckTest extends ServerTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own AppHost
     * writing to System.out. The helper starts activities through it, and the tests read the top
     * one back from it.
     */
    private final AppHost host = new AppHost(System.out);

    /**
     * Logs in as student1 before SettingActivity is started, then clicks the check row. Tests call
     * it only after their server entry and stored download are in place, because the click is what
     * starts the check.
     */
    private void checkFromTheSettings() {
        OlderLogin.login(host, "student1");
        Activity settings = host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.rl_check_version).performClick();
    }

    @Test
    public void newerVersionOnTheServerOpensTheUpgradePrompt() throws Exception {
        // The entry offers version 1000 (9.0.0) with a fullPath and no other package path. The
        // prompt's VersionEntity is expected to carry that name and URL.
        server.put("versions", "{\"id\":2,\"deviceType\":2,\"appType\":\"APHONE\",\"version\":\"1000\","
                + "\"versionName\":\"9.0.0\",\"description\":\"新版本\",\"mustUpgrade\":0,"
                + "\"fullPath\":\"http://127.0.0.1:18080/im/file/app-2.apk\",\"fullSize\":\"10\"}");
        checkFromTheSettings();
        // The prompt is not asserted right after the click. Instead, runUntil is given the
        // condition that host.follow(100) lands on VersionUpgradeActivity, with a limit of 10000.
        LibTestHost.runUntil(() -> host.follow(100) instanceof VersionUpgradeActivity, 10000);

        Activity prompt = host.top();
        assertTrue(String.valueOf(prompt), prompt instanceof VersionUpgradeActivity);
        VersionEntity version = (VersionEntity) prompt.getIntent().getSerializableExtra("versionEntity");
        assertEquals("9.0.0", version.getLatestVersionName());
        assertEquals("http://127.0.0.1:18080/im/file/app-2.apk", version.getUpdateUrl());
        // Package type 0 is what the test expects for an entry that offers only a full package.
        assertEquals(0, version.getPackageType());
    }

    /** The offered package was half downloaded before (its row and progress file kept): the prompt says how far it got. */
    @Test
    public void aHalfDownloadedPackageIsOfferedWithItsProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadEntity download = new DownloadEntity();
        // This URL and the web length 10 equal the fullPath and fullSize of the server entry
        // below.
        download.setUrl("http://127.0.0.1:18080/im/file/app-2.apk");
        download.setSaveDirPath(app.getFilesDir().getPath());
        download.setSaveFileName("txtwgreenoneUpgrade.apk");
        download.setWebFileLength(10);
        new DownloadDao(app).saveDownloadEntity(download);
        // The progress file for this row gets two longs, bytes read and then the total. With 5 of
        // 10, the prompt's message is expected to contain 50%.
        try (DataOutputStream progress = new DataOutputStream(new FileOutputStream(DownloadFileUtil.getProgressFile(download)))) {
            progress.writeLong(5); // 5 of the 10 bytes read
            progress.writeLong(10);
        }
        server.put("versions", "{\"id\":2,\"deviceType\":2,\"appType\":\"APHONE\",\"version\":\"1000\","
                + "\"versionName\":\"9.0.0\",\"description\":\"新版本\",\"mustUpgrade\":0,"
                + "\"fullPath\":\"http://127.0.0.1:18080/im/file/app-2.apk\",\"fullSize\":\"10\"}");
        checkFromTheSettings();
        LibTestHost.runUntil(() -> host.follow(100) instanceof VersionUpgradeActivity, 10000);
        String message = ((TextView) host.top().findViewById(R.id.txt_dialog_confirm_message)).getText().toString();
        assertTrue(message, message.contains("50%"));
    }

    /** 立即更新 on the prompt for 9.9.9: the package is downloaded from the server, checked, and handed to the installer. */
    @Test
    public void updatingNowHandsTheDownloadedPackageToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 0; // an older install than the app's package (versionCode 1)
        // The build's resources.ap_ is uploaded through ChatTest.upload, and the returned URL
        // becomes the entry's fullPath. The download after the click therefore fetches these bytes
        // from the test server. Its version 99 is above the versionCode 0 set just before.
        String url = ChatTest.upload(Files.readAllBytes(Paths.get("target/resources.ap_")));
        server.put("versions", "{\"id\":2,\"deviceType\":2,\"appType\":\"APHONE\",\"version\":\"99\","
                + "\"versionName\":\"9.9.9\",\"description\":\"修复\",\"mustUpgrade\":0,\"fullPath\":\"" + url + "\"}");
        checkFromTheSettings();
        LibTestHost.runUntil(() -> host.follow(100) instanceof VersionUpgradeActivity, 10000);
        // The installer intent below is registered for this exact file, and the last assertion
        // compares the install intent's path against it.
        String cached = VersionUpgradeUtil.getCacheFilePath(app);
        ResolveInfo installer = new ResolveInfo(); // the device's package installer
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "com.android.packageinstaller.PackageInstallerActivity";
        // Registers an activity for ACTION_VIEW of the cached file with the APK MIME type, so
        // resolving that intent through the package manager finds one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(cached)), "application/vnd.android.package-archive"), installer);
        host.top().findViewById(R.id.btn_dialog_confirm_left).performClick();
        Intent[] install = new Intent[1];
        // getNextStartedActivity takes started intents one at a time, so any that are not
        // ACTION_VIEW are passed over. The one-element array holds the match because a lambda
        // cannot assign a local. The limit here is 20000, twice that of the other waits.
        LibTestHost.runUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        }, 20000);
        // On failure, the assertion message shows the latest toast text rather than a bare false.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), install[0] != null);
        assertEquals(new File(cached).getAbsolutePath(), install[0].getData().getPath());
    }

    /** A newer version than the one offered before drops the earlier version's download row. */
    @Test
    public void aNewerVersionDropsTheEarlierVersionsDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VersionEntity offered = new VersionEntity();
        offered.setLatestVersion("1000");
        offered.setUpdateUrl("http://127.0.0.1:18080/im/file/app-2.apk");
        // The offer of version 1000 is recorded first, and then a download row is saved for its
        // URL. After the offer of 1001 with another URL, the test expects that row to be gone.
        VersionUpgradeUtil.handlerCacheFile(offered, app);
        DownloadEntity download = new DownloadEntity();
        download.setUrl(offered.getUpdateUrl());
        download.setSaveDirPath(app.getFilesDir().getPath());
        download.setSaveFileName("txtwgreenoneUpgrade.apk");
        new DownloadDao(app).saveDownloadEntity(download);
        VersionEntity newer = new VersionEntity();
        newer.setLatestVersion("1001");
        newer.setUpdateUrl("http://127.0.0.1:18080/im/file/app-3.apk");
        VersionUpgradeUtil.handlerCacheFile(newer, app);
        ReflectionHelpers.setStaticField(DownloadTaskManager.class, "manager", null); // it keeps this test's app; a later test makes its own
        assertNull(new DownloadDao(app).getDownloadEntityByUrl(offered.getUpdateUrl()));
    }

    @Test
    public void noNewerVersionSaysTheAppIsTheNewest() throws Exception {
        // The expected toast text is read from the app's resources. This test puts no versions
        // entry before the check.
        String newest = RuntimeEnvironment.getApplication().getString(R.string.str_upgrade_is_newest);
        checkFromTheSettings();
        LibTestHost.runUntil(() -> newest.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(newest, ShadowToast.getTextOfLatestToast());
    }
}
