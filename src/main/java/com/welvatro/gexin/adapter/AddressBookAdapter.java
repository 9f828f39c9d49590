/*
 * Shows the phone's contacts as list rows, each with the contact's nickname and either an invite
 * button or an invited label. The flag on each ConstantUser picks which of the two shows. Tapping
 * invite opens the SMS composer with the app's invite text, then reports the invite to the server
 * with the stored token. When the list is empty, a single placeholder row is drawn instead.
 */
package com.welvatro.gexin.adapter;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.ConstantUser;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

public class AddressBookAdapter extends HemaAdapter {
	private DuoLaActivity mActivity;
	private ArrayList<ConstantUser> mUsers;
	private String sendMobile;
	private Intent sentIntent;
	private PendingIntent sentPI;
	private String token;
	/**
	 * A null users list becomes an empty list, so the other methods never need a null check. A
	 * non-null list is kept by reference, so the caller's later changes to it show up on the next
	 * refresh.
	 */
	public AddressBookAdapter(DuoLaActivity context, ArrayList<ConstantUser> users,
			Intent sentIntent, PendingIntent sentPI, String token) {
		super(context);
		mActivity=context;
		this.sentIntent=sentIntent;
		this.sentPI=sentPI;
		this.token=token;
		if (users == null) {
			this.mUsers = new ArrayList<ConstantUser>();
		} else {
			this.mUsers = users;
		}
	}

	@Override
	public int getCount() {
		int count = mUsers.size();
		// Reports one row when there are no users so the placeholder can be drawn. For example, 0
		// users gives 1 and 3 users gives 3.
		return count == 0 ? 1 : count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Empty case: the placeholder text is set before getEmptyView builds the placeholder row.
		if (mUsers.size() == 0) {
			setEmptyString("暂时没有用户");
			convertView = getEmptyView(parent);
			return convertView;
		}
		
		ViewHolder holder;
		// A fresh row is inflated only when there is no recycled view. A recycled row already
		// carries its ViewHolder as its untagged tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_addressbook, null);
			holder=new ViewHolder();
			holder.nickname=(TextView) convertView.findViewById(R.id.nickname);
			holder.yaoqing=(TextView) convertView.findViewById(R.id.tvyaoqing);
			holder.yaoqinged=(TextView) convertView.findViewById(R.id.tvyaoqinged);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		final ConstantUser user=mUsers.get(position);
		holder.nickname.setText(user.getNickname());
		// An is_invite of "1" shows the invited label and "0" shows the invite button. Any other
		// value leaves both views as the layout or the recycled row last set them.
		if ("1".equals(user.getIs_invite())) {
			holder.yaoqing.setVisibility(View.GONE);
			holder.yaoqinged.setVisibility(View.VISIBLE);
		}else if ("0".equals(user.getIs_invite())) {
			holder.yaoqing.setVisibility(View.VISIBLE);
			holder.yaoqinged.setVisibility(View.GONE);
		}
		holder.yaoqing.setTag(R.id.TAG, user);
		// The user is read back from the button's tag into a final local, so the click handler
		// below uses the user bound at this point. Each bind replaces the listener, so a recycled
		// row never keeps an old user.
		final ConstantUser infor=(ConstantUser) holder.yaoqing.getTag(R.id.TAG);
		holder.yaoqing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String s=infor.getMobile();
				// Opens an SMS draft addressed to the contact's mobile, with the body taken from
				// the system init info. The addInvite call with the token and the same number runs
				// right after the composer is started.
				Uri smsToUri = Uri.fromParts("smsto", infor.getMobile(), null);
			    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			    intent.putExtra("sms_body", mActivity.getApplicationContext().getSysInitInfo().getMsg_invite());
			    mActivity.startActivity(intent); 
			    mActivity.getNetWorker().addInvite(token, s);
			}
		});
		
		return convertView;
	}

	class ViewHolder{
		TextView nickname;
		TextView yaoqing;
		TextView yaoqinged;
	}
	public String getSendMobile() {
		return sendMobile;
	}

	public void setSendMobile(String sendMobile) {
		this.sendMobile = sendMobile;
	}
}
