/*
 * Shows one post's detail screen: it fetches the post by the id from the intent, then its first
 * page of replies, and builds the list adapter from the post, its large image URLs and those
 * replies. Network results arrive through the four callback methods, which switch on the request
 * type. A BLOG_GET success triggers the reply request, and a REPLY_LIST success creates
 * infoAdapter, so any code that touches infoAdapter depends on that order. The title's right
 * button deletes the post when the signed-in user owns it and opens a report screen otherwise.
 * Favourites, sharing and post operations are handled by public methods that this class never
 * calls itself.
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

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.BlogInfoAdapter;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.Reply;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.wxapi.MyOneKeyshare;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class BlogInfoActivity extends DuoLaActivity {
    private View rootView;
    /**
     * Post id read from the intent extra "id". The post request, the reply request, the delete and
     * report actions, and the favourite calls all use it.
     */
    private String idExra;
    private TextView titleText;
    private ImageButton titleLeft;
    private Button titleRight;

    private ProgressBar progressBar;
    private XtomListView listView;
    private XtomRefreshLoadmoreLayout layout;
    /**
     * Set from the first element of the BLOG_GET result and null until then; showShare does
     * nothing while it is null.
     */
    public Blog blog;
    private View allView;

    /**
     * Page number sent with the reply request. Refresh and load-more are switched off in
     * setListener, so this class only ever sets it to 0.
     */
    private int currentPage = 0;
    private ArrayList<Reply> replies = new ArrayList<Reply>();

    /**
     * Owner id of the post, taken from BLOG_GET; isSelf compares it with the signed-in user's id.
     */
    private String client_id;
    /**
     * Large image URLs of the post, filled on BLOG_GET and handed to the adapter that is built on
     * REPLY_LIST.
     */
    private ArrayList<Image> topadBlogs = new ArrayList<Image>();
    private BlogInfoAdapter infoAdapter;
    private MyOneKeyshare oks;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_bloginfo);
        super.onCreate(savedInstanceState);
        // A missing user leaves the token null, as setDataInfor also treats a null user as valid.
        User user = DuoLaApplication.getInstance().getUser_2();
        token = user == null ? null : user.getToken();
        blogGet();
    }

	/**
	 * Only meaningful after BLOG_GET succeeds, because client_id stays null until then. Before
	 * that, or without a user, it returns false.
	 */
	private boolean isSelf() {
        User user = DuoLaApplication.getInstance().getUser_2();
		return client_id != null && user != null && client_id.equals(user.getId());
	}


    private void blogGet() {
        getNetWorker().blogGet(idExra, token);
    }

    private void replyList() {
        // Asks for replies of type "2" for this post at currentPage as a string, so page 0 is sent
        // as "0".
        getNetWorker().replyList("2", idExra, currentPage + "");
    }

    /**
     * Uses the token cached in onCreate, so a login made while this screen is open is not seen
     * here; blogSaveoperate below reads the user again on each call.
     */
    public void blogSaveOperate(String keytype) {
        getNetWorker().blogSaveoperate(token, idExra, keytype);
    }

    /**
     * Sends the token, the fixed value "12" and this post's id; the progress dialog for this
     * request is opened and closed by the before and after callbacks.
     */
    public void ImageList() {
        getNetWorker().ImageList(token, "12", idExra);
    }

    /**
     * Reads the current user on each call and can target any post id; it passes a null token when
     * nobody is logged in.
     */
    public void blogSaveoperate(String id, String keytype) {
        DuoLaApplication application = DuoLaApplication.getInstance();
        User user = application.getUser_2();
        getNetWorker().blogSaveoperate(user == null ? null : user.getToken(), id, keytype);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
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
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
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
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            // The result's objects are read but not stored, so this branch only redraws the
            // current list, using the infoAdapter created on REPLY_LIST.
            case BLOG_LIST: {
                HemaPageArrayResult<Blog> blResult = (HemaPageArrayResult<Blog>) baseResult;
                blResult.getObjects();
                infoAdapter.notifyDataSetChanged();
            }
            break;
            // Only the first returned object is used as the post.
            case BLOG_GET: {
                progressBar.setVisibility(View.GONE);
                allView.setVisibility(View.VISIBLE);
                HemaArrayResult<Blog> bResult = (HemaArrayResult<Blog>) baseResult;
                blog = bResult.getObjects().get(0);
                client_id = blog.getClient_id();
                // Ownership can only be decided at this point, because client_id is set on the
                // line above.
                if (isSelf()) {
                    titleRight.setText("删除");
                } else {
                    titleRight.setText("举报");
                }
                // The reply request goes out before the image URLs below are collected; the same
                // topadBlogs list object is later passed to the adapter.
                replyList();
                // A slot is added only when isNull reports its URL as not empty, so topadBlogs
                // holds zero to six images in slot order. For example, with only slots 0 and 3
                // filled it holds two entries.
                if (!isNull(blog.getImgurl0big())) {
                    Image image = new Image(blog.getImgurl0big());
                    topadBlogs.add(image);
                }

                if (!isNull(blog.getImgurl1big())) {
                    Image image = new Image(blog.getImgurl1big());
                    topadBlogs.add(image);
                }

                if (!isNull(blog.getImgurl2big())) {
                    Image image = new Image(blog.getImgurl2big());
                    topadBlogs.add(image);
                }

                if (!isNull(blog.getImgurl3big())) {
                    Image image = new Image(blog.getImgurl3big());
                    topadBlogs.add(image);
                }

                if (!isNull(blog.getImgurl4big())) {
                    Image image = new Image(blog.getImgurl4big());
                    topadBlogs.add(image);
                }

                if (!isNull(blog.getImgurl5big())) {
                    Image image = new Image(blog.getImgurl5big());
                    topadBlogs.add(image);
                }
            }
            break;
            case REPLY_LIST: {
                // A new adapter is built on each successful reply load and replaces the earlier
                // one, so a reload from onActivityResult rebuilds the whole list from page 0.
                HemaPageArrayResult<Reply> rResult = (HemaPageArrayResult<Reply>) baseResult;
                infoAdapter = new BlogInfoAdapter(this, rootView, listView,
                        blog, topadBlogs);
                infoAdapter.setReplays(rResult.getObjects());
                listView.setAdapter(infoAdapter);
            }
            break;
            case LOVE_ADD:
                // The flag changes only after the server confirms, and setDataInfor reads it to
                // choose between adding and removing the favourite on the next tap.
                blog.setLoveflag("1");
                break;
            case LOVE_REMOVE:
                blog.setLoveflag("0");
                break;
            case BLOG_SAVEOPERATE:
                // Only keytype "1", the delete that the title button sends for the owner, closes
                // the screen; other keytypes succeed without a message.
                if ("1".equals(netTask.getParams().get("keytype")))
                    showTextAndClose(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    /** Shows the server's message and closes the screen about one second later. */
    private void showTextAndClose(String msg) {
        showTextDialog(msg);
        // Posting through a view runs finish on the UI thread after the delay, which leaves the
        // dialog visible until then.
        titleText.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1000);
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
            case BLOG_GET:

                // An error code of 404 shows the server's message and closes the screen; any other
                // error keeps the screen open with a generic message.
                if (404 == baseResult.getError_code()) {
                    showTextAndClose(baseResult.getMsg());
                } else {
                    showTextDialog("活动详情获取失败");
                }

                break;
            case BLOG_SAVEOPERATE:
                // For keytype "2" it calls goodJJ, and for "4" goodNumPlus, on the adapter's post,
                // then redraws the list. This uses infoAdapter, which exists only after REPLY_LIST
                // has succeeded.
                String keytype = netTask.getParams().get("keytype");
                if ("2".equals(keytype)) {
                    infoAdapter.blog.goodJJ();
                } else if ("4".equals(keytype)) {
                    infoAdapter.blog.goodNumPlus();
                }
                infoAdapter.notifyDataSetChanged();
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
            case BLOG_GET:
                // Unlike the server-failure path, this path never closes the screen, even for
                // BLOG_GET.
                showTextDialog("活动详情获取失败");
                break;
            case BLOG_SAVEOPERATE:
                // Same BLOG_SAVEOPERATE handling as in callBackForServerFailed, so the result is
                // the same whether the server refused the request or the data never arrived.
                String keytype = netTask.getParams().get("keytype");
                if ("2".equals(keytype)) {
                    infoAdapter.blog.goodJJ();
                } else if ("4".equals(keytype)) {
                    infoAdapter.blog.goodNumPlus();
                }
                infoAdapter.notifyDataSetChanged();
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
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);

        rootView = findViewById(R.id.rootview);
        allView = findViewById(R.id.all);
        layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {
        // A missing extra leaves idExra null, and that null is still sent with each request.
        idExra = mIntent.getStringExtra("id");
    }

    @Override
    protected void setListener() {
        titleText.setText("帖子详情");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setVisibility(View.VISIBLE);
        // With both switched off, onActivityResult is the only place that reloads the replies.
        layout.setRefreshable(false);
        layout.setLoadmoreable(false);
        titleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until BLOG_GET succeeds isSelf returns false, so an early tap opens the report
                // screen.
                if (isSelf()) {
                    // Keytype "1" is the one whose success callBackForServerSuccess handles by
                    // showing the message and closing the screen.
                    getNetWorker().blogSaveoperate(token, idExra, "1");
                } else {
                    Intent intent = new Intent(mContext,
                            ReportAddActivity.class);
                    intent.putExtra("id", idExra);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 with RESULT_OK reloads the replies; this class starts no activity
        // for a result with that code.
        if (resultCode == RESULT_OK && 1 == requestCode) {
            currentPage = 0;
            replyList();
        }
    }

    public void setDataInfor() {
        // Reads the user again instead of using the cached token, so a login made since onCreate
        // is counted here.
        User user = getApplicationContext().getUser_2();
        if (user == null) {
            showTextDialog("登录后才能收藏哦");
        } else {
            String token = user.getToken();
            // A loveflag of "1" means the post is already a favourite, so a tap removes it; any
            // other value, including null, adds it.
            if ("1".equals(blog.getLoveflag())) {
                getNetWorker().loveRemove(token, "2", idExra, "1");
            } else {
                getNetWorker().loveAdd(token, "2", idExra);
            }
        }
    }

    public void showShare() {
        if (blog != null) {
            // The share panel is built only once and then reused, so its title, text and URL keep
            // the values from the first call.
            if (null == oks) {
                oks = new MyOneKeyshare(this, blog.getId());
                oks.disableSSOWhenAuthorize();
                oks.setNotification(R.drawable.ic_launcher,
                        getString(R.string.app_name));
                oks.setTitle("分享帖子"); // 标题
                final String id = blog.getId();
                SysInitInfo initInfo = getApplicationContext().getSysInitInfo();
                String sys_plugins = initInfo.getSys_plugins();
                // String.valueOf turns a null sys_plugins into "null". With sys_plugins "P" and id
                // "7", the path is "P/share/sdk.php?bid=7".
                String path = new StringBuilder(String.valueOf(sys_plugins))
                        .append("/share/sdk.php?bid=").append(id).toString();
                oks.setTitleUrl(path);
                // text是分享文本
                String text = blog.getContent();
                oks.setText(text);

                oks.setUrl(path);
                oks.setComment("给力，相当给力！");
                oks.setSite(getString(R.string.app_name));
                oks.setSiteUrl(path);

                Bitmap logo = BitmapFactory.decodeResource(getResources(),
                        R.drawable.logo_other);

                // The extra "其他" entry closes the panel and passes the post id to ShareActivity
                // instead of sharing directly.
                oks.setCustomerLogo(logo, "其他", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        oks.cancel();
                        Intent it = new Intent(mContext, ShareActivity.class);
                        it.putExtra("id", id);
                        startActivity(it);
                    }
                });
            }
            // Runs on every call that has a post, including when the cached panel is reused.
            oks.show(mContext);

        }
    }
}
