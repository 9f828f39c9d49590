/*
 * Lets the stored user view and edit their profile: avatar, nickname, sex, age, district and
 * signature. onCreate asks the server for the current user, and when that reply arrives the user
 * is stored and initData fills the form and loads the avatar and background. Nickname, age and
 * address are edited in child screens whose results come back through onActivityResult, the avatar
 * goes through a pick or shoot, crop and preview step, and sex is chosen from a list dialog.
 * Saving chains network replies: save the fields, upload the cropped avatar if there is one, then
 * log in again so the refreshed user is stored before the screen closes.
 */
package com.welvatro.gexin.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaUtil;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.XtomActivity;
import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 编辑用户信息
 */
public class ModifyClientInforActivity extends DuoLaActivity implements View.OnClickListener {
    private String tempToken;
    private ImageButton titleLeft;
    private TextView titleText;
    private Button titleRight;

    private LocationManagerProxy mAMapLocationManager;
    private LinearLayout layout;
    private ImageView avatarImageView;//头像
    private EditText selfsignEditText;//个性签名
    private TextView tvNickname;//昵称
    private TextView tvSex;//性别
    /**
     * Built on the first showSexDialog call and reused after that; each show() makes a new dialog
     * from the same builder.
     */
    private AlertDialog.Builder sexBuilder;
    private TextView tvage;
    private TextView tvaddress;
    private Button nextButton;//注册按钮
    /**
     * Read from the launch intent in getExras and used only for the re-login after a failed avatar
     * upload; the other re-logins read the credentials from shared preferences instead.
     */
    private String username;
    private String password;

    /**
     * Path of the last finished crop. A non-empty value makes a successful CLIENT_SAVE upload this
     * file before logging in again.
     */
    private String tempPath;
    /**
     * Set by getTempFile each time a crop is launched, whether or not that crop finishes.
     */
    private String cropPath;

