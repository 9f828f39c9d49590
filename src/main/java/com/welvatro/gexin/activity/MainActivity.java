/*
 * Main screen with three tabs. All three fragments are added once in onCreate, and showTab then
 * only shows one and hides the others in a transaction. The radio group drives showTab, the
 * home-only "more" button is hidden on other tabs, and onResume checks an application flag to jump
 * to home and open search. Other screens use the public methods to reach the notice dot, the more
 * button and the clipboard.
 */
package com.welvatro.gexin.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.welvatro.gexin.DuoLaFragmentActivity;
import com.welvatro.gexin.R;
import com.welvatro.gexin.fragment.FirstpageFragment;
import com.welvatro.gexin.fragment.FriendsFragment;
import com.welvatro.gexin.fragment.MyinfoFragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 主界面：首页、朋友、我的 三个标签
 */
public class MainActivity extends DuoLaFragmentActivity {
	private RadioGroup tabs;
	private Button btnMore;// 首页列表滚动到底部时显示的"查看更多"
	private View noticePoint;// 朋友标签上的红点
	/**
	 * Index order matches the tabs (0 home, 1 friends, 2 my), and showTab relies on it.
	 */
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		// The three tabs are always built anew, so no saved fragment state is handed on.
		super.onCreate(null);
		fragments = new Fragment[] { new FirstpageFragment(),
				new FriendsFragment(), new MyinfoFragment() };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : fragments)
			ft.add(R.id.main_content, f);
		// Home starts visible. The others are added but hidden, so switching tabs only toggles
		// visibility and each fragment stays alive with its state.
		ft.hide(fragments[1]).hide(fragments[2]);
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从其他界面点击搜索回到主界面：打开首页的搜索
		if (getApplicationContext().isGoSearch()) {
			// The flag is cleared first so that search opens only once for each request.
			getApplicationContext().setGoSearch(false);
			// Checking the home radio button fires the tab listener, which calls showTab(0).
			tabs.check(R.id.main_tab_home);
			startActivity(new Intent(mContext, SearchActivity.class));
		}
	}

	/**
	 * Shows the fragment at index and hides every other one in a single transaction. For example,
	 * showTab(2) shows fragments[2], hides 0 and 1, and hides btnMore; showTab(0) leaves btnMore
	 * as it was.
	 */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index)
				ft.show(fragments[i]);
			else
				ft.hide(fragments[i]);
		}
		ft.commit();
		if (index != 0)
			btnMore.setVisibility(View.GONE);
	}

	/**
	 * Gives out the home-list "more" button so other code can change its visibility.
	 */
	public View getBtnMore() {
		return btnMore;
	}

	/**
	 * 显示朋友标签上的红点（有未读聊天或朋友圈有新动态）
	 */
	public void showNoticePoint() {
		noticePoint.setVisibility(View.VISIBLE);
	}

	/**
	 * 没有未读聊天时隐藏红点
	 */
	public void hideNoticePoint() {
		noticePoint.setVisibility(View.GONE);
	}

	/**
	 * 看过朋友圈后隐藏红点
	 */
	public void hideNoticePointFriend() {
		// Has the same effect as hideNoticePoint.
		noticePoint.setVisibility(View.GONE);
	}

	// 复制文本 兼容API 11以下和以上版本
	@TargetApi(11)
	public void copyText(String content) {
		// android.content.ClipboardManager exists from API 11; older devices get the android.text
		// version from the same system service.
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(content);
		} else {
			android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(content);
		}
	}

	/**
	 * This screen sends no requests of its own, so all network callbacks are left empty.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		tabs = (RadioGroup) findViewById(R.id.main_tabs);
		btnMore = (Button) findViewById(R.id.main_more);
		noticePoint = findViewById(R.id.main_point);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id is ignored, so the visible tab stays unchanged.
				switch (checkedId) {
				case R.id.main_tab_home:
					showTab(0);
					break;
				case R.id.main_tab_friends:
					showTab(1);
					break;
				case R.id.main_tab_my:
					showTab(2);
					break;
				default:
					break;
				}
			}
		});
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens GuessYouLoveActivity; shown only while btnMore is visible, which showTab
				// limits to the home tab.
				startActivity(new Intent(mContext, GuessYouLoveActivity.class));
			}
		});
	}
}
