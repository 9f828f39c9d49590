/*
 * Binds search-result posts into rows for a TypeSearchActivity and turns taps on each row into
 * navigation, likes, replies, sharing and copying. getView reuses or inflates a row, and
 * setDataBlog fills it and puts the Blog on the plain tag of each clickable view, except the share
 * icon, which holds it under the R.id.TAG key. onClick dispatches on view id; a like toggle
 * changes the Blog in place, reports to the activity and rebinds the list. The share panel is
 * cached in oks together with the post it was built for in shareBlog, and is rebuilt only for a
 * different post.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AddReplyActivity;
import com.welvatro.gexin.activity.BlogInfoActivity;
import com.welvatro.gexin.activity.HomePageActivity;
import com.welvatro.gexin.activity.MerchantInfoActivity;
import com.welvatro.gexin.activity.ShareActivity;
import com.welvatro.gexin.activity.TypeSearchActivity;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.util.BaseUtil;
import com.welvatro.gexin.wxapi.MyOneKeyshare;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class BlogCuxiaoAdapter extends HemaAdapter implements
        View.OnClickListener, OnLongClickListener {

    private TypeSearchActivity mActivity;
    private XtomListView listView;
    private static final int TYPE_EMPTY = 0;// 空View类型
    private static final int TYPE_BLOG = 1;// 推荐列表item类型

    private ArrayList<Blog> blogs;
    /**
     * The share panel last built, reused while the same post is shared again.
     */
    private MyOneKeyshare oks;
    // 当前分享面板对应的帖子
    private Blog shareBlog;
    private String serachstr;

    public BlogCuxiaoAdapter(TypeSearchActivity mContext, XtomListView listView,
                             ArrayList<Blog> tuijianBlogs) {
        super(mContext);
        this.mActivity = mContext;
        this.listView = listView;
        blogs = tuijianBlogs;
    }

    /**
     * mActivity is set only when the context is a TypeSearchActivity, while setDataBlog, replies,
     * likes and sharing all use it, so a working list needs that activity as the context.
     */
    public BlogCuxiaoAdapter(Context mContext, XtomListView listView,
                             ArrayList<Blog> tuijianBlogs, String serachstr) {
        super(mContext);
        if (mContext instanceof TypeSearchActivity) {
            this.mActivity = (TypeSearchActivity) mContext;
        }
        this.listView = listView;
        blogs = tuijianBlogs;
        this.serachstr = serachstr;
    }

    @Override
    public int getCount() {
        // One row when the list is empty or null, drawn as the empty view.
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
        // The empty view has its own type so ListView never hands it back as convertView for a
        // post row, which needs a holder under TAG_VIEWHOLDER.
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
                                R.layout.listitem_cuxiao_blog, null);
                        BlogHolder tjHolder = new BlogHolder();
                        findViewBlog(view, tjHolder);
                        // The keyed holder leaves each view's plain tag free for the Blog.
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

                    break;

                default:
                    break;
            }
        }
        return view;
    }

    private void setDataBlog(BlogHolder holder, int position) {
        Blog blog = blogs.get(position);
        // The BaseUtil text set a few lines below replaces this one.
        holder.tvtime.setText(XtomTimeUtil.TransTime(blog.getRegdate(), "MM-dd HH:mm"));
        // Rounded avatar with radius 100; the default avatar comes from the application's init
        // info rather than from the activity.
        DuolaImageTask task = new DuolaImageTask(mActivity, holder.avatar,
                blog.getAvatar(), DuoLaApplication.getInstance()
                .getSysInitInfo().getSys_default_avatar());
        task.setRound(true);
        task.setRoundPx(100);
        mActivity.imageWorker.loadImage(task);
        holder.tvname.setText(blog.getNickname());
        holder.tvsex.setText(blog.getAge());
        holder.tvtime.setText(BaseUtil.TransTime(blog.getRegdate()));
        holder.tvcontent.setText(blog.getContent());
        holder.tvdistance.setText(blog.getDistance());
        ArrayList<Image> images = blog.getImages();
        // The grid is hidden, not just left alone, when there are no images, because a recycled
        // row may still show the previous post's pictures; otherwise a new HomeGridViewAdapter is
        // set for this post's images and client id.
        if (images != null && images.size() > 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setAdapter(new HomeGridViewAdapter(mActivity, holder.gridView, images, blog.getClient_id()));
        } else {
            holder.gridView.setVisibility(View.GONE);
        }
        holder.tvding.setText(blog.getGoodcount());
        holder.tvhuifu.setText(blog.getReplycount());
        holder.tvzhuan.setText(blog.getSharecount());
        // Any sex value other than "男", including null, gets the female icon.
        if ("男".equals(blog.getSex())) {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.img_sex_male);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvsex.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.img_sex_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvsex.setCompoundDrawables(drawable, null, null, null);
        }
        holder.avatar.setTag(blog);
        holder.avatar.setOnClickListener(this);
        holder.allitem.setTag(blog);
        holder.allitem.setOnClickListener(this);
        // The merchant link shows only when the post has a merchant id, and is hidden otherwise so
        // a recycled row does not keep it.
        if (!isNull(blog.getMerchant_id())) {
            holder.tvgomerchat.setVisibility(View.VISIBLE);
        } else {
            holder.tvgomerchat.setVisibility(View.GONE);
        }
        holder.tvcontent.setTag(blog);
        holder.tvcontent.setOnClickListener(this);
        //添加长按复制
        holder.tvcontent.setTag(blog);
        // The content view has both a click, which opens the post, and a long press, which copies
        // its text.
        holder.tvcontent.setOnLongClickListener(this);
        holder.tvgomerchat.setTag(blog);
        holder.tvgomerchat.setOnClickListener(this);
        holder.dogood.setTag(blog);
        holder.dogood.setOnClickListener(this);
        // The like icon is enabled while isAllow is true; a rebind after a toggle sets it again
        // from the changed value.
        holder.dogood.getChildAt(0).setEnabled(blog.isAllow());
        holder.ivhuifu.setTag(blog);
        holder.ivhuifu.setOnClickListener(this);
        // The share icon keeps its Blog under R.id.TAG, so the plain tag that onClick reads for it
        // is not the post and the ivzhuan case reads the keyed tag instead.
        holder.ivzhuan.setTag(R.id.TAG, blog);
        holder.ivzhuan.setOnClickListener(this);
    }

    private void findViewBlog(View view, BlogHolder holder) {
        holder.allitem = view.findViewById(R.id.allitem);
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.tvname = (TextView) view.findViewById(R.id.tvname);
        holder.tvsex = (TextView) view.findViewById(R.id.tvsex);
        holder.tvtime = (TextView) view.findViewById(R.id.tvtime);
        holder.tvcontent = (TextView) view.findViewById(R.id.tvcontent);
        holder.tvdistance = (TextView) view.findViewById(R.id.tvdistance);
        holder.gridView = (GridView) view.findViewById(R.id.gridview);
        holder.dogood = (ViewGroup) view.findViewById(R.id.dogood);
        holder.ivding = (ImageView) view.findViewById(R.id.ivding);
        holder.ivhuifu = (ImageView) view.findViewById(R.id.ivhuifu);
        holder.ivzhuan = (ImageView) view.findViewById(R.id.ivzhuan);
        holder.tvding = (TextView) view.findViewById(R.id.tvding);
        holder.tvhuifu = (TextView) view.findViewById(R.id.tvhuifu);
        holder.tvzhuan = (TextView) view.findViewById(R.id.tvzhuan);
        holder.tvgomerchat = (TextView) view.findViewById(R.id.tvgomerchat);
    }

    @Override
    public void onClick(View v) {
        // Read once for all cases; the share icon is the one view whose post sits under a keyed
        // tag.
        Blog blog = (Blog) v.getTag();
        switch (v.getId()) {
            case R.id.avatar:
                Intent in = new Intent(mContext, HomePageActivity.class);
                in.putExtra("client_id", blog.getClient_id());
                in.putExtra("keytype", "3");
                in.putExtra("keytypefriend", "1");
                mContext.startActivity(in);
                break;
            case R.id.allitem:
                goInfor(blog);
                break;
            case R.id.tvcontent:
                goInfor(blog);
                break;
            case R.id.ivhuifu:
                Intent bIt = new Intent(mContext, AddReplyActivity.class);
                bIt.putExtra("keytype", "2");
                bIt.putExtra("keyid", blog.getId());
                // Started for result through the activity with request code 1, so the result comes
                // back to TypeSearchActivity.
                mActivity.startActivityForResult(bIt, 1);
                break;
            case R.id.ivzhuan:
                Blog blogzh = (Blog) v.getTag(R.id.TAG);
                showShare(blogzh);
                break;
            case R.id.dogood:
                blog = (Blog) v.getTag();
                // startAnimation disables the icon and calls notifyDataSetChanged; the list's
                // rebind then enables it again from isAllow as changed below.
                startAnimation((ViewGroup) v);
                // When allowed, the count goes up, further likes are blocked and the activity is
                // told with "2"; otherwise the count goes down, likes are allowed again and "4" is
                // sent. A post with isAllow true pressed twice sends "2" and then "4", ending with
                // isAllow true.
                if (blog.isAllow()) {
                    blog.goodNumPlus();
                    blog.setAllow(false);
                    mActivity.blogSaveoperate(blog.getId(), "2");
                } else {
                    blog.goodJJ();
                    blog.setAllow(true);
                    mActivity.blogSaveoperate(blog.getId(), "4");
                }
                break;
            case R.id.tvgomerchat:
                Intent tjIntent = new Intent(mContext,
                        MerchantInfoActivity.class);
                tjIntent.putExtra("id", blog.getMerchant_id());
                mContext.startActivity(tjIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the post detail screen with the post id and its author's client id; both row and
     * content taps come here.
     */
    private void goInfor(Blog blog) {
        Intent hiIntent = new Intent(mContext, BlogInfoActivity.class);
        hiIntent.putExtra("id", blog.getId());
        hiIntent.putExtra("client_id", blog.getClient_id());
        mContext.startActivity(hiIntent);
    }

    /**
     * Scales the group's first child to 1.5 times its size about its centre over 500 ms, then asks
     * the list to rebind.
     */
    private void startAnimation(ViewGroup group) {
        View v = group.getChildAt(0);
        v.setEnabled(false);
        ScaleAnimation animation = new ScaleAnimation(1, 1.5f, 1, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(500);
        v.startAnimation(animation);
        notifyDataSetChanged();
    }

    private static class BlogHolder {
        ImageView avatar;
        TextView tvname, tvsex, tvtime, tvcontent, tvding, tvhuifu, tvzhuan;
        ImageView ivding, ivhuifu, ivzhuan;
        TextView tvdistance, tvgomerchat;
        GridView gridView;
        ViewGroup dogood;
        View allitem;
    }

    /**
     * A null post is ignored. The panel is rebuilt when none exists or when the post differs by
     * reference from shareBlog, so sharing the same Blog object again skips the setup and only
     * shows it.
     */
    public void showShare(Blog blog) {
        if (blog == null) {
            return;
        }
        if (oks == null || shareBlog != blog) {
            shareBlog = blog;
            oks = new MyOneKeyshare(mActivity, blog.getId());
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();
            // 设置通知图标
            oks.setNotification(R.drawable.ic_launcher, mActivity.getResources().getString(R.string.app_name));
            oks.setTitle("分享帖子");
            // Held in a final local so the custom logo's listener below can use it.
            final String id = blog.getId();
            SysInitInfo initInfo = DuoLaApplication.getInstance().getSysInitInfo();
            // The share link is the plugins base from init info plus the share page with the post
            // id, so a post id of 42 gives a path ending in /share/sdk.php?bid=42; it serves as
            // title URL, URL and site URL.
            String path = initInfo.getSys_plugins() + "/share/sdk.php?bid=" + id;
            oks.setTitleUrl(path);
            final String text = blog.getContent();
            oks.setText(text);
            oks.setUrl(path);
            oks.setComment("给力，相当给力！");
            oks.setSite(mActivity.getResources().getString(R.string.app_name));
            oks.setSiteUrl(path);
            Bitmap logo = BitmapFactory.decodeResource(
                    mActivity.getResources(), R.drawable.logo_other);
            // The extra "其他" entry closes the panel and opens ShareActivity with the post id.
            oks.setCustomerLogo(logo, "其他", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    oks.cancel();
                    Intent it = new Intent(mContext, ShareActivity.class);
                    it.putExtra("id", id);
                    mActivity.startActivity(it);
                }
            });
        }

        // Shown on every call, whether the panel was just built or reused.
        oks.show(mContext);
    }

    /**
     * Long-pressing the content copies its text and consumes the long press, so the content's
     * click does not also open the post.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tvcontent:
                Blog blogcon = (Blog) v.getTag();
                mActivity.copyText(blogcon.getContent());
                mActivity.showTextDialog("复制成功");
                return true;
            default:
                break;
        }
        // Other views return false so their long press is not consumed.
        return false;
    }

}
