/*
 * Backs a profile page list whose first row is a header card for one user and whose remaining rows
 * are that user's posts, each with an image grid, counters and like, reply and share controls.
 * getView inflates one of two layouts by row type, caches the looked-up child views in a holder
 * stored under a view tag, then fills the header from the user fields and the first album photos,
 * or a post row from the matching post. Each clickable child carries its post in a tag, so the
 * single onClick and onLongClick handlers route by view id and read the post back. Likes, replies,
 * friend changes and copying are delegated to the owning page, and sharing goes through a one-key
 * share panel cached per post.
 */
package com.welvatro.gexin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaLocation;
import com.welvatro.gexin.DuoLaUtil;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AddReplyActivity;
import com.welvatro.gexin.activity.AlbumActivity;
import com.welvatro.gexin.activity.BlogInfoActivity;
import com.welvatro.gexin.activity.ChatPrivateActivity;
import com.welvatro.gexin.activity.HomePageActivity;
import com.welvatro.gexin.activity.ShareActivity;
import com.welvatro.gexin.activity.ShowLargePicActivity;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.util.BaseUtil;
import com.welvatro.gexin.wxapi.MyOneKeyshare;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

/**
 * Serves as its own click and long-click listener for every row, so all routing depends on view
 * ids being unique per action across both row layouts.
 */
