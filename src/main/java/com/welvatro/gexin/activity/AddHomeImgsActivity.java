/*
 * Lets the user pick up to six pictures from the camera or the media gallery, shrinks each one on
 * a background task, shows them in a grid, and then uploads them one after another. Camera and
 * gallery results come back through onActivityResult with request codes 1 and 2, and both paths
 * feed CompressPicTask, which appends the compressed path to images. The query button starts the
 * upload chain, and each server success removes the head of images, so the list is also the queue
 * of pending uploads. When the queue is empty, or nothing was picked, the activity finishes with
 * RESULT_OK and a "size" extra.
 */
package com.welvatro.gexin.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.PublicImageAdapter;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

public class AddHomeImgsActivity extends DuoLaActivity {

    private ImageButton buttonLeft;
    private TextView titleText;
    private Button buttonRight;
    private GridView gridView;
    private View rootView;
    private PublicImageAdapter imageAdapter;
    /**
     * The list handed to the grid adapter. onPostExecute appends to it and then notifies the
     * adapter, and the upload chain consumes it from index 0.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Set in camera() before the capture intent is launched and read back in cameraAfter, because
     * the capture result carries no path of its own.
     */
    private String imagePathByCamera;

    private HemaImageWay imageWay;
    /**
     * Starts at 0 and goes up by one only on a successful upload, so three images are sent with 0,
     * 1 and 2. A failed upload that is retried is sent again with the same value.
     */
    private int orderby;

    private TextView tvcamera;
    private TextView tvpices;
    private TextView tvquery;
    /**
     * The image count taken when the upload started. For example, with 4 images it stays 4 even
     * after the chain has emptied images, and that value is what goes back in the result.
     */
    private int mSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // gridView is assigned only in findView, so the adapter is attached after super.onCreate
        // rather than before it.
        setContentView(R.layout.activity_addhomeimgs);
        super.onCreate(savedInstanceState);
        imageWay = new HemaImageWay(mContext, 1, 2);
        imageAdapter = new PublicImageAdapter(mContext,rootView,images);
        gridView.setAdapter(imageAdapter);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Only FILE_UPLOAD tasks are acted on; a task of any other kind passes through both
        // switches untouched. This callback opens the progress dialog, and callAfterDataBack
        // closes it.
        DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (infor) {
            case FILE_UPLOAD:
                showProgressDialog("正在上传图片");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (infor) {
            case FILE_UPLOAD:
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (infor) {
            case FILE_UPLOAD:
                 // This is the upload chain. The uploaded head is dropped here; while any images
                 // remain, start the next upload; once the list is empty, report the saved count
                 // back and close.
                 images.remove(0);
                 orderby++;
                 if(images.size() > 0)
                     fileUpload();
                 else {
                     Intent data = new Intent(mContext,AlbumActivity.class);
                     data.putExtra("size",mSize);
                     setResult(Activity.RESULT_OK,data);
                     finish();
                 }
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (infor) {
            case FILE_UPLOAD:
                // The batch stops on failure: the failed image stays at the head of images and is
                // retried when the query button is pressed again, and the screen stays open.
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (infor) {
            case FILE_UPLOAD:
                // A failure to get data is handled like a server failure. The head image stays
                // queued, mSize is set again from the remaining count, and a new chain starts only
                // when the query button is pressed.
                showTextDialog("图片上传失败");
                break;
        }
    }

    private void fileUpload() {
        // Only images.get(0) is sent. The current orderby goes along as a string, so the third
        // image of an uninterrupted batch is sent with "2".
        String token = getApplicationContext().getUser_2().getToken();
        String imagePath = images.get(0);
        getNetWorker().fileUpload(token,"12","0","0",""+orderby,"无",imagePath);
        // Each upload success removes the head and calls back into this method, so the queue
        // drains one image per round trip; images.isEmpty() is what ends the chain in
        // callBackForServerSuccess.
    }

    @Override
    protected void findView() {
        buttonLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleText = (TextView) findViewById(R.id.text_title);
        buttonRight = (Button) findViewById(R.id.button_title_right);
        rootView = findViewById(R.id.father);
        gridView = (GridView)findViewById(R.id.gridview);
        tvcamera = (TextView)findViewById(R.id.tvcamera);
        tvpices = (TextView)findViewById(R.id.tvpices);
        tvquery = (TextView)findViewById(R.id.tvquery);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or picker returns here without changing images. A stale
        // imagePathByCamera is replaced the next time camera() runs.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode){
            case 1:
                cameraAfter();
                break;
            case 2:
                albumAfter(data);
                break;
        }
    }

    /**
     * Resolves the content Uri returned by the gallery into a file path by reading its MediaStore
     * DATA column through a CursorLoader, then hands that path to CompressPicTask.
     */
    private void albumAfter(Intent data){
        if (data == null) {
            return;
        }

        Uri selectedImageUri = data.getData();
        String[] proj = {
                android.provider.MediaStore.Images.Media.DATA
        };

        CursorLoader loader = new CursorLoader(mContext);
        loader.setUri(selectedImageUri);
        loader.setProjection(proj);

        loader.registerListener(0,
                new Loader.OnLoadCompleteListener<Cursor>() {

                    public void onLoadComplete(
                            Loader<Cursor> finishedLoader, Cursor cursor) {
                        // The listener runs when the loader delivers its cursor. It reads the
                        // first row only, so a single picked image is expected.
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String imagepath = cursor.getString(column_index);
                        new CompressPicTask().execute(imagepath);
                        // After the single path is read, the loader is stopped and the cursor is
                        // closed, because neither one is used again.
                        loader.stopLoading();
                        cursor.close();
                    }
                });

        loader.startLoading();
    }

    private void cameraAfter(){
        new CompressPicTask().execute(imagePathByCamera);
    }

    @Override
    protected void setListener() {
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("添加图片");
        buttonRight.setVisibility(View.INVISIBLE);

        tvcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The six-image cap is checked here, before the camera or the gallery is opened. A
                // picture is counted only once its compression has finished and it has been added
                // to images.
                if(images.size() == 6)
                    showTextDialog("亲，一次最多只能上传6张图片哦");
                else
                    camera();
            }
        });

