/*
 * Shows one merchant's ads as a paged list with pull-to-refresh and load-more. Each request goes
 * through merchantAdList with the shop id from the intent, a fixed "2" and a page number held in
 * currentPage. The success and failure callbacks read the "page" parameter of the finished task to
 * tell a refresh (page 0) from a load-more. A refresh replaces the blogs list and a load-more
 * appends to it. freshData then shows blogs through the adapter, which shares the same list.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.AdvertAdapter;
import com.welvatro.gexin.model.Advert;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 优惠广告列表
 *
 */
public class AdvertListActivity extends DuoLaActivity {

    private ProgressBar progressBar;
    private XtomRefreshLoadmoreLayout layout;
    private XtomListView listView;

    /**
     * The same list object is handed to the adapter in freshData, so callbacks change it in place
     * with clear and addAll and never reassign it.
     */
    private ArrayList<Advert> blogs = new ArrayList<>();
    /**
     * Index of the page last requested; 0 always means a full refresh.
     */
    private Integer currentPage = 0; // 当前页码
    private Button titleRight;
    private ImageButton titleLeft;
    private TextView titleText;
    private AdvertAdapter huodongAdapter;
    private String id; //商铺id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_adlist);
        super.onCreate(savedInstanceState);
        // First load asks for page 0. id was set from the intent extra in getExras.
        getNetWorker().merchantAdList(id, "2", currentPage+"");
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information){
            case MERCHANT_AD_LIST:

                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information){
            case MERCHANT_AD_LIST:
                // Once an ad-list task returns, the spinner is hidden and the refreshable list is
                // shown.
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information){
            case MERCHANT_AD_LIST:
                // The page is read from the task's own params, not from currentPage, because
                // currentPage may have changed since the request was sent.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<Advert> bResult = (HemaPageArrayResult<Advert>) baseResult;
                // This local shadows the field; this.blogs is the list the adapter shows.
                ArrayList<Advert> blogs = bResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    this.blogs.clear();
                    this.blogs.addAll(blogs);
                    int sysPagesize = getApplicationContext().getSysInitInfo()
                            .getSys_pagesize();
                    // Load-more stays on only if the first page came back full. With a page size
                    // of 10, getting 7 items turns it off. Getting exactly 10 leaves it on, and if
                    // no more exist the next page comes back empty and the else branch below ends
                    // paging.
                    if (blogs.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page means the end of the data, so paging is turned off and a
                    // toast is shown.
                    if (blogs.size() > 0) {
                        this.blogs.addAll(blogs);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshData();
                break;
        }
    }

    /**
     * Creates and attaches the adapter on the first call, and only refreshes it on later calls.
     */
    private void freshData() {
        if (huodongAdapter == null) {
            huodongAdapter = new AdvertAdapter(this, listView, blogs);
            huodongAdapter.setEmptyString("没有广告");
            listView.setAdapter(huodongAdapter);
        } else {
            huodongAdapter.setEmptyString("没有广告");
            huodongAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information){
            case MERCHANT_AD_LIST:
                String page = netTask.getParams().get("page");
                if ("0".equals(page))
                {
                    layout.refreshFailed();
                    // A failed refresh still calls freshData, so the adapter is attached even if
                    // the first load never succeeds.
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    // Rolls the counter back only if it still points at the failed page. If page
                    // "3" fails while currentPage is 3, it becomes 2 and the next load-more asks
                    // for 3 again. If a refresh has already reset it to 0, it is left alone.
                    if (currentPage == Integer.parseInt(page)) {
                        currentPage--;
                    }
                }
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information){
            case MERCHANT_AD_LIST:
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    // Same rollback rule as for a server error, here for requests that failed
                    // before any server result came back.
                    if (currentPage == Integer.parseInt(page)) {
                        currentPage--;
                    }
                }
                break;
        }
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {
        id = mIntent.getStringExtra("id");
    }

    @Override
    protected void setListener() {
        titleText.setText("优惠广告列表");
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
                // A refresh always restarts from page 0, so a refresh during paging drops the
                // appended pages once its response arrives.
                currentPage = 0;
                getNetWorker().merchantAdList(id, "2", currentPage+"");
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // Advanced before the request; the failure callbacks undo this step if that page
                // fails.
                currentPage++;
                getNetWorker().merchantAdList(id, "2", currentPage+"");

            }
        });
    }

}
