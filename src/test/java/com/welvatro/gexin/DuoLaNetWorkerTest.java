package com.welvatro.gexin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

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
import com.welvatro.gexin.nettask.PriceListTask;
import com.welvatro.gexin.nettask.TypeListTask;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomSharedPreferencesUtil;

/** Request parameters and reply parsing of DuoLaNetWorker; tasks are captured, never sent. */
@RunWith(RobolectricTestRunner.class)
public class DuoLaNetWorkerTest {
	private DuoLaApplication app;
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
				sent.add((HemaNetTask) task);
			}
		};
	}

	private HemaNetTask last() {
		return sent.get(sent.size() - 1);
	}

	private static String page(String infor) {
		return "{\"success\":true,\"msg\":\"ok\",\"error_code\":0,\"infor\":" + infor + "}";
	}

	@Test
	public void listRequestsSendPageAndKeytype() {
		worker.blogList(null, "3", "济南", "1", "5", "117.1,36.6", "2");
		HemaNetTask task = last();
		assertEquals(DuoLaHttpInformation.BLOG_LIST, task.getHttpInformation());
		assertEquals("http://127.0.0.1:9/ws/blog_list", task.getPath());
		HashMap<String, String> params = task.getParams();
		assertEquals("2", params.get("page"));
		assertEquals("5", params.get("keytype"));
		assertEquals("117.1,36.6", params.get("keyid"));
		assertEquals("3", params.get("type_id"));

		worker.productList("", "0", "济南", "0", "5", "0", "3", "0", "0");
		assertEquals("3", last().getParams().get("keytype"));
		assertEquals("0", last().getParams().get("page"));
		worker.merchantList("0", "0", "济南", "0", "1", "5", "0", "1");
		assertEquals("5", last().getParams().get("keytype"));
		assertEquals("1", last().getParams().get("page"));
		worker.clientList("tk", "7", "123", "0", "无", "4");
		assertEquals("7", last().getParams().get("keytype"));
		assertEquals("4", last().getParams().get("page"));
		worker.recodeAccountList("tk", "1", "2");
		assertEquals("1", last().getParams().get("page"));
		assertEquals("2", last().getParams().get("keytype"));

		// Callers read "page" back although these methods take none: always the first page.
		worker.ImageList("tk", "12", "0");
		assertEquals("0", last().getParams().get("page"));
		worker.cartList("tk");
		assertEquals("0", last().getParams().get("page"));
	}

	@Test
	public void operationRequestsSendKeytypeAndOperatetype() {
		worker.noticeSaveoperate("tk", "8", "2", "9", "5");
		assertEquals(DuoLaHttpInformation.NOTICE_SAVEOPERATE, last().getHttpInformation());
		assertEquals("5", last().getParams().get("operatetype"));
		assertEquals("8", last().getParams().get("id"));
		worker.loveRemove("tk", "2", "0", "2");
		assertEquals("2", last().getParams().get("operatetype"));
		worker.blogSaveoperate("tk", "4", "2");
		assertEquals("2", last().getParams().get("keytype"));
		worker.cartOperate("tk", "6", "3", "2");
		assertEquals(DuoLaHttpInformation.CART_SAVEOPERATE, last().getHttpInformation());
		assertEquals("3", last().getParams().get("keytype"));

		worker.fileUpload("tk", "8", "0", "5", "0", "无", "/tmp/voice.amr");
		assertEquals("8", last().getParams().get("keytype"));
		assertEquals("/tmp/voice.amr", last().getFiles().get("temp_file"));

		worker.alipay("tk", "1", "10.00");
		assertEquals("http://127.0.0.1:9/plugins/OnlinePay/Alipay/alipaysign_get.php", last().getPath());
		worker.blogGet("12", "tk");
		assertEquals("12", last().getParams().get("id"));
		assertEquals("tk", last().getParams().get("token"));
	}

	@Test
	public void typeAndPriceTasksKeepParentid() throws Exception {
		worker.typeList("17");
		TypeListTask typeTask = (TypeListTask) last();
		assertEquals("17", typeTask.getParamsType().get("parentid"));
		worker.priceList("0");
		PriceListTask priceTask = (PriceListTask) last();
		assertEquals(DuoLaHttpInformation.PRICE_LIST, priceTask.getHttpInformation());
		assertEquals("0", priceTask.getParamsType().get("parentid"));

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

	@Test
	public void autoLoginUsesSavedCredentials() {
		XtomSharedPreferencesUtil.save(app, "username", "13800000000");
		XtomSharedPreferencesUtil.save(app, "password", "secret");
		worker.clientLogin();
		assertEquals(DuoLaHttpInformation.CLIENT_LOGIN, last().getHttpInformation());
		assertEquals(-1, last().getId());
		assertEquals("13800000000", last().getParams().get("username"));
		assertEquals("secret", last().getParams().get("password"));
	}
}
