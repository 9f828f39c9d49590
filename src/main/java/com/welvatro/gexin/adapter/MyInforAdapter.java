/*
 * Builds the fixed eleven-row menu shown in MyinfoFragment and routes row taps to the matching
 * screens. The constructor fills the list with Type entries whose ids run from "0" to "10" in list
 * order. Because of that order, getView can choose icons by position while onClick dispatches on
 * the id. Row 0 shows the current user's avatar, whose URL notifyDataSetChanged caches in
 * avatarUrl; the other rows show bundled drawables. Taps read the logged-in user from
 * DuoLaApplication: row 0 leads to login or account, and every other row needs a user.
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
import com.welvatro.gexin.activity.AccountActivity;
import com.welvatro.gexin.activity.AddressActivity;
import com.welvatro.gexin.activity.BoughtActivity;
import com.welvatro.gexin.activity.CardActivity;
import com.welvatro.gexin.activity.HomePageActivity;
import com.welvatro.gexin.activity.LoginActivity;
import com.welvatro.gexin.activity.MainActivity;
import com.welvatro.gexin.activity.MemberActivity;
import com.welvatro.gexin.activity.MessageManeageActivity;
import com.welvatro.gexin.activity.ResetPWctivity;
import com.welvatro.gexin.activity.SettingActivity;
import com.welvatro.gexin.activity.ShopCarActivity;
import com.welvatro.gexin.activity.VisitActivity;
import com.welvatro.gexin.fragment.MyinfoFragment;
import com.welvatro.gexin.model.Type;
import com.welvatro.gexin.model.User;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

public class MyInforAdapter extends XtomAdapter implements View.OnClickListener {
	/**
	 * Filled only in the constructor and never changed afterwards, so getCount returns 11.
	 */
	private ArrayList<Type> types;
	private MyinfoFragment mActivity;
	/**
	 * URL drawn in row 0. It stays null until notifyDataSetChanged runs while a user is logged in,
	 * and it keeps its previous value if the user later becomes null.
	 */
	private String avatarUrl;

	public MyInforAdapter(MyinfoFragment mActivity) {
		super(mActivity);
		types = new ArrayList<Type>();
		this.mActivity = mActivity;
		// The arguments after the name are an image file name, "0" and false. This adapter reads
		// only the id and the name.
		Type t = new Type("0", "我的账号", "index_more.png", "0", false);
		types.add(t);
		Type t1 = new Type("1", "已购商品", "infor_img_bag.png", "0", false);
		types.add(t1);
		Type t2 = new Type("2", "购物车", "img_shopcart.png", "0", false);
		types.add(t2);
		Type t3 = new Type("3", "浏览记录", "infor_img_readed.png", "0", false);
		types.add(t3);
		Type t4 = new Type("4", "收货地址", "infor_img_address.png", "0", false);
		types.add(t4);
		Type t5 = new Type("5", "我的收藏", "infor_img_star.png", "0", false);
		types.add(t5);
		Type t6 = new Type("6", "个人主页", "infor_img_board.png", "0", false);
		types.add(t6);
		Type t7 = new Type("7", "个人名片", "infor_img_ming.png", "0", false);
		types.add(t7);
		Type t8 = new Type("8", "聊天信息管理", "infor_img_message.png", "0", false);
		types.add(t8);
		Type t9 = new Type("9", "设置", "infor_img_setting.png", "0", false);
		types.add(t9);
		Type t10 = new Type("10", "修改密码", "infor_img_lock.png", "0", false);
		types.add(t10);
	}

	@Override
	public int getCount() {
		int size = types == null ? 0 : types.size();
		log_i("==TypeAdapter==size=" + size);
		return size;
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
	public void notifyDataSetChanged() {
		// Refreshes avatarUrl from the current user before the base class redraws. Row 0 shows a
		// new avatar only after this method is called, for example after a login; with no user the
		// old URL stays.
		User user = DuoLaApplication.getInstance().getUser_2();
		if (user != null) {
			avatarUrl = user.getAvatar();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Covers the API-level lint warning for View.setBackground, which is used below to clear icon
	 * backgrounds.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built only for a freshly inflated row; recycled rows fetch it from the
		// TAG_VIEWHOLDER key.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity.getActivity()).inflate(
					R.layout.listitem_mtyinfortype, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		final Type type = types.get(position);
		holder.name.setText(type.getName());
		// Row 0 draws the rounded avatar over the bg_my_avatar background and loads it through
		// MainActivity's image worker. This cast requires the adapter's context to be a
		// MainActivity.
		if (position == 0) {
			DuolaImageTask task = new DuolaImageTask(
					mContext, holder.avatar,
					avatarUrl, DuoLaApplication
							.getInstance().getSysInitInfo()
							.getSys_default_avatar());
			task.setRound(true);
			task.setRoundPx(100);
			holder.avatar.setBackgroundResource(R.drawable.bg_my_avatar);
			((MainActivity) mContext).imageWorker.loadImage(task);
		} else {
			// Each other row clears the background first. A recycled view may come from row 0 and
			// would otherwise keep the avatar background behind its icon.
			if (position == 1) {
				holder.avatar.setBackground(null);
				holder.avatar.setImageResource(R.drawable.infor_img_bag);
			} else if (position == 2) {
				holder.avatar.setBackground(null);
				holder.avatar.setImageResource(R.drawable.img_shopcart);
			} else if (position == 3) {
				holder.avatar.setBackground(null);
				holder.avatar.setImageResource(R.drawable.infor_img_readed);
			} else if (position == 4) {
				holder.avatar.setBackground(null);
				holder.avatar.setImageResource(R.drawable.infor_img_address);
			} else if (position == 5) {
				holder.avatar.setBackground(null);
				holder.avatar.setImageResource(R.drawable.infor_img_star);
			} else if (position == 6) {
				holder.avatar.setBackground(null);
				holder.avatar.setImageResource(R.drawable.infor_img_board);
			} else if (position == 7) {
				holder.avatar.setBackground(null);
				holder.avatar.setImageResource(R.drawable.infor_img_ming);
			} else if (position == 8) {
				holder.avatar.setBackground(null);
				holder.avatar.setImageResource(R.drawable.infor_img_message);
			} else if (position == 9) {
				holder.avatar.setBackground(null);
				holder.avatar.setImageResource(R.drawable.infor_img_setting);
			} else if (position == 10) {
				holder.avatar.setBackground(null);
				holder.avatar.setImageResource(R.drawable.infor_img_lock);
			}
		}
		// The Type goes in the plain view tag, apart from the holder's TAG_VIEWHOLDER key, so
		// onClick can read it back from the clicked row.
		convertView.setTag(type);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Type type = (Type) v.getTag();
		String typeId = type.getId();
		DuoLaApplication application = DuoLaApplication.getInstance();
		User user = application.getUser_2();
		// Row 0 opens LoginActivity when no user is logged in and AccountActivity otherwise. The
		// chain below still runs afterwards: with no user the text dialog is shown as well, and
		// with a user no later branch matches "0".
		if ("0".equals(typeId)) {
			if (user == null) {
				Intent it = new Intent(mActivity.getActivity(),
						LoginActivity.class);
				mActivity.getActivity().startActivity(it);
			} else {
				Intent it = new Intent(mActivity.getActivity(),
						AccountActivity.class);
				mActivity.getActivity().startActivity(it);
			}
		}
		// Rows 1 to 10 all need a logged-in user; without one, only the text dialog appears.
		if (user == null) {
			mActivity.showTextDialog("亲，登录后才能查看哦");
		} else if ("1".equals(typeId)) {
			Intent it = new Intent(mActivity.getActivity(),
					BoughtActivity.class);
			mActivity.getActivity().startActivity(it);
		} else if ("2".equals(typeId)) {
			Intent it = new Intent(mActivity.getActivity(),
					ShopCarActivity.class);
			mActivity.getActivity().startActivity(it);
		} else if ("3".equals(typeId)) {
			Intent it = new Intent(mActivity.getActivity(), VisitActivity.class);
			mActivity.getActivity().startActivity(it);
		} else if ("4".equals(typeId)) {
			Intent it = new Intent(mActivity.getActivity(),
					AddressActivity.class);
			mActivity.getActivity().startActivity(it);
		} else if ("5".equals(typeId)) {
			Intent it = new Intent(mActivity.getActivity(),
					MemberActivity.class);
			mActivity.getActivity().startActivity(it);
		} else if ("6".equals(typeId)) {
			// For example, tapping row 6 opens HomePageActivity with keytype "1" and the current
			// user's id as client_id. The user is non-null here because the first branch of this
			// chain handled null.
			Intent it = new Intent(mActivity.getActivity(),
					HomePageActivity.class);
			it.putExtra("keytype", "1");
			it.putExtra("client_id", DuoLaApplication.getInstance().getUser_2()
					.getId());
			mActivity.getActivity().startActivity(it);
		} else if ("7".equals(typeId)) {
			Intent it = new Intent(mActivity.getActivity(), CardActivity.class);
			mActivity.getActivity().startActivity(it);
		} else if ("8".equals(typeId)) {
			Intent it = new Intent(mActivity.getActivity(),
					MessageManeageActivity.class);
			mActivity.getActivity().startActivity(it);
		} else if ("9".equals(typeId)) {
			Intent it = new Intent(mActivity.getActivity(),
					SettingActivity.class);
			mActivity.getActivity().startActivity(it);
		} else if ("10".equals(typeId)) {
			// Row 10 is the last id built by the constructor; any other id falls through with no
			// action.
			Intent it = new Intent(mActivity.getActivity(),
					ResetPWctivity.class);
			mActivity.getActivity().startActivity(it);

		}

	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
	}

}
