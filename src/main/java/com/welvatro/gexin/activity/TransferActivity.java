/*
 * Android screen for sending money to another client. On create it reads the user's token, then a
 * background task loads previously saved clients from a local database into the main list. The
 * search button sends a client search, and the results fill a second list. When showTransDialog is
 * called for a client, that client is kept in a field, and a dialog collects an amount and a
 * password before a payment request is sent. On payment success the client is saved to the
 * database and the screen closes after one second.
 */
package com.welvatro.gexin.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.SearchResult;
import com.welvatro.gexin.adapter.TransAdapter;
import com.welvatro.gexin.db.TransferDBHelper;
import com.welvatro.gexin.dialog.TransDialog;
import com.welvatro.gexin.model.Client;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TransferActivity extends DuoLaActivity {

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private View itemview, noview;
	private ImageView hd_img;

	private TextView hd_name, tvContent;
	private XtomListView listView;
	private XtomListView listViewSearch;
	private EditText etInput;
	private Button btnSearch, button;
	private TransAdapter mTransAdapter;
	private TransAdapter mTransSearchAdapter;

	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private ArrayList<Client> mClients = new ArrayList<Client>();
	private TransferDBHelper blogsDBHelper;
	private TransDialog mTransDialog;
	/**
	 * Client most recently passed to showTransDialog; the payment request and the database save on
	 * success both read this field.
	 */
	private Client client;
	/**
	 * Read once in onCreate from the application's current user and sent with every search and
	 * payment request.
	 */
	private String token;

	@Override

	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		btnSearch = (Button) findViewById(R.id.button_search);
		etInput = (EditText) findViewById(R.id.edittext);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		listViewSearch = (XtomListView) findViewById(R.id.listview_search);
		itemview = findViewById(R.id.itemview);
		noview = findViewById(R.id.noview);
		hd_img = (ImageView) findViewById(R.id.hd_img);
		hd_name = (TextView) findViewById(R.id.hd_name);
		tvContent = (TextView) findViewById(R.id.tvcontent);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {

		titleText.setText("转账");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = etInput.getText().toString();
				if (isNull(username)) {
					showTextDialog("请输入账号");
					return;
				}
				getNetWorker().searchClient(token, username);
			}
		});
		titleRight.setVisibility(View.GONE);
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transfer);
		super.onCreate(savedInstanceState);
		// Fetched after super.onCreate, so the search listener set up earlier only reads it when a
		// click happens.
		token = DuoLaApplication.getInstance().getUser_2().getToken();

		blogsDBHelper = new TransferDBHelper(mContext);
		// Runs the database read off the main thread; the list is only filled once onPostExecute
		// runs.
		new LoadDBTask().execute();
	}

	@Override
	protected void onDestroy() {
		blogsDBHelper.close();
		super.onDestroy();
	}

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
		case SEARCH_CLIENT:
			// Runs for every search response, so the progress bar is hidden whether or not results
			// came back.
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
		case SEARCH_CLIENT:
			ArrayList<Client> mclients = ((SearchResult) baseResult)
					.getObjects();
			// A null or empty result only shows a dialog, and any earlier search list stays on
			// screen.
			if (mclients == null || mclients.size() == 0) {
				showTextDialog("没有搜索到相关信息");
			} else {
				// A fresh adapter is built for each successful search, replacing the previous
				// results.
				mTransSearchAdapter = new TransAdapter(this, listViewSearch,
						mclients);
				listViewSearch.setAdapter(mTransSearchAdapter);
			}
			break;
		case PAY_TO_OTHER:
			// Saves the paid client so it appears in the list loaded from the database the next
			// time this screen opens.
			blogsDBHelper.insertOrUpdate(client);
			showTextDialog("转账成功");
			// The one-second delay keeps the success dialog visible before the activity finishes.
			titleText.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the adapter on first call over the current mClients list; later calls only refresh
	 * the existing adapter.
	 */
	private void freshData() {
		if (mTransAdapter == null) {
			mTransAdapter = new TransAdapter(this, listView, mClients);
			mTransAdapter.setEmptyString("没有充值记录");
			listView.setAdapter(mTransAdapter);
		} else {
			mTransAdapter.setEmptyString("没有充值记录");
			mTransAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PAY_TO_OTHER:
			// Shows the server's own message for a rejected payment; other request types fail
			// silently.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	private class LoadDBTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Replaces mClients with the database contents; the adapter is created afterwards on
			// the main thread, so it sees this new list.
			mClients = blogsDBHelper.select();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			freshData();
		}
	}

	public void showTransDialog(Client client) {
		this.client = client;
		// The dialog and its listener are created once and reused for later clients; only the
		// displayed name changes.
		if (mTransDialog == null) {
			mTransDialog = new TransDialog(mContext);
			mTransDialog.setMediEditQueryListener(new QueryListener());
		}
		// String concatenation prefixes six zeros, e.g. id 12 is shown as "00000012".
		mTransDialog.setTextName("000000" + client.getId());
		mTransDialog.show();
	}

	private class QueryListener implements TransDialog.EditQueryListener {

		@Override
		public void setEditQurey(TransDialog transDialog, String pwd, String money) {
			// Amount is checked before password, so when both are empty only the amount prompt
			// appears.
			if (isNull(money)) {
				showTextDialog("请输入转账金额");
				return ;
			}
			if (isNull(pwd)) {
				showTextDialog("请输入密码");
				return ;
			}
			// The dialog closes only after both fields are non-empty, and the payment uses the
			// client stored by showTransDialog.
			mTransDialog.cancel();
			payToOther(client, pwd, money);
		}
	}

	public void payToOther(Client client, String pwd, String money) {
		String keytype;
		// keytype is "1" when the client has a non-empty nickname and "2" otherwise; it is sent
		// with the payment request.
		if (!isNull(client.getNickname())) {
			keytype = "1";
		} else {
			keytype = "2";
		}
		getNetWorker().payToOther(token, keytype, client.getId(), pwd, money);
	}
}
