/*
 * Shows the detail page for one product fetched by the id passed in the intent, chaining three
 * requests: product, then replies, then related products. Every reply arrives through four
 * callbacks that switch on the request type. They show or cancel progress dialogs, store the
 * loaded blog, build and refresh the list adapter, flip favourite and friend flags, or show error
 * text. Cart, buy, favourite and friend actions first require a logged-in user. A draggable
 * floating chat button is added straight to the window manager, its position saved in shared
 * preferences and the view removed again on destroy.
 */
package com.welvatro.gexin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaResult;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.HuodongInfoAdapter;
import com.welvatro.gexin.db.VisitBlogsDBHelper;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.gexin.model.Reply;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class HuodongInfoActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft, btnShopCar;
	private XtomRefreshLoadmoreLayout layout;
	private OnekeyShare oks;
	private ProgressBar progressBar;
	private XtomListView listView;
	private View rootView, allView;
	/**
	 * Item id read from the "id" extra in getExras; it is used by the product, reply, album and
	 * favourite requests.
	 */
	private String idExra;
	/**
	 * Built only when PRODUCT_GET succeeds, so the later reply, related-list, favourite and friend
	 * results all assume it exists.
	 */
	private HuodongInfoAdapter infoAdapter;
	private ArrayList<Reply> replies = new ArrayList<Reply>();
	/**
	 * Stays null until PRODUCT_GET succeeds, yet aboutList, friendAdd, setDataInfor and the cart
	 * and buy clicks dereference it without a check.
	 */
	private Blog blog;
	private VisitBlogsDBHelper dbHelper;
	private Button shopcarButton, buyButton;
	private ImageView chatButton;
	private WindowManager.LayoutParams lp;
	private WindowManager windowManager;
	private float density;
	private String token;
	private int screenWidth, screenHeight;
	private FrameLayout layout_frame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_huodonginfo);
		super.onCreate(savedInstanceState);
		dbHelper = new VisitBlogsDBHelper(mContext);
		// Starts the load chain: product, then replies on success, then related products once the
		// replies succeed.
		productGet();
		initChatView();
	}

	@Override
	protected void onDestroy() {
		// Only a loaded item is recorded in the visit history, so a failed or unfinished load
		// leaves nothing behind.
		if (blog != null) {
			dbHelper.reInsert(blog);
		}
		dbHelper.close();
		// chatButton was added to the window manager rather than to the activity layout, so it
		// must be removed here or it would outlive the activity's window.
		if (windowManager!=null) {
			windowManager.removeView(chatButton);
		}
		super.onDestroy();
	}

	private void productGet() {
		getNetWorker().productGet(idExra);
	}

	private void replyList() {
		getNetWorker().replyList("2", idExra, "0");
	}

	/**
	 * Searches related items by the first two characters of the item name in the saved city, e.g.
	 * "夏日活动" gives "夏日". A name of two characters or fewer is used whole.
	 */
	private void aboutList() {
		String keyid;
		String name = blog.getName();
		int length = name.length();
		if (length <= 2) {
			keyid = name;
		} else {
			keyid = name.substring(0, 2);
		}
		getNetWorker().productList("", "0", XtomSharedPreferencesUtil.get(
				mContext, "city_name"), "0", "5", "0", "7", keyid, "0");
	}

	public void ImageList() {
		// With no logged-in user the token keeps its previous value, which is null if it was never
		// set, and the album request is still sent.
		User user = getApplicationContext().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		getNetWorker().ImageList(token, "2", idExra);
	}

	public void friendAdd(String content) {
		User user = getApplicationContext().getUser_2();
		if (user == null) {
			showTextDialog("登录后才能添加好友哦");
			return;
		}
		token = user.getToken();
		// Sends the item's client_id as the friend to add. A success sets is_friend to "1" in
		// callBackForServerSuccess.
		getNetWorker().friendAdd(token, "1", blog.getClient_id(), content);
	}

	public void merchantGet(String merid) {
		getNetWorker().merchantGet(merid);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case IMG_LIST:
			showProgressDialog("正在获取相册");
			break;
		case LOVE_ADD:
			showProgressDialog("正在收藏");
			break;
		case LOVE_REMOVE:
			showProgressDialog("正在取消收藏");
			break;
		case PRODUCT_GET:
			showProgressDialog("正在获取商家详情");
			break;
		case FRIEND_ADD:
			showProgressDialog("正在添加好友");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case IMG_LIST:
			cancelProgressDialog();
			break;
		case LOVE_ADD:
			cancelProgressDialog();
			break;
		case LOVE_REMOVE:
			cancelProgressDialog();
			break;
		case PRODUCT_GET:
			cancelProgressDialog();
			break;
		case FRIEND_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MERCHANT_GET:
			HemaArrayResult<Merchant> mResult = (HemaArrayResult<Merchant>) baseResult;
			// Only the first merchant is used, and its id, name and avatar become the private-chat
			// target.
			Merchant merchant = mResult.getObjects().get(0);
			Intent it = new Intent(mContext, ChatPrivateActivity.class);
			it.putExtra("to_client_id", merchant.getId());
			it.putExtra("to_nickname", merchant.getName());
			it.putExtra("to_avatar", merchant.getImgurl());
			mContext.startActivity(it);
			break;

		case REPLY_LIST:
			HemaPageArrayResult<Reply> rResult = (HemaPageArrayResult<Reply>) baseResult;
			infoAdapter.setReplyResult(rResult);
			infoAdapter.notifyDataSetChanged();
			// Related items are requested only after replies arrive, so a reply failure also
			// leaves the related list empty.
			aboutList();
			break;
		case IMG_LIST:
			HemaPageArrayResult<Image> iResult = (HemaPageArrayResult<Image>) baseResult;
			ArrayList<Image> images = iResult.getObjects();
			// An empty album shows a message and returns instead of opening the viewer with
			// nothing to page through.
			if (images.size() == 0) {
				showTextDialog("该活动没有相册");
				return;
			}
			Intent it1 = new Intent(mContext, ShowLargePicActivity.class);
			it1.putExtra("position", 0);
			it1.putExtra("title_str", blog.getName());
			it1.putExtra("images", images);
			startActivity(it1);
			break;
		case LOVE_ADD:
			// Flipping loveflag makes the next setDataInfor call send the opposite request.
			blog.setLoveflag("1");
			infoAdapter.addShouCang();
			break;
		case LOVE_REMOVE:
			blog.setLoveflag("0");
			infoAdapter.removeShouCang();
			break;

		case PRODUCT_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Blog> blResult = (HemaPageArrayResult<Blog>) baseResult;
			ArrayList<Blog> blogs = blResult.getObjects();
			infoAdapter.setAboutBlogs(blogs);
			infoAdapter.notifyDataSetChanged();
			break;
		case PRODUCT_GET:
			// Swaps the spinner for the content view once the item is known.
			progressBar.setVisibility(View.GONE);
			allView.setVisibility(View.VISIBLE);
			@SuppressWarnings("unchecked")
			DuoLaResult<Blog> bResult = (DuoLaResult<Blog>) baseResult;
			blog = bResult.getObjects().get(0);
			// A new adapter is created for each successful product load and receives the root view
			// and list it fills.
			infoAdapter = new HuodongInfoAdapter(this, rootView, listView, blog);
			listView.setAdapter(infoAdapter);
			replyList();
			break;
		case FRIEND_ADD:
			blog.setIs_friend("1");
			infoAdapter.addFriend();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			showTextDialog("获取相关活动失败");
			break;
		case REPLY_LIST:
			showTextDialog("回复列表获取失败");
			break;
		case IMG_LIST:
			showTextDialog("获取相册失败");
			break;
		case LOVE_ADD:
			showTextDialog("收藏失败");
			break;
		case LOVE_REMOVE:
			showTextDialog("取消收藏失败");
			break;
		case PRODUCT_GET:
			// A 404 means the item is gone: the server message is shown and the page closes one
			// second later. The return skips the generic message below.
			if (404 == baseResult.getError_code()) {
				showTextDialog(baseResult.getMsg());
				titleText.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1000);
				return;
			}
			showTextDialog("活动详情获取失败");
			break;
		case FRIEND_ADD:
			// Friend-add rejections show the server's own message. Transport failures in
			// callBackForGetDataFailed use fixed text instead.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			showTextDialog("获取相关活动失败");
			break;
		case REPLY_LIST:
			showTextDialog("回复列表获取失败");
			break;
		case IMG_LIST:
			showTextDialog("获取相册失败");
			break;
		case LOVE_ADD:
			showTextDialog("收藏失败");
			break;
		case LOVE_REMOVE:
			showTextDialog("取消收藏失败");
			break;
		case PRODUCT_GET:
			showTextDialog("活动详情获取失败");
			break;
		case FRIEND_ADD:
			showTextDialog("添加好友失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		btnShopCar = (ImageButton) findViewById(R.id.shoucang);
		rootView = findViewById(R.id.rootview);
		allView = findViewById(R.id.all);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		shopcarButton = (Button) findViewById(R.id.shopcar);
		buyButton = (Button) findViewById(R.id.buy);
		// Inflated with no parent because it is never part of this layout. initChatView later
		// attaches it to the window as a floating view.
		chatButton = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.layout_chatbutton, null);
	}

	@Override
	protected void getExras() {
		idExra = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		titleText.setText("商品详情");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The page is a single static load, so pull-to-refresh and load-more are both turned off.
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);
		btnShopCar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DuoLaApplication application = DuoLaApplication.getInstance();
				User user = application.getUser_2();
				if (user == null) {
					showTextDialog("登录后才能查看购物车哦");
				} else {
					Intent intent = new Intent(HuodongInfoActivity.this,
							ShopCarActivity.class);
					startActivity(intent);
				}
			}
		});

		shopcarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = getApplicationContext().getUser_2();
				if (user == null) {
					showTextDialog("请先登录");
				} else {
					// A remaincount of exactly "0" blocks adding; any other value, including null,
					// is let through.
					if ("0".equals(blog.getRemaincount())) {
						showTextDialog("库存量不足");
					} else {
						// Items with ruleflag "1" first pick a rule in BlogRuleListActivity.
						// Others go straight to BuyNumActivity with rule_id "0". Type 0 here means
						// add to cart.
						if ("1".equals(blog.getRuleflag())) {
							Intent it = new Intent(mContext,
									BlogRuleListActivity.class);
							it.putExtra("blog", blog);
							it.putExtra("type", 0);
							startActivity(it);
						} else {
							Intent it = new Intent(mContext,
									BuyNumActivity.class);
							it.putExtra("blog", blog);
							it.putExtra("type", 0);
							it.putExtra("rule_id", "0");
							startActivity(it);
						}
					}
				}
			}
		});

		buyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = getApplicationContext().getUser_2();
				if (user == null) {
					showTextDialog("请先登录");
				} else {
					if ("0".equals(blog.getRemaincount())) {
						showTextDialog("库存量不足");
					} else {
						// Same flow as the cart button except type is 1, which the target screens
						// receive to tell buying apart from adding to the cart.
						if ("1".equals(blog.getRuleflag())) {
							Intent it = new Intent(mContext,
									BlogRuleListActivity.class);
							it.putExtra("blog", blog);
							it.putExtra("type", 1);
							startActivity(it);
						} else {
							Intent it = new Intent(mContext,
									BuyNumActivity.class);
							it.putExtra("blog", blog);
							it.putExtra("type", 1);
							it.putExtra("rule_id", "0");
							startActivity(it);
						}
					}
				}
			}
		});
	}

	public void setDataInfor() {
		User user = getApplicationContext().getUser_2();
		if (user == null) {
			showTextDialog("登录后才能收藏哦");
			return;
		}
		// The login token is what gets sent as the user id. The current loveflag decides whether
		// this click adds or removes the favourite.
		String user_id = user.getToken();
		if ("1".equals(blog.getLoveflag())) {
			getNetWorker().loveRemove(user_id, "2", idExra, "1");
		} else {
			getNetWorker().loveAdd(user_id, "2", idExra);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initChatView() {
		density = getResources().getDisplayMetrics().density;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);// WindowManager
																				// 是一个接口可以添加一个View到自己所在的window中
		lp = new WindowManager.LayoutParams((int) (45 * density),
				(int) (45 * density), WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;

		String pointX = XtomSharedPreferencesUtil.get(mContext, "pointX");
		String pointY = XtomSharedPreferencesUtil.get(mContext, "pointY");

		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		// With no saved position the button starts at the left edge, halfway down the screen. A
		// saved negative coordinate is clamped to 0.
		if (isNull(pointX) || isNull(pointY)) {
			lp.x = 0;// 距离左边屏幕位置
			lp.y = screenHeight / 2;// 距离顶部位置
		} else {
			chatButton.measure(0, 0);
			int x = Integer.valueOf(pointX);
			int y = Integer.valueOf(pointY);
			lp.x = x < 0 ? 0 : x;
			lp.y = y < 0 ? 0 : y;
		}

		chatButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = DuoLaApplication.getInstance().getUser_2();
				if (user == null) {
					showTextDialog("亲，请先登录登录");
				} else {
					log_i("====跳转====");
					Intent intentfriend = new Intent(mContext,
							MyFriendsActivity.class);
					mContext.startActivity(intentfriend);
				}
			}
		});

		// 设置chatButton接触停靠边界移动
		chatButton.setOnTouchListener(new OnTouchListener() {
			// Kept inside the listener so the drag state persists between touch events.
			int lastX = 0, lastY = 0;
			boolean isMoved = false, isMoving = false;

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					isMoved = false;
					isMoving = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Until dragging starts, dx and dy measure from the press point, because lastX
					// and lastY are updated only while moving.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					// 超过阈值的这一次只标记开始移动，不移动
					if (!isMoving && (Math.abs(dx) > 3 || Math.abs(dy) > 3)) {
						isMoving = true;
					} else if (isMoving) {
						// Shifts the view's bounds by the delta and clamps them to the screen,
						// keeping width and height when an edge is hit.
						int l = v.getLeft() + dx;
						int t = v.getTop() + dy;
						int r = v.getRight() + dx;
						int b = v.getBottom() + dy;
						// 下面判断移动是否超出屏幕
						if (l < 0) {
							l = 0;
							r = l + v.getWidth();
						}
						if (r > screenWidth) {
							r = screenWidth;
							l = r - v.getWidth();
						}
						if (t < 0) {
							t = 0;
							b = t + v.getHeight();
						}
						if (b > screenHeight) {
							b = screenHeight;
							t = b - v.getHeight();
						}
						v.layout(l, t, r, b);
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						// Centres the window on the finger and raises it 30 px. A finger at raw
						// (500, 800) with a 90 px button gives lp (455, 725).
						lp.x = lastX - (v.getWidth() / 2);
						lp.y = lastY - (v.getHeight() / 2) - 30;
						windowManager.updateViewLayout(v, lp);
						isMoved = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// The window position is saved on every release, including plain taps, so the
					// next page opens with the button in the same place.
					isMoving = false;
					XtomSharedPreferencesUtil.save(mContext, "pointX", lp.x
							+ "");
					XtomSharedPreferencesUtil.save(mContext, "pointY", lp.y
							+ "");
					break;
				}
				// Returning true after a drag consumes the event, so releasing a dragged button
				// does not also fire its click. isMoved is reset only on ACTION_DOWN.
				return isMoved;
			}
		});
		windowManager.addView(chatButton, lp);
	}

	@Override
	protected boolean onKeyBack() {
		finish();
		return true;
	}

	public void showShare() {
		// Sharing does nothing until the item has loaded.
		if (blog == null) {
			return;
		}
		// The share panel is configured once and reused, so later calls show the content captured
		// on the first call.
		if (oks == null) {
			// 分享
			oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.ic_launcher,
					getString(R.string.app_name));
			// 标题
			oks.setTitle("分享帖子");
			final String id = blog.getId();
			SysInitInfo initInfo = getApplicationContext().getSysInitInfo();
			String sys_plugins = initInfo.getSys_plugins();
			// 标题跳转URL
			final String path = sys_plugins + "/share/sdk.php?id=" + id;
			oks.setTitleUrl(path);
			String text = blog.getContent();
			// 分享内容
			oks.setText(text);
			String imgUrl = blog.getImgurlbig();
			// Shares the big image's locally cached file path rather than its URL.
			String imagePath = XtomImageCache.getInstance(mContext)
					.getPathAtLoacal(imgUrl);
			// 分享图像
			oks.setImagePath(imagePath);
			oks.setFilePath(imagePath);
			// 分享链接
			oks.setUrl(path);
			// 对这条分享的评论
			oks.setComment("给力，相当给力！");
			// 分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// 分享此内容的网站地址
			oks.setSiteUrl(path);
			Bitmap logo = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo_other);
			// 为快捷分享菜单添加自定义事件
			oks.setCustomerLogo(logo, "其他", new View.OnClickListener() {
				public void onClick(View v) {
					// The custom "其他" entry closes the share panel and opens ShareActivity with
					// the same item id.
					oks.cancel(); // 结束分享状态
					Intent it = new Intent(mContext, ShareActivity.class);
					it.putExtra("id", id);
					startActivity(it);
				}
			});
		}
		oks.show(mContext);
	}
}
