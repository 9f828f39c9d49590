/*
 * Shows one client's profile page: it loads that user's details, then their image album, then a
 * paged list of their blog posts, and lets the viewer refresh, page further, add or remove them as
 * a friend, or edit their own profile. Each load is a chain of requests: CLIENT_GET success stores
 * mUser and requests IMG_LIST, whose success builds a new adapter and requests BLOG_LIST, whose
 * success fills mBlogs. Refresh, load-more, friend changes and returning from profile editing all
 * re-enter this chain at its first step. The callBack methods dispatch on the request type to move
 * the chain along and to update the refresh layout.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.HomePageAdapter;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class HomePageActivity extends DuoLaActivity {
	private TextView text_title;
	private ImageButton button_title_left, button_title_right;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;
	private HomePageAdapter mHomePageAdapter;

	private User mUser;
	private ArrayList<Blog> mBlogs = new ArrayList<Blog>();

	/**
	 * Zero-based page index sent as the "page" parameter; refresh and onResume reset it to 0,
	 * load-more raises it before the request, and blogListFailed steps it back when that page
	 * fails.
	 */
	private Integer currentPage = 0;
	/**
	 * type_id and orderby stay fixed for every blogList call, while keytype and keyid are replaced
	 * by getExras with the intent's values.
	 */
	private String type_id = "0";
	private String orderby = "5";
	private String keytype = "1";
	private String keyid = "0";
	private String token;
	private boolean isSelf;// 是否是自己的帖子
	private ArrayList<String> images=new ArrayList<>();

	/**
	 * Compares the viewed client id with the logged-in user's id, so it gives the right answer
	 * only after getExras has set keyid.
	 */
	public boolean isSelf() {
		User user = DuoLaApplication.getInstance().getUser_2();
		return keyid.equals(user.getId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_homepage);
		super.onCreate(savedInstanceState);
		User user = DuoLaApplication.getInstance().getUser_2();
		token = user.getToken();
		// The right title button, which opens profile editing, is shown only on the user's own
		// page; button_title_right must already be bound here, since nothing earlier in this
		// method assigns it.
		if (isSelf()) {
			button_title_right.setVisibility(View.VISIBLE);
		} else {
			button_title_right.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Nothing in the callbacks handles this request's type, so its result does not change this
	 * screen.
	 */
	public void blogSaveoperate(String id,String keytype){
		DuoLaApplication application = DuoLaApplication.getInstance();
		User user = application.getUser_2();
		getNetWorker().blogSaveoperate(user.getToken(), id, keytype);
	}

	@Override
	protected void onResume() {
		// This starts the whole load chain on every resume: CLIENT_GET, then IMG_LIST, then
		// BLOG_LIST. The list is therefore refetched from the first page each time the screen returns.
		currentPage = 0;
		getNetWorker().clientGet(token, keyid);
		super.onResume();
	}

	private void getBlogList() {
		// The city comes from shared preferences under "city_name" and is read fresh on each
		// request.
		getNetWorker().blogList(token, type_id, XtomSharedPreferencesUtil.get(HomePageActivity.this,"city_name"), orderby,
				keytype, keyid,"" + currentPage);
	}

	//移除和添加好友关系的keytype
	private String keytypefriend;

	/**
	 * Both friend calls use mUser, which is only set after a CLIENT_GET success; on success each
	 * triggers clientGet, rerunning the whole chain.
	 */
	public void friendRemove() {
		getNetWorker().friendRemove(token, mUser.getId());
	}

	public void friendAdd(String content) {
		getNetWorker().friendAdd(token, keytypefriend, mUser.getId(), content);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			showProgressDialog("正在获取帖子列表");
			break;
		case IMG_LIST:
			showProgressDialog("正在获取相册");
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
		case BLOG_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			cancelProgressDialog();
			break;
		case IMG_LIST:
			cancelProgressDialog();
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
		case BLOG_LIST:
			// The page is taken from the request's own parameters, not from currentPage, so each
			// response is handled as the page it actually asked for.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Blog> nResult = (HemaPageArrayResult<Blog>) baseResult;
			ArrayList<Blog> notices = nResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				mBlogs.clear();
				mBlogs.addAll(notices);
				DuoLaApplication application=DuoLaApplication.getInstance();
				int sysPagesize=application.getSysInitInfo().getSys_pagesize();
				// For example, with sys_pagesize 10 a first page of 7 posts turns load-more off,
				// while exactly 10 keeps it on because another page may exist.
				if (notices.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// Later pages are appended; an empty page turns load-more off and shows an
				// end-of-list toast.
				if (notices.size() > 0) {
					mBlogs.addAll(notices);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(this, "已经到最后啦");
				}
			}
			mHomePageAdapter.setBlogs(mBlogs);
			mHomePageAdapter.notifyDataSetChanged();
			break;
		case IMG_LIST:
			ArrayList<Image> imgs=((HemaPageArrayResult<Image>) baseResult).getObjects();
			// A new adapter is built on every image-list response, and only then are blogs
			// requested, so the adapter exists before the BLOG_LIST branch calls setBlogs on it.
			mHomePageAdapter=new HomePageAdapter(this, listView, imgs,mUser);
			listView.setAdapter(mHomePageAdapter);
			getBlogList();
			break;
		case CLIENT_GET:// 获取用户信息
			ArrayList<User> users=((HemaArrayResult<User>)baseResult).getObjects();
			// Only the first user in the result is used.
			mUser = users.get(0);
			getNetWorker().ImageList(token, "12", keyid);
			break;
			
		case FRIEND_ADD:
			getNetWorker().clientGet(token,keyid);
			break;
		case FRIEND_REMOVE:
			getNetWorker().clientGet(token, keyid);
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
			blogListFailed(netTask);
		case CLIENT_GET:// 获取用户信息
		case FRIEND_ADD:// 添加朋友
		case FRIEND_REMOVE:// 移除朋友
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
			log_i("=failedType=" + failedType);
			blogListFailed(netTask);
			break;
		default:
			break;
		}
	}

	private void blogListFailed(HemaNetTask netTask) {
		// For example, if load-more for page 3 fails while currentPage is 3, it drops to 2 so the
		// next load-more asks for page 3 again; if currentPage has already moved on, it is left
		// unchanged.
		String page = netTask.getParams().get("page");
		if ("0".equals(page)) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			if (currentPage.toString().equals(page))
				currentPage -= 1;
		}
	}

	@Override
	protected void findView() {
		button_title_left = (ImageButton) findViewById(R.id.button_title_left);
		button_title_right = (ImageButton) findViewById(R.id.button_title_right);
		text_title = (TextView) findViewById(R.id.text_title);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		// Missing extras come back as null and overwrite the defaults of keyid and keytype.
		keyid = mIntent.getStringExtra("client_id");
		keytype=mIntent.getStringExtra("keytype");
		keytypefriend = mIntent.getStringExtra("keytypefriend");
	}

	@Override
	protected void setListener() {

		button_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		button_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ModifyClientInforActivity.class);
				// Request code 1 is what onActivityResult uses to reload the user after editing.
				startActivityForResult(intent, 1);
			}
		});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh and load-more both restart the chain at CLIENT_GET rather than
				// BLOG_LIST, so the user and images are fetched again; only currentPage differs
				// between them.
				currentPage = 0;
				getNetWorker().clientGet(token, keyid);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage += 1;
				getNetWorker().clientGet(token, keyid);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Code 1 reruns the full chain from the user; code 2 reloads only the images, which
			// still rebuilds the adapter and refetches blogs at the current page.
			if (requestCode == 1) {
				getNetWorker().clientGet(token, keyid);
			} else if (requestCode == 2) {
				getNetWorker().ImageList(token, "12", keyid);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
