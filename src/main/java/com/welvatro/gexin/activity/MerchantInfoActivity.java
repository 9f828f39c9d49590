/*
 * Shows one merchant's detail page. Loading runs as a chain of network callbacks, not as parallel
 * requests: onCreate asks for the image list, and that callback calls merchantGet whether it
 * succeeds or fails. Merchant success builds the adapter and asks for products, and product
 * success asks for replies. Favourite, friend, transfer, share and dial actions all work on the
 * loaded merchant. A draggable floating chat button is added to the WindowManager on create and
 * removed on destroy, and its position is kept in shared preferences under "pointX" and "pointY".
 */
package com.welvatro.gexin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.MerchantInfoAdapter;
import com.welvatro.gexin.db.TransferDBHelper;
import com.welvatro.gexin.db.VisitMersDBHelper;
import com.welvatro.gexin.dialog.TransDialog;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Client;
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

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MerchantInfoActivity extends DuoLaActivity {
	private Merchant merchant;// 当前商户
	private View rootView;
	private MerchantInfoAdapter infoAdapter;// 当前商户内容
	private String idExra;
	private Button titleLeft, callPhoneButton;
	private ImageButton titleRight, buttonRight;// 收藏，首页
	private Button countButton;// 转账

	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private TextView titleText;

	private TransDialog mTransDialog;
	private View allView;

	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	private ArrayList<Image> topadBlogs = new ArrayList<Image>();
	private OnekeyShare oks;

	private String loveFlag;

	private TransferDBHelper blogsDBHelper;
	private VisitMersDBHelper mersDBHelper;
	private ImageView chatButton;// 进入聊天
	private float density;
	private WindowManager.LayoutParams lp;
	private WindowManager windowManager;
	private int screenHeight;
	private int screenWidth;
	private String token;
	private FrameLayout layout_frame;
	private Integer currentPage = 0;
	private Client client;

	private XtomListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Starts at "0" so that shoucang sends an add request until the MERCHANT_GET result
		// replaces this value with the server's flag.
		loveFlag = "0";
		setContentView(R.layout.activity_merchantinfo);
		super.onCreate(savedInstanceState);
		// First link of the load chain: IMG_LIST, then MERCHANT_GET, then PRODUCT_LIST, then
		// REPLY_LIST.
		getNetWorker().ImageList(token, "1", idExra);
		blogsDBHelper = new TransferDBHelper(this);
		mersDBHelper = new VisitMersDBHelper(this);
		// Adds the floating chat button as its own window; onDestroy must remove it again.
		initChatView();
	}

	private void merchantGet() {
		getNetWorker().merchantGet(idExra);
	}

	private void replyList() {
		// Only called from the PRODUCT_LIST success branch, so replies load last.
		getNetWorker().replyList("1", idExra, "0");
	}

	/**
	 * 添加好友
	 * 
	 * @param content
	 *            附言
	 */
	public void friendAddOrRemove(String content) {
		User user = getApplicationContext().getUser_2();
		if (user == null) {
			showTextDialog("登录后才能添加好友哦");
			return;
		}
		String token = user.getToken();
		// Only an add request is ever sent here; when is_friend is already "1" nothing goes out.
		// merchant must already be loaded, because it is dereferenced without a check.
		if ("1".equals(merchant.getIs_friend())) {// 已经是好友
			log_i("==已经是好友==");
		} else {
			getNetWorker().friendAdd(token, "1", merchant.getClient_id(),
					content);
		}
	}

	/**
	 * 设置收藏
	 */
	public void setDataInfor() {
		User user = getApplicationContext().getUser_2();
		if (user == null) {
			showTextDialog("登录后才能收藏哦");
			return;
		}
		String token = user.getToken();
		// Chooses the request from the merchant's own flag, which the LOVE_ADD and LOVE_REMOVE
		// success branches flip, so repeated taps alternate between add and remove.
		if ("1".equals(merchant.getLoveflag())) {
			getNetWorker().loveRemove(token, "1", idExra, "1");
		} else {
			getNetWorker().loveAdd(token, "1", idExra);
		}
	}

	@Override
	protected void onDestroy() {
		// The visit is recorded only if MERCHANT_GET succeeded at least once.
		if (merchant != null) {
			mersDBHelper.reInsert(merchant);
		}
		mersDBHelper.close();
		blogsDBHelper.close();
		// The chat button lives in the WindowManager, not in this activity's view tree, so it has
		// to be removed explicitly before the activity goes away.
		windowManager.removeView(chatButton);
		super.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		// Shows a progress dialog only for the four user-triggered requests; callAfterDataBack
		// cancels the dialog for the same four, so the two switches must stay in step.
		switch (information) {
		case LOVE_ADD:// 添加收藏
			showProgressDialog("正在收藏");
			break;
		case LOVE_REMOVE:// 取消收藏
			showProgressDialog("正在取消收藏");
			break;
		case FRIEND_ADD:// 添加好友
			showProgressDialog("正在添加好友");
			break;
		case FRIEND_REMOVE:// 移除好友
			showProgressDialog("正在移除好友");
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
		case MERCHANT_GET:
			// Swaps the spinner for the list once the merchant request finishes, whatever its
			// outcome.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case LOVE_ADD:// 添加收藏
			cancelProgressDialog();
			break;
		case LOVE_REMOVE:// 取消收藏
			cancelProgressDialog();
			break;
		case FRIEND_ADD:// 添加好友
			cancelProgressDialog();
			break;
		case FRIEND_REMOVE:// 移除好友
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MERCHANT_GET:
			HemaArrayResult<Merchant> mResult = (HemaArrayResult<Merchant>) baseResult;
			// Takes the first object of the result; an empty list makes get(0) throw.
			merchant = mResult.getObjects().get(0);
			// The adapter is rebuilt on every MERCHANT_GET. The REPLY_LIST, PRODUCT_LIST,
			// favourite and friend branches all use infoAdapter, so they rely on this having run
			// first.
			infoAdapter = new MerchantInfoAdapter(this, listView, merchant,
					topadBlogs, rootView);
			listView.setAdapter(infoAdapter);
			loveFlag = merchant.getLoveflag();
			// Only "0" shows the plain icon; any other value, null included, shows the favourited
			// one.
			if ("0".equals(loveFlag)) {
				titleRight.setImageResource(R.drawable.img_bg_mer_shoucang);
			} else {
				titleRight.setImageResource(R.drawable.img_bg_mer_shoucang_ed);
			}
			// Asks for this merchant's products filtered by the saved city_name; its success
			// branch then calls replyList.
			getNetWorker().productList(
					"",
					"0",
					XtomSharedPreferencesUtil.get(mContext,
							"city_name"), "0", "5", "0",
					"6", merchant.getId(), "0");
			break;
		case REPLY_LIST:// 该商户所有评论列表
			progressBar.setVisibility(View.GONE);
			allView.setVisibility(View.VISIBLE);
			HemaPageArrayResult<Reply> relayResult = (HemaPageArrayResult<Reply>) baseResult;
			infoAdapter.setReplyResult(relayResult);
			infoAdapter.notifyDataSetChanged();
			break;
		case IMG_LIST:
			HemaPageArrayResult<Image> mImges = (HemaPageArrayResult<Image>) baseResult;
			// The images are added before merchantGet, so topadBlogs already holds them when the
			// MERCHANT_GET branch passes it to the adapter.
			topadBlogs.addAll(mImges.getObjects());
			merchantGet();
			break;
		case LOVE_ADD:// 添加收藏
			merchant.setLoveflag("1");
			infoAdapter.addShouCang();
			break;
		case LOVE_REMOVE:// 取消收藏
			merchant.setLoveflag("0");
			infoAdapter.removeShouCang();
			break;
		case PAY_TO_OTHER:
			showTextDialog("转账成功");
			// Records the transfer target in the local database, then closes the screen 1000 ms
			// later while the success message is still showing.
			blogsDBHelper.insertOrUpdate(client);
			titleText.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		case PRODUCT_LIST:// 获取商家旗下商品
			HemaPageArrayResult<Blog> chose = (HemaPageArrayResult<Blog>) baseResult;
			ArrayList<Blog> choseBlog = chose.getObjects();
			infoAdapter.setBlogs(choseBlog);
			infoAdapter.notifyDataSetChanged();
			replyList();
			break;
		case FRIEND_ADD:// 添加好友
			merchant.setIs_friend("1");
			infoAdapter.addFriend();
			break;
		case FRIEND_REMOVE:// 移除好友
			merchant.setIs_friend("0");
			infoAdapter.removeFriend();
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
		case MERCHANT_GET:
			// A 404 shows the server message and closes the page after 1000 ms; any other error
			// code only marks the layout's refresh as failed.
			if (404 == baseResult.getError_code()) {
				showTextDialog(baseResult.getMsg());

				titleText.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}

				}, 1000);
			} else {
				layout.refreshFailed();
			}
			break;
		case PAY_TO_OTHER:
			showTextDialog(baseResult.getMsg());
			break;
		// A failed image request still goes on to load the merchant, so the page opens without
		// images instead of stalling.
		case IMG_LIST:
			merchantGet();
			break;
		case FRIEND_ADD:// 添加好友
			showTextDialog(baseResult.getMsg());
			break;
		case FRIEND_REMOVE:// 移除好友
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
		case MERCHANT_GET:
			layout.refreshFailed();
			break;
		case IMG_LIST:
			merchantGet();
			break;
		case FRIEND_ADD:// 添加好友
			showTextDialog("添加好友失败");
			break;
		case FRIEND_REMOVE:// 移除好友
			showTextDialog("删除好友失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);
		buttonRight = (ImageButton) findViewById(R.id.button_title_right_right);
		callPhoneButton = (Button) findViewById(R.id.shopcar);
		countButton = (Button) findViewById(R.id.buy);
		rootView = findViewById(R.id.rootview);
		allView = findViewById(R.id.all);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		// Inflated with no parent because it is added straight to the WindowManager in
		// initChatView.
		chatButton = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.layout_chatbutton, null);
	}

	@Override
	protected void getExras() {
		// Every merchant, image, reply and favourite request made through idExra uses this "id"
		// extra.
		idExra = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		titleText.setText("商家详情");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.VISIBLE);
		// Pull-to-refresh and load-more are both turned off for this list.
		layout.setLoadmoreable(false);
		layout.setRefreshable(false);
		titleRight.setVisibility(View.GONE);

		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
			}
		});
		callPhoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dial screen opens with the number filled in. The user still has to press
				// call. Nothing is dialled before the merchant has loaded.
				if (merchant == null)
					return;
				String phone = merchant.getPhone();
				Intent pIntent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + phone));
				startActivity(pIntent);
			}
		});
		countButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A transfer needs both a logged-in user and a loaded merchant. The Client is
				// built from the merchant's id, name and image URL, with empty strings for the
				// other two fields.
				if (DuoLaApplication.getInstance().getUser_2() == null) {
					showTextDialog("请先登录");
				} else if (merchant != null) {
					log_i("转账");
					client = new Client(merchant.getId(), "", "",
							merchant.getName(), merchant.getImgurl());
					showTransDialog(client);
				}
			}
		});
	}

	/**
	 * 设置收藏
	 */
	public void shoucang() {
		DuoLaApplication application = DuoLaApplication.getInstance();
		User user = application.getUser_2();
		if (user == null) {
			showTextDialog("登录后才能收藏哦");
			return;
		}
		// Keeps the token in the field that payToOther also sends.
		token = user.getToken();
		// Reads the loveFlag field, which only the MERCHANT_GET branch sets, rather than the
		// merchant object.
		if ("0".equals(loveFlag)) {
			getNetWorker().loveAdd(token, "1", merchant.getId());
		} else {
			getNetWorker().loveRemove(token, "1", merchant.getId(), "1");
		}
	}

	private class OnStartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A refresh resets the page counter to 0 and load-more increments it; both reload the
			// merchant.
			currentPage = 0;
			merchantGet();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			currentPage++;
			merchantGet();
		}
	}

	/**
	 * 悬浮poupwindow
	 */
	private void initChatView() {
		density = getResources().getDisplayMetrics().density;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// The button is a 45 dp square, for example 90 px at density 2.0. Because it is not
		// focusable, key input still goes to the activity.
		lp = new WindowManager.LayoutParams((int) (45 * density), (int) (45 * density),
				WindowManager.LayoutParams.TYPE_APPLICATION,
				// 这个是一直存在的View,当然不应该触摸焦点了
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		// With top-left gravity, lp.x and lp.y are pixel offsets from the screen's top-left
		// corner.
		lp.gravity = Gravity.TOP | Gravity.LEFT; // 调整悬浮窗口至左上角
		String pointX = XtomSharedPreferencesUtil.get(mContext, "pointX");
		String pointY = XtomSharedPreferencesUtil.get(mContext, "pointY");

		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		// With no saved position, the button sits at the left edge halfway down; on a 1920 px tall
		// screen that is y = 960. Saved negative values are clamped to 0, and a non-numeric saved
		// string makes Integer.valueOf throw.
		if (isNull(pointX) || isNull(pointY)) {
			lp.x = 0;
			lp.y = screenHeight / 2;
		} else {
			chatButton.measure(0, 0);
			int x=Integer.valueOf(pointX);
			int y=Integer.valueOf(pointY);
			lp.x = x>=0?x:0;
			lp.y = y>=0?y:0;
		}
		chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DuoLaApplication.getInstance().getUser_2() == null) {
					showTextDialog("请先登录");
				} else {
					log_i("====跳转====");
					Intent intentfriend = new Intent(mContext,
							MyFriendsActivity.class);
					mContext.startActivity(intentfriend);
				}
			}
		});
		chatButton.setOnTouchListener(new View.OnTouchListener() {

			// Drag state is kept per listener instance and reset on each ACTION_DOWN.
			int lastX = 0, lastY = 0;
			boolean isMoved = false;
			boolean isMoving = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					isMoved = false;
					isMoving = false;
					break;
				case MotionEvent.ACTION_UP:// 手指离开屏幕事件
					isMoving = false;
					// Saving on release is what lets the next visit restore the button where it
					// was dropped.
					XtomSharedPreferencesUtil.save(mContext, "pointX", lp.x
							+ "");
					XtomSharedPreferencesUtil.save(mContext, "pointY", lp.y
							+ "");
					break;
				case MotionEvent.ACTION_MOVE:// 手指滑动事件
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					// A drag starts only once the finger is more than 3 px from the down point on
					// either axis. For example, dx = 2 and dy = 3 stays a tap, while dx = 4 starts
					// a drag. lastX and lastY are not updated until then, so the threshold is
					// measured from the down point.
					if (!isMoving) {
						if (Math.abs(dx) > 3 || Math.abs(dy) > 3) {
							isMoving = true;
						}
						break;
					}
					// Shifts the view's bounds by the finger delta, then the checks below clamp
					// them inside the screen so no edge leaves it.
					int l = v.getLeft() + dx;
					int b = v.getBottom() + dy;
					int r = v.getRight() + dx;
					int t = v.getTop() + dy;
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
					// Centres the window on the finger, raised by 30 px. With the finger at (500,
					// 800) and a 90 px button, lp becomes (455, 725).
					lp.x = lastX - v.getWidth() / 2;
					lp.y = lastY - v.getHeight() / 2 - 30;
					windowManager.updateViewLayout(v, lp);
					isMoved = true;
					break;
				}
				// Returning true after a drag consumes the release, so a drop does not also fire
				// onClick. A plain tap returns false and the click handler runs.
				return isMoved;
			}
		});
		windowManager.addView(chatButton, lp);
	}

	/**
	 * 弹出转账界面
	 * 
	 * @param client
	 */
	public void showTransDialog(Client client) {
		this.client = client;
		// The dialog and its listener are created once and reused on later taps.
		if (mTransDialog == null) {
			mTransDialog = new TransDialog(mContext);
			mTransDialog.setMediEditQueryListener(new QueryListener());
		}
		mTransDialog.setTextName(client.getId());
		mTransDialog.show();
	}

	private class QueryListener implements TransDialog.EditQueryListener {

		@Override
		public void setEditQurey(TransDialog dialog, String pwd, String
		 money) {
			// Money is checked before the password; only when both are non-empty is the dialog
			// closed and the request sent.
			if (isNull(money)) {
					showTextDialog("请输入转账金额");
			} else if (isNull(pwd)) {
					showTextDialog("请输入密码");
			} else {
					mTransDialog.cancel();
					payToOther(client, pwd, money);
			}
		}
	}

	/**
	 * 转账
	 */
	public void payToOther(Client client, String pwd, String money) {
		// Sends the token field, which is set in shoucang.
		getNetWorker().payToOther(token, "2", client.getId(), pwd, money);
	}

	/**
	 * 分享
	 */
	public void showShare() {
		if (merchant == null) {
			return;
		}
		// Configured only on the first call, using the merchant loaded at that time; later calls
		// just show the same instance.
		if (oks == null) {
			oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setNotification(R.drawable.ic_launcher,
					getString(R.string.app_name));
			oks.setTitle("分享帖子");
			final String id = merchant.getId();
			SysInitInfo initInfo = getApplicationContext().getSysInitInfo();
			String sys_plugins = initInfo.getSys_plugins();
			// The share link is the server's sys_plugins base plus the merchant id as the mid
			// parameter.
			String path = sys_plugins + "/share/sdk.php?mid=" + id;
			oks.setTitleUrl(path);
			String text = merchant.getAddress();
			oks.setText(text + path);
			oks.setUrl(path);
			oks.setComment("给力，相当给力！");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(path);
			Bitmap logo = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo_other);
			// The custom "其他" entry closes the share panel and opens ShareActivity with the
			// merchant id.
			oks.setCustomerLogo(logo, "其他", new View.OnClickListener() {
				public void onClick(View v) {
					oks.cancel();
					Intent it = new Intent(mContext, ShareActivity.class);
					it.putExtra("id", id);
					startActivity(it);
				}
			});

		}
		oks.show(mContext);
	}
}
