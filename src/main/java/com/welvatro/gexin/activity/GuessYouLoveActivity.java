/*
 * Shows a paged list of products in a pull-to-refresh layout titled "猜你喜欢". productList sends a
 * PRODUCT_LIST request for currentPage, and the network callbacks handle its lifecycle. Before the
 * request a dialog opens; after it the spinner gives way to the list. On success the page is
 * merged into mProducts and the adapter is refreshed; on failure the page counter is restored.
 * currentPage is shared between the refresh and load-more listeners and the failure callbacks.
 * Each callback reads the page back from the task's "page" parameter to tell a refresh (page "0")
 * from a load-more.
 */
package com.welvatro.gexin.activity;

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
import com.welvatro.gexin.adapter.HuodongAdapter1;
import com.welvatro.gexin.model.Blog;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 猜你喜欢
 */
public class GuessYouLoveActivity extends DuoLaActivity {
    private TextView titleText;
    private ImageButton titleLeft;
    private Button titleRight;
    private XtomListView listView;
    private XtomRefreshLoadmoreLayout layout;
    /**
     * Backing list for the adapter, cleared and refilled on refresh and appended to on load-more.
     */
    private ArrayList<Blog> mProducts = new ArrayList<>();
    private HuodongAdapter1 huodongAdapter;
    /**
     * Zero-based page index. Refresh resets it to 0, load-more increments it, and a failed
     * load-more decrements it.
     */
    private Integer currentPage = 0;
    private ProgressBar progressBar;
    /**
     * Sent as the second request argument and never changed here.
     */
    private String type_id = "0";
    private String titlename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_typeproducts);
        super.onCreate(savedInstanceState);
        // The first request goes out with currentPage 0, so its result takes the refresh path.
        productList();
    }


    /**
     * 获取商品列表
     */
    private void productList() {
        // The last argument is currentPage as a string, and the callbacks read it back as "page".
        // The city name comes from shared preferences under "city_name".
        getNetWorker().productList("", type_id, XtomSharedPreferencesUtil.get(mContext, "city_name"), "0", "5", "0", "4", "0", "" + currentPage);
    }


    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case PRODUCT_LIST:
                showTextDialog("正在获取商品列表");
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
            case PRODUCT_LIST:
                // The progress bar only covers the first load. After a product response the list
                // layout replaces it, and the dialog opened in callBeforeDataBack is closed.
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                cancelTextDialog();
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
            case PRODUCT_LIST:
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<Blog> hemaPageArrayResult = (HemaPageArrayResult<Blog>) baseResult;
                ArrayList<Blog> boughts = hemaPageArrayResult.getObjects();
                // The refresh/load-more state of the layout is ended first, whatever the result
                // holds.
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                } else {
                    layout.loadmoreSuccess();
                }
                if ("0".equals(page)) {
                    mProducts.clear();
                    mProducts.addAll(boughts);
                    DuoLaApplication application = DuoLaApplication
                            .getInstance();
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();
                    // A short first page means nothing follows. With a system page size of 10, 7
                    // items turn load-more off, while exactly 10 leave it on because another page
                    // may exist.
                    if (boughts.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {

                    // Non-empty load-more pages are appended even when shorter than the page size.
                    // Load-more only switches off when a page comes back empty, which also shows
                    // the end-of-list toast.
                    if (boughts.size() > 0) {
                        mProducts.addAll(boughts);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshData();
                break;
            default:
                break;

        }
    }

    /**
     * Creates the adapter on the first result and binds it to mProducts. Later calls only re-set
     * the empty text and notify it after mProducts has been changed in place.
     */
    private void freshData() {
        if (huodongAdapter == null) {
            huodongAdapter = new HuodongAdapter1(this, listView, mProducts);
            huodongAdapter.setEmptyString("亲，暂时没有商品");
            listView.setAdapter(huodongAdapter);
        } else {
            huodongAdapter.setEmptyString("亲，暂时没有商品");
            huodongAdapter.notifyDataSetChanged();
        }


    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PRODUCT_LIST:
                String page = netTask.getParams().get("page");
                // A failed refresh still calls freshData, so an empty list shows its empty message
                // rather than a blank view.
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    // Undoes the increment made in onStartLoadmore, so currentPage again names the
                    // last page that loaded.
                    currentPage--;
                    layout.loadmoreFailed();
                }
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
            // Same handling as a server-reported failure: refresh shows the empty state, load-more
            // rolls the page back.
            case PRODUCT_LIST:
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    currentPage--;
                    layout.loadmoreFailed();
                }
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

        // The layout, progress bar and list are used by the callbacks, so they must be found
        // before any response arrives.
        layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {

       titleText.setText("猜你喜欢");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // The right title button has no use on this screen and is hidden.
        titleRight.setVisibility(View.GONE);
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // Resetting to 0 makes the success callback clear mProducts and re-evaluate
                // load-more from the fresh first page.
                currentPage = 0;
                productList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // The page is advanced before the request; a failed load-more steps it back,
                // so the next attempt asks for the same page again.
                currentPage++;
                productList();
            }
        });
    }

}
