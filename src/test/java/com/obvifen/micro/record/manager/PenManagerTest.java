/*
 * Checks two pen paths that need no real device. PenManager.connect is given an address where no
 * pen answers, and its listener callbacks are collected in order. PenMsgListener is fed two status
 * messages of type 17, and the PenStatusEntity results are collected through an IPenStatus.
 */
package com.obvifen.micro.record.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lanveno.nasdk.entity.PenStatusEntity;
import com.lanveno.nasdk.listener.IPenStatus;
import com.lanveno.nasdk.listener.PenMsgListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kr.dravevel.sdk.pen.penmsg.PenMsg;

/**
 * The smart pen of the micro-lesson recorder: PenManager connects through the nasdk PenControl and
 * hands the pen's events on; pen status replies are parsed into PenStatusEntity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PenManagerTest {

	@Test
	public void connectingWithoutAPenReportsTheTryAndTheFailure() {
		final List<String> events = new ArrayList<>();
		// The list is read as soon as connect returns, so both onBTTry and onBTFailure must have
		// been called by then, in that order, and onBTSuccess never.
		PenManager.getInstance().connect(RuntimeEnvironment.getApplication(), "9C:7B:D2:00:11:22", new PenListener() {
			@Override
			public void onBTTry() {
				events.add("try");
			}

			@Override
			public void onBTFailure() {
				events.add("failure");
			}

			@Override
			public void onBTSuccess() {
				events.add("success");
			}
		});
		assertEquals("[try, failure]", events.toString());
	}

	@Test
	public void statusReplyIsParsedAndABadFieldDropsIt() {
		final List<PenStatusEntity> results = new ArrayList<>();
		PenMsgListener listener = new PenMsgListener();
		listener.setPenStatus(new IPenStatus() {
			@Override
			public void onPenStatusResult(PenStatusEntity pst) {
				results.add(pst);
			}
		});
		// Battery 80, beep true and status ok are checked below; the null timezone must not stop
		// the parse.
		listener.onReceiveMessage(new PenMsg(17, "{\"battery\":80,\"beep\":true,\"status\":\"ok\",\"timezone\":null}"));
		// battery is a string where a number is expected, so the listener must still call back
		// once, passing null rather than skipping the call or throwing.
		listener.onReceiveMessage(new PenMsg(17, "{\"battery\":\"full\"}"));

		assertEquals(2, results.size());
		assertEquals(80, results.get(0).getBattery());
		assertEquals(true, results.get(0).isBeep());
		assertEquals("ok", results.get(0).getStatus());
		assertNull(results.get(1));
	}
}
