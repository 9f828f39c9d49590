/*
 * Fetches a paged list of Blog items and shows it in a pull-to-refresh list. The request is
 * filtered by key values taken from the launching intent and by the city name stored in shared
 * preferences. onCreate sends the first request, and the refresh and load-more listeners send the
 * later ones. Every response comes back through the framework callbacks, which read the request's
 * own "page" parameter to tell a refresh (page "0") from a load-more. currentPage is the state
 * shared between the listeners, productList and the failure handlers.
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

public class SelectBlogListActivity extends DuoLaActivity {


    //头部
    private TextView titleText;
    private ImageButton titleLeft;
    private Button titleRight;
    //内容
    private XtomRefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private XtomListView listView;
    //数据
    private HuodongAdapter1 boughtAdapter;
    /**
     * Holds the rows for the list. It is handed to the adapter once in freshData and then changed
     * in place, so it is cleared and appended to but never reassigned.
     */
    private ArrayList<Blog> boughts = new ArrayList<>();
    /**
     * Zero-based page index that is sent as the "page" parameter. It goes back to 0 on refresh and
     * is raised by one for each load-more.
     */
    private Integer currentPage = 0;
    private String keyid;
    private String keytype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectblog);
        super.onCreate(savedInstanceState);
        productList();
    }

    /**
     * Sends the list request for currentPage. Its callbacks arrive asynchronously, so the page it
     * asked for is later read from the task's params rather than from currentPage.
     */
    private void productList(){
        getNetWorker().productList("", "0", XtomSharedPreferencesUtil.get(mContext, "city_name"),
                "0", "5","0", keytype, keyid, currentPage + "");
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
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case PRODUCT_LIST:
                // The progress bar stays up until the first response or failure. After that the
                // refresh layout stays visible for the rest of the activity's life.
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                cancelTextDialog();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case PRODUCT_LIST: {
                // This is the page the finished request asked for, which may differ from
                // currentPage if a refresh started while the request was running.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<Blog> nResult = (HemaPageArrayResult<Blog>) baseResult;
                ArrayList<Blog> boughts = nResult.getObjects();
                // Page "0" replaces the whole list. Any other page is appended to it.
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    this.boughts.clear();
                    this.boughts.addAll(boughts);
                    DuoLaApplication application = DuoLaApplication.getInstance();
                    int sysPagesize = application.getSysInitInfo().getSys_pagesize();
                    // A short first page means nothing more is on the server. For example, with a
                    // page size of 10 and 7 rows returned, load-more is switched off. With exactly
                    // 10 rows, it stays on.
                    if (boughts.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page marks the end of the data, so load-more is turned off
                    // and nothing is appended.
                    if (boughts.size() > 0) {
                        this.boughts.addAll(boughts);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshData();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the adapter on the first call only and refreshes it after that. It is also called
     * after a failed refresh so the list still gets an adapter.
     */
    private void freshData() {
        if (boughtAdapter == null) {
            boughtAdapter = new HuodongAdapter1(SelectBlogListActivity.this, listView, boughts);
            boughtAdapter.setEmptyString("亲，暂时没有商品");
            listView.setAdapter(boughtAdapter);
        } else {
            boughtAdapter.setEmptyString("亲，暂时没有商品");
            boughtAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case PRODUCT_LIST: {
                String page = netTask.getParams().get("page");
                // When the first page fails, the old rows are kept and the adapter is still set
                // up.
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    // currentPage is only rolled back if it still equals the failed page. For
                    // example, if page 3 fails after a refresh has already reset currentPage to 0,
                    // "0" does not match "3" and the count is left alone.
                    if ((currentPage + "").equals(page)) {
                        currentPage--;
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // This handles a network-level failure for PRODUCT_LIST. It uses the same
        // refresh-versus-load-more handling as a server-reported failure.
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case PRODUCT_LIST: {
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    if ((currentPage + "").equals(page)) {
                        currentPage--;
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void findView() {
        //头部
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        //内容
        layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {
        // Either extra may be absent, which gives null. The value is passed to productList as it
        // stands.
        keyid = mIntent.getStringExtra("keyid");
        keytype = mIntent.getStringExtra("keytype");

    }

    @Override
    protected void setListener() {
        //头部
        titleText.setText("查看更多");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleRight.setVisibility(View.GONE);
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // A refresh always asks for page 0, whatever page was last loaded.
                currentPage = 0;
                productList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // currentPage is raised before the request and lowered again when loading fails,
                // so the next load-more asks for the failed page again.
                currentPage++;
                productList();
            }
        });
    }

}
