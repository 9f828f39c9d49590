/*
 * Shows the user's favourites in two tabs, products held as Blog items and merchants, inside one
 * refresh and load-more list. The radio group picks the tab by setting type and resetting page.
 * Refresh, load-more and the clear button all re-request the current tab through getProducts or
 * getMers. Replies come back through the callback overrides, keyed by request kind: page "0"
 * replaces the list and binds a new adapter, later pages append, and failed later pages step page
 * back. Both tabs share the page field, the list view and the layout.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.HuodongAdapter1;
import com.welvatro.gexin.adapter.MerchatAdapter;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的收藏
 */
public class MemberActivity extends DuoLaActivity {
    private TextView titleText;
    private ImageButton titleLeft;
    private Button titleRight;
    /**
     * Zero-based page index last requested for the current tab. Each request sends it as a string;
     * refresh, tab switch and clear reset it to 0, and load-more increments it.
     */
    private int page;
    private RadioGroup typeRadioGroup;
    /**
     * 0 selects the product tab and 1 the merchant tab; the default 0 matches the product list
     * requested in onCreate.
     */
    private int type;
    private String token;
    /**
     * Backing list for the product adapter: cleared and refilled on a page-0 reply, appended to on
     * later pages.
     */
    private ArrayList<Blog> mBlogs = new ArrayList<Blog>();
    private HuodongAdapter1 mBlogAdapter;
    private XtomRefreshLoadmoreLayout layout;
    private XtomListView listView;
    private ProgressBar progressBar;
    /**
     * Backing list for the merchant adapter, handled the same way as mBlogs.
     */
    private ArrayList<Merchant> mMerchants = new ArrayList<>();
    private MerchatAdapter mMerchatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView looks up its views in this layout, so the content view must be set before that
        // lookup can find anything.
        setContentView(R.layout.activity_member);
        super.onCreate(savedInstanceState);
        token = DuoLaApplication.getInstance().getUser_2().getToken();
        // The first load is the product tab at page 0, because both type and page start at 0.
        getProducts();
    }

    public void getProducts() {
        // The city comes from shared preferences and the page field is sent as text, so the
        // reply's "page" parameter can later be matched against it.
        getNetWorker().productList(token,
                "0", XtomSharedPreferencesUtil.get(mContext, "city_name"),
                "0", "5",
                "0", "5",
                "0", "" + page);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        // Only the two list requests show a blocking dialog; a LOVE_REMOVE request shows none.
        switch (infor) {
            case MERCHANT_LIST:
                showProgressDialog("正在获取商家列表");
                break;
            case PRODUCT_LIST:
                showProgressDialog("正在获取商品列表");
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
            case MERCHANT_LIST:
                cancelProgressDialog();
                break;
            case PRODUCT_LIST:
                // The progress bar is swapped for the list only on a product reply, which is the
                // request onCreate sends first.
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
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
            case MERCHANT_LIST: {
                // The page is read from the request's parameters rather than the field, so a reply
                // is judged by the page it actually asked for even if the field has moved on
                // since. This local shadows the page field inside the braces.
                String page = netTask.getParams().get("page");
                ArrayList<Merchant> mers = ((HemaPageArrayResult<Merchant>) baseResult).getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    mMerchants.clear();
                    mMerchants.addAll(mers);
                    int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
                    // Load-more stays on only when a full page arrived. For example, with a system
                    // page size of 10, a first page of 10 merchants enables it and a page of 7
                    // disables it.
                    if (mers.size() < sysPagesize)
                        layout.setLoadmoreable(false);
                    else
                        layout.setLoadmoreable(true);
                    // A page-0 reply always builds a new adapter, so a tab switch rebinds the
                    // shared list view to the right adapter type.
                    freshMerchantData();
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page means the end was reached: load-more is turned off and a
                    // toast says so, while the items already shown stay.
                    if (mers.size() > 0) {
                        mMerchants.addAll(mers);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                    mMerchatAdapter.notifyDataSetChanged();
                }
            }
            break;
            case LOVE_REMOVE:
                // Outside the braced cases, page is the field again. After a clear succeeds, the
                // current tab is reloaded from page 0, and that reply replaces the list.
                page = 0;
                if (type == 0) {
                    getProducts();
                } else if (type == 1) {
                    getMers();
                }
                break;
            case PRODUCT_LIST: {
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
                ArrayList<Blog> blogs = bResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    mBlogs.clear();
                    mBlogs.addAll(blogs);
                    int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
                    if (blogs.size() < sysPagesize)
                        layout.setLoadmoreable(false);
                    else
                        layout.setLoadmoreable(true);
                    freshData();
                } else {
                    layout.loadmoreSuccess();
                    if (blogs.size() > 0) {
                        mBlogs.addAll(blogs);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                    mBlogAdapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Rebinds the shared list view to a new merchant adapter over mMerchants. A failed first page
     * calls it too, so the list still shows the old items or the empty text.
     */
    private void freshMerchantData() {
        mMerchatAdapter = new MerchatAdapter(MemberActivity.this,
                listView, mMerchants);
        mMerchatAdapter.setEmptyString("没有收藏记录");
        listView.setAdapter(mMerchatAdapter);
    }

    /**
     * Product counterpart of freshMerchantData, built over mBlogs.
     */
    private void freshData() {
        mBlogAdapter = new HuodongAdapter1(MemberActivity.this,
                listView, mBlogs);
        mBlogAdapter.setEmptyString("没有收藏记录");
        listView.setAdapter(mBlogAdapter);
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case MERCHANT_LIST: {
                // Only merchant failures from the server show the server's message; product
                // failures update the layout silently.
                showTextDialog(baseResult.getMsg());
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshMerchantData();
                } else {
                    layout.loadmoreFailed();
                    // The page is stepped back only if the failed request is still the current
                    // one. If page is 3 and the request for "3" fails, page becomes 2 and the next
                    // load-more asks for 3 again. A stale failure after a refresh reset page to 0
                    // leaves it unchanged.
                    if (page.equals(this.page + ""))
                        this.page--;
                }
            }
            break;
            case PRODUCT_LIST: {
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    // A failed later page ends the loading state, keeps the items already shown and
                    // steps the page back, so the next load-more asks for that page again.
                    layout.loadmoreFailed();
                    if (page.equals(this.page + ""))
                        this.page--;
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Handles requests that got no usable server result, with the same refresh and load-more
     * recovery as callBackForServerFailed but without a message dialog.
     */
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PRODUCT_LIST: {
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    if (page.equals(this.page + ""))
                        this.page--;
                }
            }
            break;
            case MERCHANT_LIST: {
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshMerchantData();
                } else {
                    layout.loadmoreFailed();
                    if (page.equals(this.page + ""))
                        this.page--;
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        typeRadioGroup = (RadioGroup) findViewById(R.id.type);
        layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        titleText.setText("我的收藏");
        titleRight.setText("清空");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears the current tab's favourites, sending "2" as the first argument for products and
        // "1" for merchants. The list is reloaded in callBackForServerSuccess under LOVE_REMOVE,
        // not here.
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    getNetWorker().loveRemove(token,
                            "2",
                            "0",
                            "2");
                } else if (type == 1) {
                    getNetWorker().loveRemove(token,
                            "1",
                            "0",
                            "2");
                }

            }
        });
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                page = 0;
                if (type == 0) {
                    getProducts();
                } else if (type == 1) {
                    getMers();
                }
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // The page is incremented before the request, so the request asks for the next
                // page; the failure callbacks undo this step.
                page++;
                if (type == 0) {
                    getProducts();
                } else if (type == 1) {
                    getMers();
                }
            }
        });
        typeRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // page and type are set before the fetch, so the page-0 reply is applied
                        // to the newly chosen tab and replaces whatever the other tab showed.
                        if (checkedId == R.id.rbt0) {
                            page = 0;
                            type = 0;
                            getProducts();
                        } else if (checkedId == R.id.rbt1) {
                            page = 0;
                            type = 1;
                            getMers();
                        }
                    }
                });
    }

    public void getMers() {
        // Mirrors getProducts for the merchant tab, sending the token, the stored city name and
        // the current page field.
        getNetWorker().merchantList(token,
                "0", XtomSharedPreferencesUtil.get(mContext, "city_name"),
                "0",
                "1",
                "4",
                "0",
                "" + page);
    }
}
