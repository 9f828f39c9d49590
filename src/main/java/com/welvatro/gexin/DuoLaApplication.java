/*
 * Process-wide application object that caches session data and navigation flags for the screens.
 * The user and system-init info are loaded lazily from their database helpers on first read and
 * written back on each non-null set. The category list round-trips through one SharedPreferences
 * string. Area and business-circle lists are cached in memory only, in separate maps for the home
 * selection and the price screens, keyed by city or area ID. getInstance returns the object
 * registered in onCreate, so it is null before that runs.
 */
package com.welvatro.gexin;

import com.baidu.frontia.FrontiaApplication;
import com.welvatro.gexin.db.SysInfoDBHelper;
import com.welvatro.gexin.db.UserDBHelper;
import com.welvatro.gexin.model.Category;
import com.welvatro.gexin.model.Circle;
import com.welvatro.gexin.model.Cityinfo;
import com.welvatro.gexin.model.Position;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.XtomConfig;
import xtom.frame.util.XtomLogger;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 全局继承BaseTools的基类
 * 
 * 
 */
public class DuoLaApplication extends HemaApplication {
	private static final String TAG = DuoLaApplication.class.getSimpleName();
	/**
	 * Set in onCreate; static access before the application is created returns null.
	 */
	private static DuoLaApplication application;
	private User user;//个人资料
	private SysInitInfo sysInitInfo;
	private boolean isGoShopCar = false;//是否进入购物车
	private boolean isGoFriend = false;//是否 进入 动态
	private boolean isGoSearch = false;//是否是驼客手机搜索联系人
	/**
	 * Area lists per city for the home selection; the map is created on first add, so lookups
	 * treat a null map as having no entry.
	 */
	private HashMap<Cityinfo,ArrayList<String>> mareas;
	private ArrayList<Category> categorys;//发布的分类
	
	//首页选择
	private HashMap<String,ArrayList<Circle>> mcircles;
	private HashMap<Cityinfo,ArrayList<String>> mareasPrice;//多拉团
	private HashMap<String,ArrayList<Circle>> mcirclesPrice;
	/**
	 * Current city, used as the key by addarea(areas) and getarea(); cityinfoprice plays the same
	 * role for the price maps.
	 */
	private Cityinfo cityinfo;
	private Cityinfo cityinfoprice;
	
	/**
	 * 默认收获地址
	 */
	private String  defaultAddress;
	private Position psoition;
	private boolean selmycity=false;
	public static DuoLaApplication getInstance(){
		return application;
	}
	
	@Override
	public void onCreate() {
		// Registered first, so code reached from super.onCreate can already use getInstance.
		application = this;
		XtomConfig.LOG = true;
		// 判断是否仅在WiFi模式下加载图片
		String iow = XtomSharedPreferencesUtil.get(this,
				"imageload_onlywifi");
		// Only the exact string "true" enables WiFi-only image loading; a missing or other value
		// leaves it off, and both flags are set before super.onCreate runs.
		XtomConfig.IMAGELOAD_ONLYWIFI = "true".equals(iow);
		
		XtomLogger.i(TAG, "onCreate");
		 super.onCreate();
		 FrontiaApplication.initFrontiaApplication(this);
	}

