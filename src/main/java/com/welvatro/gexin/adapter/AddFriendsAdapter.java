/*
 * Adapter for a list of nearby users who can be added as friends. Each row shows a rounded avatar,
 * nickname, signature, distance and a sex label with an icon. When the list is null or empty, it
 * shows a single empty-view row instead. A tap on a row's button sets the shared `client` field
 * and opens a dialog, and confirming that dialog sends a friend request through the activity. A
 * tap on the avatar opens that user's home page; both actions require a logged-in user.
 */
package com.welvatro.gexin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AddFriendActivity;
import com.welvatro.gexin.activity.HomePageActivity;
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

public class AddFriendsAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<FriendClient> friends;
	private AddFriendActivity mActivity;
	/**
	 * Set from the tapped view's tag on every click. The dialog's confirm button reads it to find
	 * out which user to add.
	 */
	public FriendClient client;
	private MessageDialog messageDialog;

	public AddFriendsAdapter(AddFriendActivity fragment,
			ArrayList<FriendClient> boughts) {
		super(fragment);
		mActivity = fragment;
		friends = boughts;
	}

	/**
	 * Reports one row when there are no friends, so the list can show the empty view. `isEmpty`
	 * still returns true in that case.
	 */
	@Override
	public int getCount() {
		int count = friends == null ? 0 : friends.size();
		if (count == 0)
			return 1;
		return friends.size();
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
		// Handles the single placeholder row counted by `getCount` when the list is empty.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		View view;
		ViewHolder holder;
		// Reuses a recycled row and its holder when one is offered, and inflates only when none
		// is.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_addfriends, null);
			holder = new ViewHolder();
			findView(view, holder);
			view.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);
		}
		FriendClient notice = friends.get(position);
		setData(position, holder, notice);
		return view;
	}

	private void setData(int position, ViewHolder holder, FriendClient client) {

		// Loads the avatar asynchronously through the activity's image worker. The system default
		// avatar is used when the user has none, and a corner radius of 100 px makes it round.
		DuolaImageTask imageTask = new DuolaImageTask(mContext, holder.avatar,
				client.getAvatar(), DuoLaApplication.getInstance()
						.getSysInitInfo().getSys_default_avatar());
		imageTask.setRound(true);
		imageTask.setRoundPx(100);
		mActivity.imageWorker.loadImage(imageTask);
		holder.nickname.setText(client.getNickname());
		holder.content.setText(client.getSelfsign());
		holder.distance.setText(client.getDistance());
		// The client is attached to both clickable views so that `onClick` knows which row was
		// tapped.
		holder.avatar.setTag(R.id.TAG, client);
		holder.avatar.setOnClickListener(this);
		holder.button.setTag(R.id.TAG, client);
		holder.button.setOnClickListener(this);
		// Only the exact string "男" selects the male icon and label. Any other value, including
		// null, falls through to female.
		if ("男".equals(client.getSex())) {
			Drawable drawable = mActivity.getResources().getDrawable(
					R.drawable.img_sex_male);
			// / 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tvsex.setCompoundDrawables(drawable, null, null, null);
			holder.tvsex.setText("男");
		} else {
			Drawable drawable = mActivity.getResources().getDrawable(
					R.drawable.img_sex_female);
			// / 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tvsex.setCompoundDrawables(drawable, null, null, null);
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
		// The tag is read before the switch, so `client` always refers to the most recently tapped
		// row.
		client = (FriendClient) v.getTag(R.id.TAG);
		switch (v.getId()) {
		case R.id.button:
			DuoLaActivity activity = (DuoLaActivity) mContext;
			activity.getNetWorker();
			User user = DuoLaApplication.getInstance().getUser_2();
			if (user == null) {
				mActivity.showTextDialog("亲，登录后才能添加好友");
				return;
			}
			// The dialog opens as soon as it is constructed and reads `client` only when
			// confirmed.
			messageDialog = new MessageDialog(mActivity, this);
			break;
		case R.id.avatar:
			User u = DuoLaApplication.getInstance().getUser_2();
			if (u == null) {
				mActivity.showTextDialog("亲，登录后才能查看个人主页");
				return;
			}
			FriendClient fc = (FriendClient) v.getTag(R.id.TAG);
			// Opens the tapped user's home page. `keytype` is fixed to "3", and the user's own
			// keytype is passed separately as `keytypefriend`.
			Intent intent = new Intent(mActivity, HomePageActivity.class);
			intent.putExtra("client_id", fc.getClient_id());
			intent.putExtra("keytype", "3");
			intent.putExtra("keytypefriend", fc.getKeytype());
			mActivity.startActivity(intent);
			break;
		}
	}

	private static class ViewHolder {
		TextView nickname, content;
		ImageView avatar;
		Button button;
		TextView tvaccepted;
		TextView tvsex;
		TextView distance;
	}

	public void showMsgDialog(Blog c, View v) {
		messageDialog = new MessageDialog(mContext, this);
	}

	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object imageFile,
				Size size) {
			super(imageView, url, imageFile, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}

	}

	/**
	 * Modal dialog for the friend-request message. It is shown as soon as it is constructed.
	 */
	private class MessageDialog extends XtomObject {
		private Dialog mDialog;
		private TextView mEditText;
		private Button leftButton, rightButton;

		private HemaButtonDialog.OnButtonListener buttonListener;
		private AddFriendsAdapter orderListItemAdapter;

		public MessageDialog(Context context,
				AddFriendsAdapter orderListItemAdapter) {
			mDialog = new Dialog(context, R.style.dialog);
			this.orderListItemAdapter = orderListItemAdapter;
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
					// Sends the request through the activity with type "1", the client id from the
					// shared `client` field, and the typed message.
					mActivity.friendAdd("1", client.getClient_id(),
							mEditText.getText().toString());
					cancel();
				}
			});
			// Not cancelable, so the dialog closes only through its left or right button.
			mDialog.setCancelable(false);
			mDialog.setContentView(rootView);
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
