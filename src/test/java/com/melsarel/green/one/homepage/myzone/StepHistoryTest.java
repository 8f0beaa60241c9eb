/*
 * Seeds two step records on the server, then logs in student1, opens the me tab and finds its
 * MyZonePhoneFragment. It calls the fragment's item click to open StepHistoryActivity. The record
 * with userId 2 is the one expected in both lists. The userId 3 record must be filtered out, so
 * each list holds exactly one entry.
 */
package com.melsarel.green.one.homepage.myzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsarel.green.one.LoginFirst;
import com.melsarel.green.one.R;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.melsarel.green.one.homepage.podemeter.StepHistoryActivity;
import com.melsarel.green.one.host.AppHost;
import com.obvifen.lib.view.recycler.refreshrecycler.PullToRefreshRecyclerView;

import org.junit.Test;

/** A student's "me" page: tapping the step row opens the step history with the recorded days. */
public class StepHistoryTest extends ServerTest {

	@Test
	public void theStudentsStepsShowInTheHistory() throws Exception {
		// day is 24 × 3600 × 1000 = 86,400,000 ms, so the first record is dated one day before
		// now.
		long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
		server.put("steps", "{\"userId\":2,\"sportDate\":" + (now - day) + ",\"sportStepNum\":4321,\"sportDistance\":2.5}");
		server.put("steps", "{\"userId\":3,\"sportDate\":" + now + ",\"sportStepNum\":777,\"sportDistance\":0.5}");
		AppHost host = new AppHost(System.out);
		Activity home = LoginFirst.login(host, "student1");
		home.findViewById(R.id.tv_me).performClick();
		host.follow(1500);
		MyZonePhoneFragment me = null;
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (f instanceof MyZonePhoneFragment) {
				me = (MyZonePhoneFragment) f;
			}
		}
		RecyclerView rows = ((PullToRefreshRecyclerView) me.getView().findViewById(R.id.list)).getRefreshableView();
		assertEquals(1, rows.getAdapter().getItemCount()); // only the student's own days
		me.onItemClick(rows, 0); // what the row's tap calls
		Activity history = host.follow(2000);
		assertTrue(String.valueOf(history), history instanceof StepHistoryActivity);
		RecyclerView days = (RecyclerView) history.findViewById(R.id.list_step_detail);
		BaseQuickAdapter shown = (BaseQuickAdapter) days.getAdapter();
		assertEquals(1, shown.getData().size());
		// 4321 identifies the userId 2 record, so the history shows that day and not the other
		// user's.
		assertEquals(4321, ((OneDayStep) shown.getItem(0)).getSportStepNum());
	}
}
