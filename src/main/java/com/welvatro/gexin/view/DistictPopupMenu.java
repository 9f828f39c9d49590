/*
 * Shows a full-screen popup with the currently selected city name above a grid of districts, and a
 * progress bar until the districts arrive. The constructor inflates R.layout.distict_popup, makes
 * the R.id.downview area close the window, and caches the screen density for later sizing. Callers
 * register click listeners for the city row and the grid items, and feed data through
 * setdistricts. They open the popup with show() or showAsDropDown(), both of which first write the
 * city name.
 */
package com.welvatro.gexin.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.DistrictAdapter;
import com.welvatro.gexin.model.District;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class DistictPopupMenu extends XtomObject {

	private Context mContext;
	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private ProgressBar progressbar;
	private GridView gridview;
	private TextView now_cityname;
	private RelativeLayout selcity_rel;
	private ArrayList<District> districts;
	private float scale;
	
	public DistictPopupMenu(Context context) {
		mContext = context;
		mWindow = new PopupWindow(mContext);

		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		mViewGroup = (ViewGroup) inflater.inflate(R.layout.distict_popup, null);
		View downview=mViewGroup.findViewById(R.id.downview);
		downview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
		progressbar=(ProgressBar)mViewGroup.findViewById(R.id.progressBar2);		
		gridview=(GridView)mViewGroup.findViewById(R.id.districts);
		now_cityname=(TextView)mViewGroup.findViewById(R.id.now_cityname);
		selcity_rel=(RelativeLayout)mViewGroup.findViewById(R.id.selcity_rel);
		mWindow.setContentView(mViewGroup);
		
		// The density converts the 250 dp height cap in setdistricts to pixels.
		scale=mContext.getResources().getDisplayMetrics().density;
	}
	
	public void show(String sel_city){
		now_cityname.setText(sel_city);		
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
	}
	
	public void showAsDropDown(View anchor, String sel_city){
		now_cityname.setText(sel_city);
		mWindow.showAsDropDown(anchor);
	}
	
	public void setnowlisner(View.OnClickListener l){
		selcity_rel.setOnClickListener(l);
	}	
	
	public void setgridviewclick(AdapterView.OnItemClickListener l){
		gridview.setOnItemClickListener(l);
	}
	
	public void setdistricts(ArrayList<District> districts){
		// Null or empty input only hides the progress bar; the grid keeps whatever adapter and
		// visibility it already had.
		if(districts!=null&&districts.size()!=0){
			this.districts=districts;		
			progressbar.setVisibility(View.GONE);
			// Above 18 entries the grid height is fixed at 250 dp and the grid scrolls. For
			// example, density 2.0 gives (int)(250*2.0+0.5) = 500 px, where the +0.5 rounds to the
			// nearest pixel. With 18 entries or fewer the grid wraps its content.
			if(districts.size()>18){
				ViewGroup.LayoutParams params=gridview.getLayoutParams();
				int h=(int) (250*scale+0.5);
				params.height=h;
				gridview.setLayoutParams(params);
			}
			else{
				ViewGroup.LayoutParams params=gridview.getLayoutParams();
				params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				gridview.setLayoutParams(params);
			}
				
			// A fresh adapter is built on every non-empty call, so earlier district lists are
			// replaced rather than merged.
			DistrictAdapter hotadapter=new DistrictAdapter(mContext, districts);
			gridview.setAdapter(hotadapter);
			gridview.setVisibility(View.VISIBLE);
		}else{
			progressbar.setVisibility(View.GONE);
		}
	}	
	
	public void dimiss() {
		mWindow.dismiss();
	}
}
