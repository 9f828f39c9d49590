/*
 * Shows one list that switches between products and blog posts, filtered by category, district and
 * sort order, plus a price range for products. onCreate reads the location and the cached category
 * and price lists, then loads page 0 of products. Each filter pick sets a request field (type_id,
 * district, orderby, price_id or blogOrderby), resets currentPage to 0 and calls getProductsList
 * or blogList. Replies come back through the base-class callbacks, which toggle loading
 * indicators, merge pages into mAdverts or mBlogs and rebuild the adapter. selectType (0 products,
 * 1 blogs) decides which list, popup and label each shared callback touches.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.BlogCuxiaoAdapter;
import com.welvatro.gexin.adapter.HuodongAdapter1;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Circle;
import com.welvatro.gexin.model.District;
import com.welvatro.gexin.model.Type;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.nettask.PriceListTask;
import com.welvatro.gexin.nettask.TypeListTask;
import com.welvatro.gexin.view.FenleiPopupMenu_Merchat;
import com.welvatro.gexin.view.FenleiPopupMenu_Two;
import com.welvatro.gexin.view.HuodongPopupMenu;
import com.welvatro.gexin.view.PopItem;
import com.welvatro.gexin.view.PricePopupMenu;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/***
 * 搜索商品页面
 ***/
public class TypeSearchActivity extends DuoLaActivity {
    private ImageButton titleLeft;
    private XtomRefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private XtomListView listView;

    private HuodongAdapter1 huodongAdapter;

    /**
     * keytype, keyid, pposition, orderby and price_id are passed unchanged to productList on every
     * product request, so changing one only takes effect on the next getProductsList call.
     */
    private String keytype = "1";
    private String keyid = "0";
    /**
     * Holds either "lng,lat" read from shared preferences or "0"; only the product sort choice
     * switches between the two.
     */
    private String pposition = "0";
    /**
     * The starting value "6" is the one the "离我最近" (nearest) sort sets, which is the item shown
     * checked when the sort menu is first built.
     */
    private String orderby = "6";
    private String price_id = "0";

    private RadioGroup typeRadioGroup;

    /**
     * Page index sent as a string with each list request; the failure callbacks compare it with
     * the failed request's "page" parameter to decide whether to roll it back.
     */
    private Integer currentPage = 0;
    /**
     * Category id sent with both product and blog requests; 0 is what the "全部" (all) choices
     * store.
     */
    private int type_id;
    private Button buttonmer;
    private HuodongPopupMenu typePopMenu;
    private HuodongPopupMenu districtPopMenu;

    private ArrayList<PopItem> typeItems;
    private ArrayList<PopItem> districtItems;

    private LinearLayout fenlei_lay;
    private LinearLayout district_lay;
    private LinearLayout tuijian_lay;
    private LinearLayout price_lay;
    private TextView fenleitxt;
    private TextView districttxt;
    private TextView tuijiantxt;
    private TextView pricetxt;

    private HuodongPopupMenu tuijianPopMenu;
    private ArrayList<PopItem> tuijianItems;

    /**
     * Two-column category popup for products, created on first open and reused after that.
     */
    private FenleiPopupMenu_Two popupmenu2 = null;
    /**
     * Category entries as "name,id" strings, used by both modes; index 0 is the all entry, either
     * "全部" or "全部,0" depending on whether it came from the cache or a fresh reply.
     */
    private ArrayList<String> type2;
    /**
     * Index of the first-column category the user last tapped; the second-column handler reads it
     * back when no sub-item tag is found.
     */
    private int current_type2_sel = 0;
    /**
     * True while a second-level category request is in flight; first-column taps are ignored until
     * callAfterDataBack clears it.
     */
    private boolean gettingcircle = false;

    /**
     * Price popup, built the same way as the category popup but backed by type2price and the price
     * cache.
     */
    private PricePopupMenu pricePopMenu = null;
    private ArrayList<Type> priceTypes;
    private ArrayList<String> type2price;
    private int current_type_price = 0;
    /**
     * Price counterpart of gettingcircle, blocking first-column price taps while a sub-range
     * request is running.
     */
    private boolean gettingpricecircle = false;

    /**
     * District name sent with both list requests; "全国" (nationwide) until the user picks another
     * district entry.
     */
    private String district;
    private ArrayList<Type> types;
    /**
     * Starts as the "name" extra and is shown in the category label; later holds the name of the
     * last second-column category picked.
     */
    private String selcircle;
    private String selcircleprice;
    private View layproducttype;
    private View layblogtype;

    private TextView fenleitxt2;
    private TextView districttxt2;
    private TextView tuijiantxt2;

    private LinearLayout fenlei_lay2;
    private LinearLayout district_lay2;
    private LinearLayout tuijian_lay2;
    private HuodongPopupMenu districtPopMenu_blog;
    private HuodongPopupMenu tuijianPopMenu_blog;
    private ArrayList<PopItem> tuijianItems_blog;
    private BlogCuxiaoAdapter blogAdapter;
    private ArrayList<Blog> mAdverts = new ArrayList<Blog>();
    /**
     * 0 while the product list is shown, 1 for blogs; set by the radio group and read by every
     * callback that serves both modes.
     */
    private int selectType = 0;
    private ArrayList<Type> typeBlogs;
    private ArrayList<String> type2Blog;
    private ArrayList<Blog> mBlogs = new ArrayList<Blog>();
    private FenleiPopupMenu_Merchat popupmenu2blog = null;
    private int current_type2_sel_blog = 0;
    private String blogOrderby = "5"; // 综合排序　５

