/*
 * Stores topics through TopicDao on the Robolectric application's database and reads them back by
 * exam id. Appending e1 with two topics, then e2 with one, then e1 again with one leaves e1
 * holding only the last topic (answer D). e2 keeps its own topic (answer C).
 */
package com.obvifen.lib.data.dao.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvifen.lib.LibTestHost;
import com.obvifen.lib.classroom.student.core.model.AnswerPicEntity;
import com.obvifen.lib.classroom.student.core.model.OneTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The classroom keeps a test's topics (with the student's answers) in SQLite, so that a restarted
 * class can recover them; storing a test again replaces that test's topics only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class TopicDaoTest {

    /**
     * Each topic gets type "1", hasAnswer true and one picture whose path comes from sort. For
     * example, sort "1" gives /sdcard/1.jpg.
     */
    private static OneTopic topic(String examId, String sort, String answer) {
        OneTopic t = new OneTopic();
        t.setExamId(examId);
        t.setType("1");
        t.setMyAnswer(answer);
        t.setHasAnswer(true);
        AnswerPicEntity pic = new AnswerPicEntity();
        pic.setPath("/sdcard/" + sort + ".jpg");
        t.setAnswerPhoneEntityList(Collections.singletonList(pic));
        return t;
    }

    @Test
    public void appendingATestAgainReplacesItsTopics() {
        TopicDao dao = new TopicDao(RuntimeEnvironment.getApplication());
        List<OneTopic> first = new ArrayList<>();
        first.add(topic("e1", "1", "A"));
        first.add(topic("e1", "2", "B"));
        dao.append(first);
        dao.append(Collections.singletonList(topic("e2", "1", "C")));

        // This append replaces both earlier e1 topics.
        dao.append(Collections.singletonList(topic("e1", "1", "D")));

        List<OneTopic> e1 = dao.getByExamId("e1");
        assertEquals(1, e1.size());
        assertEquals("D", e1.get(0).getMyAnswer());
        assertTrue(e1.get(0).isHasAnswer());
        // The picture list round-trips with the topic.
        assertEquals("/sdcard/1.jpg", e1.get(0).getAnswerPhoneEntityList().get(0).getPath());
        // The e2 topic is untouched by the e1 replacement.
        assertEquals("C", dao.getByExamId("e2").get(0).getMyAnswer());
    }
}
