/*
 * Drives a Q-coin exchange through the points mall and checks both the dialog the app shows and
 * the server's pointLog table. buyQCoins logs a user in and opens the mall. It taps the item
 * tagged qq, fills an account number, taps a view of the first ticket and commits in the pay
 * dialog. The outcome is read from the dialog's text. followUntil polls the screens in place of
 * fixed waits.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melsarel.green.one.R;
import com.melsarel.green.one.host.OlderLogin;
import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Points on the older screens: the mall, changing points for a ticket, and what is left. */
public class PointsTest extends OlderScreenTest {

	/** Follows the screens until done() holds: they wait for the server's answer, which takes longer under load. */
	private Activity followUntil(Callable<Boolean> done) throws Exception {
		// Polls in steps of 100 ms for at most 15 seconds and returns the top screen even if
		// done() never held, so callers assert on that screen afterwards.
		for (long end = System.currentTimeMillis() + 15000; !done.call() && System.currentTimeMillis() < end; ) {
			host.follow(100);
		}
		return host.top();
	}

	/** From the mall, the Q-coin item with an account number, paid in the pay dialog; waits for the dialog that says the words. */
	private boolean buyQCoins(String user, final int words) throws Exception {
		OlderLogin.login(host, user);
		AccumulatePointMallActivity.openAccumulatePointMallActivity(host.top(), 0);
		// Waits both for the mall to be on top and for its qq item to exist.
		Activity mall = followUntil(() -> host.top() instanceof AccumulatePointMallActivity && host.top().findViewById(R.id.rl_mall_ticket_root).findViewWithTag("qq") != null);
		assertTrue(String.valueOf(mall), mall instanceof AccumulatePointMallActivity);
		mall.findViewById(R.id.rl_mall_ticket_root).findViewWithTag("qq").performClick();
		// The change screen's ticket views appear later, so the wait is for a child count above
		// zero.
		Activity change = followUntil(() -> host.top() instanceof AccumulatePointChangeActivity && ((ViewGroup) host.top().findViewById(R.id.rl_ticket_root)).getChildCount() > 0);
		assertTrue(String.valueOf(change), change instanceof AccumulatePointChangeActivity);
		((EditText) change.findViewById(R.id.et_phone_num)).setText("123456");
		((ViewGroup) ((ViewGroup) change.findViewById(R.id.rl_ticket_root)).getChildAt(0)).getChildAt(1).performClick();
		// The pay dialog is the latest dialog; its commit button sends the exchange.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
		final String text = change.getString(words);
		// Waits for the latest dialog to show the given string, then reads the same check again as
		// the result.
		LibTestHost.runUntil(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text), 5000);
		return shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	@Test
	public void qCoinsAreBoughtWithPoints() throws Exception {
		assertTrue(buyQCoins("teacher1", R.string.str_point_change_success_tip1));
		// A successful exchange must also leave its entry, with the amount and the account number,
		// in pointLog.
		assertTrue(server.table("pointLog"), server.table("pointLog").contains("兑换 10Q币 123456"));
	}

	@Test
	public void aPurchaseShowsUnderTheSpending() throws Exception {
		assertTrue(buyQCoins("teacher1", R.string.str_point_change_success_tip1));
		// The mall is opened again from the top screen after the purchase.
		AccumulatePointMallActivity.openAccumulatePointMallActivity(host.top(), 0);
		Activity mall = followUntil(() -> host.top() instanceof AccumulatePointMallActivity);
		mall.getWindow().getDecorView().findViewWithTag("point_detail").performClick();
		Activity detail = followUntil(() -> host.top() instanceof AccumulatePointDetailActivity);
		assertTrue(String.valueOf(detail), detail instanceof AccumulatePointDetailActivity);
		// The right tab lists spending, where the purchase must appear once loaded.
		detail.findViewById(R.id.rb_right).performClick();
		followUntil(() -> shows(detail, "兑换 10Q币 123456"));
		assertTrue(shows(detail, "兑换 10Q币 123456"));
	}

	@Test
	public void tooFewPointsBuyNothing() throws Exception {
		assertTrue(buyQCoins("student2", R.string.str_point_no_enough_tip1));
		// student2 is expected to lack the points, so no exchange entry may reach pointLog.
		assertFalse(server.table("pointLog").contains("兑换"));
	}
}
