/*
 * Binds a list of OrderMer orders into rows of an XtomListView, and shows one empty-state view
 * when the list is null or empty. The layout is listitem_ordered_manage. getView reuses recycled
 * rows through a keyed ViewHolder tag, and setData fills the text, queues a rounded-corner picture
 * download on the list view, and hides the row's button. A tap on the row opens the order details
 * for a result with request code 2. The click path casts the context to OrderManageActivity.
 */
package com.welvatro.gexin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.MerOrderInforsActivity;
import com.welvatro.gexin.activity.OrderManageActivity;
import com.welvatro.gexin.model.OrderMer;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

/**
 * 我(商户已接受的)预约
 *
 */
public class MerOrderedAdapter extends HemaAdapter implements View.OnClickListener {
    private XtomListView listView;
    private ArrayList<OrderMer> orders;

    public MerOrderedAdapter(Context mContext,
                             ArrayList<OrderMer> boughts, XtomListView listView) {
        super(mContext);
        this.orders = boughts;
        this.listView = listView;
    }

    /**
     * A null or empty list still reports one row, which getView fills with the empty view: 0
     * orders gives 1, 5 gives 5.
     */
    public int getCount() {
        int size = orders == null ? 0 : orders.size();
        return size == 0 ? 1 : orders.size();
    }

    public boolean isEmpty() {
        int size = orders == null ? 0 : orders.size();
        return size == 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The empty check must come before orders.get, because position 0 then has no order behind it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ordered_manage, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            // The holder sits under a keyed tag because the plain tag is replaced with the order a
            // few lines later.
            convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) convertView
                    .getTag(R.id.TAG_VIEWHOLDER);
        }
        OrderMer bought = orders.get(position);
        setData(position, holder, bought);
        convertView.setTag(bought);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    private void setData(int position, ViewHolder holder, OrderMer bought) {
        // A malformed image URL clears the picture instead, so a recycled row shows no stale
        // image.
        try {
            String path = bought.getImgurl();
            URL url = new URL(path);
            XtomImageTask task = new ImageTask(holder.hd_img, url, mContext,
                    null);
            listView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.hd_img.setImageBitmap(null);
        }
        holder.name.setText(bought.getName());
        // The client message is set as returned, with no check for an empty or null value.
        holder.liuyan.setText(bought.getClient_msg());

        // INVISIBLE hides the button but keeps its space in the layout; this list offers no button
        // action, and onClick has no case for it.
        holder.pingjiabtn.setVisibility(View.INVISIBLE);

        holder.price.setText(bought.getPrice());
        holder.buycount.setText(bought.getBuycount());

        // The order is stored as a tag so that onClick can cast it back; the listeners are set
        // again on every bind.
        holder.allitem.setTag(bought);
        holder.allitem.setOnClickListener(this);
        holder.pingjiabtn.setTag(bought);
        holder.pingjiabtn.setOnClickListener(this);
    }

    private void findView(View view, ViewHolder holder) {
        holder.allitem = view.findViewById(R.id.allitem);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.liuyan = (TextView) view.findViewById(R.id.liuyan);
        holder.price = (TextView) view.findViewById(R.id.price);
        holder.buycount = (TextView) view.findViewById(R.id.buycount);
        holder.pingjiatype = (TextView) view.findViewById(R.id.pingjiatype);
        holder.hd_img = (ImageView) view.findViewById(R.id.hd_img);
        holder.pingjiabtn = (TextView) view.findViewById(R.id.pingjiabtn);
        holder.pingjiabtn.setOnClickListener(this);
    }

    private static class ViewHolder {
        View allitem;
        TextView name;
        TextView liuyan;
        TextView price;
        TextView buycount;
        TextView pingjiatype;
        ImageView hd_img;
        TextView pingjiabtn;
    }

    /**
     * Rounds the corners of each downloaded bitmap with radius 15 before passing it to the base
     * task.
     */
    private class ImageTask extends XtomImageTask {

        public ImageTask(ImageView imageView, URL url, Object object,
                         Size size) {
            super(imageView, url, object, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
        }
    }

    @Override
    public void onClick(View v) {
        // Only views with the allitem id act; the row root and the button fall to default.
        switch (v.getId()) {
            // 商品信息
            case R.id.allitem:
                OrderMer order = (OrderMer) v.getTag();
                order.getVirtualflag();
                Intent aIntent = new Intent(mContext, MerOrderInforsActivity.class);
                aIntent.putExtra("id", order.getId());
                // Sends a fixed extra of 2 instead of a status taken from the order, and uses
                // request code 2 for the result.
                aIntent.putExtra("ordered", 2);
                ((OrderManageActivity) mContext).startActivityForResult(
                        aIntent, 2);
                break;
            default:
                break;
        }
    }
}
