/*
 * Logs teacher1 in on the older screens before each test and drives the dating screens against the
 * local server, whose datings table is seeded and read as JSON text. openDetail fills the local
 * friend store through the contacts tab, seeds one dating a day ahead, and taps its row on the
 * dating page to reach the detail screen. The reminder, partner and forwarding tests start from
 * that detail screen and check the table or the started chat afterwards. The other tests start a
 * dating from place extras, check the map's empty-keyword toast, and recreate a host while the
 * time picker is open.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.intent;
import static com.melsarel.green.one.activity.OlderScreens.open;
import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertEquals;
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

import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

/** Dating on the older screens: a teacher starts one at a place picked on the map, and it is on the dating page. */
public class AppointmentTest extends OlderScreenTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts logged in as teacher1; the owner-only tests count on the seeded
		// dating's ownerId of 1 being this user.
		OlderLogin.login(host, "teacher1");
	}

	/** teacher1's dating in the park, with student1 in it; the dating page lists it and its row opens the details. */
	private Activity openDetail(String members) {
		// Showing the contacts tab first fills the local friend store that the partner and friend
		// pickers read.
		ChatAndContactsTest.showFriends(host);
		// The members string is spliced into the JSON as written, so "1,2" gives [1,2]. The dating
		// time is now plus 86400000 ms, one day ahead.
		server.put("datings", "{\"datingId\":7,\"ownerId\":1,\"datingStatus\":1,\"datingTime\":" + (System.currentTimeMillis() + 86400000L)
				+ ",\"site\":\"人民公园\",\"addr\":\"公园路1号\",\"datingDesc\":\"周末一起去公园\",\"coordX\":30.5,\"coordY\":114.3,"
				+ "\"memberIds\":[" + members + "],\"invited\":[],\"applicants\":[]}");
		Activity main = open(host, intent(AppointmentMainActivity.class), 2500);
		// Taps the row showing the description; the screen that follows must be the detail screen
		// and must show the seeded address.
		OlderScreens.tapRow((AdapterView<?>) main.findViewById(R.id.xlv_appointment), "周末一起去公园");
		Activity detail = host.follow(2500);
		assertTrue(String.valueOf(detail), detail instanceof AppointmentDetailActivity && shows(detail, "公园路1号"));
		return detail;
	}

	@Test
	public void theReminderPickedForADatingIsKeptAndShown() throws Exception {
		Activity detail = openDetail("1,2");
		detail.findViewById(R.id.tv_time_remind).performClick();
		Activity remind = host.follow(1000);
		assertTrue(String.valueOf(remind), remind instanceof AppointmentSettingRemindActivity);
		// Index 1 of the remind_time array is the label for the grid item clicked at position 1
		// below.
		String choice = remind.getResources().getStringArray(R.array.remind_time)[1];
		GridView grid = remind.findViewById(R.id.gv_time_remind);
		grid.performItemClick(null, 1, 0);
		host.follow(1000);
		// Back on the remind screen sends its choice back, and giveResult passes that result to
		// the detail screen.
		remind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		OlderScreens.giveResult(detail, remind);
		assertTrue(shows(detail, choice));
		// The chosen label must be shown on the detail screen and saved in the server's datings
		// table.
		assertTrue(server.table("datings").contains(choice));
	}

	@Test
	public void theOwnerRemovesAPartner() throws Exception {
		Activity detail = openDetail("1,2");
		detail.findViewById(R.id.ib_invite_friends).performClick();
		Activity partners = host.follow(1000);
		assertTrue(String.valueOf(partners), partners instanceof AppointmentPartnerManageActivity);
		// The title bar's right button is pressed once before the first partner's delete icon is
		// tapped and once after it; of members 1 and 2, only member 1 must remain in the table.
		partners.findViewById(R.id.tv_title_bar_right).performClick();
		GridView grid = partners.findViewById(R.id.gv_appointment_partner);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_partner_del).performClick();
		partners.findViewById(R.id.tv_title_bar_right).performClick();
		host.follow(1500);
		assertTrue(server.table("datings"), server.table("datings").contains("\"memberIds\":[1]"));
	}

	@Test
	public void thePartnerPageInvitesAFriend() throws Exception {
		Activity detail = openDetail("1");
		detail.findViewById(R.id.ib_invite_friends).performClick();
		Activity partners = host.follow(1000);
		GridView grid = partners.findViewById(R.id.gv_appointment_partner);
		// The last cell of the partner grid opens the invite flow; its view is built by the
		// adapter and clicked directly.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
		Activity station = host.follow(1500);
		assertTrue(String.valueOf(station), station instanceof AppointmentParnterTransferStationActivity);
		station.findViewById(R.id.tv_send_infos_to_friend).performClick();
		Activity choose = host.follow(2000);
		assertTrue(String.valueOf(choose), choose instanceof ChooseFriendsActivity);
		ListView friends = choose.findViewById(R.id.lv_content);
		((android.widget.CompoundButton) friends.getAdapter().getView(0, null, friends).findViewById(R.id.tb_check_state)).setChecked(true);
		// Checking the first friend's toggle and confirming must put user 2 in the dating's
		// invited list.
		choose.findViewById(R.id.btn_confirm_selected).performClick();
		host.follow(1500);
		assertTrue(server.table("datings"), server.table("datings").contains("\"invited\":[2]"));
	}

	@Test
	public void aDatingIsForwardedToAFriendsChat() throws Exception {
		Activity detail = openDetail("1,2");
		detail.findViewById(R.id.iv_title_bar_middle).performClick();
		// The title's middle view opens a popup menu, and its list item at position 1 leads to the
		// forward screen.
		PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView();
		items.performItemClick(null, 1, 0);
		Activity station = host.follow(1500);
		assertTrue(String.valueOf(station), station instanceof TransferStationActivity);
		station.findViewById(R.id.tv_send_infos_to_friend).performClick();
		Activity choose = host.follow(2000);
		// Choosing the friend starts the chat at once, so the chat's intent is read from the
		// application's started-activity queue.
		OlderScreens.tapRow((AdapterView<?>) choose.findViewById(R.id.lv_content), "小明");
		// his chat opens with the dating to send (the chat screen itself: ChatAndContactsTest)
		android.content.Intent chat = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat gets the dating as a serializable extra whose id, 7, matches the seed, and the
		// friend's entity with the IM id student1.
		assertEquals(7, ((com.melsarel.green.one.entity.AppointmentModel) chat.getSerializableExtra("appointment")).getDatingId());
		assertEquals("student1", ((com.melsarel.green.one.entity.MessageEntity) chat.getSerializableExtra("msgEntity")).getHuanxinId());
	}

	@Test
	public void theMapOpensFromTheDatingPageAndSearchesNoEmptyKeyword() throws Exception {
		// No dating is seeded here; the dating page's title bar right button opens the map.
		Activity main = open(host, intent(AppointmentMainActivity.class), 1500);
		main.findViewById(R.id.tv_title_bar_right).performClick();
		Activity map = host.follow(1500);
		assertTrue(String.valueOf(map), map instanceof AppointmentMapActivity);
		map.findViewById(R.id.tv_confirm).performClick();
		// Confirming with no keyword typed shows the empty-keyword toast.
		assertEquals(map.getString(R.string.str_appointment_map_keyword_null), OlderScreens.lastToast());
	}

	@Test
	public void aDatingAtThePickedPlaceIsStartedAndListed() throws Exception {
		// the place as the map screen hands it on
		final Activity launch = open(host, intent(AppointmentLaunchActivity.class).putExtra("title", "人民公园").putExtra("city_name", "某市")
				.putExtra("adname", "某区").putExtra("snippet", "公园路1号").putExtra("latitude", 30.5).putExtra("longitude", 114.3), 1000);
		// The time row opens a dialog, and its positive button accepts the time it shows; each
		// follow lets that step settle.
		launch.findViewById(R.id.rly_select_time).performClick();
		host.follow(500);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.follow(300);
		((EditText) launch.findViewById(R.id.et_introduction)).setText("周末一起去公园");
		launch.findViewById(R.id.tv_title_bar_right).performClick();
		LibTestHost.runUntil(() -> launch.isFinishing(), 5000);
		String datings = server.table("datings");
		// The address is saved as city, district and snippet joined with no separator, and the
		// stored datingTime must not be the string "0".
		assertTrue(datings, datings.contains("人民公园") && datings.contains("某市某区公园路1号") && !datings.contains("\"datingTime\":\"0\""));
		Activity main = open(host, intent(AppointmentMainActivity.class), 2500);
		assertTrue(shows(main, "周末一起去公园"));
		// The new dating is listed with the activity-status label.
		assertTrue(shows(main, main.getString(R.string.str_appointment_status_activity)));
	}

	/** The time picker open when the system makes the screen anew (after a rotation, say) closes instead of crashing the screen. */
	@Test
	public void theTimePickerOpenWhenTheScreenIsMadeAnewCloses() {
		// A bare FragmentActivity hosts the picker, so only the picker's own handling of
		// recreation is exercised.
		org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> shell =
				org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
		new com.melsarel.green.one.custom.view.slidedatetimepicker.SlideDateTimePicker.Builder(shell.get().getSupportFragmentManager())
				.setTitle("约会时间").build().show();
		// Pending transactions are run so the picker's fragment is attached before recreate, and
		// again after it so any restore has been applied.
		shell.get().getSupportFragmentManager().executePendingTransactions();
		shell.recreate();
		shell.get().getSupportFragmentManager().executePendingTransactions();
		// After recreation no fragment with the picker's tag is left.
		assertEquals(null, shell.get().getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker"));
	}
}
