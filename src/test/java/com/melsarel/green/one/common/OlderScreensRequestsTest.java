/*
 * Drives the older screens' requests through ServerRequest, each with the parameters a screen
 * sends, and parses each body into the entity that screen reads. Every test first logs in with
 * login(), which stores the mobile token under the "token" preference, where the later requests
 * read it. call() builds the parameters from key/value pairs, runs the request, and polls the main
 * looper until a callback fires or 15 seconds pass. It returns the body when ret is 0 and an empty
 * string for any other ret, so a refusal is asserted as "". The tests cover the user type,
 * point-mall purchases, exercises, raise cycles, homework, cloud-disk folders and linking a lesson
 * to a topic.
 */
package com.melsarel.green.one.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.AccumulatePointDetailEntity;
import com.melsarel.green.one.entity.AccumulatePointDetailResponseEntity;
import com.melsarel.green.one.entity.AccumulatePointMallEntity;
import com.melsarel.green.one.entity.AccumulatePointMallResponseEntity;
import com.melsarel.green.one.entity.AccumulatePointTicketEntity;
import com.melsarel.green.one.entity.AccumulatePointTicketResponseEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetExerciseResponseEntity;
import com.melsarel.green.one.entity.GetStudentHomeworkListResponseEntity;
import com.melsarel.green.one.entity.RaiseCycleSpeedResponseEntity;
import com.melsarel.green.one.entity.RaiseCycleTaskResponseEntity;
import com.melsarel.green.one.entity.RaiseCycleTimesTaskResponseEntity;
import com.melsarel.green.one.entity.RaiseHistoryCountResponseEntity;
import com.melsarel.green.one.entity.RaiseHistoryListResponseEntity;
import com.melsarel.green.one.entity.UserTypeResponseEntity;
import com.melsarel.green.one.entity.YunFileEntity;
import com.melsarel.green.one.entity.YunFilesResponseEntity;
import com.melsarel.green.one.entity.db.StudentHomeworkModel;
import com.melsarel.green.one.host.ServerTest;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.listener.WkHandlerListener;
import com.melsarel.green.one.utils.WkRelateHandler;
import com.obvifen.base.commons.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * The older screens' requests, made as the screens make them (ServerRequest, with the parameters
 * the screen sends), their answers parsed into the entities the screens read.
 */
