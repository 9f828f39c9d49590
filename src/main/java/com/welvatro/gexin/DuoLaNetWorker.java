/*
 * Turns each server call into a parameter map plus a task object and hands both to the inherited
 * executeTask. Nothing is returned: replies reach the caller through the framework callbacks,
 * keyed by the DuoLaHttpInformation value, as CityActivity does for DISTRICT_LIST. Every method
 * builds its map with params, pairing names and values in order. The task is chosen by the reply
 * shape: BaseTask with no model class, ArrayTask or DuoLaTask with one model class, PageTask for
 * lists read back as HemaPageArrayResult, or a dedicated task built with no model class. The
 * no-argument clientLogin override replays the saved credentials for automatic re-login.
 */
package com.welvatro.gexin;

import java.util.HashMap;

import android.content.Context;

import com.welvatro.gexin.model.Address;
import com.welvatro.gexin.model.Advert;
import com.welvatro.gexin.model.AlipayTrade;
import com.welvatro.gexin.model.Bank;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.BlogAdd;
import com.welvatro.gexin.model.BlogRule;
import com.welvatro.gexin.model.Bought;
import com.welvatro.gexin.model.Cart;
import com.welvatro.gexin.model.Cash;
import com.welvatro.gexin.model.Client;
import com.welvatro.gexin.model.ConstantUser;
import com.welvatro.gexin.model.District;
import com.welvatro.gexin.model.Fee;
import com.welvatro.gexin.model.FileUploadResult;
import com.welvatro.gexin.model.FriendClient;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.Member;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.gexin.model.Notice;
import com.welvatro.gexin.model.OrderMer;
import com.welvatro.gexin.model.Reply;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.model.Type;
import com.welvatro.gexin.model.UnionTrade;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.nettask.ArrayTask;
import com.welvatro.gexin.nettask.BaseTask;
import com.welvatro.gexin.nettask.DuoLaTask;
import com.welvatro.gexin.nettask.NoticeUnReadTask;
import com.welvatro.gexin.nettask.PageTask;
import com.welvatro.gexin.nettask.PriceListTask;
import com.welvatro.gexin.nettask.SearchTask;
import com.welvatro.gexin.nettask.TypeListTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 网络请求工具类<br/>
 * 每个方法对应DuoLaHttpInformation中的一个接口，参数名即为提交的参数名
 */
public class DuoLaNetWorker extends HemaNetWorker {

	public DuoLaNetWorker(Context mContext) {
		// The context goes to the base class; clientLogin reads preferences through the inherited
		// mContext that this sets up.
		super(mContext);
	}

	/**
	 * 自动登录：用保存的用户名、密码重新登录
	 */
	@Override
	public void clientLogin() {
		// Always sends the login task, even without saved credentials: the framework waits for
		// its reply before re-sending the refused requests.
		String username = XtomSharedPreferencesUtil.get(mContext, "username");
		String password = XtomSharedPreferencesUtil.get(mContext, "password");
		// Delegates to the two-argument overload so an automatic login posts exactly the same
		// parameters as a manual one.
		clientLogin(username, password);
	}

