/*
 * Checks the rules the read-aloud input screen applies before it accepts an entry. Each test opens
 * SpokenInputActivity with the fromAssignTask and readAloudList extras, types a title and a text,
 * and presses next. It then reads whether the screen finished and which toast appeared. Every test
 * gets a fresh AppHost.
 */
package com.melsarel.green.one.activity;

import static com.melsarel.green.one.activity.OlderScreens.intent;
import static com.melsarel.green.one.activity.OlderScreens.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.HomeWorkEntity;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.HostApplication;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the read-aloud screens of a homework accept: at least five words, a title not used yet, sentences of English words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SpokenRulesTest {

	/**
	 * A new host for each test, which writes its output to System.out.
	 */
	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost(System.out);
	}

	/**
	 * added carries the read-aloud items already in the homework. The tests pass null when there
	 * are none.
	 */
	private Activity input(String title, String text, ArrayList<HomeWorkEntity.ReadAloud> added) {
		Activity input = host.start(intent(SpokenInputActivity.class).putExtra("fromAssignTask", true).putExtra("readAloudList", added));
		((EditText) input.findViewById(R.id.et_add_spoken_title)).setText(title);
		((EditText) input.findViewById(R.id.et_add_spoken_content)).setText(text);
		input.findViewById(R.id.btn_add_spoken_next).performClick();
		return input;
	}

	@Test
	public void fourWordsAreTooFew() {
		Activity input = input("Lesson One", "I like red apples", null);
		assertFalse(input.isFinishing());
		assertEquals(input.getString(R.string.str_input_spoken_content_size), lastToast());
	}

	@Test
	public void aTitleAlreadyInTheHomeworkIsRefused() {
		HomeWorkEntity.ReadAloud first = new HomeWorkEntity.ReadAloud();
		first.title = "Lesson One";
		ArrayList<HomeWorkEntity.ReadAloud> added = new ArrayList<>();
		added.add(first);
		// The text has enough words, so only the repeated title Lesson One causes the refusal.
		Activity input = input("Lesson One", "I like to read books every day", added);
		assertFalse(input.isFinishing());
		assertEquals(input.getString(R.string.str_add_spoken_title_repeat), lastToast());
	}

	@Test
	public void aSentenceWithOtherSignsIsSentBackToBeMended() {
		// The input screen accepts a text that contains 书 and passes it on. It is the check screen
		// that refuses the text when sure is pressed.
		Activity input = input("Lesson One", "I like to read 书 every day", null);
		assertTrue(input.isFinishing());
		Activity check = host.follow(500);
		assertTrue(String.valueOf(check), check instanceof SpokenCheckActivity);
		check.findViewById(R.id.tv_add_spoken_sure).performClick();
		assertFalse(check.isFinishing());
		assertEquals(check.getString(R.string.str_spoken_format_not_english_toast), lastToast());
	}
}
