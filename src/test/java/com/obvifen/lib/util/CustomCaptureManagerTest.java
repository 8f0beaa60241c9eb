package com.obvifen.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.melsarel.green.one.R;
import com.melsarel.green.one.customscan.CustomScanActivity;
import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * A scanned code reaches the scan screen through CustomCaptureManager, and the screen stays open:
 * a code that is no login code gives the error tip (scanning starts again).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class CustomCaptureManagerTest {

    @Test
    public void scannedCodeReachesTheScanScreen() throws Exception {
        CustomScanActivity activity = scanned("https://127.0.0.1/login?uuid=no-login-code");

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.str_scan_error), ShadowToast.getTextOfLatestToast());
    }

    /** A scanned code that is too short and has no uuid (a plain text QR code) gives the error tip too. */
    @Test
    public void aShortCodeWithoutUuidGivesTheErrorTip() throws Exception {
        CustomScanActivity activity = scanned("Hi");

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.str_scan_error), ShadowToast.getTextOfLatestToast());
    }

    /** The scan screen, open, after CustomCaptureManager hands it a scanned code. */
    private static CustomScanActivity scanned(String code) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final CustomScanActivity activity = Robolectric.buildActivity(CustomScanActivity.class).setup().get();
        LibTestHost.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.dbv_custom) != null;
            }
        }, 5000);
        CustomCaptureManager manager = new CustomCaptureManager(activity,
                (DecoratedBarcodeView) activity.findViewById(R.id.dbv_custom));
        manager.setOnResultCallback(activity);
        manager.returnResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        return activity;
    }
}
