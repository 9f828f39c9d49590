/*
 * Lists Client entries, each with a rounded image, a display name, a derived number and a button
 * that hands the client to TransferActivity.showTransDialog. Two view types are declared, so the
 * framework keeps the empty-view row apart from normal rows when recycling. When the list is
 * empty, getView returns the empty view before any inflation. The tapped client is kept in a field
 * that getClient returns after the click.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.TransferActivity;
import com.welvatro.gexin.model.Client;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class TransAdapter extends HemaAdapter implements View.OnClickListener {
	private TransferActivity mActivity;
	private Client client;
	private String serachstr;
	private ArrayList<Client> clients;
	@SuppressWarnings("unused")
	private XtomListView listView;

	/**
	 * TYPE_EMPTY is the single placeholder row and TYPE_BLOG is every real client row.
	 * getViewTypeCount must stay at 2 to match.
	 */
	private static final int TYPE_EMPTY = 0;
	private static final int TYPE_BLOG = 1;

	public TransAdapter(TransferActivity mActivity, XtomListView listView,
			ArrayList<Client> tuijianBlogs) {
		super(mActivity);
		this.mActivity = mActivity;
		this.listView = listView;
		this.clients = tuijianBlogs;
	}

	public TransAdapter(Context context, XtomListView listView,
			ArrayList<Client> tuijianBlogs, String serachstr) {
		super(context);
		this.listView = listView;
		this.clients = tuijianBlogs;
		this.serachstr = serachstr;
	}

	@Override
	public int getCount() {
		int count = clients == null ? 0 : clients.size();
		// An empty list still reports one row, the empty view. A list of 5 reports 5.
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isEmpty() {
		int count = clients == null ? 0 : clients.size();
		return count == 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (isEmpty()) {
			return TYPE_EMPTY;
		}
		return TYPE_BLOG;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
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
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_BLOG:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_trans, null);
				BlogHolder holder = new BlogHolder();
				findViewBlog(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
				break;
			}
		}
		// convertView here is either newly inflated above or a recycled TYPE_BLOG row, so it
		// always carries a BlogHolder.
		switch (type) {
		case TYPE_BLOG:
			BlogHolder holder = (BlogHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataBlog(holder, position);
			break;
		}
		return convertView;
	}

	private void setDataBlog(BlogHolder holder, int position) {
		Client blog = clients.get(position);
		holder.hd_name.setMaxLines(1);
		String url=null;
		// A client with no name shows its nickname and avatar. Otherwise it shows the name and
		// imgurl, so the text and image always come from the same pair.
		if(isNull(blog.getName())){
			holder.hd_name.setText(blog.getNickname());
			url=blog.getAvatar();
		}else{
			holder.hd_name.setText(blog.getName());
			url=blog.getImgurl();
		}
		// The id must parse as a decimal int, or Integer.valueOf throws. It is shown offset by one
		// million: id "42" appears as 1000042.
		holder.tvContent.setText(""+(1000000+Integer.valueOf(blog.getId()).intValue()));
		DuolaImageTask task = new DuolaImageTask(
				mActivity, holder.hd_img, 
				url,
				DuoLaApplication.getInstance().getSysInitInfo()
						.getSys_default_avatar());
		// The image is rounded with a 10 px radius and loaded through the activity's imageWorker
		// with the system default avatar path.
		task.setRound(true);
		task.setRoundPx(10);
		mActivity.imageWorker.loadImage(task);
		// The bound Client is tagged on the button so onClick can hand it to the activity.
		holder.button.setTag(blog);
		holder.button.setOnClickListener(this);
	}

	private void findViewBlog(View view, BlogHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.hd_img = (ImageView) view.findViewById(R.id.hd_img);
		holder.hd_name = (TextView) view.findViewById(R.id.hd_name);
		holder.tvContent = (TextView) view.findViewById(R.id.tvcontent);
		holder.button = (TextView) view.findViewById(R.id.button);
		holder.button.setOnClickListener(this);
	}

	private static class BlogHolder {
		View allitem;
		ImageView hd_img;
		TextView hd_name, tvContent;
		TextView button;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			// The tapped client is kept so getClient can return it while the transfer dialog is
			// open.
			client = (Client) v.getTag();
			mActivity.showTransDialog(client);
			break;
		}
	}

	public Client getClient() {
		return client;
	}

	private class AvatarImageTask extends XtomImageTask {

		private String defaultPath;

		/**
		 * If path is not a usable URL, the constructor falls back to defaultPath at once. If that
		 * fails too, url stays unset.
		 */
		public AvatarImageTask(Context context, ImageView imageView,
				String path, String defaultPath) {
			super(imageView, context);
			this.defaultPath = defaultPath;
			try {
				this.url = new URL(path);
			} catch (Exception e) {
				try {
					this.url = new URL(defaultPath);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
			}
		}

		public AvatarImageTask(ImageView imageView, URL url, Object context,
				Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000));
		}

		@Override
		public void failed() {
			log_i("=failed=");
			if (!isNull(defaultPath)) {
				try {
					this.url = new URL(defaultPath);
					defaultPath = null;
					if (getContext() instanceof XtomActivity) {
						((XtomActivity) getContext()).imageWorker
								.loadImage(this);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			super.failed();
		}
	}
}
