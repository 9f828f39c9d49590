/*
 * Screen for adding friends, with two modes chosen by a tab: a paged server list of users filtered
 * by sex and keyword, and a phone-contacts mode that reads the device address book, sends name and
 * number pairs to the server, and splits the reply into existing friends and not-yet-friends.
 * Requests go out through getNetWorker(), and the base-class callbacks below switch on the request
 * kind to handle progress dialogs, success and failure. The fields page, selectType and sex decide
 * what a refresh or load-more fetches. After a friend is added, the current mode reloads from page
 * 0.
 */
package com.welvatro.gexin.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaResult;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.AddFriendBookAdapter;
import com.welvatro.gexin.adapter.AddFriendsAdapter;
import com.welvatro.gexin.model.Client;
import com.welvatro.gexin.model.ConstantUser;
import com.welvatro.gexin.model.FriendClient;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

public class AddFriendActivity extends DuoLaActivity{

	private TextView titleText;
	private ImageButton titleLeft;
	private ImageButton titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private AddFriendsAdapter mBlogAdapter;
	private AddFriendBookAdapter mAdapter;
	/**
	 * Accumulated server users: page 0 replaces the contents, and later pages are appended.
	 */
	private ArrayList<FriendClient> mBlogs = new ArrayList<FriendClient>();
	
	private String token;
	/**
	 * Zero-based page index, sent as a string. Refresh sets it to 0, load-more increments it, and
	 * a failed load-more steps it back.
	 */
	private int page;
	
	//0通讯录  1用户列表
	private int selectType = 1;
	private RadioGroup typeRadioGroup;
	private String keyword = "无";
	/**
	 * "0" is the unfiltered value; the sex radio buttons switch it to "男" or "女".
	 */
	private String sex = "0";
	
	private RadioGroup radioGroup;
	
	private ArrayList<ConstantUser> mFriends = new ArrayList<ConstantUser>();
	
	PendingIntent sentPI;
	Intent sentIntent;
	
