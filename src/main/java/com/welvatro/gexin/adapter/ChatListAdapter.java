package com.welvatro.gexin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.ChatPrivateActivity;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

/**
 * List adapter for chat conversations. Each row shows avatar, name, last message, time and unread
 * count; a tap opens a private chat and a long press offers deletion.
 */
public class ChatListAdapter extends HemaAdapter implements View.OnClickListener,View.OnLongClickListener {
	private ArrayList<FirPagCount> counts;
	private XtomListView listView;
	private AlertDialog.Builder builder;
	private FirPagCount deleteCount;

	public ChatListAdapter(Context mContext,ArrayList<FirPagCount> counts,XtomListView listView) {
		super(mContext);
		this.counts = counts;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// An empty or null list still reports one row, so the list view has a position in which
		// getView can draw the empty view.
		int count = counts == null ? 0 : counts.size();
		if (count == 0) {
			count = 1;
		}
		return count;
	}

	@Override
	public boolean isEmpty() {
		// This stays true while getCount returns 1, and getView uses it to tell the placeholder
		// row from a real row.
		int count = counts == null ? 0 : counts.size();
		return count == 0;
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
			return getEmptyView(parent);// 设置无数据时显示的内容
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_chatlist, null);
				ViewHolder1 holder = new ViewHolder1();
				findView1(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			}
			ViewHolder1 holder = (ViewHolder1) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setData1(position,holder);
			return convertView;
		}
	}
	
	private void setData1(int position, ViewHolder1 holder) {
		 FirPagCount count = counts.get(position);
		 String dxgroupid = count.getdxgroupid();
		 String dxpacktype = count.getdxpacktype();
		 String content = count.getcontent();
		 // Media messages show a bracketed label instead of their raw content. Any other packet
		 // type keeps its text.
		 if("4".equals(dxpacktype)){
			 content = "[视频]";
		 }else if("3".equals(dxpacktype)){
			 content = "[语音]";
		 }else if("2".equals(dxpacktype)){
			 content = "[图片]";
		 }
		 URL url = null;
		// Avatar, name and content are filled only for private chats (group id null or "0"). Group
		// rows keep whatever a recycled view held in these fields.
		if (isNull(dxgroupid) || "0".equals(dxgroupid)) {// 个人
			String path;
			try {
				path = count.getdxclientavatar();
				// If the avatar path is not a valid URL, the default avatar URL from the system
				// init info is used instead. If that also fails, url stays null and the image is
				// cleared.
				url = new URL(path);
			} catch (MalformedURLException e) {
				try {
					url = new URL(DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatar());// 默认头像
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				holder.avatar.setImageBitmap(null);
			}
			XtomImageTask task = new ImageTask(holder.avatar, url,
					mContext, null);
			// The image task is registered with the list view under this row position, so loading
			// is tied to the row rather than started directly.
			listView.addTask(position, 0, task);
			holder.nickname.setText(count.getdxclientname());
			HemaUtil.SetMessageTextView(mContext, holder.content, content);
		}
		 String time = count.gettime();
		 String regdate = XtomTimeUtil.TransTime(time, "MM-dd HH:mm");
		 holder.regdate.setText(regdate);
		 String c = count.getcount();
		 // An unread count of "0" hides the badge. Any other string, including null, is shown as
		 // text.
		 if("0".equals(c)){
			 holder.count.setVisibility(View.GONE);
		 }else{
			 holder.count.setVisibility(View.VISIBLE);
			 holder.count.setText(c);
		 }
		 // The row's tag carries the conversation, so the click and long-click handlers can
		 // recover it without a position.
		 holder.view.setTag(count);
		 holder.view.setOnClickListener(this);
		 holder.view.setOnLongClickListener(this);
	}

	private void findView1(View view, ViewHolder1 holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.count = (TextView) view.findViewById(R.id.count);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.view = view.findViewById(R.id.allitem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allitem:
			FirPagCount holder = (FirPagCount)v.getTag();
			String dxgroupid = holder.getdxgroupid();
			if(isNull(dxgroupid)||"0".equals(dxgroupid)){
				Intent it = new Intent(mContext, ChatPrivateActivity.class);
				it.putExtra("to_client_id",  holder.getdxclientid());
				it.putExtra("to_nickname",  holder.getdxclientname());
				it.putExtra("to_avatar",holder.getdxclientavatar());
				mContext.startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The item is kept in a field because the dialog's listener is created once and reads
		// whatever item was long-pressed last.
		deleteCount = (FirPagCount) v.getTag();
		showLongDialog();
		return true;
	}

	public void showLongDialog(){
		String dxgroupid = deleteCount.getdxgroupid();
		String title;
		if(isNull(dxgroupid)||"0".equals(dxgroupid)){
			title = deleteCount.getdxclientname();
		}else{
			title = deleteCount.getdxgroupname();
		}
		// The builder and its item listener are built once and reused. Only the title is refreshed
		// on each call.
		if(builder == null){
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(title);
			builder.setItems(R.array.delete, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						//从数据库中删除
						FirPagDBClient client = FirPagDBClient.get(mContext);
						// The item is removed from the database first, then from the in-memory
						// list, and the list is redrawn.
						client.delete(deleteCount);
						counts.remove(deleteCount);
						notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			});
		}
		builder.setTitle(title);
		builder.show();
	}
	private  class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object context, Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {// 将加载到的图片绘制成圆角
			// Every loaded avatar is drawn with a corner radius of 15 before it is set on the
			// view.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}

	}
	private static class ViewHolder1 {
		ImageView avatar;
		TextView count;
		TextView nickname;
		TextView content;
		TextView regdate;
		View view;
	}

}