	public User getUser_2() {
		// Reads through to the database only while the cache is empty, using the username saved in
		// preferences; if the select finds nothing, the next call tries again.
		if (user == null) {
			UserDBHelper helper = new UserDBHelper(this);
			String username = XtomSharedPreferencesUtil.get(this,"username");
			user = helper.select(username);
			helper.close();
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
		// Null only clears the cached field; the stored row stays, so a later getUser_2 call
		// reloads it from the database.
		if (user == null)
			return;
		UserDBHelper helper = new UserDBHelper(this);
		helper.insertOrUpdate(user);
		helper.close();
	}

	public SysInitInfo getSysInitInfo() {
		// Same lazy pattern as getUser_2: one database read, then the cached object until it is
		// replaced.
		if (sysInitInfo == null) {
			SysInfoDBHelper helper = new SysInfoDBHelper(this);
			sysInitInfo = helper.select();
			helper.close();
		}
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
		if (sysInitInfo == null)
			return;
		SysInfoDBHelper helper = new SysInfoDBHelper(this);
		helper.insertOrUpdate(sysInitInfo);
		helper.close();
	}

	public boolean isGoShopCar() {
		return isGoShopCar;
	}

	public void setGoShopCar(boolean isGoShopCar) {
		this.isGoShopCar = isGoShopCar;
	}
	
	
	//设置行业
	public void setCategory(ArrayList<Category> categorys){
		this.categorys = categorys;
		// Each category's string is appended with no separator added here; getCategory splits the
		// stored value on ';', so round-tripping depends on that delimiter appearing in each
		// Category.getString result.
		String  catestrs="";
		for(Category cate:categorys){
			catestrs = catestrs  + cate.getString();
		}
		XtomSharedPreferencesUtil.save(this, "catestrs", catestrs);
	}
	
	public ArrayList<Category> getCategory(){
		if(categorys == null)
		{
			String catestrs = XtomSharedPreferencesUtil.get(this, "catestrs");
			// Each piece becomes one Category; the list is then cached, so later calls skip
			// preferences until setCategory replaces it.
			String[] cate_strs = catestrs.split(";");
			categorys = new ArrayList<Category>();
			for(String str : cate_strs){
				Category cate = new Category(str);
				categorys.add(cate);
			}
		    return categorys;
		}
		else{
			return categorys;
		}
		
	}

	public void addarea(Cityinfo cityinfo,ArrayList<String> areas) {
		if(mareas == null)
			mareas = new HashMap<Cityinfo,ArrayList<String>>();
		
		// Both branches end with the list stored under the key, replacing any earlier list; keys
		// match by Cityinfo's equals and hashCode.
		if(!mareas.containsKey(cityinfo))
			mareas.put(cityinfo, areas);
		else
		{	
			mareas.remove(cityinfo);
			mareas.put(cityinfo, areas);
		}
	}
	public void addarea(ArrayList<String> areas) {
		if(mareas == null)
			mareas = new HashMap<Cityinfo,ArrayList<String>>();
		
		// Keyed by the cityinfo field; while it is null the list sits under the null key, which
		// HashMap allows, and getarea() reads it back the same way.
		if(!mareas.containsKey(cityinfo))
			mareas.put(cityinfo, areas);
		else
		{	
			mareas.remove(cityinfo);
			mareas.put(cityinfo, areas);
		}
	}
	public void addareaPrice(ArrayList<String> areas) {
		if(mareasPrice == null)
			mareasPrice = new HashMap<Cityinfo,ArrayList<String>>();
		
		if(!mareasPrice.containsKey(cityinfoprice))
			mareasPrice.put(cityinfoprice, areas);
		else
		{	
			mareasPrice.remove(cityinfoprice);
			mareasPrice.put(cityinfoprice, areas);
		}
	}
	
	public ArrayList<String> getarea(){
		// Returns null both when nothing was cached yet and when the map has no entry for the
		// current city.
		if(mareas != null && mareas.containsKey(cityinfo))
			return mareas.get(cityinfo);
		else
			return null;
	}
	/**
	 * 获取多拉团城市区域
	 * @return
	 */
	public ArrayList<String> getareaPrice(){
		if(mareasPrice != null && mareasPrice.containsKey(cityinfoprice))
			return mareasPrice.get(cityinfoprice);
		else
			return null;
	}
	
	public ArrayList<String> getarea(Cityinfo cityinfo){
		if(mareas != null && mareas.containsKey(cityinfo))
			return mareas.get(cityinfo);
		else
			return null;
	}
	
	/**
	 * Circles are keyed by area ID string; a second add for the same ID replaces the earlier list.
	 */
	public void addcircle(String areaid,ArrayList<Circle> circle) {
		if(mcircles == null)
			mcircles = new HashMap<String,ArrayList<Circle>>();
		
		if(!mcircles.containsKey(areaid))
			mcircles.put(areaid, circle);
		else
		{	
			mcircles.remove(areaid);
			mcircles.put(areaid, circle);
		}
	}
	/**
	 * 保存多拉团区域商区
	 * @param areaid 区域ID
	 * @param circle 商区列表
	 */
	public void addcirclePrice(String areaid,ArrayList<Circle> circle) {
		if(mcirclesPrice == null)
			mcirclesPrice = new HashMap<String,ArrayList<Circle>>();
		
		if(!mcirclesPrice.containsKey(areaid))
			mcirclesPrice.put(areaid, circle);
		else
		{	
			mcirclesPrice.remove(areaid);
			mcirclesPrice.put(areaid, circle);
		}
	}
	/**
	 * Null when no circles are cached for this area ID.
	 */
	public ArrayList<Circle> getcircles(String areaid){
		if(mcircles != null && mcircles.containsKey(areaid))
			return mcircles.get(areaid);
		else
			return null;
	}
	
	public ArrayList<Circle> getcirclesPrice(String areaid){
		if(mcirclesPrice != null && mcirclesPrice.containsKey(areaid))
			return mcirclesPrice.get(areaid);
		else
			return null;
	}
	
	public void setDefaultAddress(String defaultAddress) {
		this.defaultAddress = defaultAddress;
	}
	public String getDefaultAddress() {
		return defaultAddress;
	}
	public Position getPsoition() {
		return psoition;
	}
	public void setPsoition(Position psoition) {
		this.psoition = psoition;
	}
	public boolean isSelmycity() {
		return selmycity;
	}
	public void setSelmycity(boolean selmycity) {
		this.selmycity = selmycity;
	}
	public boolean isGoSearch() {
		return isGoSearch;
	}
	public void setGoSearch(boolean isGoSearch) {
		this.isGoSearch = isGoSearch;
	}
	public boolean isGoFriend() {
		return isGoFriend;
	}
	public void setGoFriend(boolean isGoFriend) {
		this.isGoFriend = isGoFriend;
	}
	
	
	
}
