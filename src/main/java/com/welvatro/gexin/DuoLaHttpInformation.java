/*
 * Enumerates the backend HTTP interfaces and builds full request addresses from them. Each entry
 * holds a numeric id, a relative path, a description and a flag marking the root entry. Only
 * SYS_ROOT carries the flag, and its path is returned as written. INIT is resolved against
 * SYS_ROOT. Every other entry is resolved against base addresses read from the application's
 * SysInitInfo, so that info must already be set before any entry other than INIT or SYS_ROOT is
 * used.
 */
package com.welvatro.gexin;

import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.hm_FrameWork.HemaHttpInfomation;

/**
 * 接口信息<br/>
 */
public enum DuoLaHttpInformation implements HemaHttpInfomation {
    // 业务服务器请求地址
    CLIENT_LOGIN(-1, "client_login", "登录", false), SYS_ROOT(0, "http://www.appserver.example/", "后台服务接口根路径", true),

    /**
     * 接口地址枚举列表<br/>
     */
    INIT(1, "index.php/webservice/index/init", "系统初始化", false),
    /**
     * Ids run one per entry, from -1 for CLIENT_LOGIN through 83 for POSITION_SAVE, and each id
     * appears once.
     */
    DISTRICT_LIST(2, "district_list", "获取地区（城市）列表信息", false),
    CLIENT_VERIFY(3, "client_verify", "验证用户名是否合法", false),
    CODE_GET(4, "code_get", "申请随机验证码", false),
    CODE_VERIFY(5, "code_verify", "验证随机码", false),
    CLIENT_ADD(6, "client_add", "用户注册", false),
    FILE_UPLOAD(7, "file_upload", "上传文件（图片，音频，视频）", false),
    PASSWORD_RESET(8, "password_reset", "重设密码", false),
    BLOG_LIST(9, "blog_list", "获取帖子(本项目中为活动模型)列表信息", false),
    BLOG_GET(10, "blog_get", "获取帖子(活动)详情信息", false),
    BLOG_SAVEOPERATE(11, "blog_saveoperate", "保存帖子操作", false),
    MERCHANT_GET(12, "merchant_get", "获取商家详情信息", false),
    TYPE_LIST(13, "type_list", "获取类别列表", false),
    MERCHANT_LIST(14, "merchant_list", "获取商家列表", false),
    REPLY_LIST(15, "reply_list", "获取帖子回复列表", false),
    ADVICE_ADD(16, "advice_add", "意见反馈", false),
    NOTICE_LIST(17, "notice_list", "获取用户通知列表", false),
    NOTICE_SAVEOPERATE(18, "notice_saveoperate", "保存用户通知操作", false),
    IMG_LIST(19, "img_list", "获取相册列表信息", false),
    CART_ADD(20, "cart_add", "放入购物车", false),
    CART_LIST(21, "cart_list", "获取购物车列表", false),
    CART_SAVEOPERATE(22, "cart_saveoperate", "购物车操作", false),
    FEEACCOUNT_REMOVE(23, "feeaccount_remove", "用户账户余额购买", false),
    /**
     * ALIPAY and UNIONPAY are the two entries that getUrlPath appends to the plugins base instead
     * of the web-service base, because it checks for exactly these two.
     */
    ALIPAY(24, "OnlinePay/Alipay/alipaysign_get.php", "获取支付宝交易签名串", false),
    UNIONPAY(25, "OnlinePay/Unionpay/unionpay_get.php", "获取银联交易签名串", false),
    CLIENT_GET(26, "client_get", "获取用户个人资料", false),
    CLIENT_SAVE(27, "client_save", "保存用户资料", false),
    BUY_LIST(28, "buy_list", "获取已购商品列表", false),
    REPLY_ADD(29, "reply_add", "添加评论", false),
    LOVE_ADD(30, "love_add", "添加收藏", false),
    LOVE_REMOVE(31, "love_remove", "删除收藏", false),
    PASSWORD_SAVE(32, "password_save", "修改并保存密码", false),
    CLIENT_LOGINOUT(33, "client_loginout", "退出登录", false),
    DEVICE_SAVE(34, "device_save", "硬件注册保存", false),
    BANK_LIST(35, "bank_list", "获取银行列表", false),
    BANK_SAVE(36, "bank_save", "保存用户提现银行卡信息", false),
    CASH_ADD(37, "cash_add", "用户增加提现申请", false),
    CASH_LIST(38, "cash_list", "获取提现列表", false),
    PAY_LIST(39, "pay_list", "获取充值记录列表", false),
    ADTOP_LIST(40, "adtop_list", "顶部广告位", false),
    ADDAY_LIST(41, "adday_list", "每日推荐列表", false),
    ZONE_LIST(42, "zone_list", "获得分区", false),
    ADDRESS_LIST(43, "address_list", "获取收货地址", false),
    ADDRESS_ADD(44, "address_add", "收货地址添加", false),
    ADDRESS_SAVE(45, "address_save", "保存收货地址", false),
    MERCHANT_AD_LIST(46, "merchant_ad_list", "优惠广告列表", false),
    CHOSE_BLOG_LIST(47, "chose_blog_list", "精选商品列表", false),
    FEEACCOUNT_GET(48, "feeaccount_get", "账户余额", false),
    VIP_PRICE_LIST(49, "vip_price_list", "会员价格获取", false),
    RECODE_ACCOUNT_LIST(50, "recode_account_list", "记录列表", false),
    SURE_BLOG(51, "sure_blog", "确认收货", false),
    CART_GET(52, "cart_get", "订单详情", false),
    RETURN_BLOG_ADD(53, "return_blog_add", "退货接口", false),
    ADVER_LIST(54, "adver_list", "本地优惠", false),
    ADVER_GET(55, "adver_get", "优惠广告详情", false),
    FEE_LIST(56, "fee_list", "运费", false),
    SEARCH_CLIENT(57, "search_client", "搜索用户", false),
    PAY_TO_OTHER(58,"pay_to_other","转账",false),
    BLOG_RULE_LIST(59,"blog_rule_list","商品属性值",false),
    SEARCH_LIST(60,"search_list","热门搜索",false),
    INVITE_ADD(61,"invite_add","邀请好友",false),
    MOBILE_LIST(62,"mobile_list","通讯录",false),
    PAY_ADD(63,"pay_add","钱包充值",false),
    NOTICE_UNREAD(64,"notice_unread","未读通知数",false),
    BLOG_ADD(65,"blog_add","添加帖子接口",false),
    PRODUCT_LIST(66,"product_list","商品列表接口",false),
    PRODUCT_GET(67,"product_get","商品详情接口",false),
    CLIENT_LIST(68,"client_list","获取成员列表",false),
    FRIEND_ADD(69,"friend_add","好友添加",false),
    FRIEND_REMOVE(70,"friend_remove","好友删除",false),
    PRICE_LIST(71,"price_list","获取价格列表",false),
    CHECKFLAG_SAVE(72,"checkflag_save","接受好友",false),
    CLIENT_ID_GET(73,"client_id_get","获取用户主键id",false),
    MER_CART_LIST(74,"mer_cart_list","待处理订单列表",false),
    MER_CART_DONE(75,"mer_cart_done","已完成订单列表",false),
    MYPHOTO_REMOVE(76,"myphoto_remove","删除相册",false),
    CART_MER_SAVE(77,"cart_mer_save","确认发货",false),
    CART_DONE(78,"cart_done","交易完成",false),
    REPORT_ADD(79,"report_add","举报帖子",false),
    SHARECOUNT_ADD(80,"sharecount_add","转发数增加",false),
    NAME_CARD_SAVE(81,"name_card_save","名片保存",false),
    NEW_BLOG(82,"new_blog","朋友圈新动态",false),
    POSITION_SAVE(83,"position_save","保存当前用户坐标",false);
	
