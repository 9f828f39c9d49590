/*
 * Plays one video in a VideoView with playback controls as soon as the page opens. It pauses the
 * video when the page leaves the foreground and shows a dialog if playback fails.
 */
package com.welvatro.gexin.vedioplay;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 播放聊天视频（extra "path"：视频网址或本地路径）
 */
public class PlayActivity extends DuoLaActivity {
	private VideoView videoView;
	private String pathExra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. videoView and pathExra are assigned only in
		// findView and getExras, yet they are used right after super returns, so those hooks must
		// already have run against this layout.
		setContentView(R.layout.activity_play);
		super.onCreate(savedInstanceState);
		videoView.setVideoPath(pathExra);
		videoView.start();
	}

	@Override
	protected void onPause() {
		// Nothing here restarts playback on return; the controller's play button resumes it.
		videoView.pause();
		super.onPause();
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
		videoView = (VideoView) findViewById(R.id.videoview);
	}

	@Override
	protected void getExras() {
		pathExra = mIntent.getStringExtra("path");
	}

	@Override
	protected void setListener() {
		videoView.setMediaController(new MediaController(mContext));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showTextDialog("视频播放失败");
				// Returning true marks the error as handled, so the VideoView does not go on to
				// call a completion listener.
				return true;
			}
		});
	}
}
