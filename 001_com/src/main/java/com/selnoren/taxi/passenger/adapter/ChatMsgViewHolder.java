/*
 * Holds the subviews of one chat row so that bindView can fill them without searching the layout
 * again. The constructor fills only the sub-holder that matches the type (1 text, 2 voice, 3
 * picture, 9 system, 4 map) and leaves the others null. It sets sentLabel and sendFail only for
 * source 4 rows of types 1 to 3. It also applies styling once per view: all text is white, and in
 * mode 0 text and picture rows whose source is not 4 get the chatfrom_bg background.
 */
package com.selnoren.taxi.passenger.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

public class ChatMsgViewHolder {

	public static class TextHolder {
		public ImageView avatar;
		public TextView messageText;
	}

	public static class VoiceHoler {
		public ImageView avatar;
		public ImageView voiceIcon;
		public TextView voiceLengthText;
		public LinearLayout contentLayout;
		public ImageView newIndicator;
	}

	public static class PicHoler {
		public ImageView avatar;
		public ImageView picture;
	}

	public static class SysHolder {
		public TextView message;
		public LinearLayout buttonLayout;
	}

	public static class LocHolder {
		public TextView messageText;
		public RelativeLayout contentLayout;
	}

	/**
	 * Filled by ChatMsgAdapter.newView from the wrapper layout, not by this constructor.
	 */
	public TextView time;
	public ImageView sentLabel;
	/**
	 * Null except for source 4 rows of types 1 to 3.
	 */
	public ImageView sendFail;

	public TextHolder textHolder;
	public VoiceHoler voiceHolder;
	public PicHoler picHolder;
	public LocHolder locHolder;
	public SysHolder sysHolder;

	public ChatMsgViewHolder(View child, int source, int type, int mode) {
		switch (type) {
		case 1: // 文本

			textHolder = new TextHolder();
			textHolder.avatar = (ImageView) child.findViewById(R.id.user_avatar);
			textHolder.messageText = (TextView) child.findViewById(R.id.msg_content);

			textHolder.messageText.setTextColor(Color.WHITE);
			// The source 4 check comes first, so in mode 0 only rows from other sources get the
			// bubble background.
			if (source == 4) {
				sentLabel = (ImageView) child.findViewById(R.id.sent_label);
				sendFail = (ImageView) child.findViewById(R.id.send_fail);
			} else if (mode == 0) {
				textHolder.messageText.setBackgroundResource(R.drawable.chatfrom_bg);
			}

			break;

		case 2: // 语音

			voiceHolder = new VoiceHoler();
			voiceHolder.avatar = (ImageView) child.findViewById(R.id.user_avatar);
			voiceHolder.voiceIcon = (ImageView) child.findViewById(R.id.img_voice);
			voiceHolder.newIndicator = (ImageView) child.findViewById(R.id.img_voice_new);
			voiceHolder.voiceLengthText = (TextView) child.findViewById(R.id.tv_chat_voice_len);
			voiceHolder.contentLayout = (LinearLayout) child.findViewById(R.id.msg_content_layout);

			if (source == 4) {
				sentLabel = (ImageView) child.findViewById(R.id.sent_label);
				sendFail = (ImageView) child.findViewById(R.id.send_fail);
			}

			break;

		case 3: // 图片

			picHolder = new PicHoler();
			picHolder.avatar = (ImageView) child.findViewById(R.id.user_avatar);
			picHolder.picture = (ImageView) child.findViewById(R.id.msg_content);

			if (source == 4) {
				sentLabel = (ImageView) child.findViewById(R.id.sent_label);
				sendFail = (ImageView) child.findViewById(R.id.send_fail);
			} else if (mode == 0) {
				picHolder.picture.setBackgroundResource(R.drawable.chatfrom_bg);
			}

			break;

		case 9: // 系统消息
			sysHolder = new SysHolder();
			sysHolder.message = (TextView) child.findViewById(R.id.message);
			sysHolder.buttonLayout = (LinearLayout) child.findViewById(R.id.button_layout);
			break;

		case 4: // 地图

			locHolder = new LocHolder();
			locHolder.messageText = (TextView) child.findViewById(R.id.msg_content);
			locHolder.contentLayout = (RelativeLayout) child.findViewById(R.id.msg_content_layout);
			break;

		default:
			break;
		}
	}
}
