/*
 * Extends the one-key share flow for a fragment host. Before normal handling, a completed share
 * with a logged-in user reports the blog id to the server's share counter; with no user it shows a
 * login prompt instead.
 */
package com.welvatro.gexin.wxapi;

import android.os.Message;

import cn.sharesdk.framework.utils.R;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaFragment;
import com.welvatro.gexin.model.User;

/** 社会化分享启动类 */
public class MyFramentOneKeyshare extends OnekeyShare {
	private DuoLaFragment mActivity;
	private String blogId;
	public MyFramentOneKeyshare(DuoLaFragment mActivity,String blogId) {
		this.mActivity=mActivity;
		this.blogId=blogId;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// When the early return below is taken, this stays true and the parent handler is skipped
		// for that message.
		boolean result = true;
		// Acts only on what 2 with arg1 1, and only if the share_completed string resource
		// resolves.
		if (2 == msg.what) {
			if(msg.arg1==1){
				int resId = R.getStringRes(getContext(), "share_completed");
				if(resId > 0){
					User user = DuoLaApplication.getInstance().getUser_2();
					if(null == user){
						mActivity.showTextDialog("亲，请先登录");
						return result;
					}
					mActivity.getNetWorker().shareCountAdd(user.getToken(), blogId);
				}
			}
		}
		result = super.handleMessage(msg);
		return result;
	}
}
