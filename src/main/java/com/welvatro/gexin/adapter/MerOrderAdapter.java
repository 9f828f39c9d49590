/*
 * Binds a list of OrderMer orders into rows of an XtomListView, and shows a single empty-state
 * view when the list is null or empty. getView inflates a row only when no recycled view is
 * offered, keeps its ViewHolder under a keyed tag, and lets setData fill it and queue the picture
 * download on the list view by position. The order is stored as a tag on the row's clickable views
 * so that onClick can read it back. A tap on the row opens the order details for a result, and a
 * tap on the button opens one of two host dialogs chosen by the order's virtualflag; both paths
 * cast the context to OrderManageActivity.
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
 * 商户预约管理
 *
 */
public class MerOrderAdapter extends HemaAdapter implements View.OnClickListener {
    private XtomListView listView;
    private ArrayList<OrderMer> orders;

    public MerOrderAdapter(Context mContext,
                                  ArrayList<OrderMer> boughts, XtomListView listView) {
        super(mContext);
        this.orders = boughts;
        this.listView = listView;
    }

    /**
     * Reports one row for an empty or null list so that the empty view has a slot: 0 orders gives
     * 1, 3 orders gives 3.
     */
    public int getCount() {
        int size = orders == null ? 0 : orders.size();
        return size == 0 ? 1 : orders.size();
    }

    /**
     * A null list counts as empty; getView checks this first, so orders.get is never reached when
     * there is nothing to show.
     */
    public boolean isEmpty() {
        int size = orders == null ? 0 : orders.size();
        return size == 0;
    }

    /**
     * Rows carry their order as a view tag instead, so item lookups through the adapter get null
     * and id 0.
     */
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ordermanage, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            // The holder uses a keyed tag because the plain tag is overwritten with the current
            // order below.
            convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) convertView
                    .getTag(R.id.TAG_VIEWHOLDER);
        }
        // On a recycled row every field is set again here, so no value from the previous order can
        // remain.
        OrderMer bought = orders.get(position);
        setData(position, holder, bought);
        convertView.setTag(bought);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    private void setData(int position, ViewHolder holder, OrderMer bought) {
        // A URL that cannot be parsed throws MalformedURLException, and the picture is then
        // cleared so that a recycled row does not keep the previous order's image.
        try {
            String path = bought.getImgurl();
            URL url = new URL(path);
            XtomImageTask task = new ImageTask(holder.hd_img, url, mContext,
                    null);
            // The download is queued on the list view under this row's position rather than
            // started here.
            listView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.hd_img.setImageBitmap(null);
        }
        holder.name.setText(bought.getName());
        // The message is shown when present and cleared otherwise, so a recycled row does not
        // keep the previous order's message.
        if (!isNull(bought.getClient_msg()))
            holder.liuyan.setText(bought.getClient_msg());
        else
            holder.liuyan.setText("");

        // The button is always visible in this list, so every row can open a dialog from onClick.
        holder.pingjiabtn.setVisibility(View.VISIBLE);

        holder.price.setText(bought.getPrice());
        holder.buycount.setText(bought.getBuycount());

        // Both tags are refreshed on each bind; onClick casts the tag back to OrderMer.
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
     * Gives each loaded bitmap corners rounded with radius 15 before it reaches the base task.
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
        Intent aIntent;
        // The branch is chosen by the clicked view's id, so views with any other id fall to
        // default and do nothing.
        switch (v.getId()) {
            // 商品信息
            case R.id.allitem:
                OrderMer order = (OrderMer) v.getTag();
                String virtualflaga = order.getVirtualflag();
                aIntent = new Intent(mContext, MerOrderInforsActivity.class);
                aIntent.putExtra("id", order.getId());
                // The flag must parse as an integer: a null or non-numeric value throws
                // NumberFormatException, and the details screen then does not open.
                aIntent.putExtra("status", Integer.valueOf(virtualflaga));
                ((OrderManageActivity) mContext).startActivityForResult(
                        aIntent, 1);
                break;
            case R.id.pingjiabtn:
                OrderMer orderm = (OrderMer) v.getTag();
                String virtualflag = orderm.getVirtualflag();
                // Comparing against the constant keeps a null flag safe: "0" and "1" each open
                // their own dialog, and any other value is ignored.
                if ("0".equals(virtualflag)) {
                    ((OrderManageActivity) mContext).showMsgDialog1(orderm);
                } else if ("1".equals(virtualflag)) {
                    ((OrderManageActivity) mContext).showMsgDialog2(orderm);
                }
                break;
            default:
                break;
        }
    }
}