	/**
	 * After manageData runs, this refers to the same list object as telephone_infors.
	 */
	private ArrayList<User> all_infors = new ArrayList<User>();
	private ArrayList<User> telephone_infors = new ArrayList<User>();
	private String phonelist = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addfriend);
		super.onCreate(savedInstanceState);

		// The token from the logged-in user is passed with every request this screen makes.
		token = DuoLaApplication.getInstance().getUser_2().getToken();
		// First load uses the default mode (selectType 1, server user list) at page 0.
		getClientList();
	}

	public void getClientList(){
		String type = "4";
		// Location is sent as "lng,lat" read from shared preferences.
		String location = XtomSharedPreferencesUtil.get(mContext, "lng")+","+XtomSharedPreferencesUtil.get(mContext, "lat");
		
		// The page number is sent as a string; the callbacks read it back from the request params
		// and compare it with "0".
		getNetWorker().clientList(token, type, location, sex,keyword, page+"");
	}
	
	public void friendAdd(String keytype,String friend_id,String content){
		getNetWorker().friendAdd(token, keytype, friend_id, content);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask.getHttpInformation();
		// MOBILE_LIST has no case here because the contacts tab opens its own progress dialog
		// before reading the address book; callAfterDataBack still closes it.
		switch(infor){
		case CLIENT_LIST:
			showProgressDialog("正在获取用户列表");
			break;
		case FRIEND_ADD:
			showProgressDialog("正在添加好友");
			break;
		case INVITE_ADD:
			showProgressDialog("正在邀请好友");
			break;
		}
	}

	private void mobileList(){
		// The server receives every kept contact as "name|number" pairs, not the number-only
		// phonelist string.
		getNetWorker().moblieList(token, getUserphonelist());
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			// The spinner is hidden and the list shown after any client-list response, whether it
			// succeeded or failed.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			cancelProgressDialog();
			break;
		case FRIEND_ADD:
			cancelProgressDialog();
			break;
		case MOBILE_LIST:
			cancelProgressDialog();
			break;
		case INVITE_ADD:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch(information){
		case CLIENT_LIST:
			// The page comes from the request's own params, not the field, so a late reply is
			// matched to the page it asked for.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<FriendClient> bResult = (HemaPageArrayResult<FriendClient>) baseResult;
			ArrayList<FriendClient> blogs = bResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				mBlogs.clear();
				mBlogs.addAll(blogs);
				
				int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				// A short first page means there is nothing more to load. For example, with a
				// pagesize of 20 and 15 users returned, load-more is turned off.
				if (blogs.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				}else{
					layout.setLoadmoreable(true);
				}
				
				freshData();
				return;
			}
			layout.loadmoreSuccess();
			// An empty later page ends paging and shows a "reached the end" toast.
			if (blogs.size() > 0) {
				mBlogs.addAll(blogs);
			} else {
				layout.setLoadmoreable(false);
				XtomToastUtil.showShortToast(mContext, "已经到最后啦");
			}
			freshData();
			break;
		case FRIEND_ADD:
			// The current mode is reloaded from page 0 so the newly added user's status is
			// refreshed.
			this.page = 0;
			if(selectType == 0){
				mobileList();
			}else{
				getClientList();
			}
			log_i("添加成功");
			break;
		case CLIENT_ID_GET:
			// Only the first Client in the result is used; its id and the message text held by the
			// contacts adapter go out as a friend request with keytype "2".
			Client client = ((HemaArrayResult<Client>)baseResult).getObjects().get(0);
			String friend_id = client.getId();
			
			friendAdd("2", friend_id, mAdapter.getContent());
			break;
		case MOBILE_LIST:
			// The whole contact list comes back in one response, so the page only decides which
			// loading indicator to close.
			if(this.page == 0){
				layout.refreshSuccess();
			}else{
				layout.loadmoreSuccess();
			}
			mFriends = ((DuoLaResult)baseResult).getObjects();
			mAdapter = new AddFriendBookAdapter(AddFriendActivity.this,sentIntent,sentPI,token);
			ArrayList<ConstantUser> unAddClients = new ArrayList<ConstantUser>();
			ArrayList<ConstantUser> addedClients = new ArrayList<ConstantUser>();
			// Entries whose is_friend is exactly "1" go to the added list; any other value,
			// including null, counts as not yet added.
			if(mFriends != null && mFriends.size() > 0){
				for(ConstantUser friend:mFriends){
					if("1".equals(friend.getIs_friend())){
						addedClients.add(friend);
					}else{
						unAddClients.add(friend);
					}
				}
			}
			mAdapter.setUnAddClients(unAddClients);
			mAdapter.setAddedClients(addedClients);
			listView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			break;
		case INVITE_ADD:
			break;
		}
	}

	private void freshData(){
		// The adapter is rebuilt on every call rather than notified, and it shows the empty text
		// when mBlogs has no items.
		mBlogAdapter = new AddFriendsAdapter(AddFriendActivity.this, mBlogs);
		mBlogAdapter.setEmptyString("亲，没有用户信息");
		listView.setAdapter(mBlogAdapter);
	}
	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult){
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch(information){
		case CLIENT_LIST:
			String page = netTask.getParams().get("page");
			// A failed first page still rebinds the list, so the current items or the empty
			// message stay visible.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
				return;
			}
			layout.loadmoreFailed();
			// The page is stepped back only if the failed page is still the current one. For
			// example, if page 3 fails while the field is 3, it drops to 2 and the next load-more
			// asks for page 3 again.
			if (page.equals(this.page + ""))
				this.page--;
			break;
		case MOBILE_LIST:
			if(this.page == 0){
				layout.refreshFailed();
			}else{
				layout.loadmoreFailed();
			}
			break;
		case FRIEND_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case INVITE_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch(information){
		case CLIENT_LIST:
			// Handled the same way as a server-side failure, except that FRIEND_ADD has no server
			// message and shows fixed text instead.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
				return;
			}
			layout.loadmoreFailed();
			if (page.equals(this.page + ""))
				this.page--;
			break;
		case MOBILE_LIST:
			if(this.page == 0){
				layout.refreshFailed();
			}else{
				layout.loadmoreFailed();
			}
			break;
		case FRIEND_ADD:
			showTextDialog("添加好友失败");
			break;
		case INVITE_ADD:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);
		typeRadioGroup = (RadioGroup) findViewById(R.id.type);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		
		titleText.setText("添加好友");
		titleLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search button opens SearchFriendActivity; it is hidden while the contacts
				// tab is active.
				Intent intent = new Intent(mContext,SearchFriendActivity.class);
				startActivity(intent);
			}
		});
		
		layout.setOnStartListener(new OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Pull-to-refresh restarts from page 0 for whichever mode is active; a selectType
				// other than 0 or 1 does nothing.
				page = 0;
				if(selectType == 0){
					mobileList();
				}else if(selectType == 1){
					getClientList();
				}
			}
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				if(selectType == 0){
					mobileList();
				}else if(selectType == 1){
					getClientList();
				}
			}
		});
		
		typeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// The contacts tab hides the sex filter and search. It then reads the address book
				// on a new thread, and getPhoneContacts, manageData and mobileList all run on that
				// thread.
				case R.id.rbt0:
					page = 0;
					selectType = 0;
					radioGroup.setVisibility(View.GONE);
					titleRight.setVisibility(View.GONE);
					
					showProgressDialog("正在获取手机通讯录");
					new Thread(){
						@Override
						public void run() {
							//判断手机是否安装sim卡
							TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
							int state = tm.getSimState();
							// A missing SIM only triggers a warning; the contacts are still read.
							if(TelephonyManager.SIM_STATE_ABSENT==state){
								XtomToastUtil.showShortToast(mContext, "请确认sim卡是否插入或者sim卡暂时不可用！");
							}
							getPhoneContacts();
						}
					}.start();
					
					break;
				case R.id.rbt1:
					// Switching back to the user list shows the filter again and reloads from page
					// 0 with the current sex value.
					page = 0;
					selectType = 1;
					radioGroup.setVisibility(View.VISIBLE);
					titleRight.setVisibility(View.VISIBLE);
					getClientList();
					break;
				}
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Changing the sex filter resets the page to 0, as the tab switch and
				// pull-to-refresh do.
				page = 0;
				switch (checkedId) {
					case R.id.radiobutton0:
						// Only these three button ids trigger a reload; any other checked id
						// changes nothing beyond the page reset.
						sex = "男";
						getClientList();
						break;
					case R.id.radiobutton1:
						sex = "0";
						getClientList();
						break;
					case R.id.radiobutton2:
						sex = "女";
						getClientList();
						break;
				}
			}
		});
	}

	/**
	 * 获取手机通讯录
	 */
	private void getPhoneContacts(){
		// Queries all contacts sorted by sort_key, then queries each contact's phone numbers by
		// its _id. Each number is normalized by removing spaces, "+86" and hyphens. Only 11-digit
		// numbers starting with 1 whose second digit is 3 to 8 are kept. For example, "+86
		// 139-1234-5678" becomes "13912345678" and passes the check.
		Cursor cursor = null;
		// The list is cleared first, so repeated tab switches do not duplicate contacts.
		telephone_infors.clear();
		try{
		    cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,null, null,"sort_key");
		    while (cursor.moveToNext()) {
		        //联系人名称
		        int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		        String contact = cursor.getString(nameFieldColumnIndex);
		        //获取某个联系人编号
		        String ContactId = cursor.getString(cursor.getColumnIndex("_id"));
		         Cursor crIphonenumber = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + ContactId, null, null);
		         try{
			         while (crIphonenumber.moveToNext()) {
			             String strPhoneNumber = crIphonenumber.getString(crIphonenumber.getColumnIndex(Phone.NUMBER));
			             // A contact with no display name takes its phone number as its name.
			             if (isNull(contact)) {
			        		 if (!isNull(strPhoneNumber)) {
			        			 contact = strPhoneNumber;
			        		 }
			             }
			             String t_telephone1 = strPhoneNumber.replace(" ", "");
			             String t_telephone2 = t_telephone1.replace("+86", "");
			             String telephone = t_telephone2.replace("-", "");
			             if (telephone.matches("^[1][3-8]\\d{9}$")) {
			            	 User infor = new User(contact, telephone);
				             telephone_infors.add(infor);
						 }
			     	 }
		         }catch(Exception e){
				 }finally{
					// The inner cursor is closed for each contact even when reading its numbers
					// throws.
					crIphonenumber.close();
					log_i("=phone关闭=");
				 }
		     }
		}catch(Exception e){
		}finally{
			if(cursor != null) cursor.close();
			log_i("=cursor关闭=");
		}
		// Runs even after a failed query, using whatever contacts were collected before the
		// failure.
		manageData();
	}
	
	/**
	 * 手机通讯录获取的数据封装至all_infors
	 */
	private void manageData() {
		all_infors = telephone_infors;
		
		String string = "";
		// Joins the stored numbers with commas and no trailing comma. Three contacts give "a,b,c",
		// and an empty list gives "".
		for (int i = 0; i < all_infors.size(); i++) {
			User infor = all_infors.get(i);
			String telephone = infor.getUsername();
			if(i != all_infors.size()-1){
				string = string.concat(telephone+",");
			}else{
				string = string.concat(telephone);
			}
		}
		phonelist = string;
		
		// The server request is started from the background thread that read the contacts.
		mobileList();
	}
	
	/**
	 * Builds "nickname|number" pairs joined by commas. For example, two contacts give
	 * "A|13800000000,B|13900000000", and no contacts give an empty string.
	 */
	private String getUserphonelist(){
		String string = "";
		for (int i = 0; i < telephone_infors.size(); i++) {
			String usernick = telephone_infors.get(i).getNickname();
			String telephone = telephone_infors.get(i).getUsername();
			if(i != telephone_infors.size()-1){
				string = string.concat(usernick+"|"+telephone+",");
			}else{
				string = string.concat(usernick+"|"+telephone);
			}
		}
		return string;
	}
}