    /**
     * Opened by tapping the avatar; camera() asks it for the path of the shot just taken.
     */
    private HemaImageWay imageWay;
    /**
     * Filled from the child screens' results. When saving, only age is read from its field;
     * nickname and address are read back from their labels.
     */
    private String nickname;
    private String address ;
    private String age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modifyclient);
        super.onCreate(savedInstanceState);
        imageWay = new HemaImageWay(mContext, 1, 2);
        DuoLaApplication application = DuoLaApplication.getInstance();
        User user = application.getUser_2();
        // With no stored user no fetch is made, so initData never runs and the form keeps the
        // layout's own text.
        if (user != null) {
            String token = user.getToken();
            // The reply arrives in callBackForServerSuccess under CLIENT_GET, which stores the
            // user and then calls initData.
            getNetWorker().clientGet(token, user.getId());
        }
    }

    private void noOp() {

    }

    @SuppressLint("NewApi")
    private void initData() {
        User user = DuoLaApplication.getInstance().getUser_2();
        if (user != null) {
            if (!isNull(user.getSelfsign()))
                selfsignEditText.setText(user.getSelfsign());
            if (!isNull(user.getNickname()))
                tvNickname.setText(user.getNickname());
            if (!isNull(user.getSex()))
                tvSex.setText(user.getSex());
            if (!isNull(user.getAge()))
                tvage.setText(user.getAge());
            if (!isNull(user.getDistrict_name()))
                tvaddress.setText(user.getDistrict_name());
            imageWorker.loadImage(new ImageTask(mContext, avatarImageView,
                    user.getAvatar(), DuoLaApplication.getInstance()
                    .getSysInitInfo().getSys_default_avatar()));
        } else {
            // With no user, the default avatar is both the path and the fallback.
            imageWorker.loadImage(new ImageTask(mContext, avatarImageView,
                    DuoLaApplication.getInstance().getSysInitInfo()
                            .getSys_default_avatar(), DuoLaApplication
                            .getInstance().getSysInitInfo()
                            .getSys_default_avatar()));
        }
        // The background is fetched off the main thread, and set once it has arrived.
        final String strUrl;
        // strUrl is final so the anonymous thread can capture it.
        if(user != null && !isNull(user.getBackimg())){
            strUrl=user.getBackimg();
        }else{
            strUrl=DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatarbig();
        }
        new Thread() {
            @Override
            public void run() {
                final Bitmap bp= DuoLaUtil.getURLBitmap(strUrl);
                // Views may only be changed on the UI thread, so the decoded bitmap is handed back
                // through post(). View.setBackground needs API 16, which is why the method carries
                // SuppressLint("NewApi").
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        layout.setBackground(new BitmapDrawable(bp));
                    }
                });
            }
        }.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return before anything else, so super.onActivityResult is
        // not called for them either.
        if (resultCode != RESULT_OK)
            return;
        // Request codes: 1 album pick, 2 camera shot, 3 crop, 4 address screen, 5 nickname screen,
        // 6 age screen.
        switch (requestCode) {
            case 1:
                album(data);
                break;
            case 2:
                camera();
                break;
            case 3:
                // The crop wrote its output to cropPath, which becomes tempPath only now. Here it is
                // only previewed at 180x180, and it is uploaded after the next save.
                tempPath = cropPath;
                imageWorker.loadImage(new ImageTask(avatarImageView,
                        tempPath, mContext, new XtomImageTask.Size(180, 180)));
                break;
            case 4:
                address = data.getStringExtra("address");
                tvaddress.setText(address);
                break;
            case 5:
                nickname = data.getStringExtra("nickname");
                tvNickname.setText(nickname);
                break;
            case 6:
                age = data.getStringExtra("age");
                tvage.setText(age);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Crops the photo just taken, so its result comes back as code 3.
     */
    private void camera() {
        String imagepath = imageWay.getCameraImage();
        editImage(imagepath, 3);
    }

    /**
     * Turns the picked content URI into a file path through the MediaStore DATA column. The
     * CursorLoader is started and stopped by hand rather than through a LoaderManager, and because
     * the load is asynchronous the crop is started from the listener.
     */
    private void album(Intent data) {
        if (data == null)
            return;
        Uri selectedImageUri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        final CursorLoader loader = new CursorLoader(mContext);
        loader.setUri(selectedImageUri);
        loader.setProjection(proj);
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {

            @Override
            public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
                // A null cursor means the query gave nothing; the loader is stopped and no crop is
                // started.
                if (cursor == null) {
                    loader.stopLoading();
                    return;
                }
                int column_index = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                // The crop is launched with code 3, so its result lands in case 3 of
                // onActivityResult. A pick without a row or a file path starts no crop.
                if (column_index >= 0 && cursor.moveToFirst()) {
                    String imagepath = cursor.getString(column_index);
                    if (imagepath != null)
                        editImage(imagepath, 3);
                }
                // The loader is stopped before the cursor is closed, so it does not deliver again
                // after the listener has finished.
                loader.stopLoading();
                cursor.close();
            }
        });
        loader.startLoading();
    }

    /**
     * Wraps a plain file path as a file URI, which is the form the crop intent is given.
     */
    private void editImage(String path, int requestCode) {
        File file = new File(path);
        startPhotoZoom(Uri.fromFile(file), requestCode);
    }

    /**
     * Asks an external crop activity for a 640x640 JPEG. With return-data false the image is
     * written to the output file rather than returned in the result Intent, so case 3 reads it
     * from cropPath.
     */
    private void startPhotoZoom(Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Each crop creates a new empty file at cropPath; a cancelled crop leaves tempPath as it
        // was, so only the latest finished crop is kept.
        intent.putExtra("output", getTempUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 640:640 reduces to a 1:1 aspect, so the crop frame is square.
        intent.putExtra("aspectX", 640);
        intent.putExtra("aspectY", 640);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    private Uri getTempUri() {
        // Has the side effect of setting cropPath through getTempFile.
        return Uri.fromFile(getTempFile());
    }

    /**
     * Makes the temp directory if it is missing, names the file from XtomBaseUtil.getFileName()
     * plus ".jpg", and creates it empty. If createNewFile throws, the File is still returned.
     */
    private File getTempFile() {
        String savedir = XtomFileUtil.getTempFileDir(mContext);
        File dir = new File(savedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cropPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
        File file = new File(cropPath);
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        return file;
    }

    /**
     * Every bitmap shown through this task gets rounded corners of radius 100. The second
     * constructor also holds a fallback URL that is tried once.
     */
    private class ImageTask extends XtomImageTask {
        private String defaultPath;

        /**
         * Used for the local crop preview at a fixed size. defaultPath stays null, so failed()
         * does not retry.
         */
        public ImageTask(ImageView imageView, String path, Object context,
                         Size size) {
            super(imageView, path, context, size);
        }

        public ImageTask(Context context, ImageView imageView, String path,
                         String defaultPath) {
            super(imageView, context);
            this.defaultPath = defaultPath;
            try {
                // A null or malformed path throws here and the default URL is used instead. If
                // that also fails, url is left as the superclass had it.
                url = new URL(path);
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
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 100));
        }

        @Override
        public void failed() {
            log_i("=failed=");
            // Retries once with the fallback URL by queueing this same task again on the
            // activity's image worker.
            if (!isNull(defaultPath)) {
                try {
                    url = new URL(defaultPath);
                    // Cleared before the reload so that a second failure skips this block and does
                    // not retry forever.
                    defaultPath = null;
                    if (getContext() instanceof XtomActivity) {
                        ((XtomActivity) getContext()).imageWorker
                                .loadImage(this);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when a retry was queued.
            super.failed();
        }

    }

    private class FinishListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String nickname = tvNickname.getText().toString();
            if (isNull(nickname)) {
                showTextDialog("请输入昵称");
                return;
            }
            String sex = tvSex.getText().toString();
            if (isNull(sex)) {
                showTextDialog("请选择性别");
                return;
            }
            String selfsign = selfsignEditText.getText().toString();
            if (isNull(selfsign))
                selfsign = "";
            getNetWorker().clientSave(DuoLaApplication.getInstance().getUser_2().getToken(),
                    nickname, sex, tvaddress.getText().toString(),
                    selfsign, "无", age);
        }
    }

    /**
     * Item 0 and item 1 set two fixed labels, whatever the array's text says; any other index
     * leaves the label unchanged.
     */
    public void showSexDialog() {
        if (sexBuilder == null) {
            sexBuilder = new AlertDialog.Builder(mContext);
            sexBuilder.setTitle("请选择性别");
            sexBuilder.setItems(R.array.sex,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    tvSex.setText("男");
                                    break;
                                case 1:
                                    tvSex.setText("女");
                                    break;

                            }
                        }
                    });
        }
        sexBuilder.show();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case FILE_UPLOAD:
                showProgressDialog("正在上传头像");
                break;
            case CLIENT_SAVE:
                showProgressDialog("正在保存用户信息");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {

        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        // Save flow: CLIENT_GET stores the user and fills the form. CLIENT_SAVE then uploads the
        // cropped avatar if one exists, and then logs in again. A successful CLIENT_LOGIN stores
        // the saved user and closes the screen.
        switch (information) {
            case CLIENT_LOGIN:
                // The first returned object becomes the stored user, and the screen closes with
                // it.
                DuoLaApplication.getInstance().setUser(((HemaArrayResult<User>) baseResult).getObjects().get(0));
                finish();
                break;
            case FILE_UPLOAD:
                // After a successful upload the user logs in again with the credentials kept in
                // shared preferences.
                getNetWorker().clientLogin(XtomSharedPreferencesUtil.get(mContext, "username"),
                        XtomSharedPreferencesUtil.get(mContext, "password"));
                break;
            case CLIENT_GET:
                HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
                User newUser = uResult.getObjects().get(0);
                DuoLaApplication.getInstance().setUser(newUser);
                initData();
                break;
            case CLIENT_SAVE:
                // With no cropped avatar the upload is skipped and the flow goes straight to the
                // re-login.
                if (isNull(tempPath)) {
                    DuoLaApplication application = DuoLaApplication.getInstance();
                    User user = application.getUser_2();
                    if (user == null) {
                        getNetWorker().clientLogin(
                                XtomSharedPreferencesUtil.get(mContext,
                                        "username"),
                                XtomSharedPreferencesUtil.get(mContext,
                                        "password"));
                    } else {
                        getNetWorker().clientLogin(
                                XtomSharedPreferencesUtil.get(mContext,
                                        "username"),
                                XtomSharedPreferencesUtil.get(mContext,
                                        "password"));
                    }
                    log_i("登录成功");
                    // Leaves the method here so the upload below does not run.
                    return;
                }
                String token = DuoLaApplication.getInstance().getUser_2()
                        .getToken();
                // Uploads the crop file at tempPath with the token of the user who is currently
                // stored.
                getNetWorker().fileUpload(token, "1", "0", "0", "0", "无",
                        tempPath);
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_LOGIN:
                showProgressDialog(baseResult.getMsg());
                toLogin();
                break;
            case FILE_UPLOAD:
                log_i("头像上传失败");
                // This re-login uses the username and password from the launch intent, not those
                // in shared preferences.
                getNetWorker().clientLogin(username, password);
                break;
            case CLIENT_SAVE:
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    /**
     * Ends the activities tracked by XtomActivityManager and then opens LoginActivity.
     */
    private void toLogin() {
        XtomActivityManager.finishAll();
        Intent it = new Intent(mContext, LoginActivity.class);
        startActivity(it);
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_LOGIN:
                toLogin();
                break;
            case FILE_UPLOAD:
                log_i("头像上传失败");
                getNetWorker().clientLogin(username, password);
                break;
            case CLIENT_SAVE:
                showTextDialog("保存注册信息失败");
                break;
        }
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        layout=(LinearLayout) findViewById(R.id.layout);
        avatarImageView = (ImageView) findViewById(R.id.avatar);
        selfsignEditText = (EditText) findViewById(R.id.selfsign);
        tvNickname = (TextView) findViewById(R.id.nickname);
        tvSex = (TextView) findViewById(R.id.tvsex);
        tvage = (TextView) findViewById(R.id.tvage);
        tvaddress = (TextView) findViewById(R.id.tvaddress);
        nextButton = (Button) findViewById(R.id.next);
        tvNickname.setOnClickListener(this);
        tvage.setOnClickListener(this);
        tvaddress.setOnClickListener(this);
    }

    @Override
    protected void getExras() {
        // Either value may be absent from the intent; these two are read only on the
        // upload-failure paths.
        username = mIntent.getStringExtra("username");
        password = mIntent.getStringExtra("password");
        tempToken = mIntent.getStringExtra("tempToken");
        log_i("username = " + username);
    }

    @Override
    protected void setListener() {
        titleText.setText("个人资料");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE rather than GONE, so the button still keeps its space in the title bar.
        titleRight.setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(new FinishListener());
        avatarImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageWay.show();
            }
        });
        tvSex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSexDialog();
            }
        });
        // TextView applies its input filters in setText too, so a nickname longer than 8
        // characters is cut when shown, and then saved in that cut form.
        InputFilter[] filters={new InputFilter.LengthFilter(8)};
        tvNickname.setFilters(filters);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvaddress:
                Intent intent=new Intent(this,EditeAddActivity.class);
                startActivityForResult(intent,4);
                break;
            case R.id.nickname:
                Intent intent1=new Intent(this,ModifyNicknameActicity.class);
                startActivityForResult(intent1,5);
                break;
            case R.id.tvage:
                Intent intent2=new Intent(this,ModifyAgeActicity.class);
                startActivityForResult(intent2,6);
                break;
        }
    }

}
