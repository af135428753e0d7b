/*
 * Binds chat messages stored as TaxiTalk rows to a list, rebuilding each entity from the adapter's
 * cursor through the DAO session of the database registered in BridgeFactory. Every row inflates
 * the same chat_item layout, which holds four alternative bubbles: text received, text sent, voice
 * received and voice sent. newView caches the widgets of all four in a ChatViewHolder, and
 * bindView asks that holder to show one bubble based on the message's type and source. The row at
 * cursor position 0 is also handed to the fragment's HeadBinder, and the default avatar bitmap
 * fetched once in the constructor is reused for every received message.
 */
package com.mivalio.ui.taxi.widgets.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.common.TaxiGlobalConfigManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiTalk;
import com.mivalio.ui.taxi.fragments.ChatFragment;

public class ChatMsgAdapter extends CursorAdapter {
    /**
     * Item count taken at construction and refreshed in onContentChanged after the cursor's data
     * changes.
     */
    private int cachedCount;
    private Context context;
    /**
     * Avatar bitmap loaded once in the constructor from TaxiGlobalConfigManager; when it is null,
     * received bubbles keep whatever image their avatar view already shows.
     */
    private Bitmap defaultAvatar;
    /**
     * Callback that receives the message at cursor position 0 every time that row is bound.
     */
    private ChatFragment.HeadBinder headBinder;
    /**
     * Created once from the constructor's context and reused by every newView call.
     */
    private LayoutInflater inflater;

    /**
     * Per-row cache of all four bubble holders, stored as the row view's tag by newView; bind
     * switches which bubble is visible and remembers the bound TaxiTalk for getTaxiTalk.
     */
    public static class ChatViewHolder {
        private TaxiTalk talk;
        private TextChatRecvH textRecvHolder = new TextChatRecvH();
        private TextChatSendH textSendHolder = new TextChatSendH();
        private VoiceChatRecvH voiceRecvHolder = new VoiceChatRecvH();
        private VoiceChatSendH voiceSendHolder = new VoiceChatSendH();

        /**
         * Widgets of the received-text bubble; container is the bubble's root view and must be
         * assigned before setVisibility is called.
         */
        public static class TextChatRecvH {
            public ImageView avatar;
            public TextView contentText;
            public View container = null;

            public void setVisibility(int visibility) {
                this.container.setVisibility(visibility);
            }

            /**
             * Sets the message text, and replaces the avatar image only when a default avatar is
             * available.
             */
            public void bind(TaxiTalk talk, Bitmap defaultAvatar) {
                this.contentText.setText(talk.getContent());
                if (defaultAvatar != null) {
                    this.avatar.setImageBitmap(defaultAvatar);
                }
            }
        }

        /**
         * Widgets of the sent-text bubble; avatar is looked up in newView, but bind never touches
         * it.
         */
        public static class TextChatSendH {
            public ImageView avatar;
            public TextView contentText;
            public ImageView sendFailIcon;
            public ImageView sentLabel;
            public View container = null;

            public void setVisibility(int visibility) {
                this.container.setVisibility(visibility);
            }

            /**
             * A message status of 3 shows the fail icon and any other status hides it; the sent
             * label is hidden in both cases.
             */
            public void bind(TaxiTalk talk) {
                if (talk.getMsgStatus().intValue() != 3) {
                    this.sentLabel.setVisibility(View.GONE);
                    this.sendFailIcon.setVisibility(View.GONE);
                } else {
                    this.sentLabel.setVisibility(View.GONE);
                    this.sendFailIcon.setVisibility(View.VISIBLE);
                }
                this.contentText.setText(talk.getContent());
            }
        }

        /**
         * Widgets of the received-voice bubble; voiceIcon's background must be an
         * AnimationDrawable, because bind casts it.
         */
        public static class VoiceChatRecvH {
            public ImageView avatar;
            public View container;
            public View contentLayout;
            public ImageView newVoiceDot;
            public ImageView voiceIcon;
            public TextView voiceLenText;

            public void setVisibility(int visibility) {
                this.container.setVisibility(visibility);
            }

