/*
 * Notice list owned by a FriendsFragment: each row shows a round avatar, the content, a formatted
 * time and an unread dot. Tapping a row marks it read and, only for keytype "1", opens the notice
 * detail screen; a long press offers a dialog whose first entry sends a delete request. As in
 * NoticeActivityAdapter, the click handlers copy the row's Notice into the public notice field,
 * and saveRead and the dialog listener read it later, so both act on the row touched last.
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
import com.welvatro.gexin.activity.MainActivity;
import com.welvatro.gexin.activity.NoticeInfoActivity;
import com.welvatro.gexin.fragment.FriendsFragment;
import com.welvatro.gexin.model.Notice;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.util.BaseUtil;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class NoticeAdapter extends HemaAdapter implements View.OnClickListener,View.OnLongClickListener{
	/**
	 * The owning fragment, also passed to super as the context; it supplies imageWorker for
	 * avatars and the network worker for the delete call.
	 */
	private FriendsFragment fragment;
	private ArrayList<Notice> notices;

	/**
	 * Set by every click and long click; read later by saveRead and LongItemListener.
	 */
	public Notice notice; 
	private XtomListView listView;
	
	/**
	 * Created on the first long press and reused, with its title reset on each show.
	 */
	private AlertDialog.Builder builder;
		

	public NoticeAdapter(FriendsFragment mContext,
			ArrayList<Notice> notices , XtomListView listView) {
		super(mContext);
		this.fragment = mContext;
		this.notices = notices;
		this.listView = listView;
		
	}

	@Override
	public int getCount() {
		int size = notices == null ? 0 : notices.size();
		// Gives one placeholder row for a null or empty list so getView can return the empty view;
		// e.g. 0 notices gives a count of 1.
		return size == 0 ? 1 : notices.size();
	}

	@Override
	public boolean isEmpty() {
		int size = notices == null ? 0 : notices.size();
		return size == 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
            // Handles the placeholder row; without this check notices.get(0) would run on an empty
            // list.
            return getEmptyView(parent);
		}
		
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_notice, null);
			holder = new ViewHolder();
			findView(convertView,holder);
			// The holder is kept under the TAG_VIEWHOLDER key so the recycled row can find it
			// again on the next bind.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Notice notice = notices.get(position);
		setData(position,holder,notice);
		
		return convertView;
	}
	
	private void setData(int position, ViewHolder holder, Notice notice) {
		// The avatar is loaded through the fragment's image worker, passing the default avatar
		// from the app's init info; setRound with 100 px asks for a round image.
		DuolaImageTask  imageTask = 
				new DuolaImageTask(mContext, 
				holder.avatar, notice.getAvatar(),
				DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatar());
		imageTask.setRound(true);
		imageTask.setRoundPx(100);
		fragment.imageWorker.loadImage(imageTask);
		
		//内容
		holder.content.setText(notice.getContent());
		//时间
		String regdate = notice.getRegdate();
		// The raw regdate string is passed through BaseUtil.TransTime before display.
		holder.regdate.setText(BaseUtil.TransTime(regdate));
		
		String keytype = notice.getKeytype();
		//是否已读
		String looktype = notice.getLooktype();
		// Looktype "1" shows the unread dot; any other value hides it with INVISIBLE, which keeps
		// its space.
		if("1".equals(looktype))//未点
		{
			holder.looktype.setVisibility(View.VISIBLE);
		}else {
			holder.looktype.setVisibility(View.INVISIBLE);
		}
		// Only the whole row gets the notice tag and the listeners; the tag is reset on each bind
		// because rows are recycled.
		holder.allitem.setTag(notice);
		holder.allitem.setOnClickListener(this);
		holder.allitem.setOnLongClickListener(this);
	}

	private void findView(View convertView, ViewHolder holder) {
		holder.allitem = convertView.findViewById(R.id.allitem);
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.looktype = convertView.findViewById(R.id.looktype);
		holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
		holder.regdate = (TextView) convertView.findViewById(R.id.regdate);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.button =  (Button) convertView.findViewById(R.id.button);

	}
	
	private static class ViewHolder {
		View allitem;
		ImageView avatar;
		View looktype;
		TextView nickname;
		TextView regdate;
		TextView content;
		public Button button;

    }
	
	@Override
	public void onClick(View v) {
		// Every click overwrites the shared notice field before acting, and saveRead reads it.
		notice = (Notice) v.getTag();
		switch (v.getId()) {
		case R.id.button:
			DuoLaActivity baseActivity = (DuoLaActivity) mContext;
			DuoLaNetWorker netWorker = baseActivity.getNetWorker();
			DuoLaApplication instance = DuoLaApplication.getInstance();
			User user_2 = instance.getUser_2();
			netWorker.noticeSaveoperate(user_2.getToken(), notice.getId(),
					notice.getKeytype(), notice.getKeyid(), "5");
			break;

		case R.id.allitem:
			// The notice is marked read first. Only keytype "1" then opens a screen, the notice
			// detail with the whole Notice; other keytypes get only the read call.
			saveRead();
			//查看详情
			if ("1".equals(notice.getKeytype())) {
				log_i("去通知详情");
				Intent it = new Intent(mContext, NoticeInfoActivity.class);
				it.putExtra("notice", notice);
				mContext.startActivity(it);
			}
			break;

		default:
			break;
		}
	}

	private void saveRead() {
		String looktype = notice.getLooktype();
		// Only unread notices (looktype "1") cause a request with code "1"; the local looktype
		// stays unchanged.
		if("1".equals(looktype))
		{
			// The host context must be a MainActivity here, or this cast throws
			// ClassCastException.
			MainActivity baseActivity = (MainActivity) mContext;
			DuoLaNetWorker netWorker = baseActivity.getNetWorker();
			DuoLaApplication instance = DuoLaApplication.getInstance();
			User user_2 = instance.getUser_2();
			netWorker.noticeSaveoperate(user_2.getToken(), notice.getId(), notice.getKeytype(), 
					notice.getKeyid(), "1");
		}
	}

	@Override
	public boolean onLongClick(View v) {
		notice = (Notice) v.getTag();
		switch (v.getId()) {

		case R.id.allitem:
			showLongDialog();
			break;

		default:
			break;
		}
		// Returning true consumes the long press, so a click does not also fire.
		return true;
	}
	
	private class LongItemListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index in R.array.delete_notice; index 0 sends code "3" for the notice
			// long-pressed last, and other indexes do nothing.
			switch (which) {
			case 0:
				DuoLaNetWorker netWorker = fragment.getNetWorker();
				DuoLaApplication application = DuoLaApplication.getInstance();
				User user_2 = application.getUser_2();
				netWorker.noticeSaveoperate(user_2.getToken(),
						notice.getId(), notice.getKeytype(),
						notice.getKeyid(), "3");//3：删除
				break;

			default:
				break;
			}
		}
	}

	public void showLongDialog() {
		// Built once; because the listener reads the shared notice field when tapped, reusing the
		// builder still targets the current row.
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(notice.getNickname());
			builder.setItems(R.array.delete_notice, new LongItemListener());
		}
		// The title is reset on each call, since the first one belongs to whichever notice created
		// the builder.
		builder.setTitle(notice.getNickname());
		builder.show();
	}

	
	/**
	 * Image task that rounds the bitmap's corners with radius 15 before passing it to
	 * XtomImageTask.
	 */
	private class ImageTask extends XtomImageTask{

		public ImageTask(ImageView iv, URL url, Object tag, Size size) {
			super(iv, url, tag, size);
		}
		@Override
		public void setBitmap(Bitmap bitmap) {
			bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 15);
			super.setBitmap(bitmap);
		}
	}
}
