/*
 * Shows a bottom-anchored, full-screen popup for recording a voice clip of up to 90 seconds with
 * Mp3Recorder and playing it back with XtomVoicePlayer. Mp3Recorder posts to RecordHandler: what 0
 * ticks carry elapsed milliseconds and drive the counter and animation, and what 1 ends recording
 * and switches the view to playback. filepath decides what a tap on the image does: while it is
 * null the tap toggles recording, and once it is set the tap toggles playback. However the popup
 * closes, it stops recording and playback and passes the path and the length in seconds to the
 * RecordListener.
 */
package com.welvatro.gexin.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallevia.audiorecorder.Mp3Recorder;
import com.welvatro.gexin.R;
import com.welvatro.hm_FrameWork.HemaActivity;

import java.io.IOException;

import xtom.frame.XtomObject;
import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.media.XtomVoicePlayer;

public class RecordView extends XtomObject{
	/**
	 * Recording limit in seconds; a progress tick at or past it stops the recorder.
	 */
	private static final int TOTALSECOND = 90 ;
	private Mp3Recorder mRecorder ;
	/**
	 * Initialised as a field, so it already exists when the constructor hands it to Mp3Recorder.
	 */
	private RecordHandler recordHandler = new RecordHandler(this);
	private HemaActivity mContext ;
	private ImageView mImageView;
	private RecordListener recordListener ;
	private PopupWindow mWindow;
	private ViewGroup mViewGroup ;
	private String filepath ;
	private TextView second ;
	private TextView totalsecond;
	private ImageButton delete ;
	private TextView mTextView ;
	private Button finishButton;
	private View rootView ;
	private XtomVoicePlayer voicePlayer ;
	
