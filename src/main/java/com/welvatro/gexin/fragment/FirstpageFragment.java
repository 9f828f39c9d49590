/*
 * Loads a home screen for the stored city and district through a chain of requests, and fills one
 * list adapter with the results. resetCity reads the saved city and district and labels the title
 * button. resetDistrict then starts the chain: a merchant list, then a product list with keytype
 * 3, then the zone list, then a product list with keytype 4. Each request is issued from the
 * success branch of the one before. topadBlogs collects banners from the first two steps and is
 * handed to the adapter built at the zone step, and the last step splits products into the
 * adapter's sections. Picking a district, choosing a new city or pulling to refresh restarts the
 * chain.
 */
package com.welvatro.gexin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaFragment;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.CityActivity;
import com.welvatro.gexin.activity.MainActivity;
import com.welvatro.gexin.activity.SearchActivity;
import com.welvatro.gexin.adapter.FirstpageAdapter;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.District;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.gexin.model.Type;
import com.welvatro.gexin.view.DistictPopupMenu;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

public class FirstpageFragment extends DuoLaFragment {

	private XtomListView listView;
	private XtomRefreshLoadmoreLayout layout;
	private ArrayList<Blog> topadBlogs = new ArrayList<Blog>();
	private TextView titleText;
	private Button titleLeft;
	private ImageButton titleRight;
	private ImageView ivGoTop;
	private FirstpageAdapter firstpageAdapter;
	private ProgressBar progressBar;
	private String city_id;
	private String city_name;
	private DistictPopupMenu districtpop;
	/**
	 * Null until a district reply arrives; resetCity sets it back to null so the next popup
	 * opening asks again for the current city.
	 */
	private ArrayList<District> districts = null;
	private String district_name, addayflag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_firstpage);
		super.onCreate(savedInstanceState);
		// Starts the first load with the stored city and district.
		resetCity();
	}

	@Override
	public void onDestroy() {
		if (firstpageAdapter!=null) {
			// Stops the adapter's pager before teardown; the adapter is still null if the zone
			// list never succeeded.
			firstpageAdapter.stopPagerNext();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result acts; any other result returns before super.onActivityResult runs.
		// Request code 1 comes from the relocate button, so a new city was chosen and everything
		// reloads.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				resetCity();
				break;
			}
		} else {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getTopAd() {
		// First step of the chain; MERCHANT_LIST continues it only when the task's keytype
		// parameter is 5.
		getNetWorker().merchantList("0", "0", district_name, "0", "1", "5", "0", "0");
	}

	private void typeList() {
		getNetWorker().zoneList();
	}

	private void districtList() {
		getNetWorker().districtList(city_id);
	}

	private OnClickListener cityclicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is built lazily and again after resetCity clears it, and the listeners are
			// reattached on every click. Districts are requested only while none are cached, and
			// DISTRICT_LIST hands the reply to this popup.
			if (districtpop == null) {
				districtpop = new DistictPopupMenu(getActivity());
			}
			districtpop.setgridviewclick(districtclicklistener);
			districtpop.setnowlisner(nowcityclicklistener);
			districtpop.showAsDropDown(v, city_name);
			if (districts == null) {
				districtList();
			}
		}
	};

	/**
	 * gridview点击区域事件
	 */
	private OnItemClickListener districtclicklistener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes districts directly, which matches the grid because DISTRICT_LIST
			// put the id 0 entry at index 0.
			District sel_dis = districts.get(position);
			String selid = sel_dis.getId();
			// Id 0 means the whole city, so the district name becomes the city name and the title
			// shows one name, e.g. A instead of A - B.
			if ("0".equals(selid)) {// 全部区域
				district_name = city_name;
				titleLeft.setText(district_name);
				saveDistrictName(district_name);
			} else {
				district_name = sel_dis.getName();
				titleLeft.setText(city_name + " - " + district_name);
				saveDistrictName(district_name);
			}
			districtpop.dimiss();
			// Reloads banners and lists for the new district.
			resetDistrict();
		}
	};

	/**
	 * 从新定位点击事件
	 */
	private OnClickListener nowcityclicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(),CityActivity.class);
			// Code 1 is the case matched in onActivityResult.
			startActivityForResult(it, 1);
			districtpop.dimiss();
		}
	};

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PRODUCT_LIST:
			// Shows the list once product data is back; replies of other kinds leave the spinner
			// up.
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
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			HemaPageArrayResult<District>dResult = (HemaPageArrayResult<District>) baseResult;
			districts = dResult.getObjects();
			// The whole-city entry is added only when districts came back, with id 0 so the click
			// listener treats it as the city.
			if (districts != null && districts.size() > 0) {
				District alldis = new District("0", district_name, city_id, null, null, null, null,null);
				districts.add(0, alldis);
			}
			districtpop.setdistricts(districts);
			break;
		case ZONE_LIST:
			HemaPageArrayResult<Type>zone = (HemaPageArrayResult<Type>) baseResult;
			ArrayList<Type> zones = zone.getObjects() ;
			log_i("=="+"types"+"=="+zones);
			// The adapter is created only here, so it stays null until the zone list succeeds; it
			// receives the banners gathered by the two earlier steps.
			firstpageAdapter = new FirstpageAdapter(FirstpageFragment.this,
					listView, topadBlogs);
			firstpageAdapter.setEmptyString("抱歉\n没有数据");
			firstpageAdapter.setTypes(zones);
			listView.setAdapter(firstpageAdapter);
			// Last step: keytype 4 products fill the sections below the banners.
			getNetWorker().productList("", "0", district_name, "0", "5", "0", "4","0", "0");
			break;
		case MERCHANT_LIST:
			ArrayList<Merchant> mers = ((HemaPageArrayResult<Merchant>)baseResult).getObjects();
			String type = netTask.getParams().get("keytype");
			// Only the banner request continues the chain; banners are replaced only when
			// merchants came back, otherwise topadBlogs stays as resetDistrict cleared it.
			if ("5".equals(type)) {
				if (mers !=null&&mers.size() >0 ) {
					ArrayList<Blog> adBlogs = new ArrayList<Blog>();
					for (Merchant m : mers) {
						// Each merchant becomes a Blog built from its id, the value 2 and its
						// large image URL.
						Blog b = new Blog(m.getId(), "2", m.getImgurlbig());
						adBlogs.add(b);
					}
					topadBlogs.clear();
					topadBlogs.addAll(adBlogs);
				}
				// Second step: keytype 3 products are appended after the merchant banners.
				getNetWorker().productList("0", "0", district_name, "0", "5", "0", "3","0", "0");
			}
			break;
		case PRODUCT_LIST:
			HemaPageArrayResult<Blog>bResult1 = (HemaPageArrayResult<Blog>) baseResult;
			ArrayList<Blog> blogs1 = bResult1.getObjects();
			String keytype = netTask.getParams().get("keytype");
			if ("3".equals(keytype)) {
				topadBlogs.addAll(blogs1);
				typeList();
			}else if ("4".equals(keytype)) {
				// Ends the pull-to-refresh state before the products are shared out.
				layout.refreshSuccess();
				if (blogs1!=null&&blogs1.size()>0) {
					int size = blogs1.size();
					// Split by count: size 7 gives items 0-1 as the first group, 2-3 as the second
					// and 4-6 as love items; size 4 gives two and two with no love list; size 3
					// leaves one item in the second group; size 1 or 2 passes blogs1 itself.
					if (size <= 2) {
						//推荐的数据就是list
						firstpageAdapter.setTuijianBlogs(blogs1);
					}else {
						//推荐数据大于2
						ArrayList<Blog> tuijian1 = new ArrayList<Blog>();
						tuijian1.addAll(blogs1.subList(0,2));
						firstpageAdapter.setTuijianBlogs(tuijian1);
						//>4
						if (size > 4) {
							ArrayList<Blog> tuijian2 = new ArrayList<Blog>();
							tuijian2.addAll(blogs1.subList(2,4));
							firstpageAdapter.setTuijian2Blogs(tuijian2);
							ArrayList<Blog> products = new ArrayList<Blog>();
							products.addAll(blogs1.subList(4, size));
							firstpageAdapter.setLoveBlogs(products);
						}else {
							ArrayList<Blog> tuijian2 = new ArrayList<Blog>();
							tuijian2.addAll(blogs1.subList(2,size));
							firstpageAdapter.setTuijian2Blogs(tuijian2);
						}
					}
					// Redraws only when products came back; an empty reply keeps the previous
					// sections.
					firstpageAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			// Only a message is shown; districts stays null, so opening the popup again retries.
			showTextDialog("获取地区列表失败了");
			break;
		case BLOG_LIST:
			layout.refreshFailed();
			break;
		case ADDAY_LIST:
			layout.refreshFailed();
			break;
		case MERCHANT_LIST:
		case ZONE_LIST:
		case PRODUCT_LIST:
			// A failure anywhere in the chain stops it, so the spinner is hidden and the list
			// shown with the refresh ended instead of staying on the progress bar.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			layout.refreshFailed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Same handling as callBackForServerFailed, for requests that got no usable reply.
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			showTextDialog("获取地区列表失败了");
			break;
		case BLOG_LIST:
			layout.refreshFailed();
			break;
		case MERCHANT_LIST:
		case ZONE_LIST:
		case PRODUCT_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			layout.refreshFailed();
			break;
		case ADDAY_LIST:
			layout.refreshFailed();
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_map);
		ivGoTop = (ImageView) findViewById(R.id.ivgotop);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@SuppressLint("NewApi")
	@Override
	protected void setListener() {
		titleText.setText("首页");
		titleLeft.setOnClickListener(cityclicklistener);
		titleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), SearchActivity.class);
				startActivity(it);
			}
		});
		ivGoTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstpageAdapter.notifyDataSetChanged();
				// Scrolls back to the first row, stopping 100 pixels below the top, over 1000 ms.
				listView.smoothScrollToPositionFromTop(0, 100, 1000);
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when scrolling stops: the host's more button shows while the last row
				// is visible and hides otherwise; the cast needs the host to be MainActivity.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						log_i("====滚动到底部====");
						((MainActivity)getActivity()).getBtnMore().setVisibility(View.VISIBLE);
					} else {
						((MainActivity)getActivity()).getBtnMore().setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible row 3 with 5 rows on screen gives 8 > 7, so the go-top
				// button appears; near the top it is hidden again.
				if (visibleItemCount + firstVisibleItem > 7) {
					ivGoTop.setVisibility(View.VISIBLE);
				} else {
					ivGoTop.setVisibility(View.INVISIBLE);
				}
			}
		});
		layout.setOnStartListener(new StartListener());
		// Only pull-to-refresh is used, so onStartLoadmore does nothing.
		layout.setLoadmoreable(false);
	}

	private void resetCity() {
		// Clearing both makes the next title click rebuild the popup and fetch districts for the
		// city read below.
		districts = null;
		districtpop = null;
		city_name = getCityName();
		city_id = getCityId();
		district_name = getDistrictName();

		// An equal district is the whole-city choice, so one name is shown; otherwise the title is
		// city-district.
		if (city_name.equals(district_name)) {
			titleLeft.setText(district_name);
		} else {
			titleLeft.setText(city_name + "-" + district_name);
		}
		resetDistrict();
	}

	private void resetDistrict() {
		// The list stays hidden behind the spinner until a product reply or a failure; banners are
		// cleared so the new district starts empty.
		layout.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		topadBlogs.clear();
		getTopAd();
	}

	private class StartListener implements OnStartListener {
		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A pull re-reads the stored city and district and reruns the whole chain.
			resetCity();
		}
	}
}
