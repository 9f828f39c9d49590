/*
 * Lets the user pick a city, either from the located fix or from the district list fetched at
 * start. onCreate registers for the location broadcast, starts locating only when no fix is
 * cached, and requests the top-level districts. The reply fills citys in sorted order, and the
 * list view shows their names in that same order. Tapping the located label maps the fix's city
 * name onto that list through findCity. Either way, selectCity saves the choice and finishes with
 * RESULT_OK.
 */
package com.welvatro.gexin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaLocation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.District;
import com.welvatro.gexin.model.PinyinComparator;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择城市：重新定位或从城市列表(按首字母排序)中选择；保存 city_name、city_id、district_name(全城) 后返回 RESULT_OK
 */
public class CityActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private TextView locatedText;
	private Button relocateButton;
	private ListView listView;
	private ProgressBar progressBar;
	/**
	 * Index-aligned with the names shown in the list view, since item clicks index straight into
	 * it.
	 */
	private ArrayList<District> citys = new ArrayList<District>();
	private LocationReceiver locationReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city);
		super.onCreate(savedInstanceState);
		locationReceiver = new LocationReceiver();
		// Registered before locating starts so the broadcast for the first fix is never missed.
		registerReceiver(locationReceiver, new IntentFilter(getPackageName()
				+ ".location"));
		// An existing fix is reused; only the relocate button asks for a new one.
		if (DuoLaLocation.getInstance().getaMapLocation() == null)
			DuoLaLocation.getInstance().startLocation(mContext);
		showLocated();
		getNetWorker().districtList("0");
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(locationReceiver);
		super.onDestroy();
	}

	/**
	 * 按名称在城市列表中查找城市，"杭州" 与 "杭州市" 视为同一城市；没有时返回null
	 */
	public static District findCity(ArrayList<District> citys, String name) {
		if (citys == null || name == null || name.length() == 0)
			return null;
		for (District d : citys) {
			String n = d.getName();
			// Empty entry names are skipped because name.startsWith("") would match every city;
			// the first match in sorted order wins.
			if (n != null && n.length() > 0
					&& (n.startsWith(name) || name.startsWith(n)))
				return d;
		}
		return null;
	}

	private String getLocatedCity() {
		AMapLocation location = DuoLaLocation.getInstance().getaMapLocation();
		return location == null ? null : location.getCity();
	}

	private void showLocated() {
		String city = getLocatedCity();
		locatedText.setText(isNull(city) ? "正在定位..." : city);
	}

	private void selectCity(District city) {
		saveCityName(city.getName());
		saveCityId(city.getId());
		// The city name also fills district_name, so the whole city is selected.
		saveDistrictName(city.getName());
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			progressBar.setVisibility(View.GONE);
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
			// The cast holds because districtList builds a PageTask of District.
			HemaPageArrayResult<District> dResult = (HemaPageArrayResult<District>) baseResult;
			// Cleared first so a repeated reply does not duplicate entries.
			citys.clear();
			if (dResult.getObjects() != null)
				citys.addAll(dResult.getObjects());
			// Sorted before the names are built so adapter positions match citys.
			Collections.sort(citys, new PinyinComparator());
			ArrayList<String> names = new ArrayList<String>();
			for (District d : citys)
				names.add(d.getName());
			listView.setAdapter(new ArrayAdapter<String>(mContext,
					R.layout.listitem_city, names));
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
			// A server-reported failure and a transport failure show the same message, and citys
			// is left unchanged.
			showTextDialog("获取城市列表失败");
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
		case DISTRICT_LIST:
			showTextDialog("获取城市列表失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		locatedText = (TextView) findViewById(R.id.city_located);
		relocateButton = (Button) findViewById(R.id.city_relocate);
		listView = (ListView) findViewById(R.id.city_citys);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("选择城市");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		relocateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locatedText.setText("正在定位...");
				// If a request is still pending, startLocation registers nothing new, and the
				// label waits for that same broadcast.
				DuoLaLocation.getInstance().startLocation(mContext);
			}
		});
		locatedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = getLocatedCity();
				// Without a fix the tap does nothing.
				if (isNull(name))
					return;
				District city = findCity(citys, name);
				if (city == null)
					showTextDialog("该城市暂未开通");
				else
					selectCity(city);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectCity(citys.get(position));
			}
		});
	}

	/**
	 * 定位成功广播
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the label refreshes; no city is chosen automatically.
			showLocated();
		}
	}
}
