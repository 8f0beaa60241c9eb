/*
 * The test parses a two-ticket server reply with JsonUtils and hands its content list to
 * PointChangePresenter.makeContent, along with a click listener. It then walks the returned layout
 * by child index: child 0 is treated as the RadioGroup of tickets and child 1 as the change
 * button. The presenter's selected entity is the state the steps share, read through
 * getSelectEntity before and after a radio click.
 */
package com.melsarel.green.one.common.factory.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melsarel.green.one.entity.AccumulatePointTicketResponseEntity;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The points-change screen's ticket area, built as the screen builds it from the server's ticket
 * list: the first ticket is chosen at start, another choice replaces it, and the change button hands
 * the click to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PointChangePresenterTest {

	@Test
	public void chosenTicketIsTheOneBoughtAndButtonCallsTheScreen() {
		AccumulatePointTicketResponseEntity entity = (AccumulatePointTicketResponseEntity) JsonUtils.parseJson2Obj(
				"{\"ret\":0,\"content\":[{\"id\":4,\"name\":\"10元\",\"price\":1000},{\"id\":7,\"name\":\"30元\",\"price\":3000}]}",
				AccumulatePointTicketResponseEntity.class);
		// A one-element array lets the anonymous listener set a flag the test can read afterwards,
		// because a local captured by an inner class must be effectively final.
		final boolean[] clicked = {false};
		PointChangePresenter presenter = new PointChangePresenter();
		LinearLayout content = (LinearLayout) presenter.makeContent(RuntimeEnvironment.getApplication(),
				"POINT_CHANGE_TYPE_PHONE_FEES", entity.getContent(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicked[0] = true;
					}
				});
		// Id 4 belongs to the first ticket in the JSON, so makeContent selected it without any
		// click.
		assertEquals(4, presenter.getSelectEntity().getId());

		RadioGroup tickets = (RadioGroup) content.getChildAt(0);
		// The button text joins the ticket name and its price with two spaces, so "30元" and 3000
		// give "30元  3000".
		assertEquals("30元  3000", ((RadioButton) tickets.getChildAt(1)).getText().toString());
		((RadioButton) tickets.getChildAt(1)).performClick();
		assertEquals(7, presenter.getSelectEntity().getId());

		content.getChildAt(1).performClick();
		assertTrue(clicked[0]);
	}
}
