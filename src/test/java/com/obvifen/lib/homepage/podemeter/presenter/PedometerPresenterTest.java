/*
 * Seeds 22 days of steps in the stub server and checks how PedometerPresenter pages them and
 * builds the week chart. The test logs in as student1 and drives the presenter through a recording
 * view. getStepHistory and getChartData answer asynchronously through refreshHistoryList,
 * loadMoreFail or refreshChart, so each call is followed by runUntil polling the view's fields.
 */
package com.obvifen.lib.homepage.podemeter.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.homepage.podemeter.IPedometer;
import com.obvifen.lib.homepage.podemeter.model.OneDayChart;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.user.login.presenter.LoginPresenterImplTest;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

/**
 * The step history screen: a student's days of steps by pages (newest first, the next page after the
 * last day shown) and the week chart ending today.
 */
@Config(application = LibTestHost.class)
public class PedometerPresenterTest extends ServerTest {

    /**
     * The presenter writes these fields and runUntil reads them. Ending a wait on failed keeps a
     * failed load from using up the full timeout.
     */
    static class HistoryView implements IPedometer.IHistoryView {
        List<OneDayStep> page;
        List<OneDayChart> chart;
        boolean failed;

        @Override public void refreshHistoryList(List<OneDayStep> list) { page = list; }
        @Override public void refreshChart(String searchKey, List<OneDayChart> list) { chart = list; }
        @Override public void loadMoreFail() { failed = true; }
        @Override public void setPresenter(IPedometer.IPresenter presenter) { }
        @Override public void showTips(String tips) { }
        @Override public Activity getMainContext() { return null; }
    }

    @Test
    public void historyPagesAndWeekChartOfTheStudentsSteps() throws Exception {
        Calendar day = Calendar.getInstance();
        // Each seeded day is one day before the last, at 8 o'clock, with 1000 + i steps: today has
        // 1000 and the oldest day (i = 21) has 1021. The rows use userId 2, which the test takes
        // to be student1.
        day.set(Calendar.HOUR_OF_DAY, 8);
        for (int i = 0; i < 22; i++) {
            server.put("steps", "{\"userId\":2,\"sportDate\":" + day.getTimeInMillis() + ",\"sportStepNum\":" + (1000 + i)
                    + ",\"sportDistance\":0.7}");
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        LoginPresenterImplTest.LoginHost host = LoginPresenterImplTest.LoginHost.loggedIn("student1");
        String me = LibSharedPreferenceUtil.getUserId(host);

        HistoryView view = new HistoryView();
        PedometerPresenter presenter = new PedometerPresenter(host, view);
        // A start of 0 asks for the first page. It holds 20 of the 22 days, newest first, so index
        // 0 is today with 1000 steps.
        presenter.getStepHistory(0L, me);
        LibTestHost.runUntil(() -> view.page != null || view.failed, 20000);
        assertEquals(20, view.page.size());
        assertEquals(1000, view.page.get(0).getSportStepNum());
        // The 20th day (1019 steps) is the cursor for the next page, which holds the remaining two
        // days, 1020 and 1021. page is set to null first so the wait sees the new page.
        long last = view.page.get(19).getSportDate();
        view.page = null;
        presenter.getStepHistory(last, me);
        LibTestHost.runUntil(() -> view.page != null || view.failed, 20000);
        assertEquals(2, view.page.size());
        assertEquals(1021, view.page.get(1).getSportStepNum());

        presenter.getChartData("WEEK", me);
        LibTestHost.runUntil(() -> view.chart != null, 20000);
        // The chart is oldest first: index 0 is six days ago with 1006 steps, and index 6 is today
        // with 1000.
        assertEquals(7, view.chart.size());
        assertEquals(1000, view.chart.get(6).getStepNum());
        assertEquals(1006, view.chart.get(0).getStepNum());
    }
}
