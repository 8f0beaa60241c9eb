package com.obvifen.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * What the device does for the tests run under this Application. The Application is the app's own chain
 * (AnswerBaseApplication, com.obvifen.base.BaseApplication); before its onCreate binds the download library's service,
 * the service is created in this process, as the system would, so the bind is answered.
 */
public class LibTestHost extends com.melsarel.answer.questions.base.AnswerBaseApplication {

    @Override
    public void onCreate() {
        answerDownloadService(this);
        super.onCreate();
    }

    /** Creates the download library's service in this process and answers its bind with it. */
    public static void answerDownloadService(Context app) {
        Service service = new FileDownloadService.SeparateProcessService();
        ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, service, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app));
        service.onCreate();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = service.onBind(intent);
        shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }

    /** Runs posted work until done() holds or the time is up. */
    public static void runUntil(Callable<Boolean> done, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
