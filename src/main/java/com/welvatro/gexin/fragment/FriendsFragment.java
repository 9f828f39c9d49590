/*
 * Drives the friends screen, a three-tab page that shows either the stored chat conversations, a
 * pinyin-sorted address book of friends, or a paged list of blog posts. Tab switches on the radio
 * group set selectType, which then routes the title button, pull-to-refresh and load-more to the
 * matching source; the chat tab reads the local FirPagDBClient store, while the other two send
 * requests through getNetWorker(). Replies come back through the four callback overrides, each
 * keyed on the DuoLaHttpInformation of the task and on its "page" or "operatetype" parameter.
 * onCreate configures and starts the chat service from static ChatConfig fields, and onDestroy
 * closes the database, drops the location receiver and releases that service.
 */
package com.welvatro.gexin.fragment;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaFragment;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaLocation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AddFriendActivity;
import com.welvatro.gexin.activity.LoginActivity;
import com.welvatro.gexin.activity.MainActivity;
import com.welvatro.gexin.activity.NewFriendsActivity;
import com.welvatro.gexin.activity.NoticeActivity;
import com.welvatro.gexin.activity.PublicBlogActivity;
import com.welvatro.gexin.adapter.ChatListAdapter;
import com.welvatro.gexin.adapter.FragmentAddressBookAdapter;
import com.welvatro.gexin.adapter.FriendCircleAdapter;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.CharacterParser;
import com.welvatro.gexin.model.FriendClient;
import com.welvatro.gexin.model.FriendComparator;
import com.welvatro.gexin.model.Notice;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.nettask.NoticeUnReadTask;
import com.welvatro.gexin.util.BaseUtil;
import com.welvatro.gexin.view.ClearEditText;
import com.welvatro.gexin.view.LetterListView;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatConnectionListener;
import com.welvatro.hm_FrameWork.chat.ChatFresh;
import com.welvatro.hm_FrameWork.chat.ChatReceiver;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.chat.HemaChat;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.jivesoftware.smack.packet.Message;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 朋友主页面
 */
@SuppressLint("SimpleDateFormat")
public class FriendsFragment extends DuoLaFragment implements ChatFresh.ChatFreshListener {
    private ProgressBar progressBar;
    private ArrayList<Notice> notices = new ArrayList<Notice>();
    private ArrayList<Blog> mBlogs = new ArrayList<Blog>();
    private ImageButton buttonRight;

    /**
     * Starts at 3, so the blog tab's behaviour applies until a radio button is checked; rb0 sets
     * 1, rb1 sets 2 and rb2 sets 3.
     */
    private int selectType = 3;    //1为通知消息版 2 为通讯录版 3为朋友圈版
    private View layaddressbooks, noticepoint;
    private RadioGroup radioGroup;
    private XtomRefreshLoadmoreLayout layout;
    private XtomListView listView;
    private FriendCircleAdapter mFriendAdapter;
    private ChatListAdapter adapter;        // 聊天消息适配器

    private ClearEditText etSearch;                    //搜索框
    private LetterListView letterList;// A-Z listview
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private TextView overlay;// 对话框首字母textview
    private OverlayThread overlayThread; // 隐藏首字母对话框
    private ListView mCityList;            //显示联系人数据的listview
    private TextView tvmyfriend;        //新的好友
    private CharacterParser characterParser;
    private ArrayList<FriendClient> clients = new ArrayList<FriendClient>();
    private FragmentAddressBookAdapter mAdapter;
    private Handler handler;
    private WindowManager windowManager;
    private FriendComparator pinyinComparator;
    /**
     * One page counter is shared by all three tabs; every tab switch and every refresh resets it
     * to 0, and load-more increments it before sending the request.
     */
    private Integer currentPage = 0;
    private String type_id = "0"; //分类id
    private String orderby = "5";  //排序方式
    private String keytype = "5";  //发帖定位类型 (4:好友 5:附近)
    private String keyid = "0";    //keytype为5时传"经度,纬度"
    private View framelayout;
    private View point_chat;
    private FirPagDBClient firPagDBClient;        // 聊天数据库
    private ArrayList<FirPagCount> counts = new ArrayList<FirPagCount>(); // 聊天集合

