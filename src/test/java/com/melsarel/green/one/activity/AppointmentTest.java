package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.intent;
import static com.melsarel.green.one.activity.OlderScreens.open;
import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.melsarel.green.one.R;
import com.melsarel.green.one.host.OlderLogin;
import com.obvifen.lib.LibTestHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Dating on the older screens: a teacher starts one at a place picked on the map, and it is on the dating page. */
public class AppointmentTest extends OlderScreenTest {

	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "teacher1");
	}

	@Test
	public void aDatingAtThePickedPlaceIsStartedAndListed() throws Exception {
		// the place as the map screen hands it on
		final Activity launch = open(host, intent(AppointmentLaunchActivity.class).putExtra("title", "人民公园").putExtra("city_name", "某市")
				.putExtra("adname", "某区").putExtra("snippet", "公园路1号").putExtra("latitude", 30.5).putExtra("longitude", 114.3), 1000);
		launch.findViewById(R.id.rly_select_time).performClick();
		host.follow(500);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.follow(300);
		((EditText) launch.findViewById(R.id.et_introduction)).setText("周末一起去公园");
		launch.findViewById(R.id.tv_title_bar_right).performClick();
		LibTestHost.runUntil(() -> launch.isFinishing(), 5000);
		String datings = server.table("datings");
		assertTrue(datings, datings.contains("人民公园") && datings.contains("某市某区公园路1号") && !datings.contains("\"datingTime\":\"0\""));
		Activity main = open(host, intent(AppointmentMainActivity.class), 2500);
		assertTrue(shows(main, "周末一起去公园"));
		assertTrue(shows(main, main.getString(R.string.str_appointment_status_activity)));
	}
}
