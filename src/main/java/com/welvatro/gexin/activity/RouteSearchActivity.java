/*
 * Looks up public transit, driving and walking routes between two points passed in the launching
 * intent, using the AMap RouteSearch service, and lists them by mode. The three queries run as a
 * chain: startSearch sends the bus query, the bus callback sends the drive query, the drive
 * callback sends the walk query, and the walk callback calls serachFinish. serachFinish shows the
 * list with the adapter of the checked radio button and enables the swap button. The swap button
 * exchanges the endpoints and their labels, then reruns the whole chain. The radio group only
 * switches which of the three filled lists is shown.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaUtil;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.RouteListAdapter;
import com.welvatro.gexin.model.Route;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class RouteSearchActivity extends DuoLaActivity implements RouteSearch.OnRouteSearchListener{
    /**
     * 自定义组件
     */
    private TextView titleText;
    private ImageButton titleLeft;
    private Button titleRight;
    private TextView temp_t1;
    private TextView temp_t2;
    private ImageButton turnbtn;
    private RadioGroup radioGroup;
    private ListView route_list;
    private ProgressBar progressbar;
    /**
     * 搜索
     */
    private RouteSearch routeSearch;
    /**
     * 列表适配器
     */
    private RouteListAdapter busAdapter,carAdapter,walkAdapter;
    /**
     * 数据
     */
    private LatLonPoint toPointExra;
    private LatLonPoint fromPointExra;
    private String  toNameExra;
    /**
     * The three adapters are built over these lists in onCreate, and the lists are cleared and
     * refilled by each search but never replaced.
     */
    private ArrayList<Route> busRoutes=new ArrayList<>();
    private ArrayList<Route> carRoutes=new ArrayList<>();
    private ArrayList<Route> walkRoutes=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startSearch at the end of onCreate uses route_list, progressbar and turnbtn, so the
        // views must already be looked up by the time it runs.
        setContentView(R.layout.activity_routesearch);
        super.onCreate(savedInstanceState);
        routeSearch=new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        busAdapter=new RouteListAdapter(this,busRoutes);
        busAdapter.setEmptyString("抱歉\n没有查到公交线路");
        carAdapter=new RouteListAdapter(this,carRoutes);
        carAdapter.setEmptyString("抱歉\n没有查到驾车线路");
        walkAdapter=new RouteListAdapter(this,walkRoutes);
        walkAdapter.setEmptyString("抱歉\n没有查到步行线路");
        startSearch();
    }
    private void startSearch(){
        route_list.setVisibility(View.INVISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        // Between a search start and serachFinish the swap button has no listener, so a tap cannot
        // start a second chain on top of one still running.
        turnbtn.setOnClickListener(null);
        // The lists are cleared so that a rerun after a swap does not append to the previous
        // results.
        busRoutes.clear();
        carRoutes.clear();
        walkRoutes.clear();
        // Type 1 is bus, the first link of the chain. Each callback sends the next query whether
        // or not it found paths, so serachFinish is reached even when every mode returns nothing.
        searchRouteResult(1);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // ADVICE_ADD is the only request case handled by these callbacks. Before its data returns,
        // a progress dialog is shown, and every other case and callback does nothing.
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ADVICE_ADD:
                showProgressDialog("正在提交您的宝贵意见");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ADVICE_ADD:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information){
            case ADVICE_ADD:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ADVICE_ADD:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information) {
        }
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        temp_t1 = (TextView) findViewById(R.id.temp_t1);
        temp_t2 = (TextView) findViewById(R.id.temp_t2);
        turnbtn = (ImageButton) findViewById(R.id.turnbtn);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        route_list = (ListView) findViewById(R.id.route_list);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void getExras() {
        // The two points are read as parcelable extras and are swapped in place later by the swap
        // button.
        toPointExra=mIntent.getParcelableExtra("toPoint");
        fromPointExra = mIntent.getParcelableExtra("fromPoint");
        toNameExra = mIntent.getStringExtra("toName");
    }

    @Override
    protected void setListener() {
        titleText.setText("查看线路");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setVisibility(View.GONE);
        // temp_t1 starts as the fixed "my location" label and temp_t2 as the destination name. The
        // swap button exchanges the two texts together with the points, so the labels keep
        // matching fromPointExra and toPointExra.
        temp_t1.setText("我的位置");
        temp_t2.setText(toNameExra);
        radioGroup.setOnCheckedChangeListener(new CheckedChangeListener());
    }




    /**
     * 选择变化监听
     */
    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener{


        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Changing tabs only swaps the adapter and sends no new query. While a search runs,
            // the list is invisible, so the lists filled so far are not seen until serachFinish.
            switch (checkedId){
                case R.id.bus_btn:
                    route_list.setAdapter(busAdapter);
                    break;
                case R.id.car_btn:
                    route_list.setAdapter(carAdapter);
                    break;
                case R.id.walk_btn:
                    route_list.setAdapter(walkAdapter);
                    break;
            }
        }
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType) {
        // routeType 1 queries bus routes, 2 driving and 3 walking. Any other value sends nothing,
        // so no callback would follow and the chain would stop. Each query is asynchronous and
        // answers through the matching on...RouteSearched method of this class.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                fromPointExra, toPointExra);
        if (routeType == 1) {// 公交路线规划
            // The bus query needs a city, which is read from shared preferences under "city_name".
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
                    fromAndTo, 0, XtomSharedPreferencesUtil.get(mContext,"city_name"),
                    0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
            routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        } else if (routeType == 2) {// 驾车路线规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, 0, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } else if (routeType == 3) {// 步行路线规划
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
                    fromAndTo,
                    0);// 第一个参数表示路径规划的起点和终点，第二个参数表示步行查询模式
            routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }
    }


    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        // errorCode is not consulted. A null result or an empty path list is only logged, and the
        // bus list stays empty so its adapter can show its empty text.
        if (result != null && result.getPaths() != null
                && result.getPaths().size() > 0) {
            List<BusPath> paths = result.getPaths();
            for (BusPath busPath : paths) {
                long duration = busPath.getDuration();
                String time = "预计"+ DuoLaUtil.transDuration(duration);
                float dist = busPath.getDistance();
                String distance = "总计" +DuoLaUtil.transDistance(dist);
                List<BusStep> list = busPath.getSteps();
                String name = "";
                // Steps with no bus line item contribute nothing to the name, so only riding
                // segments are joined.
                for (BusStep busStep : list) {
                    RouteBusLineItem item = busStep.getBusLine();
                    if (item != null) {
                        String name1= item.getBusLineName();
                        // Only the part before the first "路" is kept, and "路" and "转" are added
                        // back. For steps named "12路(A--B)" and "5路(C--D)", the loop builds
                        // "12路转5路转" and the trim below gives "12路转5路". A line name without "路" is
                        // kept whole with "路" appended.
                        String[] temStrings = name1.split("路");
                        name=name+temStrings[0]+"路"+"转";
                    }
                }
                // 去掉末尾多余的"转"
                if (name.length() > 0) {
                    // A path with no bus line item leaves name empty, which this length check
                    // skips.
                    name = name.substring(0, name.length() - 1);
                }
                // Only the bus path argument is filled here. The drive and walk slots are null,
                // and the same endpoints are stored with each route.
                busRoutes.add(new Route(name,time,distance,busPath,null,null,fromPointExra,toPointExra));
            }
        }else {
            log_i("公交路线查询失败");
        }
        // The drive query starts after the bus results are added, even when none were found.
        searchRouteResult(2);
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (result != null && result.getPaths() != null
                && result.getPaths().size() > 0) {
            List<DrivePath> paths = result.getPaths();
            for (DrivePath drivePath : paths) {
                long duration = drivePath.getDuration();
                String time = "预计" + DuoLaUtil.transDuration(duration);
                float dist = drivePath.getDistance();
                String distance = "总计" + DuoLaUtil.transDistance(dist);
                // Driving routes have no line names, so the name is distance and time joined by a
                // comma, for example "总计…,预计…".
                String name = distance + "," + time;
                // Only the drive path slot is filled, the mirror of the bus case.
                carRoutes.add(new Route(name,time,distance,null,drivePath,null,fromPointExra,toPointExra));
            }
        }else {
            log_i("驾车路线查询失败");
        }
        searchRouteResult(3);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        if (result != null && result.getPaths() != null
                && result.getPaths().size() > 0) {
            List<WalkPath> paths = result.getPaths();
            for (WalkPath walkPath : paths) {
                long duration = walkPath.getDuration();
                String time = "预计" + DuoLaUtil.transDuration(duration);
                float dist = walkPath.getDistance();
                String distance = "总计" + DuoLaUtil.transDistance(dist);
                String name = distance + "," + time;
                // Only the walk path slot is filled.
                walkRoutes.add(new Route(name,time,distance,null,null,walkPath,fromPointExra,toPointExra));
            }
        }else {
            log_i("步行路线查询失败");
        }
        // The walk query is the last link, so its callback ends the search instead of starting
        // another query.
        serachFinish();
    }

    /**
     * 搜索结束时设置
     */
    private void serachFinish(){
        // The list is made visible and the spinner hidden only here, after all three modes have
        // answered.
        route_list.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
        //根据当前checked对齐listview塞适配器
        int checkedId=radioGroup.getCheckedRadioButtonId();
        // If no button is checked, getCheckedRadioButtonId returns -1 and no adapter is set here.
        switch (checkedId){
            case R.id.bus_btn:
                route_list.setAdapter(busAdapter);
                break;
            case R.id.car_btn:
                route_list.setAdapter(carAdapter);
                break;
            case R.id.walk_btn:
                route_list.setAdapter(walkAdapter);
                break;
        }
        // The swap listener is attached only after a chain ends, which keeps a swap from starting
        // while a search is still running.
        turnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The points and labels are exchanged before startSearch, so the rerun queries
                // from the old destination back to the old start.
                LatLonPoint temPoint=toPointExra;
                toPointExra=fromPointExra;
                fromPointExra=temPoint;
                String temp1Text=temp_t1.getText().toString();
                String temp2Text=temp_t2.getText().toString();
                temp_t2.setText(temp1Text);
                temp_t1.setText(temp2Text);
                startSearch();
            }
        });
    }
}
