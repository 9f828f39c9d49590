/*
 * Drives one MediaRecorder per take: startRecording creates and starts it with a fresh file path,
 * and stopRecording stops and releases it. The recording flag guards both calls, so a second
 * start, or a stop with no start, returns at once. The same flag also ends the tick runnable,
 * which reposts itself on the caller's handler. Any failure in start or stop releases the
 * recorder, clears filePath and reaches the caller as an IOException.
 */
package com.zallevia.audiorecorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

/**
 * Records voice into a new file in the app's temp directory, one file per startRecording().
 * Recording uses MediaRecorder (AAC in an MPEG-4 container, which MediaPlayer plays back).
 * While recording, the handler gets what 0 every 100 ms with arg1 = elapsed milliseconds;
 * after stopRecording() it gets what 1 with arg1 = the recorded length in milliseconds.
 */
public class Mp3Recorder extends XtomObject {
	private static final int TICK = 100;

	private Context mContext;
	private Handler mHandler;
	private MediaRecorder mRecorder;
	private String filePath;
	private long startTime;
	private int time;// 毫秒
	private boolean recording;

	/**
	 * Runs on the thread of mHandler. Checking the flag first stops the repost chain once
	 * recording ends.
	 */
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!recording)
				return;
			// For example, 2.35 s after start this sends what 0 with arg1 2350.
			time = (int) (SystemClock.elapsedRealtime() - startTime);
			mHandler.sendMessage(mHandler.obtainMessage(0, time, 0));
			mHandler.postDelayed(this, TICK);
		}
	};

	public Mp3Recorder(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 开始录音
	 */
	public void startRecording() throws IOException {
		if (recording)
			return;
		// The path is built fresh for every take, so getFilePath always refers to the latest
		// recording.
		filePath = XtomFileUtil.getTempFileDir(mContext)
				+ XtomBaseUtil.getFileName() + ".m4a";
		time = 0;
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(filePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (RuntimeException e) {
			// e.g. no microphone or the permission is missing
			mRecorder.release();
			mRecorder = null;
			filePath = null;
			throw new IOException(e);
		} catch (IOException e) {
			mRecorder.release();
			mRecorder = null;
			filePath = null;
			throw e;
		}
		// The flag is set only after start succeeds, so a failed start leaves the object ready for
		// another try.
		recording = true;
		// Timing starts after prepare and start have returned, so the setup time is not counted in
		// the length.
		startTime = SystemClock.elapsedRealtime();
		mHandler.post(tick);
	}

	/**
	 * 停止录音
	 */
	public void stopRecording() throws IOException {
		if (!recording)
			return;
		recording = false;
		// The pending tick is removed before the final time is read, so no late what 0 message can
		// follow the what 1 message.
		mHandler.removeCallbacks(tick);
		time = (int) (SystemClock.elapsedRealtime() - startTime);
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() leaves no valid file
			new File(filePath).delete();
			filePath = null;
			throw new IOException(e);
		} finally {
			mRecorder.release();
			mRecorder = null;
		}
		// Sent only after a successful stop. After a failed stop the caller gets the exception
		// instead.
		mHandler.sendMessage(mHandler.obtainMessage(1, time, 0));
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * 录音文件路径（未录音时为null）
	 */
	public String getFilePath() {
		// Null after a failed start or a failed stop. After a successful stop it keeps the path of
		// the finished file.
		return filePath;
	}

	/**
	 * 录音时长（毫秒）
	 */
	public int getTime() {
		return time;
	}
}
