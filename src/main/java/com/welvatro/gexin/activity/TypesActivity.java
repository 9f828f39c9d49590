/*
 * Shows a paged list of blogs filtered by a type id, a district name and a sort order, and lets
 * the user change each filter through three drop-down menus above the list. Every filter change
 * resets currentPage to 0 and calls blogList. The network callbacks route the reply: page "0"
 * replaces the shared blogs list, later pages append to it, and freshData pushes the change into
 * the single adapter. The type menu has two levels: top-level entries live in type2 as "name,id"
 * strings behind a leading catch-all entry, and their children are fetched on demand and cached in
 * DuoLaApplication by parent id. The district menu fills from a separate request, while the sort
 * menu is built locally.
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
import com.welvatro.gexin.adapter.HuodongAcitivityAdapter;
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

public class TypesActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private ImageButton titleRight;
	
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private TextView fenleitxt;
	private TextView districttxt;
	private TextView tuijiantxt;
	
	private FenleiPopupMenu_Two popupmenu2 = null;
	/**
	 * Index into type2 of the top-level entry last clicked in popupmenu2; shangqclicklistener
	 * reads it to label the filter when no child row is picked.
	 */
	private int current_type2_sel = 0;
	/**
	 * True while a child-list request (parentid other than "0") is in flight. quyuclicklistener
	 * ignores clicks meanwhile, so a second area cannot be picked before the first one's children
	 * arrive.
	 */
	private boolean gettingcircle = false;
	
	private ArrayList<Type> types;
	/**
	 * Type filter sent with every blogList call; it starts from the intent extra and is replaced
	 * by the id of the clicked area or circle.
	 */
	private int type_id;
	
	private LinearLayout fenlei_lay;
	private LinearLayout district_lay;
	private LinearLayout tuijian_lay;
	
	private ArrayList<PopItem> tuijianItems;
	private ArrayList<PopItem> districtItems;
	
	private HuodongPopupMenu tuijianPopMenu;
	private HuodongPopupMenu districtPopMenu;
	
	private HuodongAcitivityAdapter huodongAdapter1;
	
	/**
	 * The three sort parameters are always rewritten together by popItemClickListener; for
	 * example, the third sort entry gives orderby "2", keytype "1", keyid "0".
	 */
	private String orderby = "1";
	private String keytype = "1";
	private String keyid = "0";
	private String selcircle;
	private String district_name;
	/**
	 * Page last requested. The failure callbacks step it back when a load-more fails, so the same
	 * page is asked for again.
	 */
	private Integer currentPage = 0;
	/**
	 * The adapter holds this very list instance, so it must be cleared and refilled, never
	 * reassigned.
	 */
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	/**
	 * Index 0 is the catch-all entry and every other entry is "name,id". showpopupmenu_1 and both
	 * click listeners split on the first comma, so an entry without one fails in substring.
	 */
	private ArrayList<String> type2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. fenleitxt is used right after super returns,
		// and only findView assigns it, so findView must have run by then.
		setContentView(R.layout.activity_type);
		super.onCreate(savedInstanceState);
		// The district filter starts as the saved city name; the first entry of the district menu
		// restores this same value.
		district_name = XtomSharedPreferencesUtil.get(mContext, "city_name");
		// The first request is page 0 with the intent's type_id and the default sort values.
		blogList();
		getAreaList();
		fenleitxt.setText(selcircle);
		fenleitxt.setTextColor(2131034136);
		fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes, 0);
	}
	
	private void blogList(){
		getNetWorker().blogList(null, type_id + "", district_name, orderby, keytype, keyid, currentPage.toString());
	}
	
	private void typeList(){
		getNetWorker().typeList("0");
	}
	
	private void districtList(){
		getNetWorker().districtList("223");
	}
	
	/**
	 * Fills type2 from the application's cached top-level list when there is one, adding the
	 * catch-all entry in front. Otherwise it empties type2 and requests the top-level list with
	 * parent "0", which saveareas stores on success. type2 is non-null after either branch, which
	 * saveareas relies on when it clears it.
	 */
	private void getAreaList(){
		ArrayList<String>savedareas = DuoLaApplication.getInstance().getarea();
		if (savedareas != null){
			if(type2 == null){
				type2 = new ArrayList<String>();
			}
			type2.clear();
			for (String area : savedareas) {
				type2.add(area);
			}
			// The cached list holds only real areas, so the catch-all entry is added here. Unlike
			// saveareas it has no ",0" suffix, which showpopupmenu_1 handles by matching the bare
			// label first.
			type2.add(0, "全部");
		}else{
			type2 = new ArrayList<String>();
			getNetWorker().typeList("0");
		}
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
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
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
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
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// The page param sent with the request tells a refresh reply from a load-more reply,
			// whatever currentPage holds now.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			// This local shadows the field; this.blogs is the list the adapter holds.
			ArrayList<Blog> blogs = bResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.blogs.clear();
				this.blogs.addAll(blogs);
				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// Load-more stays on only when a full page came back. With a system page size of
				// 20, 20 items allow another page, while 12 end the list.
				if (blogs.size() >= sysPagesize) {
					layout.setLoadmoreable(true);
				} else {
					layout.setLoadmoreable(false);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page marks the end: load-more is switched off and the user is
				// told.
				if (blogs.size() > 0) {
					this.blogs.addAll(blogs);
				} else {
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
			if ("0".equals(parentId)) {
				// A top-level reply rebuilds type2 through saveareas, which also fills the cache
				// that getAreaList reads.
				types = tResult.getObjects();
				saveareas();
			} else {
				// 获取下级的区域
				String areaid = parentId;
				// Children are cached under the parent id even when the list is empty, so a later
				// click on that area uses the cache instead of fetching again.
				ArrayList<Circle> circles = new ArrayList<Circle>();
				ArrayList<Type> tps = tResult.getObjects();
				if (tps!=null && tps.size()>0){
					for (Type t : tps) {
						Circle circle = new Circle(t.getId(), t.getName());
						circles.add(circle);
					}
				}
				DuoLaApplication.getInstance().addcircle(areaid, circles);
				popupmenu2.setitems2(circles, false);
			}
			break;
		case DISTRICT_LIST:
			HemaPageArrayResult<District> dResult = (HemaPageArrayResult<District>) baseResult;
			ArrayList<District> districts = dResult.getObjects();
			// A fresh list is built for each reply. The first entry, checked, selects the whole
			// city, and every item carries type 1 so popItemClickListener routes it to the
			// district branch.
			districtItems = new ArrayList<PopItem>();
			PopItem dAll = new PopItem(1, "全城", true);
			districtItems.add(dAll);
			for (District district : districts) {
				PopItem dItem = new PopItem(1, district.getName(), false);
				districtItems.add(dItem);
			}
			districtPopMenu.setitems(districtItems);
			break;
		}
	}
	
	/**
	 * Builds the adapter once around the blogs field. Later calls only notify it, because the same
	 * list has been changed in place.
	 */
	private void freshData(){
		if(huodongAdapter1 == null){
			huodongAdapter1 = new HuodongAcitivityAdapter(TypesActivity.this, listView, blogs);
			huodongAdapter1.setEmptyString("抱歉\n没有符合条件的活动");
			listView.setAdapter(huodongAdapter1);
		}else{
			huodongAdapter1.setEmptyString("抱歉\n没有符合条件的活动");
			huodongAdapter1.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// A failed refresh still calls freshData so the empty text shows. A failed load-more steps
		// currentPage back only if it still equals the failed page. For example, page "2" failing
		// while currentPage is 2 leaves 1, so the next load-more asks for 2 again; if a refresh
		// has meanwhile reset it to 0, it is left alone.
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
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
		case DISTRICT_LIST:
			showTextDialog("获取地区列表失败");
			break;
		case TYPE_LIST:
			showTextDialog("获取类别失败");
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Handles a failed fetch exactly as callBackForServerFailed handles a server failure.
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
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
		case DISTRICT_LIST:
			showTextDialog("获取地区列表失败");
			break;
		case TYPE_LIST:
			showTextDialog("获取类别失败");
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
		fenleitxt = (TextView) findViewById(R.id.fenleitxt);
		districttxt = (TextView) findViewById(R.id.districttxt);
		tuijiantxt = (TextView) findViewById(R.id.tuijiantxt);
		fenlei_lay = (LinearLayout) findViewById(R.id.fenlei_lay);
		district_lay = (LinearLayout) findViewById(R.id.district_lay);
		tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);
	}

	@Override
	protected void setListener() {
		titleText.setText(R.string.huodong);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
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
				// The district list is fetched the first time the menu opens; the reply fills the
				// menu that has just been opened. districtItems stays null after a failed fetch,
				// so a later click tries again.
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
	
	private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			currentPage = 0;
			blogList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			currentPage ++;
			blogList();
		}
	}
	
	private void showpopupmenu_1(View v) {
		// The menu opens only while no filter reload is showing the progress bar. areas_str is
		// built from type2 in the same order, so a menu position is also an index into type2.
		if (progressBar.getVisibility() != View.VISIBLE) {
			ArrayList<String> areas_str = new ArrayList<String>();
			int sel_index = 0;
			for (String area : type2) {
				if (area.equals("全部")) {
					areas_str.add("全部");
					continue;
				}
				int commaIndex = area.indexOf(",");
				// Keeps the text before the first comma, so "B,15" shows as "B".
				areas_str.add(area.substring(0, commaIndex));
			}
			// 找到当前选中的区域
			String disselstr = (String) fenleitxt.getTag();
			String dis_id = "";
			// The tag holds the current area's type2 entry, "name,id". A tag with no comma after
			// its first character, such as the bare catch-all label, leaves sel_index at 0.
			// Example: tag "B,15" with names [catch-all, "A", "B"] gives dis_id "15" and sel_index
			// 2.
			if (!isNull(disselstr)) {
				int commaIndex = disselstr.indexOf(",");
				if (commaIndex > 0) {
					String dis_name = disselstr.substring(0, commaIndex);
					dis_id = disselstr.substring(commaIndex + 1);
					int index = 0;
					for (String area : areas_str) {
						if (dis_name.equals(area)) {
							sel_index = index;
							break;
						}
						index++;
					}
				}
			}

			ArrayList<Circle> selcircles = null;
			if (sel_index != 0 && !isNull(dis_id)) {
				// 之前已经获取了下面的区域那么直接显示
				selcircles = DuoLaApplication.getInstance().getcircles(dis_id);
			}

			fenleitxt.setTextColor(2131034136);
			fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes, 0);
			// The menu is built once and refilled on later opens, while its listeners are attached
			// again on every open.
			if (popupmenu2 == null) {
				popupmenu2 = new FenleiPopupMenu_Two(this, areas_str, sel_index);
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
	 * Handles clicks in the first list. Position 0 clears the children and closes the menu, and it
	 * reloads only if the label is not already the catch-all. Any other position takes the id
	 * after the comma as type_id, then shows cached children or requests them with that id as
	 * parent. No reload happens until a child row is picked.
	 */
	private AdapterView.OnItemClickListener quyuclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!gettingcircle) {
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
						blogList();
					}
				} else {
					String areastr = type2.get(position);
					int commaIndex = areastr.indexOf(",");
					String areaid = areastr.substring(commaIndex + 1);
					// Integer.valueOf throws NumberFormatException if the id part is not a decimal
					// integer.
					type_id = Integer.valueOf(areaid);
					log_i("==区域点击==type_id===" + type_id);
					ArrayList<Circle> circles = DuoLaApplication
							.getInstance().getcircles(areaid);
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
	 * A child row carries its Circle in the view tag under R.id.TAG, and picking one sets the
	 * label and type_id from it. A row without a Circle falls back to the current area: its name
	 * and id, or the catch-all label for position 0. In both cases the tag becomes the area's
	 * type2 entry so the next open reselects that area, then the menu closes and page 0 reloads.
	 */
	private AdapterView.OnItemClickListener shangqclicklistener = new AdapterView.OnItemClickListener() {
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
				if (current_type2_sel == 0) {
					fenleitxt.setText("全部");
					fenleitxt.setTag("全部");
				} else {
					String disstr = type2.get(current_type2_sel);
					int commaIndex = disstr.indexOf(",");
					String disname = disstr.substring(0, commaIndex);
					fenleitxt.setText(disname);
					fenleitxt.setTag(disstr);
					String idname = disstr.substring(commaIndex + 1);
					type_id = Integer.valueOf(idname);
				}
			} else {
				fenleitxt.setText(selcircle);
				String disstr = type2.get(current_type2_sel);
				fenleitxt.setTag(disstr);
			}

			popupmenu2.dimiss();
			currentPage = 0;
			blogList();
		}
	};
	
	/**
	 * Restores fenleitxt's idle colour and arrow when popupmenu2 closes, undoing the highlight set
	 * when it opened.
	 */
	PopupWindow.OnDismissListener fenleipop_dismiss_l = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			fenleitxt.setTextColor(-9144455);
			fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no, 0);
		}
	};
	
	/**
	 * Rebuilds type2 from the top-level reply using each Type's tostring text, which the parsers
	 * expect as "name,id". It caches the same list without the leading "全部,0" entry, so
	 * getAreaList can restore it later.
	 */
	private void saveareas(){
		if (types != null) {
			ArrayList<String> dislis = new ArrayList<String>();
			type2.clear();
			for (Type typeItem : types) {
				type2.add(typeItem.tostring());
				dislis.add(typeItem.tostring());
			}
			type2.add(0, "全部,0");
			DuoLaApplication.getInstance().addarea(dislis);
		}
	}
	
	private void showTuijianPopMenu(View v) {
		// Built once with five sort entries, the first one checked; a type-2 dismiss listener
		// resets tuijiantxt when the menu closes.
		if (progressBar.getVisibility() != View.VISIBLE) {
			tuijiantxt.setTextColor(2131034136);
			tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.hd_sel_yes, 0);
			if(tuijianPopMenu == null){
				tuijianPopMenu = new HuodongPopupMenu(TypesActivity.this);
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
	
	private void showDistrictPopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			districttxt.setTextColor(2131034136);
			districttxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.hd_sel_yes, 0);
			
			// The menu is created without items; it is filled from the district list reply.
			if(districtPopMenu == null){
				districtPopMenu = new HuodongPopupMenu(TypesActivity.this);
			}
			
			districtPopMenu.setlistviewclick(popItemClickListener);
			districtPopMenu.setondismisslisener(new OnDismissListener(1));
			districtPopMenu.showAsDropDown(v);
		}
	}
	
	/**
	 * Restores the idle colour and arrow of the label chosen by type when that label's menu
	 * closes.
	 */
	private class OnDismissListener implements PopupWindow.OnDismissListener {
		//0分类 1区域 2推荐
		int type;

		public OnDismissListener(int type) {
			this.type = type;
		}

		@Override
		public void onDismiss() {
			switch (type) {
			case 0:
				fenleitxt.setTextColor(-9144455);
				fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.hd_sel_no, 0);
				break;
			case 1:
				districttxt.setTextColor(-9144455);
				districttxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.hd_sel_no, 0);
				break;
			case 2:
				tuijiantxt.setTextColor(-9144455);
				tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.hd_sel_no, 0);
				break;
			}
		}
	}
	
	/**
	 * Shared by the district and sort menus; the item's type picks the branch. After either
	 * branch, every item in that menu is unchecked and the clicked one is checked last, so exactly
	 * one stays checked. Page 0 is then requested, and the progress bar replaces the list until
	 * callAfterDataBack swaps them back; this also keeps all three menus from opening meanwhile.
	 */
	private  AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			switch (item.type) {
			case 1:
				//区域
				if(item.name.equals("全城")){
					// The first, whole-city entry restores the saved city name instead of using
					// its own label.
					district_name = XtomSharedPreferencesUtil.get(mContext, "city_name");
				}else{
					district_name = item.name;
				}
				districtPopMenu.dimiss();
				districttxt.setText(district_name);
				for(PopItem popItem : districtItems){
					popItem.checked = false;
				}
				break;
			case 2:
				//推荐
				tuijiantxt.setText(item.name);
				if("全部".equals(item.name)){
					orderby = "1";
					keytype = "1";
					keyid = "0";
				}else if("最新上传".equals(item.name)){
					orderby = "1";
					keytype = "2";
					// The second sort entry switches keytype to "2" and sends the saved
					// coordinates as "lng,lat" in keyid, with fixed fallbacks when none are saved.
					String lng = XtomSharedPreferencesUtil.get(mContext,"lng");
					String lat = XtomSharedPreferencesUtil.get(mContext,"lat");
					if(isNull(lng))lng="117";
					if(isNull(lat))lat="36";
					keyid = lng+","+lat;
				}else if("价格最低".equals(item.name)){
					orderby = "2";
					keytype = "1";
					keyid = "0";
				}else if("热度最高".equals(item.name)){
					orderby = "3";
					keytype = "1";
					keyid = "0";
				}else if("收藏最多".equals(item.name)){
					orderby = "4";
					keytype = "1";
					keyid = "0";
				}
				tuijianPopMenu.dimiss();
				for(PopItem popItem : tuijianItems){
					popItem.checked = false;
				}
				break;
			}
			currentPage = 0;
			blogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			item.checked = true;
		}
	};

	@Override
	protected void getExras() {
		// type_id defaults to 0 when the intent has no extra; selcircle becomes the text shown on
		// fenleitxt at start.
		type_id = mIntent.getIntExtra("type_id", 0);
		selcircle = mIntent.getStringExtra("name");
	}
}
