package com.obvifen.wisdom.classroom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.wisdom.classroom.student.lock.LockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubs.server.ClassroomServer;

/**
 * The classroom service as the home screens start it: it hears the teacher's class announcement,
 * enters the class messenger with the class token, and the teacher's "class begins" opens the
 * in-class lock screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class WisdomCoreServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ClassroomServer classroom;
    private ServiceController<WisdomCoreService> service;

    @Before
    public void setUp() {
        classroom = ClassroomServer.start("7", "class-token-7", "teacher1", 19080, 19443);
        LibSharedPreferenceUtil.setUserId(app, "stu1");
        LibSharedPreferenceUtil.setUserType(app, "STUDENT");
        LibSharedPreferenceUtil.setClassId(app, "7");
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        IMUtil.stopGmfMsgSvr();
        classroom.stop();
    }

    @Test
    public void classBeginOpensTheLockScreen() throws Exception {
        shadowOf(app).clearStartedServices();
        WisdomCoreService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WisdomCoreService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(WisdomCoreService.class, started).create().startCommand(0, 1);

        for (int i = 0; i < 20 && !classroom.isOnline("stu1"); i++) {
            classroom.announce(ClassroomServer.UDP_PORT);
            LibTestHost.runUntil(() -> classroom.isOnline("stu1"), 500);
        }
        assertTrue("student in the class messenger", classroom.isOnline("stu1"));

        shadowOf(app).clearNextStartedActivities();
        assertEquals(1, classroom.command("stu1", "{\"cmd\":\"Class\",\"type\":\"Begin\",\"id\":\"c1\"}"));
        final Intent[] opened = new Intent[1];
        LibTestHost.runUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertNotNull("no in-class screen", opened[0]);
        assertEquals(LockActivity.class.getName(), opened[0].getComponent().getClassName());
        Robolectric.buildActivity(LockActivity.class, opened[0]).setup();
    }
}