	public RecordView(HemaActivity context) {
		this.mContext = context ;
		mRecorder = new Mp3Recorder(mContext,recordHandler);
		// The activity's layout must contain a view with id rootView, because show anchors the
		// popup to it.
		rootView = context.findViewById(R.id.rootView);
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A semi-transparent black ARGB colour, so the screen behind shows through dimmed.
        mWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.PopupAnimation);
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.recordview, null);
        findView();
        setListener();
        mWindow.setContentView(mViewGroup);
        
	}
	
	private void recording(Message msg){
		// arg1 is elapsed milliseconds. For example, with arg1 = 12345, s is 12 and (123 % 8) is
		// 3, and 3/2 picks frame 1. Each frame lasts 200 ms, so the four images cycle every 800
		// ms.
		int s = msg.arg1/1000 ;
		if(s>=TOTALSECOND){
			stopRecording();
		}else {
	        mTextView.setText("正在录音");
			second.setText(s+"''");
	        int i = (msg.arg1/100)%8;
	        switch(i/2){
	        case 0:
	        	mImageView.setImageResource(R.drawable.img_recordview_recording_0);
	        	break;
	        case 1:
	        	mImageView.setImageResource(R.drawable.img_recordview_recording_1);
	        	break;
	        case 2:
	        	mImageView.setImageResource(R.drawable.img_recordview_recording_2);
	        	break;
	        case 3:
	        	mImageView.setImageResource(R.drawable.img_recordview_recording_3);
	        	break;
	        }
        }
	}
	
	private void findView(){
		second = (TextView) mViewGroup
				.findViewById(R.id.second);
		totalsecond = (TextView) mViewGroup
				.findViewById(R.id.totalsecond);
		mImageView  =(ImageView)mViewGroup.findViewById(R.id.imageview);
		delete = (ImageButton) mViewGroup
				.findViewById(R.id.delete);
		mTextView = (TextView)mViewGroup.findViewById(R.id.textview);
		finishButton = (Button) mViewGroup
				.findViewById(R.id.finish);
	}
	
	
	private void setListener(){
		// Recording and the player are stopped and released before reporting. The listener gets
		// filepath, which is null if nothing was recorded or it was deleted, and getTime in whole
		// seconds as a string.
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				stopRecording();
				stopPlay(true);
				if(recordListener != null){
					int time = getTime();
					String duration = String.valueOf(time);
					recordListener.OnFinished(filepath, duration);
				}
			}
		});
		// A click on the content that no child handles, such as the dim backdrop, closes the
		// popup.
		mViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mWindow.dismiss();
            }
        });
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Because each progress tick sets filepath, it is already non-null during
				// recording. That is why the else branch checks isRecording before it starts
				// playback. stopPlay(false) keeps the player for the next tap.
				if(isNull(filepath)){
					//开始录音
					if(!mRecorder.isRecording()){
						startRecording();
					}else {
						stopRecording();
					}
				}else {
					if(mRecorder.isRecording()){
						stopRecording();
					}else if(voicePlayer!=null && voicePlayer.isPlaying()){
						stopPlay(false);
					}else {
						startPlay();
					}
				}
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetAudio();
			}
		});
		
		finishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
	}
	
	public void show(){
		mWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * The player is released and filepath cleared, so the next image tap records again. The
	 * recorder itself is not touched.
	 */
	private void resetAudio(){
		stopPlay(true);
		filepath = null;
		second.setText("0''");
		delete.setVisibility(View.INVISIBLE);
		mTextView.setText("点击录音");
		mImageView.setImageResource(R.drawable.img_recordview_record);
		delete.setVisibility(View.INVISIBLE);
		// Restores the limit label to (90'').
		totalsecond.setText("("+TOTALSECOND+"'')");
	}
	
	public void dimiss(){
		mWindow.dismiss();
	}
	
	private static class RecordHandler extends Handler{
		RecordView recordView ;
		public RecordHandler(RecordView recordView) {
			this.recordView = recordView ;
		}
		@Override
		public void handleMessage(Message msg) {
			// 0 time 1 end
			switch (msg.what) {
			case 0:
				// filepath is refreshed on every tick, not only at the end.
				recordView.filepath = recordView.mRecorder.getFilePath();
				recordView.recording(msg);
				break;
			case 1:
				recordView.mTextView.setText("点击播放");
				recordView.mImageView.setImageResource(R.drawable.img_recordview_play);
				recordView.delete.setVisibility(View.VISIBLE);
				recordView.filepath = recordView.mRecorder.getFilePath();
				// Both labels show the final length in whole seconds; for example, arg1 = 45800
				// gives 45''.
				recordView.totalsecond.setText("("+msg.arg1/1000+"'')");
				
				recordView.second.setText(msg.arg1/1000+"''");
				break;
			default:
				break;
			}
			
		}
		
	}
	
	/**
	 * An IOException is printed and swallowed, so the recorder is left in whatever state it
	 * reached.
	 */
	private void stopRecording() {
		if(mRecorder!=null && mRecorder.isRecording()){
			try {
				mRecorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void startRecording() {
		if(mRecorder!=null && !mRecorder.isRecording()){
			try {
				mRecorder.startRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The player is built lazily for the current filepath. After stopPlay(false) it is reused, and
	 * after a release it is rebuilt, which picks up a new recording's path.
	 */
	private void startPlay() {
		if(voicePlayer == null){
			voicePlayer = new  XtomVoicePlayer(mContext, filepath);
			voicePlayer.setXtomVoicePlayListener(new VoicePlayListener());
		}
		if(!voicePlayer.isPlaying()){
			voicePlayer.start();
		}
	}
	
	/**
	 * With isRelease true the player is also freed and nulled, so the next startPlay creates a
	 * fresh one.
	 */
	private void stopPlay(boolean isRelease){
		if(voicePlayer!=null){
			voicePlayer.stop();
			if(isRelease){
				voicePlayer.release();
				voicePlayer = null ;
			}
		}
	}
	
	public String getFilepath() {
		return filepath;
	}
	
	/**
	 * Converts the recorder's milliseconds to whole seconds by truncation; 45800 becomes 45, and 0
	 * is returned if there is no recorder.
	 */
	public int getTime() {
		int time = 0 ;
		if(mRecorder!=null){
			time = mRecorder.getTime()/1000 ;
		}
		return time;
	}
	
	public RecordListener getRecordListener() {
		return recordListener;
	}
	
	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}
	
	private class VoicePlayListener implements XtomVoicePlayer.XtomVoicePlayListener {

		@Override
		public void loadStart(XtomVoicePlayer player,
				XtomFileDownLoader xtomFileDownLoader) {
			
		}

		@Override
		public void loading(XtomVoicePlayer player,
				XtomFileDownLoader xtomFileDownLoader) {
			
		}

		@Override
		public void loadSuccess(XtomVoicePlayer player,
				XtomFileDownLoader xtomFileDownLoader) {
			
		}

		@Override
		public void loadFailed(XtomVoicePlayer player,
				XtomFileDownLoader xtomFileDownLoader) {
			
		}

		@Override
		public void onStart(XtomVoicePlayer player) {
			// delete is hidden while playback runs and shown again when playback stops or
			// completes.
			mTextView.setText("正在播放");
			mImageView.setImageResource(R.drawable.img_recordview_stop);
			delete.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPause(XtomVoicePlayer player) {
			
		}

		@Override
		public void onPlaying(XtomVoicePlayer player) {
			// The counter shows the playback position in whole seconds.
			int current = player.getCurrentPosition();
			int s = current/1000 ;
			second.setText(s+"''");
		}

		@Override
		public void onStop(XtomVoicePlayer player) {
			mTextView.setText("点击播放");
			mImageView.setImageResource(R.drawable.img_recordview_play);
			delete.setVisibility(View.VISIBLE);
		}

		@Override
		public void onComplete(XtomVoicePlayer player) {
			mTextView.setText("点击播放");
			mImageView.setImageResource(R.drawable.img_recordview_play);
			delete.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(XtomVoicePlayer player) {
		
		}
		
	}
	
	
	public interface RecordListener{
		public void OnFinished(String filepath,String time);
	}
	
}
