/*
 * Plays one audio file by path with MediaPlayer, creating the player on demand and discarding it
 * after playback ends or stops. The constructor prepares a player to read the duration. Completion
 * releases the player and notifies the OnCompleteListener. start rebuilds a player whenever the
 * field is null, so one Media can be played again after finishing or stopping. An optional
 * OnStopListener is told when stop is called.
 */
package com.zallevia.audiorecorder;

import android.media.MediaPlayer;

import java.io.IOException;

import xtom.frame.XtomObject;

public class Media extends XtomObject {

	private MediaPlayer mPlayer;
	private MediaPlayer.OnCompletionListener listener;
	private OnCompleteListener cListener;
	private String path;
	private int duration;
	private OnStopListener stopListener;
	/**
	 * Prepares synchronously, so the duration is known at once; if setDataSource or prepare throws
	 * IOException, duration stays 0 and the player is released, so start() builds a new one.
	 */
	public Media(String path,OnCompleteListener mListener) {
		this.cListener = mListener;
		this.path = path;
		try {
			listener = new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releasing here and nulling the field makes the next start() build a fresh
					// player.
					mPlayer.release();
					mPlayer = null;
					if(cListener!=null){
						cListener.onComplete(mp);
					}
				}
			};
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			duration = mPlayer.getDuration();
			mPlayer.setOnCompletionListener(listener);
		} catch (IOException e) {
			e.printStackTrace();
			mPlayer.release();
			mPlayer = null;
		}
	}
	

	/**
	 * 获取音频时长
	 * 
	 * @return 秒
	 */
	public int getDuration() {
		// Integer division of milliseconds truncates, so 2500 ms gives 2.
		return duration / 1000;
	}

	/**
	 * 播放
	 */
	public void start() throws IOException {
		// Rebuilt players reuse the same completion listener; prepare is synchronous and its
		// IOException propagates to the caller.
		if(mPlayer == null){
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.setOnCompletionListener(listener);
		}
		mPlayer.start();
	}

	/**
	 * 停止
	 */
	public void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		// The stop listener is called even when there was no player to stop.
		if(stopListener != null){
			stopListener.onStop(mPlayer);
		}
	}

	/**
	 * 是否正在播放
	 */
	public boolean isPlaying() {
		// A released or never-built player counts as not playing.
		return mPlayer == null ? false : mPlayer.isPlaying();
	}

	public String getPath(){
		return path;
	}
	
	public static interface OnCompleteListener {
		public void onComplete(MediaPlayer player);
	}

	public static interface OnStopListener {
		public void onStop(MediaPlayer player);
	}

	public OnStopListener getStopListener() {
		return stopListener;
	}

	public void setStopListener(OnStopListener stopListener) {
		this.stopListener = stopListener;
	}
}
