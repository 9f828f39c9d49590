/*
 * Feeds a ListView that always starts with a header row, whose button switches between two blog
 * feeds, followed by one row per Blog or, when there are none, a single empty-view row. getView
 * picks a view type per position, then builds holders through findViewBlog and binds them through
 * setDataBlog. The adapter is itself the click and long-click listener for the blog rows'
 * controls, and reads the Blog from each view's tag. Clicks open a profile, the blog details, a
 * reply screen or a share sheet, or toggle a like that is sent through the fragment and shown with
 * a short scale animation.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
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
import com.welvatro.gexin.activity.MainActivity;
import com.welvatro.gexin.activity.ShareActivity;
import com.welvatro.gexin.fragment.FriendsFragment;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.util.BaseUtil;
import com.welvatro.gexin.wxapi.MyFramentOneKeyshare;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class FriendCircleAdapter extends HemaAdapter implements
        View.OnClickListener, View.OnLongClickListener {
    /**
     * Row types. getViewTypeCount returns 3 to match them, so the ListView only hands back a
     * recycled view of the same type.
     */
    private final static int TYPE_TOP = 0;
    private final static int TYPE_BLOG = 1;
    private final static int TYPE_EMPTY = 2;
    private FriendsFragment fragment;
    private XtomListView listView;
    /**
     * Which feed is shown. It starts false, is flipped by the header button, and chooses both the
     * fetch that is made and the header label.
     */
    private boolean isFriend = false;
    private MyFramentOneKeyshare oks;// 分享神器

    private ArrayList<Blog> blogs;

    public FriendCircleAdapter(FriendsFragment mActivity,
                               XtomListView listView, ArrayList<Blog> adverts) {
        super(mActivity);
        this.fragment = mActivity;
        this.listView = listView;
        blogs = adverts;
    }

    @Override
    public boolean isEmpty() {
        return blogs == null || blogs.size() == 0;
    }


    @Override
    public int getCount() {

        // One header row plus the blogs: 3 blogs give 4 rows, and an empty list gives 2 (the
        // header and the empty row).
        return (blogs == null || blogs.size() == 0) ? 2 : blogs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_TOP;
        // Every position after 0 is a blog row, except in the empty case, where position 1 is the
        // only other row and shows the empty view.
        return isEmpty() ? TYPE_EMPTY : TYPE_BLOG;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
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
        TopHolder topHolder;
        int type = getItemViewType(position);
        // Views are built only when nothing is recycled. Because recycling is per type, a non-null
        // convertView already carries the right holder.
        if (convertView == null) {
            switch (type) {
                case TYPE_TOP:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.listitem_friend_top, null);
                    topHolder = new TopHolder();
                    convertView.setTag(R.id.TAG_VIEWHOLDER, topHolder);
                    topHolder.tvchange = (TextView) convertView
                            .findViewById(R.id.tvchange);
                    // The click only flips isFriend and asks the fragment for the other feed; the
                    // label changes the next time the header row is bound.
                    topHolder.tvchange.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isFriend) {
                                isFriend = false;
                                fragment.getBlogListFujiin();
                            } else {
                                isFriend = true;
                                fragment.getBlogListFriend();
                            }
                        }
                    });
                    break;
                case TYPE_BLOG:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.listitem_friend_blog, null);
                    BlogHolder holder = new BlogHolder();
                    findViewBlog(convertView, holder);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
                    break;
                case TYPE_EMPTY:
                    convertView = getEmptyView(parent);
                    log_i("====TYPE_EMPTY====");
                    break;

                default:
                    break;
            }
        }

        switch (type) {
            case TYPE_TOP:
                topHolder = (TopHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
                if (!isFriend) {
                    topHolder.tvchange.setText("切换到好友");
                } else {
                    topHolder.tvchange.setText("切换到附近");
                }
                break;
            case TYPE_BLOG:
                BlogHolder tjHolder2 = (BlogHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);

                setDataBlog(tjHolder2, position);
                break;
            default:
                break;
        }

        return convertView;
    }

    private void setDataBlog(BlogHolder holder, int position) {
        // Position 0 is the header, so blog rows are offset by one: position 2 shows blogs.get(1).
        Blog blog = blogs.get(position - 1);
        holder.tvtime.setText(XtomTimeUtil.TransTime(blog.getRegdate(), "MM-dd HH:mm"));
        DuolaImageTask mdlTask = new DuolaImageTask(mContext, holder.avatar, blog.getAvatar(), DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatar());
        mdlTask.setRound(true);
        mdlTask.setRoundPx(100f);
        fragment.imageWorker.loadImage(mdlTask);
        holder.tvname.setText(blog.getNickname());
        holder.tvsex.setText(blog.getAge());
        holder.tvtime.setText(BaseUtil.TransTime(blog.getRegdate()));
        holder.tvcontent.setText(blog.getContent());
        holder.tvdistance.setText(blog.getDistance());
        // A new grid adapter is built on every bind. The grid is hidden when there are no images,
        // so a recycled row does not keep the previous blog's pictures.
        ArrayList<Image> images = blog.getImages();
        if (images != null && images.size() > 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setAdapter(new BlogInforGridViewAdapter(fragment,
                    holder.gridView, images, blog.getClient_id()));

        } else {
            holder.gridView.setVisibility(View.GONE);
        }
        holder.tvding.setText(blog.getGoodcount());
        holder.tvhuifu.setText(blog.getReplycount());
        holder.tvzhuan.setText(blog.getSharecount());
        // Any sex value other than the literal 男 gets the female icon. setBounds is needed because
        // setCompoundDrawables draws using the drawable's existing bounds.
        if ("男".equals(blog.getSex())) {
            Drawable drawable = fragment.getResources().getDrawable(
                    R.drawable.img_sex_male);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.tvsex.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = fragment.getResources().getDrawable(
                    R.drawable.img_sex_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.tvsex.setCompoundDrawables(drawable, null, null, null);

        }

        // Each clickable view carries the Blog so that the shared onClick and onLongClick can find
        // it; ivzhuan and avatar keep it under the R.id.TAG key instead of the plain tag.
        holder.allitem.setTag(blog);
        holder.allitem.setOnClickListener(this);
        holder.tvcontent.setTag(blog);
        holder.tvcontent.setOnClickListener(this);
        holder.tvcontent.setTag(blog);
        holder.tvcontent.setOnLongClickListener(this);
        holder.dogood.setTag(blog);
        holder.dogood.setOnClickListener(this);
        // The like icon is enabled only while blog.isAllow() is true; this rebind restores it
        // after startAnimation has disabled it.
        holder.dogood.getChildAt(0).setEnabled(blog.isAllow());
        holder.ivhuifu.setTag(blog);
        holder.ivhuifu.setOnClickListener(this);
        holder.ivzhuan.setTag(R.id.TAG, blog);
        holder.ivzhuan.setOnClickListener(this);
        holder.avatar.setTag(R.id.TAG, blog);
        holder.avatar.setOnClickListener(this);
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
        holder.ivhuifu = (ImageView) view.findViewById(R.id.ivhuifu);
        holder.ivzhuan = (ImageView) view.findViewById(R.id.ivzhuan);
        holder.tvding = (TextView) view.findViewById(R.id.tvding);
        holder.tvhuifu = (TextView) view.findViewById(R.id.tvhuifu);
        holder.tvzhuan = (TextView) view.findViewById(R.id.tvzhuan);

    }

    private static class BlogHolder {
        private View allitem;
        private ImageView avatar;
        private TextView tvname;
        private TextView tvsex;
        private TextView tvtime;
        private TextView tvcontent;
        private TextView tvdistance;
        private GridView gridView;
        private ViewGroup dogood;
        private ImageView ivhuifu;
        private ImageView ivzhuan;
        private TextView tvding;
        private TextView tvhuifu;
        private TextView tvzhuan;
    }

    private class TopHolder {
        private TextView tvchange;
    }

    @Override
    public void onClick(View v) {
        // The plain tag is read once for the cases that use it. The avatar and ivzhuan cases read
        // the R.id.TAG keyed tag instead, because that is where setDataBlog put their Blog.
        Blog blog = (Blog) v.getTag();
        switch (v.getId()) {
            case R.id.avatar:
                Blog bloga = (Blog) v.getTag(R.id.TAG);
                Intent in = new Intent(mContext,
                        HomePageActivity.class);
                in.putExtra("client_id", bloga.getClient_id());
                in.putExtra("keytype", "3");
                in.putExtra("keytypefriend", "1");
                fragment.startActivity(in);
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
                // Started through the fragment with request code 1, so the result comes back to
                // the fragment.
                fragment.startActivityForResult(bIt, 1);
                break;
            case R.id.ivzhuan:
                Blog blogzh = (Blog) v.getTag(R.id.TAG);
                showShare(blogzh);
                break;
            case R.id.dogood:
                // Keeps the tapped blog in the public blog field and starts the animation before
                // toggling. If a like is allowed, it calls goodNumPlus, blocks further likes and
                // sends code 2; otherwise it calls goodJJ, allows likes again and sends code 4.
                this.blog = (Blog) v.getTag();
                startAnimation((ViewGroup) v);
                if (blog.isAllow()) {
                    blog.goodNumPlus();
                    blog.setAllow(false);
                    fragment.blogSaveoperate(blog.getId(), "2");
                } else {
                    blog.goodJJ();
                    blog.setAllow(true);
                    fragment.blogSaveoperate(blog.getId(), "4");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Opens BlogInfoActivity with the blog id and the author's client_id, then calls
     * hideNoticePointFriend on the host activity, which must be a MainActivity or the cast throws.
     */
    private void goInfor(Blog blog) {
        Intent hiIntent = new Intent(mContext,
                BlogInfoActivity.class);
        hiIntent.putExtra("id", blog.getId());
        hiIntent.putExtra("client_id", blog.getClient_id());
        mContext.startActivity(hiIntent);
        ((MainActivity) fragment.getActivity())
                .hideNoticePointFriend();
    }

    /**
     * Disables the group's first child and scales it from 1x to 1.5x around its centre over 500
     * ms. notifyDataSetChanged then rebinds the rows, where setDataBlog sets the child's enabled
     * state from blog.isAllow().
     */
    private void startAnimation(ViewGroup group) {
        View v = group.getChildAt(0);
        v.setEnabled(false);
        ScaleAnimation animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(500);
        v.startAnimation(animation);
        notifyDataSetChanged();
    }

    public Blog blog;

    /**
     * A null blog shows nothing. The share address is the system plugins base plus
     * /share/sdk.php?bid= and the blog id, used as the title URL, URL and site URL, with the blog
     * content as the text.
     */
    public void showShare(Blog blog) {
        if (blog != null) {
            oks = new MyFramentOneKeyshare(fragment, blog.getId());
            oks.disableSSOWhenAuthorize();
            oks.setNotification(R.drawable.ic_launcher, fragment.getActivity()
                    .getString(R.string.app_name));
            oks.setTitle("分享帖子");
            final String id = blog.getId();

            SysInitInfo initInfo = DuoLaApplication.getInstance()
                    .getSysInitInfo();
            String sys_plugins = initInfo.getSys_plugins();
            final String path = sys_plugins + "/share/sdk.php?bid=" + id;
            oks.setTitleUrl(path);
            // text是分享文本
            String text = blog.getContent();

            oks.setText(text);
            oks.setUrl(path);

            oks.setComment("给力，相当给力！");
            oks.setSite(fragment.getActivity().getString(R.string.app_name));
            oks.setSiteUrl(path);
            Bitmap logo = BitmapFactory.decodeResource(fragment.getActivity()
                    .getResources(), R.drawable.logo_other);
            // The extra custom entry closes the share sheet and opens ShareActivity with the same
            // blog id.
            oks.setCustomerLogo(logo, "其他", new View.OnClickListener() {
                public void onClick(View v) {
                    oks.cancel();
                    Intent it = new Intent(mContext,
                            ShareActivity.class);
                    it.putExtra("id", id);
                    fragment.getActivity().startActivity(it);
                }
            });
            oks.show(mContext);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tvcontent:
                // Copies the blog content through MainActivity, so the host must be a
                // MainActivity, then confirms with a text dialog.
                Blog blog = (Blog) v.getTag();
                ((MainActivity) fragment.getActivity()).copyText(blog
                        .getContent());
                fragment.showTextDialog("复制成功");
                return true;
            default:
                break;
        }
        // Only the content text handles a long press; any other view leaves it unconsumed.
        return false;
    }
}