	private int id;
	/**
	 * This is relative to a base address for every entry except SYS_ROOT, whose value is itself
	 * the base.
	 */
	private String urlPath;
	private String description;
	/**
	 * This is true only for SYS_ROOT: getUrlPath returns a flagged entry's path untouched and
	 * prefixes every unflagged one.
	 */
	private boolean isRootPath;
	
	private DuoLaHttpInformation(int id, String urlPath, String description, boolean isRootPath) {
		this.id = id;
		this.urlPath = urlPath;
		this.description = description;
		this.isRootPath = isRootPath;
	}

	/**
	 * 获取id
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 获取接口路径<br/>
	 * 已解析为完整路径
	 * @return urlPath
	 */
	public String getUrlPath() {
		String returnPath = urlPath;
		// A root entry needs no base, so it returns its own path at once; every other entry first
		// gets SYS_ROOT's path as a prefix.
		if (!isRootPath) {
			returnPath = SYS_ROOT.urlPath + returnPath;
		}else{
			return returnPath;
		}
		// The SYS_ROOT prefix is kept only for INIT, so INIT can be resolved before any
		// SysInitInfo exists. For every other entry the prefix built above is discarded and
		// replaced.
		if(!equals(INIT)){
		DuoLaApplication application = DuoLaApplication.getInstance();
		SysInitInfo info = application.getSysInitInfo();
		// For example, CLIENT_GET resolves to the sys_web_service value followed by client_get.
		// This line reads info directly, so the application must already hold a SysInitInfo here.
		returnPath = info.getSys_web_service() + urlPath;
		// The payment entries overwrite that result with the sys_plugins base; ALIPAY, for
		// example, yields sys_plugins followed by OnlinePay/Alipay/alipaysign_get.php.
		if(equals(ALIPAY)){
			returnPath = info.getSys_plugins() + urlPath;
		}
		if(equals(UNIONPAY)){
			returnPath = info.getSys_plugins() + urlPath;
		}
		}
		return returnPath;
	}

	/**
	 * 获取描述文字
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 是否是根路径
	 * @return true(是)/false(不是)
	 */
	public boolean isRootPath() {
		return isRootPath;
	}

}