    @Override
    protected void getExras() {
        // A missing extra gives 0, the same id the all choice uses.
        type_id = mIntent.getIntExtra("type_id", 0);
        selcircle = mIntent.getStringExtra("name");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views are in place before the base class
        // goes on.
        setContentView(R.layout.activity_typesearch);
        super.onCreate(savedInstanceState);
        // Location string for the first product request, matching the default nearest-first sort
        // in orderby.
        pposition = XtomSharedPreferencesUtil.get(mContext, "lng") + "," + XtomSharedPreferencesUtil.get(mContext, "lat");
        district = "全国";
        // Category and price lists are either copied from the application cache at once or
        // requested with parent id "0"; the first product page is requested without waiting for
        // them.
        getAreaList();
        getProductsList();


        getPriceList();
        // The label starts with the name passed in, shown highlighted as the active filter.
        fenleitxt.setText(selcircle);
        fenleitxt.setTextColor(2131034136);
        fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.hd_sel_yes, 0);
    }

    /**
     * The page is sent as currentPage's string form, and the success and failure callbacks read it
     * back from the request's "page" parameter to tell a refresh (page "0") from a load-more.
     */
    private void getProductsList() {
        getNetWorker().productList("", type_id + "", district, pposition, orderby, price_id, keytype, keyid, currentPage + "");
    }

    /**
     * The blog request always sends the stored location, whatever blogOrderby holds; the literal
     * "2" is passed as given.
     */
    private void blogList() {
        getNetWorker().blogList("", type_id + "", district, blogOrderby, "2", XtomSharedPreferencesUtil.get(mContext, "lng") + "," + XtomSharedPreferencesUtil.get(mContext, "lat"), currentPage + "");
    }

    private void typeList() {// 获取商品类别
        getNetWorker().typeList("0");
    }

    /**
     * The reply is handled in the DISTRICT_LIST case of callBackForServerSuccess, which fills the
     * district popup for the current mode.
     */
    private void districtList() {// 获取地区列表
        String city_id = getCityId();
        getNetWorker().districtList(city_id);
    }

    /**
     * 帖子收藏
     */
    public void blogSaveoperate(String id, String keytype) {
        // The token of the user held by the application is sent with the blog id and keytype.
        DuoLaApplication application = DuoLaApplication.getInstance();
        User user = application.getUser_2();
        getNetWorker().blogSaveoperate(user.getToken(), id, keytype);
    }

    private void getAreaList() {
        // A cache hit rebuilds type2 at once and prepends a bare "全部"; on a miss type2 starts
        // empty and the parent-id "0" type request fills it later through saveareas.
        ArrayList<String> savedareas = DuoLaApplication.getInstance().getarea();
        if (savedareas != null) {
            if (type2 == null)
                type2 = new ArrayList<String>();
            type2.clear();
            for (String str : savedareas) {
                type2.add(str);
            }
            // The all entry must sit at index 0 because the popup handlers treat position 0 as all
            // and map other positions straight into type2.
            type2.add(0, "全部");
        } else {
            type2 = new ArrayList<String>();
            getNetWorker().typeList("0");
        }
    }

    private void getPriceList() {
        // Same cache-or-request pattern as getAreaList, for the first column of the price popup.
        ArrayList<String> savedareas = DuoLaApplication.getInstance().getareaPrice();
        if (savedareas != null) {
            if (type2price == null)
                type2price = new ArrayList<String>();
            type2price.clear();
            for (String str : savedareas) {
                type2price.add(str);
            }
            type2price.add(0, "全部");

        } else {
            type2price = new ArrayList<String>();
            getNetWorker().priceList("0");
        }
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Runs before each request is sent; only requests that need a visible loading state are
        // handled.
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PRODUCT_LIST:
                showProgressDialog("正在商品列表");
                break;
            case TYPE_LIST:
                // A type request with a parent id other than "0" is a second-column load started
                // from a first-column tap, so the spinner goes into whichever category popup
                // belongs to the current mode. The parent-id "0" load from onCreate shows nothing.
                TypeListTask task = (TypeListTask) netTask;
                String parentId = task.getParamsType().get("parentid");
                if (!"0".equals(parentId)) {
                    gettingcircle = true;
                    if (selectType == 0) {
                        popupmenu2.setProgressBar2vis(true);
                    } else if (selectType == 1) {
                        popupmenu2blog.setProgressBar2vis(true);
                    }

                }
                break;
            case PRICE_LIST:
                // Only sub-range price requests show a spinner, in the price popup; the top-level
                // price load shows nothing.
                PriceListTask ptask = (PriceListTask) netTask;
                String pparentId = ptask.getParamsType().get("parentid");
                if (!"0".equals(pparentId)) {
                    gettingpricecircle = true;
                    pricePopMenu.setProgressBar2vis(true);
                }
                break;
            case BLOG_LIST:
                showProgressDialog("正在帖子列表");
                break;
        }
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        // Runs after each reply, success or not, undoing what callBeforeDataBack and the popup
        // item handler turned on.
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PRODUCT_LIST:
                // Hiding the progress bar also lets the show*Menu methods open popups again, since
                // each checks its visibility first.
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                cancelProgressDialog();
                break;
            case TYPE_LIST:
                TypeListTask task = (TypeListTask) netTask;
                String parentId = task.getParamsType().get("parentid");
                // Clearing gettingcircle here lets first-column category taps through again.
                if (!"0".equals(parentId)) {
                    gettingcircle = false;
                    if (selectType == 0) {
                        popupmenu2.setProgressBar2vis(false);
                    } else if (selectType == 1) {
                        popupmenu2blog.setProgressBar2vis(false);

                    }
                }
                break;
            case PRICE_LIST:
                PriceListTask ptask = (PriceListTask) netTask;
                String pparentId = ptask.getParamsType().get("parentid");
                if (!"0".equals(pparentId)) {
                    gettingpricecircle = false;
                    pricePopMenu.setProgressBar2vis(false);
                }
                break;
            case BLOG_LIST:
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                cancelProgressDialog();
                break;
        }
    }


    @SuppressWarnings("incomplete-switch")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        // Sorts each successful reply by request kind; list replies merge pages and category,
        // price and district replies feed the popups.
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case BLOG_LIST:
                // Page "0" replaces mBlogs and sets load-more by page size; later pages append.
                // With a system page size of 20, a first page of 15 posts turns load-more off, and
                // a first page of 20 leaves it on.
                String p = netTask.getParams().get("page");
                HemaPageArrayResult<Blog> nResult = (HemaPageArrayResult<Blog>) baseResult;
                ArrayList<Blog> notices = nResult.getObjects();
                if ("0".equals(p)) {
                    layout.refreshSuccess();
                    mBlogs.clear();
                    mBlogs.addAll(notices);
                    DuoLaApplication application = DuoLaApplication
                            .getInstance();
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();
                    if (notices.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true); // 启用加载更多功能
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page means there is nothing more: load-more is switched off
                    // and a "reached the end" toast is shown.
                    if (notices.size() > 0) {
                        mBlogs.addAll(notices);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(this, "已经到最后啦");
                    }
                }
                // A new adapter is built over the whole of mBlogs on every reply, first page or
                // not.
                freshBlogData();
                break;
            case PRODUCT_LIST:
                // Same paging rules as the blog case, applied to mAdverts and the product adapter.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
                ArrayList<Blog> blogs = bResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    mAdverts.clear();
                    mAdverts.addAll(blogs);
                    DuoLaApplication application = DuoLaApplication
                            .getInstance();
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();
                    if (blogs.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true); // 启用加载更多功能
                    }
                } else {
                    layout.loadmoreSuccess();
                    if (blogs.size() > 0) {
                        mAdverts.addAll(blogs);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(this, "已经到最后啦");
                    }
                }

                freshData();
                break;
            case TYPE_LIST:

                HemaPageArrayResult<Type> tResult = (HemaPageArrayResult<Type>) baseResult;
                TypeListTask task = (TypeListTask) netTask;
                String parentId = task.getParamsType().get("parentid");
                // Parent id "0" is the top-level category list, stored in types and turned into
                // type2 strings by saveareas.
                if ("0".equals(parentId)) {
                    types = tResult.getObjects();
                    saveareas();
                } else {
                    // A sub-category reply: each entry becomes a Circle of its id and name, the
                    // list is cached under the parent id so reopening that category skips the
                    // request, and it fills the second column of the popup for the current mode.
                    String areaid = parentId;
                    ArrayList<Circle> circles = new ArrayList<Circle>();
                    ArrayList<Type> tps = tResult.getObjects();
                    if (tps != null && tps.size() > 0) {
                        for (Type t : tps) {
                            Circle c = new Circle(t.getId(), t.getName());
                            circles.add(c);
                        }
                    }
                    DuoLaApplication.getInstance().addcircle(areaid, circles);
                    if (selectType == 0) {
                        popupmenu2.setitems2(circles, false);
                    } else if (selectType == 1) {
                        popupmenu2blog.setitems2(circles, false);
                    }
                }
                break;
            case PRICE_LIST:
                HemaPageArrayResult<Type> pResult = (HemaPageArrayResult<Type>) baseResult;
                PriceListTask ptask = (PriceListTask) netTask;
                String pparentId = ptask.getParamsType().get("parentid");
                // Same split as the category case, using the price cache and the price popup.
                if ("0".equals(pparentId)) {
                    priceTypes = pResult.getObjects();
                    savePrices();
                } else {
                    String areaid = pparentId;
                    ArrayList<Circle> circles = new ArrayList<Circle>();
                    ArrayList<Type> tps = pResult.getObjects();
                    if (tps != null && tps.size() > 0) {
                        for (Type t : tps) {
                            Circle c = new Circle(t.getId(), t.getName());
                            circles.add(c);
                        }
                    }
                    DuoLaApplication.getInstance().addcirclePrice(areaid, circles);
                    pricePopMenu.setitems2(circles, false);
                }
                break;
            case DISTRICT_LIST:
                // The district menu always begins with "全国" (checked) and "全城" (whole city), then
                // one entry per district; every entry has type 1, so popItemClickListener handles
                // it in the district case.
                HemaPageArrayResult<District> dResult = (HemaPageArrayResult<District>) baseResult;
                ArrayList<District> districts = dResult.getObjects();
                districtItems = new ArrayList<PopItem>();
                PopItem dalltotal = new PopItem(1, "全国", true);
                PopItem dAll = new PopItem(1, "全城", false);
                districtItems.add(dalltotal);
                districtItems.add(dAll);


                for (District districta : districts) {
                    districtItems.add(new PopItem(1, districta.getName(), false));
                }
                // districtItems is shared by both modes, but only the popup belonging to the
                // current mode gets the new items here.
                if (selectType == 0) {
                    districtPopMenu.setitems(districtItems);
                } else {
                    districtPopMenu_blog.setitems(districtItems);
                }

                break;
        }
    }

    private void freshBlogData() {
        // Recreated on each call so the list reflects mBlogs after a replace or an append; the
        // empty text shows when mBlogs is empty.
        blogAdapter = new BlogCuxiaoAdapter(TypeSearchActivity.this, listView, mBlogs);
        blogAdapter.setEmptyString("亲，暂时没有促销信息");
        listView.setAdapter(blogAdapter);
    }

    /**
     * Rebuilds type2 from the top-level categories as "name,id" strings with "全部,0" first, and
     * caches the list without the all entry, which is why getAreaList adds its own all entry on a
     * cache hit.
     */
    private void saveareas() {
        if (types != null) {
            ArrayList<String> dislis = new ArrayList<String>();
            type2.clear();
            for (Type dis : types) {
                type2.add(dis.tostring());
                dislis.add(dis.tostring());
            }
            type2.add(0, "全部,0");
            DuoLaApplication.getInstance().addarea(dislis);
        }
    }

    /**
     * Price counterpart of saveareas, writing type2price and the application's price cache.
     */
    private void savePrices() {
        if (priceTypes != null) {
            ArrayList<String> dislis = new ArrayList<String>();
            type2price.clear();
            for (Type dis : priceTypes) {
                type2price.add(dis.tostring());
                dislis.add(dis.tostring());
            }
            type2price.add(0, "全部,0");
            DuoLaApplication.getInstance().addareaPrice(dislis);
        }
    }

    private void freshData() {
        // New adapter over mAdverts on every call; the empty text shows when there are no
        // products.
        huodongAdapter = new HuodongAdapter1(TypeSearchActivity.this, listView, mAdverts);
        huodongAdapter.setEmptyString("抱歉\n没有相关商品");
        listView.setAdapter(huodongAdapter);
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        // Server-reported failures; list requests handle page 0 and later pages differently.
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PRODUCT_LIST:
            case BLOG_LIST:
                // Page 0 ends the pull-to-refresh as failed; a later page ends load-more as failed
                // and steps currentPage back only if it still equals the failed page. Example:
                // load-more raised currentPage to 3 and page "3" failed, so it returns to 2 and
                // the next load-more asks for 3 again; if a refresh has since reset it to 0, it is
                // left alone.
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    if (currentPage.toString().equals(page))
                        currentPage--;
                }
                break;
            case TYPE_LIST:
                showTextDialog("获取类别失败");
                break;
            case DISTRICT_LIST:
                showTextDialog("获取地区列表失败");
                break;
        }
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        // Network-level failures follow the same paths as callBackForServerFailed.
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PRODUCT_LIST:
            case BLOG_LIST:
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    if (currentPage.toString().equals(page))
                        currentPage--;
                }
                break;
            case TYPE_LIST:
                showTextDialog("获取类别失败");
                break;
            case DISTRICT_LIST:
                showTextDialog("获取地区列表失败");
                break;
        }
    }

    @Override
    protected void findView() {
        // Plain view lookups; the blog filter bar views below are searched inside layblogtype.
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (XtomListView) findViewById(R.id.listview);
        typeRadioGroup = (RadioGroup) findViewById(R.id.type);
        buttonmer = (Button) findViewById(R.id.buttonmer);
        fenleitxt = (TextView) findViewById(R.id.fenleitxt);
        districttxt = (TextView) findViewById(R.id.districttxt);
        tuijiantxt = (TextView) findViewById(R.id.tuijiantxt);
        pricetxt = (TextView) findViewById(R.id.pricetxt);
        fenlei_lay = (LinearLayout) findViewById(R.id.fenlei_lay);
        district_lay = (LinearLayout) findViewById(R.id.district_lay);
        tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);
        price_lay = (LinearLayout) findViewById(R.id.price_lay);

        //商品分类
        layproducttype = findViewById(R.id.layproducttype);
        // Blog filter bar; shown only when the blog radio button is checked.
        layblogtype = findViewById(R.id.layblogtype);
        fenleitxt2 = (TextView) layblogtype.findViewById(R.id.fenleitxt2);
        districttxt2 = (TextView) layblogtype.findViewById(R.id.districttxt2);
        tuijiantxt2 = (TextView) layblogtype.findViewById(R.id.tuijiantxt2);
        fenlei_lay2 = (LinearLayout) layblogtype.findViewById(R.id.fenlei_lay2);
        district_lay2 = (LinearLayout) layblogtype.findViewById(R.id.district_lay2);
        tuijian_lay2 = (LinearLayout) layblogtype.findViewById(R.id.tuijian_lay2);

    }

    @Override
    protected void setListener() {
        // Wires the back button, pull and load-more, the mode switch, the merchant list button and
        // the popup openers for both filter bars.
        titleLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.setOnStartListener(new OnStartListener());
        typeRadioGroup
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Switching mode swaps the visible filter bar, sets selectType for the
                        // shared callbacks and reloads page 0 of the chosen list.
                        if (checkedId == R.id.rbt0) {
                            layblogtype.setVisibility(View.GONE);
                            layproducttype.setVisibility(View.VISIBLE);
                            selectType = 0;
                            currentPage = 0;
                            getProductsList();
                        } else if (checkedId == R.id.rbt1) {
                            layblogtype.setVisibility(View.VISIBLE);
                            layproducttype.setVisibility(View.GONE);
                            selectType = 1;
                            currentPage = 0;
                            blogList();
                        }
                    }
                });
        // Opens the merchant list screen; nothing is passed along.
        buttonmer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        MerchatsListActivity.class);
                startActivity(intent);

            }
        });

        fenlei_lay.setOnClickListener(new OnClickListener() {// 点击分类按钮

            @Override
            public void onClick(View v) {
                showpopupmenu_1(v);
            }
        });
        district_lay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is opened first so districtPopMenu exists by the time the district
                // reply arrives; the request is sent only once, while districtItems is still null.
                // If the progress bar blocked the popup, the menu stays null and no request is
                // made.
                showDistrictPopMenu(v);
                if (districtItems == null && districtPopMenu != null)
                    districtList();
            }
        });
        price_lay.setOnClickListener(new OnClickListener() {// 点击价格

            @Override
            public void onClick(View v) {
                showpopupmenu_price(v);
            }
        });
        tuijian_lay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTuijianPopMenu(v);
            }
        });


        fenlei_lay2.setOnClickListener(new OnClickListener() {// 点击分类按钮

            @Override
            public void onClick(View v) {
                showpopupmenu_1_Blog(v);
            }
        });
        district_lay2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDistrictPopMenu_blog(v);
                // Same order as the product district button, for the blog popup.
                if (districtItems == null && districtPopMenu_blog != null)
                    districtList();
            }
        });

        tuijian_lay2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTuijianPopMenu_blog(v);
            }
        });
    }

    /**
     * Routes pull-to-refresh and load-more to the list of the current mode.
     */
    private class OnStartListener implements
            XtomRefreshLoadmoreLayout.OnStartListener {
        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // A refresh always goes back to page 0, so the success callback replaces the list
            // instead of appending.
            currentPage = 0;
            if (selectType == 0) {
                getProductsList();
            } else if (selectType == 1) {
                blogList();
            }
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // The page is raised before the request, so a failed load-more can be stepped back by
            // the failure callbacks.
            currentPage++;
            if (selectType == 0) {
                getProductsList();
            } else if (selectType == 1) {
                blogList();
            }
        }
    }

    /**
     * One handler for the single-column popups, picking the filter by the clicked item's type: 1
     * district, 2 product sort, 4 blog sort. After the switch only the clicked item is marked
     * checked, since each case first clears its whole list.
     */
    private OnItemClickListener popItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            PopItem item = (PopItem) parent.getItemAtPosition(position);
            switch (item.type) {
                case 0:// 商品分类
                    type_id = item.type_id;

                    typePopMenu.dimiss();
                    fenleitxt.setText(item.name);
                    for (PopItem it : typeItems) {
                        it.checked = false;
                    }
                    currentPage = 0;
                    getProductsList();
                    break;
                case 1:// 地区
                    // "全城" (whole city) is swapped for the current city name before sending; "全国"
                    // and district names are sent as shown.
                    if (item.name.equals("全城"))
                        district = getCityName();
                    else
                        district = item.name;
                    // The label and popup of the current mode are updated, then that mode's list
                    // is reloaded from page 0.
                    if (selectType == 0) {
                        districtPopMenu.dimiss();
                        districttxt.setText(district);
                    } else {
                        districtPopMenu_blog.dimiss();
                        districttxt2.setText(district);
                    }

                    for (PopItem it : districtItems) {
                        it.checked = false;
                    }
                    currentPage = 0;
                    if (selectType == 0) {
                        getProductsList();
                    } else {
                        blogList();
                    }
                    break;
                case 2:// 推荐程度
                    // Sort names map to order codes: "智能排序" (smart) 5, "离我最近" (nearest) 6 and
                    // "人气最高" (most popular) 3. Only nearest sends the location, and the other two
                    // reset pposition to "0".
                    tuijiantxt.setText(item.name);
                    if ("智能排序".equals(item.name)) {
                        orderby = "5";
                        pposition = "0";
                    } else if ("离我最近".equals(item.name)) {
                        orderby = "6";
                        pposition = XtomSharedPreferencesUtil.get(mContext, "lng") + "," + XtomSharedPreferencesUtil.get(mContext, "lat");
                    } else if ("人气最高".equals(item.name)) {
                        orderby = "3";
                        pposition = "0";
                    }

                    tuijianPopMenu.dimiss();
                    for (PopItem it : tuijianItems) {
                        it.checked = false;
                    }
                    currentPage = 0;
                    getProductsList();
                    break;


                case 4:// 推荐程度
                    // Blog sorts use the same name-to-code map but change only blogOrderby,
                    // because blogList sends the location on every request.
                    tuijiantxt2.setText(item.name);
                    if ("智能排序".equals(item.name)) {
                        blogOrderby = "5";
                    } else if ("离我最近".equals(item.name)) {
                        blogOrderby = "6";
                    } else if ("人气最高".equals(item.name)) {
                        blogOrderby = "3";
                    }

                    tuijianPopMenu_blog.dimiss();
                    for (PopItem it : tuijianItems_blog) {
                        it.checked = false;
                    }
                    // The blog sort reloads from the first page.
                    currentPage = 0;
                    blogList();
                    break;
            }
            // The list is hidden behind the progress bar until the list's callAfterDataBack
            // shows it again. While the bar is visible, the show*Menu methods open nothing.
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
            item.checked = true;
        }
    };

    /**
     * First-column handler of the product category popup. It stays inactive while a sub-category
     * request is running, so a second tap cannot start a competing request.
     */
    private OnItemClickListener quyuclicklistener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (!gettingcircle) {
                log_w("position = " + position);
                popupmenu2.setitems_sel(position);
                current_type2_sel = position;
                // Position 0 (all) clears the second column and closes the popup. It reloads only
                // if the label is not already "全部", so picking all twice fetches nothing.
                if (position == 0) {
                    popupmenu2.setitems2(null, true);
                    popupmenu2.dimiss();

                    String disstrs = fenleitxt.getText().toString();
                    if (!"全部".equals(disstrs)) {
                        fenleitxt.setText("全部");
                        fenleitxt.setTag("全部");
                        type_id = 0;
                        currentPage = 0;
                        getProductsList();
                    }
                } else {
                    // type2 and the popup's first column share the same order, so position indexes
                    // type2 directly. Example: entry "X,12" gives a comma at index 1, so areaid is
                    // "12" and type_id becomes 12. The product list is not reloaded until a
                    // second-column item is picked.
                    String areastr = type2.get(position);
                    int ii = areastr.indexOf(",");
                    String areaid = areastr.substring(ii + 1);
                    type_id = Integer.valueOf(areaid);
                    log_i("==区域点击==type_id===" + type_id);
                    // Cached sub-categories fill the second column at once; otherwise they are
                    // requested and arrive through the TYPE_LIST success case.
                    ArrayList<Circle> circles = DuoLaApplication.getInstance()
                            .getcircles(areaid);
                    if (circles != null) {
                        popupmenu2.setitems2(circles, false);
                    } else {
                        getNetWorker().typeList(areaid);
                    }
                }
            }
        }
    };

    /**
     * Second-column handler; the clicked row's Circle is read from the view tag under R.id.TAG.
     */
    private OnItemClickListener shangqclicklistener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            log_w("position = " + position);
            Circle c = (Circle) view.getTag(R.id.TAG);
            // A Circle supplies both the label name and the id to filter by, overriding the id the
            // first-column tap set.
            if (c != null) {
                selcircle = c.getName();
                type_id = Integer.valueOf(c.getId());
            } else {
                selcircle = null;
            }
            // Without a sub-category name, the label falls back to the first-column choice: "全部"
            // at index 0, otherwise the name before the comma, with type_id taken from the id
            // after it.
            if (isNull(selcircle)) {
                if (current_type2_sel == 0) {
                    fenleitxt.setText("全部");
                    fenleitxt.setTag("全部");
                } else {
                    String disstr = type2.get(current_type2_sel);
                    int ii = disstr.indexOf(",");
                    String disname = disstr.substring(0, ii);
                    fenleitxt.setText(disname);
                    fenleitxt.setTag(disstr);
                    String idname = disstr.substring(ii + 1);

                    type_id = Integer.valueOf(idname);
                }
            } else {
                fenleitxt.setText(selcircle);
                // The tag keeps the full "name,id" of the first-column entry, which
                // showpopupmenu_1 parses to reopen the popup on the same category.
                String disstr = type2.get(current_type2_sel);
                fenleitxt.setTag(disstr);
            }
            // Every pick reloads the products from the first page.
            popupmenu2.dimiss();
            currentPage = 0;
            getProductsList();
        }
    };
    /**
     * Returns the category label to its idle color and arrow once the product category popup
     * closes.
     */
    PopupWindow.OnDismissListener fenleipop_dismiss_l = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            fenleitxt.setTextColor(0xFF747779);
            fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.hd_sel_no, 0);
        }
    };


    /**
     * Blog twin of quyuclicklistener: it shares type2, gettingcircle and the category cache but
     * drives popupmenu2blog, fenleitxt2 and blogList.
     */
    private OnItemClickListener quyuclicklistenerblog = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (!gettingcircle) {
                log_w("position = " + position);
                popupmenu2blog.setitems_sel(position);
                current_type2_sel_blog = position;
                if (position == 0) {
                    popupmenu2blog.setitems2(null, true);
                    popupmenu2blog.dimiss();

                    String disstrs = fenleitxt2.getText().toString();
                    if (!"全部".equals(disstrs)) {
                        fenleitxt2.setText("全部");
                        fenleitxt2.setTag("全部");
                        type_id = 0;
                        currentPage = 0;
                        blogList();
                    }
                } else {
                    // Position maps into type2 the same way as in the product popup, e.g. "X,12"
                    // sets type_id to 12 before a sub-category is chosen.
                    String areastr = type2.get(position);
                    int ii = areastr.indexOf(",");
                    String areaid = areastr.substring(ii + 1);
                    type_id = Integer.valueOf(areaid);
                    log_i("==区域点击==type_id===" + type_id);
                    ArrayList<Circle> circles = DuoLaApplication.getInstance()
                            .getcircles(areaid);
                    if (circles != null) {
                        popupmenu2blog.setitems2(circles, false);
                    } else {
                        getNetWorker().typeList(areaid);
                    }
                }
            }
        }
    };

    /**
     * Blog twin of shangqclicklistener; the fallback reads current_type2_sel_blog and the reload
     * goes through blogList.
     */
    private OnItemClickListener shangqclicklistener_blog = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            log_w("position = " + position);
            Circle c = (Circle) view.getTag(R.id.TAG);
            if (c != null) {
                selcircle = c.getName();
                type_id = Integer.valueOf(c.getId());
            } else {
                selcircle = null;
            }
            if (isNull(selcircle)) {
                if (current_type2_sel_blog == 0) {
                    fenleitxt2.setText("全部");
                    fenleitxt2.setTag("全部");
                } else {
                    // Falls back to the first-column entry's "name,id", showing its name and
                    // filtering by its id.
                    String disstr = type2.get(current_type2_sel_blog);
                    int ii = disstr.indexOf(",");
                    String disname = disstr.substring(0, ii);
                    fenleitxt2.setText(disname);
                    fenleitxt2.setTag(disstr);
                    String idname = disstr.substring(ii + 1);

                    type_id = Integer.valueOf(idname);
                }
            } else {
                fenleitxt2.setText(selcircle);
                String disstr = type2.get(current_type2_sel_blog);
                fenleitxt2.setTag(disstr);
            }
            popupmenu2blog.dimiss();
            currentPage = 0;
            blogList();
        }
    };
    /**
     * Resets the blog category label's color and arrow when its popup closes.
     */
    PopupWindow.OnDismissListener fenleipop_dismiss_l_blog = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            fenleitxt2.setTextColor(0xFF747779);
            fenleitxt2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.hd_sel_no, 0);
        }
    };

    /**
     * First-column handler of the price popup, idle while a sub-range request is running. Position
     * 0 resets price_id to "0" and reloads only if the label changed; other positions take the id
     * after the comma of the type2price entry.
     */
    private OnItemClickListener priceclicklistener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (!gettingpricecircle) {
                log_w("position = " + position);
                pricePopMenu.setitems_sel(position);
                current_type_price = position;
                if (position == 0) {
                    pricePopMenu.setitems2(null, true);
                    pricePopMenu.dimiss();

                    String disstrs = pricetxt.getText().toString();
                    if (!"全部".equals(disstrs)) {
                        pricetxt.setText("全部");
                        pricetxt.setTag("全部");
                        price_id = "0";
                        currentPage = 0;
                        getProductsList();
                    }

                } else {
                    // price_id is stored as the string after the comma, e.g. "R,7" gives "7", and
                    // sent without converting it to a number.
                    String areastr = type2price.get(position);
                    int ii = areastr.indexOf(",");
                    String areaid = areastr.substring(ii + 1);
                    price_id = areaid;
                    log_i("==区域点击==price_id===" + price_id);
                    ArrayList<Circle> circles = DuoLaApplication.getInstance()
                            .getcirclesPrice(areaid);
                    if (circles != null) {
                        pricePopMenu.setitems2(circles, false);
                    } else {
                        getNetWorker().priceList(areaid);
                    }

                }
            }
        }
    };
    /**
     * Second-column price handler: a tagged Circle gives the sub-range name and id, otherwise the
     * label and price_id fall back to the first-column entry. Every pick reloads products from
     * page 0.
     */
    private OnItemClickListener priceitemclicklistener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            log_w("position = " + position);
            Circle c = (Circle) view.getTag(R.id.TAG);
            if (c != null) {
                selcircleprice = c.getName();
                price_id = c.getId();
            } else {
                selcircleprice = null;
            }
            if (isNull(selcircleprice)) {
                if (current_type_price == 0) {

                    pricetxt.setText("全部");
                    pricetxt.setTag("全部");
                } else {
                    String disstr = type2price.get(current_type_price);
                    int ii = disstr.indexOf(",");
                    String disname = disstr.substring(0, ii);
                    pricetxt.setText(disname);
                    pricetxt.setTag(disstr);
                    String idname = disstr.substring(ii + 1);

                    price_id = idname;
                }
            } else {
                pricetxt.setText(selcircleprice);
                String disstr = type2price.get(current_type_price);
                pricetxt.setTag(disstr);
            }
            pricePopMenu.dimiss();
            currentPage = 0;
            getProductsList();
        }
    };
    /**
     * Resets the price label once the price popup closes.
     */
    PopupWindow.OnDismissListener fenleipop_dismiss_lprice = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            pricetxt.setTextColor(0xFF747779);
            pricetxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.hd_sel_no, 0);
        }
    };

    /**
     * Opens the product category popup unless a list load is showing the progress bar. The first
     * column gets display names from type2, so "全部" and "全部,0" both show as "全部".
     */
    private void showpopupmenu_1(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            ArrayList<String> areas_str = new ArrayList<String>();
            int sel_index = 0;
            for (String str : type2) {
                if (str.equals("全部")) {
                    areas_str.add("全部");
                } else {
                    int ii = str.indexOf(",");
                    areas_str.add(str.substring(0, ii));
                }
            }
            // Restores the previous pick from the label tag "name,id". Example: tag "X,12" with
            // columns ["全部","Y","X"] stops at i = 2, so sel_index is 2 and the cached
            // sub-categories for "12" are looked up. A tag without a comma, or a name that is not
            // found, leaves sel_index at 0.
            String disselstr = (String) fenleitxt.getTag();
            String dis_id = "";
            int i = 0;
            boolean found = false;
            if (!isNull(disselstr)) {
                int ii = disselstr.indexOf(",");
                if (ii > 0) {
                    String dis_name = disselstr.substring(0, ii);
                    dis_id = disselstr.substring(ii + 1);
                    for (String str : areas_str) {
                        if (dis_name.equals(str)) {
                            found = true;
                            break;
                        }
                        i++;
                    }
                }
            }
            if (found) {
                sel_index = i;
            }
            ArrayList<Circle> selcircles = null;
            // Sub-categories are read only from the cache; if none are cached, the second column
            // is set with null.
            if (sel_index != 0 && !isNull(dis_id))
                selcircles = DuoLaApplication.getInstance().getcircles(dis_id);


            fenleitxt.setTextColor(2131034136);
            fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.hd_sel_yes, 0);
            // The popup is built once and refilled on later opens; listeners are set again on
            // every open.
            if (popupmenu2 == null) {
                popupmenu2 = new FenleiPopupMenu_Two(mContext, areas_str,
                        sel_index);
            } else {
                popupmenu2.setitems(areas_str, sel_index);
            }
            if (sel_index == 0) {
                popupmenu2.setitems2(null, true);
            } else {
                popupmenu2.setitems2(selcircles, false);
            }
            popupmenu2.setlistviewclick(quyuclicklistener);
            popupmenu2.setlistviewclick2(shangqclicklistener);
            popupmenu2.setondismisslisener(fenleipop_dismiss_l);
            popupmenu2.showAsDropDown(v);
        }
    }

    /**
     * Blog twin of showpopupmenu_1, reading the same type2 list but fenleitxt2's tag and building
     * a FenleiPopupMenu_Merchat.
     */
    private void showpopupmenu_1_Blog(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            ArrayList<String> areas_str = new ArrayList<String>();
            int sel_index = 0;
            for (String str : type2) {
                if (str.equals("全部")) {
                    areas_str.add("全部");
                } else {
                    int ii = str.indexOf(",");
                    areas_str.add(str.substring(0, ii));
                }
            }
            String disselstr = (String) fenleitxt2.getTag();
            String dis_id = "";
            int i = 0;
            boolean found = false;
            if (!isNull(disselstr)) {
                int ii = disselstr.indexOf(",");
                if (ii > 0) {
                    String dis_name = disselstr.substring(0, ii);
                    dis_id = disselstr.substring(ii + 1);
                    for (String str : areas_str) {
                        if (dis_name.equals(str)) {
                            found = true;
                            break;
                        }
                        i++;
                    }
                }
            }
            if (found) {
                sel_index = i;
            }
            ArrayList<Circle> selcircles = null;
            if (sel_index != 0 && !isNull(dis_id))
                selcircles = DuoLaApplication.getInstance().getcircles(dis_id);


            fenleitxt2.setTextColor(2131034136);
            fenleitxt2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.hd_sel_yes, 0);
            if (popupmenu2blog == null) {
                popupmenu2blog = new FenleiPopupMenu_Merchat(mContext, areas_str,
                        sel_index);
            } else {
                popupmenu2blog.setitems(areas_str, sel_index);
            }
            if (sel_index == 0) {
                popupmenu2blog.setitems2(null, true);
            } else {
                popupmenu2blog.setitems2(selcircles, false);
            }
            popupmenu2blog.setlistviewclick(quyuclicklistenerblog);
            popupmenu2blog.setlistviewclick2(shangqclicklistener_blog);
            popupmenu2blog.setondismisslisener(fenleipop_dismiss_l_blog);
            popupmenu2blog.showAsDropDown(v);
        }
    }

    /**
     * Sort items are built once, with "离我最近" checked to match the initial orderby "6". Later
     * checks come from popItemClickListener updating these same objects.
     */
    private void showTuijianPopMenu(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            tuijiantxt.setTextColor(2131034136);
            tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.hd_sel_yes, 0);
            if (tuijianPopMenu == null) {
                tuijianPopMenu = new HuodongPopupMenu(this);
                tuijianItems = new ArrayList<PopItem>();
                tuijianItems.add(new PopItem(2, "离我最近", true));
                tuijianItems.add(new PopItem(2, "智能排序", false));
                tuijianItems.add(new PopItem(2, "人气最高", false));
                tuijianPopMenu.setitems(tuijianItems);
            }
            tuijianPopMenu.setlistviewclick(popItemClickListener);
            tuijianPopMenu.setondismisslisener(new OnDismissListener(2));
            tuijianPopMenu.showAsDropDown(v);
        }

    }


    /**
     * The blog sort list starts with "智能排序" checked, matching blogOrderby "5"; its items use type
     * 4 so the shared handler tells them apart from product sorts.
     */
    private void showTuijianPopMenu_blog(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            tuijiantxt2.setTextColor(2131034136);
            tuijiantxt2.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.hd_sel_yes, 0);
            if (tuijianPopMenu_blog == null) {
                tuijianPopMenu_blog = new HuodongPopupMenu(this);
                tuijianItems_blog = new ArrayList<PopItem>();
                tuijianItems_blog.add(new PopItem(4, "智能排序", true));
                tuijianItems_blog.add(new PopItem(4, "离我最近", false));
                tuijianItems_blog.add(new PopItem(4, "人气最高", false));
                tuijianPopMenu_blog.setitems(tuijianItems_blog);
            }
            tuijianPopMenu_blog.setlistviewclick(popItemClickListener);
            // Type 2 makes the dismiss handler reset the sort label of the current mode, here
            // tuijiantxt2.
            tuijianPopMenu_blog.setondismisslisener(new OnDismissListener(2));
            tuijianPopMenu_blog.showAsDropDown(v);
        }

    }


    /**
     * Items are set only once districtItems exists; before the first reply the popup opens without
     * items, and the district button handler then requests them.
     */
    private void showDistrictPopMenu(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            districttxt.setTextColor(2131034136);
            districttxt.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.hd_sel_yes, 0);
            if (districtPopMenu == null) {
                districtPopMenu = new HuodongPopupMenu(this);
            }
            if (districtItems != null)
                districtPopMenu.setitems(districtItems);
            districtPopMenu.setlistviewclick(popItemClickListener);
            districtPopMenu.setondismisslisener(new OnDismissListener(1));
            districtPopMenu.showAsDropDown(v);
        }

    }


    /**
     * Uses the same districtItems as the product popup, so a district list loaded in either mode
     * serves both.
     */
    private void showDistrictPopMenu_blog(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            districttxt2.setTextColor(2131034136);
            districttxt2.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.hd_sel_yes, 0);
            if (districtPopMenu_blog == null) {
                districtPopMenu_blog = new HuodongPopupMenu(this);
            }
            if (districtItems != null)
                districtPopMenu_blog.setitems(districtItems);
            districtPopMenu_blog.setlistviewclick(popItemClickListener);
            districtPopMenu_blog.setondismisslisener(new OnDismissListener(1));
            districtPopMenu_blog.showAsDropDown(v);
        }

    }


    /**
     * Price version of the category popup: names come from type2price, the previous pick is
     * restored from pricetxt's "name,id" tag, and sub-ranges come from the price cache.
     */
    private void showpopupmenu_price(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            ArrayList<String> areas_str = new ArrayList<String>();
            int sel_index = 0;
            for (String str : type2price) {
                if (str.equals("全部")) {
                    areas_str.add("全部");
                } else {
                    int ii = str.indexOf(",");
                    areas_str.add(str.substring(0, ii));
                }
            }
            String disselstr = (String) pricetxt.getTag();
            String dis_id = "";
            int i = 0;
            boolean found = false;
            if (!isNull(disselstr)) {
                int ii = disselstr.indexOf(",");
                if (ii > 0) {
                    String dis_name = disselstr.substring(0, ii);
                    dis_id = disselstr.substring(ii + 1);
                    for (String str : areas_str) {
                        if (dis_name.equals(str)) {
                            found = true;
                            break;
                        }
                        i++;
                    }
                }
            }
            if (found) {
                sel_index = i;
            }
            ArrayList<Circle> selcircles = null;
            if (sel_index != 0 && !isNull(dis_id))
                selcircles = DuoLaApplication.getInstance().getcirclesPrice(dis_id);


            pricetxt.setTextColor(2131034136);
            pricetxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.hd_sel_yes, 0);
            if (pricePopMenu == null) {
                pricePopMenu = new PricePopupMenu(mContext, areas_str,
                        sel_index);
            } else {
                pricePopMenu.setitems(areas_str, sel_index);
            }
            if (sel_index == 0) {
                pricePopMenu.setitems2(null, true);
            } else {
                pricePopMenu.setitems2(selcircles, false);
            }
            pricePopMenu.setlistviewclick(priceclicklistener);
            pricePopMenu.setlistviewclick2(priceitemclicklistener);
            pricePopMenu.setondismisslisener(fenleipop_dismiss_lprice);
            pricePopMenu.showAsDropDown(v);
        }
    }

    private void showTpePopMenu(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            fenleitxt.setTextColor(0xFF30A4A0);
            fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.hd_sel_yes, 0);
            if (typePopMenu == null) {
                typePopMenu = new HuodongPopupMenu(this);
            }
            typePopMenu.setlistviewclick(popItemClickListener);
            typePopMenu.setondismisslisener(new OnDismissListener(0));
            typePopMenu.showAsDropDown(v);
        }

    }

    /**
     * Dismiss handler keyed by the popup kind: 0 category, 1 district, 2 sort. For district and
     * sort, selectType picks the product or blog label to return to its idle color and arrow.
     */
    private class OnDismissListener implements PopupWindow.OnDismissListener {
        int type;

        public OnDismissListener(int type) {
            this.type = type;
        }

        @Override
        public void onDismiss() {
            switch (type) {
                case 0:
                    fenleitxt.setTextColor(0xFF747779);
                    fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.hd_sel_no, 0);
                    break;
                case 1:
                    // Both district popups share type 1, so the current mode decides which label
                    // is reset.
                    if (selectType == 0) {
                        districttxt.setTextColor(0xFF747779);
                        districttxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.hd_sel_no, 0);
                    } else {
                        districttxt2.setTextColor(0xFF747779);
                        districttxt2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.hd_sel_no, 0);
                    }

                    break;
                case 2:
                    if (selectType == 0) {
                        tuijiantxt.setTextColor(0xFF747779);
                        tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.drawable.hd_sel_no, 0);
                    } else {
                        tuijiantxt2.setTextColor(0xFF747779);
                        tuijiantxt2.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.drawable.hd_sel_no, 0);
                    }
                    break;

            }
        }

    }
}
