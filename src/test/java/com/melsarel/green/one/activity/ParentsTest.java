/*
 * Logs in the parent before each test and drives the children's screens. The children's list is
 * hosted in a bare FragmentActivity. A child's row leads to that child's page, and from there the
 * title bar's left and right buttons reach the edit page and the date picker. Binding and
 * unbinding are checked against the server's users table, not the screens alone.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.tapRow;
import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import java.util.Calendar;

import com.melsarel.green.one.R;
import com.melsarel.green.one.fragment.BabyListFragment;
import com.melsarel.green.one.host.OlderLogin;
import com.obvifen.lib.LibTestHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A parent on the older screens: his children's list and a child's messages. */
public class ParentsTest extends OlderScreenTest {

	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "parent1");
	}

	/** The children's list (it has no home in this version: a plain activity holds it). */
	private BabyListFragment babyList() {
		// The fragment is committed synchronously and then followed, so its list has loaded before
		// a row is tapped.
		FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BabyListFragment babies = new BabyListFragment();
		shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, babies).commitNow();
		host.follow(2000);
		return babies;
	}

	/** The child's page, from the children's list. */
	private Activity childInfos() {
		BabyListFragment babies = babyList();
		tapRow((ListView) babies.getView().findViewById(R.id.lv_content), "小明");
		return host.follow(2500);
	}

	@Test
	public void aChildFromTheListShowsItsMessages() throws Exception {
		Activity infos = childInfos();
		assertTrue(String.valueOf(infos), infos instanceof BabyInfosActivity);
		assertTrue(shows(infos, "小明"));
		assertTrue(shows(infos, "请完成拼音练习"));
	}

	@Test
	public void parentBindsAChildByItsCode() throws Exception {
		// Binding starts straight from BindByIdActivity; once the code is committed, the users
		// table must show the children as [2,3].
		Activity bind = host.start(OlderScreens.intent(BindByIdActivity.class));
		((android.widget.EditText) bind.findViewById(R.id.et_enter_id)).setText("100003");
		bind.findViewById(R.id.conmit_bt).performClick();
		host.follow(5000);
		assertTrue(bind.isFinishing());
		// Spaces are removed first, so the match does not depend on how the table lays out its
		// JSON.
		assertTrue(server.table("users").replace(" ", "").contains("\"children\":[2,3]"));
	}

	@Test
	public void theParentUnbindsTheChild() throws Exception {
		childInfos().findViewById(R.id.iv_personal_title_bar_left).performClick();
		Activity edit = host.follow(1500);
		assertTrue(String.valueOf(edit), edit instanceof EditBabyInfosActivity);
		assertTrue(shows(edit, "小明"));
		edit.findViewById(R.id.btn_disbind_baby).performClick();
		// The edit page finishes once unbinding completes, so runUntil waits up to five seconds
		// for it.
		LibTestHost.runUntil(edit::isFinishing, 5000);
		assertTrue(edit.isFinishing());
		// The table must hold both the parent's row and an empty children array.
		assertTrue(server.table("users").contains("\"userName\":\"parent1\"") && server.table("users").contains("\"children\":[]"));
	}

	/** The calendar of the child's records: a month chosen in the year-month picker is the one the calendar shows. */
	@Test
	public void aChosenMonthIsShownInTheCalendar() throws Exception {
		childInfos().findViewById(R.id.iv_personal_title_bar_right).performClick();
		Activity dates = host.follow(1500);
		assertTrue(String.valueOf(dates), dates instanceof DatePickerActivity);
		dates.findViewById(R.id.tv_select).performClick();
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// March of next year is chosen so the year differs from the current one; the calendar must
		// then hold a single month row that carries that year.
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((DatePicker) popup.getChildAt(0)).updateDate(nextYear, Calendar.MARCH, 1);
		// The popup's second child is its confirm view; the picker is its first.
		popup.getChildAt(1).performClick();
		host.follow(500);
		ListView calendar = (ListView) dates.findViewById(R.id.calendar_picker_view);
		assertEquals(1, calendar.getAdapter().getCount());
		assertTrue(shows(calendar.getAdapter().getView(0, null, calendar), String.valueOf(nextYear)));
	}
}