public class OlderScreensRequestsTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * ServerRequest is a shared singleton, so every test here uses the same instance.
	 */
	private final ServerRequest request = ServerRequest.getInstance();

	/**
	 * Reads the arguments as key, value, key, value; with an odd count, the last key's kv[i + 1]
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static RequestParams params(String... kv) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
		return params;
	}

	/** The body the request is answered with; "" when the answer's ret is not 0. */
	private String call(BiConsumer<RequestParams, AsyncHttpResponseControl> call, String... kv) throws Exception {
		// Slot 0 holds the body or "" for a refusal, and slot 1 holds the failure text; an array
		// lets the anonymous callback write to them.
		final String[] out = {null, null};
		call.accept(params(kv), new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				// A refused request still arrives through onSuccess with a nonzero ret; mapping it
				// to "" lets the tests tell a refusal from a timeout, which leaves slot 0 null.
				out[0] = baseEntity.getRet() == 0 ? content : "";
			}

			@Override
			public void onFailure(String error) {
				out[1] = error;
			}
		});
		// The callbacks are delivered on the main looper, so the loop idles it every 20 ms until
		// either slot is set or 15 seconds pass.
		long end = System.currentTimeMillis() + 15000;
		while (out[0] == null && out[1] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// On failure the assertion message is the error text; on a timeout it is "null".
		assertTrue(String.valueOf(out[1]), out[0] != null);
		return out[0];
	}

	/** Logs in as the login screen does and keeps the token where the requests read it. */
	private void login(String user) throws Exception {
		// Goes through call(), so a refused login fails here with an empty body instead of
		// reaching the token lookup.
		String body = call(request::login, "username", user, "password", "abc123");
		// Reads content.mobileToken from the login answer and keeps it under the "token"
		// preference for the requests that follow.
		SharedPreferenceUtil.setStringValue(app, "token", JsonParser.parseString(body).getAsJsonObject()
				.getAsJsonObject("content").get("mobileToken").getAsString());
	}

	@Test
	public void answerServiceUserTypeFollowsTheAnswersLeft() throws Exception {
		login("student1");
		// The lambda passes null in place of the built parameters, so this request sends none;
		// student1 is answered with type "1", and the same request as student2 is answered with
		// "0".
		assertEquals("1", JsonUtils.parseJson2Obj(call((p, c) -> request.getStudyUserType(null, c)), UserTypeResponseEntity.class).getContent());
		login("student2");
		assertEquals("0", JsonUtils.parseJson2Obj(call((p, c) -> request.getStudyUserType(null, c)), UserTypeResponseEntity.class).getContent());
	}

	@Test
	public void pointMallTicketsOfATypeAreBoughtUntilThePointsRunOut() throws Exception {
		login("student1");
		// The mall's first item type has the code "fee", and its id selects that type's tickets.
		List<AccumulatePointMallEntity> types = JsonUtils.parseJson2Obj(call((p, c) -> request.getPointChangeMall(null, c)),
				AccumulatePointMallResponseEntity.class).getContent();
		assertEquals("fee", types.get(0).getCode());
		List<AccumulatePointTicketEntity> tickets = JsonUtils.parseJson2Obj(call(request::getPointChangeItemInfo,
				"itemTypeId", String.valueOf(types.get(0).getId())), AccumulatePointTicketResponseEntity.class).getContent();
		// That type offers two tickets, and the test buys the first one.
		assertEquals(2, tickets.size());
		String ticket = String.valueOf(tickets.get(0).getId());
		// The first purchase is answered with ret 0; the remark is a phone number that later shows
		// up in the point detail.
		call(request::buyPointChangePurchase, "itemId", ticket, "remark", "13800000002");
		// The same purchase again is refused, so call() returns "" because ret is not 0.
		assertEquals("", call(request::buyPointChangePurchase, "itemId", ticket, "remark", "13800000002"));

		// feeType "0" selects the spending records; after one purchase there is exactly one.
		List<AccumulatePointDetailEntity> spent = JsonUtils.parseJson2Obj(call(request::getPointDetail,
				"page", "1", "pageSize", "10", "feeType", "0"), AccumulatePointDetailResponseEntity.class).getContent().getList();
		assertEquals(1, spent.size());
		// The point value is a string; the one purchase cost "30" points, and its summary carries
		// the remark given at purchase.
		assertEquals("30", spent.get(0).getPoint());
		assertTrue(spent.get(0).getSummary().contains("13800000002"));
	}

	@Test
	public void practicesOfTheTeacherByPage() throws Exception {
		login("teacher1");
		// teacher1's exercises with source "1", ordered by addTime descending, come to two in
		// total.
		GetExerciseResponseEntity.ExerciseList list = JsonUtils.parseJson2Obj(call(request::getExercise, "keyword", "",
				"page", "1", "order", "addTime", "sourceId", "1", "orderMode", "DESC"), GetExerciseResponseEntity.class).getContent();
		assertEquals(2, list.getTotalCount());
		assertEquals("加法练习", list.getLists().get(0).getTitle());
		assertEquals(2, list.getLists().get(1).getTopicAmount());
		// With source "3", and with no order fields, the total is 0.
		assertEquals(0, JsonUtils.parseJson2Obj(call(request::getExercise, "keyword", "", "page", "1", "sourceId", "3"),
				GetExerciseResponseEntity.class).getContent().getTotalCount());
	}

	@Test
	public void raiseCycleStagesAndCyclesChallengedAgain() throws Exception {
		login("student1");
		List<RaiseCycleSpeedResponseEntity.RaiseCycleSpeedEntity> stages = JsonUtils.parseJson2Obj(
				call(request::getRaiseCycleSpeed, "raiseTypeId", "1"), RaiseCycleSpeedResponseEntity.class).getContent();
		// Raise type 1 has 13 stages, and the first one reports selected as 0.
		assertEquals(13, stages.size());
		assertEquals(0, stages.get(0).getSelected());
		// The number of tasks in the current cycle, kept to compare with the finished cycle's
		// tasks below.
		int tasks = JsonUtils.parseJson2Obj(call(request::getRaiseCycleTask, "raiseTypeId", "1"),
				RaiseCycleTaskResponseEntity.class).getContent().getList().size();

		// A new challenge on raise type 1 opens a second cycle, which the history lists next.
		call(request::childrenSpecialMentionChallenge, "raiseTypeId", "1");
		List<RaiseHistoryListResponseEntity.RaiseHistoryEntity> cycles = JsonUtils.parseJson2Obj(
				call(request::getRaiseHistoryList, "raiseTypeId", "1"), RaiseHistoryListResponseEntity.class).getContent();
		// After the challenge the history holds two cycles: the first is over (1), and the second
		// is open (0) with times "2".
		assertEquals(2, cycles.size());
		assertEquals(1, cycles.get(0).getIsOver());
		assertEquals(0, cycles.get(1).getIsOver());
		assertEquals("2", cycles.get(1).getTimes());
		// The first history-count entry has the key "1".
		assertEquals("1", JsonUtils.parseJson2Obj(call(request::getRaiseHistoryCount, "raiseTypeId", "1"),
				RaiseHistoryCountResponseEntity.class).getContent().get(0).getKey());
		// Asking for the finished cycle's tasks by its times value gives as many tasks as the
		// current cycle had before the challenge.
		assertEquals(tasks, JsonUtils.parseJson2Obj(call(request::getRaiseCycleTimestask, "raiseTypeId", "1",
				"times", cycles.get(0).getTimes()), RaiseCycleTimesTaskResponseEntity.class).getContent().size());
	}

	@Test
	public void studentsHomeworkListWithItsGroups() throws Exception {
		login("student1");
		// loadDetail "true" asks for the homework details; the groups asserted below are read from
		// this answer.
		GetStudentHomeworkListResponseEntity list = JsonUtils.parseJson2Obj(call(request::getHomeworkList4Children,
				"keyword", "", "page", "1", "pageSize", "10", "loadDetail", "true"), GetStudentHomeworkListResponseEntity.class);
		StudentHomeworkModel homework = list.getContent().get(0);
		assertEquals("完成拼音练习", homework.getContent());
		// getGroups() prints as a bracketed list holding one class.
		assertEquals("[一年级1班]", homework.getGroups().toString());
		assertEquals("0", homework.getStatus());
		// The unfinished count sits beside the list, at the top of the answer.
		assertEquals(1, list.getUnfinishedCount());
		// Page 2 with a page size of 10 is empty, since everything fits on page 1.
		assertEquals(0, JsonUtils.parseJson2Obj(call(request::getHomeworkList4Children, "page", "2", "pageSize", "10"),
				GetStudentHomeworkListResponseEntity.class).getContent().size());
	}

	@Test
	public void cloudDiskFoldersOpenByTheirPath() throws Exception {
		login("teacher1");
		// getYunFile takes the built parameters p along with its own two leading arguments; with
		// no catalog it lists the top level.
		List<YunFileEntity> top = JsonUtils.parseJson2Obj(call((p, c) -> request.getYunFile(1, 1, p, c),
				"start", "0", "limit", "10"), YunFilesResponseEntity.class).getContent().getRecords();
		assertEquals(1, top.size());
		// Leaf 0 marks a folder, which the next request opens by passing its name as "catalog".
		assertEquals(0, top.get(0).getLeaf());
		List<YunFileEntity> inside = JsonUtils.parseJson2Obj(call((p, c) -> request.getYunFile(1, 1, p, c),
				"catalog", top.get(0).getName(), "start", "0", "limit", "10"), YunFilesResponseEntity.class).getContent().getRecords();
		// The folder's first entry has leaf 1, a file, and it names its owner.
		assertEquals(1, inside.get(0).getLeaf());
		assertEquals("王老师", inside.get(0).getOwner().getFullname());
	}

	@Test
	public void lessonIsTiedOnlyToATopicThatExists() throws Exception {
		login("teacher1");
		// Set by whichever listener callback fires: "tied", "untied" or "failed".
		final String[] done = {null};
		WkRelateHandler handler = new WkRelateHandler(new WkHandlerListener() {
			@Override public void relateSuccess() { done[0] = "tied"; }
			@Override public void relateFail(int code, int tcWkId) { done[0] = "failed"; }
			@Override public void unRelateSuccess() { done[0] = "untied"; }
			@Override public void unRelateFail() { done[0] = "failed"; }
		});
		// The handler reports back only through the listener, so the loop below polls the main
		// looper for its answer, as call() does.
		handler.relateWkID(5, 1);
		long end = System.currentTimeMillis() + 15000;
		while (done[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("tied", done[0]);
		// Linking lesson 5 to topic 999 is refused, so call() returns "".
		assertEquals("", call(request::relateWkId, "topicId", "999", "wkId", "5"));
	}
}
