/*
 * Same share-count hook as the fragment variant, but hosted by an activity. A completed share with
 * a user sends the token and blog id to shareCountAdd; with no user it shows a login prompt.
 */
package com.welvatro.gexin.wxapi;

import android.os.Message;

import cn.sharesdk.framework.utils.R;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.model.User;

/** 社会化分享启动类 */
public class MyOneKeyshare extends OnekeyShare {
	private DuoLaActivity mActivity;
	private String blogId;
	public MyOneKeyshare(DuoLaActivity mActivity,String blogId) {
		this.mActivity=mActivity;
		this.blogId=blogId;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean result = true;
		if (2 == msg.what) {
			if(msg.arg1==1){
				int resId = R.getStringRes(getContext(), "share_completed");
				if(resId > 0){
					User user = DuoLaApplication.getInstance().getUser_2();
					if(null == user){
						mActivity.showTextDialog("亲，请先登录");
						// Returns true without calling super, so the parent never processes this
						// message.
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
