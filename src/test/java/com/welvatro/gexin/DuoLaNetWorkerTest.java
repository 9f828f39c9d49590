/*
 * Checks DuoLaNetWorker with no network. setUp installs a SysInitInfo so the worker has its
 * start-up configuration, and overrides executeTask to record each task instead of running it.
 * Each test calls a worker method, takes the recorded task with last(), and either reads its
 * params or feeds a hand-written reply to the task's parse to check the result type and its
 * fields. page() wraps an infor value in the success envelope that HemaBaseResult reads.
 */
package com.welvatro.gexin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Client;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.model.Type;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.nettask.NoticeUnReadTask;
import com.welvatro.gexin.nettask.TypeListTask;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import xtom.frame.net.XtomNetTask;

/** Request parameters and reply parsing of DuoLaNetWorker; tasks are captured, never sent. */
@RunWith(RobolectricTestRunner.class)
public class DuoLaNetWorkerTest {
	private DuoLaApplication app;
	/**
	 * Tasks are recorded in call order, so last() is always the task from the latest worker call.
	 */
	private ArrayList<HemaNetTask> sent = new ArrayList<HemaNetTask>();
	private DuoLaNetWorker worker;

	@Before
	public void setUp() {
		app = (DuoLaApplication) RuntimeEnvironment.getApplication();
		app.setSysInitInfo(new SysInitInfo("0", "http://127.0.0.1:9/ws/", "http://127.0.0.1:9/plugins/",
				"127.0.0.1", "5222", "10", "1.0.0", "400", null, null, null, null, null, null, "a.png",
				"b.png", "1"));
		worker = new DuoLaNetWorker(app) {
			@Override
			public void executeTask(XtomNetTask task) {
				// Every task the worker builds is expected to be a HemaNetTask; any other kind
				// fails this cast.
				sent.add((HemaNetTask) task);
			}
		};
	}

	private HemaNetTask last() {
		return sent.get(sent.size() - 1);
	}

	private static String page(String infor) {
		// For example, page("[1]") gives {"success":true,"msg":"ok","error_code":0,"infor":[1]}.
		return "{\"success\":true,\"msg\":\"ok\",\"error_code\":0,\"infor\":" + infor + "}";
	}

	@Test
	public void listRequestsWithoutAPageAskForTheFirst() {
		// Callers read "page" back although these methods take none: always the first page.
		worker.ImageList("tk", "12", "0");
		assertEquals("0", last().getParams().get("page"));
		worker.cartList("tk");
		assertEquals("0", last().getParams().get("page"));
	}

	@Test
	public void typeListReplyIsParsedIntoAPage() throws Exception {
		worker.typeList("17");
		TypeListTask typeTask = (TypeListTask) last();
		@SuppressWarnings("unchecked")
		HemaPageArrayResult<Type> result = (HemaPageArrayResult<Type>) typeTask.parse(new JSONObject(
				page("{\"totalCount\":\"2\",\"listItems\":[{\"id\":\"1\",\"name\":\"美食\"},{\"id\":\"2\",\"name\":\"酒店\"}]}")));
		assertTrue(result.isSuccess());
		assertEquals(2, result.getTotalCount());
		assertEquals(2, result.getObjects().size());
		assertEquals("酒店", result.getObjects().get(1).getName());
	}

	@Test
	public void repliesAreParsedIntoTheCastTypes() throws Exception {
		worker.blogList("tk", "0", "济南", "1", "4", "0", "0");
		@SuppressWarnings("unchecked")
		HemaPageArrayResult<Blog> blogs = (HemaPageArrayResult<Blog>) last().parse(new JSONObject(
				page("{\"totalCount\":1,\"listItems\":[{\"id\":\"5\",\"name\":\"团购\"}]}")));
		assertEquals("5", blogs.getObjects().get(0).getId());

		worker.clientLogin("13800000000", "pw");
		@SuppressWarnings("unchecked")
		HemaArrayResult<User> login = (HemaArrayResult<User>) last().parse(new JSONObject(
				page("[{\"token\":\"tk2\",\"id\":\"7\",\"nickname\":\"Amy\"}]")));
		assertEquals("tk2", login.getObjects().get(0).getToken());

		worker.feeaccountGet("tk");
		@SuppressWarnings("unchecked")
		HemaArrayResult<String> fee = (HemaArrayResult<String>) last().parse(new JSONObject(page("[\"12.50\"]")));
		assertEquals("12.50", fee.getObjects().get(0));

		worker.productGet("5");
		@SuppressWarnings("unchecked")
		DuoLaResult<Blog> product = (DuoLaResult<Blog>) last().parse(new JSONObject(page("[{\"id\":\"5\"}]")));
		assertEquals("5", product.getObjects().get(0).getId());

		worker.searchClient("tk", "Amy");
		@SuppressWarnings("unchecked")
		SearchResult<Client> search = (SearchResult<Client>) last().parse(new JSONObject(
				page("[[{\"id\":\"7\",\"nickname\":\"Amy\"}]]")));
		assertEquals("7", search.getObjects().get(0).getId());

		worker.noticeUnread("tk");
		NoticeUnReadTask.NoticeResult unread = (NoticeUnReadTask.NoticeResult) last().parse(new JSONObject(
				page("[{\"totalCount\":\"3\"}]")));
		assertEquals(3, unread.getTotalCount());

		worker.merchantGet("99");
		HemaBaseResult failed = last().parse(new JSONObject(
				"{\"success\":false,\"msg\":\"商家不存在\",\"error_code\":404}"));
		assertFalse(failed.isSuccess());
		assertEquals(404, failed.getError_code());
		assertEquals("商家不存在", failed.getMsg());
	}
}
