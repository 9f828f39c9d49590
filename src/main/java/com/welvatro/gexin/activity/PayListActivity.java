/*
 * Shows a paged list of recharge records for the signed-in user. onCreate asks for page 0, and the
 * pull-to-refresh layout asks for page 0 again on refresh or for the next page on load-more. The
 * PAY_LIST callbacks then either replace or extend the shared pays list and decide whether
 * load-more stays enabled. currentPage is the shared page cursor: it moves forward before each
 * load-more request and steps back when that request fails. Each callback reads the page number
 * back from the request's own params to tell a refresh from a load-more.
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
import com.welvatro.gexin.adapter.PayAdapter;
import com.welvatro.gexin.model.Pay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 充值记录
 *
 */
public class PayListActivity extends DuoLaActivity {
    private TextView titleText;
    private ImageButton titleLeft;
    private Button titleRight;
    private XtomRefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private XtomListView listView;
    /**
     * Holds every record loaded so far. A page-0 response replaces its contents, and a later page
     * is appended to it.
     */
    private ArrayList<Pay> pays = new ArrayList<Pay>();
    /**
     * Index of the page most recently requested. It starts at 0, is reset to 0 on refresh and goes
     * up by one on each load-more.
     */
    private Integer currentPage = 0;
    private PayAdapter payAdapter;


    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case PAY_LIST:
                // This runs for PAY_LIST whether the request succeeded or failed, so the
                // first-load spinner is always swapped for the list.
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case PAY_LIST: {
                // 获取已提交参数中的page
                String page = netTask.getParams().get("page");
                // Assumes the PAY_LIST response is always parsed as a page array of Pay. The local
                // pays shadows the field, which is reached through this.pays.
                HemaPageArrayResult<Pay> pResult = (HemaPageArrayResult<Pay>) baseResult;
                ArrayList<Pay> pays = pResult.getObjects();
                // The page comes from the submitted params rather than from currentPage, so it
                // matches the request this response belongs to.
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    this.pays.clear();
                    this.pays.addAll(pays);
                    DuoLaApplication application = DuoLaApplication.getInstance();
                    int sysPagesize = application.getSysInitInfo().getSys_pagesize();
                    // 获取服务器约定分页大小
                    if (pays.size() < sysPagesize) {
                        // pays数据已经全部加载，不需要上拉加载更多
                        layout.setLoadmoreable(false);
                    } else { // 有可能有下一页数据
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty page is the only signal that the end is reached. If the last page
                    // is exactly full, one more load-more request returns nothing and then
                    // disables loading.
                    if (pays.size() > 0) {
                        // 还有下一页
                        this.pays.addAll(pays);
                    } else {
                        // 设置pays数据全部加载完全，此后再触发上拉加载时不再进入方法体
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

    private void freshData() {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case PAY_LIST: {
                // A failed refresh leaves currentPage at 0, so nothing needs to be rolled back.
                String page = netTask.getParams().get("page");
                // 获取已提交参数中的page
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    // This undoes the increment made in onStartLoadmore for the page that failed.
                    currentPage--;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        // Failures where no server result was obtained (failedType is not inspected) get the same
        // handling as server-reported failures above.
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case PAY_LIST: {
                String page = netTask.getParams().get("page");
                // 获取已提交参数中的page
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    currentPage--;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paylist);
        super.onCreate(savedInstanceState);
        // The first request is page "0", so its response goes through the refresh branch and fills
        // an empty list.
        getList(currentPage.toString());
    }

    private void getList(String page) {
        DuoLaApplication application = DuoLaApplication.getInstance();
        // The request is authorised with the stored user's token, so a logged-in user must exist
        // before this screen opens.
        String token = application.getUser_2().getToken();
        getNetWorker().payList(token, page);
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
    protected void setListener() {
        titleText.setText("充值记录");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayListActivity.this.finish();
            }
        });
        titleRight.setVisibility(View.GONE);

        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // Resetting to 0 before the request makes the response replace the list instead of
                // appending to it.
                currentPage = 0;
                getList(currentPage.toString());
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // currentPage is advanced before the request and is rolled back when load-more
                // fails, so a retry asks for the same page again.
                currentPage++;
                getList(currentPage.toString());
            }
        });
    }

    @Override
    protected void getExras() {
    }
}
