/*
 * The test builds a flat, unordered list of seven areas: two provinces with their cities and
 * districts, linked only by parent id. It hands the list to AreaSelectPopupWindow.setData and
 * checks that initCompleted is set. Lookups by three names must match the whole chain. Calling
 * position and then clicking the content view's first child must report all three models to the
 * listener.
 */
package com.melsarel.green.one.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.melsarel.green.one.entity.db.AreasModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The area picker of the school search: the stored areas (each with its parent id) become
 * province, city and district columns; the located area is preselected and handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AreaSelectPopupWindowTest {

	/**
	 * No setter for parentId is used here, so the field is written by reflection. A missing field
	 * or a wrong type ends the test with an AssertionError.
	 */
	private static AreasModel area(int id, int parentId, String name) {
		AreasModel area = new AreasModel();
		area.setId(id);
		area.setName(name);
		try {
			java.lang.reflect.Field f = AreasModel.class.getDeclaredField("parentId");
			f.setAccessible(true);
			f.setInt(area, parentId);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return area;
	}

	@Test
	public void theLocatedDistrictIsFoundAndHandedBack() {
		// As IMDaoControl.getAllAreasList reads them from the areas table: one flat list.
		List<AreasModel> areas = new ArrayList<AreasModel>();
		// Some districts come before their parents in the list, so setData cannot rely on order to
		// build the columns.
		areas.add(area(111, 11, "朝阳区"));
		areas.add(area(1, 0, "北京"));
		areas.add(area(11, 1, "北京市"));
		areas.add(area(112, 11, "海淀区"));
		areas.add(area(2, 0, "广东省"));
		areas.add(area(21, 2, "深圳市"));
		areas.add(area(211, 21, "南山区"));
		AreaSelectPopupWindow popup = new AreaSelectPopupWindow(RuntimeEnvironment.getApplication());
		// The listener fills this array in province, city, district order, so the assertions can
		// read what was handed back.
		final AreasModel[] done = new AreasModel[3];
		popup.setOnAreaSelectListener(new AreaSelectPopupWindow.OnAreaSelectListener() {
			@Override
			public void areaSelectDone(AreasModel province, AreasModel city, AreasModel district) {
				done[0] = province;
				done[1] = city;
				done[2] = district;
			}
		});
		popup.setData(areas);
		assertTrue(popup.initCompleted);

		assertEquals(112, popup.getDistrict("北京", "北京市", "海淀区").getId());
		// 南山区 exists, but under 深圳市, so looking it up under 北京市 gives null.
		assertNull(popup.getDistrict("北京", "北京市", "南山区"));

		popup.position("广东省", "深圳市", "南山区");
		((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
		assertEquals(2, done[0].getId());
		assertEquals(21, done[1].getId());
		assertEquals(211, done[2].getId());
	}
}
