/*
 * Shows a list of posts with avatar, text, picture and counts; a tap opens HuodongInfoActivity for
 * the post, and a long press shows a dialog of items from R.array.delete whose action depends on
 * the activity holding the list. getView builds or reuses a row, setDataBlog binds it, and the
 * row's plain tag carries the Blog that onClick and onLongClick read. onLongClick copies that Blog
 * into the blog field before a dialog is shown, and the dialog listeners read the field when an
 * item is chosen. A null or empty list yields one row shown as the empty view.
 */
package com.welvatro.gexin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaNetWorker;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.activity.MemberActivity;
import com.welvatro.gexin.activity.VisitActivity;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.util.BaseUtil;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class BlogAdapter extends HemaAdapter implements
        View.OnClickListener, OnLongClickListener {

    private DuoLaActivity mActivity;
    private XtomListView listView;
    private static final int TYPE_EMPTY = 0;// 空View类型
    private static final int TYPE_BLOG = 1;// 推荐列表item类型

    private ArrayList<Blog> blogs;
    private String serachstr;
    private AlertDialog.Builder builder;
    /**
     * The post last long-pressed; set in onLongClick and read by the dialog title and by the item
     * listeners at the moment an item is picked.
     */
    private Blog blog;

    public BlogAdapter(DuoLaActivity mContext, XtomListView listView,
                       ArrayList<Blog> tuijianBlogs) {
        super(mContext);
        this.mActivity = mContext;
        this.listView = listView;
        blogs = tuijianBlogs;
    }

    public BlogAdapter(Context mContext, XtomListView listView,
                       ArrayList<Blog> tuijianBlogs, String serachstr) {
        super(mContext);
        this.listView = listView;
        blogs = tuijianBlogs;
        this.serachstr = serachstr;
    }

    @Override
    public int getCount() {
        // A null or empty list reports one row so the empty view has a position to fill.
        int count = blogs == null ? 0 : blogs.size();
        return count == 0 ? 1 : blogs.size();
    }

    @Override
    public boolean isEmpty() {
        int count = blogs == null ? 0 : blogs.size();
        return count == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving the empty view its own type keeps ListView from passing it back as convertView
        // for a blog row, which would have no holder under TAG_VIEWHOLDER.
        return isEmpty() ? TYPE_EMPTY : TYPE_BLOG;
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
        View view;
        if (isEmpty()) {
            view = getEmptyView(parent);
        } else {
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case TYPE_BLOG:
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.listitem_blog, null);
                        BlogHolder tjHolder = new BlogHolder();
                        findViewBlog(view, tjHolder);
                        // The holder is keyed so the plain tag stays free for the Blog set after
                        // binding.
                        view.setTag(R.id.TAG_VIEWHOLDER, tjHolder);
                        break;

                    default:
                        view = null;
                        break;
                }
            } else {
                view = convertView;
            }
            switch (type) {
                case TYPE_BLOG:
                    BlogHolder tjHolder2 = (BlogHolder) view
                            .getTag(R.id.TAG_VIEWHOLDER);
                    setDataBlog(tjHolder2, position);
                    View allitem = view.findViewById(R.id.allitem);
                    // The tag is rewritten on every bind because a recycled row may now show a
                    // different post, and the click handlers take the post from the view they
                    // receive.
                    allitem.setTag(blogs.get(position));
                    allitem.setOnClickListener(this);
                    allitem.setOnLongClickListener(this);
                    break;

                default:
                    break;
            }
        }
        return view;
    }

    private void setDataBlog(BlogHolder holder, int position) {
        Blog blog = blogs.get(position);
        holder.tvtime.setText(XtomTimeUtil.TransTime(blog.getRegdate(), "MM-dd HH:mm"));
        // The avatar is loaded rounded with a radius of 100, along with the system default avatar
        // taken from the app's init info.
        DuolaImageTask task = new DuolaImageTask(mActivity, holder.avatar,
                blog.getAvatar(), mActivity.getApplicationContext()
                .getSysInitInfo().getSys_default_avatar());
        task.setRound(true);
        task.setRoundPx(100);
        mActivity.imageWorker.loadImage(task);
        holder.tvname.setText(blog.getNickname());
        holder.tvsex.setText(blog.getAge());
        // This second setText replaces the XtomTimeUtil text above, so the row shows BaseUtil's
        // format of the registration time.
        holder.tvtime.setText(BaseUtil.TransTime(blog.getRegdate()));
        holder.tvcontent.setText(blog.getContent());
        // The large picture is loaded without rounding, paired with the system default large
        // avatar.
        mActivity.imageWorker.loadImage(new DuolaImageTask(mActivity,
                holder.ivpic, blog.getImgurlbig(),
                mActivity.getApplicationContext().getSysInitInfo()
                        .getSys_default_avatarbig()));
        holder.tvding.setText(blog.getGoodcount());
        holder.tvhuifu.setText(blog.getReplycount());
        holder.tvzhuan.setText(blog.getSharecount());
    }

    private void findViewBlog(View view, BlogHolder holder) {
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.tvname = (TextView) view.findViewById(R.id.tvname);
        holder.tvsex = (TextView) view.findViewById(R.id.tvsex);
        holder.tvtime = (TextView) view.findViewById(R.id.tvtime);
        holder.tvcontent = (TextView) view.findViewById(R.id.tvcontent);
        holder.ivpic = (ImageView) view.findViewById(R.id.ivpic);
        holder.ivding = (ImageView) view.findViewById(R.id.ivding);
        holder.ivhuifu = (ImageView) view.findViewById(R.id.ivhuifu);
        holder.ivzhuan = (ImageView) view.findViewById(R.id.ivzhuan);
        holder.tvding = (TextView) view.findViewById(R.id.tvding);
        holder.tvhuifu = (TextView) view.findViewById(R.id.tvhuifu);
        holder.tvzhuan = (TextView) view.findViewById(R.id.tvzhuan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allitem:
                Blog blog = (Blog) v.getTag();
                // Only the post id travels in the intent, under the key "id".
                Intent hiIntent = new Intent(mContext, HuodongInfoActivity.class);
                hiIntent.putExtra("id", blog.getId());
                mContext.startActivity(hiIntent);
                break;

            default:
                break;
        }
    }

    private static class BlogHolder {
        ImageView avatar, ivpic;
        TextView tvname, tvsex, tvtime, tvcontent, tvding, tvhuifu, tvzhuan;
        ImageView ivding, ivhuifu, ivzhuan;
    }

    /**
     * The builder is made once; later calls only retitle it with the current blog and show it
     * again. Choosing the first item sends loveRemove with the user's token and this post's id,
     * and because the listener reads the blog field at that moment it acts on the post last
     * long-pressed.
     */
    public void showLongDialog() {
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext);
            builder.setTitle(blog.getName());
            builder.setItems(R.array.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            DuoLaNetWorker netWorker = mActivity.getNetWorker();
                            DuoLaApplication application = DuoLaApplication.getInstance();
                            User user = application.getUser_2();
                            netWorker.loveRemove(user.getToken(), "2", blog.getId(), "1");
                            break;
                    }
                }
            });
        }
        // Retitled on every call since the builder may have been built for an earlier post.
        builder.setTitle(blog.getName());
        builder.show();
    }

    /**
     * Shares the builder field with showLongDialog, so whichever of the two runs first installs
     * the item listener; mActivity is fixed at construction, so one adapter reaches at most one of
     * them.
     */
    public void visitshowLongDialog() {
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext);
            builder.setTitle(blog.getName());
            builder.setItems(R.array.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // The post is removed through the activity before refreshData, so the
                        // refreshed list no longer holds it.
                        case 0:
                            ((VisitActivity) mActivity).removeBlog(blog);
                            ((VisitActivity) mActivity).refreshData();
                            break;
                    }
                }
            });
        }
        builder.setTitle(blog.getName());
        builder.show();
    }

    @Override
    public boolean onLongClick(View v) {
        // Set before any dialog is built or shown, because both the title and the item listeners
        // read this field.
        blog = (Blog) v.getTag();
        switch (v.getId()) {
            case R.id.allitem:
                // On any other host activity the long press shows nothing but is still consumed.
                if (mActivity instanceof MemberActivity) {
                    showLongDialog();
                } else if (mActivity instanceof VisitActivity) {
                    visitshowLongDialog();
                }

                break;

            default:
                break;
        }
        // Returning true consumes the long press, so the row's click does not also open the post.
        return true;
    }

}
