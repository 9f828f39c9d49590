/*
 * Shows a product search screen whose results depend on a keyword plus four filters: category,
 * district, sort order and price. Each filter change writes one of the filter fields, resets
 * currentPage to 0 and calls getProductsList, which sends every current filter value in one
 * request. The server callbacks read the request's own "page" parameter to decide whether to
 * replace the shared result list or append to it. The category and price menus have two levels.
 * Top-level entries are "name,id" strings in type2/type2price, and second-level Circle lists are
 * fetched per parent id and cached in DuoLaApplication. The gettingcircle flags block taps on a
 * menu while its second-level fetch is running.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.HuodongAdapter1;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Circle;
import com.welvatro.gexin.model.District;
import com.welvatro.gexin.model.Type;
import com.welvatro.gexin.nettask.PriceListTask;
import com.welvatro.gexin.nettask.TypeListTask;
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

/**
 * 商品搜索_根据属性、类别搜索
 */
public class SearchProductsActivity extends DuoLaActivity implements
		OnEditorActionListener {
	private EditText edittext;
	private ImageButton titleLeft;
	private TextView titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private HuodongAdapter1 huodongAdapter;

	private LinearLayout fenlei_lay, district_lay, tuijian_lay,price_lay;
	private TextView fenleitxt, districttxt, tuijiantxt,pricetxt;
	private HuodongPopupMenu districtPopMenu, typePopMenu, tuijianPopMenu;
	private ArrayList<PopItem> districtItems, typeItems, tuijianItems;

	/**
	 * keytype and keyid are always the last two filter arguments of productList; keyid holds the
	 * search text, taken from the intent in getExras and replaced by onEditorAction.
	 */
	private String keytype = "7";
	private String keyid = "0";
	/**
	 * district starts as the stored city name; pposition stays "0" until the "离我最近" sort writes
	 * "lng,lat" into it; orderby is one of "5", "6" or "3", chosen in popItemClickListener.
	 */
	private String district, pposition = "0", orderby = "5"; // 3最热排序
	/**
	 * Sent as text. "0" is what the price menu writes back when "全部" is chosen, and any other
	 * value is an id parsed from a menu entry or a Circle.
	 */
	private String price_id="0";
	/**
	 * Category id converted to text for each request; reset to 0 by the "全部" row and overwritten
	 * by top-level or second-level category taps.
	 */
	private int type_id;
	/**
	 * Boxed so failure handlers can compare currentPage.toString() with the failed request's
	 * "page" parameter.
	 */
	private Integer currentPage = 0;

	// 左侧分类的选项
	private FenleiPopupMenu_Two popupmenu2 = null;
	/**
	 * Index into type2 of the last tapped top-level category row; shangqclicklistener uses it to
	 * rebuild the label and tag when no Circle is picked.
	 */
	private int current_type2_sel = 0;
	/**
	 * Index 0 is the all entry: plain "全部" when loaded from the application cache, "全部,0" when
	 * rebuilt by saveareas. Every later entry is split at its first comma into a name and an id.
	 */
	private ArrayList<String> type2; // 获取一级分类列表

	// 选择二级商圈
	private String selcircle;
	/**
	 * Raw top-level category list from the TYPE_LIST response with parentid "0", consumed by
	 * saveareas.
	 */
	private ArrayList<Type> types;
	/**
	 * True from callBeforeDataBack to callAfterDataBack of a second-level category fetch;
	 * quyuclicklistener ignores taps meanwhile.
	 */
	private boolean gettingcircle = false;
	
	// 价格分类的选项
		private PricePopupMenu pricePopMenu = null;
		/**
		 * Price-menu counterpart of current_type2_sel, indexing type2price.
		 */
		private int current_type_price = 0;
		private ArrayList<String> type2price; // 获取一级分类列表
		// 选择二级商圈
		private String selcircleprice;
		/**
		 * Price-menu counterpart of gettingcircle, set only around second-level PRICE_LIST
		 * fetches.
		 */
		private boolean gettingpricecircle = false;
		private ArrayList<Type> priceTypes;
	
	/**
	 * The adapter is built on this very list, so clearing or appending here followed by
	 * notifyDataSetChanged is how the list view is updated.
	 */
	private ArrayList<Blog> mAdverts = new ArrayList<Blog>();	//搜索结果

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchproducts);
		super.onCreate(savedInstanceState);
		// The first search is scoped to the stored city name until a district is picked.
		district = XtomSharedPreferencesUtil.get(mContext, "city_name");
		// Fills type2 from cache or starts a top-level category fetch, then sends the first
		// product search, then prepares type2price the same way; the search does not wait for
		// either list.
		getAreaList();
		getProductsList();		// 执行搜索_根据属性、类别
		getPriceList();
	}

	// 执行搜索_根据属性、类别
	private void getProductsList() {
		// All filters go out together; ints become strings, e.g. type_id 12 and currentPage 2 are
		// sent as "12" and "2". Responses are routed by callBackForServerSuccess.
		getNetWorker().productList("", type_id + "", district,pposition,orderby,price_id, 
				keytype, keyid, currentPage + "");
	}

	// 类别列表
	private void typeList() {
		// parentid "0" is the top level; every TYPE_LIST callback branches on this same value.
		getNetWorker().typeList("0");
	}

	// 区域列表
	private void districtList() {
		String city_id = getCityId();
		getNetWorker().districtList(city_id);
	}

	/**
	 * Uses the category names cached in the application when present, copying them into type2 and
	 * prepending "全部"; otherwise leaves type2 empty and requests the top level, whose response
	 * reaches saveareas.
	 */
	private void getAreaList() {
		ArrayList<String> savedareas = DuoLaApplication.getInstance().getarea();
		if (savedareas != null) {
			if (type2 == null) {
				type2 = new ArrayList<String>();
			}
			type2.clear();
			for (String str : savedareas) {
				type2.add(str);
			}

			type2.add(0, "全部");
			return;
		}
		// An empty list, not null, lets showpopupmenu_1 iterate before the response arrives.
		type2 = new ArrayList<String>();
		typeList();
	}
	/**
	 * Same as getAreaList for the price menu, with the network response handled by savePrices.
	 */
	private void getPriceList() {
		ArrayList<String> savedareas = DuoLaApplication.getInstance().getareaPrice();
		if (savedareas != null) {
			if (type2price == null) {
				type2price = new ArrayList<String>();
			}
			type2price.clear();
			for (String str : savedareas) {
				type2price.add(str);
			}

			type2price.add(0, "全部");
			return;
		}
		type2price = new ArrayList<String>();
		getNetWorker().priceList("0");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
			TypeListTask task = (TypeListTask) netTask;
			String parentId = task.getParamsType().get("parentid");
			
			if (!"0".equals(parentId)) {
				gettingcircle = true;
				popupmenu2.setProgressBar2vis(true);
			}
			break;
		case PRICE_LIST:
			PriceListTask ptask = (PriceListTask) netTask;
			String pparentId = ptask.getParamsType().get("parentid");
			if (!"0".equals(pparentId)) {
				gettingpricecircle = true;
				pricePopMenu.setProgressBar2vis(true);
			}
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
		case TYPE_LIST:
			TypeListTask task = (TypeListTask) netTask;
			String parentId = task.getParamsType().get("parentid");
			if (!"0".equals(parentId)) {
				gettingcircle = false;
				popupmenu2.setProgressBar2vis(false);
			}
			break;
		case PRODUCT_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case PRICE_LIST:
			PriceListTask ptask = (PriceListTask) netTask;
			String pparentId = ptask.getParamsType().get("parentid");
			if (!"0".equals(pparentId)) {
				gettingpricecircle = false;
				pricePopMenu.setProgressBar2vis(false);
			}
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
			// The page sent with this request, not currentPage, decides replace versus append, so
			// a response that arrives after a later refresh still lands in the right branch.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			ArrayList<Blog> blogs = bResult.getObjects();
			// First page: replace the results, and allow load-more only when a full page came
			// back, e.g. with a system page size of 20, 15 results disable it and 20 keep it on.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				mAdverts.clear();
				mAdverts.addAll(blogs);
				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				if (blogs.size() < sysPagesize)
					layout.setLoadmoreable(false);
				else
					layout.setLoadmoreable(true);
			} else {
				// Later pages append; an empty page turns load-more off and shows a toast instead.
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
		case DISTRICT_LIST:
			HemaPageArrayResult<District> dResult = (HemaPageArrayResult<District>) baseResult;
			ArrayList<District> districts = dResult.getObjects();
			// Rebuilt on every response, with "全城" checked at the top. Type 1 on each PopItem
			// routes taps to the district branch of popItemClickListener.
			districtItems = new ArrayList<PopItem>();
			PopItem dAll = new PopItem(1, "全城", true);
			districtItems.add(dAll);
			for (District district : districts) {
				districtItems.add(new PopItem(1, district
						.getName(), false));
			}
			districtPopMenu.setitems(districtItems);
			break;
		case TYPE_LIST:
			HemaPageArrayResult<Type> tResult = (HemaPageArrayResult<Type>) baseResult;
			TypeListTask task = (TypeListTask) netTask;
			String parentId = task.getParamsType().get("parentid");
			// A top-level response only refreshes type2 through saveareas; the return skips the
			// second-level handling below.
			if ("0".equals(parentId)) {
				types = tResult.getObjects();
				saveareas();
				return;
			}
			// For second-level responses parentid is the tapped top-level id. The Type list
			// becomes Circles cached under that id, so the next tap on the same row reads the
			// cache instead of fetching.
			String areaid = parentId;
			ArrayList<Circle> circles = new ArrayList<Circle>();
			ArrayList<Type> tps = tResult.getObjects();
			Circle c;
			// A null or empty response still caches an empty list, which is non-null, so
			// quyuclicklistener will not fetch that row again.
			if (tps != null && tps.size() > 0) {
				for (Type t : tps) {
					c = new Circle(t.getId(), t.getName());
					circles.add(c);
				}
			}
			DuoLaApplication.getInstance().addcircle(areaid, circles);
			popupmenu2.setitems2(circles, false);
			break;
		case PRICE_LIST:
			HemaPageArrayResult<Type> pResult = (HemaPageArrayResult<Type>) baseResult;
			PriceListTask ptask = (PriceListTask) netTask;
			String pparentId = ptask.getParamsType().get("parentid");
			// Same two-level split as TYPE_LIST, written to the price lists and the price cache.
			if ("0".equals(pparentId)) {
				priceTypes = pResult.getObjects();
				savePrices();
				return;
			}
			String pareaid = pparentId;
			ArrayList<Circle> pcircles = new ArrayList<Circle>();
			ArrayList<Type> ptps = pResult.getObjects();
			Circle pcircle;
			if (ptps != null && ptps.size() > 0) {
				for (Type t : ptps) {
					pcircle = new Circle(t.getId(), t.getName());
					pcircles.add(pcircle);
				}
			}
			DuoLaApplication.getInstance().addcirclePrice(pareaid, pcircles);
			pricePopMenu.setitems2(pcircles, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds type2 from each Type's tostring(), prepends "全部,0", and caches the list without
	 * that entry so getAreaList can reuse it and prepend its own "全部".
	 */
	private void saveareas() {
		if (types != null) {
			// 填充“类别”视图
			ArrayList<String> dislis = new ArrayList<String>();
			type2.clear();
			for (Type dis : types) {
				type2.add(dis.tostring());
				dislis.add(dis.tostring());
			}
			type2.add(0, "全部,0");
			DuoLaApplication.getInstance().addarea(dislis);
			return;
		}
	}
	
	/**
	 * Price counterpart of saveareas, filling type2price and the application's price cache.
	 */
	private void savePrices() {
		if (priceTypes != null) {
			// 填充“类别”视图
			ArrayList<String> dislis = new ArrayList<String>();
			type2price.clear();
			for (Type dis : priceTypes) {
				type2price.add(dis.tostring());
				dislis.add(dis.tostring());
			}
			type2price.add(0, "全部,0");
			DuoLaApplication.getInstance().addareaPrice(dislis);
			return;
		}
	}

	/**
	 * Creates the adapter once, on the first result or first-page failure, bound to mAdverts;
	 * later calls only refresh it. The empty text is what shows when mAdverts has no items.
	 */
	private void freshData() {
		if (huodongAdapter == null) {
			huodongAdapter = new HuodongAdapter1(this, listView, mAdverts);
			huodongAdapter.setEmptyString("抱歉\n没有相关商品");
			listView.setAdapter(huodongAdapter);
		} else {
			huodongAdapter.setEmptyString("抱歉\n没有相关商品");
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
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				if (currentPage.toString().equals(page))
					currentPage--;
			}
			break;
		case DISTRICT_LIST:
			showTextDialog("获取地区列表失败");
			break;
		case TYPE_LIST:
			showTextDialog("获取类别失败");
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
		case PRODUCT_LIST:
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
		case DISTRICT_LIST:
			showTextDialog("获取地区列表失败");
			break;
		case TYPE_LIST:
			showTextDialog("获取类别失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		edittext = (EditText) findViewById(R.id.edittext);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (TextView) findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		fenleitxt = (TextView) findViewById(R.id.fenleitxt);
		districttxt = (TextView) findViewById(R.id.districttxt);
		tuijiantxt = (TextView) findViewById(R.id.tuijiantxt);
		pricetxt = (TextView) findViewById(R.id.pricetxt);
		fenlei_lay = (LinearLayout) findViewById(R.id.fenlei_lay);
		district_lay = (LinearLayout) findViewById(R.id.district_lay);
		tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);
		price_lay = (LinearLayout) findViewById(R.id.price_lay);
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edittext.setOnEditorActionListener(this);
		titleRight.setOnClickListener(new OnClickListener() {//搜索商家
			@Override
			public void onClick(View v) {
				// Hands the current keyword to the merchant search screen.
				Intent it = new Intent(mContext, SearchMerchatsActivity.class);
				it.putExtra("searchstr", keyid);
				startActivity(it);
			}
		});
		layout.setOnStartListener(new OnStartListener());
		fenlei_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showpopupmenu_1(v);
			}
		});
		district_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDistrictPopMenu(v);
				if (districtItems == null && districtPopMenu != null)
					districtList();
			}
		});
