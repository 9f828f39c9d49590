/*
 * Binds a list of searched friends into rows showing avatar, nickname, signature, distance and a
 * sex badge, and handles taps on a row's avatar and button. Both views carry their FriendClient
 * under the R.id.TAG tag. onClick copies that client into the shared client field, then either
 * opens HomePageActivity for it (avatar) or opens the add-friend MessageDialog (button). The
 * dialog's confirm button later reads that same field and passes the client's id and the typed
 * note to the activity's friendAdd. Both taps first require a logged-in user from
 * DuoLaApplication, and show a text dialog instead when there is none.
 */
package com.welvatro.gexin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.HomePageActivity;
import com.welvatro.gexin.activity.SearchFriendResultActivity;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.FriendClient;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class FriendSearchedAdapter extends HemaAdapter implements
		OnClickListener {
	private ArrayList<FriendClient> friends = new ArrayList<FriendClient>();
	private SearchFriendResultActivity mActivity;
	/**
	 * Holds the client of the last tapped row: onClick writes it and MessageDialog's confirm
	 * button reads it later, so it must be set before that dialog is shown; any later tap on an
	 * avatar also overwrites it.
	 */
	public FriendClient client;
	private MessageDialog messageDialog;

	/**
	 * Stores the caller's list itself rather than a copy; a null list is allowed, and getCount and
	 * isEmpty count it as empty.
	 */
	public FriendSearchedAdapter(SearchFriendResultActivity fragment,
			ArrayList<FriendClient> boughts) {
		super(fragment);
		mActivity = fragment;
		friends = boughts;
	}

	@Override
	public int getCount() {
		// With no friends this still reports one row, so the list asks for a single view and
		// getView returns the empty view; for example null or size 0 gives 1, and size 3 gives 3.
		int count = friends == null ? 0 : friends.size();
		return count == 0 ? 1 : friends.size();
	}

	@Override
	public boolean isEmpty() {
		int count = friends == null ? 0 : friends.size();
		return count == 0;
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
		// Matches the single placeholder row that getCount reports when there is no data.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_addfriends, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		FriendClient notice = friends.get(position);
		setData(position, holder, notice);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, FriendClient client) {
		DuolaImageTask task = new DuolaImageTask(mContext, holder.avatar,
				client.getAvatar(), DuoLaApplication.getInstance()
						.getSysInitInfo().getSys_default_avatar());
		task.setRound(true);
		task.setRoundPx(100f);
		mActivity.imageWorker.loadImage(task);
		holder.nickname.setText(client.getNickname());
		holder.content.setText(client.getSelfsign());
		holder.distance.setText(client.getDistance());
		// The tags and listeners are set again on every bind because row views are recycled;
		// without this, a tap would act on whatever client the view showed before.
		holder.avatar.setTag(R.id.TAG, client);
		holder.avatar.setOnClickListener(this);
		holder.button.setTag(R.id.TAG, client);
		holder.button.setOnClickListener(this);
		// Only this exact string picks the male icon and label; any other value, null included,
		// falls into the female branch.
		if ("男".equals(client.getSex())) {
			Drawable drawable = mActivity.getResources().getDrawable(
					R.drawable.img_sex_male);
			// setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
			// to its minimum size first, or the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tvsex.setCompoundDrawables(drawable, null, null, null); // 设置图片
			holder.tvsex.setText("男");
		} else {
			Drawable drawable = mActivity.getResources().getDrawable(
					R.drawable.img_sex_female);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tvsex.setCompoundDrawables(drawable, null, null, null); // 设置图片
			holder.tvsex.setText("女");
		}
	}

	private void findView(View view, ViewHolder holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.button = (Button) view.findViewById(R.id.button);
		holder.tvaccepted = (TextView) view.findViewById(R.id.tvaccepted);
		holder.tvsex = (TextView) view.findViewById(R.id.tvsex);
		holder.distance = (TextView) view.findViewById(R.id.distance);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch, so the field holds this row's client by the time the dialog's
		// confirm button uses it.
		client = (FriendClient) v.getTag(R.id.TAG);
		Intent intent = null;
		FriendClient fc = null;
		User u = null;
		switch (v.getId()) {
		case R.id.button:
			DuoLaActivity activity = (DuoLaActivity) mContext;
			activity.getNetWorker();
			User user = DuoLaApplication.getInstance().getUser_2();
			if (null == user) {
				mActivity.showTextDialog("亲，登录后才能添加好友");
				return;
			}
			// The dialog shows itself in its constructor, and this replaces any earlier dialog
			// reference.
			messageDialog = new MessageDialog(mActivity, this);
			break;
		case R.id.avatar:
			u = DuoLaApplication.getInstance().getUser_2();
			if (null == u) {
				mActivity.showTextDialog("亲，登录后才能查看个人主页");
				return;
			}
			fc = (FriendClient) v.getTag(R.id.TAG);
			intent = new Intent(mActivity, HomePageActivity.class);
			intent.putExtra("client_id", fc.getClient_id());
			// keytype is fixed at "3" here, while keytypefriend carries the tapped client's own
			// keytype.
			intent.putExtra("keytype", "3");
			intent.putExtra("keytypefriend", fc.getKeytype());
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void showMsgDialog(Blog blog, View view) {
		messageDialog = new MessageDialog(mContext, this);
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView distance;
		TextView tvsex;
		TextView nickname;
		TextView content;
		Button button;
		TextView tvaccepted;
	}

	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object cacheKey,
				XtomImageTask.Size size) {
			super(imageView, url, cacheKey, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// 设置myBitmap为圆角图片
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15.0f));
		}
	}

	private class MessageDialog extends XtomObject {

		private TextView mEditText;
		private Button leftButton;
		private Button rightButton;
		private Dialog mDialog;
		private HemaButtonDialog.OnButtonListener buttonListener;
		private FriendSearchedAdapter orderListItemAdapter;

		/**
		 * Builds the add-friend dialog and shows it right away; the left button only closes it,
		 * while the right button sends the request with the typed note and then closes it.
		 */
		public MessageDialog(final Context context,
				FriendSearchedAdapter orderListItemAdapter) {
			mDialog = new Dialog(context, R.style.dialog);
			this.orderListItemAdapter = orderListItemAdapter;
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_add_friend, null);
			mEditText = (EditText) view.findViewById(R.id.edittext);
			leftButton = (Button) view.findViewById(R.id.left);
			leftButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cancel();
				}

			});
			rightButton = (Button) view.findViewById(R.id.right);
			rightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the adapter's client field at tap time instead of a value captured at
					// construction, so the request goes to whichever row set that field last.
					mActivity.friendAdd("1", client.getClient_id(), mEditText
							.getText().toString());
					cancel();
				}

			});
			// With back-press cancel turned off, the two buttons are the only way to close the
			// dialog.
			mDialog.setCancelable(false);
			mDialog.setContentView(view);
			mDialog.show();
		}

		public void show() {
			mDialog.show();
		}

		public void cancel() {
			mDialog.cancel();
		}
	}

}
