/*
 * Shows merchant search results as a list in which position 0 is a header row displaying the
 * search text and every later position is one merchant. When the list is null or empty, the
 * adapter shows only the empty view. getItemViewType decides the row type, getView inflates and
 * keeps a holder per type, and the matching setData method fills it. A tap on a merchant row opens
 * its info screen by id.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.MerchantInfoActivity;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * 店铺搜索列表
 */
public class MerchantSearchAdapter extends HemaAdapter implements View.OnClickListener {
    /**
     * Row-type codes: the header row, merchant rows, and the empty state, which getView never
     * inflates because the empty check returns first.
     */
    private static final int TYPE_POSITION = 0;
    private static final int TYPE_BLOG = 1;
    private static final int TYPE_EMPTY = 2;
    private XtomListView listView;
    private ArrayList<Merchant> merchants;
    private DuoLaActivity mActivity;
    private String serachstr;

    public MerchantSearchAdapter(DuoLaActivity mContext, XtomListView listView, ArrayList<Merchant> merchants,String serachstr) {
        super(mContext);
        this.mActivity = mContext;
        this.listView = listView;
        this.merchants = merchants;
        this.serachstr=serachstr;
    }

    /**
     * Adds one for the header row: 4 merchants give 5 rows. An empty or null list gives a single
     * row for the empty view.
     */
    public int getCount() {
        int size = merchants == null ? 0 : merchants.size();
        return size == 0 ? 1 : merchants.size() + 1;
    }

    public boolean isEmpty() {
        int size = merchants == null ? 0 : merchants.size();
        return size == 0;
    }

    /**
     * When there are merchants, position 0 is always the header and every other position is a
     * merchant row.
     */
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return TYPE_EMPTY;
        } else {
            int index = position;
            switch (index) {
                case 0:
                    return TYPE_POSITION;
                default:
                    return TYPE_BLOG;
            }
        }
    }

    /**
     * Three types, matching the three codes above, so that the list recycles header rows only as
     * headers and merchant rows only as merchant rows.
     */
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
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        int type = getItemViewType(position);
        // Only a new view is inflated; a recycled view already holds a holder of the same type
        // thanks to the type count.
        if (convertView == null) {
            switch (type) {
                case TYPE_POSITION:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_huodong_top, null);
                    TopAdHolder ahlHolder = new TopAdHolder();
                    findViewTopAd(convertView, ahlHolder);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, ahlHolder);
                    break;
                case TYPE_BLOG:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_merchant, null);
                    MerchantHolder mHolder = new MerchantHolder();
                    findViewMerchant(convertView, mHolder);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, mHolder);
                    break;
            }
        }
        switch (type) {
            case TYPE_POSITION:
                TopAdHolder ahlHolder = (TopAdHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
                setDataTopAd(position, ahlHolder);
                break;
            case TYPE_BLOG:
                MerchantHolder mHolder = (MerchantHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
                setDataMerchant(position, mHolder);
                break;
        }
        return convertView;
    }

    private void setDataMerchant(int position, MerchantHolder holder) {
        // Shifts by one past the header: position 1 shows merchants[0], and the last position
        // shows merchants[size - 1].
        Merchant merchant = merchants.get(position - 1);
        holder.seller_rel.setTag(merchant);
        holder.seller_rel.setOnClickListener(this);
        String img = merchant.getImgurl();
        // The image task gets the merchant's URL and the app's system default avatar, and loading
        // goes through the activity's image worker.
        mActivity.imageWorker.loadImage(new DuolaImageTask(mActivity,
                holder.sjimg, img, DuoLaApplication.getInstance()
                .getSysInitInfo().getSys_default_avatar()));
        holder.seller_name.setText(merchant.getName());
        holder.seller_address.setText(merchant.getAddress());
        holder.seller_time.setText(merchant.getBusinesshour());
        holder.seller_juli.setText(merchant.getDistance());
    }

    /**
     * The text is set only when a search string is present; otherwise the header keeps whatever
     * text its layout or a previous bind left.
     */
    private void setDataTopAd(int position, TopAdHolder holder) {
        if (!isNull(serachstr)) {
            // Prefixes the search string with a label, for example "当前搜索：" followed by the search
            // term.
            holder.searchtxt.setText("当前搜索："+serachstr);
        }
    }

    private void findViewTopAd(View view, TopAdHolder holder) {
        holder.searchtxt = (TextView) view.findViewById(R.id.searchtxt);
    }

    private void findViewMerchant(View view, MerchantHolder holder) {
        holder.seller_rel = view.findViewById(R.id.seller_rel);
        holder.sjimg = (ImageView) view.findViewById(R.id.sjimg);
        holder.seller_name = (TextView) view.findViewById(R.id.seller_name);
        holder.seller_time = (TextView) view.findViewById(R.id.seller_time);
        holder.seller_juli = (TextView) view.findViewById(R.id.seller_juli);
        holder.seller_address = (TextView) view.findViewById(R.id.seller_address);
    }

    private static class MerchantHolder {
        View seller_rel;
        ImageView sjimg;
        TextView seller_name;
        TextView seller_time;
        TextView seller_juli;
        TextView seller_address;
    }

    private static class TopAdHolder {
        TextView searchtxt;
    }

    /**
     * Only the merchant row's container reacts; its tag is the Merchant bound in setDataMerchant.
     */
    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.seller_rel:
                Merchant merchant = (Merchant) (v.getTag());
                it = new Intent(mContext, MerchantInfoActivity.class);
                it.putExtra("id", merchant.getId());
                mContext.startActivity(it);
                break;
            default:
                break;
        }
    }
}
