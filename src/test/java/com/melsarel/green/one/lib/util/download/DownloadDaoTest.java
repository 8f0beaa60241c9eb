/*
 * Checks DownloadDao's rows in download.db through a DownloadDao built over the Robolectric
 * application. Each test saves rows made by entity(), which all start with status 12 and file name
 * a.apk, then reads them back by URL, by id or through the running and finished lists.
 */
package com.melsarel.green.one.lib.util.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The download list in download.db, kept by DownloadDao on the lib.util.database mini-ORM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDaoTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private DownloadEntity entity(String url) {
		DownloadEntity e = new DownloadEntity();
		e.setUrl(url);
		e.setSaveFileName("a.apk");
		e.setSaveDirPath("/tmp");
		// Status 12 is the value the running list includes; status 2 later moves a row to the
		// finished list.
		e.setStatus(12);
		return e;
	}

	private static List<String> urls(List<DownloadEntity> list) {
		List<String> urls = new ArrayList<String>();
		for (DownloadEntity e : list) urls.add(e.getUrl());
		return urls;
	}

	@Test
	public void aSavedDownloadIsReadBackByItsUrl() {
		DownloadDao dao = new DownloadDao(app);
		int id = dao.saveDownloadEntity(entity("http://127.0.0.1:18080/file/a.apk"));
		// A new URL gets a fresh row and a positive id.
		assertTrue(id > 0);

		DownloadEntity read = dao.getDownloadEntityByUrl("http://127.0.0.1:18080/file/a.apk");
		assertNotNull(read);
		assertEquals(id, read.getId());
		assertEquals("a.apk", read.getSaveFileName());
		assertEquals(12, read.getStatus());
		// An unknown URL gives null, not an empty entity.
		assertNull(dao.getDownloadEntityByUrl("http://127.0.0.1:18080/file/other.apk"));
	}

	@Test
	public void aSecondSaveOfTheSameUrlTakesTheStoredRow() {
		DownloadDao dao = new DownloadDao(app);
		int id = dao.saveDownloadEntity(entity("http://x/b.apk"));
		DownloadEntity again = entity("http://x/b.apk");
		again.setSaveFileName("other.apk");
		// Saving a URL that is already stored returns -1 and adds no row.
		assertEquals(-1, dao.saveDownloadEntity(again));
		// The passed entity is filled from the stored row, so its id and its file name a.apk
		// replace the other.apk it was given.
		assertEquals(id, again.getId());
		assertEquals("a.apk", again.getSaveFileName());
	}

	@Test
	public void progressIsWrittenByUrlAndFinishedTasksLeaveTheRunningList() {
		DownloadDao dao = new DownloadDao(app);
		// The URL holds an apostrophe, so every lookup and update by URL must work with a quote
		// character inside the value.
		DownloadEntity e = entity("http://x/c's.apk");
		dao.saveDownloadEntity(e);
		e.setPercentage(40);
		// The update is matched by URL and reports one row changed; the percentage then reads back
		// as 40.
		assertEquals(1, dao.updateDownloadState(e));
		assertEquals(40, dao.getDownloadEntityByUrl("http://x/c's.apk").getPercentage());
		assertTrue(urls(dao.getDownloadingTaskList()).contains("http://x/c's.apk"));

		e.setStatus(2);
		// Moving the status from 12 to 2 takes the row out of the running list and puts it in the
		// finished one.
		dao.updateDownloadState(e);
		assertTrue(urls(dao.getDownloadedTaskList()).contains("http://x/c's.apk"));
		assertFalse(urls(dao.getDownloadingTaskList()).contains("http://x/c's.apk"));
		// Deleting by the id the save gave back removes exactly one row.
		assertEquals(1, dao.deleteDownloadEntityById(e.getId()));
	}
}
