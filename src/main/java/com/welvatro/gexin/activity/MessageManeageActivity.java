/*
 * Clears the stored chat history after a confirmation dialog. clearChat reads every conversation
 * entry from FirPagDBClient. For each entry, selectMessages pages through all messages with that
 * contact via ChatMessageHelper, and each message is deleted from ChatDBClient before the entry
 * itself. The screen makes no network requests.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatDBClient;
import com.welvatro.hm_FrameWork.chat.ChatMessage;
import com.welvatro.hm_FrameWork.chat.ChatMessageHelper;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 聊天信息管理：清空聊天记录
 */
public class MessageManeageActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private TextView clearText;
	private HemaButtonDialog clearDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_messagemanage);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 删除当前用户的全部会话和消息
	 */
	private void clearChat() {
		// Each FirPagCount is one conversation entry keyed by the other side's client id.
		FirPagDBClient firPagDBClient = FirPagDBClient.get(mContext);
		ArrayList<FirPagCount> counts = firPagDBClient.select();
		// A null result deletes nothing and goes straight to the toast.
		if (counts != null) {
			ChatDBClient chatDBClient = ChatDBClient.get(mContext);
			for (FirPagCount count : counts) {
				for (ChatMessage message : selectMessages(count.getdxclientid()))
					chatDBClient.delete(message);
				// The messages are removed before their conversation entry.
				firPagDBClient.delete(count);
			}
		}
		// The toast shows even when nothing was found to delete.
		XtomToastUtil.showShortToast(mContext, "聊天记录已清空");
	}

	/**
	 * 与某人的全部消息（逐页读出）
	 */
	private ArrayList<ChatMessage> selectMessages(String clientId) {
		final ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		// A one-element array lets the anonymous listener change the loop flag, since locals
		// captured by an inner class must be final.
		final boolean[] more = { false };
		ChatMessageHelper helper = ChatMessageHelper.getSINInstance(mContext,
				ChatConfig.LOGIN_CID, clientId);
		helper.setHelperListener(new ChatMessageHelper.HelperListener() {
			@Override
			public void onNextPage(ArrayList<ChatMessage> page) {
				// A null page ends the loop. For example, a first batch of 20 new messages sets
				// more to true, a next page of 20 keeps it true, and a null page sets it false, so
				// 40 messages are returned.
				more[0] = page != null;
				if (page != null)
					messages.addAll(page);
			}

			@Override
			public void onNewMessages(ArrayList<ChatMessage> page) {
				// An empty first batch sets more to false, so no further pages are requested.
				more[0] = !page.isEmpty();
				messages.addAll(page);
			}

			@Override
			public void onUpdate(ChatMessage message) {
			}
		});
		// The loop below works only if the listener runs before these calls return; otherwise
		// more[0] is still false at the check and only what has already arrived is returned.
		helper.getNewMessages();
		while (more[0])
			helper.getNextPage();
		return messages;
	}

	private void showClearDialog() {
		// Built on first use and then reused, so later clicks show the same dialog.
		if (clearDialog == null) {
			clearDialog = new HemaButtonDialog(mContext);
			clearDialog.setText("您确定要清空聊天记录吗？");
			clearDialog.setLeftButtonText("取消");
			clearDialog.setRightButtonText("清空");
			clearDialog.setRightButtonTextColor(getResources().getColor(
					R.color.login_n));
			clearDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					// The dialog is closed before the deletion runs, which happens on this thread.
					dialog.cancel();
					clearChat();
				}
			});
		}
		clearDialog.show();
	}

	/**
	 * No requests are sent from this screen, so the network callbacks are empty.
	 */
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
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		clearText = (TextView) findViewById(R.id.msgmanage_clear);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("聊天信息管理");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clearText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClearDialog();
			}
		});
	}
}
