/*
 * Shows one advert's details. It requests the record using the id passed in the Intent. When the
 * ADVER_GET reply arrives, it hides the progress bar, reveals the content and binds the first
 * returned Advert to a list adapter. Network callbacks come in before-send, after-return,
 * server-success, server-failure and transport-failure hooks, and each switches on the request
 * type to show or close progress dialogs or show error text. The album reply opens a picture
 * viewer, and the share button builds a ShareSDK panel once from the loaded advert and then reuses
 * it.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaResult;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.AdvertInfoAdapter;
import com.welvatro.gexin.model.Advert;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 广告详情界面
 */
public class AdvertInforActivity extends DuoLaActivity {
	private TextView titleText;
	private Button titleLeft; // 返回
	private ImageButton btnShoucang; // 收藏按钮
	private ImageButton btnShare;// 分享按钮
	/**
	 * Read in getExras from the "id" extra and sent with both the detail request and the album
	 * request.
	 */
	private String idExra;// 从上个界面传过来的活动id
	private XtomRefreshLoadmoreLayout layout; // 刷新界面
	private XtomListView listView; // 广告详情列表
	private AdvertInfoAdapter infoAdapter;// 广告详情的适配器
	private ProgressBar progressBar;// 加载等待条
	private View allView;// 整体界面
	/**
	 * Stays null until ADVER_GET succeeds. Sharing and the album handoff both read it.
	 */
	private Advert advert;// 广告详情
	private View rootView;// 弹框的父类
	/**
	 * Built lazily on the first share tap and kept, so later taps reuse the content set during
	 * that first build.
	 */
	private OnekeyShare oks;// 分享页面的所用的类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views already exist if the base class
		// looks them up during its setup.
		setContentView(R.layout.activity_advertinfo);
		super.onCreate(savedInstanceState);
		// The detail request starts right away, and the screen shows the progress bar until the
		// ADVER_GET success branch swaps in the content.
		advertGet();
	}
	
	/**
	 * 活动详情获取
	 */
	private void advertGet(){
		getNetWorker().advertGet(idExra);
	}
	/**
	 * 活动相册获取
	 */
	public void ImageList(){
		// The empty first argument and "2" are passed as given, and the reply is handled as
		// IMG_LIST.
		getNetWorker().ImageList("", "2", idExra);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Every callback casts the task's information to DuoLaHttpInformation to tell request
		// types apart. ADVER_GET opens no dialog here because the inline progress bar covers it.
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			break;
		case REPLY_LIST:
			break;
		case IMG_LIST:
			showProgressDialog("正在获取相册");
			break;
		case LOVE_ADD:
			showProgressDialog("正在收藏");
			break;
		case LOVE_REMOVE:
			showProgressDialog("正在取消收藏");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			break;
		case REPLY_LIST:
			break;
		case IMG_LIST:
			// Closes the dialog opened for the same request type in callBeforeDataBack, so the two
			// switches must stay in step.
			cancelProgressDialog();
			break;
		case LOVE_ADD:
			cancelProgressDialog();
			break;
		case LOVE_REMOVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			break;
		case REPLY_LIST:
			break;
		case IMG_LIST:
			HemaPageArrayResult<Image> iResult = (HemaPageArrayResult<Image>) baseResult;
			@SuppressWarnings("unchecked")
			ArrayList<Image> images = iResult.getObjects();
			// An empty album shows a message and returns without opening the viewer.
			if (images.size() == 0) {
				showTextDialog("该活动没有相册");
				return;
			}
			// The viewer starts at the first picture and uses the advert's name and content as
			// captions, so advert must already be loaded.
			Intent it = new Intent(mContext, ShowLargePicActivity.class);
			it.putExtra("position", 0);
			it.putExtra("title_str", advert.getName());
			it.putExtra("content_str", advert.getContent());
			it.putExtra("images", images);
			startActivity(it);
			break;
		case LOVE_ADD:
			break;
		case LOVE_REMOVE:
			break;
		case ADVER_GET:
			progressBar.setVisibility(View.GONE);
			allView.setVisibility(View.VISIBLE);
			DuoLaResult<Advert> bResult = (DuoLaResult<Advert>) baseResult;
			// Only the first object of the result is used as the advert.
			advert = bResult.getObjects().get(0);
			// The adapter receives rootView, the parent for pop-ups, as well as the list it fills.
			infoAdapter = new AdvertInfoAdapter(this,rootView,listView,advert);
			listView.setAdapter(infoAdapter);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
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
		case ADVER_GET:
			// Error code 404 shows the server's own message, then finishes the screen after 1000
			// ms. Posting the finish on titleText leaves time to read the message.
			if(404 == baseResult.getError_code()){
				showTextDialog(baseResult.getMsg());
				titleText.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}else{
				showTextDialog("活动详情获取失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		// Transport failures reuse the server-failure texts. ADVER_GET here only shows text and
		// never closes the screen.
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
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
		case ADVER_GET:
			showTextDialog("活动详情获取失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.button_title_left);
		btnShoucang = (ImageButton) findViewById(R.id.button_title_right_left);
		btnShare = (ImageButton) findViewById(R.id.button_title_right);
		rootView = findViewById(R.id.rootview);
		allView = findViewById(R.id.all);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		idExra = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		titleText.setText("优惠广告");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//不用刷新和加载更多
		layout.setRefreshable(false);
		// With refresh and load-more both off, the layout acts as a static container for the
		// detail list.
		layout.setLoadmoreable(false);
		
		//点击分享
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}
	
	public void setDataInfor() {
	}
	
	// 分享
	public void showShare() {
		// Tapping share before the details load does nothing.
		if(advert==null)return;
		if (oks == null) {
			oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
			// title标题
			oks.setTitle("分享帖子");
			// titleUrl是标题的网络链接
			String id = advert.getAid();
			SysInitInfo initInfo = getApplicationContext().getSysInitInfo();
			String sys_plugins = initInfo.getSys_plugins();
			// The share link is the plugin base plus the advert id. For example, base "B" and aid
			// "7" give "B/share/sdk.php?aid=7", and it is reused as the title, content and site
			// URL.
			String path = sys_plugins + "/share/sdk.php?aid="+ id;
			oks.setTitleUrl(path);
			// text是分享文本
			
			String text = advert.getContent();
			oks.setText(text);
			// imagePath是图片的本地路径
			String imgUrl = advert.getImgurlbig();
			// The local cache path of the large image serves as both the image path and the file
			// path.
			String imagePath = XtomImageCache.getInstance(mContext).getPathAtLoacal(imgUrl);
			oks.setImagePath(imagePath);

			// filePath是待分享的本地文件路径
			oks.setFilePath(imagePath);
			// url是分享内容的链接
			oks.setUrl(path);
			// comment是对分享内容的评论
			oks.setComment("给力，相当给力！");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(path);
			// 构造一个Bitmap对象
			Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_other);
			// 调用setCustomerLogo，将logo图片传递给ShareSDK即可
			oks.setCustomerLogo(logo, "其他", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭分享框，打开自定义分享界面
					oks.cancel();
					Intent it = new Intent(mContext, ShareActivity.class);
					// The custom "其他" entry closes the panel and opens ShareActivity with the same
					// advert id that was captured when the panel was built.
					it.putExtra("id", id);
					startActivity(it);
				}
			});
		}
		// 启动分享GUI
		oks.show(mContext);
	}
}
