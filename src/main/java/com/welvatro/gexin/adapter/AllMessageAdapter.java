/*
 * Shows the replies under one item as rows with avatar, nickname, time, content and address, plus
 * a reply button. Tapping reply opens AddReplyActivity for a result. It carries the item's keyid
 * and the tapped reply's author as the parent, so the new reply is addressed to that author. A
 * null or empty reply list is drawn as one placeholder row.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AddReplyActivity;
import com.welvatro.gexin.model.Reply;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class AllMessageAdapter extends HemaAdapter implements View.OnClickListener{
	private DuoLaActivity mActivity;
	private ArrayList<Reply> replies;
	public Reply reply;
	private View rootView;
	private XtomListView listView;
	private String keyid;
	/**
	 * replies may be null; getCount and isEmpty both treat null as empty. keyid names the item
	 * whose replies are shown and is passed on to each new reply.
	 */
	public AllMessageAdapter(DuoLaActivity context, ArrayList<Reply> replies, XtomListView listView, View rootView, String keyid) {
		super(context);
		mActivity=context;
		this.replies=replies;
		this.listView=listView;
		this.rootView=rootView;
		this.keyid=keyid;
	}
	@Override
	public int getCount() {
		int count = replies == null ? 0 : replies.size();
		// Reports one row when there are no replies so the placeholder shows; otherwise the reply
		// count.
		return count == 0 ? 1 : replies.size();
	}
	
	@Override
	public boolean isEmpty() {
		int count = replies == null ? 0 : replies.size();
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
		// The empty case returns the placeholder directly without a holder, so setDataReply is
		// never reached with an empty list.
		if (isEmpty()) {
			convertView=getEmptyView(parent);
			return convertView;
		}
		ReplyHolder rHolder;
		// A new row gets a ReplyHolder under TAG_VIEWHOLDER; recycled rows reuse the one they
		// carry.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_allmessage, null);
			rHolder = new ReplyHolder();
			findViewReply(convertView, rHolder);	
			convertView.setTag(R.id.TAG_VIEWHOLDER, rHolder);
		}else {
			rHolder=(ReplyHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		
		rHolder=(ReplyHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		setDataReply(position, rHolder);
		return convertView;
	}
	
	/**
	 * 设置消息各项内容
	 * @param position
	 * @param holder
	 */
	private void setDataReply(int position, ReplyHolder holder) {
		final Reply reply=replies.get(position);
		holder.avatar.setTag(R.id.TAG, reply);
		holder.avatar.setOnClickListener(this);
		DuolaImageTask imageTask = new DuolaImageTask(mActivity, holder.avatar, reply.getAvatar(),
				mActivity.getApplicationContext().getSysInitInfo().getSys_default_avatar());
	    // Rounding is turned on with 100 as the rounding amount for the avatar image.
	    imageTask.setRound(true);
	    imageTask.setRoundPx(100.f);
	    mActivity.imageWorker.loadImage(imageTask);
	    holder.name.setText(reply.getNickname());
	    holder.time.setText(xtom.frame.util.XtomTimeUtil.TransTime(reply.getRegdate(), "yyyy-MM-dd HH:mm"));
	    holder.content.setText(reply.getContent());
	    holder.tvaddress.setText(reply.getReplyaddress());
	    holder.btnhuifu.setTag(R.id.TAG, reply);
	    holder.btnhuifu.setOnClickListener(this);
	}

	private void findViewReply(View view, ReplyHolder holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.tvaddress = (TextView) view.findViewById(R.id.tvaddress);
		holder.btnhuifu = (TextView) view.findViewById(R.id.btnhuifu);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Reply button: keytype "2", this list's keyid, and the tapped reply's client id and
		// nickname go to AddReplyActivity as its parent. Request code 1 sends the result back to
		// the hosting activity's onActivityResult.
		case R.id.btnhuifu:
			Reply aReply=(Reply) v.getTag(R.id.TAG);
			Intent it=new Intent(mContext,AddReplyActivity.class);
			it.putExtra("keytype",  "2");
			it.putExtra("keyid", keyid);
			it.putExtra("parentid", aReply.getClient_id());
			it.putExtra("parentname", aReply.getNickname());
			mActivity.startActivityForResult(it, 1);
			break;

		default:
			break;
		}
		
	}
	/**
	 * Views of one reply row, filled once by findViewReply.
	 */
	private static class ReplyHolder {
		ImageView avatar;
		TextView name, time, content, tvaddress,btnhuifu;
	}
}