            public void bind(TaxiTalk talk, Bitmap defaultAvatar) {
                // The voice length sets both the label text and the label width.
                long voiceLen = talk.getVoiceLen();
                this.voiceLenText.setText(voiceLen + "”");
                // Width grows with the square root of the length, so long clips do not widen the
                // bubble in proportion: length 4 gives 2 × 45 + 40 = 130 pixels, length 9 gives
                // 175, and length 0 gives the minimum of 40.
                this.voiceLenText.setWidth(((int) (Math.sqrt(voiceLen) * 45.0d)) + 40);
                int state = GreenUtil.unboxInt(talk.getMsgRead());
                AnimationDrawable drawable = (AnimationDrawable) this.voiceIcon.getBackground();
                // Read state 2 runs the voice animation; any other state stops it and rewinds to
                // frame 0, so a recycled row never keeps a frame from an earlier message.
                if (state == 2) {
                    drawable.start();
                } else {
                    drawable.stop();
                    drawable.selectDrawable(0);
                }
                // Only read state 0 shows the new-voice dot.
                if (state == 0) {
                    this.newVoiceDot.setVisibility(View.VISIBLE);
                } else {
                    this.newVoiceDot.setVisibility(View.GONE);
                }
                if (defaultAvatar != null) {
                    this.avatar.setImageBitmap(defaultAvatar);
                }
            }
        }

        /**
         * Widgets of the sent-voice bubble; contentLayout, sentLabel and avatar are looked up in
         * newView, but bind never touches them.
         */
        public static class VoiceChatSendH {
            public ImageView avatar;
            public View contentLayout;
            public ImageView sendFailIcon;
            public ImageView sentLabel;
            public TextView voiceLenText;
            public ImageView voiceIcon = null;
            public View container = null;

            public void setVisibility(int visibility) {
                this.container.setVisibility(visibility);
            }

            public void bind(TaxiTalk talk) {
                // Status 3 shows the fail icon, as in the sent-text bubble.
                if (talk.getMsgStatus().intValue() != 3) {
                    this.sendFailIcon.setVisibility(View.GONE);
                } else {
                    this.sendFailIcon.setVisibility(View.VISIBLE);
                }
                int state = GreenUtil.unboxInt(talk.getMsgRead());
                AnimationDrawable drawable = (AnimationDrawable) this.voiceIcon.getBackground();
                // Same animation rule as the received-voice bubble: state 2 plays, and any other
                // state stops on frame 0.
                if (state == 2) {
                    drawable.start();
                } else {
                    drawable.stop();
                    drawable.selectDrawable(0);
                }
                // Same width formula as the received bubble; for example, length 16 gives 4 × 45 +
                // 40 = 220 pixels.
                long voiceLen = talk.getVoiceLen();
                this.voiceLenText.setText(voiceLen + "”");
                this.voiceLenText.setWidth(((int) (Math.sqrt(voiceLen) * 45.0d)) + 40);
            }
        }

        /**
         * Returns the message last passed to bind, or null before the first bind.
         */
        public TaxiTalk getTaxiTalk() {
            return this.talk;
        }

        /**
         * Chooses the bubble from the message type (1 or 2) and source (0 or 4). Each matching
         * branch makes its one holder visible, hides the other three and then binds it. Any other
         * pair changes nothing, so the row keeps the visibility and content of its previous
         * binding.
         */
        public void bind(TaxiTalk talk, Bitmap defaultAvatar) {
            this.talk = talk;
            int type = GreenUtil.unboxInt(talk.getMsgType());
            int source = GreenUtil.unboxInt(talk.getMsgSource());
            if (type == 1 && source == 0) {
                this.textRecvHolder.setVisibility(View.VISIBLE);
                this.textSendHolder.setVisibility(View.GONE);
                this.voiceRecvHolder.setVisibility(View.GONE);
                this.voiceSendHolder.setVisibility(View.GONE);
                this.textRecvHolder.bind(talk, defaultAvatar);
            } else if (type == 1 && source == 4) {
                this.textRecvHolder.setVisibility(View.GONE);
                this.textSendHolder.setVisibility(View.VISIBLE);
                this.voiceRecvHolder.setVisibility(View.GONE);
                this.voiceSendHolder.setVisibility(View.GONE);
                this.textSendHolder.bind(talk);
            } else if (type == 2 && source == 0) {
                this.textRecvHolder.setVisibility(View.GONE);
                this.textSendHolder.setVisibility(View.GONE);
                this.voiceRecvHolder.setVisibility(View.VISIBLE);
                this.voiceSendHolder.setVisibility(View.GONE);
                this.voiceRecvHolder.bind(talk, defaultAvatar);
            } else if (type == 2 && source == 4) {
                this.textRecvHolder.setVisibility(View.GONE);
                this.textSendHolder.setVisibility(View.GONE);
                this.voiceRecvHolder.setVisibility(View.GONE);
                this.voiceSendHolder.setVisibility(View.VISIBLE);
                this.voiceSendHolder.bind(talk);
            }
        }
    }

