/*
 * Shows a filterable, paged list of blog entries. Each query combines a category id, a district
 * name and three ranking parameters with a page number, and the results fill a shared list behind
 * a BlogAdapter. Three drop-down menus edit those filters; choosing an entry resets to page 0,
 * hides the list behind the progress bar and sends a new request. The category and district menus
 * are filled from TYPE_LIST and DISTRICT_LIST responses that are requested when their header is
 * tapped, while the ranking menu is built locally. The blog-list callbacks read back the page
 * parameter sent with the request to tell a refresh from a load-more.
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
import com.welvatro.gexin.adapter.BlogAdapter;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.District;
import com.welvatro.gexin.model.Type;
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

public class ItemProductsActivity extends  DuoLaActivity {
	/**
	 * Category filter; 0 is also the id carried by the leading category entry, and getExras may
	 * set it from the intent.
	 */
	private int type_id;
	/**
	 * District filter, first read from the saved city name and later replaced by a menu choice.
	 */
	private String district_name;
	/**
	 * These three defaults equal the values the first ranking menu entry sets.
	 */
	private String orderby="1";
	private String keytype="1";
	private String keyid="0";
	private ImageButton titleLeft;
	private ImageButton titleRight;
	private TextView titleText;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private BlogAdapter huodongAdapter;
	/**
	 * Index of the page last requested; 0 means a refresh, and load-more increments it before
	 * asking.
	 */
	private Integer currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_huodong);
		super.onCreate(savedInstanceState);
		district_name = 
				XtomSharedPreferencesUtil.get(mContext, "city_name");
		blogList();
	}

	/**
	 * Single list shared with the adapter; responses clear and append into it rather than
	 * reassigning, so the adapter keeps seeing the same instance.
	 */
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	private void blogList() {
		// Sends the current filters with currentPage as the page; the response handlers read that
		// page back from the task's params, so this value decides whether results replace or
		// extend the list.
		getNetWorker().blogList(null,type_id+"",district_name,orderby, keytype, keyid, currentPage.toString());
	}
	private void typeList() {
		getNetWorker().typeList("0");
	}
	private void districtList() {
		getNetWorker().districtList("223");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) 
				netTask.getHttpInformation();
		switch (information) {
			default:
				break;
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) 
				netTask.getHttpInformation();
		switch (information) {
			// Swaps the spinner for the list once a blog-list task's data is back, undoing what a
			// filter change does in onItemClick.
			case BLOG_LIST:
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
		DuoLaHttpInformation information = (DuoLaHttpInformation) 
				netTask.getHttpInformation();
		switch (information) {
			case DISTRICT_LIST:
				HemaPageArrayResult<District> dResult = 
						(HemaPageArrayResult<District>) baseResult;
				ArrayList<District> districts = dResult.getObjects();
				// Rebuilt on each response; the leading checked entry stands for the whole city
				// and is handled specially in onItemClick.
				districtItems = new ArrayList<PopItem>();
				PopItem dAll = new PopItem(1, "\u5168\u57ce",true);
				districtItems.add(dAll);
				for (District district : districts) {
					districtItems.add(
							new PopItem(1, district.getName(), false));
				}
				// the menu may not exist yet if it was tapped while the list was loading
				if (districtPopMenu == null) {
					districtPopMenu = new HuodongPopupMenu(this);
				}
				districtPopMenu.setitems(districtItems);
				break;
			case BLOG_LIST:
				String page = netTask.getParams().get("page");
				HemaPageArrayResult<Blog> bResult = 
						(HemaPageArrayResult<Blog>) baseResult;
				ArrayList<Blog> blogs = bResult.getObjects();
				// Page "0" marks a refresh: results replace the list, and load-more stays on only
				// if a full page came back, so 15 items against a page size of 20 turns it off.
				if("0".equals(page)){
					layout.refreshSuccess();
					// The local blogs shadows the field, so this.blogs is the list the adapter
					// holds.
					this.blogs.clear();
					this.blogs.addAll(blogs);
					
					DuoLaApplication application = DuoLaApplication.getInstance();
					int sysPagesize = application.getSysInitInfo().getSys_pagesize();
					if (blogs.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				}else{
					layout.loadmoreSuccess();
					// An empty later page turns load-more off and shows a toast; otherwise results
					// are appended.
					if (blogs.size() > 0) {
						this.blogs.addAll(blogs);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(this, "\u5df2\u7ecf\u5230\u6700\u540e\u5566");
					}
				}
				freshData();
				break;
			case TYPE_LIST:
				HemaPageArrayResult<Type> tResult = 
						(HemaPageArrayResult<Type>) baseResult;
				ArrayList<Type> types = tResult.getObjects();
				typeItems = new ArrayList<PopItem>();
				// The leading entry carries type id 0, so choosing it puts type_id back to its
				// default.
				PopItem tAll = new PopItem(0, "\u5168\u90e8",true, 0);
				typeItems.add(tAll);
				for (Type type : types) {
					typeItems.add(
							new PopItem(0, type.getName(), false, Integer.valueOf(type.getId())));
				}
				// the menu may not exist yet if it was tapped while the list was loading
				if (typePopMenu == null) {
					typePopMenu = new HuodongPopupMenu(this);
				}
				typePopMenu.setitems(typeItems);
				break;
	
			default:
				break;
		}
	}

	private void freshData() {
		// Builds the adapter on first use and only notifies it afterwards; both paths set the same
		// empty-list message.
		if (huodongAdapter == null) {
			huodongAdapter = new BlogAdapter(this, listView, blogs);
			huodongAdapter.setEmptyString("\u62b1\u6b49\n\u6ca1\u6709\u7b26\u5408\u6761\u4ef6\u7684\u6d3b\u52a8");
			listView.setAdapter(huodongAdapter);
		} else {
			huodongAdapter.setEmptyString("\u62b1\u6b49\n\u6ca1\u6709\u7b26\u5408\u6761\u4ef6\u7684\u6d3b\u52a8");
			huodongAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) 
				netTask.getHttpInformation();
		switch (information) {
			case DISTRICT_LIST:
				showTextDialog("\u83b7\u53d6\u5730\u533a\u5217\u8868\u5931\u8d25");
				break;
			case BLOG_LIST:
				String page = netTask.getParams().get("page");
				// A failed refresh still calls freshData so the adapter exists and can show its
				// empty message.
				if("0".equals(page)){
					layout.refreshFailed();
					freshData();
				}else{
					layout.loadmoreFailed();
					// Rolls back only when the counter still names the failed page: at 3, a failed
					// page 3 returns it to 2, but if a filter change has reset it to 0 meanwhile
					// it stays 0.
					if (currentPage.toString().equals(page)) currentPage--;
				}
				break;
			case TYPE_LIST:
				showTextDialog("\u83b7\u53d6\u7c7b\u522b\u5931\u8d25");
				break;
	
			default:
				break;
		}
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) 
				netTask.getHttpInformation();
		switch (information) {
			case DISTRICT_LIST:
				showTextDialog("\u83b7\u53d6\u5730\u533a\u5217\u8868\u5931\u8d25");
				break;
			// Same handling as the server-failure case above.
			case BLOG_LIST:
				String page = netTask.getParams().get("page");
				if("0".equals(page)){
					layout.refreshFailed();
					freshData();
				}else{
					layout.loadmoreFailed();
					if (currentPage.toString().equals(page)) currentPage--;
				}
				break;
			case TYPE_LIST:
				showTextDialog("\u83b7\u53d6\u7c7b\u522b\u5931\u8d25");
				break;
			default:
				break;
		}
	}

	/**
	 * UI组件区
	 */
	private TextView fenleitxt;
	private TextView districttxt;
	private TextView tuijiantxt;
	private LinearLayout fenlei_lay;
	private LinearLayout district_lay;
	private LinearLayout tuijian_lay;

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout) 
				findViewById(R.id.refreshLoadmoreLayout);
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
		titleLeft.setVisibility(View.GONE);
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchActivity.class);
				startActivity(it);
			}
		});
		layout.setOnStartListener(new OnStartListener());
		fenlei_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu opens before the types are requested; the TYPE_LIST response later
				// fills it with setitems, and the request is sent only while typeItems is null,
				// which lasts until a response succeeds.
				showTpePopMenu(v);
				if (typeItems == null) {
					typeList();
				}
			}
		});
		district_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDistrictPopMenu(v);
				if (districtItems == null) {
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
	private ArrayList<PopItem> typeItems;
	private void showTuijianPopMenu(View v) {
		// Menus stay closed while the progress bar is visible, as it is between a filter change
		// and the blog-list callback.
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		// This highlight is reverted by OnDismissListener(2) when the menu closes.
		tuijiantxt.setTextColor(0xFF30A4A0);
		tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.hd_sel_yes, 0);
		// The ranking entries are local and built once, on first opening; onItemClick matches
		// their labels.
		if (tuijianPopMenu == null) {
			tuijianPopMenu = new HuodongPopupMenu(this);
			tuijianItems = new ArrayList<PopItem>();
			tuijianItems.add(new PopItem(2, "\u5168\u90e8",true));
			tuijianItems.add(new PopItem(2, "\u9644\u8fd1",false));
			tuijianItems.add(new PopItem(2, "\u6700\u65b0",false));
			tuijianItems.add(new PopItem(2, "\u6700\u70ed",false));
			tuijianItems.add(new PopItem(2, "\u6700\u4f18\u60e0",false));
			tuijianPopMenu.setitems(tuijianItems);
		}
		// Listener and dismiss handler are set on every opening, which also covers menus created
		// earlier by a response handler.
		tuijianPopMenu.setlistviewclick(popItemClickListener);
		tuijianPopMenu.setondismisslisener(new OnDismissListener(2));
		tuijianPopMenu.showAsDropDown(v);
	}
	private ArrayList<PopItem> districtItems;
	private void showDistrictPopMenu(View v) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		districttxt.setTextColor(0xFF30A4A0);
		districttxt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.hd_sel_yes, 0);
		if (districtPopMenu == null) {
			districtPopMenu = new HuodongPopupMenu(this);
		}
		districtPopMenu.setlistviewclick(popItemClickListener);
		districtPopMenu.setondismisslisener(new OnDismissListener(1));
		districtPopMenu.showAsDropDown(v);
	}
	private ArrayList<PopItem> tuijianItems;
	private HuodongPopupMenu typePopMenu;
	private HuodongPopupMenu districtPopMenu;
	private HuodongPopupMenu tuijianPopMenu;
	private void showTpePopMenu(View v) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		fenleitxt.setTextColor(0xFF30A4A0);
		fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.hd_sel_yes, 0);
		if (typePopMenu == null) {
			typePopMenu = new HuodongPopupMenu(this);
		}
		typePopMenu.setlistviewclick(popItemClickListener);
		typePopMenu.setondismisslisener(new OnDismissListener(0));
		typePopMenu.showAsDropDown(v);
	}
	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			// item.type is the first PopItem constructor argument: 0 for categories, 1 for
			// districts, 2 for ranking.
			switch (item.type) {
				case 0:
					type_id  = item.type_id;
					typePopMenu.dimiss();
					fenleitxt.setText(item.name);
					// Clears every check in this menu; the tapped item is re-checked at the end so
					// it is the only one marked.
					for (PopItem it : typeItems) {
						it.checked = false;
					}
					break;
				case 1:
					// Matches the label of the leading DISTRICT_LIST entry, so choosing it uses
					// getCityName() instead of a district name.
					if(item.name.equals("\u5168\u57ce")){
						district_name = getCityName();
					}else{
						district_name=item.name;
					}
					
					districtPopMenu.dimiss();
					districttxt.setText(district_name);
					for (PopItem it : districtItems) {
						it.checked = false;
					}
					break;
				case 2:
					tuijiantxt.setText(item.name);
					// Labels follow the ranking menu order: the first and third both send orderby
					// 1, keytype 1, keyid 0; the second switches keytype to 2 with coordinates;
					// the fourth and fifth send orderby 2 and 3.
					if("\u5168\u90e8".equals(item.name)){
						orderby="1";
						keytype="1";
						keyid="0";
					}else if("\u9644\u8fd1".equals(item.name)){
						orderby="1";
						keytype="2";
						String lng = 
								XtomSharedPreferencesUtil.get(mContext, "lng");
						String lat = 
								XtomSharedPreferencesUtil.get(mContext, "lat");
						// Missing saved coordinates fall back to 117 and 36, giving keyid
						// "117,36".
						if (isNull(lng)) {
							lng = "117";
						}
						if (isNull(lat)) {
							lat = "36";
						}
						keyid = lng+","+lat;
					}else if("\u6700\u65b0".equals(item.name)){
						orderby="1";
						keytype="1";
						keyid="0";
					}else if("\u6700\u70ed".equals(item.name)){
						orderby="2";
						keytype="1";
						keyid="0";
					}else if("\u6700\u4f18\u60e0".equals(item.name)){
						orderby="3";
						keytype="1";
						keyid="0";
					}
					tuijianPopMenu.dimiss();
					for (PopItem it : tuijianItems) {
						it.checked = false;
					}
					break;

				default:
					break;
			}
			// Any choice restarts at page 0, so the response is treated as a refresh and replaces
			// the list.
			currentPage = 0;
			blogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			item.checked = true;
		}
	};
	@Override
	protected void getExras() {
		String extraString = mIntent.getStringExtra("typename");
		if (!isNull(extraString)) {
			// The extra must be a decimal integer string; Integer.valueOf throws
			// NumberFormatException otherwise.
			type_id = Integer.valueOf(extraString);
		}
		
	}
	/**
	 * 刷新监听器
	 * 
	 */
	private class OnStartListener implements 
			XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// Pull-to-refresh restarts at page 0 with the current filters.
			currentPage = 0;
			blogList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Load-more asks for the next page. The counter is rolled back when that request
			// fails, but not when it returns nothing.
			currentPage++;
			blogList();
		}
	}
	
	/**
	 * Undoes the header highlight applied when a menu opens; type uses the same 0, 1, 2 numbering
	 * as PopItem.type.
	 */
	private class OnDismissListener implements PopupWindow.OnDismissListener{
		int type;
		public OnDismissListener(int type) {
			this.type = type;
		}
		@Override
		public void onDismiss() {
			switch (type) {
			case 0:
				fenleitxt.setTextColor(0xFF747779);
				fenleitxt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.hd_sel_no, 0);
				break;
			case 1:
				districttxt.setTextColor(0xFF747779);
				districttxt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.hd_sel_no, 0);
				break;
			case 2:
				tuijiantxt.setTextColor(0xFF747779);
				tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.hd_sel_no, 0);
				break;
			default:
				break;
			}
		}
	}
}
