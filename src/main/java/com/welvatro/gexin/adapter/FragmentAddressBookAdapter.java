/*
 * Backs a friend list that groups consecutive rows sharing a charindex value. setList stores the
 * list and records where each charindex run begins. getView shows a letter header on the first row
 * of each run, loads a rounded avatar through the fragment's imageWorker, and opens
 * HomePageActivity for the tapped friend. A null or empty list is shown as a single empty-view
 * row.
 */
package com.welvatro.gexin.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.HomePageActivity;
import com.welvatro.gexin.fragment.FriendsFragment;
import com.welvatro.gexin.model.FriendClient;
import com.welvatro.gexin.view.ZHZWGridView;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("DefaultLocale")
public class FragmentAddressBookAdapter extends HemaAdapter {
    private static final int ITEM_CITY = 0;
    private List<FriendClient> list;
    private HashMap<String, Integer> alphaIndexer;
    private String city;
    private FriendsFragment mActivity;

    /**
     * Scans the list in order and returns the first friend whose nickname equals info exactly, or
     * null when none match or the list is empty.
     */
    private FriendClient foundcity(String info) {
        FriendClient client = null;
        for (FriendClient friend : list) {
            if (friend.getNickname().equals(info)) {
                client = friend;
                break;
            }
        }
        return client;
    }

    /**
     * Null becomes an empty list so the size checks and the index loop below still work; unlike
     * updateListView, this method does not call notifyDataSetChanged.
     */
    public void setList(List<FriendClient> list) {
        if (list == null) {
            this.list = new ArrayList<FriendClient>();
        } else {
            this.list = list;
        }
        // Rebuilt on each call, with a key written only where a row's charindex differs from the
        // row before, so it holds the start of each run: a, a, b gives {A=0, B=2}. A letter that
        // appears in two separate runs keeps the later start, so a, b, a leaves A=2. Row 0 is
        // compared with a single space, so it opens a section unless its own charindex is that
        // space.
        alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < this.list.size(); i++) {
            String currentStr = this.list.get(i).getCharindex();
            String previewStr = (i - 1) >= 0 ? this.list.get(i - 1).getCharindex()
                    : " ";
            if (!previewStr.equals(currentStr)) {
                String name = this.list.get(i).getCharindex().toUpperCase();
                alphaIndexer.put(name, i);
            }
        }

    }

    public FragmentAddressBookAdapter(FriendsFragment mActivity, boolean isShow) {
        super(mActivity);
        this.mActivity = mActivity;
        this.isShow = isShow;
    }

    @Override
    public int getCount() {
        // A null or empty list still reports one row, so getView can return the empty view for it.
        return (list == null || list.size() == 0) ? 1 : list.size();
    }

    private boolean isShow;

    @Override
    public boolean isEmpty() {
        return list == null || list.size() == 0;
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    /**
     * Replaces the list and redraws, leaving alphaIndexer as the last setList call built it.
     */
    public void updateListView(List<FriendClient> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (list == null || list.size() == 0) {
            return this.getEmptyView(parent);
        }

        HolderCity holderc;
        // The four child views are looked up once per inflated row and kept in the holder;
        // recycled rows read the holder back from their plain tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity.getActivity()).inflate(
                    R.layout.listitem_friend_addbook, null);
            holderc = new HolderCity();
            holderc.avatar = (ImageView) convertView
                    .findViewById(R.id.avatar);
            holderc.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holderc.tvnickname = (TextView) convertView.findViewById(R.id.name);
            holderc.layitem = convertView.findViewById(R.id.layitem);
            convertView.setTag(holderc);
        } else {

            holderc = (HolderCity) convertView.getTag();
        }


        holderc.tvnickname.setText(list.get(position).getNickname());
        DuolaImageTask mdlTask;
        // Passes the row's avatar and the system default avatar from the app's init info, drawn
        // round with a 100 px radius.
        mdlTask = new DuolaImageTask(mContext, holderc.avatar, list.get(position).getAvatar(), DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatar());
        mdlTask.setRound(true);
        mdlTask.setRoundPx(100f);
        mActivity.imageWorker.loadImage(mdlTask);

        // Uses the same comparison as setList, so the uppercased letter appears only on the first
        // row of a run. It is set to GONE otherwise, because a recycled view may still show a
        // header from its previous row.
        String currentStr = list.get(position).getCharindex();
        String previewStr = (position - 1) >= 0 ? list.get(position - 1)
                .getCharindex() : " ";
        if (!previewStr.equals(currentStr)) {
            holderc.alpha.setVisibility(View.VISIBLE);
            holderc.alpha.setText(currentStr.toUpperCase());
        } else {
            holderc.alpha.setVisibility(View.GONE);
        }
        // The friend is stored on layitem and read back into a final local for the listener, which
        // opens HomePageActivity with that friend's client_id and fixed keytype 3 and
        // keytypefriend 1 extras.
        FriendClient c = list.get(position);
        holderc.layitem.setTag(R.id.TAG, c);
        final FriendClient client = (FriendClient) holderc.layitem.getTag(R.id.TAG);
        holderc.layitem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext,
                        HomePageActivity.class);
                in.putExtra("client_id", client.getClient_id());
                in.putExtra("keytype", "3");
                in.putExtra("keytypefriend", "1");
                mActivity.startActivity(in);
            }
        });
        // Also stores this row's friend under R.id.TAG on the row view, separate from the holder
        // kept in its plain tag.
        convertView.setTag(R.id.TAG, list.get(position));
        return convertView;
    }

    class HolderCity {
        ImageView avatar;
        TextView tvnickname;
        TextView alpha;
        View layitem;
    }

    class HolderLocation {

        TextView tv;
    }

    class HolderLast {
        ZHZWGridView gvlast;
    }

    public HashMap<String, Integer> getAlphaIndexer() {
        return alphaIndexer;
    }

    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    public void setLocCity(String city) {
        this.city = city;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
