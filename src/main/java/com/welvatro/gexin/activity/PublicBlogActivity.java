/*
 * Lets the user compose and publish a post, then uploads the chosen pictures for it. The listeners
 * record the user's choices in shared string fields: keytype, openflag, type_id and merchant_id.
 * The confirm button reads those fields and sends a blogAdd request. The id returned by that
 * request is needed for the uploads, so pictures are sent one at a time. Each successful upload
 * starts the next one, and the activity finishes with RESULT_OK once the list is empty. A zone
 * list is requested at creation; when it arrives it labels the seven zone buttons and supplies the
 * ids behind them.
 */
package com.welvatro.gexin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaNetWorker;
import com.welvatro.gexin.DuoLaResult;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.BlogAdd;
import com.welvatro.gexin.model.Type;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.view.RadioGroup;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class PublicBlogActivity extends DuoLaActivity {
	private ImageButton buttonLeft;
	private TextView titleText;
	private Button buttonRight;
	
	private EditText edittext;
	private Button buttoncamera;
	private String blog_id;
	private String content;
	/**
	 * These stay "0" only until submit, which replaces both with the values stored in shared
	 * preferences under "lng" and "lat".
	 */
	private String lng="0";
	private String lat="0";
	/**
	 * "1" (button rb0) sends merchant_id "0" and shows the visibility group; "2" (button rb1)
	 * shows the merchant id row, and submit then requires a merchant id.
	 */
	private String keytype="1";
	/**
	 * Set to "1", "2" or "3" by the visibility group, and forced to "0" when keytype becomes "2".
	 */
	private String openflag="1";
	/**
	 * Stays "0" unless a zone button or the full zone list supplies an id.
	 */
	private String type_id="0";
	private String merchant_id="0";
	private android.widget.RadioGroup radiogroup;
	private android.widget.RadioGroup pradiogroup;
	
	private View meridlayout;
	// 显示商家id的框
	private TextView tvmerid;
	
	private View avatarlayout;
	private ImageView ivavatar;
	private String token;
	/**
	 * Paths returned by SendImgsActivity. Each upload removes the head of the list, and onDestroy
	 * deletes the files for any paths still left.
	 */
	private ArrayList<String> images=new ArrayList<>();
	/**
	 * Order number sent with each picture: 0 for the first upload, then incremented after every
	 * upload.
	 */
	private int orderby;
	
	
	
	private RadioGroup mradiogroup;
	private RadioButton rb0;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	private RadioButton rb5;
	private RadioButton rb6;
	private RadioButton rb7;
	private TextView tvselect;
	
	private String selectname;
	/**
	 * Null until ZONE_LIST succeeds. Entry i backs zone button mrbi.
	 */
	private ArrayList<Type> mZones;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_public);
		super.onCreate(savedInstanceState);	
		User u = DuoLaApplication.getInstance().getUser_2();
		token = u.getToken();
		
		// Requested once per creation; the reply is handled by the ZONE_LIST case of
		// callBackForServerSuccess.
		getNetWorker().zoneList();
	}

	@Override
	protected void findView() {
		
		buttonLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		buttonRight = (Button) findViewById(R.id.button_title_right);
		
		edittext=(EditText) findViewById(R.id.edittext);
		buttoncamera=(Button) findViewById(R.id.buttoncamera);
		radiogroup=(android.widget.RadioGroup) findViewById(R.id.radiogroup);
		pradiogroup=(android.widget.RadioGroup) findViewById(R.id.pradiogroup);
		
		meridlayout=findViewById(R.id.meridlayout);
		tvmerid=(TextView) findViewById(R.id.tvmerid);
		
		avatarlayout=findViewById(R.id.avatarlayout);
		ivavatar=(ImageView) findViewById(R.id.ivavatar);
		
		tvselect = (TextView) findViewById(R.id.tvselect);
		mradiogroup = (RadioGroup) findViewById(R.id.mradiogroup);
		rb0 = (RadioButton) findViewById(R.id.mrb0);
		rb1 = (RadioButton) findViewById(R.id.mrb1);
		rb2 = (RadioButton) findViewById(R.id.mrb2);
		rb3 = (RadioButton) findViewById(R.id.mrb3);
		rb4 = (RadioButton) findViewById(R.id.mrb4);
		rb5 = (RadioButton) findViewById(R.id.mrb5);
		rb6 = (RadioButton) findViewById(R.id.mrb6);
		rb7 = (RadioButton) findViewById(R.id.mrb7);
	}
	@Override
	protected void setListener() {
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleText.setText("发布");
		
		buttonRight.setText("确定");
		buttonRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content=edittext.getText().toString();
				if(isNull(content)){
					XtomToastUtil.showShortToast(mContext, "请输入帖子内容");
				}else{
					// Location is read at send time, so the latest stored coordinates are used.
					lng=XtomSharedPreferencesUtil.get(mContext, "lng");
					lat=XtomSharedPreferencesUtil.get(mContext, "lat");
					// keytype为1时商家id为0，为2时取填写的商家id
					if("1".equals(keytype)){
						merchant_id="0";
					}else if("2".equals(keytype)){
						merchant_id=tvmerid.getText().toString();
						// Returning here sends nothing, and the user stays on the form.
						if (isNull(merchant_id)) {
							XtomToastUtil.showShortToast(mContext, "请填写商家ID");
							return;
						}
					}
					DuoLaNetWorker mNetWorker=getNetWorker();
					// The outcome arrives in the BLOG_ADD cases of the callbacks below.
					mNetWorker.blogAdd(token, content, lng, lat, keytype, openflag, type_id,merchant_id);
				}
			}
		});
		avatarlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mContext, SendImgsActivity.class);
				// Request code 1: the result replaces the images list in onActivityResult.
				startActivityForResult(intent, 1);
				
			}
		});
		radiogroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb0:
					keytype="1";
					pradiogroup.setVisibility(View.VISIBLE);
					meridlayout.setVisibility(View.GONE);
					
					mradiogroup.setVisibility(View.GONE);
					tvselect.setVisibility(View.GONE);
					
					// check() calls the visibility listener only when the selection changes, so
					// openflag is also set directly on the next line.
					pradiogroup.check(R.id.prb0);
					openflag="1";
					
					break;
				case R.id.rb1:
					keytype="2";
					pradiogroup.setVisibility(View.GONE);
					meridlayout.setVisibility(View.VISIBLE);
					
					mradiogroup.setVisibility(View.VISIBLE);
					tvselect.setVisibility(View.GONE);
					
					
					// Merchant posts carry openflag "0" because the visibility group is hidden.
					openflag="0";
					break;

				default:
					break;
				}
				
			}
		});
		pradiogroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.prb0:
					openflag="1";
					break;
				case R.id.prb1:
					openflag="2";
					break;
				case R.id.prb2:
					openflag="3";
					break;
				default:
					break;
				}
			}
		});
		
		meridlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(mContext, EditeMeriIdActivity.class);
				// Request code 2: the merchant id comes back as "backdata".
				startActivityForResult(intent, 2);
			}
		});
		
		
		mradiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// mrb7 is exempt because it only opens the full zone list and needs no ids.
				if (mZones == null && checkedId != R.id.mrb7) {
					// No zone ids yet: the pick is undone, so it can be made again once they arrive.
					((RadioButton) findViewById(checkedId)).setChecked(false);
					return;
				}
				switch (checkedId) {
				case R.id.mrb0:
					// Button position maps straight to list index. For example, mrb3 takes the id
					// of mZones.get(3) into type_id and shows that entry's name.
					type_id = mZones.get(0).getId();
					tvselect.setText(mZones.get(0).getName());
					break;
				case R.id.mrb1:
					type_id = mZones.get(1).getId();
					tvselect.setText(mZones.get(1).getName());
					break;
				case R.id.mrb2:
					type_id = mZones.get(2).getId();
					tvselect.setText(mZones.get(2).getName());
					break;
				case R.id.mrb3:
					type_id = mZones.get(3).getId();
					tvselect.setText(mZones.get(3).getName());
					break;
				case R.id.mrb4:
					type_id = mZones.get(4).getId();
					tvselect.setText(mZones.get(4).getName());
					break;
				case R.id.mrb5:
					type_id = mZones.get(5).getId();
					tvselect.setText(mZones.get(5).getName());
					break;
				case R.id.mrb6:
					type_id = mZones.get(6).getId();
					tvselect.setText(mZones.get(6).getName());
					break;
				case R.id.mrb7:
					Intent intent= new Intent(mContext, AllZoneListActivity.class);
					// Request code 3 returns "rule_id" and "selectname", which set type_id and the
					// shown name.
					startActivityForResult(intent, 3);
					break;
				default:
					break;
				}
				
			}
		});
		
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation infor=(DuoLaHttpInformation) netTask.getHttpInformation();
		// Opens a dialog for uploads and for adding a post; callAfterDataBack cancels it for the
		// same two tasks.
		switch (infor) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片");
			break;
		case BLOG_ADD:
			showProgressDialog("正在添加帖子");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation infor=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case BLOG_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation infor=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case FILE_UPLOAD:
			// Continues the upload chain. For example, with three paths, blogAdd's success uploads
			// the first one, and two further upload successes send the rest. The third success
			// finds the list empty and finishes the activity.
			if(images.size()>0){
				fileUpload();
			}else{
				setResult(RESULT_OK);
				finish();
			}
			break;
		case ZONE_LIST:
			HemaPageArrayResult<Type> zone=(HemaPageArrayResult<Type>) baseResult;
			// Buttons rb0 to rb6 take the names of the first seven entries; rb7 always reads "全部".
			mZones=zone.getObjects();
			rb0.setText(mZones.get(0).getName());
			rb1.setText(mZones.get(1).getName());
			rb2.setText(mZones.get(2).getName());
			rb3.setText(mZones.get(3).getName());
			rb4.setText(mZones.get(4).getName());
			rb5.setText(mZones.get(5).getName());
			rb6.setText(mZones.get(6).getName());
			rb7.setText("全部");
			break;
		case BLOG_ADD:
			ArrayList<BlogAdd> adds=((DuoLaResult)baseResult).getObjects();
			// blog_id comes from the first returned entry. If the result list is null, blog_id
			// keeps its previous value.
			if(adds!=null){
				BlogAdd add=adds.get(0);
				blog_id=""+add.getId();
			}
			// Uploads start only here, after blog_id is known, because every upload sends it.
			if(images.size()>0){
				fileUpload();
			}else{
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}
	private void fileUpload(){
		// The token is read again from the application's user instead of the token field.
		String token = getApplicationContext().getUser_2().getToken();
		// Always the head of the list. orderby is sent as text and then advanced, so pictures are
		// numbered 0, 1, 2 in the order they were picked.
		String path = images.get(0);
		getNetWorker().fileUpload(token, "13", blog_id, "0", ""+orderby, "无", path);
		orderby++;
		// remove(Object) drops the first equal entry, which is the head just sent. This shrinks
		// the list toward the finishing case.
		images.remove(path);
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation infor=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case FILE_UPLOAD:
			// A rejected upload shows the server message and starts no further fileUpload, so the
			// chain stops with the remaining paths still in images.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation infor=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case FILE_UPLOAD:
			showTextDialog("图片上传失败");
			break;
		case BLOG_ADD:
			showTextDialog("帖子内容保存失败");
			break;
		default:
			break;
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results leave all fields as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if(requestCode==1){
        	// The new list replaces the old one. Its size drives the counter on buttoncamera, and
        	// its first path is previewed.
        	images = data.getStringArrayListExtra("images");
            if (images.size() > 0) {
                buttoncamera.setVisibility(View.VISIBLE);
                buttoncamera.setText(images.size() + "");
                // The background is set before the image loads, so it shows until the picture
                // arrives.
                ivavatar.setBackgroundResource(R.drawable.img_bg_my_avatar);
                ivavatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageWorker.loadImage(new ImageTask(ivavatar, images.get(0) ,
                        mContext,null));
            } else {
                buttoncamera.setVisibility(View.INVISIBLE);
            }
        }else if(requestCode==2){
        	merchant_id = data.getStringExtra("backdata");
        	tvmerid.setText(merchant_id);
        }else if (requestCode==3){
        	type_id = data.getStringExtra("rule_id");
        	selectname = data.getStringExtra("selectname");
        	tvselect.setText(selectname);
        }
        // The base class sees the result only after the fields have been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void onDestroy() {
		// This deletes only the files still listed. After a complete upload chain the list is
		// empty, so nothing is deleted.
		deleteCompressPics();
		super.onDestroy();
	}
	/** 删除已选图片列表中的文件 */
	private void deleteCompressPics() {
		for (String path : images) {
			File f = new File(path);
			// The boolean result of delete() is ignored, so files that cannot be deleted are
			// skipped silently.
			f.delete();
		}
	}
	
	/**
     * 显示图片的异步任务
     */
    private class ImageTask extends XtomImageTask {
        /**
         * Set only by the second constructor. With the first constructor it stays null and
         * failed() does not retry.
         */
        private String defaultPath;

        public ImageTask(ImageView imageView, String url, Object context,
                         XtomImageTask.Size imageSize) {
            super(imageView, url, context, imageSize);

        }
        public ImageTask(Context context, ImageView imageView,
                         String monthPhotoUrl, String defaultPath) {
            super(imageView, context);
            this.defaultPath = defaultPath;
            try {
                // If monthPhotoUrl cannot be parsed, the task falls back to defaultPath, and that
                // URL is tried instead.
                url = new URL(monthPhotoUrl);
            } catch (Exception e) {
                try {
                    url = new URL(defaultPath);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
            }
        }


        @Override
        public void setBitmap(Bitmap bitmap) {
            // Every loaded bitmap is drawn with rounded corners of radius 100 before being handed
            // to the view.
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 100f));
        }

        @Override
        public void failed() {
            log_i("=failed=");
            // Retries once through the owning activity's imageWorker, pointing the same task at
            // defaultPath, when that path is non-empty and the context is an XtomActivity.
            if (!isNull(defaultPath)) {
                try {
                    url = new URL(defaultPath);
                    if (getContext() instanceof XtomActivity) {
                        ((XtomActivity) getContext()).imageWorker.loadImage(this);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            super.failed();
        }


    }
}
