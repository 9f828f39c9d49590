/*
 * Feeds notices to a list, one row per notice, or a single empty-view row when there are none.
 * getView and setData bind each row, tag it with its Notice and register this adapter as its click
 * and long-click listener. A tap marks the notice through saveRead and may open its detail screen.
 * A long press opens a dialog whose first entry sends another operation for the same notice. Each
 * handler first stores the touched Notice in the shared notice field, and saveRead and the dialog
 * listener read it from there.
 */
package com.welvatro.gexin.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.welvatro.gexin.DuoLaNetWorker;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.MyFriendsActivity;
import com.welvatro.gexin.activity.NoticeInfoActivity;
import com.welvatro.gexin.model.Notice;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.util.BaseUtil;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class MyFriendsNoticeAdapter extends HemaAdapter implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Notice of the row last tapped or long-pressed. It is set at the start of onClick and
	 * onLongClick, so it must be assigned before saveRead or LongItemListener run.
	 */
	public Notice notice;
	private MyFriendsActivity mactivity;
	private ArrayList<Notice> notices;
	private XtomListView listView;
	/**
	 * Created on the first long press and then reused; only its title changes afterwards.
	 */
	private AlertDialog.Builder builder;

	public MyFriendsNoticeAdapter(MyFriendsActivity fragment,
			ArrayList<Notice> noticess, XtomListView listView) {
		super(fragment);
		this.mactivity = fragment;
		this.notices = noticess;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// Reports one row even for a null or empty list, so getView can draw the empty view. For
		// example, 0 notices gives 1 and 3 notices gives 3.
		int size = notices == null ? 0 : notices.size();
		return size == 0 ? 1 : notices.size();
	}

	@Override
	public boolean isEmpty() {
		// getView checks this, not the position, to decide whether to draw the empty placeholder.
		int size = notices == null ? 0 : notices.size();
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
			// A holder is built only for a freshly inflated row; recycled rows reuse the holder
			// stored under TAG_VIEWHOLDER.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_notice, null);
				holder = new ViewHolder();
				findView(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			} else
				holder = (ViewHolder) convertView
						.getTag(R.id.TAG_VIEWHOLDER);
			final Notice notice = notices.get(position);
			setData(position, holder, notice);
			result = convertView;
		}
		return result;
	}

	private class ViewHolder {
		View allitem;
		ImageView avatar;
		TextView nickname, regdate, content;
		Button button;
	}

	private void setData(int position, final ViewHolder holder,
			Notice notice) {
		// The avatar is passed the system default avatar from the app's init info and is loaded
		// round, radius 100, through the activity's image worker.
		DuolaImageTask task = new DuolaImageTask(
				mContext, holder.avatar,
				notice.getAvatar(), DuoLaApplication
						.getInstance().getSysInitInfo()
						.getSys_default_avatar());
		task.setRound(true);
		task.setRoundPx(100);
		mactivity.imageWorker.loadImage(task);
		holder.content.setText(notice.getContent());
		String regdate = notice.getRegdate();
		holder.regdate.setText(BaseUtil.TransTime(regdate));
		// The Notice rides on the row view so the shared handlers can recover it. The tag is reset
		// on every bind, so it follows view recycling.
		holder.allitem.setTag(notice);
		holder.allitem.setOnClickListener(this);
		holder.allitem.setOnLongClickListener(this);
	}

	private void findView(View view, ViewHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.button = (Button) view.findViewById(R.id.button);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		notice = (Notice) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			// Runs for every row tap, before the keytype check, so notices of any keytype get
			// marked.
			saveRead();
			// Only keytype "1" opens NoticeInfoActivity, which receives the whole Notice as the
			// "notice" extra.
			if ("1".equals(notice.getKeytype())) {
				// 去通知详情
				log_i("去通知详情");
				Intent it = new Intent(mContext, NoticeInfoActivity.class);
				it.putExtra("notice", notice);
				mContext.startActivity(it);
			}
			break;
		case R.id.button:
			// Casts the adapter's context, so this branch needs the context to be a DuoLaActivity.
			DuoLaActivity activity = (DuoLaActivity) mContext;
			DuoLaNetWorker netWorker = activity.getNetWorker();
			DuoLaApplication application = DuoLaApplication.getInstance();
			User user = application.getUser_2();
			netWorker.noticeSaveoperate(user.getToken(), notice.getId(),
					notice.getKeytype(), notice.getKeyid(), "5");
			break;
		}
	}

	private void saveRead() {
		String looktype = notice.getLooktype();
		// Sends operation "1" only when looktype is "1"; any other looktype sends nothing.
		if ("1".equals(looktype)) {
			DuoLaNetWorker netWorker = mactivity.getNetWorker();
			DuoLaApplication application = DuoLaApplication.getInstance();
			User user = application.getUser_2();
			netWorker.noticeSaveoperate(user.getToken(), notice.getId(),
					notice.getKeytype(), notice.getKeyid(), "1");
		}
	}

	@Override
	public boolean onLongClick(View v) {
		notice = (Notice) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			showLongDialog();
			break;
		}
		// Returning true consumes the long press, so the row's click handler does not also fire.
		return true;
	}

	public void showLongDialog() {
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(notice.getNickname());
			builder.setItems(R.array.delete, new LongItemListener());
		}
		// The title is reset on every show because the cached builder is shared by all notices.
		builder.setTitle(notice.getNickname());
		builder.show();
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

	private class LongItemListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only index 0 of the R.array.delete items has an action: it sends operation "3" for
			// the notice stored by onLongClick. Other indices do nothing.
			switch (which) {
			case 0:
				DuoLaNetWorker netWorker = mactivity.getNetWorker();
				DuoLaApplication application = DuoLaApplication.getInstance();
				User user = application.getUser_2();
				netWorker.noticeSaveoperate(user.getToken(), notice.getId(),
						notice.getKeytype(), notice.getKeyid(), "3");

				break;
			}
		}
	}
}
