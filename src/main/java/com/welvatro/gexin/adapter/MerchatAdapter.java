/*
 * Lists merchants with a review count, a positive-review rate and a picture, and shows one
 * empty-state view when the list is null or empty. A tap opens the merchant's info screen. A long
 * press stores the merchant and shows a dialog built from R.array.delete. Choosing its first item
 * removes the merchant: from local data when the host is a VisitActivity, otherwise through a
 * network removal request that needs a logged-in user. The dialog builder is created once and
 * reused, and it reads the last long-pressed merchant from a shared field when an item is chosen.
 */
package com.welvatro.gexin.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaNetWorker;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.MerchantInfoActivity;
import com.welvatro.gexin.activity.VisitActivity;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * 店铺列表，长按可取消收藏
 *
 */
public class MerchatAdapter extends HemaAdapter implements View.OnClickListener,
        View.OnLongClickListener {
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_BLOG = 1;
    private XtomListView listView;
    private ArrayList<Merchant> blogs;
    private DuoLaActivity mActivity;
    /**
     * The merchant from the most recent long press; the dialog listener reads this field when an
     * item is picked, so it always acts on the latest row pressed.
     */
    private Merchant m;
    /**
     * Built on the first long press and kept, so that the same listener serves every later dialog.
     */
    private AlertDialog.Builder builder;
    private String serachstr;

    public MerchatAdapter(DuoLaActivity mContext, XtomListView listView, ArrayList<Merchant> tuijianBlogs) {
        super(mContext);
        this.mActivity = mContext;
        this.listView = listView;
        this.blogs = tuijianBlogs;
    }

    /**
     * One row is reported for the empty view when the list is null or empty; otherwise there is
     * one row per merchant.
     */
    public int getCount() {
        int size = blogs == null ? 0 : blogs.size();
        return size == 0 ? 1 : blogs.size();
    }

    public boolean isEmpty() {
        int size = blogs == null ? 0 : blogs.size();
        return size == 0;
    }

    public int getItemViewType(int position) {
        if (isEmpty()) {
            return TYPE_EMPTY;
        } else {
            return TYPE_BLOG;
        }
    }

    /**
     * Two types match TYPE_EMPTY and TYPE_BLOG, although the empty view is returned before any
     * type is used.
     */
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
                            R.layout.listitem_merchat, null);
                    BlogHolder tjHolder2 = new BlogHolder();
                    findViewBlog(convertView, tjHolder2);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, tjHolder2);
                    break;
            }
        }

        switch (type) {
            case TYPE_BLOG:
                BlogHolder tjHolder2 = (BlogHolder) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataBlog(tjHolder2, position);
                break;
        }
        return convertView;
    }

    private void setDataBlog(BlogHolder holder, int position) {
        Merchant blog = blogs.get(position);
        // The name is held to one line so that long names do not change the row height.
        holder.hd_name.setMaxLines(1);
        holder.hd_name.setText(blog.getName());
        holder.tvContent.setText("总评价" + blog.getReplycount());
        // Defaults to 100% when there are no reviews, which also avoids dividing by zero.
        // Otherwise the rate is good/total*100, cut down by the int cast: 7 good of 9 gives 77.7…,
        // shown as 77. A non-numeric count makes Integer.valueOf throw.
        Integer hao = 100;
        if (Integer.valueOf(blog.getReplycount()) > 0) {
            hao = (int) ((Double.valueOf(blog.getGoodcount()) / Double
                    .valueOf(blog.getReplycount())) * 100);
        }
        holder.tvhaoping.setText("好评率" + hao + "%");
        holder.now_price.setText(blog.getTypename());

        mActivity.imageWorker.loadImage(new DuolaImageTask(mActivity,
                holder.hd_img, blog.getImgurl(), DuoLaApplication.getInstance()
                .getSysInitInfo().getSys_default_avatar()));

        // The same tag serves both the click and the long-click handler; each casts it back to
        // Merchant.
        holder.allitem.setTag(blog);
        holder.allitem.setOnClickListener(this);
        holder.allitem.setOnLongClickListener(this);
    }

    private void findViewBlog(View view, BlogHolder holder) {
        holder.allitem = view.findViewById(R.id.allitem);
        holder.hd_img = (ImageView) view.findViewById(R.id.hd_img);
        holder.hd_name = (TextView) view.findViewById(R.id.hd_name);
        holder.tvContent = (TextView) view.findViewById(R.id.tvcontent);
        holder.tvhaoping = (TextView) view.findViewById(R.id.tvhaoping);
        holder.now_price = (TextView) view.findViewById(R.id.now_price);
    }

    private static class BlogHolder {
        View allitem;
        ImageView hd_img;
        TextView hd_name;
        TextView tvContent;
        TextView tvhaoping;
        TextView now_price;
    }

    @Override
    public void onClick(View v) {
        Intent hiIntent;
        switch (v.getId()) {
            case R.id.allitem:
                Merchant blog = (Merchant) (v.getTag());
                hiIntent = new Intent(mContext, MerchantInfoActivity.class);
                hiIntent.putExtra("id", blog.getId());
                mContext.startActivity(hiIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The field is set before the id check, so any long-pressed view with this listener
        // updates it.
        m = (Merchant) (v.getTag());
        switch (v.getId()) {
            case R.id.allitem:
                showLongDialog();
                break;
            default:
                break;
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    public void showLongDialog() {
        // The item listener is attached only when the builder is first created; it relies on the
        // field m rather than on a captured merchant.
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext);
            builder.setTitle(m.getName());
            builder.setItems(R.array.delete,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Item 0 is the only handled choice; any other index does nothing.
                                case 0:
                                    // 浏览记录只删本地的
                                    if (mActivity instanceof VisitActivity) {
                                        ((VisitActivity) mActivity).removeMers(m);
                                        ((VisitActivity) mActivity).refreshMerData();
                                        break;
                                    }
                                    DuoLaNetWorker netWorker = mActivity.getNetWorker();
                                    DuoLaApplication application = DuoLaApplication
                                            .getInstance();
                                    User user = application
                                            .getUser_2();
                                    // Without a logged-in user, a prompt asks the person to log in
                                    // and nothing is sent.
                                    if (user == null) {
                                        mActivity.showTextDialog("请先登录");
                                        break;
                                    }
                                    // 删除一个爱心
                                    netWorker.loveRemove(user.getToken(),
                                            1 + "", m.getId(), 1 + "");
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
        }
        // The title is set again on every show because the builder is reused, and otherwise it
        // would keep the first merchant's name.
        builder.setTitle(m.getName());
        builder.show();
    }
}
