// Stands in for the xtom.frame library (XtomVoicePlayer): plays a local or remote voice file with MediaPlayer.
package xtom.frame.media;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.image.cache.XtomImageCache;

/**
 * A remote path (http...) is first downloaded into the cache by start(), reported through the
 * load* callbacks; playback then needs another start(). All listener calls run on the UI thread.
 */
public class XtomVoicePlayer {
	private static final int PLAYING_INTERVAL = 200;
	private final String path;
	private final String localPath;
	private final boolean remote;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private XtomVoicePlayListener listener;
	private MediaPlayer mediaPlayer;
	private XtomFileDownLoader downLoader;

	private final Runnable playing = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				if (listener != null)
					listener.onPlaying(XtomVoicePlayer.this);
				handler.postDelayed(this, PLAYING_INTERVAL);
			}
		}
	};

	public XtomVoicePlayer(Context context, String path) {
		this.path = path;
		remote = path != null && (path.startsWith("http://") || path.startsWith("https://"));
		if (remote)
			localPath = XtomImageCache.getInstance(context).getPathAtLoacal(path);
		else
			localPath = path;
	}

	public void setXtomVoicePlayListener(XtomVoicePlayListener listener) {
		this.listener = listener;
	}

	public String getPath() {
		return path;
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	/** Plays (or resumes); downloads a remote file first. */
	public void start() {
		if (remote && !new File(localPath).exists()) {
			download();
			return;
		}
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						releasePlayer();
						if (listener != null)
							listener.onComplete(XtomVoicePlayer.this);
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						releasePlayer();
						if (listener != null)
							listener.onError(XtomVoicePlayer.this);
						return true;
					}
				});
				mediaPlayer.setDataSource(localPath);
				mediaPlayer.prepare();
			}
			mediaPlayer.start();
		} catch (IOException e) {
			error();
			return;
		} catch (RuntimeException e) {
			error();
			return;
		}
		if (listener != null)
			listener.onStart(this);
		handler.removeCallbacks(playing);
		handler.post(playing);
	}

	/** Stops playback; the player can be started again. */
	public void stop() {
		if (mediaPlayer == null)
			return;
		releasePlayer();
		if (listener != null)
			listener.onStop(this);
	}

	/** Frees the MediaPlayer; safe to call more than once. */
	public void release() {
		if (isPlaying())
			stop();
		else
			releasePlayer();
	}

	private void error() {
		releasePlayer();
		if (listener != null)
			listener.onError(this);
	}

	private void releasePlayer() {
		handler.removeCallbacks(playing);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void download() {
		if (downLoader != null)
			return;
		downLoader = new XtomFileDownLoader(path, localPath);
		downLoader.setXtomDownLoadListener(new XtomFileDownLoader.XtomDownLoadListener() {
			@Override
			public void onStart(XtomFileDownLoader loader) {
				if (listener != null)
					listener.loadStart(XtomVoicePlayer.this, loader);
			}

			@Override
			public void onLoading(XtomFileDownLoader loader) {
				if (listener != null)
					listener.loading(XtomVoicePlayer.this, loader);
			}

			@Override
			public void onSuccess(XtomFileDownLoader loader) {
				downLoader = null;
				if (listener != null)
					listener.loadSuccess(XtomVoicePlayer.this, loader);
			}

			@Override
			public void onFailed(XtomFileDownLoader loader) {
				downLoader = null;
				if (listener != null)
					listener.loadFailed(XtomVoicePlayer.this, loader);
			}
		});
		downLoader.start();
	}

	public interface XtomVoicePlayListener {
		void loadStart(XtomVoicePlayer player, XtomFileDownLoader loader);

		void loading(XtomVoicePlayer player, XtomFileDownLoader loader);

		void loadSuccess(XtomVoicePlayer player, XtomFileDownLoader loader);

		void loadFailed(XtomVoicePlayer player, XtomFileDownLoader loader);

		void onStart(XtomVoicePlayer player);

		void onPause(XtomVoicePlayer player);

		void onPlaying(XtomVoicePlayer player);

		void onStop(XtomVoicePlayer player);

		void onComplete(XtomVoicePlayer player);

		void onError(XtomVoicePlayer player);
	}
}
