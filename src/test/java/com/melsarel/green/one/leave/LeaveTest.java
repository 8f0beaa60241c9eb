/*
 * Checks the leave feature end to end against the stub server, which ServerTest starts before
 * setUp and stops after each test. Each test logs a seed user in through LoginFirst and reaches
 * the leave list by the teach page's leave tile. It then writes a request or acts on rows seeded
 * with server.put, and judges the outcome from the JSON text that server.table returns for the
 * leaves table. The class-level Config names LibTestHost as the Application in place of the one
 * that ServerTest names.
 */
package com.melsarel.green.one.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.homepage.HomeActivityTest;
import com.melsarel.green.one.homepage.teach.TeachPhoneFragment;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.leave.model.Leave;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Leave requests: a student writes one from the leave list, the class teacher approves it. */
@Config(application = LibTestHost.class)
public class LeaveTest extends ServerTest {

	/**
	 * A new AppHost for each test; JUnit runs the superclass's startServer before this setUp, so
	 * the server is already listening when the host is built and the login starts.
	 */
	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost(System.out);
	}

	/** The leave list of the user, opened by a tap on the teach page's leave tile after the login. */
	private Activity openList(String user) throws Exception {
		Activity home = LoginFirst.login(host, user);
		// The teach page's tiles fill in after the login, so the wait for more than two items
		// comes before any tile is looked at.
		RecyclerView rv = (RecyclerView) HomeActivityTest.shown(home, TeachPhoneFragment.class).getView().findViewById(R.id.list);
		LibTestHost.runUntil(() -> rv.getAdapter().getItemCount() > 2, 5000);
		// Lays the list out first: without that, findViewHolderForAdapterPosition has no holders
		// to return and the loop would fail on a null.
		HomeActivityTest.laidOut(rv);
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			View tile = rv.findViewHolderForAdapterPosition(i).itemView;
			// Taps the first tile whose shown text contains the leave label; if no tile matches,
			// nothing is tapped and follow returns whatever screen is on top.
			if (AppHost.shows(tile, "请假")) {
				tile.performClick(); // the tap redraws the list (its unread dot)
				break;
			}
		}
		// Gives the tap's posted work 1.5 seconds to run, so that the leave list activity is
		// started and returned as the top screen.
		return host.follow(1500);
	}

	private Activity openNewLeave() throws Exception {
		openList("student1").findViewById(R.id.tv_create_leave).performClick();
		Activity create = host.follow(1500);
		// Uses the screen's own text as the failure message, so a wrong screen is named in the
		// report.
		assertTrue(String.valueOf(create), create instanceof LeaveCreateActivity);
		return create;
	}

	private void submit(Activity create, String reason) throws Exception {
		((TextView) create.findViewById(R.id.leave_reason)).setText(reason);
		create.findViewById(R.id.tv_leave_submit).performClick();
		// Waits up to 5 seconds for the form to close itself, which it does once the server has
		// taken the request.
		LibTestHost.runUntil(() -> create.isFinishing(), 5000);
	}

	@Test
	public void aStudentsRequestReachesTheServerAndTheFormCloses() throws Exception {
		Activity create = openNewLeave();
		submit(create, "发烧去医院");
		assertTrue(create.isFinishing());
		String leaves = server.table("leaves");
		// The form sends the leave type as a quoted "1", unlike the bare 1 that waitingRequest
		// seeds.
		assertTrue(leaves, leaves.contains("发烧去医院") && leaves.contains("\"lpType\":\"1\""));
	}

	@Test
	public void aLeaveShorterThanHalfAnHourIsRefused() throws Exception {
		Activity create = openNewLeave();
		TextView begin = (TextView) create.findViewById(R.id.tv_leave_begin);
		((TextView) create.findViewById(R.id.tv_leave_end)).setText(begin.getText());
		submit(create, "请假");
		assertFalse(create.isFinishing());
		assertFalse(server.table("leaves").contains("请假"));
	}

	/** A waiting request of the student (李明, userId 2) to the class teacher (userId 1), made days ago. */
	private void waitingRequest(String id, String reason, int daysAgo) {
		// createTime is the current time less daysAgo whole days; the L literal keeps the product
		// a long, so daysAgo 25 gives 2,160,000,000 ms instead of wrapping past the int range.
		// With daysAgo 2 the row is stamped 172,800,000 ms in the past.
		server.put("leaves", "{\"lpId\":\"" + id + "\",\"userId\":\"2\",\"studentName\":\"李明\",\"className\":\"一年级1班\","
				+ "\"checkUserId\":\"1\",\"lpType\":1,\"startDate\":\"2026-12-18 08:00\",\"endDate\":\"2026-12-18 17:00\","
				+ "\"lpReason\":\"" + reason + "\",\"lpState\":\"00B\",\"createTime\":" + (System.currentTimeMillis() - daysAgo * 86400000L) + "}");
	}

	/** A finger's tap on a row of a leave list, and the screen that opens. */
	private Activity tapRow(Activity list, int position) {
		RecyclerView rv = HomeActivityTest.laidOut((RecyclerView) list.findViewById(R.id.rv_leave_list));
		View row = rv.findViewHolderForAdapterPosition(position).itemView;
		// Takes the row's centre in the RecyclerView's own coordinates, since getLeft and getTop
		// are relative to the list.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, pass through the list's touch handling
		// as a finger's tap does, rather than calling performClick on the row.
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		return host.follow(1500);
	}

	@Test
	public void aStudentWithdrawsAWaitingRequest() throws Exception {
		// The only seeded row, stamped now, is the one at position 0 that tapRow opens.
		waitingRequest("901", "家里有事", 0);
		Activity info = tapRow(openList("student1"), 0);
		assertTrue(String.valueOf(info), info instanceof LeaveInfoStuActivity);
		assertTrue(AppHost.shows(info, "家里有事"));
		// Withdrawing closes the info screen, and the server then holds the row in state 00X
		// instead of the seeded 00B.
		info.findViewById(R.id.tv_leave_cancel).performClick();
		LibTestHost.runUntil(() -> info.isFinishing(), 5000);
		String leaves = server.table("leaves");
		assertTrue(leaves, leaves.contains("\"lpState\":\"00X\""));
	}

	private Activity openSearch() throws Exception {
		openList("teacher1").findViewById(R.id.search_my_leave).performClick();
		Activity search = host.follow(1500);
		assertTrue(String.valueOf(search), search instanceof LeaveTeachSearchActivity);
		return search;
	}

	@Test
	public void theTeacherFindsARequestByTheStudentsName() throws Exception {
		waitingRequest("902", "看牙医", 0);
		Activity search = openSearch();
		TextView field = (TextView) search.findViewById(R.id.tv_search);
		field.setText("李明");
		// Fires the field's editor action as the keyboard's search key would, which starts the
		// search by name.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		RecyclerView rv = (RecyclerView) search.findViewById(R.id.rv_leave_list);
		LibTestHost.runUntil(() -> rv.getAdapter().getItemCount() > 0, 5000);
		assertEquals("看牙医", ((Leave) ((BaseQuickAdapter) rv.getAdapter()).getItem(0)).getLpReason());
	}

	@Test
	public void theTeachersLastWeekLeavesOutOlderRequests() throws Exception {
		// Two days back falls inside the last week and twenty days back does not, so the filter
		// must leave exactly the first of these rows.
		waitingRequest("903", "感冒", 2);
		waitingRequest("904", "搬家", 20);
		Activity search = openSearch();
		search.findViewById(R.id.last_week).performClick();
		BaseQuickAdapter leaves = (BaseQuickAdapter) ((RecyclerView) search.findViewById(R.id.rv_leave_list)).getAdapter();
		LibTestHost.runUntil(() -> leaves.getData().size() > 0, 5000);
		assertEquals(1, leaves.getData().size());
		assertEquals("感冒", ((Leave) leaves.getItem(0)).getLpReason());
	}

	@Test
	public void theClassTeacherApprovesAWaitingRequest() throws Exception {
		waitingRequest("900", "看病", 0);
		Activity list = openList("teacher1");
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_leave_list);
		// The single seeded waiting row is the list's first item, read straight from the adapter.
		Leave waiting = (Leave) ((BaseQuickAdapter) rv.getAdapter()).getItem(0);
		assertEquals("看病", waiting.getLpReason());
		// What the list hands on when the teacher taps the request.
		Bundle bundle = new Bundle();
		bundle.putParcelable("leave", waiting);
		bundle.putString("userType", "Teach");
		// The teacher's info screen is started directly with that bundle, so no tap on the list is
		// needed.
		Activity info = host.start(new Intent(list, LeaveInfoTeachActivity.class).putExtra("bundle", bundle));
		info.findViewById(R.id.leave_pass).performClick();
		LibTestHost.runUntil(() -> info.isFinishing(), 5000);
		String leaves = server.table("leaves");
		// After approval the server holds the row in state 00A instead of the seeded 00B.
		assertTrue(leaves, leaves.contains("\"lpState\":\"00A\""));
	}

	@Test
	public void theTeachersReplyGoesWithTheApproval() throws Exception {
		waitingRequest("905", "看病", 0);
		Activity list = openList("teacher1");
		Leave waiting = (Leave) ((BaseQuickAdapter) ((RecyclerView) list.findViewById(R.id.rv_leave_list)).getAdapter()).getItem(0);
		Bundle bundle = new Bundle();
		bundle.putParcelable("leave", waiting);
		bundle.putString("userType", "Teach");
		Activity info = host.start(new Intent(list, LeaveInfoTeachActivity.class).putExtra("bundle", bundle));
		((TextView) info.findViewById(R.id.send_reply_msg)).setText("好好休息");
		info.findViewById(R.id.leave_pass).performClick();
		LibTestHost.runUntil(() -> info.isFinishing(), 5000);
		String leaves = server.table("leaves");
		assertTrue(leaves, leaves.contains("好好休息"));
	}
}
