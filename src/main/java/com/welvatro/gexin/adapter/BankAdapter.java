/*
 * Fills a list with bank names for BankActivity and hands a tapped bank back to that activity.
 * getView inflates or reuses a row and caches its views in a ViewHolder stored under a keyed tag.
 * setData binds the name and puts the Bank on the row's plain tag, and onClick reads that tag and
 * calls setBank. An empty or null list still reports one row, which getView turns into the empty
 * view.
 */
package com.welvatro.gexin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.BankActivity;
import com.welvatro.gexin.model.Bank;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

public class BankAdapter extends HemaAdapter implements OnClickListener {


    private ArrayList<Bank> banks;
    private BankActivity bankActivity;
    private XtomListView listView;

    public BankAdapter(BankActivity mContext, ArrayList<Bank> banks, XtomListView listView) {
        super(mContext);
        this.bankActivity = mContext;
        this.banks = banks;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null or empty list reports one row, not zero, so the list has a position at which
        // getView can show the empty view.
        int count = banks == null ? 0 : banks.size();
        return count == 0 ? 1 : banks.size();
    }

    @Override
    public boolean isEmpty() {
        int count = banks == null ? 0 : banks.size();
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
        View view;
        if (isEmpty()) {
            view = getEmptyView(parent);
        } else {
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.listitem_bank, null);
                ViewHolder holder = new ViewHolder();
                findView(view, holder);
                // The keyed tag keeps the holder apart from the plain tag, which setData uses for
                // the Bank.
                view.setTag(R.id.TAG_VIEWHOLDER, holder);
            } else {
                view = convertView;
            }
            ViewHolder holder = (ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);

            Bank bank = banks.get(position);
            setData(position, holder, bank);
        }
        return view;
    }



    private void setData(int position, ViewHolder holder, Bank bank) {
        holder.bankname.setText(bank.getName());
        // The Bank is stored on the row view itself, so onClick recovers it from the clicked view
        // without needing the position.
        holder.allitem.setTag(bank);
        holder.allitem.setOnClickListener(this);
    }


    private void findView(View view, ViewHolder holder) {
        holder.allitem = view.findViewById(R.id.allitem);
        holder.bankname = (TextView) view.findViewById(R.id.bankname);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allitem:
                Bank bank = (Bank) v.getTag();
                // setBank receives the same Bank object that was tagged on the row.
                bankActivity.setBank(bank);
                break;
            default:
                break;
        }
    }

    private static class ViewHolder {
        TextView bankname;
        View allitem;
    }

}