    /**
     * Takes the initial count, builds the inflater and fetches the default avatar once, so later
     * binds never reach the config manager.
     */
    public ChatMsgAdapter(Context con, Cursor cursor, ChatFragment.HeadBinder headBinder) {
        super(con, cursor);
        this.cachedCount = getCount();
        this.context = con;
        this.headBinder = headBinder;
        this.inflater = LayoutInflater.from(this.context);
        this.defaultAvatar = TaxiGlobalConfigManager.getInstance().getDphoto();
    }

    /**
     * One view type is enough because every row uses the same chat_item layout and switches
     * bubbles by visibility, so any recycled row can show any message.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Expects a view made by newView, whose tag is a ChatViewHolder.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ChatViewHolder holder = (ChatViewHolder) view.getTag();
        // Rebuilds the TaxiTalk from the cursor's current row, reading from column 0 onward,
        // through the DAO of the database registered under this key.
        TaxiTalk taxiTalk = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession().getTaxiTalkDao().readEntity(cursor, 0);
        // Binding is skipped when no entity is read, but the head callback below still runs for
        // position 0.
        if (taxiTalk != null) {
            holder.bind(taxiTalk, this.defaultAvatar);
        }
        // The first cursor row also feeds the head area; this runs on every bind of that row, not
        // just once.
        if (cursor.getPosition() == 0) {
            this.headBinder.bindHead(taxiTalk);
        }
    }

    /**
     * Inflates one chat_item holding all four bubbles and resolves every widget once, so bindView
     * only toggles visibility and sets content.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parentView) {
        RelativeLayout baseView = (RelativeLayout) this.inflater.inflate(R.layout.chat_item, (ViewGroup) null);
        ChatViewHolder holder = new ChatViewHolder();
        holder.textRecvHolder.container = baseView.findViewById(R.id.tr_chat_text_recv);
        holder.textRecvHolder.avatar = (ImageView) baseView.findViewById(R.id.tr_user_avatar);
        holder.textRecvHolder.contentText = (TextView) baseView.findViewById(R.id.tr_msg_content);
        holder.textSendHolder.container = baseView.findViewById(R.id.ts_chat_text_send);
        holder.textSendHolder.contentText = (TextView) baseView.findViewById(R.id.ts_msg_content);
        holder.textSendHolder.sendFailIcon = (ImageView) baseView.findViewById(R.id.ts_send_fail);
        holder.textSendHolder.sentLabel = (ImageView) baseView.findViewById(R.id.ts_sent_label);
        holder.textSendHolder.avatar = (ImageView) baseView.findViewById(R.id.ts_user_avatar);
        holder.voiceRecvHolder.container = baseView.findViewById(R.id.vr_chat_voice_recv);
        holder.voiceRecvHolder.voiceIcon = (ImageView) baseView.findViewById(R.id.vr_img_voice);
        holder.voiceRecvHolder.newVoiceDot = (ImageView) baseView.findViewById(R.id.vr_img_voice_new);
        holder.voiceRecvHolder.contentLayout = baseView.findViewById(R.id.vr_msg_content_layout);
        holder.voiceRecvHolder.voiceLenText = (TextView) baseView.findViewById(R.id.vr_tv_chat_voice_len);
        holder.voiceRecvHolder.avatar = (ImageView) baseView.findViewById(R.id.vr_user_avatar);
        holder.voiceSendHolder.container = baseView.findViewById(R.id.vs_chat_voice_send);
        holder.voiceSendHolder.voiceIcon = (ImageView) baseView.findViewById(R.id.vs_img_voice);
        holder.voiceSendHolder.contentLayout = baseView.findViewById(R.id.vs_msg_content_layout);
        holder.voiceSendHolder.sendFailIcon = (ImageView) baseView.findViewById(R.id.vs_send_fail);
        holder.voiceSendHolder.sentLabel = (ImageView) baseView.findViewById(R.id.vs_sent_label);
        holder.voiceSendHolder.voiceLenText = (TextView) baseView.findViewById(R.id.vs_tv_chat_voice_len);
        holder.voiceSendHolder.avatar = (ImageView) baseView.findViewById(R.id.vs_user_avatar);
        // Storing the holder as the tag lets bindView find it again on recycled views.
        baseView.setTag(holder);
        return baseView;
    }

    /**
     * The super call runs first, so any requery it performs is already reflected in getCount when
     * cachedCount is refreshed.
     */
    @Override // android.support.v4.widget.CursorAdapter
    protected void onContentChanged() {
        super.onContentChanged();
        this.cachedCount = getCount();
    }
}
