package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.chooseForHomework;
import static com.melsarel.green.one.activity.OlderScreens.giveResult;
import static com.melsarel.green.one.activity.OlderScreens.intent;
import static com.melsarel.green.one.activity.OlderScreens.lastToast;
import static com.melsarel.green.one.activity.OlderScreens.open;
import static com.melsarel.green.one.activity.OlderScreens.tapRow;
import static com.melsarel.green.one.host.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.host.OlderLogin;

import org.junit.Before;
import org.junit.Test;

/** A teacher's lessons (weike) on the older screens: choosing one for a homework and its detail page. */
public class WeikeTest extends OlderScreenTest {

	@Before
	public void setUp() throws Exception {
		OlderLogin.login(host, "teacher1");
	}

	@Test
	public void aLessonIsChosenForTheHomework() throws Exception {
		Activity assign = open(host, intent(AssignHomeworkActivity.class), 1500);
		chooseForHomework(host, assign, R.id.btn_weike, SelectWeikeActivity.class, R.id.prgv_weike_content, "拼音入门");
		assertTrue(shows(assign, "拼音入门"));
	}

	@Test
	public void noLessonChosenKeepsTheList() throws Exception {
		Activity select = open(host, intent(SelectWeikeActivity.class), 2500);
		select.findViewById(R.id.tv_title_bar_right).performClick();
		assertFalse(select.isFinishing());
		assertEquals(select.getString(R.string.str_weike_not_selected), lastToast());
	}

	@Test
	public void aLessonRecordedAsAPageOpensAsItsWebPage() throws Exception {
		Activity detail = open(host, intent(WeikeDetailActivity.class).putExtra("weike_id", 1), 2500);
		assertTrue(detail.isFinishing());
		Activity page = host.top();
		assertTrue(String.valueOf(page), page instanceof WebViewActivity);
		assertEquals(7, page.getIntent().getIntExtra("web_type", 0));
		assertTrue(page.getIntent().getStringExtra("webviewUrl").contains("weikeId=1&"));
	}

	/** The save form of a recorded lesson, as the video list opens it: name, chapter from the textbook's tree, the agreement. */
	@Test
	public void aRecordedLessonIsFiledUnderAChapterOfTheTextbook() throws Exception {
		Activity save = open(host, intent(WeikeSaveActivity.class).putExtra("issave", false).putExtra("wkName", "拼音入门二"), 1500);
		((EditText) save.findViewById(R.id.edt_weike_name)).setText("拼音入门二");
		save.findViewById(R.id.img_chapter).performClick();
		Activity chapters = host.follow(2500);
		assertTrue(String.valueOf(chapters), chapters instanceof ChapterSelectActivity);
		tapRow((ListView) chapters.findViewById(R.id.tree_lv), "第一课");
		chapters.findViewById(R.id.screening_commit_btn).performClick();
		giveResult(save, chapters);
		save.findViewById(R.id.ckb_user_agreement).performClick();
		save.findViewById(R.id.btn_upload_weike).performClick();
		assertTrue(lastToast(), save.isFinishing());
		Intent result = shadowOf(save).getResultIntent();
		assertEquals(2, result.getIntExtra("chapterId", -1));
		assertEquals("1", result.getStringExtra("textbookId"));
	}
}