price_lay.setOnClickListener(new OnClickListener() {
			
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
	}

	/**
	 * 下拉刷新响应事件
	 */
	private class OnStartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// Pull-to-refresh always restarts at page 0, so the response replaces the results.
			currentPage = 0;
			getProductsList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// currentPage is advanced before the request. A failed load-more rolls it back in
			// the failure handlers, so the next attempt asks for the same page.
			currentPage++;
			getProductsList();
		}
	}

	/**
	 * Does nothing while the full-screen progress bar shows a pending search.
	 */
	private void showpopupmenu_1(View v) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}

		ArrayList<String> areas_str = new ArrayList<String>();
		int sel_index = 0; // 默认为“全部”

		// Keeps only the name part of each "name,id" entry; plain "全部" has no comma and is added
		// as is.
		for (String str : type2) {
			if (str.equals("全部")) {
				areas_str.add("全部");
				continue;
			}
			int ii = str.indexOf(",");
			areas_str.add(str.substring(0, ii));
		}

		// The label's tag records the last top-level choice as "name,id". Example: tag "Shoes,12"
		// matching the fourth name gives sel_index 3 and dis_id "12". A tag of "全部" has no comma
		// and keeps sel_index 0.
		String disselstr = (String) fenleitxt.getTag();
		String dis_name, dis_id = "";
		int ii, i = 0;
		boolean found = false;
		if (!isNull(disselstr)) { // 若指明了分类
			ii = disselstr.indexOf(",");
			if (ii > 0) { // 若指定了一级分类
				dis_name = disselstr.substring(0, ii);
				dis_id = disselstr.substring(ii + 1);
				for (String str : areas_str) {
					if (dis_name.equals(str)) {
						found = true;
						break;
					}
					++i;
				}
			}
		}
		if (found)
			sel_index = i;

		ArrayList<Circle> selcircles = null;
		// Preloads the second column from the cache for the selected row; it may be null if that
		// row was never fetched.
		if (sel_index != 0 && !isNull(dis_id)) {
			selcircles = DuoLaApplication.getInstance().getcircles(dis_id);
		}

		// Highlights the label while the menu is open; fenleipop_dismiss_l restores it.
		fenleitxt.setTextColor(2131034136);
		fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.hd_sel_yes, 0);
		if (popupmenu2 == null) {
			popupmenu2 = new FenleiPopupMenu_Two(mContext, areas_str,
					sel_index);
		} else {
			popupmenu2.setitems(areas_str, sel_index);
		}
		// The all row has no second level, so the right column is cleared.
		if (sel_index == 0)
			popupmenu2.setitems2(null, true);
		else
			popupmenu2.setitems2(selcircles, false);
		// The click and dismiss listeners are set again on every open, whether the menu is new or
		// reused.
		popupmenu2.setlistviewclick(quyuclicklistener);
		popupmenu2.setlistviewclick2(shangqclicklistener);
		popupmenu2.setondismisslisener(fenleipop_dismiss_l);
		popupmenu2.showAsDropDown(v);
	}

	private void showTuijianPopMenu(View v) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}

		tuijiantxt.setTextColor(2131034136);
		tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.hd_sel_yes, 0);
		// The three sort items are built once, with "智能排序" checked first. Type 2 routes taps to
		// the sort branch.
		if (tuijianPopMenu == null) {
			tuijianPopMenu = new HuodongPopupMenu(this);
			tuijianItems = new ArrayList<PopItem>();
			PopItem tjItem1 = new PopItem(2, "智能排序", true);
			PopItem tjItem2 = new PopItem(2, "离我最近",
					false);
			PopItem tjItem3 = new PopItem(2, "人气最高",
					false);
			tuijianItems.add(tjItem1);
			tuijianItems.add(tjItem2);
			tuijianItems.add(tjItem3);
			tuijianPopMenu.setitems(tuijianItems);
		}
		tuijianPopMenu.setlistviewclick(popItemClickListener);
		tuijianPopMenu.setondismisslisener(new OnDismissListener(2));
		tuijianPopMenu.showAsDropDown(v);
	}

	private void showDistrictPopMenu(View v) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}

		districttxt.setTextColor(2131034136);
		districttxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.hd_sel_yes, 0);
		// The menu is created empty; its items arrive in the DISTRICT_LIST success handler.
		if (districtPopMenu == null) {
			districtPopMenu = new HuodongPopupMenu(this);
		}
		districtPopMenu.setlistviewclick(popItemClickListener);
		districtPopMenu.setondismisslisener(new OnDismissListener(1));
		districtPopMenu.showAsDropDown(v);
	}

	/**
	 * Same flow as showpopupmenu_1, using type2price, pricetxt's tag, the price cache and the
	 * price listeners.
	 */
	private void showpopupmenu_price(View v) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}

		
		ArrayList<String> areas_str = new ArrayList<String>();
		int sel_index = 0; // 默认为“全部”

		for (String str : type2price) {
			if (str.equals("全部")) {
				areas_str.add("全部");
				continue;
			}
			int ii = str.indexOf(",");
			areas_str.add(str.substring(0, ii));
		}

		String disselstr = (String) pricetxt.getTag();
		String dis_name, dis_id = "";
		int ii, i = 0;
		boolean found = false;
		if (!isNull(disselstr)) { // 若指明了分类
			ii = disselstr.indexOf(",");
			if (ii > 0) { // 若指定了一级分类
				dis_name = disselstr.substring(0, ii);
				dis_id = disselstr.substring(ii + 1);
				for (String str : areas_str) {
					if (dis_name.equals(str)) {
						found = true;
						break;
					}
					++i;
				}
			}
		}
		if (found)
			sel_index = i;

		ArrayList<Circle> selcircles = null;
		if (sel_index != 0 && !isNull(dis_id)) {
			// The price menu preloads from getcirclesPrice, the same cache
			// priceclicklistener reads.
			selcircles = DuoLaApplication.getInstance().getcirclesPrice(dis_id);
		}

		pricetxt.setTextColor(2131034136);
		pricetxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.hd_sel_yes, 0);
		if (pricePopMenu == null) {
			pricePopMenu = new PricePopupMenu(mContext, areas_str,
					sel_index);
		} else {
			pricePopMenu.setitems(areas_str, sel_index);
		}
		if (sel_index == 0)
			pricePopMenu.setitems2(null, true);
		else
			pricePopMenu.setitems2(selcircles, false);
		pricePopMenu.setlistviewclick(priceclicklistener);
		pricePopMenu.setlistviewclick2(priceitemclicklistener);
		pricePopMenu.setondismisslisener(fenleipop_dismiss_lprice);
		pricePopMenu.showAsDropDown(v);
	}
	
	/**
	 * Opens a single-level category menu whose taps reach case 0 of popItemClickListener; dismiss
	 * type 0 resets fenleitxt.
	 */
	private void showTpePopMenu(View v) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}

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

	/**
	 * 查询条件选择的响应事件
	 */
	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The PopItem's type selects the filter it sets: 0 category, 1 district, 2 sort.
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			switch (item.type) {
			case 0:
				type_id = item.type_id;
				typePopMenu.dimiss();
				fenleitxt.setText(item.name);
				for (PopItem it : typeItems) {
					it.checked = false;
				}
				break;
			case 1:
				// "全城" is replaced by the current city name so the request still carries a city.
				if (item.name.equals("全城"))
					district = getCityName();
				else
					district = item.name;
				districtPopMenu.dimiss();
				districttxt.setText(district);
				for (PopItem it : districtItems) {
					it.checked = false;
				}
				break;
			case 2:
				tuijiantxt.setText(item.name);
				// Only "离我最近" writes pposition, as "lng,lat" from preferences; the other sort
				// choices leave it unchanged.
				if ("智能排序".equals(item.name)) {
					orderby = "5";
				} else if ("离我最近".equals(item.name)) {
					orderby = "6";
					pposition = XtomSharedPreferencesUtil.get(mContext, "lng") + ","
							+ XtomSharedPreferencesUtil.get(mContext, "lat");
				} else if ("人气最高".equals(item.name)) {
					orderby = "3";
				}
				tuijianPopMenu.dimiss();
				for (PopItem it : tuijianItems) {
					it.checked = false;
				}
				break;
			default:
				break;
			}
			// Every tap restarts at page 0. The progress bar hides the list until
			// callAfterDataBack handles PRODUCT_LIST.
			currentPage = 0;
			getProductsList();		// 执行搜索_根据属性、类别
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			// Set after the loops above cleared every item, so only the tapped item stays checked.
			item.checked = true;
		}
	};
	
	/*********************左侧分类************************/

	// 左侧分类
	private AdapterView.OnItemClickListener quyuclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Taps are ignored while this menu's second-level list is loading.
			if (gettingcircle) {
				return;
			}

			log_w("position = " + position);
			popupmenu2.setitems_sel(position);
			current_type2_sel = position;

			// The all row closes the menu, and it searches only if the label is not already "全部",
			// avoiding a duplicate request.
			if (position == 0) {
				popupmenu2.setitems2(null, true);
				popupmenu2.dimiss();
				String disstrs = fenleitxt.getText().toString();
				if ("全部".equals(disstrs)) { // 点击的是和以前一样的值
				} else {
					fenleitxt.setText("全部");
					fenleitxt.setTag("全部");
					type_id = 0;
					currentPage = 0;
					getProductsList();
				}
			} else {
				// Example: entry "Shoes,12" gives areaid "12" and type_id 12 right away, but no
				// search is sent until a second-level item is picked.
				String areastr = type2.get(position);
				int ii = areastr.indexOf(",");
				String areaid = areastr.substring(ii + 1);

				type_id = Integer.valueOf(areaid);
				log_i("==区域点击==type_id===" + type_id);
				ArrayList<Circle> circles = DuoLaApplication.getInstance()
						.getcircles(areaid);
				// A cached list fills the right column immediately; otherwise a fetch is sent and
				// the TYPE_LIST success handler fills it.
				if (circles != null) {
					popupmenu2.setitems2(circles, false);
				} else {
					getNetWorker().typeList(areaid);
				}
			}
		}
	};

	// 左侧具体分类
	private AdapterView.OnItemClickListener shangqclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			log_w("position = " + position);

			// The Circle comes from the row view's tag, not from the adapter position.
			Circle c = (Circle) view.getTag(R.id.TAG);
			if (c != null) {
				selcircle = c.getName();
				type_id = Integer.valueOf(c.getId());
			} else {
				selcircle = null;
			}
			if (isNull(selcircle)) {
				// With no Circle, the search uses the top-level row: its name becomes the label,
				// and its id both the tag and type_id.
				if (current_type2_sel == 0) {
					fenleitxt.setText("全部");
					fenleitxt.setTag("全部");
					// 重新商品列表
				} else {
					// 未指定商圈
					String disstr = type2.get(current_type2_sel);
					int ii = disstr.indexOf(",");
					String disname = disstr.substring(0, ii);
					fenleitxt.setText(disname);
					fenleitxt.setTag(disstr);
					String idname = disstr.substring(ii + 1);
					type_id = Integer.valueOf(idname);
				}
			} else {
				// The label shows the Circle name, but the tag keeps the parent "name,id" so the
				// next open selects that parent row.
				fenleitxt.setText(selcircle);
				// 重新商品列表
				String disstr = type2.get(current_type2_sel);
				fenleitxt.setTag(disstr);
			}
			popupmenu2.dimiss();
			currentPage = 0;
			getProductsList();
		}
	};

	/**
	 * Restores the category label's idle color and arrow when the two-level menu closes.
	 */
	PopupWindow.OnDismissListener fenleipop_dismiss_l = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			fenleitxt.setTextColor(0xFF747779);
			fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_no, 0);
		}
	};
	
	//点击价格左侧分类
	private AdapterView.OnItemClickListener priceclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Price counterpart of quyuclicklistener; price_id is stored as the parsed string, not
			// converted to an int.
			if (gettingpricecircle) {
				return;
			}

			log_w("position = " + position);
			pricePopMenu.setitems_sel(position);
			current_type_price = position;

			if (position == 0) {
				pricePopMenu.setitems2(null, true);
				pricePopMenu.dimiss();
				String disstrs = pricetxt.getText().toString();
				if ("全部".equals(disstrs)) { // 点击的是和以前一样的值
				} else {
					pricetxt.setText("全部");
					pricetxt.setTag("全部");
					price_id = "0";
					currentPage = 0;
					getProductsList();
				}
			} else {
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
	};

	// 左侧具体分类
	private AdapterView.OnItemClickListener priceitemclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			log_w("position = " + position);
		
			// Price counterpart of shangqclicklistener: a Circle sets price_id to its id,
			// otherwise the selected top-level entry's id is used.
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
					// 重新商品列表
				} else {
					// 未指定商圈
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
				// 重新商品列表
				String disstr = type2price.get(current_type_price);
				pricetxt.setTag(disstr);
			}
			pricePopMenu.dimiss();
			currentPage = 0;
			getProductsList();
		}
	};
	
	/**
	 * Restores the price label's idle color and arrow when the price menu closes.
	 */
	PopupWindow.OnDismissListener fenleipop_dismiss_lprice = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			pricetxt.setTextColor(0xFF747779);
			pricetxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_no, 0);
		}
	};

	//以下是弹出菜单的关闭事件
	private class OnDismissListener implements PopupWindow.OnDismissListener {
		/**
		 * Uses the same codes as PopItem.type: 0 category label, 1 district label, 2 sort label.
		 */
		int type;	//类型

		public OnDismissListener(int type) {
			super();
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
				districttxt.setTextColor(0xFF747779);
				districttxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;

			case 2:
				tuijiantxt.setTextColor(0xFF747779);
				tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void getExras() {
		// Seeds the keyword used by the searches sent from onCreate and the merchant button.
		keyid = mIntent.getStringExtra("searchstr");	//搜索内容
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search and go actions are handled; returning false for others leaves them to
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_GO) { // 搜索按键action
			keyid = v.getText().toString();
			// An empty keyword is consumed without searching, though keyid already holds the empty
			// text for later filter requests.
			if (isNull(keyid)) {
				return true;
			}
			mInputMethodManager.hideSoftInputFromWindow(
					v.getWindowToken(), 0);
			// A new keyword restarts at page 0, so the response replaces the old results.
			currentPage = 0;
			getProductsList();		// 执行搜索_根据属性、类别
			return true;
		}
		return false;
	}

}
