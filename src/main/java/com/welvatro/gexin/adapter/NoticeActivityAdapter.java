/*
 * Shows a list of notices, each row with an unread dot, a formatted time and, for keytype "5"
 * notices, an action button, and turns taps into server calls and screen changes. getView fills
 * each recycled row through a ViewHolder and tags the row and its button with their Notice; the
 * adapter itself listens for clicks and long clicks on them. Each click or long click first copies
 * the touched view's Notice into the public notice field, and saveRead, the delete dialog and its
 * item listener read that field afterwards, so they act on the row touched last. Every server call
 * here goes through noticeSaveoperate with a code string: "1" for read, "5" for the button, "3"
 * for delete.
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
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.BlogInfoActivity;
import com.welvatro.gexin.activity.ChatPrivateActivity;
import com.welvatro.gexin.activity.NewFriendsActivity;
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

/**
 * 消息列表适配器
 */
public class NoticeActivityAdapter extends HemaAdapter implements View.OnClickListener,View.OnLongClickListener{
	/**
	 * The owning activity, the same object as mContext; saveRead and LongItemListener take the
	 * network worker from it.
	 */
	private DuoLaActivity fragment;
	private ArrayList<Notice> notices;  

	/**
	 * Notice of the last clicked or long-clicked row, overwritten on every touch, so the dialog
	 * listener acts on whichever notice was long-pressed last.
	 */
	public Notice notice; 
	private XtomListView listView;
	
	/**
	 * Built on the first long press and reused afterwards, so only its title changes between
	 * dialogs.
	 */
	private AlertDialog.Builder builder;
		

	public NoticeActivityAdapter(DuoLaActivity mContext,
			ArrayList<Notice> notices , XtomListView listView) {
		super(mContext);
		this.fragment = mContext;
		this.notices = notices;
		this.listView = listView;
		
	}

	/**
	 * Reports one row when the list is null or empty so getView still runs once and can return the
	 * empty view; e.g. 0 notices gives a count of 1, while 4 notices gives 4.
	 */
	@Override
	public int getCount() {
		int size = notices == null ? 0 : notices.size();
		return size == 0 ? 1 : notices.size();
	}

	/**
	 * getView relies on this too; a null list and an empty list both count as empty.
	 */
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
		// The single placeholder row from getCount arrives here; without this check,
		// notices.get(0) would run on an empty list.
		if (isEmpty()) {
            return getEmptyView(parent);
		}
		
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_notice, null);
			holder = new ViewHolder();
			findView(convertView,holder);
			// The holder is stored under a keyed tag, so the recycled view keeps it separately
			// from its plain tag.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Notice notice = notices.get(position);
		setData(position,holder,notice);
		
		return convertView;
	}
	
	private void setData(int position, ViewHolder holder, Notice notice) {
		//内容
		holder.content.setText(notice.getContent());
		//时间
		String regdate = notice.getRegdate();
		// The raw regdate string is passed through BaseUtil.TransTime before it is displayed.
		holder.regdate.setText(BaseUtil.TransTime(regdate));
		
		String keytype = notice.getKeytype();
		//是否已读
		String looktype = notice.getLooktype();
		if("1".equals(looktype))//未点
		{
			// INVISIBLE rather than GONE keeps the dot's space, so read and unread rows keep the
			// same layout.
			holder.looktype.setVisibility(View.VISIBLE);
		}else {
			holder.looktype.setVisibility(View.INVISIBLE);
		}
		// The button shows only for keytype "5" with a looktype other than "3". For example,
		// keytype "5" with looktype "1" shows it, looktype "3" hides it, and any other keytype
		// hides it. GONE frees its space.
		holder.button.setVisibility("5".equals(keytype) && !"3".equals(looktype) ? View.VISIBLE : View.GONE);
		// The tags are reset on every bind because views are recycled; the shared onClick and
		// onLongClick read them to learn which notice was touched.
		holder.button.setTag(notice);
		holder.button.setOnClickListener(this);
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
		// Every click overwrites the shared notice field before acting; saveRead depends on it
		// being set here.
		notice = (Notice) v.getTag();
		switch (v.getId()) {
		case R.id.button:
			// mContext is the same DuoLaActivity that was passed to the constructor, so this cast
			// matches the fragment field.
			DuoLaActivity baseActivity = (DuoLaActivity) mContext;
			DuoLaNetWorker netWorker = baseActivity.getNetWorker();
			DuoLaApplication instance = DuoLaApplication.getInstance();
			User user_2 = instance.getUser_2();
			// Code "5" marks the button action; the local list and the row are not changed here.
			netWorker.noticeSaveoperate(user_2.getToken(), notice.getId(),
					notice.getKeytype(), notice.getKeyid(),"5");
			break;

		case R.id.allitem:
			// The notice is marked read first, then a screen is chosen by keytype: "1" opens
			// notice detail with the whole Notice, "2" opens the post by keyid, "3" opens a
			// private chat with the sender's id, nickname and avatar, and "5" opens new friends.
			// Other keytypes get only the read call.
			saveRead();
			//查看详情
			if ("1".equals(notice.getKeytype())) {
				log_i("去通知详情");
				Intent it = new Intent(mContext, NoticeInfoActivity.class);
				it.putExtra("notice", notice);
				mContext.startActivity(it);
			}else if("2".equals(notice.getKeytype())){
				Intent it = new Intent(mContext, BlogInfoActivity.class);
				it.putExtra("id", notice.getKeyid());
				mContext.startActivity(it);
				log_i("去帖子详情");
			}
			else if("3".equals(notice.getKeytype())){
				Intent it = new Intent(mContext, ChatPrivateActivity.class);
				it.putExtra("to_client_id", notice.getFrom_id());
				it.putExtra("to_nickname", notice.getNickname());
				it.putExtra("to_avatar",notice.getAvatar());
				mContext.startActivity(it);
				log_i("去聊天");
			}
			else if("5".equals(notice.getKeytype())){
				Intent it = new Intent(mContext, NewFriendsActivity.class);
				mContext.startActivity(it);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The read code "1" is sent only while looktype is "1", so tapping a notice that is already
	 * read sends no request; the local looktype is left unchanged.
	 */
	private void saveRead() {
		String looktype = notice.getLooktype();
		if("1".equals(looktype))
		{
			DuoLaNetWorker netWorker = fragment.getNetWorker();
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
		// Returning true consumes the long press, so the row's click handler does not also fire.
		return true;
	}
	
	private class LongItemListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				DuoLaActivity baseActivity =  fragment;
				DuoLaNetWorker netWorker = baseActivity.getNetWorker();
				DuoLaApplication instance = DuoLaApplication.getInstance();
				User user_2 = instance.getUser_2();
				netWorker.noticeSaveoperate(user_2.getToken(), notice.getId(), 
						notice.getKeytype(), notice.getKeyid(),"3");//3：删除
				break;

			default:
				break;
			}
		}
	}

	public void showLongDialog() {
		// The builder and its listener are made once; the listener reads the shared notice field
		// at tap time, so reuse still targets the current row.
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(notice.getNickname());
			builder.setItems(R.array.delete_notice, new LongItemListener());
		}
		// The title is set again on every call because the first-time title belongs to whichever
		// notice created the builder.
		builder.setTitle(notice.getNickname());
		builder.show();
	}

	
	/**
	 * Image task that rounds the loaded bitmap's corners with radius 15 and then hands it on to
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
