/*
 * Shows a searchable, paged list of merchants that can be filtered by category area, category
 * circle, district and sort order. Every filter change stores its value in a field, resets
 * currentPage to 0 and calls getMerchatsList, which sends all current filter fields together.
 * Network replies come back through the callBack* hooks and are routed by DuoLaHttpInformation.
 * Category areas live in type2 as "name,id" strings, and circles are cached per area id in
 * DuoLaApplication. Pull-to-refresh and load-more move currentPage forward, and a failed load-more
 * moves it back.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class SearchMerchatsActivity extends DuoLaActivity implements
		TextView.OnEditorActionListener {
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;

	private TextView fenleitxt, districttxt;
	private TextView tuijiantxt;

	private LinearLayout fenlei_lay, district_lay, tuijian_lay;

	/**
	 * Sent unchanged as the keytype parameter of every merchant request.
	 */
	private String keytype = "2";
	/**
	 * The search term: it starts from the "searchstr" extra in getExras and is replaced by the
	 * text typed in the search box.
	 */
	private String keyid = "0";
	/**
	 * Stays "0" until the nearest-first sort stores "lng,lat" from shared preferences here.
	 */
	private String pposition = "0";
	/**
	 * Sort code from "1" to "5", chosen by label in popItemClickListener.
	 */
	private String orderby = "1";

	private EditText edittext;
	private String district;
	private ImageButton titleLeft;
	private TextView titleRight;
	/**
	 * Category or circle id sent with the merchant request; 0 means no category filter.
	 */
	private int type_id;
	private ArrayList<Type> types;
	private ArrayList<PopItem> typeItems;
	private ArrayList<PopItem> districtItems;
	private ArrayList<PopItem> tuijianItems;
	private HuodongPopupMenu typePopMenu;
	private HuodongPopupMenu districtPopMenu;
	private HuodongPopupMenu tuijianPopMenu;

	/**
	 * Page sent with the next merchant request. Replies are matched to their page through the
	 * task's own "page" parameter, not through this field.
	 */
	private Integer currentPage = 0;

	private MerchatAdapter mMerchatAdapter;
	/**
	 * The one list the adapter holds. It is cleared and refilled in place so the adapter keeps
	 * working on the same object.
	 */
	private ArrayList<Merchant> mMerchants = new ArrayList<Merchant>();

	private FenleiPopupMenu_Merchat popupmenu2 = null;
	/**
	 * Category areas as "name,id" strings, with an "全部" entry at index 0.
	 */
	private ArrayList<String> type2;
	private String selcircle;
	/**
	 * Index in type2 of the area last clicked in the first column, kept so the circle listener
	 * knows which area a circle belongs to.
	 */
	private int current_type2_sel = 0;
	/**
	 * True while circles for an area are being fetched; area clicks are ignored until the reply
	 * arrives.
	 */
	private boolean gettingcircle = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so any view lookup made during the base
		// setup already finds the layout.
		setContentView(R.layout.activity_searchmerchats);
		super.onCreate(savedInstanceState);
		// The saved city name is the starting district filter.
		district = XtomSharedPreferencesUtil.get(mContext, "city_name");
		getAreaList();
		getMerchatsList();
	}

	private void getMerchatsList() {
		// The first argument is always empty. The ints are turned into strings by concatenation,
		// for example page 3 becomes "3".
		getNetWorker().merchantList("", "" + type_id, district, pposition,
				orderby, keytype, keyid, "" + currentPage);
	}

	private void typeList() {
		getNetWorker().typeList("0");
	}

	private void districtList() {
		String city_id = getCityId();
		getNetWorker().districtList(city_id);
	}

	/**
	 * Fills type2 from the application cache when it holds areas. Otherwise it requests top-level
	 * types with parent "0", and saveareas fills type2 later.
	 */
	private void getAreaList() {
		ArrayList<String> savedareas = DuoLaApplication.getInstance()
				.getarea();
		if (savedareas != null) {
			if (type2 == null) {
				type2 = new ArrayList<String>();
			}
			type2.clear();
			for (String str : savedareas) {
				type2.add(str);
			}
			// Inserted at index 0 after the copy, so position 0 in the popup always means "all".
			type2.add(0, "全部");
		} else {
			type2 = new ArrayList<String>();
			getNetWorker().typeList("0");
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
			TypeListTask task = (TypeListTask) netTask;
			String parentId = task.getParamsType().get("parentid");
			// A parent other than "0" is a circle lookup for one area, so only that case locks the
			// first column and shows the popup's spinner.
			if (!"0".equals(parentId)) {
				gettingcircle = true;
				popupmenu2.setProgressBar2vis(true);
			}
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
			// Undoes the lock set in callBeforeDataBack whether the request succeeded or failed.
			if (!"0".equals(parentId)) {
				gettingcircle = false;
				popupmenu2.setProgressBar2vis(false);
			}
			break;
		case MERCHANT_LIST:
			// Ends the full-screen loading state that popItemClickListener turns on.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<District> dResult = (HemaPageArrayResult<District>) baseResult;
			ArrayList<District> districts = dResult.getObjects();
			districtItems = new ArrayList<PopItem>();
			// "全城" comes first and starts checked. Choosing it later resets the district to the
			// city name.
			PopItem dAll = new PopItem(1, "全城", true);
			districtItems.add(dAll);
			for (District district : districts) {
				districtItems.add(new PopItem(1, district.getName(), false));
			}
			districtPopMenu.setitems(districtItems);
			break;
		case TYPE_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Type> tResult = (HemaPageArrayResult<Type>) baseResult;
			TypeListTask task = (TypeListTask) netTask;
			String parentId = task.getParamsType().get("parentid");
			// Parent "0" returns the area list. Any other parent is the area id whose circles were
			// asked for.
			if ("0".equals(parentId)) {
				types = tResult.getObjects();
				saveareas();
			} else {
				String areaid = parentId;
				ArrayList<Circle> circles = new ArrayList<Circle>();
				ArrayList<Type> tps = tResult.getObjects();
				if (tps != null && tps.size() > 0) {
					for (Type t : tps) {
						Circle c = new Circle(t.getId(), t.getName());
						circles.add(c);
					}
				}
				// Circles are cached under the area id so the next click on the same area skips
				// the network.
				DuoLaApplication.getInstance().addcircle(areaid, circles);
				popupmenu2.setitems2(circles, false);

			}
			break;
		case MERCHANT_LIST:
			String page = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Merchant> bResult = (HemaPageArrayResult<Merchant>) baseResult;
			ArrayList<Merchant> blogs = bResult.getObjects();
			// Page 0 replaces the whole list, and later pages are appended.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				mMerchants.clear();
				mMerchants.addAll(blogs);
				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// A short first page means nothing more to load. For example, with a page size of
				// 20 and 15 results, load-more is turned off.
				if (blogs.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (blogs.size() > 0) {
					mMerchants.addAll(blogs);
				} else {
					// An empty later page is taken as the end of the data.
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(this, "已经到最后啦");
				}
			}
			freshData();
			break;
		}
	}

	/**
	 * Rebuilds type2 from the fetched types and caches the same strings in the application, but
	 * without the "全部,0" entry added at the front of type2.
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
	 * Creates the adapter on the first call and only notifies it after that. Both paths set the
	 * empty-list text.
	 */
	private void freshData() {
		if (mMerchatAdapter == null) {
			mMerchatAdapter = new MerchatAdapter(this, listView, mMerchants);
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
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			showTextDialog("获取地区列表失败");
			break;
		case TYPE_LIST:
			showTextDialog("获取类别失败");

			break;
		case MERCHANT_LIST:
			String page = netTask.getParams().get("page");
			// A failed first page still refreshes the adapter, so the empty-list message can show.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				// Moves the page back only when the failed page is the current one. For example,
				// if page 2 fails while currentPage is 2, currentPage returns to 1 and the next
				// load-more asks for 2 again.
				if (currentPage.toString().equals(page))
					currentPage--;
			}
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			showTextDialog("获取地区列表失败");
			break;
		case TYPE_LIST:
			showTextDialog("获取类别失败");
			break;
		case MERCHANT_LIST:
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
		fenlei_lay = (LinearLayout) findViewById(R.id.fenlei_lay);
		district_lay = (LinearLayout) findViewById(R.id.district_lay);
		tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edittext.setOnEditorActionListener(this);
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchProductsActivity.class);
				// Passes the current term under the same "searchstr" key that getExras reads.
				it.putExtra("searchstr", keyid);
				startActivity(it);
			}
		});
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
				// Shows the menu first because that creates districtPopMenu. Districts are fetched
				// only once, while districtItems is still null.
				showDistrictPopMenu(v);
				if (districtItems == null && districtPopMenu != null) {
					districtList();
				}
			}
		});
		tuijian_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTuijianPopMenu(v);
			}
		});
	}

	/**
	 * Does nothing while a full reload is in progress. Otherwise it rebuilds the area names and
	 * restores the last selection from the tag of fenleitxt.
	 */
	private void showpopupmenu_1(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			ArrayList<String> areas_str = new ArrayList<String>();
			int sel_index = 0;
			for (String str : type2) {
				if (str.equals("全部")) {
					areas_str.add("全部");
				} else {
					// For example, "Downtown,12" is shown as "Downtown".
					int ii = str.indexOf(",");
					areas_str.add(str.substring(0, ii));
				}
			}
			String disselstr = (String) fenleitxt.getTag();
			String dis_id = "";
			if (!isNull(disselstr)) {
				// A tag of "全部" has no comma, so ii is -1 and the selection stays at index 0.
				int ii = disselstr.indexOf(",");
				if (ii > 0) {
					int i = 0;
					String dis_name = disselstr.substring(0, ii);
					dis_id = disselstr.substring(ii + 1);
					boolean found = false;
					for (String str : areas_str) {
						if (dis_name.equals(str)) {
							found = true;
							break;
						}
						i++;
					}
					// For example, a tag of "Downtown,12" with names ["全部","Uptown","Downtown"]
					// gives sel_index 2 and dis_id "12".
					if (found) {
						sel_index = i;
					}
				}
			}
			ArrayList<Circle> selcircles = null;
			// Circles are looked up only for a real area. Index 0 shows an empty second column.
			if (sel_index != 0) {
				if (!isNull(dis_id)) {
					selcircles = DuoLaApplication.getInstance().getcircles(
							dis_id);
				}
			}

			fenleitxt.setTextColor(2131034136);
			fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_yes, 0);
			if (popupmenu2 == null) {
				popupmenu2 = new FenleiPopupMenu_Merchat(mContext, areas_str,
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
	 * First-column handler. Choosing "all" closes the popup and reloads only when the filter
	 * changes. Choosing an area filters by that area's id and fills the circle column, but leaves
	 * the popup open and does not reload.
	 */
	private AdapterView.OnItemClickListener quyuclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!gettingcircle) {
				// 区域点击
				log_w("position = " + position);
				popupmenu2.setitems_sel(position);
				current_type2_sel = position;
				if (position == 0) {
					popupmenu2.setitems2(null, true);
					popupmenu2.dimiss();
					String disstrs = fenleitxt.getText().toString();

					if (!"全部".equals(disstrs)) {
						fenleitxt.setText("全部");
						fenleitxt.setTag("全部");
						type_id = 0;
						currentPage = 0;
						getMerchatsList();
					}
				} else {
					// 取区域的id
					String areastr = type2.get(position);
					int ii = areastr.indexOf(",");
					// The id follows the first comma, so "Downtown,12" gives "12".
					String areaid = areastr.substring(ii + 1);
					type_id = Integer.valueOf(areaid);
					log_i("==区域点击==type_id===" + type_id);
					ArrayList<Circle> circles = DuoLaApplication.getInstance()
							.getcircles(areaid);
					if (circles != null) {
						popupmenu2.setitems2(circles, false);
					} else {
						// On a cache miss the circles are fetched. The success handler caches them
						// and fills the second column.
						getNetWorker().typeList(areaid);
					}
				}

			}
		}
	};
	/**
	 * Second-column handler: it always closes the popup and reloads page 0 with the chosen area or
	 * circle.
	 */
	private AdapterView.OnItemClickListener shangqclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			log_w("position = " + position);
			// A row with no Circle tag counts as choosing the whole area.
			Circle c = (Circle) view.getTag(R.id.TAG);
			if (c != null) {
				selcircle = c.getName();
				type_id = Integer.valueOf(c.getId());
			} else {
				selcircle = null;
			}
			if (isNull(selcircle)) {
				if (current_type2_sel == 0) {
					fenleitxt.setText("全部");
					fenleitxt.setTag("全部");
				} else {
					// 取区域的名称，id
					String disstr = type2.get(current_type2_sel);
					int ii = disstr.indexOf(",");
					String disname = disstr.substring(0, ii);
					fenleitxt.setText(disname);
					// The tag keeps the full "name,id" string so that showpopupmenu_1 can restore
					// the area later.
					fenleitxt.setTag(disstr);
					String idname = disstr.substring(ii + 1);
					type_id = Integer.valueOf(idname);
				}
			} else {
				fenleitxt.setText(selcircle);
				// 取区域的名称，id
				String disstr = type2.get(current_type2_sel);
				// Even when the label shows a circle name, the tag stores the parent area so
				// reopening selects that area.
				fenleitxt.setTag(disstr);
			}
			popupmenu2.dimiss();
			currentPage = 0;
			getMerchatsList();
		}
	};

	PopupWindow.OnDismissListener fenleipop_dismiss_l = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			fenleitxt.setTextColor(0xff747779);
			fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_no, 0);
		}
	};

	private void showTuijianPopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			tuijiantxt.setTextColor(2131034136);
			tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_yes, 0);
			if (tuijianPopMenu == null) {
				tuijianPopMenu = new HuodongPopupMenu(SearchMerchatsActivity.this);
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
	}

	private void showDistrictPopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			districttxt.setTextColor(2131034136);
			districttxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_yes, 0);
			if (districtPopMenu == null) {
				districtPopMenu = new HuodongPopupMenu(SearchMerchatsActivity.this);
			}
			districtPopMenu.setlistviewclick(popItemClickListener);
			districtPopMenu.setondismisslisener(new OnDismissListener(1));
			districtPopMenu.showAsDropDown(v);
		}
	}

	private void showTpePopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			fenleitxt.setTextColor(0xff30a4a0);
			fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_yes, 0);
			if (typePopMenu == null) {
				typePopMenu = new HuodongPopupMenu(SearchMerchatsActivity.this);
			}
			typePopMenu.setlistviewclick(popItemClickListener);
			typePopMenu.setondismisslisener(new OnDismissListener(0));
			typePopMenu.showAsDropDown(v);
		}
	}

	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// PopItem.type tells which menu the click came from: 0 category, 1 district, 2 sort.
			// The same codes are used by OnDismissListener.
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
				if (item.name.equals("全城")) {
					district = getCityName();
				} else {
					district = item.name;
				}
				districtPopMenu.dimiss();
				districttxt.setText(district);
				for (PopItem it : districtItems) {
					it.checked = false;
				}
				break;
			case 2:
				tuijiantxt.setText(item.name);
				if ("智能排序".equals(item.name)) {
					orderby = "1";
				} else if ("离我最近".equals(item.name)) {
					orderby = "2";
					// The nearest-first sort needs the saved position, sent as "lng,lat".
					pposition = XtomSharedPreferencesUtil.get(mContext, "lng")
							+ "," + XtomSharedPreferencesUtil.get(mContext, "lat");
				} else if ("人气最高".equals(item.name)) {
					orderby = "3";
				} else if ("人均最低".equals(item.name)) {
					orderby = "4";
				} else if ("人均最高".equals(item.name)) {
					orderby = "5";
				}
				tuijianPopMenu.dimiss();
				// Every item is unchecked here, and the clicked one is checked again at the end of
				// the method, so only one item in each menu stays checked.
				for (PopItem it : tuijianItems) {
					it.checked = false;
				}
				break;
			}
			// Any pick reloads from page 0 and hides the list behind the progress bar until
			// callAfterDataBack shows it again.
			currentPage = 0;
			getMerchatsList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			item.checked = true;
		}
	};

	/**
	 * Restores the normal look of the header label for a menu when it closes, picked by the same
	 * type code as PopItem.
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
				fenleitxt.setTextColor(0xff747779);
				fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;
			case 1:
				districttxt.setTextColor(0xff747779);
				districttxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;
			case 2:
				tuijiantxt.setTextColor(0xff747779);
				tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;
			}
		}
	}

	private class OnStartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			currentPage = 0;
			getMerchatsList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Moves the page forward before the request. The failure handlers move it back if the
			// page does not load.
			currentPage++;
			getMerchatsList();
		}
	}

	@Override
	protected void getExras() {
		keyid = mIntent.getStringExtra("searchstr");
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other editor actions return false so the default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 2) {
			keyid = v.getText().toString();
			if (isNull(keyid)) {
				// An empty query is consumed without sending a request.
				return true;
			}
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			currentPage = 0;
			getMerchatsList();
			return true;
		}
		return false;
	}
}
