/*
 * Shows a paged, pull-to-refresh list of Blog items from the server, filtered by a two-level type
 * choice, a district name and a sort choice, each picked from its own drop-down popup. Each filter
 * change resets currentPage to 0 and calls blogList(). The shared network callbacks branch on the
 * task's DuoLaHttpInformation to fill the list, feed the popups and update the cached type and
 * circle data. First-level types are kept in type2 and in DuoLaApplication as "name,id" strings.
 * Circles (second-level types) are cached in DuoLaApplication under their parent id.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.VipAcitivityAdapter;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Circle;
import com.welvatro.gexin.model.District;
import com.welvatro.gexin.model.Type;
import com.welvatro.gexin.nettask.TypeListTask;
import com.welvatro.gexin.view.FenleiPopupMenu_Two;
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

public class VipZoneActivity extends DuoLaActivity {
	private LinearLayout district_lay, fenlei_lay, tuijian_lay;
	private TextView titleText, fenleitxt, districttxt, tuijiantxt;
	private ImageButton titleLeft, titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;
	private VipAcitivityAdapter mAdapter;

	/**
	 * First-level entries as "name,id" strings with the 全部 entry at index 0, so a row position in
	 * popupmenu2's first list is also an index into type2.
	 */
	private ArrayList<String> type2;
	private ArrayList<Type> types;
	/**
	 * Created on the first open in showpopupmenu_1. Circle requests (parentid other than "0") are
	 * only sent from quyuclicklistener, so the popup already exists when the callbacks for those
	 * requests use it.
	 */
	private FenleiPopupMenu_Two popupmenu2 = null;

	/**
	 * Index in type2 of the last first-level row clicked; shangqclicklistener uses it to label
	 * fenleitxt and to pick the id.
	 */
	private int current_type2_sel = 0;
	/**
	 * Type filter sent by blogList. It comes from the intent, a first-level row or a circle, and
	 * is set to 0 when 全部 is chosen in the first list.
	 */
	private int type_id;
	/**
	 * Name of the chosen circle; null when the first row of the second list is picked.
	 */
	private String selcircle;

	/**
	 * Starts as the "city_name" preference and goes back to it when 全城 is picked.
	 */
	private String district_name;
	private HuodongPopupMenu tuijianPopMenu, districtPopMenu;
	private ArrayList<PopItem> districtItems, tuijianItems;
	/**
	 * Set while a circle request is in flight; quyuclicklistener ignores first-level clicks until
	 * it clears.
	 */
	private boolean gettingcircle = false;
	private String orderby = "1"; // 排序类型：1-默认 2-价格最低 3-热度最高 4-收藏最多
	private String keytype = "1"; // 1-综合搜索 2-离我最近
	private String keyid = "0"; // 综合搜索：传0即可 离我最近：传经纬度，如：117，36

	/**
	 * Page number sent as "page". Page 0 means a refresh, and the load-more failure paths step it
	 * back by one.
	 */
	private Integer currentPage = 0;
	/**
	 * The single list the adapter wraps: a page 0 reply clears and refills it, and later pages are
	 * appended.
	 */
	private ArrayList<Blog> blogs = new ArrayList<Blog>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vip);
		super.onCreate(savedInstanceState);
		district_name = XtomSharedPreferencesUtil.get(mContext, "city_name");
		// Both requests start at once; fenleitxt then shows the circle name passed in the intent,
		// styled as selected.
		blogList();
		getAreaList();
		fenleitxt.setText(selcircle);
		fenleitxt.setTextColor(2131034136);
		fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.hd_sel_yes, 0);
	}

	/**
	 * Sends type_id as a string (for example 0 becomes "0"), district_name, orderby and
	 * currentPage. The reply's "page" parameter later decides between refresh and load-more.
	 */
	private void blogList() {
		getNetWorker().blogList(null, "" + type_id, district_name, orderby,
				"8", "4", currentPage.toString());
	}

	private void typeList() {
		getNetWorker().typeList("0");
	}

	private void districtList() {
		getNetWorker().districtList("223");
	}

	/**
	 * With cached areas, type2 gets a copy of them plus 全部 at index 0, so the insert changes only
	 * type2. Without a cache, type2 starts empty and the first-level request fills it through
	 * saveareas.
	 */
	private void getAreaList() {
		ArrayList<String> savedareas = DuoLaApplication.getInstance().getarea();
		if (savedareas != null) {
			if (type2 == null)
				type2 = new ArrayList<String>();
			type2.clear();
			for (String str : savedareas) {
				type2.add(str);
			}
			type2.add(0, "全部");
		} else {
			type2 = new ArrayList<String>();
			// 获取一级分类
			getNetWorker().typeList("0");
		}
	}

	/**
	 * For a circle request (parentid not "0") this sets gettingcircle and shows the popup's second
	 * spinner. First-level requests skip this because the popup may not exist yet.
	 */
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
		default:
			break;
		}
	}

	/**
	 * The BLOG_LIST case undoes popItemClickListener's spinner and hidden list. The circle case
	 * undoes callBeforeDataBack.
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case TYPE_LIST:
			TypeListTask task = (TypeListTask) netTask;
			String parentId = task.getParamsType().get("parentid");
			if (!"0".equals(parentId)) {
				gettingcircle = false;
				popupmenu2.setProgressBar2vis(false);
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
		case DISTRICT_LIST:
			// districtItems is rebuilt with 全城 first and checked. districtPopMenu exists here
			// because districtList is only called when it is non-null.
			HemaPageArrayResult<District> dResult = (HemaPageArrayResult<District>) baseResult;
			ArrayList<District> districts = dResult.getObjects();
			districtItems = new ArrayList<PopItem>();
			PopItem dAll = new PopItem(1, "全城", true);
			districtItems.add(dAll);
			for (District district : districts) {
				districtItems.add(new PopItem(1, district.getName(), false));
			}
			districtPopMenu.setitems(districtItems);
			break;
		case BLOG_LIST:
			// The page is read from the request, not from currentPage, so each reply is handled by
			// the page it actually asked for.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			// This local list shadows the field; this.blogs is the list the adapter shows.
			ArrayList<Blog> blogs = bResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.blogs.clear();
				this.blogs.addAll(blogs);
				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// A short first page ends paging. For example, with sys_pagesize 10, a reply of 7
				// turns load-more off and a reply of 10 keeps it on.
				if (blogs.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (blogs.size() > 0) {
					this.blogs.addAll(blogs);
				} else {
					// An empty later page ends paging and shows a toast; currentPage keeps its
					// incremented value here.
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case TYPE_LIST:
			HemaPageArrayResult<Type> tResult = (HemaPageArrayResult<Type>) baseResult;
			TypeListTask task = (TypeListTask) netTask;
			String parentId = task.getParamsType().get("parentid");
			// "0" marks the first-level reply, which saveareas turns into type2 and the cache. Any
			// other parentid is a circle reply: it is cached under that id, so a later click on
			// the same row needs no request, and it is then shown.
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
				DuoLaApplication.getInstance().addcircle(areaid, circles);
				popupmenu2.setitems2(circles, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter is built once around this.blogs; later calls only notify, because that same list
	 * was changed in place.
	 */
	private void freshData() {
		if (mAdapter == null) {
			mAdapter = new VipAcitivityAdapter(this, listView, blogs);
			mAdapter.setEmptyString("抱歉\n没有符合条件的活动");
			listView.setAdapter(mAdapter);
		} else {
			mAdapter.setEmptyString("抱歉\n没有符合条件的活动");
			mAdapter.notifyDataSetChanged();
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
		case BLOG_LIST:
			// A failed refresh still calls freshData, so the empty message shows. A failed
			// load-more undoes the increment only when the page matches: currentPage 3 with failed
			// page "3" becomes 2, but a late failure for "2" after a reset to 0 leaves 0.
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
		default:
			break;
		}
	}

	/**
	 * Mirrors callBackForServerFailed for requests that got no usable server reply.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			showTextDialog("获取地区列表失败");
			break;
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
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		fenleitxt = (TextView) findViewById(R.id.fenleitxt);// 分类
		districttxt = (TextView) findViewById(R.id.districttxt);// 全城
		tuijiantxt = (TextView) findViewById(R.id.tuijiantxt);// 推荐
		fenlei_lay = (LinearLayout) findViewById(R.id.fenlei_lay);// 分类
		district_lay = (LinearLayout) findViewById(R.id.district_lay);// 全城
		tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);// 推荐
	}

	@Override
	protected void setListener() {
		titleText.setText("VIP专区");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Raises the application's go-search flag before opening MainActivity.
				DuoLaApplication.getInstance().setGoSearch(true);
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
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
				showDistrictPopMenu(v);
				// The district list is fetched only on the first open. The null check is needed
				// because showDistrictPopMenu does not create the menu while progressBar is
				// visible.
				if (districtItems == null && districtPopMenu != null)
					districtList();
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
	 * Does nothing while progressBar is visible. Display names are each type2 entry cut at its
	 * first comma.
	 */
	private void showpopupmenu_1(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			ArrayList<String> areas_str = new ArrayList<String>();
			int sel_index = 0;
			for (String str : type2) {
				if (str.equals("全部")) {
					areas_str.add("全部");
					continue;
				}
				int ii = str.indexOf(",");
				areas_str.add(str.substring(0, ii));
			}

			// fenleitxt's tag holds the chosen "name,id" entry. For example, tag "A,5" gives
			// dis_id "5" and sel_index equal to A's position. A null tag, a tag with no comma such
			// as 全部, or no match leaves sel_index at 0.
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

			if (found)
				sel_index = i;

			// Circles come only from the cache and stay null if that row was never loaded.
			ArrayList<Circle> selcircles = null;
			if (sel_index != 0 && !isNull(dis_id)) {
				selcircles = DuoLaApplication.getInstance().getcircles(dis_id);
			}

			fenleitxt.setTextColor(2131034136);
			fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_yes, 0);
			if (popupmenu2 == null) {
				popupmenu2 = new FenleiPopupMenu_Two(VipZoneActivity.this,
						areas_str, sel_index);
			} else {
				popupmenu2.setitems(areas_str, sel_index);
			}

			// Row 0 shows the second list in its all mode; any other row shows its cached circles.
			if (sel_index == 0)
				popupmenu2.setitems2(null, true);
			else
				popupmenu2.setitems2(selcircles, false);

			// The listeners are attached again on every open, whether the popup is new or reused.
			popupmenu2.setlistviewclick(quyuclicklistener);
			popupmenu2.setlistviewclick2(shangqclicklistener);
			popupmenu2.setondismisslisener(fenleipop_dismiss_l);
			popupmenu2.showAsDropDown(v);
		}
	}

	private AdapterView.OnItemClickListener quyuclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicks are ignored while a circle request runs, so only one such request is in
			// flight at a time.
			if (!gettingcircle) {
				log_w("position = " + position);
				popupmenu2.setitems_sel(position);
				current_type2_sel = position;

				// Picking 全部 closes the popup and reloads only if the label is not already 全部,
				// which avoids a duplicate request.
				if (position == 0) {
					popupmenu2.setitems2(null, true);
					popupmenu2.dimiss();
					String disstrs = fenleitxt.getText().toString();
					if (!"全部".equals(disstrs)) {
						fenleitxt.setText("全部");
						fenleitxt.setTag("全部");
						type_id = 0;
						currentPage = 0;
						blogList();
					}
				} else {
					// type_id takes the id after the comma, but nothing reloads until a
					// second-level row is picked. Circles come from the cache or from a request
					// whose reply fills the popup.
					String areastr = type2.get(position);
					int ii = areastr.indexOf(",");
					String areaid = areastr.substring(ii + 1);
					type_id = Integer.valueOf(areaid);
					log_i("==区域点击==" + "type_id===" + type_id);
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

	private AdapterView.OnItemClickListener shangqclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			log_w("position = " + position);
			// Each row view carries its Circle under R.id.TAG; a null tag means the first row was
			// clicked.
			Circle c = (Circle) view.getTag(R.id.TAG);
			if (c != null) {
				selcircle = c.getName();
				type_id = Integer.valueOf(c.getId());
			} else
				selcircle = null;

			// The first row picks the whole first-level entry. The tag keeps the full "name,id"
			// string so showpopupmenu_1 can select that row again later.
			if (isNull(selcircle)) {// 点击了第一行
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
				String disstr = type2.get(current_type2_sel);
				fenleitxt.setTag(disstr);
			}
			// Any second-level pick closes the popup and reloads from page 0.
			popupmenu2.dimiss();
			currentPage = 0;
			blogList();
		}
	};

	/**
	 * Puts fenleitxt back to its unselected color and arrow when popupmenu2 closes.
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
	 * Refresh resets to page 0. Load-more increments before sending, and the failure callbacks
	 * undo that increment.
	 */
	private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			currentPage = 0;
			blogList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			currentPage++;
			blogList();
		}
	}

	/**
	 * Shared by both HuodongPopupMenus: item.type 1 comes from the district list and 2 from the
	 * tuijian list.
	 */
	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			switch (item.type) {
			case 1:
				// 全城 restores the stored city name rather than using the item's text.
				if (item.name.equals("全城")) {
					district_name = XtomSharedPreferencesUtil.get(mContext,
							"city_name");
				} else {
					district_name = item.name;
				}
				districtPopMenu.dimiss();
				districttxt.setText(district_name);
				// Every check is cleared here and the clicked item is checked at the end, so
				// exactly one item stays checked.
				for (PopItem it : districtItems) {
					it.checked = false;
				}
				break;
			case 2:
				tuijiantxt.setText(item.name);
				if ("全部".equals(item.name)) {
					orderby = "1";
					keytype = "1";
					keyid = "0";
				} else if ("最新上传".equals(item.name)) {
					orderby = "1";
					keytype = "2";
					String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
					String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
					lng = isNull(lng) ? "117" : lng;
					lat = isNull(lat) ? "36" : lat;
					keyid = lng + "," + lat;
				} else if ("价格最低".equals(item.name)) {
					orderby = "2";
					keytype = "1";
					keyid = "0";
				} else if ("热度最高".equals(item.name)) {
					orderby = "3";
					keytype = "1";
					keyid = "0";
				} else if ("收藏最多".equals(item.name)) {
					orderby = "4";
					keytype = "1";
					keyid = "0";
				}
				tuijianPopMenu.dimiss();
				for (PopItem it : tuijianItems) {
					it.checked = false;
				}
				break;
			}
			// The spinner stays up and the list hidden until callAfterDataBack sees BLOG_LIST.
			// Until then, no popup opens.
			currentPage = 0;
			blogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			item.checked = true;
		}
	};

	/**
	 * Rebuilds type2 from types with "全部,0" at index 0. The cache gets the list without that
	 * entry, which is why getAreaList inserts its own 全部.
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
	 * The items are built once with 全部 checked. Dismiss listener type 2 restores tuijiantxt's
	 * style.
	 */
	private void showTuijianPopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			tuijiantxt.setTextColor(2131034136);
			tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_yes, 0);
			if (tuijianPopMenu == null) {
				tuijianPopMenu = new HuodongPopupMenu(VipZoneActivity.this);
				tuijianItems = new ArrayList<PopItem>();
				tuijianItems.add(new PopItem(2, "全部", true));
				tuijianItems.add(new PopItem(2, "最新上传", false));
				tuijianItems.add(new PopItem(2, "价格最低", false));
				tuijianItems.add(new PopItem(2, "热度最高", false));
				tuijianItems.add(new PopItem(2, "收藏最多", false));
				tuijianPopMenu.setitems(tuijianItems);
			}
			tuijianPopMenu.setlistviewclick(popItemClickListener);
			tuijianPopMenu.setondismisslisener(new OnDismissListener(2));
			tuijianPopMenu.showAsDropDown(v);
		}
	}

	/**
	 * The menu starts without items; the DISTRICT_LIST reply supplies them.
	 */
	private void showDistrictPopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			districttxt.setTextColor(2131034136);
			districttxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_yes, 0);
			if (districtPopMenu == null) {
				districtPopMenu = new HuodongPopupMenu(VipZoneActivity.this);
			}
			districtPopMenu.setlistviewclick(popItemClickListener);
			districtPopMenu.setondismisslisener(new OnDismissListener(1));
			districtPopMenu.showAsDropDown(v);
		}
	}

	@Override
	protected void getExras() {
		// type_id defaults to 0 when the extra is missing.
		type_id = mIntent.getIntExtra("type_id", 0);
		selcircle = mIntent.getStringExtra("name");
	}

	/**
	 * type chooses which label gets its unselected color and arrow back: 1 for districttxt, 2 for
	 * tuijiantxt.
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

}
