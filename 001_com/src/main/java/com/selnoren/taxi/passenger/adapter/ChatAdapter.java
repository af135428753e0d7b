package com.selnoren.taxi.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The assistant's chat list: ChatMsgAdapter's rows, bound through a ChatAdapterListener.
 * Partner type 0 is the assistant (its own text bubbles and link spans).
 */
public class ChatAdapter extends ChatMsgAdapter {

	public interface ChatAdapterListener {
		void setTranscriptMode(int transcriptMode);
		void registerContextMenu(int id, int position, View host);
		void registerTextContextMenu(TextView textView, int id, int position);
		void bindVoiceListener(View view, int id, String content, String url, int playAnim, int time);
		void bindClickListener(View view, String url);
		void bindButtonListener(Button btn, String content);
		void bindLocItem(View view);
	}

	private ChatAdapterListener chatListener;

	public ChatAdapter(Context context, Cursor c) {
		super(context, c);
		setViewBinder(new ListenerBinder());
	}

	public void setPartnerType(int partnerType) {
		setMode(partnerType);
	}

	public void setChatListener(ChatAdapterListener listener) {
		this.chatListener = listener;
	}

	private int position() {
		return getCursor().getPosition();
	}

	/** Link spans open through the listener's activity. */
	@Override
	public void setLinkText(TextView label, String msg) {
		label.setText(msg);
		CharSequence content = label.getText();
		if (content instanceof Spannable) {
			Spannable urlSpannable = (Spannable) content;
			URLSpan[] spans = urlSpannable.getSpans(0, urlSpannable.length(), URLSpan.class);
			if (spans == null || spans.length < 1) {
				return;
			}
			SpannableStringBuilder style = new SpannableStringBuilder(content);
			style.clearSpans();
			for (int i = 0; i < spans.length; i++) {
				style.setSpan(new AssistURLSpan(spans[i].getURL(), (Activity) chatListener), urlSpannable.getSpanStart(spans[i]),
						urlSpannable.getSpanEnd(spans[i]), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			label.setText(style);
		}
	}

	/** Hands ChatMsgAdapter's bindings to the chat listener. */
	private class ListenerBinder implements ViewBinder {
		@Override
		public void bindContextMenu(int id, int status, View elem) {
			chatListener.registerContextMenu(id, position(), elem);
		}

		@Override
		public void bindCopyboardContextMenu(TextView elem, int level, int id) {
			chatListener.registerTextContextMenu(elem, id, position());
		}

		@Override
		public void bindVoicePlayer(View elem, int _id, String oderId, String content, int status, int from) {
			chatListener.bindVoiceListener(elem, _id, oderId, content, status, from);
		}

		@Override
		public void bindPicDisplay(View elem, String content) {
			chatListener.bindClickListener(elem, content);
		}

		@Override
		public void bindSysButton(Button button, String aid) {
			chatListener.bindButtonListener(button, aid);
		}

		@Override
		public void bindLocItem(View elem) {
			chatListener.bindLocItem(elem);
		}

		@Override
		public void setScrollMode(int mode) {
			chatListener.setTranscriptMode(mode);
		}
	}
}
