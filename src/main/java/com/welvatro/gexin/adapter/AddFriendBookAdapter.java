/*
 * Adapter for the phone-book friend screen. It lays out one list as a header row, then contacts
 * who are not yet friends, then a divider row, then contacts already added. The activity fills the
 * two contact lists through the setters. `getCount` and `getItemViewType` map each position into
 * one of these sections, and `getView` binds rows by that mapping. Tapping a not-yet-added contact
 * either opens a message dialog that requests the contact's client id, or opens the SMS app with
 * an invite and reports the invite to the server.
 */
package com.welvatro.gexin.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AddFriendActivity;
import com.welvatro.gexin.model.ConstantUser;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class AddFriendBookAdapter extends HemaAdapter implements
		View.OnClickListener {
	/**
	 * These constants are the view-type ids returned by `getItemViewType`. `ITEM_TOP` also equals
	 * the header's position, 0.
	 */
	private static final int ITEM_TOP = 0;
	private static final int ITEM_UN_ADD = 1;
	private static final int ITEM_MIDDLE = 2;
	private static final int ITEM_ADD = 3;

	/**
	 * Either list may be null, and the counting code treats a null list as empty.
	 */
	private ArrayList<ConstantUser> unAddClients;
	private ArrayList<ConstantUser> addedClients;

	private AddFriendActivity mactivity;

	private Intent sentIntent;
	private PendingIntent sentPI;

	private String token;

	private MessageDialog messageDialog;

	public AddFriendBookAdapter(AddFriendActivity mactivity,
			Intent sentIntent, PendingIntent sentPI, String token) {
		super(mactivity);
		this.mactivity = mactivity;
		this.sentIntent = sentIntent;
		this.sentPI = sentPI;
		this.token = token;
	}

	@Override
	public int getCount() {
		int c1 = 0;
		int c2 = 0;
		if (unAddClients != null && unAddClients.size() != 0) {
			c1 = unAddClients.size();
		}
		if (addedClients != null && addedClients.size() != 0) {
			c2 = addedClients.size();
		}
		// The 2 adds the header row and the divider row. For example, 3 un-added and 2 added
		// contacts give 3 + 2 + 2 = 7 rows.
		return c1 + c2 + 2;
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
	public int getItemViewType(int position) {
		int c1 = 0;
		int c2 = 0;
		if (unAddClients != null && unAddClients.size() != 0) {
			c1 = unAddClients.size();
		}
		if (addedClients != null && addedClients.size() != 0) {
			c2 = addedClients.size();
		}

		// With 3 un-added and 2 added contacts: position 0 is the header, positions 1–3 are
		// un-added contacts, position 4 (1 + c1) is the divider, and positions 5–6 are added
		// contacts.
		if (position == ITEM_TOP) {
			return ITEM_TOP;
		} else if ((unAddClients != null && unAddClients.size() > 0)
				&& position < 1 + unAddClients.size()) {
			return ITEM_UN_ADD;
		} else if (position == 1 + c1) {
			return ITEM_MIDDLE;
		} else if ((addedClients == null && addedClients.size() <= 0)) {
			return ITEM_MIDDLE;
		}

		return ITEM_ADD;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@SuppressLint("CutPasteId")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Every call inflates a new row and ignores `convertView`. The holder is stored as a tag
		// so the second switch can read it back.
		int type = getItemViewType(position);
		
		switch (type) {
		case ITEM_TOP:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_addfriend_0, null);
			break;
		case ITEM_UN_ADD:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_addfriend_1, null);
			ViewHolder holder = new ViewHolder();
			holder.button = (Button) convertView.findViewById(R.id.button);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tvnickname);
			holder.tvyaoqing = (TextView) convertView
					.findViewById(R.id.tvyaoqing);

			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			break;
		case ITEM_MIDDLE:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_addfriend_2, null);
			break;
		case ITEM_ADD:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_addfriend_3, null);
			ViewHoldered holdered = new ViewHoldered();
			holdered.nickname = (TextView) convertView
					.findViewById(R.id.nickname);

			convertView.setTag(R.id.TAG_VIEWHOLDER, holdered);
			break;
		}
		
		switch (type) {
		case ITEM_UN_ADD:
			ViewHolder holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			// Subtracts 1 to skip the header row.
			ConstantUser user = unAddClients.get(position - 1);
			holder.nickname.setText(user.getNickname());
			// An `is_user` value of "1" shows the add button. Any other value shows the invite
			// text instead.
			if ("1".equals(user.getIs_user())) {
				holder.button.setVisibility(View.VISIBLE);
				holder.tvyaoqing.setVisibility(View.GONE);
			} else {
				holder.button.setVisibility(View.GONE);
				holder.tvyaoqing.setVisibility(View.VISIBLE);
			}
			// The contact is attached to both views so that `onClick` can recover it from
			// whichever view was tapped.
			holder.button.setTag(user);
			holder.button.setOnClickListener(this);
			holder.tvyaoqing.setTag(user);
			holder.tvyaoqing.setOnClickListener(this);
			break;
		case ITEM_ADD:
			int a = 0;
			if (unAddClients != null && unAddClients.size() != 0) {
				a = unAddClients.size();
			}
			ViewHoldered holdered = (ViewHoldered) convertView.getTag(R.id.TAG_VIEWHOLDER);
			// Subtracts the header, the divider and the un-added rows. With 3 un-added contacts,
			// position 5 maps to index 5 - 3 - 2 = 0.
			user = addedClients.get(position - a - 2);
			holdered.nickname.setText(user.getNickname());
			break;
		}
		
		return convertView;
	}

	public ArrayList<ConstantUser> getUnAddClients() {
		return unAddClients;
	}

	public void setUnAddClients(ArrayList<ConstantUser> unAddClients) {
		this.unAddClients = unAddClients;
	}

	public ArrayList<ConstantUser> getAddedClients() {
		return addedClients;
	}

	public void setAddedClients(ArrayList<ConstantUser> addedClients) {
		this.addedClients = addedClients;
	}

	class ViewHolder {
		TextView nickname;
		Button button;
		TextView tvyaoqing;

	}

	class ViewHoldered {
		TextView nickname;
		TextView tvyaoqing;
	}

	private String sendMobile;
	private String content;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			// Adding a friend requires a logged-in user. Otherwise the user only gets a prompt.
			User user = DuoLaApplication.getInstance().getUser_2();
			if (user == null) {
				mactivity.showTextDialog("亲，登录后才能添加好友");
				return;
			}
			ConstantUser clientUser = (ConstantUser) v.getTag();
			// The dialog shows itself in its constructor. The reference is kept so it is available
			// through `getMessageDialog`.
			messageDialog = new MessageDialog(mactivity, this,
					clientUser.getMobile());
			break;
		case R.id.tvyaoqing:
			ConstantUser infor = (ConstantUser) v.getTag();
			String mobile = infor.getMobile();
			// An `smsto` URI with `ACTION_SENDTO` opens the SMS app addressed to the contact. The
			// `sms_body` extra pre-fills the invite text from the system init info.
			Uri smsToUri = Uri.fromParts("smsto", infor.getMobile(), null);
			Intent intent = new Intent(
					android.content.Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", mactivity
					.getApplicationContext().getSysInitInfo()
					.getMsg_invite());
			mactivity.startActivity(intent);

			// Reports the invite to the server with the user's token, whether or not the user
			// actually sends the SMS.
			mactivity.getNetWorker().addInvite(token, mobile);

			break;
		}
	}

	public MessageDialog getMessageDialog() {
		return messageDialog;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Modal dialog for entering a friend-request message for the contact whose mobile number is
	 * passed in.
	 */
	private class MessageDialog extends XtomObject {
		private Dialog mDialog;
		private TextView mEditText;
		private Button leftButton, rightButton;

		private HemaButtonDialog.OnButtonListener buttonListener;
		private AddFriendBookAdapter orderListItemAdapter;

		private String friend_id;
		private String mobile;

		public MessageDialog(Context context,
				AddFriendBookAdapter orderListItemAdapter, String mobile) {
			mDialog = new Dialog(context, R.style.dialog);
			this.orderListItemAdapter = orderListItemAdapter;
			this.mobile = mobile;
			LayoutInflater flater = LayoutInflater.from(context);
			View rootView = flater.inflate(R.layout.dialog_add_friend, null);

			mEditText = (EditText) rootView.findViewById(R.id.edittext);
			leftButton = (Button) rootView.findViewById(R.id.left);
			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancel();
				}
			});
			rightButton = (Button) rootView.findViewById(R.id.right);
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks the server for the client id matching this mobile number. The typed
					// message is saved in the adapter's `content` field, where `getContent` can
					// read it.
					mactivity
							.getNetWorker()
							.clientIdGet(token, MessageDialog.this.mobile);
					content = mEditText.getText().toString();
					cancel();
				}
			});
			// The dialog cannot be dismissed by back or outside touches, so only its two buttons
			// close it.
			mDialog.setCancelable(false);
			mDialog.setContentView(rootView);
			mDialog.show();
		}

		public void setFriend_id(String friend_id) {
			this.friend_id = friend_id;
		}

		public void show() {
			mDialog.show();
		}

		public void cancel() {
			mDialog.cancel();
		}
	}
	
}
