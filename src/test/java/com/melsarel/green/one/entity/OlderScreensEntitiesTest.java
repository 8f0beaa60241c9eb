package com.melsarel.green.one.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.lib.thinkandroid.TASyncHttpClient;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.StubServer;

/**
 * The older screens' calls (the paths and parameters ServerRequest sends, through its client),
 * their answers parsed into the entities the screens read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OlderScreensEntitiesTest {

	private static final String IM = "http://127.0.0.1:18080/im";
	private StubServer server;
	private TASyncHttpClient client;
	private String content;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(18080, 18443);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The body of the answer to a GET (or POST) of the logged-in user; fails unless ret is 0. */
	private String call(boolean post, String path, String... kv) throws Exception {
		RequestParams params = new RequestParams();
		for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
		content = null;
		final String[] error = {null};
		AsyncHttpResponseControl control = new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String body) {
				content = baseEntity.getRet() == 0 ? body : "";
			}

			@Override
			public void onFailure(String errorMsg) {
				error[0] = errorMsg;
			}
		};
		if (post) client.post(IM + path, params, control);
		else client.get(IM + path, params, control);
		long end = System.currentTimeMillis() + 15000;
		while (content == null && error[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(path + " " + error[0], content != null);
		return content;
	}

	private void login(String user) throws Exception {
		client = new TASyncHttpClient();
		String body = call(true, "/user/login", "username", user, "password", "abc123");
		String token = com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("content").get("token").getAsString();
		client.addHeader("token", token);
	}

	@Test
	public void answerServiceUserTypeFollowsTheAnswersLeft() throws Exception {
		login("student1");
		assertEquals("1", JsonUtils.parseJson2Obj(call(false, "/market/aft/userType"), UserTypeResponseEntity.class).getContent());
		login("student2");
		assertEquals("0", JsonUtils.parseJson2Obj(call(false, "/market/aft/userType"), UserTypeResponseEntity.class).getContent());
	}

	@Test
	public void pointMallTicketsOfATypeAreBoughtUntilThePointsRunOut() throws Exception {
		login("student1");
		List<AccumulatePointMallEntity> types = JsonUtils.parseJson2Obj(call(false, "/integral/item-type"),
				AccumulatePointMallResponseEntity.class).getContent();
		assertEquals("fee", types.get(0).getCode());
		List<AccumulatePointTicketEntity> tickets = JsonUtils.parseJson2Obj(call(false, "/integral/items",
				"itemTypeId", String.valueOf(types.get(0).getId())), AccumulatePointTicketResponseEntity.class).getContent();
		assertEquals(2, tickets.size());
		String ticket = String.valueOf(tickets.get(0).getId());
		call(true, "/integral/item/purchase", "itemId", ticket, "remark", "13800000002");
		assertEquals("", call(true, "/integral/item/purchase", "itemId", ticket, "remark", "13800000002"));

		List<AccumulatePointDetailEntity> spent = JsonUtils.parseJson2Obj(call(false, "/integral/account-detail",
				"page", "1", "pageSize", "10", "feeType", "0"), AccumulatePointDetailResponseEntity.class).getContent().getList();
		assertEquals(1, spent.size());
		assertEquals("30", spent.get(0).getPoint());
		assertTrue(spent.get(0).getSummary().contains("13800000002"));
	}

	@Test
	public void practicesOfTheTeacherByPage() throws Exception {
		login("teacher1");
		GetExerciseResponseEntity.ExerciseList list = JsonUtils.parseJson2Obj(call(true, "/practice", "keyword", "",
				"page", "1", "order", "addTime", "sourceId", "1", "orderMode", "DESC"), GetExerciseResponseEntity.class).getContent();
		assertEquals(2, list.getTotalCount());
		assertEquals("加法练习", list.getLists().get(0).getTitle());
		assertEquals(2, list.getLists().get(1).getTopicAmount());
		assertEquals(0, JsonUtils.parseJson2Obj(call(true, "/practice", "keyword", "", "page", "1", "sourceId", "3"),
				GetExerciseResponseEntity.class).getContent().getTotalCount());
	}

	@Test
	public void raiseCycleStagesAndCyclesChallengedAgain() throws Exception {
		login("student1");
		List<RaiseCycleSpeedResponseEntity.RaiseCycleSpeedEntity> stages = JsonUtils.parseJson2Obj(
				call(false, "/raise/cycle/speed", "raiseTypeId", "1"), RaiseCycleSpeedResponseEntity.class).getContent();
		assertEquals(13, stages.size());
		assertEquals(0, stages.get(0).getSelected());
		int tasks = JsonUtils.parseJson2Obj(call(false, "/raise/cycle/task", "raiseTypeId", "1"),
				RaiseCycleTaskResponseEntity.class).getContent().getList().size();

		call(false, "/raise/again", "raiseTypeId", "1");
		List<RaiseHistoryListResponseEntity.RaiseHistoryEntity> cycles = JsonUtils.parseJson2Obj(
				call(false, "/raise/history/list", "raiseTypeId", "1"), RaiseHistoryListResponseEntity.class).getContent();
		assertEquals(2, cycles.size());
		assertEquals(1, cycles.get(0).getIsOver());
		assertEquals(0, cycles.get(1).getIsOver());
		assertEquals("2", cycles.get(1).getTimes());
		assertEquals("1", JsonUtils.parseJson2Obj(call(false, "/raise/history/count", "raiseTypeId", "1"),
				RaiseHistoryCountResponseEntity.class).getContent().get(0).getKey());
		assertEquals(tasks, JsonUtils.parseJson2Obj(call(false, "/raise/cycle/timestask", "raiseTypeId", "1",
				"times", cycles.get(0).getTimes()), RaiseCycleTimesTaskResponseEntity.class).getContent().size());
	}

	@Test
	public void cloudDiskFoldersOpenByTheirPath() throws Exception {
		login("teacher1");
		List<YunFileEntity> top = JsonUtils.parseJson2Obj(call(false, "/yunpan/schools/1/disks/1/objects",
				"start", "0", "limit", "10"), YunFilesResponseEntity.class).getContent().getRecords();
		assertEquals(1, top.size());
		assertEquals(0, top.get(0).getLeaf());
		List<YunFileEntity> inside = JsonUtils.parseJson2Obj(call(false, "/yunpan/schools/1/disks/1/objects",
				"catalog", top.get(0).getName(), "start", "0", "limit", "10"), YunFilesResponseEntity.class).getContent().getRecords();
		assertEquals(1, inside.get(0).getLeaf());
		assertEquals("王老师", inside.get(0).getOwner().getFullname());
	}
}