        tvpices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(images.size() == 6)
                    showTextDialog("亲，一次最多只能上传6张图片哦");
                else
                    album();
            }
        });

        tvquery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With images queued, the count is stored before the first upload. With none, the
                // activity returns a size of 0 at once and no request is made.
                if (images.size() > 0) {
                    mSize = images.size();
                    fileUpload();
                } else {
                    Intent data = new Intent(mContext,AlbumActivity.class);
                    data.putExtra("size",0);
                    setResult(Activity.RESULT_OK,data);
                    finish();
                }

            }
        });
    }



    public void album() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 sends the result to albumAfter through onActivityResult.
        if (mContext != null)
            mContext.startActivityForResult(pickIntent, 2);
        else
            startActivityForResult(pickIntent, 2);
    }

    public void camera() {
        // The photo path is built from the temp directory plus a generated name ending in .jpg. It
        // is passed as EXTRA_OUTPUT so the camera writes the picture to that path.
        String imageName = XtomBaseUtil.getFileName() + ".jpg";
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        String imageDir = XtomFileUtil.getTempFileDir(mContext);
        imagePathByCamera = imageDir + imageName;
        log_i("==imageName==" + imageName + "===imageDir===" + imageDir
                + "===imagePathByCamera===" + imagePathByCamera);
        File file = new File(imageDir);
        // mkdir creates only the last directory level, so the parent of imageDir must already
        // exist.
        if (!file.exists()) {
            file.mkdir();
        }
        File out = new File(file, imageName);
        Uri uri = Uri.fromFile(out);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (mContext != null)
            mContext.startActivityForResult(captureIntent, 1);
        else
            startActivityForResult(captureIntent, 1);
    }
    /**
     * doInBackground returns 0 on success and 1 on an IOException. compressPath is written on the
     * background thread and read in onPostExecute, which runs after doInBackground has returned.
     */
    private class CompressPicTask extends
            AsyncTask<String, Void, Integer> {

        String compressPath;
        @Override
        protected Integer doInBackground(String... params) {
            int what = 0;
            try {
                String path = params[0];
                String savedir = XtomFileUtil.getTempFileDir(mContext);
                // The compressed copy is saved in the same temp directory that the camera uses.
                // The path it returns is what gets queued for upload, not the original path.
                compressPath = XtomImageUtil.compressPictureWithSaveDir(path,640,640,100,savedir,mContext);
            } catch (IOException e) {
                what = 1;
            }
            return what;
        }

        protected void onPreExecute() {
            showProgressDialog("正在压缩图片");
        }

        /**
         * The progress dialog is always closed. Only a result of 0 adds the new path and refreshes
         * the grid, and a result of 1 leaves images unchanged.
         */
        protected void onPostExecute(Integer result) {
            cancelProgressDialog();
            switch (result) {
                case 0:
                    images.add(compressPath);
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    showTextDialog("图片压缩失败");
                    break;
            }
        }

    }
}