	/**
	 * 按"参数名, 参数值, ..."的顺序组装请求参数
	 */
	private HashMap<String, String> params(String... namesAndValues) {
		// Walks the arguments two at a time. For example, params("id", "7", "page") yields {id=7},
		// because the i + 1 bound drops a trailing name that has no value. A repeated name keeps
		// its last value, a null value is stored as null, and no arguments give an empty map, as
		// init and zoneList use. Being a HashMap, it keeps no order, so the order of pairs in the
		// calls below never affects the request.
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2)
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		return params;
	}

	/**
	 * 系统初始化
	 */
	public void init() {
		// Sends an empty map; the reply is parsed into SysInitInfo objects.
		executeTask(new ArrayTask<SysInitInfo>(DuoLaHttpInformation.INIT,
				params(), SysInitInfo.class));
	}

	/**
	 * 登录
	 */
	public void clientLogin(String username, String password) {
		// Used by manual login and by the override above, so renaming these parameters also
		// changes automatic re-login.
		executeTask(new ArrayTask<User>(DuoLaHttpInformation.CLIENT_LOGIN,
				params("username", username, "password", password), User.class));
	}

	/**
	 * 验证用户名是否合法（未注册）
	 */
	public void clientVerify(String username) {
		// Carries no model class, so callers act only on whether the call succeeded.
		executeTask(new BaseTask(DuoLaHttpInformation.CLIENT_VERIFY, params("username", username)));
	}

	/**
	 * 申请随机验证码
	 */
	public void codeGet(String username) {
		// First registration step: request the code, then codeVerify, then clientAdd.
		executeTask(new BaseTask(DuoLaHttpInformation.CODE_GET, params("username", username)));
	}

	/**
	 * 验证随机码，infor[0]为注册用的临时token
	 */
	public void codeVerify(String username, String code) {
		// The temp token in this reply is what clientAdd needs, so this must succeed before
		// registering.
		executeTask(new ArrayTask<String>(DuoLaHttpInformation.CODE_VERIFY,
				params("username", username, "code", code), String.class));
	}

	/**
	 * 用户注册，infor[0]为新token
	 */
	public void clientAdd(String temp_token, String username, String password, String invite_mobile,
			String nickname, String sex, String district_name, String selfsign, String deptname,
			String age) {
		// Ten pairs. temp_token comes from codeVerify, and every profile field is sent even when
		// null.
		executeTask(new ArrayTask<String>(DuoLaHttpInformation.CLIENT_ADD,
				params("temp_token", temp_token, "username", username, "password", password,
						"invite_mobile", invite_mobile, "nickname", nickname, "sex", sex,
						"district_name", district_name, "selfsign", selfsign, "deptname", deptname,
						"age", age), String.class));
	}

	/**
	 * 获取用户个人资料
	 */
	public void clientGet(String token, String id) {
		// Parsed as User, the same model as the login reply.
		executeTask(new ArrayTask<User>(DuoLaHttpInformation.CLIENT_GET,
				params("token", token, "id", id), User.class));
	}

	/**
	 * 保存用户资料
	 */
	public void clientSave(String token, String nickname, String sex, String district_name,
			String selfsign, String deptname, String age) {
		// Sends the clientAdd profile fields without credentials or invite number, keyed by token
		// instead.
		executeTask(new BaseTask(DuoLaHttpInformation.CLIENT_SAVE,
				params("token", token, "nickname", nickname, "sex", sex,
						"district_name", district_name, "selfsign", selfsign, "deptname", deptname,
						"age", age)));
	}

	/**
	 * 退出登录
	 */
	public void clientLoginout(String token) {
		// Only informs the server; the local sign-out in DuoLaUtil.clientLoginout does not call
		// this.
		executeTask(new BaseTask(DuoLaHttpInformation.CLIENT_LOGINOUT, params("token", token)));
	}

	/**
	 * 按手机号获取用户主键id
	 */
	public void clientIdGet(String token, String mobile) {
		// Parsed as Client, the model that searchClient also uses.
		executeTask(new ArrayTask<Client>(DuoLaHttpInformation.CLIENT_ID_GET,
				params("token", token, "mobile", mobile), Client.class));
	}

	/**
	 * 获取成员列表
	 */
	public void clientList(String token, String keytype, String keyid, String sex, String keyword,
			String page) {
		// Paged: the page string is sent as given and rows are parsed as FriendClient.
		executeTask(new PageTask<FriendClient>(DuoLaHttpInformation.CLIENT_LIST,
				params("token", token, "keytype", keytype, "keyid", keyid, "sex", sex,
						"keyword", keyword, "page", page), FriendClient.class));
	}

	/**
	 * 修改并保存密码
	 */
	public void passwordSave(String token, String keytype, String old_password, String new_password) {
		// Both passwords travel as ordinary parameters next to keytype, which is passed through
		// unchanged.
		executeTask(new BaseTask(DuoLaHttpInformation.PASSWORD_SAVE,
				params("token", token, "keytype", keytype, "old_password", old_password,
						"new_password", new_password)));
	}

	/**
	 * 上传文件（图片，音频，视频），文件以"temp_file"上传
	 */
	public void fileUpload(String token, String keytype, String keyid, String duration,
			String orderby, String content, String temp_file) {
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		// The file path goes in its own map under temp_file, handed to the task apart from the
		// text parameters.
		executeTask(new ArrayTask<FileUploadResult>(DuoLaHttpInformation.FILE_UPLOAD,
				params("token", token, "keytype", keytype, "keyid", keyid, "duration", duration,
						"orderby", orderby, "content", content), files, FileUploadResult.class));
	}

	/**
	 * 获取相册列表（只取第一页）
	 */
	public void ImageList(String token, String keytype, String keyid) {
		// The page is hardcoded to "0", so callers cannot page further, unlike blogList.
		executeTask(new PageTask<Image>(DuoLaHttpInformation.IMG_LIST,
				params("token", token, "keytype", keytype, "keyid", keyid, "page", "0"), Image.class));
	}

	/**
	 * 删除相册图片
	 */
	public void myPhotoRemove(String token, String id) {
		// Removes by image id; no model class, so no objects come back.
		executeTask(new BaseTask(DuoLaHttpInformation.MYPHOTO_REMOVE,
				params("token", token, "id", id)));
	}

	/**
	 * 获取帖子列表
	 */
	public void blogList(String token, String type_id, String district_name, String orderby,
			String keytype, String keyid, String page) {
		// Seven filters plus page, all sent even when null; rows are Blog.
		executeTask(new PageTask<Blog>(DuoLaHttpInformation.BLOG_LIST,
				params("token", token, "type_id", type_id, "district_name", district_name,
						"orderby", orderby, "keytype", keytype, "keyid", keyid, "page", page), Blog.class));
	}

	/**
	 * 获取帖子详情
	 */
	public void blogGet(String id, String token) {
		// The map has no order, so listing id before token here makes no difference.
		executeTask(new ArrayTask<Blog>(DuoLaHttpInformation.BLOG_GET,
				params("id", id, "token", token), Blog.class));
	}

	/**
	 * 添加帖子
	 */
	public void blogAdd(String token, String content, String lng, String lat, String keytype,
			String openflag, String type_id, String merchant_id) {
		// Parsed through DuoLaTask into BlogAdd, a different model from the Blog rows that
		// blogList returns.
		executeTask(new DuoLaTask<BlogAdd>(DuoLaHttpInformation.BLOG_ADD,
				params("token", token, "content", content, "lng", lng, "lat", lat,
						"keytype", keytype, "openflag", openflag, "type_id", type_id,
						"merchant_id", merchant_id), BlogAdd.class));
	}

	/**
	 * 保存帖子操作
	 */
	public void blogSaveoperate(String token, String id, String keytype) {
		// keytype selects the operation applied to post id; no payload is parsed.
		executeTask(new BaseTask(DuoLaHttpInformation.BLOG_SAVEOPERATE,
				params("token", token, "id", id, "keytype", keytype)));
	}

	/**
	 * 商品属性值
	 */
	public void blogRuleList(String blog_id) {
		// Sends neither token nor page, yet rows are still parsed as BlogRule through PageTask.
		executeTask(new PageTask<BlogRule>(DuoLaHttpInformation.BLOG_RULE_LIST,
				params("blog_id", blog_id), BlogRule.class));
	}

	/**
	 * 朋友圈新动态，infor[0]为"1"表示有新动态
	 */
	public void newBlog(String token, String time) {
		// Parsed as String objects, the same shape as codeVerify and feeaccountGet.
		executeTask(new ArrayTask<String>(DuoLaHttpInformation.NEW_BLOG,
				params("token", token, "time", time), String.class));
	}

	/**
	 * 转发数增加
	 */
	public void shareCountAdd(String token, String blog_id) {
		// Names the post blog_id, not id as blogSaveoperate does.
		executeTask(new BaseTask(DuoLaHttpInformation.SHARECOUNT_ADD,
				params("token", token, "blog_id", blog_id)));
	}

	/**
	 * 获取评论列表
	 */
	public void replyList(String keytype, String keyid, String page) {
		// Sends no token, unlike replyAdd and most list calls.
		executeTask(new PageTask<Reply>(DuoLaHttpInformation.REPLY_LIST,
				params("keytype", keytype, "keyid", keyid, "page", page), Reply.class));
	}

	/**
	 * 添加评论
	 */
	public void replyAdd(String token, String replytype, String keytype, String keyid,
			String content, String duration, String parentid, String replyaddress) {
		// Eight pairs; duration, parentid and replyaddress are sent even when null.
		executeTask(new BaseTask(DuoLaHttpInformation.REPLY_ADD,
				params("token", token, "replytype", replytype, "keytype", keytype, "keyid", keyid,
						"content", content, "duration", duration, "parentid", parentid,
						"replyaddress", replyaddress)));
	}

	/**
	 * 获取类别列表
	 */
	public void typeList(String parentid) {
		// Built without a model class, so parsing this reply is left to TypeListTask.
		executeTask(new TypeListTask(DuoLaHttpInformation.TYPE_LIST, params("parentid", parentid)));
	}

	/**
	 * 获取价格列表
	 */
	public void priceList(String parentid) {
		// Same shape as typeList, but parsed by PriceListTask.
		executeTask(new PriceListTask(DuoLaHttpInformation.PRICE_LIST,
				params("parentid", parentid)));
	}

	/**
	 * 获得分区
	 */
	public void zoneList() {
		// Empty parameter map and no page; rows are Type.
		executeTask(new PageTask<Type>(DuoLaHttpInformation.ZONE_LIST, params(), Type.class));
	}

	/**
	 * 获取地区列表
	 */
	public void districtList(String parentid) {
		// CityActivity passes "0" here and treats the reply as its city list.
		executeTask(new PageTask<District>(DuoLaHttpInformation.DISTRICT_LIST,
				params("parentid", parentid), District.class));
	}

	/**
	 * 获取商家列表
	 */
	public void merchantList(String token, String type_id, String district_name, String position,
			String orderby, String keytype, String keyid, String page) {
		// Eight pairs including position; rows are Merchant.
		executeTask(new PageTask<Merchant>(DuoLaHttpInformation.MERCHANT_LIST,
				params("token", token, "type_id", type_id, "district_name", district_name,
						"position", position, "orderby", orderby, "keytype", keytype,
						"keyid", keyid, "page", page), Merchant.class));
	}

	/**
	 * 获取商家详情
	 */
	public void merchantGet(String id) {
		// Sends only id; parsed into Merchant, like the merchantList rows.
		executeTask(new ArrayTask<Merchant>(DuoLaHttpInformation.MERCHANT_GET,
				params("id", id), Merchant.class));
	}

	/**
	 * 优惠广告列表
	 */
	public void merchantAdList(String merchant_id, String keytype, String page) {
		// No token is sent; rows are Advert.
		executeTask(new PageTask<Advert>(DuoLaHttpInformation.MERCHANT_AD_LIST,
				params("merchant_id", merchant_id, "keytype", keytype, "page", page), Advert.class));
	}

	/**
	 * 优惠广告详情
	 */
	public void advertGet(String id) {
		// The detail goes through DuoLaTask while the list above uses PageTask, both with Advert.
		executeTask(new DuoLaTask<Advert>(DuoLaHttpInformation.ADVER_GET,
				params("id", id), Advert.class));
	}

	/**
	 * 商品列表
	 */
	public void productList(String token, String type_id, String district_name, String position,
			String orderby, String price_id, String keytype, String keyid, String page) {
		// The merchantList filters plus price_id; rows are parsed as Blog, so products share the
		// post model.
		executeTask(new PageTask<Blog>(DuoLaHttpInformation.PRODUCT_LIST,
				params("token", token, "type_id", type_id, "district_name", district_name,
						"position", position, "orderby", orderby, "price_id", price_id,
						"keytype", keytype, "keyid", keyid, "page", page), Blog.class));
	}

	/**
	 * 商品详情
	 */
	public void productGet(String id) {
		// DuoLaTask with Blog, whereas blogGet uses ArrayTask with the same model.
		executeTask(new DuoLaTask<Blog>(DuoLaHttpInformation.PRODUCT_GET,
				params("id", id), Blog.class));
	}

	/**
	 * 添加收藏
	 */
	public void loveAdd(String token, String keytype, String keyid) {
		// loveRemove sends this same keytype/keyid pair plus operatetype.
		executeTask(new BaseTask(DuoLaHttpInformation.LOVE_ADD,
				params("token", token, "keytype", keytype, "keyid", keyid)));
	}

	/**
	 * 举报帖子
	 */
	public void reportAdd(String token, String blog_id, String content) {
		// Takes blog_id and the report text; no objects are parsed.
		executeTask(new BaseTask(DuoLaHttpInformation.REPORT_ADD,
				params("token", token, "blog_id", blog_id, "content", content)));
	}

	/**
	 * 删除收藏
	 */
	public void loveRemove(String token, String keytype, String keyid, String operatetype) {
		// The extra operatetype distinguishes this call's parameters from loveAdd.
		executeTask(new BaseTask(DuoLaHttpInformation.LOVE_REMOVE,
				params("token", token, "keytype", keytype, "keyid", keyid,
						"operatetype", operatetype)));
	}

	/**
	 * 好友添加
	 */
	public void friendAdd(String token, String keytype, String friend_id, String content) {
		// Sends keytype and content along with friend_id.
		executeTask(new BaseTask(DuoLaHttpInformation.FRIEND_ADD,
				params("token", token, "keytype", keytype, "friend_id", friend_id,
						"content", content)));
	}

	/**
	 * 好友删除
	 */
	public void friendRemove(String token, String friend_id) {
		// friend_id only, like checkFlagSave; the two differ only by endpoint.
		executeTask(new BaseTask(DuoLaHttpInformation.FRIEND_REMOVE,
				params("token", token, "friend_id", friend_id)));
	}

	/**
	 * 接受好友
	 */
	public void checkFlagSave(String token, String friend_id) {
		executeTask(new BaseTask(DuoLaHttpInformation.CHECKFLAG_SAVE,
				params("token", token, "friend_id", friend_id)));
	}

	/**
	 * 搜索用户
	 */
	public void searchClient(String token, String username) {
		// SearchTask with Client; the search text travels as username.
		executeTask(new SearchTask<Client>(DuoLaHttpInformation.SEARCH_CLIENT,
				params("token", token, "username", username), Client.class));
	}

	/**
	 * 通讯录（mobilelist："昵称|手机号,昵称|手机号"）
	 */
	public void moblieList(String token, String mobilelist) {
		// DuoLaTask with ConstantUser; the whole contact list goes in one string parameter.
		executeTask(new DuoLaTask<ConstantUser>(DuoLaHttpInformation.MOBILE_LIST,
				params("token", token, "mobilelist", mobilelist), ConstantUser.class));
	}

	/**
	 * 邀请好友
	 */
	public void addInvite(String token, String mobile) {
		// Only the mobile number and token are sent.
		executeTask(new BaseTask(DuoLaHttpInformation.INVITE_ADD,
				params("token", token, "mobile", mobile)));
	}

	/**
	 * 名片保存
	 */
	public void nameCardSave(String token, String name, String phone, String job, String company,
			String companyaddress, String email) {
		// Seven pairs; every card field is resent on each save.
		executeTask(new BaseTask(DuoLaHttpInformation.NAME_CARD_SAVE,
				params("token", token, "name", name, "phone", phone, "job", job, "company", company,
						"companyaddress", companyaddress, "email", email)));
	}

	/**
	 * 获取用户通知列表
	 */
	public void noticeList(String token, String page) {
		// Paged; rows are Notice.
		executeTask(new PageTask<Notice>(DuoLaHttpInformation.NOTICE_LIST,
				params("token", token, "page", page), Notice.class));
	}

	/**
	 * 保存用户通知操作
	 */
	public void noticeSaveoperate(String token, String id, String keytype, String keyid,
			String operatetype) {
		// Five pairs; id together with keytype, keyid and operatetype select what the operation
		// applies to.
		executeTask(new BaseTask(DuoLaHttpInformation.NOTICE_SAVEOPERATE,
				params("token", token, "id", id, "keytype", keytype, "keyid", keyid,
						"operatetype", operatetype)));
	}

	/**
	 * 未读通知数
	 */
	public void noticeUnread(String token) {
		// Built without a model class, so parsing is left to NoticeUnReadTask.
		executeTask(new NoticeUnReadTask(DuoLaHttpInformation.NOTICE_UNREAD,
				params("token", token)));
	}

	/**
	 * 获取收货地址
	 */
	public void addressList(String token) {
		// No page parameter is sent, only the token; rows are Address.
		executeTask(new PageTask<Address>(DuoLaHttpInformation.ADDRESS_LIST,
				params("token", token), Address.class));
	}

	/**
	 * 收货地址添加
	 */
	public void addressAdd(String token, String name, String phone, String province, String city,
			String district, String address) {
		// Seven pairs; addressSave sends the same fields plus id.
		executeTask(new BaseTask(DuoLaHttpInformation.ADDRESS_ADD,
				params("token", token, "name", name, "phone", phone, "province", province,
						"city", city, "district", district, "address", address)));
	}

	/**
	 * 保存收货地址
	 */
	public void addressSave(String token, String id, String name, String phone, String province,
			String city, String district, String address) {
		// The same fields as addressAdd plus id for the address being saved.
		executeTask(new BaseTask(DuoLaHttpInformation.ADDRESS_SAVE,
				params("token", token, "id", id, "name", name, "phone", phone, "province", province,
						"city", city, "district", district, "address", address)));
	}

	/**
	 * 放入购物车
	 */
	public void cartAdd(String token, String blog_id, String rule_id, String buycount) {
		// rule_id picks the product option and buycount the quantity, both sent as strings.
		executeTask(new BaseTask(DuoLaHttpInformation.CART_ADD,
				params("token", token, "blog_id", blog_id, "rule_id", rule_id, "buycount", buycount)));
	}

	/**
	 * 获取购物车列表（只有一页）
	 */
	public void cartList(String token) {
		// Page fixed at "0", as in ImageList.
		executeTask(new PageTask<Cart>(DuoLaHttpInformation.CART_LIST,
				params("token", token, "page", "0"), Cart.class));
	}

	/**
	 * 购物车操作
	 */
	public void cartOperate(String token, String id, String keytype, String buycount) {
		// keytype selects the operation; buycount is sent even when it does not apply.
		executeTask(new BaseTask(DuoLaHttpInformation.CART_SAVEOPERATE,
				params("token", token, "id", id, "keytype", keytype, "buycount", buycount)));
	}

	/**
	 * 订单详情
	 */
	public void cartGet(String token, String id) {
		// Parsed via DuoLaTask as Bought, the same model as buyList rows.
		executeTask(new DuoLaTask<Bought>(DuoLaHttpInformation.CART_GET,
				params("token", token, "id", id), Bought.class));
	}

	/**
	 * 获取已购商品列表
	 */
	public void buyList(String token, String page) {
		// Paged; rows are Bought.
		executeTask(new PageTask<Bought>(DuoLaHttpInformation.BUY_LIST,
				params("token", token, "page", page), Bought.class));
	}

	/**
	 * 确认收货
	 */
	public void sureBlog(String token, String id) {
		// Token and order id only; no objects are parsed.
		executeTask(new BaseTask(DuoLaHttpInformation.SURE_BLOG, params("token", token, "id", id)));
	}

	/**
	 * 退货，infor[0]为退货id
	 */
	public void returnBlogAdd(String token, String id, String content) {
		// Sends the reason as content; the reply is read as String objects.
		executeTask(new ArrayTask<String>(DuoLaHttpInformation.RETURN_BLOG_ADD,
				params("token", token, "id", id, "content", content), String.class));
	}

	/**
	 * 待处理订单列表
	 */
	public void merCartList(String token, String merchant_id, String page) {
		// merCartDone takes identical parameters; only the endpoint differs.
		executeTask(new PageTask<OrderMer>(DuoLaHttpInformation.MER_CART_LIST,
				params("token", token, "merchant_id", merchant_id, "page", page), OrderMer.class));
	}

	/**
	 * 已完成订单列表
	 */
	public void merCartDone(String token, String merchant_id, String page) {
		// Same parameters as merCartList, different endpoint.
		executeTask(new PageTask<OrderMer>(DuoLaHttpInformation.MER_CART_DONE,
				params("token", token, "merchant_id", merchant_id, "page", page), OrderMer.class));
	}

	/**
	 * 确认发货
	 */
	public void cartMerSave(String token, String id, String content) {
		// cartDone sends the same three pairs to a different endpoint.
		executeTask(new BaseTask(DuoLaHttpInformation.CART_MER_SAVE,
				params("token", token, "id", id, "content", content)));
	}

	/**
	 * 交易完成
	 */
	public void cartDone(String token, String id, String content) {
		// Same three pairs as cartMerSave, different endpoint.
		executeTask(new BaseTask(DuoLaHttpInformation.CART_DONE,
				params("token", token, "id", id, "content", content)));
	}

	/**
	 * 运费
	 */
	public void feeList(String token, String merchant_id) {
		// Paged task, but no page is sent; rows are Fee.
		executeTask(new PageTask<Fee>(DuoLaHttpInformation.FEE_LIST,
				params("token", token, "merchant_id", merchant_id), Fee.class));
	}

	/**
	 * 账户余额，infor[0]为余额
	 */
	public void feeaccountGet(String token) {
		// Read as String objects.
		executeTask(new ArrayTask<String>(DuoLaHttpInformation.FEEACCOUNT_GET,
				params("token", token), String.class));
	}

	/**
	 * 用户账户余额购买（error_code 107：余额不足）
	 */
	public void feeaccountRemove(String token, String keytype, String keyid, String rule_id,
			String buycount, String password, String client_msg, String address) {
		// Eight pairs including the payment password; rule_id and buycount are strings like the
		// rest.
		executeTask(new BaseTask(DuoLaHttpInformation.FEEACCOUNT_REMOVE,
				params("token", token, "keytype", keytype, "keyid", keyid, "rule_id", rule_id,
						"buycount", buycount, "password", password, "client_msg", client_msg,
						"address", address)));
	}

	/**
	 * 会员价格获取
	 */
	public void vipPriceList(String token) {
		// Token only; rows are Member.
		executeTask(new PageTask<Member>(DuoLaHttpInformation.VIP_PRICE_LIST,
				params("token", token), Member.class));
	}

	/**
	 * 获取充值记录列表（行与购物车同格式）
	 */
	public void payList(String token, String page) {
		// Rows reuse the Cart model.
		executeTask(new PageTask<Cart>(DuoLaHttpInformation.PAY_LIST,
				params("token", token, "page", page), Cart.class));
	}

	/**
	 * 记录列表
	 */
	public void recodeAccountList(String token, String page, String keytype) {
		// Shares the Cart row model with payList and adds keytype.
		executeTask(new PageTask<Cart>(DuoLaHttpInformation.RECODE_ACCOUNT_LIST,
				params("token", token, "page", page, "keytype", keytype), Cart.class));
	}

	/**
	 * 获取银行列表
	 */
	public void bankList(String token, String page) {
		// Paged; rows are Bank.
		executeTask(new PageTask<Bank>(DuoLaHttpInformation.BANK_LIST,
				params("token", token, "page", page), Bank.class));
	}

	/**
	 * 保存用户提现银行卡信息
	 */
	public void bankSave(String token, String bankuser, String bankname, String bankcard,
			String bankaddress) {
		// Four card fields, all resent on each save.
		executeTask(new BaseTask(DuoLaHttpInformation.BANK_SAVE,
				params("token", token, "bankuser", bankuser, "bankname", bankname,
						"bankcard", bankcard, "bankaddress", bankaddress)));
	}

	/**
	 * 用户增加提现申请
	 */
	public void cashAdd(String token, String applyfee, String password) {
		// applyfee and the password are sent as strings.
		executeTask(new BaseTask(DuoLaHttpInformation.CASH_ADD,
				params("token", token, "applyfee", applyfee, "password", password)));
	}

	/**
	 * 获取提现列表
	 */
	public void cashList(String token, String page) {
		// Paged; rows are Cash.
		executeTask(new PageTask<Cash>(DuoLaHttpInformation.CASH_LIST,
				params("token", token, "page", page), Cash.class));
	}

	/**
	 * 转账
	 */
	public void payToOther(String token, String keytype, String client_id, String password,
			String money) {
		// keytype and client_id travel with the password and amount.
		executeTask(new BaseTask(DuoLaHttpInformation.PAY_TO_OTHER,
				params("token", token, "keytype", keytype, "client_id", client_id,
						"password", password, "money", money)));
	}

	/**
	 * 获取支付宝交易签名串
	 */
	public void alipay(String token, String keytype, String total_fee) {
		// Parsed as AlipayTrade; total_fee is sent as the caller formatted it.
		executeTask(new ArrayTask<AlipayTrade>(DuoLaHttpInformation.ALIPAY,
				params("token", token, "keytype", keytype, "total_fee", total_fee), AlipayTrade.class));
	}

	/**
	 * 获取银联交易签名串
	 */
	public void unionpay(String token, String paytype, String keytype, String total_fee) {
		// Adds paytype compared with alipay and parses into UnionTrade.
		executeTask(new ArrayTask<UnionTrade>(DuoLaHttpInformation.UNIONPAY,
				params("token", token, "paytype", paytype, "keytype", keytype,
						"total_fee", total_fee), UnionTrade.class));
	}
}