    private String newblogflag;
    private String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // findView looks up every view by id in this layout, so fragment_friends must be set as
        // the content view first.
        setContentView(R.layout.fragment_friends);
        super.onCreate(savedInstanceState);

        User user = DuoLaApplication.getInstance().getUser_2();
        token = user.getToken();
        // getLocation runs once token is set, so keyid holds "lng,lat" before any blog request. Without a
        // cached location it only registers a receiver, and the first blog list is fetched when
        // the location broadcast arrives.
        getLocation();

        initChat();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The request carries the current time as "yyyy-MM-dd HH:mm:ss"; its NEW_BLOG reply is
        // handled in callBackForServerSuccess, where a first value of "1" lights the main
        // activity's notice point.
        getNetWorker().newBlog(user.getToken(), df.format(new Date()));
    }


    /**
     * Sends whatever keytype, keyid and currentPage hold at call time, plus the "city_name" saved
     * in shared preferences, so the caller decides the page before calling.
     */
    private void getBlogList() {
        getNetWorker().blogList(token, type_id,
                XtomSharedPreferencesUtil.get(getActivity(),
                        "city_name"), orderby, keytype, keyid,
                currentPage + "");
    }

    /**
     * Switches the blog query to keytype "5" and restarts at page 0, so the reply replaces mBlogs
     * instead of appending to it.
     */
    public void getBlogListFujiin() {
        this.keytype = "5";
        currentPage = 0;
        getNetWorker().blogList(token, type_id,
                XtomSharedPreferencesUtil.get(getActivity(),
                        "city_name"), orderby, keytype, keyid,
                currentPage + "");
    }

    /**
     * Same as getBlogListFujiin but with keytype "4"; keyid is left unchanged.
     */
    public void getBlogListFriend() {
        this.keytype = "4";
        currentPage = 0;
        getNetWorker().blogList(token, type_id,
                XtomSharedPreferencesUtil.get(getActivity(),
                        "city_name"), orderby, keytype, keyid,
                currentPage + "");
    }


    /**
     * 运行聊天服务
     */
    private void initChat() {
        // 1 如果用户已登陆，那么启动聊天服务

        User user = DuoLaApplication.getInstance().getUser_2();
        // Only a logged-in user gets a chat service; otherwise only a log line is written.
        if (user != null) {
            // 1 初始化ChatConfig
            SysInitInfo initInfo = DuoLaApplication.getInstance().getSysInitInfo();
            ChatConfig.SERVER_IP = initInfo.getSys_chat_ip();
            String sys_chat_port = initInfo.getSys_chat_port();
            // Integer.parseInt throws NumberFormatException if the configured chat port is null or
            // not a number, which would end onCreate.
            int port = Integer.parseInt(sys_chat_port);
            ChatConfig.SERVER_PORT = port;
            ChatConfig.LOGIN_CID = user.getId();
            String password = XtomSharedPreferencesUtil.get(
                    getActivity(), "password");
            ChatConfig.LOGIN_PWD = password;
            ChatConfig.noticeringid = R.raw.noticering;

            // 3 设置ChatConnectionListener 被其它客户端登录的监听

            ChatConnectionListener
                    .setOnOtherLoginListener(new OtherLoginListener());

            // 4 设置ChatReceiver 新消息的监听
            ChatReceiver.setOnNewMessageListener(new NewMessageListener());

            // 5 启动聊天服务
            HemaChat chat = HemaChat.getInstance(getActivity());
            // init comes after every ChatConfig field and both listeners are set, so the service
            // starts with the server address, login id, password and handlers already in place.
            chat.init();

        } else {
            log_i("未登录，无需启动聊天服务");
        }
    }


    /**
     * 展示新消息通知
     */
    private class NewMessageListener implements ChatReceiver.OnNewMessageListener {

        @Override
        public void notice(Message message) {
            // Every incoming chat message becomes a system notification through sendNotice.
            sendNotice(message);
        }

    }

    /**
     * 处理被其他客户端登陆的情况
     */
    private class OtherLoginListener implements ChatConnectionListener.OnOtherLoginListener {

        @Override
        public void onCancel() {
            // Declining the other-login prompt leaves the app through BaseUtil.exit.
            BaseUtil.exit(getActivity());
        }

        @Override
        public void onRelogin() {
            // 跳转到重新登陆页面
            XtomActivityManager.finishAll();
            // All activities are finished first, so LoginActivity opens as the only screen.
            Intent it = new Intent(getActivity(), LoginActivity.class);
            startActivity(it);
        }
    }


    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        // Picks the progress text per request type; NOTICE_SAVEOPERATE with operatetype "1" shows
        // no dialog, and types not listed show none.
        switch (information) {
            case BLOG_LIST:
                showProgressDialog("正在获取帖子列表");
                break;
            case NOTICE_LIST:
                showProgressDialog("正在获取消息列表");
                break;
            case NOTICE_SAVEOPERATE:
                String operatetype = netTask.getParams().get("operatetype");
                if ("1".equals(operatetype)) {

                } else if ("2".equals(operatetype)) {
                    showProgressDialog("正在全部已读");
                } else if ("3".equals(operatetype)) {
                    showProgressDialog("正在删除");
                } else if ("4".equals(operatetype)) {
                    showProgressDialog("正在清空");
                } else if ("5".equals(operatetype)) {
                    showProgressDialog("正在同意好友请求");
                }
                break;
            case MOBILE_LIST:
                showProgressDialog("正在获取通讯录");
                break;
            case CLIENT_LIST:
                showProgressDialog("正在获取好友");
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
                // Hides the spinner and shows the refresh layout once any blog reply arrives,
                // whether it succeeded or not.
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);

                cancelProgressDialog();
                break;
            case NOTICE_LIST:
                cancelProgressDialog();
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                break;
            case NOTICE_SAVEOPERATE:
                String operatetype = netTask.getParams().get("operatetype");
                // Operatetype "1" opened no dialog in callBeforeDataBack, so it has none to cancel
                // here.
                if ("1".equals(operatetype)) {
                } else if ("2".equals(operatetype)) {
                    cancelProgressDialog();
                } else if ("3".equals(operatetype)) {
                    cancelProgressDialog();
                } else if ("4".equals(operatetype)) {
                    cancelProgressDialog();
                } else if ("5".equals(operatetype)) {
                    cancelProgressDialog();
                }
                break;
            case MOBILE_LIST:
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);

                cancelProgressDialog();
                break;
            case CLIENT_LIST:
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
            case BLOG_LIST: {
                // The page parameter of the request, not currentPage, decides between replacing
                // and appending, because currentPage may have changed since the request was sent.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<Blog> nResult = (HemaPageArrayResult<Blog>) baseResult;
                ArrayList<Blog> notices = nResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    mBlogs.clear();
                    mBlogs.addAll(notices);

                    DuoLaApplication application = DuoLaApplication.getInstance();
                    int sysPagesize = application.getSysInitInfo().getSys_pagesize();
                    // A first page shorter than the server page size means there is nothing more
                    // to load; with a page size of 10, a reply of 7 posts turns load-more off,
                    // while 10 keeps it on.
                    if (notices.size() < sysPagesize) {
                        layout.setLoadmoreable(false);

                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page ends paging and tells the user the end of the list was
                    // reached; a non-empty one is appended even if it is short.
                    if (notices.size() > 0) {
                        mBlogs.addAll(notices);

                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(getActivity(),
                                "已经到最后啦");
                    }
                }
                // Re-attaches the blog adapter so the list shows the updated mBlogs.
                freshData();
                break;
            }
            case NOTICE_UNREAD:
                NoticeUnReadTask.NoticeResult re = (NoticeUnReadTask.NoticeResult) baseResult;
                int totalCount = re.getTotalCount();
                // Any unread notice count above zero shows the notice dot; zero hides it but keeps
                // its space.
                if (totalCount > 0) {
                    noticepoint.setVisibility(View.VISIBLE);
                } else {
                    noticepoint.setVisibility(View.INVISIBLE);
                }
                break;
            case CLIENT_LIST: {
                String fpage = netTask.getParams().get("page");
                HemaPageArrayResult<FriendClient> fResult = (HemaPageArrayResult<FriendClient>) baseResult;
                ArrayList<FriendClient> friends = fResult.getObjects();
                // Same first-page and load-more rules as BLOG_LIST, applied to the friends list.
                if ("0".equals(fpage)) {
                    layout.refreshSuccess();
                    clients.clear();
                    clients.addAll(friends);
                    DuoLaApplication application = DuoLaApplication.getInstance();
                    int sysPagesize = application.getSysInitInfo().getSys_pagesize();
                    if (friends.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    if (friends.size() > 0) {
                        clients.addAll(friends);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(getActivity(),
                                "已经到最后啦");
                    }
                }

                // 根据a-z进行排序
                Collections.sort(clients, pinyinComparator);
                mAdapter.setList(clients);
                mCityList.setAdapter(mAdapter);
                // alphaIndexer is taken again after each setList, so letter jumps point to
                // positions in the newly sorted list.
                alphaIndexer = mAdapter.getAlphaIndexer();
                mAdapter.notifyDataSetChanged();
                break;
            }
            case NOTICE_LIST:
                // The chat tab lists the stored conversations only; the notices have their own
                // screen, so their page just ends the load-more.
                layout.loadmoreSuccess();
                break;
            case NEW_BLOG:
                HemaArrayResult<String> result = (HemaArrayResult<String>) baseResult;
                // Only the first string of the result is read.
                String newblogflag = result.getObjects().get(0);
                if ("1".equals(newblogflag)) {
                    ((MainActivity) getActivity()).showNoticePoint();
                }
                break;
            default:
                break;
        }
    }

    private void freshData() {
        if (mFriendAdapter == null) {
            mFriendAdapter = new FriendCircleAdapter(this, listView, mBlogs);
            mFriendAdapter.setEmptyString("亲，暂时没有帖子");
            listView.setAdapter(mFriendAdapter);
        } else {
            listView.setAdapter(mFriendAdapter);
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case BLOG_LIST:
                showTextDialog(baseResult.getMsg());
                break;
            case BLOG_SAVEOPERATE:
                // The keytype parameter of the failed request decides which counter call is made
                // on the adapter's blog field.
                String keytype = netTask.getParams().get("keytype");
                if ("2".equals(keytype)) {

                    // Keytype "2" calls goodJJ and keytype "4" calls goodNumPlus; other keytypes
                    // change nothing before the redraw.
                    mFriendAdapter.blog.goodJJ();

                } else if ("4".equals(keytype)) {
                    mFriendAdapter.blog.goodNumPlus();
                }
                mFriendAdapter.notifyDataSetChanged();
                break;
            case NOTICE_SAVEOPERATE:
                String operatetype = netTask.getParams().get("operatetype");
                if ("1".equals(operatetype)) {
                    showTextDialog(baseResult.getMsg());
                } else if ("2".equals(operatetype)) {
                    showTextDialog(baseResult.getMsg());
                } else if ("3".equals(operatetype)) {
                    showTextDialog(baseResult.getMsg());
                } else if ("4".equals(operatetype)) {
                    showTextDialog(baseResult.getMsg());
                } else if ("5".equals(operatetype)) {
                    showTextDialog(baseResult.getMsg());
                }
                break;
            case MOBILE_LIST:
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
            case NOTICE_SAVEOPERATE:
                String operatetype = netTask.getParams().get("operatetype");
                if ("1".equals(operatetype)) {
                    showTextDialog("置为已读失败");
                } else if ("2".equals(operatetype)) {
                    showTextDialog("全部已读失败");
                } else if ("3".equals(operatetype)) {
                    showTextDialog("删除失败");
                } else if ("4".equals(operatetype)) {
                    showTextDialog("清空失败");
                } else if ("5".equals(operatetype)) {
                    showTextDialog("同意失败");
                }
                break;
            case BLOG_LIST:
            case CLIENT_LIST:
            case NOTICE_LIST:
                log_i("=failedType=" + failedType);
                // A failed first page ends the pull-to-refresh; a failed later page ends the
                // load-more.
                if ("0".equals(netTask.getParams().get("page"))) {
                    layout.refreshFailed();
                } else {
                    layout.loadmoreFailed();
                    // Steps the counter back only if it still equals the failed page: if page 3
                    // fails while currentPage is 3, it becomes 2 and the next load-more asks for
                    // page 3 again; if a tab switch has reset it to 0 meanwhile, it stays 0.
                    if (currentPage.toString().equals(netTask.getParams().get("page")))
                        currentPage--;
                }
                break;
            case BLOG_SAVEOPERATE:
                String keytype = netTask.getParams().get("keytype");
                if ("2".equals(keytype)) {
                    // Same counter calls as the server-failure branch, made when the request
                    // itself failed.
                    mFriendAdapter.blog.goodJJ();
                } else if ("4".equals(keytype)) {
                    mFriendAdapter.blog.goodNumPlus();
                }
                mFriendAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        buttonRight = (ImageButton) findViewById(R.id.button_title_map);
        layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (XtomListView) findViewById(R.id.listview);
        point_chat = findViewById(R.id.point_chat);

        noticepoint = findViewById(R.id.noticepoint);
        layaddressbooks = findViewById(R.id.layaddressbooks);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        etSearch = (ClearEditText) findViewById(R.id.etsearch);
        letterList = (LetterListView) findViewById(R.id.letterListView);
        mCityList = (ListView) findViewById(R.id.city_list);
        tvmyfriend = (TextView) findViewById(R.id.tvmyfriend);
        framelayout = findViewById(R.id.framelayout);
        // The address-book adapter is created here once; the CLIENT_LIST handler fills it and the
        // search filter replaces its list.
        mAdapter = new FragmentAddressBookAdapter(FriendsFragment.this, true);

    }

    @Override
    protected void setListener() {
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title button opens a different screen per tab: NoticeActivity on the chat
                // tab, AddFriendActivity on the address book, PublicBlogActivity on the blog tab.
                if (selectType == 1) {
                    Intent intent = new Intent(getActivity(),
                            NoticeActivity.class);
                    startActivity(intent);
                } else if (selectType == 2) {
                    Intent intent = new Intent(getActivity(),
                            AddFriendActivity.class);
                    startActivity(intent);
                } else if (selectType == 3) {

                    Intent intent = new Intent(getActivity(),
                            PublicBlogActivity.class);
                    // Request code 1 is what onActivityResult checks before reloading the first
                    // blog page.
                    startActivityForResult(intent, 1);
                }
            }
        });

        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // Every refresh starts from page 0, so its reply takes the replace path in
                // callBackForServerSuccess.
                currentPage = 0;
                if (selectType == 1) {
                    // The chat tab refreshes from the local store with no network call, so the
                    // refresh is ended at once.
                    refreshData();
                    layout.refreshSuccess();
                } else if (selectType == 2) {
                    getNetWorker().clientList(token,
                            "5", "0",
                            "0", "无", currentPage + "");
                } else if (selectType == 3) {
                    getBlogList();
                }
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                currentPage++;
                if (selectType == 1) {
                    // Load-more on the chat tab requests a notice page, whose success handler only
                    // ends the load-more without changing the list.
                    getNetWorker().noticeList(token,
                            currentPage.toString());
                } else if (selectType == 2) {
                    getNetWorker().clientList(token,
                            "5", "0",
                            "0", "无", String.valueOf(currentPage));
                } else if (selectType == 3) {
                    getBlogList();
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch sets selectType and resets currentPage before any request is sent,
                // so the reply is treated as a first page.
                switch (checkedId) {
                    case R.id.rb1:
                        // The address book and blog tabs stop listening for chat refreshes; only
                        // rb0 subscribes again.
                        ChatFresh.removeChatFreshListener(FriendsFragment.this);
                        layaddressbooks.setVisibility(View.VISIBLE);
                        framelayout.setVisibility(View.GONE);
                        noticepoint.setVisibility(View.INVISIBLE);
                        selectType = 2;
                        currentPage = 0;
                        buttonRight.setImageResource(R.drawable.friend_right_add);
                        // 初始化 通讯录 数据
                        handler = new Handler();
                        overlayThread = new OverlayThread();
                        initOverlay();
                        initViews();
                        getNetWorker().clientList(token,
                                "5", "0",
                                "0", "无", String.valueOf(currentPage));

                        break;
                    case R.id.rb2:
                        ChatFresh.removeChatFreshListener(FriendsFragment.this);
                        layaddressbooks.setVisibility(View.GONE);
                        framelayout.setVisibility(View.VISIBLE);
                        noticepoint.setVisibility(View.INVISIBLE);
                        selectType = 3;
                        currentPage = 0;
                        buttonRight
                                .setImageResource(R.drawable.title_img_right_friend_edit2);
                        getBlogList();

                        ((MainActivity) getActivity()).hideNoticePointFriend();
                        break;
                    case R.id.rb0:
                        layaddressbooks.setVisibility(View.GONE);
                        framelayout.setVisibility(View.VISIBLE);
                        selectType = 1;
                        currentPage = 0;
                        buttonRight.setImageResource(R.drawable.bg_friend_bell);
                        refreshData();
                        // Listening for chat refreshes resumes only on this tab, and the
                        // unread-notice count is fetched to set noticepoint.
                        ChatFresh.addChatFreshListener(FriendsFragment.this);
                        getNetWorker().noticeUnread(
                                token);
                        break;
                    default:
                        break;
                }
            }
        });
        tvmyfriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), NewFriendsActivity.class);
                getActivity().startActivity(in);//进入新的朋友
            }
        });
        letterList.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked friend is read from the row view's R.id.TAG tag rather than looked
                // up by position.
                FriendClient citysel = (FriendClient) view.getTag(R.id.TAG);
                itemclick(citysel);
            }
        });

    }


    public void blogSaveOperate(String id, String keytype) {

        // Uses the token field read in onCreate; blogSaveoperate below sends the same request but
        // reads the token from the application's user at call time.
        getNetWorker().blogSaveoperate(token, id, keytype);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == getActivity().RESULT_OK) {
            // Only request code 1 (PublicBlogActivity) with RESULT_OK triggers a reload, and it
            // reloads from page 0 so the reply replaces mBlogs.
            if (requestCode == 1) {
                currentPage = 0;
                getBlogList();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void itemclick(FriendClient info) {
        // The clicked friend is passed in but not used; only getCityName is called.
        getCityName();
    }

    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {
        @SuppressLint("NewApi")
        @Override
        public void onTouchingLetterChanged(final String s) {
            // A letter with no entry in alphaIndexer does not move the list, and "↑" scrolls to
            // the top.
            if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                log_w("=s=" + s);
                // The stored position is shifted by 2 before it is used as the list selection.
                mCityList.setSelection(position + 2);
            } else if ("↑".equals(s)) {
                mCityList.setSelection(0);
            }
            overlay.setText(s);
            overlay.setVisibility(View.VISIBLE);
            // Removing the pending hide first means repeated touches keep the letter visible until
            // 1.5 seconds after the last one.
            handler.removeCallbacks(overlayThread);
            // 延迟1.5秒后执行，让overlay为不可见
            handler.postDelayed(overlayThread, 1500);
        }
    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Uses GONE here, while initOverlay starts the overlay as INVISIBLE.
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化汉语拼音首字母弹出提示框
     */
    @SuppressLint("InflateParams")
    private void initOverlay() {
        // Inflated with no parent because it is added straight to the window, not to this
        // fragment's layout.
        overlay = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let touches and key input pass through the
        // floating letter to the views below it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                ,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) FriendsFragment.this.getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }


    private void initViews() {
        // These must be set before any filter or sort runs, because filterData and the CLIENT_LIST
        // handler use both objects.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new FriendComparator();
        /** 根据输入框输入值的改变来过滤搜索 */
        etSearch.addTextChangedListener(new TextChageListener());
    }

    private ArrayList<FriendClient> filterDateList;

    /**
     * 为ListView填充数据
     */
    private void filterData(String filterStr) {
        filterDateList = new ArrayList<FriendClient>();


        // An empty filter reuses the clients list itself rather than a copy, so the sort below
        // reorders clients in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = clients;
        } else {
            filterDateList.clear();
            for (FriendClient district : clients) {
                String name = district.getNickname();
                // A friend matches if the nickname contains the text as typed, or if the string
                // characterParser.getSelling returns for the nickname starts with the lowercased
                // text; typing "Zh" matches a getSelling result that starts with "zh".
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString().toLowerCase(Locale.getDefault()))) {
                    filterDateList.add(district);
                }
            }
        }
        boolean isshow = etSearch.isVisibile();

        // The adapter's show flag is set to the opposite of whether the search box reports itself
        // visible.
        mAdapter.setShow(!isshow);
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        mAdapter.updateListView(filterDateList);

    }

    /**
     * 输入框 监听
     */
    private class TextChageListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Filtering runs on every keystroke, with the full current text.
            filterData(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onResume() {
        // Both branches subscribe to chat refreshes; only the chat tab rebuilds its list adapter,
        // while the others just recount unread messages for the dots.
        if (selectType == 1) {
            refreshData();
            ChatFresh.addChatFreshListener(this);
        } else {
            initChatData();
            ChatFresh.addChatFreshListener(this);

        }
        super.onResume();

    }


    @Override
    public void onStop() {

        // Unsubscribing here stops chatFresh from touching views while the fragment is not
        // visible; onResume subscribes again.
        ChatFresh.removeChatFreshListener(this);
        super.onStop();

    }

    @Override
    public void onDestroy() {
        ChatFresh.removeChatFreshListener(this);
        // The database client is created lazily by refreshData or initChatData, so it may still be
        // null here.
        if (firPagDBClient != null)
            firPagDBClient.close();
        // The receiver exists only if getLocation registered it.
        if (loacationReceiver != null) {
            getActivity().unregisterReceiver(loacationReceiver);
        }
        super.onDestroy();
        // The chat service is released after the base class's onDestroy runs.
        releaseChat();
    }

    private void releaseChat() {
        HemaChat chat = HemaChat.getInstance(getActivity());
        chat.release();
    }

    public void sendNotice(Message message) {
        NotificationManager nm = (NotificationManager) getActivity().getSystemService(
                Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(DuoLaApplication.getInstance());
        String content = message.getBody();

        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(getString(R.string.app_name));

        String nickname = get(message, "dxclientname");
        String dxpacktype = get(message, "dxpacktype");
        // Packet types "4", "3" and "2" replace the message body with a bracketed label; any other
        // type shows the body text as it is.
        if ("4".equals(dxpacktype)) {
            content = "[视频]";
        } else if ("3".equals(dxpacktype)) {
            content = "[语音]";
        } else if ("2".equals(dxpacktype)) {
            content = "[图片]";
        }
        // The sender's nickname always comes first, so a missing "dxclientname" property shows as
        // "null".
        content = nickname + "：" + content;
        builder.setContentText(content).setTicker(content);

        Intent it = new Intent(DuoLaApplication.getInstance(), MainActivity.class);
        PendingIntent pi = PendingIntent
                .getActivity(DuoLaApplication.getInstance(), 0, it,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(pi);

        Notification notification = builder.getNotification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // Every message uses notification id 0, so a new chat notification replaces the previous
        // one rather than stacking.
        nm.notify(0, notification);
    }

    private String get(Message message, String name) {
        Object obj = message.getProperty(name);
        // Returns the property as text, or null if the message lacks it.
        return obj == null ? null : obj.toString();
    }

    @Override
    public void chatFresh() {
        // Called through the ChatFresh listener registry; the chat tab reloads its list, the other
        // tabs only update the unread dots.
        if (selectType == 1)
            refreshData();
        else
            initChatData();
    }

    private void refreshData() {
        if (firPagDBClient == null) {
            firPagDBClient = FirPagDBClient.get(getActivity());
        }
        layout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The list read from the store goes to the new adapter, while the counts field receives a
        // copy of its contents for checkCount.
        ArrayList<FirPagCount> counts = firPagDBClient.select();
        this.counts.clear();
        if (counts != null) {
            this.counts.addAll(counts);
        }

        // A new adapter is built on each call rather than updating the old one.
        adapter = new ChatListAdapter(getActivity(), counts,
                listView);
        adapter.setEmptyString("没有聊天记录");
        listView.setAdapter(adapter);

        checkCount();
    }

    private void initChatData() {
        if (firPagDBClient == null) {
            firPagDBClient = FirPagDBClient.get(getActivity());
        }
        layout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Same store read as refreshData without touching listView, so the blog or address-book
        // list stays on screen.
        ArrayList<FirPagCount> counts = firPagDBClient.select();
        this.counts.clear();
        if (counts != null) {
            this.counts.addAll(counts);
        }
        checkCount();
    }

    /**
     * 检查总未读消息数量
     */
    public void checkCount() {
        int all = 0;
        for (FirPagCount firPagCount : counts) {

            // A count that is missing or not numeric adds 0 instead of throwing; counts "2", "x"
            // and "3" add up to 5.
            String count = firPagCount.getcount();
            int c = 0;
            try {
                c = Integer.parseInt(count);
            } catch (Exception e) {
            }
            all += c;
        }
        MainActivity activity = (MainActivity) getActivity();
        // Any unread message shows both the main activity's dot and this fragment's chat dot; a
        // total of 0 hides both.
        if (all > 0) {
            activity.showNoticePoint();
            showChatView();
        } else {
            activity.hideNoticePoint();
            hideChatView();
        }
    }


    private void showChatView() {
        point_chat.setVisibility(View.VISIBLE);
    }

    private void hideChatView() {
        point_chat.setVisibility(View.GONE);
    }

    public void blogSaveoperate(String id, String keytype) {
        DuoLaApplication application = DuoLaApplication.getInstance();
        User user = application.getUser_2();
        // Reads the token from the application's current user on every call, unlike
        // blogSaveOperate, which uses the token field.
        getNetWorker().blogSaveoperate(user.getToken(), id,
                keytype);
    }

    ////////////////////////////////////// 获取当前定位信息用于朋友圈显示 ////////////////////////////////
    private String locationCity;

    /**
     * 获取用户当前位置
     */
    private void getLocation() {
        AMapLocation location = DuoLaLocation.getInstance().getaMapLocation();
        // With a cached location, keyid is built as "lng,lat" from the values saved in shared
        // preferences, not from the location object, and the blog list is requested right away.
        if (location != null) {
            locationCity = location.getCity();
            keyid = XtomSharedPreferencesUtil.get(getActivity(), "lng") + ","
                    + XtomSharedPreferencesUtil.get(getActivity(), "lat");
            getBlogList();
        }
        // The receiver is registered whenever locationCity is still null or empty, so a cached
        // location with no city both fetches now and waits for the broadcast.
        if (isNull(locationCity)) {
            // 没有得到用户位置信息
            DuoLaApplication application = DuoLaApplication.getInstance();
            String action = application.getPackageName() + ".location";
            IntentFilter mFilter = new IntentFilter(action);
            loacationReceiver = new LoacationReceiver();
            getActivity().registerReceiver(loacationReceiver, mFilter);
        }
    }

    /**
     * 定位成功广播
     */

    private LoacationReceiver loacationReceiver;

    private class LoacationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DuoLaApplication application = DuoLaApplication.getInstance();
            String realAction = application.getPackageName() + ".location";
            String action = intent.getAction();
            // The action is checked again even though the filter matches only it; each match
            // rebuilds keyid from the saved lng and lat and requests the blog list.
            if (realAction.equals(action)) {
                keyid = XtomSharedPreferencesUtil.get(getActivity(), "lng")
                        + ","
                        + XtomSharedPreferencesUtil
                        .get(getActivity(), "lat");

                // Uses whatever currentPage holds when the broadcast arrives, so a broadcast after
                // load-more asks for that page, not page 0.
                getBlogList();
            }
        }
    }
}
