/*
 * Shows a paged list of people the server suggests as friends and marks those who also appear in
 * the phone's contacts. onCreate starts a worker thread that reads the device contacts into
 * telephone_infors and then asks for page 0 through clientList; pull-to-refresh and load-more ask
 * for other pages by changing currentPage first. Replies come back through the callBack methods,
 * which replace or extend clients, tag contact matches and redraw through freshData. A successful
 * add-friend request from checkFlagSave reloads page 0.
 */
package com.welvatro.gexin.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.NewFriendsAdapter;
import com.welvatro.gexin.model.FriendClient;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * ClassName: NewFriendsActivity
 * 
 * @Description: 新的朋友
 */
public class NewFriendsActivity extends DuoLaActivity {

    private ImageButton titleLeft;
    private TextView titleText;
    private Button titleRight;

    private XtomRefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private XtomListView listView;
    private NewFriendsAdapter adapter;

    /**
     * Server results shown in the list. freshData hands this same list to the adapter, so it is
     * changed in place and the view is told to redraw.
     */
    private ArrayList<FriendClient> clients = new ArrayList<FriendClient>();
    /**
     * Zero-based page index sent as the "page" parameter. Page 0 means a full reload that replaces
     * clients.
     */
    private Integer currentPage = 0;

    private String token;
    /**
     * Contacts with a valid mobile number, filled once by the worker thread. It holds one entry
     * per number, so a contact with two mobiles appears twice.
     */
    private ArrayList<User> telephone_infors = new ArrayList<User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newfriends);
        super.onCreate(savedInstanceState);
        User user = DuoLaApplication.getInstance().getUser_2();
        token = user.getToken();
        showProgressDialog("正在获取联系人");
        // The contact queries run off the UI thread. The thread ends by sending the first list
        // request, so no suggestions are requested before contacts are read.
        new Thread() {
            public void run() {
                TelephonyManager tm = (TelephonyManager) mContext
                        .getSystemService(mContext.TELEPHONY_SERVICE);
                int simState = tm.getSimState();
                // A missing SIM card only brings up a warning; the contacts are still read
                // afterwards.
                if (TelephonyManager.SIM_STATE_ABSENT == simState) {
                    XtomToastUtil.showShortToast(mContext,
                            "请确认sim卡是否插入或者sim卡暂时不可用！");
                }
                getPhoneContacts();
            };
        }.start();

    }

    /**
     * ClassName: NewFriendsActivity.java
     * 
     * @Description: 获取系统联系人，存入集合
     */
    private void getPhoneContacts() {

        Cursor cursor = null;
        try {
            ContentResolver Cr = getContentResolver();
            // A null projection returns every column. Rows come back ordered by the "sort_key"
            // column.
            cursor = Cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, "sort_key");
            while (cursor.moveToNext()) {
                // 得到联系人名称
                int columnIndex = cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String username = cursor.getString(columnIndex);
                // 得到联系人ID
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                // 得到联系人的电话
                Cursor phone = getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = " + contactId, null, null);
                // Each number of the current contact is checked on its own, and every number that
                // passes adds its own entry.
                try {
                    while (phone.moveToNext()) {
                        String strPhoneNumber = phone
                                .getString(phone
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // If the contact has no name, its first non-empty number is used as the
                        // name. username keeps that value for the contact's later numbers.
                        if (isNull(username) && !isNull(strPhoneNumber)) {
                            username = strPhoneNumber;
                        }
                        // Numbers are normalized before they are checked. For example, "+86
                        // 138-1234-5678" loses its spaces, then "+86", then its dashes, and
                        // becomes "13812345678".
                        strPhoneNumber = strPhoneNumber.replace(" ", "").replace("+86", "");
                        strPhoneNumber = strPhoneNumber.replace("-", "");
                        // Only 11-digit numbers that start with 1 and have 3 to 8 as the second
                        // digit are kept. "13812345678" passes; "12812345678" and landline numbers
                        // do not.
                        if (strPhoneNumber.matches("^[1][3-8]\\d{9}$")) {
                            User infor = new User(username, strPhoneNumber);
                            telephone_infors.add(infor);
                        }
                    }
                } catch (Exception e) {
                    // 读取出错时跳过该联系人
                } finally {
                    // Each contact's phone cursor is closed here, even if reading it failed,
                    // before the next contact is read.
                    phone.close();
                    log_i("=phone关闭=");
                }
            }

        } catch (Exception e) {
            // 读取出错时仍继续获取好友列表
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            log_i("=cursor关闭=");
        }
        // The friend list is requested after the contacts cursor closes, whether or not reading
        // succeeded, so a failure still yields a list with no contact tags.
        clientList();
    }

    @Override
    protected void findView() {
        titleText = (TextView) this.findViewById(R.id.text_title);
        titleLeft = (ImageButton) this.findViewById(R.id.button_title_left);
        titleRight = (Button) this.findViewById(R.id.button_title_right);
        layout = (XtomRefreshLoadmoreLayout) this
                .findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        listView = (XtomListView) this.findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        titleText.setText("新的好友");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setVisibility(View.GONE);
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // 刷新
                currentPage = 0;
                // A refresh starts again at page 0, which makes the success handler clear clients
                // instead of appending to it.
                clientList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // 加载更多
                currentPage++;
                // The page number is moved forward before the request is sent. A failed load-more
                // moves it back, so a retry asks for the same page again.
                clientList();
            }
        });
    }

    /**
     * ClassName: NewFriendsActivity.java
     * 
     * @Description: 对方可能认识的人
     */
    private void clientList() {
        // The token is read from the application's current user on each call, not from the field
        // set in onCreate. The fixed arguments are passed as they stand; only the page changes.
        String token = getApplicationContext().getUser_2().getToken();
        getNetWorker().clientList(token, "6", "0", "0", "无",
                currentPage.toString());
    }

    /**
     * ClassName: NewFriendsActivity.java
     * 
     * @Description: 添加好友
     */
    public void checkFlagSave(String id) {
        // Sends the add-friend request using the token captured in onCreate. callBeforeDataBack
        // opens a progress dialog for it, and a success reloads page 0.
        getNetWorker().checkFlagSave(token, id);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation info = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (info) {
            case CHECKFLAG_SAVE:
                showProgressDialog("正在添加好友");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation info = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        // For list replies, the progress bar is hidden, the list layout is shown and the dialog
        // opened in onCreate is closed. Add-friend replies only close their own dialog.
        switch (info) {
            case CLIENT_LIST:
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                cancelProgressDialog();
                break;
            case CHECKFLAG_SAVE:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
            HemaBaseResult baseResult) {
        String page = null;
        DuoLaHttpInformation info = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (info) {
            case CLIENT_LIST:
                // The page sent with the request, not currentPage, decides whether to replace or
                // append, so each reply is handled by the page it asked for.
                page = netTask.getParams().get("page");
                HemaPageArrayResult<FriendClient> nResult = (HemaPageArrayResult<FriendClient>) baseResult;
                ArrayList<FriendClient> friends = nResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    clients.clear();
                    clients.addAll(friends);
                    DuoLaApplication application = DuoLaApplication
                            .getInstance();
                    int PAGESIZE = application.getSysInitInfo()
                            .getSys_pagesize();
                    // A first page shorter than the system page size means there are no more
                    // pages. With a page size of 20, 12 results turn load-more off and 20 turn it
                    // on.
                    if (friends.size() < PAGESIZE) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page is the end of the data: load-more is switched off and
                    // the user is told so.
                    if (friends.size() > 0) {
                        clients.addAll(friends);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // The whole clients list is matched again after every page, so earlier pages are
                // tagged too. The work grows with clients times contacts, and the last matching
                // contact sets the label.
                if (clients.size() > 0) {
                    for (FriendClient f : clients) {
                        for (User u : telephone_infors) {
                            // A server entry matches when its username equals a stored contact's
                            // username, and the label shows that contact's nickname.
                            if (f.getUsername().equals(u.getUsername())) {
                                f.setContent("手机通讯录：" + u.getNickname());
                                f.setAddressBook(true);
                            }
                        }
                    }
                }
                freshData();
                break;
            case CHECKFLAG_SAVE:
                // After a friend is added, the list is fetched again from page 0 so it shows the
                // new state, replacing the list rather than appending to it.
                currentPage = 0;
                clientList();
                break;
            default:
                break;
        }
    }

    /**
     * ClassName: NewFriendsActivity.java
     * 
     * @Description: 刷新数据
     */
    private void freshData() {
        // The adapter is built once around clients. Later calls only update the empty-list text
        // and ask the view to redraw.
        if (adapter == null) {
            adapter = new NewFriendsAdapter(NewFriendsActivity.this, clients,
                    listView);
            adapter.setEmptyString("亲，您暂时没有新的好友");
            listView.setAdapter(adapter);
        } else {
            adapter.setEmptyString("亲，您暂时没有新的好友");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
            HemaBaseResult baseResult) {
        String page = null;
        DuoLaHttpInformation info = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (info) {
            case SURE_BLOG:
                // Shows the server's message for this request type in a dialog.
                showTextDialog(baseResult.getMsg());
                break;
            case CLIENT_LIST:
                page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    // A failed reload still redraws, so the adapter shows its empty text or the
                    // rows it already holds.
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    // The page is moved back only if currentPage still equals the failed page. At
                    // page 2 a failure sets it to 1; if a refresh has since reset it to 0, it
                    // stays 0.
                    if (currentPage.toString().equals(page))
                        currentPage--;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        DuoLaHttpInformation info = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        String page = null;
        switch (info) {
            // A network-level failure of the list request is handled the same way as a server-side
            // failure, but no message is shown.
            case CLIENT_LIST:
                page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    if (currentPage.toString().equals(page))
                        currentPage--;
                }
                break;
            default:
                break;
        }
    }

}
