/*
 * Binds a private chat's message list to a ListView, with one row layout for each pairing of
 * sender (the logged-in user or the other side) and message kind (text, image, voice or video),
 * and a single empty row when there are no messages. getView picks a type from the message and
 * either inflates that layout with a matching view holder or reuses the recycled row, then fills
 * it through a per-type setData method that chains down to shared header and send-state helpers.
 * Before every refresh, the time-header flags are recomputed across the list. Taps open profiles,
 * large images or video, retry failed sends or toggle one shared voice player. Long presses open a
 * copy/delete dialog that acts on the last pressed message.
 */
package com.welvatro.gexin.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.ChatPrivateActivity;
import com.welvatro.gexin.activity.HomePageActivity;
import com.welvatro.gexin.util.BaseUtil;
import com.welvatro.gexin.vedioplay.PlayActivity;
import com.welvatro.gexin.view.SoundProgressBar;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatDBClient;
import com.welvatro.hm_FrameWork.chat.ChatMessage;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

public class ChatPrivateAdapter extends HemaAdapter implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Each constant is both the view type id and its slot among the nine types reported by
	 * getViewTypeCount, so the values must stay within 0..8 and be distinct.
	 */
	private static final int EMPTY = 0;
	private static final int VIEWTYPE_TEXT_MY = 1;
	private static final int VIEWTYPE_TEXT = 2;
	private static final int VIEWTYPE_IMAGE_MY = 3;
	private static final int VIEWTYPE_IMAGE = 4;
	private static final int VIEWTYPE_VOICE_MY = 5;
	private static final int VIEWTYPE_VOICE = 6;
	private static final int VIEWTYPE_VIDEO_MY = 7;
	private static final int VIEWTYPE_VIDEO = 8;
	/**
	 * Kept next to the inherited mContext because the large-image view, the voice player and the
	 * copy action take this Activity directly.
	 */
	private Activity activity;
	private ArrayList<ChatMessage> messages;
	private XtomVoicePlayer voicePlayer;
	/**
	 * Parent view handed to ShowLargeImageView when an image row is tapped.
	 */
	private View rootView;
	/**
	 * Message from the latest long press; the dialog listener reads it when an item is chosen, not
	 * when the dialog opens.
	 */
	private ChatMessage longMessage;
	private XtomListView listView;
	/**
	 * Created on the first long press and reused afterwards, so the dialog's list and listener are
	 * set only once.
	 */
	private AlertDialog.Builder builder;

	public ChatPrivateAdapter(Activity activity, View rootView,
			ArrayList<ChatMessage> messages, XtomListView listView) {
		super(activity);
		this.activity = activity;
		this.rootView = rootView;
		this.messages = messages;
		this.listView = listView;
		// Computes the time-header flags before the first bind, because the constructor does not
		// pass through notifyDataSetChanged.
		isTimeVisiable();
	}

	@Override
	public void notifyDataSetChanged() {
		// Flags are refreshed before super notifies the list, so rows rebound after an add or
		// delete see header visibility that matches the new neighbours.
		isTimeVisiable();
		super.notifyDataSetChanged();
	}

	/**
	 * 设置是显示消息的时间
	 */
	private void isTimeVisiable() {
		// Shows a time header on the first message and on each later one that is more than 300000
		// ms (5 minutes) after the last message that showed a header, not after its direct
		// predecessor. Example: 10:00:00 shows, 10:03:00 is 3 min later and hides, 10:06:00 is 6
		// min after 10:00:00 and shows. A gap of exactly 5 minutes is not greater, so it hides.
		if (messages != null) {
			String beforeTime = null;
			for (ChatMessage message : messages) {// 遍历消息列表
				if (beforeTime == null) {
					beforeTime = message.getRegdatedatetime();
					message.setTimeVisiable(true);
				} else {
					if (doCha(message.getRegdatedatetime(), beforeTime) > 300000) {// 若两条消息时间相差超过5分钟
						beforeTime = message.getRegdatedatetime();
						message.setTimeVisiable(true);
					} else {
						message.setTimeVisiable(false);
					}
				}
			}
		}
	}

	private long doCha(String time1, String time2) {
		// Both strings are parsed as "yyyy-MM-dd HH:mm:ss", and the result is time1 minus time2 in
		// milliseconds. A later time1 gives a positive value, e.g. 10:06:00 minus 10:00:00 gives
		// 360000.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(time1);
			d2 = sdf.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d1.getTime() - d2.getTime();

	}

	@Override
	public int getCount() {
		// With no messages the count is still 1, so the list has one row in which getView shows
		// the empty view.
		int count = getListSize();
		if (count == 0)
			count = 1;
		return count;
	}

	private int getListSize() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public boolean isEmpty() {
		// Reports emptiness from the real list size, not from getCount, which never returns 0.
		return getListSize() == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The empty case is checked first, so messages.get is only reached when the list has at
		// least one element.
		if (isEmpty())
			return EMPTY;

		ChatMessage message = messages.get(position);
		String fromInfoId = message.getFromjid();
		// 1文字
		// 2图片
		// 3语音
		// 4视频
		String packtype = message.getdxpacktype();
		// Messages whose sender id equals ChatConfig.LOGIN_CID use the "my" layouts. Within each
		// side, packtype "4" maps to video, "3" to voice and "2" to image, and any other value,
		// including "1", falls through to text.
		if (fromInfoId.equals(ChatConfig.LOGIN_CID)) {// 自己发的
			if ("4".equals(packtype))
				return VIEWTYPE_VIDEO_MY;
			if ("3".equals(packtype))
				return VIEWTYPE_VOICE_MY;
			if ("2".equals(packtype))
				return VIEWTYPE_IMAGE_MY;
			return VIEWTYPE_TEXT_MY;
		} else {
			if ("4".equals(packtype))
				return VIEWTYPE_VIDEO;
			if ("3".equals(packtype))
				return VIEWTYPE_VOICE;
			if ("2".equals(packtype))
				return VIEWTYPE_IMAGE;
			return VIEWTYPE_TEXT;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Nine covers EMPTY plus the eight message layouts; ListView needs every value returned by
		// getItemViewType to be below this count.
		return 9;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		int viewType = getItemViewType(position);
		if (viewType == EMPTY) {
			// The empty row is built fresh from the inherited helper each time and never takes the
			// recycled view.
			view = getEmptyView(parent);
		} else {
			// ListView passes back only rows of the same view type, so a recycled view already
			// carries the holder class that setData will cast its tag to.
			view = convertView;
			if (view == null) {
				view = getView(viewType);
			}
			setData(position, viewType, view);
		}
		return view;
	}

	/**
	 * Inflates the layout for a message type and attaches a filled holder under
	 * R.id.TAG_VIEWHOLDER. EMPTY never reaches this method, so the null default is not returned
	 * for any type getView asks for.
	 */
	private View getView(int viewType) {
		View view = null;
		switch (viewType) {
		case VIEWTYPE_TEXT_MY:
			// Inflated with a null parent; the ListView supplies layout params when it adds the
			// row.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_text_my, null);
			ViewHolderTextMy holderTextMy = new ViewHolderTextMy();
			findViewTextMy(view, holderTextMy);
			view.setTag(R.id.TAG_VIEWHOLDER, holderTextMy);
			break;
		case VIEWTYPE_TEXT:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_text, null);
			ViewHolderText holderText = new ViewHolderText();
			findViewText(view, holderText);
			view.setTag(R.id.TAG_VIEWHOLDER, holderText);
			break;
		case VIEWTYPE_IMAGE_MY:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_image_my, null);
			ViewHolderImageMy holderImageMy = new ViewHolderImageMy();
			findViewImageMy(view, holderImageMy);
			view.setTag(R.id.TAG_VIEWHOLDER, holderImageMy);
			break;
		case VIEWTYPE_IMAGE:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_image, null);
			ViewHolderImage holderImage = new ViewHolderImage();
			findViewImage(view, holderImage);
			view.setTag(R.id.TAG_VIEWHOLDER, holderImage);
			break;
		case VIEWTYPE_VOICE_MY:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_voice_my, null);
			ViewHolderVoiceMy holderVoiceMy = new ViewHolderVoiceMy();
			findViewVoiceMy(view, holderVoiceMy);
			view.setTag(R.id.TAG_VIEWHOLDER, holderVoiceMy);
			break;
		case VIEWTYPE_VOICE:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_voice, null);
			ViewHolderVoice holderVoice = new ViewHolderVoice();
			findViewVoice(view, holderVoice);
			view.setTag(R.id.TAG_VIEWHOLDER, holderVoice);
			break;
		case VIEWTYPE_VIDEO_MY:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_video_my, null);
			ViewHolderVideoMy holderVideoMy = new ViewHolderVideoMy();
			findViewVideoMy(view, holderVideoMy);
			view.setTag(R.id.TAG_VIEWHOLDER, holderVideoMy);
			break;
		case VIEWTYPE_VIDEO:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_video, null);
			ViewHolderVideo holderVideo = new ViewHolderVideo();
			findViewVideo(view, holderVideo);
			view.setTag(R.id.TAG_VIEWHOLDER, holderVideo);
			break;
		}
		return view;
	}

	/**
	 * Each findView method fills the shared header views first: the "my" variants go through
	 * findViewNormalMy, which adds the send-state views, and the others go straight to
	 * findViewNormal. Each then looks up its own content views.
	 */
	private void findViewVideoMy(View view, ViewHolderVideoMy holder) {
		findViewNormalMy(view, holder);
		holder.content = view.findViewById(R.id.videocontent);
		holder.duration = (TextView) view.findViewById(R.id.duration);
	}

	private void findViewVideo(View view, ViewHolderVideo holder) {
		findViewNormal(view, holder);
		holder.content = view.findViewById(R.id.videocontent);
		holder.duration = (TextView) view.findViewById(R.id.duration);
	}

	private void findViewVoiceMy(View view, ViewHolderVoiceMy holder) {
		findViewNormalMy(view, holder);
		holder.content = view.findViewById(R.id.voicecontent);
		holder.soundbar = (SoundProgressBar) view.findViewById(R.id.soundbar);
		holder.duration = (TextView) view.findViewById(R.id.duration);
	}

	private void findViewVoice(View view, ViewHolderVoice holder) {
		findViewNormal(view, holder);
		holder.content = view.findViewById(R.id.voicecontent);
		holder.soundbar = (SoundProgressBar) view.findViewById(R.id.soundbar);
		holder.duration = (TextView) view.findViewById(R.id.duration);
	}

	private void findViewImageMy(View view, ViewHolderImageMy holder) {
		findViewNormalMy(view, holder);
		holder.content = view.findViewById(R.id.imagecontent);
		holder.imageview = (ImageView) view.findViewById(R.id.imageview);
	}

	private void findViewImage(View view, ViewHolderImage holder) {
		findViewNormal(view, holder);
		holder.content = view.findViewById(R.id.imagecontent);
		holder.imageview = (ImageView) view.findViewById(R.id.imageview);
	}

	private void findViewTextMy(View view, ViewHolderTextMy holder) {
		findViewNormalMy(view, holder);
		holder.content = (TextView) view.findViewById(R.id.content);
	}

	private void findViewText(View view, ViewHolderText holder) {
		findViewNormal(view, holder);
		holder.content = (TextView) view.findViewById(R.id.content);
	}

	private void findViewNormalMy(View view, ViewHolderNormalMy holder) {
		findViewNormal(view, holder);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		holder.failed = (ImageButton) view.findViewById(R.id.failed);
	}

	private void findViewNormal(View view, ViewHolderNormal holder) {
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.worker = (TextView) view.findViewById(R.id.worker);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
	}

	/**
	 * Reads the holder stored by getView(int) and casts it to the class matching viewType; a
	 * holder of any other class would fail this cast.
	 */
	private void setData(int position, int viewType, View view) {
		switch (viewType) {
		case VIEWTYPE_TEXT_MY:
			ViewHolderTextMy holderTextMy = (ViewHolderTextMy) view
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataTextMy(position, holderTextMy);
			break;
		case VIEWTYPE_TEXT:
			ViewHolderText holderText = (ViewHolderText) view
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataText(position, holderText);
			break;
		case VIEWTYPE_IMAGE_MY:
			ViewHolderImageMy holderImageMy = (ViewHolderImageMy) view
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataImageMy(position, holderImageMy);
			break;
		case VIEWTYPE_IMAGE:
			ViewHolderImage holderImage = (ViewHolderImage) view
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataImage(position, holderImage);
			break;
		case VIEWTYPE_VOICE_MY:
			ViewHolderVoiceMy holderVoiceMy = (ViewHolderVoiceMy) view
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataVoiceMy(position, holderVoiceMy);
			break;
		case VIEWTYPE_VOICE:
			ViewHolderVoice holderVoice = (ViewHolderVoice) view
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataVoice(position, holderVoice);
			break;
		case VIEWTYPE_VIDEO_MY:
			ViewHolderVideoMy holderVideoMy = (ViewHolderVideoMy) view
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataVideoMy(position, holderVideoMy);
			break;
		case VIEWTYPE_VIDEO:
			ViewHolderVideo holderVideo = (ViewHolderVideo) view
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataVideo(position, holderVideo);
			break;
		}
	}

	private void setDataVideoMy(int position, ViewHolderVideoMy holder) {
		ChatMessage message = messages.get(position);
		setDataNormalMy(position, message, holder);
		// The message is stored under R.id.TAG on the content view so that onClick and onLongClick
		// can find the row's message without a position.
		holder.content.setTag(R.id.TAG, message);
		holder.content.setOnLongClickListener(this);
		holder.content.setOnClickListener(this);
		// The duration label is dxdetail followed by two apostrophes, e.g. a dxdetail of 12 shows
		// as 12''.
		holder.duration.setText(new StringBuilder(String.valueOf(message
				.getdxdetail())).append("''").toString());
	}

	private void setDataVideo(int position, ViewHolderVideo holder) {
		ChatMessage message = messages.get(position);
		setDataNormal(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		holder.content.setOnLongClickListener(this);
		holder.content.setOnClickListener(this);
		holder.duration.setText(new StringBuilder(String.valueOf(message
				.getdxdetail())).append("''").toString());
	}

	private void setDataVoiceMy(int position, ViewHolderVoiceMy holder) {
		ChatMessage message = messages.get(position);
		setDataNormalMy(position, message, holder);
		// The content view carries two tags: the message under R.id.TAG and the sound bar as the
		// plain tag, and voicePlay reads both back.
		holder.content.setTag(R.id.TAG, message);
		holder.content.setTag(holder.soundbar);
		holder.content.setOnLongClickListener(this);
		holder.content.setOnClickListener(this);
		holder.duration.setText(new StringBuilder(String.valueOf(message
				.getdxdetail())).append("''").toString());
		// The animation is set from the message's playing flag on every bind, so a recycled row
		// neither keeps another message's animation nor loses its own after scrolling.
		if (message.isVoicePlaying()) {
			holder.soundbar.start();
		} else {
			holder.soundbar.stop();
		}
	}

	private void setDataVoice(int position, ViewHolderVoice holder) {
		ChatMessage message = messages.get(position);
		setDataNormal(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		holder.content.setTag(holder.soundbar);
		holder.content.setOnLongClickListener(this);
		holder.content.setOnClickListener(this);
		holder.duration.setText(new StringBuilder(String.valueOf(message
				.getdxdetail())).append("''").toString());
		if (message.isVoicePlaying()) {
			holder.soundbar.start();
		} else {
			holder.soundbar.stop();
		}
	}

	private void setDataImageMy(int position, ViewHolderImageMy holder) {
		ChatMessage message = messages.get(position);
		setDataNormalMy(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		holder.content.setOnLongClickListener(this);
		holder.content.setOnClickListener(this);
		// The stanza is taken as the thumbnail URL and queued on the list view's loader with this
		// position and index 1. A malformed URL clears the image, so a recycled row does not keep
		// a stale picture.
		try {
			String path = message.getStanza();
			URL url = new URL(path);
			XtomImageTask task = new XtomImageTask(holder.imageview, url, mContext);
			listView.addTask(position, 1, task);
		} catch (MalformedURLException e) {
			holder.imageview.setImageBitmap(null);
		}
	}

	/**
	 * Image task that rounds the loaded bitmap's corners with a radius of 15 before handing it on
	 * to the base task.
	 */
	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView imageView, URL url, Object object, XtomImageTask.Size size) {
			super(imageView, url, object, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 15);
			super.setBitmap(bitmap);
		}
	}

	private void setDataImage(int position, ViewHolderImage holder) {
		ChatMessage message = messages.get(position);
		setDataNormal(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		holder.content.setOnLongClickListener(this);
		holder.content.setOnClickListener(this);
		try {
			String path = message.getStanza();
			URL url = new URL(path);
			XtomImageTask task = new XtomImageTask(holder.imageview, url, mContext);
			listView.addTask(position, 1, task);
		} catch (MalformedURLException e) {
			holder.imageview.setImageBitmap(null);
		}
	}

	/**
	 * Text rows get only a long-click listener; the stanza is rendered through
	 * HemaUtil.SetMessageTextView.
	 */
	private void setDataTextMy(int position, ViewHolderTextMy holder) {
		ChatMessage message = messages.get(position);
		setDataNormalMy(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		holder.content.setOnLongClickListener(this);
		HemaUtil.SetMessageTextView(mContext, holder.content,
				message.getStanza());
	}

	private void setDataText(int position, ViewHolderText holder) {
		ChatMessage message = messages.get(position);
		setDataNormal(position, message, holder);
		holder.content.setTag(R.id.TAG, message);
		holder.content.setOnLongClickListener(this);
		HemaUtil.SetMessageTextView(mContext, holder.content, message
				.getStanza());
	}

	/**
	 * 1发送成功，不显示 2正在发送，显示正在发送 其他为发送失败，显示重发按钮
	 */
	private void setDataNormalMy(int position, ChatMessage message,
			ViewHolderNormalMy holder) {
		// Send state comes from getIssend. "1" hides both the spinner and the retry button, "2"
		// shows only the spinner, and any other value, including null, shows the retry button.
		setDataNormal(position, message, holder);
		if ("1".equals(message.getIssend())) {
			holder.progressBar.setVisibility(View.GONE);
			holder.failed.setVisibility(View.GONE);
		} else if ("2".equals(message.getIssend())) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.failed.setVisibility(View.GONE);
		} else {// 发送失败
			holder.progressBar.setVisibility(View.GONE);
			holder.failed.setVisibility(View.VISIBLE);
			// The retry button gets the message as its plain tag, without a key, and the
			// R.id.failed branch of onClick reads it back with getTag().
			holder.failed.setTag(message);
			holder.failed.setOnClickListener(this);
		}
	}

	private void setDataNormal(int position, ChatMessage message,
			ViewHolderNormal holder) {
		// The header text uses BaseUtil.transTimeChat, while the regdate label below always shows
		// the "M月d日 HH:mm" form.
		if (message.isTimeVisiable()) {
			holder.time.setText(BaseUtil.transTimeChat(message
					.getRegdatedatetime()));
			holder.time.setVisibility(View.VISIBLE);
		} else {
			holder.time.setVisibility(View.GONE);
		}

		// The avatar loads through the host's imageWorker, with corners rounded by 100 and the
		// system default avatar passed as a fallback. This cast needs mContext to be a
		// DuoLaActivity.
		DuolaImageTask task = new DuolaImageTask(mContext, holder.avatar,
				message.getdxavatar(), DuoLaApplication.getInstance()
						.getSysInitInfo().getSys_default_avatar());
		task.setRound(true);
		task.setRoundPx(100);
		((DuoLaActivity) mContext).imageWorker.loadImage(task);
		holder.avatar.setTag(R.id.TAG, message);
		holder.avatar.setOnClickListener(this);
		String nickname = message.getdxnickname();
		// Names longer than four characters are cut to three plus "...": "abcdef" becomes
		// "abc...", while a four-character name stays whole.
		if (nickname.length() > 4) {
			nickname = new StringBuilder(nickname.substring(0, 3)).append("...")
					.toString();
		}
		holder.nickname.setText(nickname);
		String dxextend = message.getdxextend();
		// The worker line is hidden when isNull reports dxextend as empty and otherwise shows its
		// text.
		if (isNull(dxextend)) {
			holder.worker.setVisibility(View.GONE);
		} else {
			holder.worker.setVisibility(View.VISIBLE);
			holder.worker.setText(dxextend);
		}
		String regdate = XtomTimeUtil.TransTime(
				message.getRegdatedatetime(), "M月d日 HH:mm");
		holder.regdate.setText(regdate);
	}

	/**
	 * Holders form a chain: ViewHolderNormal holds the header views every row has,
	 * ViewHolderNormalMy adds send-state views for the user's own messages, and each leaf adds its
	 * content views.
	 */
	private static class ViewHolderNormal {
		TextView time;
		ImageView avatar;
		TextView nickname;
		TextView worker;
		TextView regdate;
	}

	private static class ViewHolderNormalMy extends ViewHolderNormal {
		ProgressBar progressBar;// 发送中进度
		ImageButton failed;// 发送失败
	}

	private static class ViewHolderTextMy extends ViewHolderNormalMy {
		TextView content;
	}

	private static class ViewHolderText extends ViewHolderNormal {
		TextView content;
	}

	private static class ViewHolderImageMy extends ViewHolderNormalMy {
		View content;
		ImageView imageview;
	}

	private static class ViewHolderImage extends ViewHolderNormal {
		View content;
		ImageView imageview;
	}

	private static class ViewHolderVoiceMy extends ViewHolderNormalMy {
		View content;
		SoundProgressBar soundbar;
		TextView duration;
	}

	private static class ViewHolderVoice extends ViewHolderNormal {
		View content;
		SoundProgressBar soundbar;
		TextView duration;
	}

	private static class ViewHolderVideoMy extends ViewHolderNormalMy {
		View content;
		TextView duration;
	}

	private static class ViewHolderVideo extends ViewHolderNormal {
		View content;
		TextView duration;
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by the clicked view's id, and each branch reads the tag that the matching
		// setData method attached to that same view.
		switch (v.getId()) {
		case R.id.avatar:
			ChatMessage message = (ChatMessage) v.getTag(R.id.TAG);
			// Opens the sender's home page with the sender id from getFromjid and fixed keytype
			// values.
			Intent it = new Intent(mContext,HomePageActivity.class);
			it.putExtra("client_id", message.getFromjid());
			it.putExtra("keytype", "3");
			it.putExtra("keytypefriend", "2");
			mContext.startActivity(it);
			break;
		case R.id.imagecontent:
			ChatMessage lMessage = (ChatMessage) v.getTag(R.id.TAG);

			// The full-size image URL comes from dxdetail, while the row thumbnail loads from the
			// stanza.
			String imgurlbig = lMessage.getdxdetail();
			ShowLargeImageView mView = new ShowLargeImageView(activity,
					rootView);
			mView.show();
			mView.setImageURL(imgurlbig);
			break;
		case R.id.failed:
			// Needs mContext to be a ChatPrivateActivity; resending is handed to the activity's
			// sendAgain.
			ChatMessage failedMessage = (ChatMessage) v.getTag();
			((ChatPrivateActivity) mContext).sendAgain(failedMessage);
			break;
		case R.id.videocontent:
			ChatMessage videoMessage = (ChatMessage) v.getTag(R.id.TAG);
			Intent videoIntent = new Intent(mContext, PlayActivity.class);
			// The video is played from the stanza path in PlayActivity.
			videoIntent.putExtra("path", videoMessage.getStanza());
			mContext.startActivity(videoIntent);
			break;
		case R.id.voicecontent:
			voicePlay(v);
			break;
		}
	}

	/**
	 * Uses one shared player for the whole list. Tapping the clip that is already loaded toggles
	 * between stop and start. Tapping a different clip releases the old player and builds a new
	 * one whose listener is bound to the new row's sound bar and message. A blank path does
	 * nothing.
	 */
	private void voicePlay(View v) {
		ChatMessage voiceMessage = (ChatMessage) v.getTag(R.id.TAG);
		SoundProgressBar soundbar = (SoundProgressBar) v.getTag();
		String path = voiceMessage.getStanza();
		if (isNull(path)) {
			return;
		}
		if (voicePlayer != null) {
			String oldPath = voicePlayer.getPath();
			if (path.equals(oldPath)) {
				// 同一个音频文件
				if (voicePlayer.isPlaying()) {
					voicePlayer.stop();
				} else {
					voicePlayer.start();
				}
			} else {
				// 不同的音频文件
				voicePlayer.release();
				voicePlayer = new XtomVoicePlayer(activity, path);
				voicePlayer.setXtomVoicePlayListener(new VoicePlayerListener(
						soundbar, voiceMessage));
				voicePlayer.start();
			}
		} else {
			voicePlayer = new XtomVoicePlayer(activity, path);
			voicePlayer.setXtomVoicePlayListener(new VoicePlayerListener(
					soundbar, voiceMessage));
			voicePlayer.start();
		}
	}

	/**
	 * Bridges player events to the row: load callbacks manage the progress dialog, and play
	 * callbacks keep the message's playing flag and the sound bar animation in step, so rows
	 * rebound later still show the right state.
	 */
	private class VoicePlayerListener implements XtomVoicePlayer.XtomVoicePlayListener {
		SoundProgressBar soundbar;
		ChatMessage message;

		public VoicePlayerListener(SoundProgressBar soundbar,
				ChatMessage message) {
			this.soundbar = soundbar;
			this.message = message;
		}

		@Override
		public void loadStart(XtomVoicePlayer player, XtomFileDownLoader loader) {
			((ChatPrivateActivity) mContext).showProgressDialog("请稍后");
		}

		@Override
		public void loading(XtomVoicePlayer player, XtomFileDownLoader loader) {
		}

		@Override
		public void loadSuccess(XtomVoicePlayer player,
				XtomFileDownLoader loader) {
			((ChatPrivateActivity) mContext).cancelProgressDialog();
			// Playback starts only after the download succeeds; start was also called from
			// voicePlay before loading finished.
			player.start();
		}

		@Override
		public void loadFailed(XtomVoicePlayer player, XtomFileDownLoader loader) {
			((ChatPrivateActivity) mContext).cancelProgressDialog();
			XtomToastUtil.showLongToast(mContext, "语音文件缓冲失败");
		}

		@Override
		public void onStart(XtomVoicePlayer player) {
			// The flag is set on the message, not the view, so setDataVoice can restore the
			// animation when the row is rebound.
			message.setVoicePlaying(true);
			soundbar.start();
		}

		@Override
		public void onPause(XtomVoicePlayer player) {
		}

		@Override
		public void onPlaying(XtomVoicePlayer player) {
		}

		@Override
		public void onStop(XtomVoicePlayer player) {
			message.setVoicePlaying(false);
			soundbar.stop();
		}

		@Override
		public void onComplete(XtomVoicePlayer player) {
			message.setVoicePlaying(false);
			soundbar.stop();
		}

		@Override
		public void onError(XtomVoicePlayer player) {
			message.setVoicePlaying(false);
			soundbar.stop();
			XtomToastUtil.showLongToast(mContext, "语音文件播放失败");
		}
	}

	/**
	 * Gives callers the shared player, or null if no voice message has been tapped yet.
	 */
	public XtomVoicePlayer getVoicePlayer() {
		return voicePlayer;
	}

	@Override
	public boolean onLongClick(View v) {
		// Every view given this listener has its message under R.id.TAG, so the same read works
		// for text, image, voice and video rows.
		longMessage = (ChatMessage) v.getTag(R.id.TAG);
		showLongDialog();
		// Returning true consumes the event, so the click listener on the same view does not
		// also fire.
		return true;
	}
	
	/**
	 * 长按对话框
	 */
	public void showLongDialog() {
		// The title is set on every call, because the reused builder would otherwise keep the
		// first pressed message's nickname.
		String title = longMessage.getdxnickname();
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(title);
			builder.setItems(R.array.copy_delete, new DialogClickListener());
		}
		builder.setTitle(title);
		builder.show();
	}

	/**
	 * Acts on longMessage as it is when the item is chosen, which is the message from the latest
	 * long press.
	 */
	private class DialogClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Item 0 copies and item 1 deletes. This must match the order of items in
			// R.array.copy_delete.
			switch (which) {
			case 0:
				((DuoLaActivity)activity).copyText(longMessage.getStanza());
				((DuoLaActivity)activity).showTextDialog("复制成功");
				break;
			case 1:
				// Deletes the message from the chat database and from the backing list, then
				// notifyDataSetChanged recomputes the time headers, so a message after the deleted
				// one can gain a header.
				ChatDBClient client = ChatDBClient.get(mContext);
				client.delete(longMessage);
				messages.remove(longMessage);
				notifyDataSetChanged();
				break;
			}
		}
	}
}
