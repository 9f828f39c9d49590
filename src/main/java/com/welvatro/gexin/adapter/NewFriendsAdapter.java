/*
 * Lists friend entries for NewFriendsActivity, or a single empty-view row when the list is null or
 * empty. Each entry is either a request (keytype "1") or a suggestion (any other keytype). setData
 * binds the avatar, nickname and content, then uses checktype to show either an action button or a
 * status label. The same FriendClient is stored under R.id.TAG on the avatar, the button and the
 * row, so the shared onClick can tell which entry was touched. The button hands the friend id to
 * the activity's checkFlagSave, and the avatar opens that person's home page.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.HomePageActivity;
import com.welvatro.gexin.activity.NewFriendsActivity;
import com.welvatro.gexin.model.FriendClient;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class NewFriendsAdapter extends HemaAdapter implements View.OnClickListener {
	/**
	 * Entry of the view last clicked, set at the top of onClick from its R.id.TAG tag.
	 */
	public FriendClient notice;
	private NewFriendsActivity mActivity;
	private ArrayList<FriendClient> friends;
	private XtomListView listView;

	public NewFriendsAdapter(NewFriendsActivity fragment,
			ArrayList<FriendClient> boughts, XtomListView listView) {
		super(fragment);
		this.mActivity = fragment;
		this.friends = boughts;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		int size = friends == null ? 0 : friends.size();
		// An empty or null list still reports one row so getView can draw the base class's empty
		// view; 4 entries gives 4.
		return size == 0 ? 1 : friends.size();
	}

	@Override
	public boolean isEmpty() {
		int size = friends == null ? 0 : friends.size();
		return size == 0;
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
		View result = null;
		if (isEmpty())
			result = getEmptyView(parent);
		else {
			ViewHolder holder;
			// A holder is built only for a freshly inflated row; recycled rows reuse the one under
			// TAG_VIEWHOLDER.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_newfriends, null);
				holder = new ViewHolder();
				findView(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			} else
				holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			final FriendClient notice = friends.get(position);
			setData(position, holder, notice);
			result = convertView;
		}
		return result;
	}

	private void setData(int position, final ViewHolder holder,
			FriendClient client) {
		// The avatar loads round, radius 100, through the activity's image worker, with the system
		// default avatar passed along.
		DuolaImageTask task = new DuolaImageTask(
				mContext, holder.avatar,
				client.getAvatar(), DuoLaApplication
						.getInstance().getSysInitInfo()
						.getSys_default_avatar());
		task.setRound(true);
		task.setRoundPx(100);
		mActivity.imageWorker.loadImage(task);
		holder.nickname.setText(client.getNickname());
		holder.content.setText(client.getContent());
		// onClick reads the client back from R.id.TAG on whichever of the three views was clicked,
		// so all three must carry the same entry.
		holder.avatar.setTag(R.id.TAG, client);
		holder.avatar.setOnClickListener(this);
		holder.button.setTag(R.id.TAG,client);
		holder.button.setOnClickListener(this);

		holder.view.setTag(R.id.TAG, client);
		holder.view.setOnClickListener(this);
		
		String keytype = client.getKeytype();
		// Each branch sets both the label's and the button's visibility because recycled rows can
		// arrive in either state. For example, keytype "1" with checktype "1" shows the button as
		// 接受, while keytype "2" with checktype "2" shows the label 已添加.
		if ("1".equals(keytype)){
			/**
			 * keytype=1 请求信息
			 */
			if("1".equals(client.getChecktype())){
				/**
				 * 1收到了请求
				 */
				holder.tvaccepted.setVisibility(View.GONE);
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setText("接受");
			}else{
				/**
				 * 请求已接受
				 */
				holder.tvaccepted.setText("已接受");
				holder.tvaccepted.setVisibility(View.VISIBLE);
				holder.button.setVisibility(View.GONE);
			}
			
		}else{
			/**
			 * 推荐添加
			 */
			if("1".equals(client.getChecktype())){
				/**
				 * 1未添加
				 */
				holder.tvaccepted.setVisibility(View.GONE);
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setText("添加");
			}else{
				/**
				 * 已添加
				 */
				holder.tvaccepted.setText("已添加");
				holder.tvaccepted.setVisibility(View.VISIBLE);
				holder.button.setVisibility(View.GONE);
			}
		}
		
	}

	private static class ViewHolder {
		View view;
		ImageView avatar;
		TextView nickname, content, tvaccepted;
		Button button;
	}

	private void findView(View view, ViewHolder holder) {
		holder.view = view.findViewById(R.id.allitem);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.button = (Button) view.findViewById(R.id.button);
		holder.tvaccepted = (TextView) view.findViewById(R.id.tvaccepted);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		notice = (FriendClient) v.getTag(R.id.TAG);
		switch (v.getId()) {
		case R.id.button:
			DuoLaActivity activity = (DuoLaActivity) mContext;
			activity.getNetWorker();
			DuoLaApplication application = DuoLaApplication.getInstance();
			application.getUser_2();
			FriendClient fclient = (FriendClient) v.getTag(R.id.TAG);
			// Accepting a request and adding a suggestion both go through checkFlagSave with the
			// friend's id, whichever text the button shows.
			mActivity.checkFlagSave(fclient.getFriend_id());
			break;
			
		case R.id.avatar:
			User u = DuoLaApplication.getInstance().getUser_2();
			// Opening a home page needs a logged-in user; without one, a text dialog is shown
			// instead.
			if (u == null) {
				mActivity.showTextDialog("亲，登录后才能查看个人主页");
			} else {
				FriendClient fc = (FriendClient) v.getTag(R.id.TAG);
				Intent intent = new Intent(mActivity, HomePageActivity.class);
				// The keytype extra is fixed at "3", while the entry's own request or suggestion
				// keytype travels separately as keytypefriend.
				intent.putExtra("client_id", fc.getClient_id());
				intent.putExtra("keytype", "3");
				intent.putExtra("keytypefriend", fc.getKeytype());
				mActivity.startActivity(intent);
			}
			break;
		case R.id.allitem:
			FriendClient fc = (FriendClient) v.getTag(R.id.TAG);
			"2".equals(fc.getChecktype());
			break;
		}
	}

	@SuppressWarnings("unused")
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object context,
				Size size) {
			super(imageView, url, context, size);
		}

		// 圆角图片
		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}
}
