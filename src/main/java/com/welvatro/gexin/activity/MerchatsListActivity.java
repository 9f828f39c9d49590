/*
 * Shows a paged list of merchants filtered by a two-level category picker (area rows, then the
 * circles of an area), a district picker and a sort order. Choosing a district, a sort or a circle
 * writes the shared fields type_id, district, orderby and pposition, resets currentPage to 0 and
 * calls getMerchatsList. Replies come back through the callBack methods, switched on
 * DuoLaHttpInformation, where page "0" replaces mMerchants and later pages append to it. Top-level
 * area rows and per-area circle lists are kept in DuoLaApplication, so the category popup reuses
 * them instead of asking again. While the progress bar shows after a filter pick, the popups do
 * not open.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.MerchatAdapter;
import com.welvatro.gexin.model.Circle;
import com.welvatro.gexin.model.District;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.gexin.model.Type;
import com.welvatro.gexin.nettask.TypeListTask;
import com.welvatro.gexin.view.FenleiPopupMenu_Merchat;
import com.welvatro.gexin.view.HuodongPopupMenu;
import com.welvatro.gexin.view.PopItem;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MerchatsListActivity extends DuoLaActivity {
	private ImageButton titleLeft;
	private TextView titleText;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private MerchatAdapter mMerchatAdapter;
	private TextView fenleitxt,districttxt,tuijiantxt;
	private LinearLayout fenlei_lay,district_lay,tuijian_lay;
	private Button btnMerchat,btnProduct;
	/** 所在地区List */
	private ArrayList<PopItem> districtItems;
	/** 类别List */
	private ArrayList<PopItem> typeItems;
	/** 推荐List */
	private ArrayList<PopItem> tuijianItems;
	/** 所在地区 */
	private HuodongPopupMenu districtPopMenu;
	/** 类别弹出式菜单 */
	private HuodongPopupMenu typePopMenu;

	/** 推荐排序 */
	private HuodongPopupMenu tuijianPopMenu;
	/**
	 * Category filter sent with each merchant request; set to 0 when "全部" is chosen, otherwise to
	 * an area id or circle id parsed from the picked row.
	 */
	private int type_id;
	/**
	 * Name of the picked circle, or null when the picked row carried no Circle.
	 */
	private String selcircle;
	/**
	 * District name sent as a filter; starts as the saved city name and is replaced by the name
	 * picked in the district popup.
	 */
	private String district;
	/**
	 * keytype and keyid are sent unchanged with every request; no shown code reassigns them.
	 */
	private String keytype="1";
	private String keyid = "0";
	/**
	 * Stays "0" until the nearest sort is picked, then holds "lng,lat" from saved preferences;
	 * picking another sort later keeps the last value.
	 */
	private String pposition = "0";
	/**
	 * Codes "1" to "5" follow the order of the sort labels built in showTuijianPopMenu.
	 */
	private String orderby = "1";
	// 每页加载 内容页码
	private Integer currentPage = 0;
	/** 系统所有type列表 */
	private ArrayList<Type> types;
	private FenleiPopupMenu_Merchat popupmenu2 = null;
	/**
	 * Area rows as "name,id" strings with an all entry at index 0, so a row's position in the area
	 * popup is its index here.
	 */
	private ArrayList<String> type2;// 区域列表
	/**
	 * Area row last clicked; shangqclicklistener reads it to find the area behind a circle pick.
	 */
	private int current_type2_sel = 0;
	/**
	 * True while a circle request for an area is pending; quyuclicklistener ignores clicks
	 * meanwhile.
	 */
	private boolean gettingcircle = false;
	/**
	 * The one list handed to the adapter; replies clear and refill it in place, so the adapter
	 * sees the change after notifyDataSetChanged.
	 */
	private ArrayList<Merchant> mMerchants = new ArrayList<Merchant>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_merchatslist);
		super.onCreate(savedInstanceState);
		district = XtomSharedPreferencesUtil.get(mContext,
				"city_name");
		// The area rows are loaded from cache or requested, and the first page is requested at
		// once with the default filters.
		getAreaList();
		getMerchatsList();
	}

	@Override
	protected void getExras() {
	}
	private void getMerchatsList() {
		// The callbacks read the request's "page" param back and compare it with "0" to tell a
		// refresh from a load more.
		getNetWorker().merchantList("",""+type_id,district,pposition,orderby,keytype,keyid,""+currentPage);
	}

	private void typeList() {
		getNetWorker().typeList("0");
	}

	private void districtList() {
		String city_id = getCityId();
		getNetWorker().districtList(city_id);
	}

	// 获取区域分类列表
	private void getAreaList() {
		// Cached rows are stored without the all entry, so it is put back at index 0 here; with no
		// cache type2 stays empty until saveareas fills it from the top-level reply.
		ArrayList<String> savedareas = DuoLaApplication.getInstance()
				.getarea();
		if (savedareas != null) {
			if(type2 == null)
				type2 = new ArrayList<String>();
			type2.clear();
			for (String str : savedareas) {
				type2.add(str);
			}
			type2.add(0, "全部");
		} else {
			type2 = new ArrayList<String>();
			getNetWorker().typeList("0");// 无缓存,重新获取所有区域分类
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((DuoLaHttpInformation) netTask.getHttpInformation()) {
		case TYPE_LIST:
			TypeListTask task=(TypeListTask) netTask;
			String parentId=task.getParamsType().get("parentid");
			// Only requests with a parent other than "0" are circle lookups, and only
			// quyuclicklistener issues them from inside popupmenu2, so the popup exists when this
			// runs.
			if(!"0".equals(parentId)){
				gettingcircle = true;
				popupmenu2.setProgressBar2vis(true);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((DuoLaHttpInformation) netTask.getHttpInformation()) {
		case TYPE_LIST:
			TypeListTask task=(TypeListTask) netTask;
			String parentId=task.getParamsType().get("parentid");
			// Re-enables area clicks and hides the popup's spinner once the circle request ends.
			if(!"0".equals(parentId)){
				gettingcircle = false;
				popupmenu2.setProgressBar2vis(false);
			}
			break;
		case MERCHANT_LIST:
			// Undoes the loading state that popItemClickListener sets before a filtered reload.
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
		switch ((DuoLaHttpInformation) netTask.getHttpInformation()) {
		case DISTRICT_LIST:// 区域列表
			HemaPageArrayResult<District> dResult = (HemaPageArrayResult<District>) baseResult;
			ArrayList<District> districts = dResult.getObjects();
			// Items are "全国" (checked), "全城", then one per district, all of type 1 so
			// popItemClickListener handles them as district picks.
			districtItems = new ArrayList<PopItem>();
			PopItem dAllg = new PopItem(1, "全国", true);
			PopItem dAll = new PopItem(1, "全城", false);
			districtItems.add(dAllg);
			districtItems.add(dAll);
			for (District district : districts) {
				districtItems.add(new PopItem(1, district.getName(), false));
			}
			districtPopMenu.setitems(districtItems);
			break;
		case TYPE_LIST:// 获取所有类别 或 某个区域下的分类
			HemaPageArrayResult<Type> tResult = (HemaPageArrayResult<Type>) baseResult;
			TypeListTask task=(TypeListTask) netTask;
			String parentId=task.getParamsType().get("parentid");
			// Parent "0" is the top-level list, which becomes the area rows; any other parent is
			// an area id whose circles were requested.
			if("0".equals(parentId)){
				types=tResult.getObjects();
				saveareas();
			}else{
				String areaid = parentId;
				ArrayList<Circle> circles = new ArrayList<Circle>();
				ArrayList<Type> tps = tResult.getObjects();
				if(tps != null && tps.size() > 0){
					for (Type t : tps) {
						Circle c = new Circle(t.getId(),t.getName());
						circles.add(c);
					}
				}
				// Circles are stored under the area id that quyuclicklistener looks up before
				// requesting again.
				DuoLaApplication.getInstance().addcircle(areaid, circles);
				popupmenu2.setitems2(circles,false);
			}
			break;
		case MERCHANT_LIST:// 商户列表
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Merchant> bResult = (HemaPageArrayResult<Merchant>) baseResult;
			ArrayList<Merchant> blogs = bResult.getObjects();

			// Page 0 replaces the list. With a system page size of 20, a first page of 12 turns
			// load more off and a page of 20 turns it on.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				mMerchants.clear();
				mMerchants.addAll(blogs);
				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				if (blogs.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// A later page only appends; an empty page turns load more off and tells the user
				// the end is reached.
				if (blogs.size() > 0) {
					mMerchants.addAll(blogs);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(this, "已经到最后啦");
				}
			}
			freshData();
			break;
		default:
			break;
		}
	}

	/** 保存区域列表 */
	private void saveareas() {
		if (types != null) {
			ArrayList<String> dislis = new ArrayList<String>();
			// type2 is rebuilt, and "全部,0" is put at index 0 so row 0 means all and still splits
			// at a comma like the other rows.
			type2.clear();
			for (Type dis : types) {
				type2.add(dis.tostring());
				dislis.add(dis.tostring());
			}
			type2.add(0, "全部,0");
			DuoLaApplication.getInstance().addarea(dislis);
		}
	}

	/** 显示类表 */
	private void freshData() {
		// The adapter is made once over mMerchants; later calls only notify it.
		if (mMerchatAdapter == null) {
			mMerchatAdapter = new MerchatAdapter(MerchatsListActivity.this, listView,
					mMerchants);
			mMerchatAdapter.setEmptyString("抱歉\n没有相关商家");
			listView.setAdapter(mMerchatAdapter);
		} else {
			mMerchatAdapter.setEmptyString("抱歉\n没有相关商家");
			mMerchatAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((DuoLaHttpInformation) netTask.getHttpInformation()) {
		case DISTRICT_LIST:
			showTextDialog("获取地区列表失败");
			break;
		case TYPE_LIST://获取区域分类列表 或 分类列表 返回失败
			showTextDialog("获取类别失败");
			break;
		case MERCHANT_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				// The list is still refreshed after a failed refresh so its empty text shows.
				freshData();
			} else {
				// The page rolls back only if nothing reset it meanwhile: currentPage 3 with
				// failed page "3" becomes 2, but if a refresh set it to 0 first, the failed "3"
				// leaves it at 0.
				if (currentPage.toString().equals(page))
					currentPage--;
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		// Handles requests that got no usable reply the same way callBackForServerFailed handles
		// error replies.
		switch ((DuoLaHttpInformation) netTask.getHttpInformation()) {
		case DISTRICT_LIST:
			showTextDialog("获取地区列表失败");
			break;
		case TYPE_LIST://获取区域分类列表 或 分类列表 返回失败
			showTextDialog("获取类别失败");
			break;
		case MERCHANT_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				if (currentPage.toString().equals(page))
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
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		fenleitxt=(TextView)findViewById(R.id.fenleitxt);
		districttxt=(TextView)findViewById(R.id.districttxt);
		tuijiantxt=(TextView)findViewById(R.id.tuijiantxt);
		fenlei_lay=(LinearLayout)findViewById(R.id.fenlei_lay);
		district_lay=(LinearLayout)findViewById(R.id.district_lay);
		tuijian_lay=(LinearLayout)findViewById(R.id.tuijian_lay);
		btnProduct=(Button)findViewById(R.id.radiobutton0);
		btnMerchat=(Button)findViewById(R.id.radiobutton1);
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainActivity.class);
				// The search flag is set on the application before MainActivity starts.
				DuoLaApplication.getInstance().setGoSearch(true);
				startActivity(intent);
				
			}
		});
		titleText.setText("商铺列表");
		layout.setOnStartListener(new OnStartListener());
		fenlei_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showpopupmenu_1(v);
				
			}
		});
		district_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDistrictPopMenu(v);
				// The popup is shown first because showDistrictPopMenu creates it; the district
				// request goes out only while no items have arrived and the popup exists, and its
				// reply is handed to districtPopMenu.setitems.
				if(districtItems == null && districtPopMenu != null)
					districtList();
				
			}
		});
		tuijian_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTuijianPopMenu(v);
				
			}
		});
		btnProduct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The product button closes this activity.
				finish();
				
			}
		});
		
	}
	private void showpopupmenu_1(View v) {
		//获取列表当前进度条显示状态
		int proviz = progressBar.getVisibility();
		// Returns while a filtered reload is running, the same guard the other popups use.
		if(proviz == View.VISIBLE){
			return;
		}
		ArrayList<String> areas_str = new ArrayList<String>();
		// Turns each "name,id" row into its display name; the plain "全部" row added by getAreaList
		// has no comma and is kept as is.
		for(String dis:type2){
			if(dis.equals("全部")){
				areas_str.add("全部");
				continue;
			}
			int ii = dis.indexOf(",");
			areas_str.add(dis.substring(0, ii));
		}
		
		int sel_index = 0;
		// The label's tag is "全部" or an area row "name,id". For a tag "X,12" with "X" at row 3,
		// sel_index becomes 3 and the cached circles of area 12 are shown; a tag with no comma
		// leaves sel_index at 0.
		String disselstr = (String) fenleitxt.getTag();
		String disselid = "";
		if (!isNull(disselstr)) {
			int ii = disselstr.indexOf(",");
			if (ii > 0) {
				String disselname = disselstr.substring(0, ii);
				disselid = disselstr.substring(ii + 1);
				boolean found = false;
				int i = 0;
				for (String str : areas_str) {
					if (disselname.equals(str)) {
						found = true;
						break;
					}
					i++;
				}
				if(found)
					sel_index = i;
			}
		}
		//获取指定区域下所有shangquan
		ArrayList<Circle> selcircles = null;
		// Circles are looked up only for a real area row with a known id.
		if(sel_index != 0 && !isNull(disselid)){
			selcircles = DuoLaApplication.getInstance().getcircles(disselid);
		}
		fenleitxt.setTextColor(2131034136);
		fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes,0);
		// The popup is reused after the first show, and its three listeners are attached again on
		// each show.
		if(popupmenu2 == null){
			popupmenu2 = new FenleiPopupMenu_Merchat(mContext,areas_str,sel_index);
		}else{
			popupmenu2.setitems(areas_str,sel_index);
		}
		//加载指定区域中所有商圈
		if(sel_index == 0){
			popupmenu2.setitems2(null,true);
		}else{
			popupmenu2.setitems2(selcircles,false);
		}
		
		popupmenu2.setlistviewclick(quyuclicklistener);
		popupmenu2.setlistviewclick2(shangqclicklistener);
		popupmenu2.setondismisslisener(fenleipop_dismiss_l);
		popupmenu2.showAsDropDown(v);
	}
	private void showTuijianPopMenu(View v){
		//获取列表当前进度条显示状态
		int proviz = progressBar.getVisibility();
		if(proviz == View.VISIBLE){
			return;
		}
		tuijiantxt.setTextColor(2131034136);
		tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes,0);
		// The five sort rows are built once, as type 2 items, on the first show.
		if(tuijianPopMenu == null){
			tuijianPopMenu = new HuodongPopupMenu(this);
			tuijianItems = new ArrayList<PopItem>();
			tuijianItems.add(new PopItem(2, "智能排序", true));
			tuijianItems.add(new PopItem(2, "离我最近", false));
			tuijianItems.add(new PopItem(2, "人气最高", false));
			tuijianItems.add(new PopItem(2, "人均最低", false));
			tuijianItems.add(new PopItem(2, "人均最高", false));
			tuijianPopMenu.setitems(tuijianItems);
		}
		tuijianPopMenu.setlistviewclick(popItemClickListener);
		tuijianPopMenu.setondismisslisener(new OnDismissListener(2));
		tuijianPopMenu.showAsDropDown(v);
	}
	/**
	 * 点击所在地区按钮
	 * 
	 * @param v
	 */
	private void showDistrictPopMenu(View v) {
		// 获取列表当前进度条显示状态
		int proviz = progressBar.getVisibility();
		if (proviz == View.VISIBLE) {
			return;
		}
		districttxt.setTextColor(2131034136);
		districttxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes,0);
		// Created empty; its rows come from the district reply.
		if (districtPopMenu == null)
			districtPopMenu = new HuodongPopupMenu(this);
		districtPopMenu.setlistviewclick(popItemClickListener);
		districtPopMenu.setondismisslisener(new OnDismissListener(1));
		districtPopMenu.showAsDropDown(v);
	}

	/**
	 * 点击类别按钮
	 * 
	 * @param v
	 */
	private void showTpePopMenu(View v) {
		// 获取列表当前进度条显示状态
		int proviz = progressBar.getVisibility();
		if (proviz == View.VISIBLE) {
			return;
		}
		fenleitxt.setTextColor(0xff30a4a0);
		fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes,0);
		if (typePopMenu == null)
			typePopMenu = new HuodongPopupMenu(this);
		typePopMenu.setlistviewclick(popItemClickListener);
		typePopMenu.setondismisslisener(new OnDismissListener(0));
		typePopMenu.showAsDropDown(v);
	}

	private class OnStartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A pull to refresh restarts at page 0 with the current filters.
			currentPage = 0;
			getMerchatsList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// The page is advanced before the request. On failure it is rolled back, so the
			// next load more asks for the same page again.
			currentPage++;
			getMerchatsList();
		}
	}

	/**
	 * 弹出窗口关闭事件监视器
	 * 
	 */
	private class OnDismissListener implements
			android.widget.PopupWindow.OnDismissListener {

		int type;

		public OnDismissListener(int type) {
			this.type = type;
		}

		@Override
		public void onDismiss() {
			// The code matches the popup: 0 category, 1 district, 2 sort.
			switch (type) {
			case 0:
				fenleitxt.setTextColor(0xff747779);
				fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no,0);
				break;
			case 1:
				districttxt.setTextColor(0xff747779);
				districttxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no,0);
				break;
			case 2:
				tuijiantxt.setTextColor(0xff747779);
				tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no,0);
				break;
			}
		}
	}

	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			// The item's type tells which popup was clicked and so which filter field changes.
			switch (item.type) {
			case 0:// 类别PopItem
				type_id = item.type_id ;
				typePopMenu.dimiss();
				fenleitxt.setText(item.name);
				for (PopItem it : typeItems) {
					it.checked = false;
				}
				break;
			case 1:// 地区PopItem
				if (item.name.equals("全城")) {
					district = getCityName();
				} else {
					district = item.name; // 地区传名字
				}
				districtPopMenu.dimiss();
				districttxt.setText(district);
				for (PopItem it : districtItems) {
					it.checked = false;
				}
				break;
			case 2:// 推荐
				tuijiantxt.setText(item.name);
				if ("智能排序".equals(item.name)) {
					orderby = "1";
				} else if ("离我最近".equals(item.name)) {
					orderby = "2";
					// The saved coordinates are sent as "lng,lat" along with the nearest sort.
					pposition = XtomSharedPreferencesUtil.get(
							mContext, "lng")
							+ "," + XtomSharedPreferencesUtil.get(mContext, "lat");
				} else if ("人气最高".equals(item.name)) {
					orderby = "3";
				} else if ("人均最低".equals(item.name)) {
					orderby = "4";
				} else if ("人均最高".equals(item.name)) {
					orderby = "5";
				}
				tuijianPopMenu.dimiss();
				for (PopItem it : tuijianItems) {
					it.checked = false;
				}
				break;
			default:
				break;
			}
			// Every pick reloads from page 0, hiding the list behind the progress bar until the
			// MERCHANT_LIST reply arrives.
			currentPage = 0;
			getMerchatsList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			// Set after the clearing loops above, so only the clicked row stays checked.
			item.checked = true;
		}
	};
	/** 选中某个区之后 */
	private AdapterView.OnItemClickListener quyuclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Clicks are ignored while a circle request is pending.
			if (!gettingcircle) {
				log_w("position = " + position);
				popupmenu2.setitems_sel(position);
				current_type2_sel = position;
				// Row 0 clears the circle list and sets type_id to 0, but reloads only when the
				// label was not already "全部".
				if (position == 0) {
					popupmenu2.setitems2(null, true);
					popupmenu2.dimiss();
					String disstrs = fenleitxt.getText().toString();
					type_id = 0;
					if (!"全部".equals(disstrs)) {
						fenleitxt.setText("全部");
						fenleitxt.setTag("全部");
						currentPage = 0;
						getMerchatsList();
					}
				} else {
					String areastr = type2.get(position);
					int ii = areastr.indexOf(",");
					// type_id changes only when a row of the second list is picked, so dismissing
					// here keeps the filter the label shows.
					String areaid = areastr.substring(ii + 1);
					log_i("==区域点击==type_id===" + type_id);
					ArrayList<Circle> circles = DuoLaApplication
							.getInstance().getcircles(areaid);
					// Cached circles are shown at once; otherwise they are requested, and the
					// reply fills the list through callBackForServerSuccess.
					if (circles != null) {
						popupmenu2.setitems2(circles, false);
					} else {
						getNetWorker().typeList(areaid);
					}
				}
			}
		}
	};
	/** 选中某个商圈之后 */
	private AdapterView.OnItemClickListener shangqclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			log_w("position = " + position);
			// The Circle is read from the clicked row's tag; a row without one means the area
			// itself.
			Circle c = (Circle) view.getTag(R.id.TAG);
			if (c != null) {
				selcircle = c.getName();
				type_id = Integer.valueOf(c.getId());
			} else {
				selcircle = null;
			}
			// With no circle the filter falls back to the area: with area row "X,7" the label
			// becomes "X", the tag "X,7" and type_id 7.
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
					String idname = disstr.substring(ii+1);
					type_id = Integer.valueOf(idname);
				}
			} else {
				fenleitxt.setText(selcircle);
				String disstr = type2.get(current_type2_sel);
				// The tag holds the area row, so showpopupmenu_1 can select that area again next
				// time.
				fenleitxt.setTag(disstr);
			}
			popupmenu2.dimiss();
			// This reload restarts at page 0 but leaves the progress bar as it is, unlike
			// popItemClickListener.
			currentPage = 0;
			getMerchatsList();
		}
	};
	/** 地区类表 消失监听器 */
	android.widget.PopupWindow.OnDismissListener fenleipop_dismiss_l = new android.widget.PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Resets the category label when the area and circle popup closes.
			fenleitxt.setTextColor(0xff747779);
			fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no,0);
		}
	}; 
}
