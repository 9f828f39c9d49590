/*
 * Fills rows with Reply reviews: a rounded avatar, nickname, time, a rating label, text and up to
 * four thumbnails. An empty or null list shows one empty-view row. Image loads are queued on the
 * XtomListView through addTask, keyed by row position and a slot index. The avatar slot is 0 and
 * thumbnails 1 to 4, so no two image views in a row share an index. Tapping the avatar opens the
 * client's info screen. Tapping a thumbnail opens a large viewer over rootView, using the
 * big-image URL stored in the thumbnail's tag. The public reply field is set on clicks and read by
 * showLongDialog, so a click must happen before the dialog is shown.
 */
package com.welvatro.gexin.adapter;

import android.app.Activity;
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
import com.welvatro.gexin.activity.ClientInfoActivity;
import com.welvatro.gexin.model.Reply;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class ReplyAdapter extends HemaAdapter implements View.OnClickListener, View.OnLongClickListener {
	private ArrayList<Reply> replies;
	private XtomListView listView;
	private AlertDialog.Builder builder;
	public Reply reply;
	private View rootView;

	public ReplyAdapter(Context mContext, ArrayList<Reply> replies,
			XtomListView listView, View rootView) {
		super(mContext);
		this.replies = replies;
		this.listView = listView;
		this.rootView=rootView;
	}

	@Override
	public int getCount() {
		int count = replies == null ? 0 : replies.size();
		// Returns 1 for an empty or null list so one row exists for the empty view; otherwise
		// returns the real size.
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
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		// Rows are recycled through the holder tagged under TAG_VIEWHOLDER, so setData must set
		// every field again.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_pingjia, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Reply reply = replies.get(position);
		setData(position, holder, reply);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Reply reply) {
		String avatar = reply.getAvatar();
		// If the avatar string is not a valid URL, the default avatar from the system init info is
		// tried. If that also throws, the image is cleared so a recycled row does not keep someone
		// else's picture.
		try {
			URL url = new URL(avatar);
			XtomImageTask task = new AvatarImageTask(holder.avatar, url, mContext, null);
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			try {
				URL aURL = new URL(DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatar());
				XtomImageTask task = new AvatarImageTask(holder.avatar, aURL, mContext, null);
				listView.addTask(position, 0, task);
			} catch (Exception e1) {
				holder.avatar.setImageBitmap(null);
			}
		}
		// The Reply is stored under R.id.TAG so onClick can find whose avatar was tapped.
		holder.avatar.setTag(R.id.TAG, reply);
		holder.avatar.setOnClickListener(this);
		holder.name.setText(reply.getNickname());
		holder.time.setText(XtomTimeUtil.TransTime(reply.getRegdate(),
				"yyyy-MM-dd HH:mm"));
		String replytype=reply.getReplytype();
		// Only "1" and "3" set a colour, red and green. "2" sets text but no colour, and any other
		// value changes neither, so a recycled row keeps its previous label colour.
		if("1".equals(replytype)){
			holder.replytype.setText("好评");
			holder.replytype.setTextColor(mContext.getResources().getColor(R.color.text_red));
		}else if("2".equals(replytype)){
			holder.replytype.setText("中评");
		}else if("3".equals(replytype)){
			holder.replytype.setText("差评");
			holder.replytype.setTextColor(mContext.getResources().getColor(R.color.text_green));
		}
		holder.content.setText(reply.getContent());
		String img0=reply.getImgurl0();
		String img0big=reply.getImgurl0big();
		loadReplyImage(position, 1, holder.img0, img0, img0big);
		String img1=reply.getImgurl1();
		String img1big=reply.getImgurl1big();
		loadReplyImage(position, 2, holder.img1, img1, img1big);
		String img2=reply.getImgurl2();
		String img2big=reply.getImgurl2big();
		loadReplyImage(position, 3, holder.img2, img2, img2big);
		String img3=reply.getImgurl3();
		String img3big=reply.getImgurl3big();
		loadReplyImage(position, 4, holder.img3, img3, img3big);
	}
	
	/**
	 * An empty path hides the slot with GONE so the remaining thumbnails close up. Otherwise the
	 * slot is shown, the thumbnail is queued under the given index, and bigPath is tagged for
	 * ImageListener. A malformed thumbnail URL clears the bitmap, but the slot stays visible and
	 * clickable.
	 */
	private void loadReplyImage(int position,int index,ImageView view,String path,String bigPath){
		if(isNull(path)){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			try {
				URL url = new URL(path);
				XtomImageTask task = new XtomImageTask(view, url,mContext);
				listView.addTask(position, index, task);
			} catch (MalformedURLException e) {
				view.setImageBitmap(null);
			}
			view.setTag(R.id.TAG, bigPath);
			view.setOnClickListener(new ImageListener());
		}
	}

	private void findView(View view, ViewHolder holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.replytype = (TextView) view.findViewById(R.id.replytype);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.img0 = (ImageView) view.findViewById(R.id.img0);
		holder.img1 = (ImageView) view.findViewById(R.id.img1);
		holder.img2 = (ImageView) view.findViewById(R.id.img2);
		holder.img3 = (ImageView) view.findViewById(R.id.img3);
		holder.ling_bottom=view.findViewById(R.id.line_bottom);
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name,  time,replytype,content;
		ImageView img0,img1,img2,img3;
		View ling_bottom;
	}

	@Override
	public void onClick(View v) {
		// The view's default tag is stored in reply, which showLongDialog uses for its title.
		reply = (Reply) v.getTag();
		switch (v.getId()) {
			case R.id.avatar:
				// The avatar's Reply sits under R.id.TAG, set in setData, not in the default tag.
				Reply aReply=(Reply) v.getTag(R.id.TAG);
				Intent aIntent=new Intent(mContext, ClientInfoActivity.class);
				aIntent.putExtra("id", aReply.getClient_id());
				mContext.startActivity(aIntent);
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		reply = (Reply) v.getTag();
		switch (v.getId()) {
		}
		return true;
	}

	/**
	 * The builder is made once and reused, so the title is set again on each call to match the
	 * current reply. reply must be non-null here, or getNickname throws.
	 */
	public void showLongDialog() {
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(reply.getNickname());
			builder.setItems(R.array.delete, new LongItemListener());
		}
		builder.setTitle(reply.getNickname());
		builder.show();
	}

	private class LongItemListener implements DialogInterface.OnClickListener {
		public LongItemListener() {
			super();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				break;
			case 1:
				break;
			}
		}
	}
	
	private class ImageListener implements View.OnClickListener{
		private ShowLargeImageView mView;

		@Override
		public void onClick(View v) {
			String path=(String) v.getTag(R.id.TAG);
			// mContext is cast to Activity, so this needs the adapter to be built with an Activity
			// context. A new viewer is made on every tap.
			mView=new ShowLargeImageView((Activity)mContext,rootView);
			mView.show();
			mView.setImageURL(path);
		}
	}
	
	private class AvatarImageTask extends XtomImageTask {

		public AvatarImageTask(ImageView imageView, URL url, Object context,
				Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Each loaded bitmap is rounded with corner radius 1000 before the base class sets it.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000));
		}
	}
}
