/*
 * Records a video from the camera into a temp .mp4, registers it with MediaStore and returns its
 * content Uri as the result data. The single button toggles on mRecorder: null means idle, so a
 * tap starts recording, and otherwise it stops. Every path that ends a recording releases the
 * recorder and sets it to null, which puts the toggle back to idle. A recording that is abandoned
 * or stops with no data also deletes its file.
 */
package com.welvatro.gexin.chat;

import java.io.File;
import java.io.IOException;

import android.content.ContentValues;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

/**
 * 录制小视频，以MediaStore视频Uri返回给聊天界面
 */
public class CameraActivity extends DuoLaActivity {
	private SurfaceView surfaceView;
	private Button recordButton;
	private MediaRecorder mRecorder;
	/**
	 * Path of the file now being recorded. A fresh one is made on every start, and onPause and
	 * stopRecord read it to delete or register the file.
	 */
	private String videoPath;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_camera);
		super.onCreate(savedInstanceState);
		// Needed before Android 3.0 for the camera preview surface.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onPause() {
		// Leaving the page while recording drops the unfinished video.
		if (mRecorder != null) {
			releaseRecorder();
			new File(videoPath).delete();
			recordButton.setText("录制");
		}
		super.onPause();
	}

	private void startRecord() {
		videoPath = XtomFileUtil.getTempFileDir(mContext)
				+ XtomBaseUtil.getFileName() + ".mp4";
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs its sources set before the profile, and the output file and
			// preview surface set before prepare, then start. Changing this order makes the calls
			// throw.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// Low quality keeps the file under the 5 MB the chat accepts.
			mRecorder.setProfile(CamcorderProfile
					.get(CamcorderProfile.QUALITY_LOW));
			mRecorder.setOutputFile(videoPath);
			mRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			// After a failure no recorder is running and the button still reads as idle, so the
			// next tap tries again with a new path.
			recordFailed();
			return;
		} catch (RuntimeException e) {
			recordFailed();
			return;
		}
		recordButton.setText("停止");
	}

	private void recordFailed() {
		releaseRecorder();
		showTextDialog("无法录制视频");
	}

	private void stopRecord() {
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stopped before any frame was written
			releaseRecorder();
			new File(videoPath).delete();
			recordButton.setText("录制");
			return;
		}
		// Released before registering, so mRecorder is null on every way out of here and a later
		// tap starts a new recording.
		releaseRecorder();
		ContentValues values = new ContentValues();
		// DATA points MediaStore at the file already written. The Uri returned here is what the
		// caller reads with getData.
		values.put(MediaStore.Video.Media.DATA, videoPath);
		values.put(MediaStore.Video.Media.TITLE, new File(videoPath).getName());
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
		Uri uri = getContentResolver().insert(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		// On a null Uri the page stays open with the button reset, so the user can record again.
		if (uri == null) {
			showTextDialog("视频保存失败");
			recordButton.setText("录制");
			return;
		}
		Intent it = new Intent();
		it.setData(uri);
		setResult(RESULT_OK, it);
		finish();
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	// This page sends no request.
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		recordButton = (Button) findViewById(R.id.record);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecorder == null)
					startRecord();
				else
					stopRecord();
			}
		});
	}
}