public class HomePageAdapter extends HemaAdapter implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Row-type values must stay 0 and 1 because getViewTypeCount reports 2 and the list recycles
     * views per type index.
     */
    private static final int TYPE_INFOR = 0;
    private static final int TYPE_BLOG = 1;

    private HomePageActivity mActivity;
    /**
     * Album photos shown in the header; starts as an empty list so the header can read its size
     * even when no photos were passed.
     */
    private ArrayList<Image> mImages = new ArrayList<Image>();
    private XtomListView listView;
    private String serachstr;
    /**
     * The profile owner shown in the header; the header binding and most click cases dereference
     * it, so it must be set before row 0 is bound.
     */
    private User mUser;

    private Gallery mGallery;

    /**
     * Header constructor: keeps at most six album photos, matching the six photo slots the header
     * binds.
     */
    public HomePageAdapter(HomePageActivity mActivity, XtomListView listView,
                           ArrayList<Image> mImages, User mUser) {
        super(mActivity);
        this.mActivity = mActivity;
        this.listView = listView;
        if (mImages != null) {
            // More than six photos are copied into this adapter's own list; with seven, only
            // indexes 0 through 5 are kept.
            if (mImages.size() > 6) {
                this.mImages.addAll(mImages.subList(0, 6));
            } else {
                // Six or fewer reuses the caller's list object itself, so later changes the caller
                // makes to that list show up in the header.
                this.mImages = mImages;
            }

        } else {
            this.mImages = new ArrayList<Image>();
        }
        this.mUser = mUser;
    }

    /**
     * Post-list constructor: leaves the user null and the photo list empty, so the header row
     * cannot be bound through this path unless the user is supplied some other way.
     */
    public HomePageAdapter(HomePageActivity mActivity, XtomListView listView,
                           ArrayList<Blog> adverts, String serachstr) {
        super(mActivity);

        this.mActivity = mActivity;
        this.listView = listView;
        // The post list is held by reference, not copied.
        this.blogs = adverts;
        this.serachstr = serachstr;
    }

    private ArrayList<Blog> blogs;

    /**
     * Replaces the posts; callers need notifyDataSetChanged afterwards for the list to redraw.
     */
    public void setBlogs(ArrayList<Blog> blogs) {
        this.blogs = blogs;
    }

    @Override
    public int getCount() {
        // Always one row more than the post count for the header: null or empty posts give 1, and
        // five posts give 6.
        int count = 0;
        if (blogs != null && blogs.size() != 0) {
            count += blogs.size();
        }
        if (count == 0) {
            return 1;
        }
        return count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is the header; every later row is a post.
        if (position == 0) {
            return TYPE_INFOR;
        }
        return TYPE_BLOG;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns null and id 0 for every row; rows are looked up by position through the post
        // list instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_INFOR:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.listitem_homepage_infor, null);
                    InforHolder inforHolder = new InforHolder();
                    findViewInfor(convertView, inforHolder);
                    // The holder is stored under a keyed tag so the plain tag stays free for other
                    // uses.
                    convertView.setTag(R.id.TAG_VIEWHOLDER, inforHolder);
                    break;
                case TYPE_BLOG:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.listitem_homepage_blog, null);
                    BlogHolder holder = new BlogHolder();
                    findViewBlog(convertView, holder);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
                    break;
            }
        }
        // Switches on the position itself; case 0 matches the header because TYPE_INFOR is 0, and
        // every other position is a post.
        switch (position) {
            case TYPE_INFOR:
                InforHolder topHolder = (InforHolder) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataTopAd(position, topHolder);
                break;
            default:
                BlogHolder tjHolder = (BlogHolder) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                // Post rows are offset by one for the header, so row 3 binds blogs.get(2).
                setDataBlog(tjHolder, position - 1);
                break;
        }

        return convertView;
    }

    /**
     * 布局内部控件
     *
     * @param holder
     * @param position
     */
    private void setDataBlog(BlogHolder holder, int position) {
        // Fills one post row; position is already the post index, so it must be below
        // blogs.size().
        Blog blog = blogs.get(position);

        // The time text is set twice; the later BaseUtil conversion further down is the text that
        // ends up shown.
        holder.tvtime
                .setText(XtomTimeUtil.TransTime(blog.getRegdate(), "MM-dd HH:mm"));
        // The avatar loads through the page's shared image worker, with the system default avatar
        // as fallback.
        DuolaImageTask task = new DuolaImageTask(mActivity, holder.avatar,
                blog.getAvatar(), DuoLaApplication.getInstance()
                .getSysInitInfo().getSys_default_avatar());
        task.setRound(true);
        task.setRoundPx(100);
        mActivity.imageWorker.loadImage(task);
        holder.tvname.setText(blog.getNickname());
        // The age goes in the sex text view, and the sex icon is drawn beside it as a left
        // compound drawable.
        holder.tvsex.setText(blog.getAge());
        holder.tvtime.setText(BaseUtil.TransTime(blog.getRegdate()));
        holder.tvcontent.setText(blog.getContent());

        ArrayList<Image> images = blog.getImages();
        // A fresh grid adapter is built on every bind, so a recycled row never keeps the images of
        // the post it showed before.
        if (images != null && images.size() > 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setAdapter(new HomeGridViewAdapter(mActivity,
                    holder.gridView, images, blog.getClient_id()));
        } else {
            holder.gridView.setVisibility(View.GONE);
        }
        holder.tvding.setText(blog.getGoodcount());
        holder.tvhuifu.setText(blog.getReplycount());
        holder.tvzhuan.setText(blog.getSharecount());

        // Only the exact string 男 gets the male icon; any other value, including null, gets the
        // female icon.
        if ("男".equals(blog.getSex())) {
            Drawable drawable = mActivity.getResources().getDrawable(
                    R.drawable.img_sex_male);
            // setCompoundDrawables needs explicit bounds, so they are set to the drawable's own
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.tvsex.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mActivity.getResources().getDrawable(
                    R.drawable.img_sex_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.tvsex.setCompoundDrawables(drawable, null, null, null);
        }

        // The same post is tagged on each clickable child so onClick can recover it without the
        // row position.
        holder.tvcontent.setTag(blog);
        holder.tvcontent.setOnClickListener(this);
        holder.tvcontent.setTag(blog);
        holder.tvcontent.setOnLongClickListener(this);
        holder.allitem.setTag(blog);
        holder.allitem.setOnClickListener(this);
        // The like button's first child is enabled only while the post may still be liked, so its
        // look reflects the like state on every rebind.
        holder.dogood.setTag(blog);
        holder.dogood.setOnClickListener(this);
        // 是否可点赞
        holder.dogood.getChildAt(0).setEnabled(blog.isAllow());

        holder.ivhuifu.setTag(blog);
        holder.ivhuifu.setOnClickListener(this);
        // The share icon uses the keyed TAG slot instead of the plain tag, and onClick reads it
        // the same way.
        holder.ivzhuan.setTag(R.id.TAG, blog);
        holder.ivzhuan.setOnClickListener(this);

    }

    /**
     * 布局头部内部控件
     *
     * @param position
     * @param holder
     */
    private void setDataTopAd(int position, InforHolder holder) {
        // Fills the header card from mUser and mImages; the page decides through isSelf whether
        // this is the viewer's own profile.
        SysInitInfo sys = mActivity.getApplicationContext().getSysInitInfo();
        DuolaImageTask task = new DuolaImageTask(mActivity, holder.avatar,
                mUser.getAvatar(), sys.getSys_default_avatar());
        task.setRound(true);
        task.setRoundPx(100);
        mActivity.imageWorker.loadImage(task);
        holder.avatar.setOnClickListener(this);
        holder.tvname.setText(mUser.getNickname());// 个人昵称
        holder.tvsex.setText(mUser.getAge());// 个人年龄
        // 个人性别
        if ("男".equals(mUser.getSex())) {
            Drawable drawable = mActivity.getResources().getDrawable(
                    R.drawable.img_sex_male);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.tvsex.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mActivity.getResources().getDrawable(
                    R.drawable.img_sex_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.tvsex.setCompoundDrawables(drawable, null, null, null);
        }

        holder.tvid.setText("ID:" + mUser.getId());
        holder.tvsign.setText(mUser.getSelfsign());
        holder.tvaddress.setText(mUser.getDistrict_name());

        // The photo strip and the add-photo icon both open the album for this user.
        holder.layimgs.setOnClickListener(this);
        // 个人相册
        if (mImages != null && mImages.size() != 0) {
            holder.ivaddpic.setVisibility(View.GONE);
            holder.layimgs.setVisibility(View.VISIBLE);
        } else {
            if (mActivity.isSelf()) {// 自己
                holder.ivaddpic.setVisibility(View.VISIBLE);
            } else {
                holder.ivaddpic.setVisibility(View.GONE);
            }
            holder.layimgs.setVisibility(View.GONE);
        }
        holder.ivaddpic.setOnClickListener(this);
        holder.tvdeletefriend.setOnClickListener(this);

        // 个人动态
        if (mActivity.isSelf()) {// 自己
            // On one's own profile the address shows and the friend and chat bar hides; on another
            // user's profile it is the reverse and the distance is shown.
            holder.tvaddress.setVisibility(View.VISIBLE);
            holder.layother.setVisibility(View.GONE);
            holder.tvphoes.setText("相册");
            holder.tvstatus.setText("个人动态");
        } else {
            holder.tvaddress.setVisibility(View.GONE);
            holder.layother.setVisibility(View.VISIBLE);
            holder.tvphoes.setText("ta的相册");
            holder.tvstatus.setText("ta的动态");
            // Distance is recomputed on each header bind from the current device location.
            holder.tvdistance.setText(distance());
            // 是否加为好友
            String flag = mUser.getFriendflag();
            // A friend flag of exactly "1" means already friends: the button offers removal and
            // chat shows; any other value offers adding and hides chat.
            if ("1".equals(flag)) {
                holder.tvdeletefriend.setText("删除好友");
                holder.tvchat.setVisibility(View.VISIBLE);
            } else {
                holder.tvdeletefriend.setText("添加好友");
                holder.tvchat.setVisibility(View.GONE);
            }
        }
        holder.tvchat.setOnClickListener(this);
        // 设置相片
        int size = mImages.size();

        // Binds one slot per photo in order, so three photos fill slots 0 to 2; slots past the
        // photo count are left as they are.
        if (size == 1) {
            setImageView(holder.iv0, mImages.get(0), holder.layimgs);
        } else if (size == 2) {
            setImageView(holder.iv0, mImages.get(0), holder.layimgs);
            setImageView(holder.iv1, mImages.get(1), holder.layimgs);
        } else if (size == 3) {
            setImageView(holder.iv0, mImages.get(0), holder.layimgs);
            setImageView(holder.iv1, mImages.get(1), holder.layimgs);
            setImageView(holder.iv2, mImages.get(2), holder.layimgs);
        } else if (size == 4) {
            setImageView(holder.iv0, mImages.get(0), holder.layimgs);
            setImageView(holder.iv1, mImages.get(1), holder.layimgs);
            setImageView(holder.iv2, mImages.get(2), holder.layimgs);
            setImageView(holder.iv3, mImages.get(3), holder.layimgs);
        } else if (size == 5) {
            setImageView(holder.iv0, mImages.get(0), holder.layimgs);
            setImageView(holder.iv1, mImages.get(1), holder.layimgs);
            setImageView(holder.iv2, mImages.get(2), holder.layimgs);
            setImageView(holder.iv3, mImages.get(3), holder.layimgs);
            setImageView(holder.iv4, mImages.get(4), holder.layimgs);
        } else if (size == 6) {
            setImageView(holder.iv0, mImages.get(0), holder.layimgs);
            setImageView(holder.iv1, mImages.get(1), holder.layimgs);
            setImageView(holder.iv2, mImages.get(2), holder.layimgs);
            setImageView(holder.iv3, mImages.get(3), holder.layimgs);
            setImageView(holder.iv4, mImages.get(4), holder.layimgs);
            setImageView(holder.iv5, mImages.get(5), holder.layimgs);
        }
    }

    /**
     * 将相片加载到控件中
     *
     * @param iv
     * @param image
     * @param fatherView
     */
    private void setImageView(ImageView iv, Image image, View fatherView) {
        // Loads one album photo into its slot through the shared image worker, falling back to the
        // default avatar image.
        DuolaImageTask task0 = new DuolaImageTask(mActivity, iv,
                image.getImgurl(), DuoLaApplication.getInstance()
                .getSysInitInfo().getSys_default_avatar());
        mActivity.imageWorker.loadImage(task0);
    }

    /**
     * 内部控件 ，不使用懒加载
     *
     * @param view
     * @param holder
     */
    private void findViewInfor(final View view, InforHolder holder) {
        // Looks up every header child once at inflate time so later binds read the holder instead
        // of searching the view tree.
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.tvname = (TextView) view.findViewById(R.id.tvname);
        holder.tvsex = (TextView) view.findViewById(R.id.tvsex);
        holder.tvid = (TextView) view.findViewById(R.id.tvid);
        holder.tvsign = (TextView) view.findViewById(R.id.tvsign);
        holder.tvaddress = (TextView) view.findViewById(R.id.tvaddress);
        holder.ivaddpic = (ImageView) view.findViewById(R.id.ivaddpic);

        holder.layother = view.findViewById(R.id.layother);
        holder.tvdeletefriend = (TextView) view.findViewById(R.id.tvdeletefriend);
        holder.tvchat = (TextView) view.findViewById(R.id.tvchat);
        holder.tvdistance = (TextView) view.findViewById(R.id.tvdistances);
        holder.tvphoes = (TextView) view.findViewById(R.id.tvphoes);
        holder.tvstatus = (TextView) view.findViewById(R.id.tvstatus);

        holder.layimgs = view.findViewById(R.id.layimgs);
        holder.iv0 = (ImageView) view.findViewById(R.id.iv0);
        holder.iv1 = (ImageView) view.findViewById(R.id.iv1);
        holder.iv2 = (ImageView) view.findViewById(R.id.iv2);
        holder.iv3 = (ImageView) view.findViewById(R.id.iv3);
        holder.iv4 = (ImageView) view.findViewById(R.id.iv4);
        holder.iv5 = (ImageView) view.findViewById(R.id.iv5);

    }

    /**
     * View cache for the header row, kept in the row's keyed view tag.
     */
    private static class InforHolder {
        ImageView avatar;
        TextView tvname;
        TextView tvsex;
        TextView tvid;
        TextView tvsign;
        TextView tvaddress;
        ImageView ivaddpic;

        View layother;
        TextView tvdeletefriend;
        TextView tvchat;
        TextView tvdistance;
        TextView tvphoes;
        TextView tvstatus;

        View layimgs;
        ImageView iv0;
        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        ImageView iv4;
        ImageView iv5;
    }

    /**
     * Looks up the post row's children once when the row is inflated.
     */
    private void findViewBlog(View view, BlogHolder holder) {
        holder.allitem = view.findViewById(R.id.allitem);
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.tvname = (TextView) view.findViewById(R.id.tvname);
        holder.tvsex = (TextView) view.findViewById(R.id.tvsex);
        holder.tvtime = (TextView) view.findViewById(R.id.tvtime);
        holder.tvcontent = (TextView) view.findViewById(R.id.tvcontent);
        holder.gridView = (GridView) view.findViewById(R.id.gridview);
        holder.dogood = (ViewGroup) view.findViewById(R.id.dogood);
        holder.ivding = (ImageView) view.findViewById(R.id.ivding);
        holder.ivhuifu = (ImageView) view.findViewById(R.id.ivhuifu);
        holder.ivzhuan = (ImageView) view.findViewById(R.id.ivzhuan);
        holder.tvding = (TextView) view.findViewById(R.id.tvding);
        holder.tvhuifu = (TextView) view.findViewById(R.id.tvhuifu);
        holder.tvzhuan = (TextView) view.findViewById(R.id.tvzhuan);
    }

    /**
     * View cache for a post row; dogood is a group whose first child is the like icon that gets
     * enabled, disabled and animated.
     */
    private static class BlogHolder {
        View allitem;
        ImageView avatar;
        TextView tvname;
        TextView tvsex;
        TextView tvtime;
        TextView tvcontent;
        GridView gridView;
        ViewGroup dogood;
        ImageView ivding;
        ImageView ivhuifu;
        ImageView ivzhuan;

        TextView tvding;
        TextView tvhuifu;
        TextView tvzhuan;
    }

    /**
     * Routes every click by view id; post actions read the post from the tag that the row binding
     * set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the large-picture view with a one-item list holding the user's avatar,
            // starting at index 0.
            case R.id.avatar:
                Intent itavatar = new Intent(mContext, ShowLargePicActivity.class);
                ArrayList<String> avatarurl = new ArrayList<String>();
                avatarurl.add(mUser.getAvatar());
                itavatar.putExtra("imagelist", avatarurl);
                itavatar.putExtra("client_id", mUser.getId());
                itavatar.putExtra("position", 0);
                mContext.startActivity(itavatar);
                break;
            case R.id.allitem:
                Blog blog = (Blog) v.getTag();
                goInfor(blog);
                break;
            case R.id.tvcontent:
                Blog blogc = (Blog) v.getTag();
                goInfor(blogc);
                break;
            // Opens the reply screen with key type "2" and the post id, started for a result with
            // request code 1 so the page can handle the return.
            case R.id.ivhuifu:
                Blog bloghf = (Blog) v.getTag();
                Intent bIt = new Intent(mContext, AddReplyActivity.class);
                bIt.putExtra("keytype", "2");
                bIt.putExtra("keyid", bloghf.getId());
                mActivity.startActivityForResult(bIt, 1);
                break;
            case R.id.ivzhuan:
                Blog blogzh = (Blog) v.getTag(R.id.TAG);
                showShare(blogzh);
                break;
            // Order matters: the animation disables the icon and requests a redraw, then the like
            // state flips so the rebind re-enables the icon from the new state.
            case R.id.dogood:// 执行动画并切换点赞状态
                Blog blog2 = (Blog) v.getTag();
                startAnimation((ViewGroup) v);
                // A likeable post gains a like and sends code "2"; an already liked post loses it
                // and sends code "4".
                if (blog2.isAllow()) {
                    blog2.goodNumPlus();
                    blog2.setAllow(false);
                    mActivity.blogSaveoperate(blog2.getId(), "2");
                } else {
                    blog2.goodJJ();
                    blog2.setAllow(true);
                    mActivity.blogSaveoperate(blog2.getId(), "4");
                }

                break;
            case R.id.tvdeletefriend:
                String flag = mUser.getFriendflag();
                // Friends are removed at once; non-friends get the add-friend dialog, which asks
                // for a message before sending the request.
                if ("1".equals(flag)) {
                    mActivity.friendRemove();
                } else {
                    messageDialog = new MessageDialog(mContext, this);
                }
                break;
            case R.id.tvchat:
                // Starts a private chat, passing the user's id, nickname and avatar.
                Intent it = new Intent(mContext, ChatPrivateActivity.class);
                it.putExtra("to_client_id", mUser.getId());
                it.putExtra("to_nickname", mUser.getNickname());
                it.putExtra("to_avatar", mUser.getAvatar());
                mContext.startActivity(it);
                break;

            // Both the add-photo icon and the photo strip open the same album screen for this
            // user.
            case R.id.ivaddpic:
                Intent addIntent = new Intent(mContext, AlbumActivity.class);
                addIntent.putExtra("client_id", mUser.getId());
                mActivity.startActivity(addIntent);
                break;
            case R.id.layimgs:
                Intent layIntent = new Intent(mContext, AlbumActivity.class);
                layIntent.putExtra("client_id", mUser.getId());
                mActivity.startActivity(layIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the post detail screen with the post id and its author's id.
     */
    private void goInfor(Blog blog) {
        // 查看详情
        Intent hiIntent = new Intent(mContext, BlogInfoActivity.class);
        hiIntent.putExtra("id", blog.getId());
        hiIntent.putExtra("client_id", blog.getClient_id());
        mContext.startActivity(hiIntent);
    }

    /**
     * Scales the like icon from 1.0 to 1.5 around its centre over 500 ms; it keeps the icon
     * disabled until the rebind sets it again from the post's like state.
     */
    private void startAnimation(ViewGroup group) {
        View v = group.getChildAt(0);
        v.setEnabled(false);
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(500);
        v.startAnimation(animation);
        // Asks the list to rebind all rows so the changed like count and icon state show.
        notifyDataSetChanged();
    }

    /**
     * Cached share panel and the post it was built for; the two are replaced together.
     */
    private MyOneKeyshare oks;
    private Blog oksBlog;

    /**
     * The share panel is built for the blog being shared and kept while that same blog is shared
     * again; sharing a different blog builds a new panel with that blog's content.
     */
    public void showShare(Blog blog) {
        if (blog != null) {
            // Compared by reference, so an equal but different post object still builds a new
            // panel.
            if (oks == null || oksBlog != blog) {
                oksBlog = blog;
                oks = new MyOneKeyshare(mActivity, blog.getId());
                // 关闭sso授权
                oks.disableSSOWhenAuthorize();

                // 设置通知图标和标题
                oks.setNotification(R.drawable.ic_launcher, mActivity
                        .getResources().getString(R.string.app_name));

                oks.setTitle("分享帖子");

                final String id = blog.getId();
                SysInitInfo initInfo = DuoLaApplication.getInstance()
                        .getSysInitInfo();
                String sys_plugins = initInfo.getSys_plugins();
                // The share link is the system plugins base followed by "/share/sdk.php?bid=" and
                // the post id; with base X and id 42 it becomes X/share/sdk.php?bid=42.
                final String path = new StringBuilder(String.valueOf(sys_plugins)).append(
                        "/share/sdk.php?bid=").append(id).toString();
                // titleUrl是标题的网络链接
                oks.setTitleUrl(path);
                // text是分享文本
                String text = blog.getContent();
                oks.setText(text);
                // url是分享链接
                oks.setUrl(path);
                // comment是对这条分享的评论
                oks.setComment("给力，相当给力！");
                // site是分享此内容的网站名称
                oks.setSite(mActivity.getResources()
                        .getString(R.string.app_name));
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl(path);
                Bitmap logo = BitmapFactory.decodeResource(
                        mActivity.getResources(), R.drawable.logo_other);
                // The extra "other" entry closes the panel and opens this app's own share screen
                // for the post id.
                oks.setCustomerLogo(logo, "其他", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oks.cancel();
                        Intent it = new Intent(mContext, ShareActivity.class);
                        it.putExtra("id", id);
                        mActivity.startActivity(it);
                    }
                });

            }
            // 启动分享GUI
            oks.show(mContext);
        }

    }

    /**
     * Opens the add-friend dialog; both arguments go unused.
     */
    public void showMsgDialog(Blog c, View v) {
        messageDialog = new MessageDialog(mContext, this);

    }

    private MessageDialog messageDialog;

    /**
     * Add-friend prompt built from its own layout; it shows as soon as it is built.
     */
    private class MessageDialog extends XtomObject {
        private Dialog mDialog;
        private TextView mEditText;
        private Button leftButton;
        private Button rightButton;
        private HemaButtonDialog.OnButtonListener buttonListener;

        private HomePageAdapter orderListItemAdapter;

        public MessageDialog(Context context,
                             HomePageAdapter orderListItemAdapter) {
            // Uses the app's dialog style; the stored adapter reference is not read anywhere.
            mDialog = new Dialog(context, R.style.dialog);
            this.orderListItemAdapter = orderListItemAdapter;
            View view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_add_friend, null);
            mEditText = (EditText) view.findViewById(R.id.edittext);
            leftButton = (Button) view.findViewById(R.id.left);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog.this.cancel();
                }
            });
            rightButton = (Button) view.findViewById(R.id.right);
            // The confirm button sends the typed message with the friend request through the page,
            // then closes the dialog.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.friendAdd(mEditText.getText().toString());
                    MessageDialog.this.cancel();
                }
            });
            // Not cancelable, so back or an outside tap does not close it; only the two buttons
            // do.
            mDialog.setCancelable(false);
            mDialog.setContentView(view);
            mDialog.show();
        }

        public void show() {
            mDialog.show();
        }

        public void cancel() {
            mDialog.cancel();
        }
    }

    /**
     * Builds the distance label from the device location and the user's stored coordinates.
     */
    private String distance() {
        String distance = "";
        AMapLocation location = DuoLaLocation.getInstance().getaMapLocation();
        if (location != null) {
            try {
                Double lat_m = location.getLatitude();
                Double lng_m = location.getLongitude();

                // The user's latitude and longitude arrive as strings; a null or unparsable value
                // throws here and is caught below.
                Double lat = Double.parseDouble(mUser.getLat());
                Double lng = Double.parseDouble(mUser.getLng());

                distance = DuoLaUtil.GetDistance(lat_m, lng_m, lat, lng)
                        .toString();
                // The distance object's toString with a km suffix, so a value of 1.5 becomes
                // "1.5km".
                distance += "km";
            } catch (Exception e) {
                distance = "计算出错";
            }
        } else {
            // Without a device location the label reads 定位失败 and no calculation is tried.
            distance = "定位失败";
        }
        return distance;
    }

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

        // Only the content text handles a long press; any other view leaves it unconsumed.
        return false;
    }

}
