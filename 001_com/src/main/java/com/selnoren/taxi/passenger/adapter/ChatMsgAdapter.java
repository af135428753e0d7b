/*
 * Renders chat messages from a database cursor, one row per message. The layout is chosen by the
 * row's type (1 text, 2 voice, 3 picture, 4 map, 9 system) and its source (0 picks the recv
 * layouts, 4 the send layouts). newView inflates the chat_view wrapper plus a type-specific child
 * and stores a ChatMsgViewHolder in the wrapper's tag, and bindView reads the cursor columns into
 * that holder. Voice playback, context menus, system buttons and scroll changes are handed to the
 * ViewBinder, which must be set before any row is bound. Send-status pulses are tracked per
 * position in a shared map, and decoded pictures sit in a soft-reference cache keyed by file path.
 */
package com.selnoren.taxi.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.domain.SystemMessage;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.WebViewActivity;
import com.selnoren.taxi.passenger.utils.BitmapUtils;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMsgAdapter extends CursorAdapter{
	
	/**
	 * Soft references let the runtime drop thumbnails under memory pressure, after which
	 * loadPicture decodes the file again.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Callbacks supplied by the host. LEVEL_ONE to LEVEL_THREE are passed as copy levels to
	 * bindCopyboardContextMenu, and LEVEL_TWO also serves as a scroll mode.
	 */
	public interface ViewBinder {
		public static final int LEVEL_ONE = 1;
		public static final int LEVEL_TWO = 2;
		public static final int LEVEL_THREE = 3;
		
		void bindContextMenu(int id, int status, View elem);
		void bindCopyboardContextMenu(TextView elem, int level, int id);
		void bindVoicePlayer(View elem, int _id, String oderId, String content, int status, int from);
		void bindPicDisplay(View elem, String content);
		void bindSysButton(Button button, String aid);
		void bindLocItem(View elem);
		void setScrollMode(int mode);
	}

	private static final int VIEW_TYPE_COUNT = 10;
	
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * Pixel scale for the voice bubble width; it starts at 45 and is replaced by the
	 * chat_list_voicelenth dimension every time newView runs.
	 */
	private int voiceLength = 45;
	
	/**
	 * Row 0 has no previous message, so its time label is compared against this value instead.
	 */
	private long baseTime;
	/**
	 * Mode 0 selects the assist text layouts, rewrites links in text and leaves source 0 pictures
	 * unmasked; any other value uses the chat layouts.
	 */
	private int mode;
	
	private ViewBinder viewBinder;
	
	/**
	 * Running send-status pulses keyed by cursor position, so a rebind or a new view for the same
	 * position can stop the old pulse.
	 */
	private Map<Integer, AlphaAnimation> animations = new HashMap<Integer, AlphaAnimation>();
	
	/**
	 * Field initializers run after the super constructor, so this starts as the row count of the
	 * cursor passed in.
	 */
	private int lastCount = getCount();

	public ChatMsgAdapter(Context context, Cursor c) {
		super(context, c);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setBaseTime(long time) {
		this.baseTime = time;
	}
	
	public ViewBinder getViewBinder() {
		return viewBinder;
	}

	public void setViewBinder(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		
		// getItem moves the adapter's cursor to the position and returns it, so the reads below
		// come from that row.
		Cursor cursor = (Cursor) getItem(position);

		int source = cursor.getInt(cursor.getColumnIndex("source"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));

		// For example, a sent picture gives 4 + 3 = 7 and a received text gives 0 + 1 = 1.
		return source+type;
	}

	// hides the time label when less than two minutes passed since the previous message
	private void updateTimeLabel(TextView label, long prievType, long currType) {
		// Example: a previous message at 1,000,000 and this one at 1,100,000 differ by 100,000,
		// which is under 120,000, so the label is hidden.
		if(currType - prievType < 120000L) {
			label.setVisibility(View.GONE);
		} else {
			label.setVisibility(View.VISIBLE);
			label.setText(TimeUtils.formatChatTime(currType));
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		// The tag is the holder set in newView; its sub-holder matches the type the view was
		// created for.
		ChatMsgViewHolder viewHolder = (ChatMsgViewHolder) view.getTag();
		String content = cursor.getString(cursor.getColumnIndex("content"));
		int status = cursor.getInt(cursor.getColumnIndex("status"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		long currType = cursor.getLong(cursor.getColumnIndex("created"));

		if(cursor.getPosition() == 0) {
			updateTimeLabel(viewHolder.time, baseTime, currType);
		} else if(cursor.moveToPrevious()) {
			long prievType = cursor.getLong(cursor.getColumnIndex("created"));
			updateTimeLabel(viewHolder.time, prievType, currType);
			// Stepping back and then forward restores the row, so the later column reads still
			// come from the current message. If moveToPrevious fails, the label keeps whatever
			// state the recycled view had.
			cursor.moveToNext(); // make sure cursor's position unchanged
		}	
		
		
		// for copy
		View targetView = null;
		switch (type) {
		case 1: //文本
			
			if(mode == 0) {
				// Mode 0 turns URLs into spans that open the in-app web view; other modes show
				// plain text.
				setLinkText(viewHolder.textHolder.messageText, content);
			} else {
				viewHolder.textHolder.messageText.setText(content);
			}
			targetView = viewHolder.textHolder.messageText;
			break;
			
		case 2: //语音
			
			int voiceLen = cursor.getInt(cursor.getColumnIndex("voice_len"));
			viewHolder.voiceHolder.voiceLengthText.setText(voiceLen + "”");
			
			// Width grows with the square root of voice_len: with voiceLength 45, a value of 9
			// gives 3 × 45 + 40 = 175 px.
			viewHolder.voiceHolder.voiceLengthText.setWidth((int) (Math.sqrt(voiceLen)*voiceLength) + 40);
			
			// mark_read 0 shows the new indicator, while 1 and 2 hide it and 2 also runs the
			// speaker animation. Any other value leaves the indicator as it was.
			int markRead = cursor.getInt(cursor.getColumnIndex("mark_read"));
			AnimationDrawable ani = (AnimationDrawable) (viewHolder.voiceHolder.voiceIcon.getBackground());
			if(markRead == 1) {
				if(viewHolder.voiceHolder.newIndicator != null) {
					viewHolder.voiceHolder.newIndicator.setVisibility(View.GONE);	
				}
			} else if(markRead == 0) {
				if(viewHolder.voiceHolder.newIndicator != null) {
					viewHolder.voiceHolder.newIndicator.setVisibility(View.VISIBLE);	
				}
			} else if(markRead == 2) {
				if(viewHolder.voiceHolder.newIndicator != null) {
					viewHolder.voiceHolder.newIndicator.setVisibility(View.GONE);	
				}
			}  
			
			if(markRead == 2 ){
				if(!ani.isRunning()) {
					ani.start();
				}
			} else {
				if( ani.isRunning()) {
					ani.stop();
					// Resetting to frame 0 leaves a stopped icon on its first frame rather than
					// wherever it halted.
					ani.selectDrawable(0);
				}
			}
			targetView = viewHolder.voiceHolder.contentLayout;
			
			// This runs on every bind, so the binder always receives the row's current mark_read.
			viewBinder.bindVoicePlayer(viewHolder.voiceHolder.contentLayout, cursor.getInt(cursor.getColumnIndex("_id")), 
					cursor.getString(cursor.getColumnIndex("order_id")), cursor.getString(cursor.getColumnIndex("content")), 
					cursor.getInt(cursor.getColumnIndex("mark_read")), cursor.getInt(cursor.getColumnIndex("source")));
			
			break;
			
		case 3: //图片

			// The content column is used as a local file path for the thumbnail, while orig_image
			// is handed to the binder separately.
			loadPicture(viewHolder.picHolder.picture, cursor.getShort(cursor.getColumnIndex("source")), content, context);
			targetView = viewHolder.picHolder.picture;
			
			viewBinder.bindPicDisplay(viewHolder.picHolder.picture, cursor.getString(cursor.getColumnIndex("orig_image")));
			
			break;
				
		case 9: //系统消息
			
			// Buttons are cleared first because a recycled view still holds the previous message's
			// buttons.
			SystemMessage systemMsg = JsonUtil.fromJson(content, SystemMessage.class);
			viewHolder.sysHolder.message.setText(systemMsg.getMsg());
			viewHolder.sysHolder.buttonLayout.removeAllViews();
			List<SystemMessage.Action> actions = systemMsg.getAction();
			if(actions!= null) {
				for (int i=0; i<actions.size(); i++) {
					SystemMessage.Action action = actions.get(i);
					// Only actions of type 0 become buttons; each has weight 1, so the buttons
					// split the row's leftover width.
					if(action.getType() == 0) {
						Button button = new Button(context);
						button.setText(action.getTitle());
						viewBinder.bindSysButton(button, action.getAid());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.weight = 1;
						viewHolder.sysHolder.buttonLayout.addView(button, lp);
					}
				}
			}
			break;
			
		case 4: //地图
			viewHolder.locHolder.messageText.setText(R.string.chatmsgadapter_click_view_driver_position);
			viewBinder.bindLocItem(viewHolder.locHolder.contentLayout);
			break;

		default:
			break;
		}
		
		short source = cursor.getShort(cursor.getColumnIndex("source"));
		if(1 == type) {
			// A source 4 text gets LEVEL_ONE and other texts get LEVEL_TWO; a source 4 text with
			// status 3 is raised to LEVEL_THREE.
			int copyLevel = source==4? ViewBinder.LEVEL_ONE: ViewBinder.LEVEL_TWO;
			if(source == 4) {
				updateAnimation(cursor.getPosition(), status, view, viewHolder.sendFail);
				if(status==3 && targetView!=null) {
					copyLevel = ViewBinder.LEVEL_THREE;
				}
			}
			viewBinder.bindCopyboardContextMenu((TextView)targetView, copyLevel, cursor.getInt(cursor.getColumnIndex("_id")));
		} else {
			// Non-text rows get a context menu only when they are source 4 with status 3.
			if(source == 4) {
				updateAnimation(cursor.getPosition(), status, view, viewHolder.sendFail);
				if(status==3 && targetView!=null) {
					viewBinder.bindContextMenu(cursor.getInt(cursor.getColumnIndex("_id")), status, targetView);
				}
			}
		}
	}

	private void loadPicture(ImageView targetView, int source, String path, Context context) {
		Bitmap thumb = null;
		// A cached reference whose bitmap has been reclaimed counts as a miss and is decoded
		// again.
		if(bitmapCache.containsKey(path)&&bitmapCache.get(path).get() != null) {
			thumb = bitmapCache.get(path).get();
		} else {
			thumb = BitmapFactory.decodeFile(path);
			// An unreadable file returns early, caching nothing and clearing the view's previous
			// image.
			if(thumb==null) {
				targetView.setImageBitmap(null);
				return;
			}
			NinePatchDrawable mask;
			if(source == 0) {
				mask = (NinePatchDrawable)context.getResources().getDrawable(R.drawable.photo_bubble_mask_flip);
			} else {
				mask = (NinePatchDrawable)context.getResources().getDrawable(R.drawable.photo_bubble_mask);
			}
			
			// In mode 0 a source 0 picture keeps its decoded shape; every other combination is
			// masked before caching.
			if(mode == 0) {
				if(source != 0) {
					thumb = BitmapUtils.applyMask(thumb, mask);
				}
			} else {
				thumb = BitmapUtils.applyMask(thumb, mask);
			}
			
			// The cached bitmap is the masked result, so a cache hit skips both decoding and
			// masking.
			bitmapCache.put(path, new SoftReference<Bitmap>(thumb));
		}
		targetView.setImageBitmap(thumb);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The wrapper is new, so any pulse still registered for this position is set to end after
		// its current cycle and removed from the map.
		AlphaAnimation anim = animations.get(cursor.getPosition());
		if(anim!=null) {
			anim.setRepeatCount(0);
			animations.remove(cursor.getPosition());
		}
		
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.chat_view, null);
		int source = cursor.getInt(cursor.getColumnIndex("source"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		View child = createItemView(context, source, type);
		// Subviews are resolved once here, so bindView only sets data on them.
		ChatMsgViewHolder viewHolder = new ChatMsgViewHolder(child, source, type, mode);
		viewHolder.time = (TextView) layout.findViewById(R.id.time);
		layout.setTag(viewHolder);
		layout.addView(child);
		
		// This is refreshed before CursorAdapter calls bindView on the new view, so the width
		// formula uses the resource value.
		voiceLength = this.context.getResources().getDimensionPixelSize(R.dimen.chat_list_voicelenth);
		
		return layout;
	}
	
	
	private View createItemView(Context context, int source, int type) {
		View view = null;
		// Combinations not listed here leave the result null, and system messages use the same
		// layout for every source.
		switch (type) {
		case 1: //文本
			if(mode == 0) {
				if(source == 0) {
					view = inflater.inflate(R.layout.assist_text_received, null);
				} else if(source == 4) {
					view = inflater.inflate(R.layout.assist_text_sended, null);
				}
			} else {
				if(source == 0) {
					view = inflater.inflate(R.layout.chat_text_recv, null);
				} else if(source == 4) {
					view = inflater.inflate(R.layout.chat_text_send, null);
				}
			}	
			break;
			
		case 2: //语音
			if(source == 0) {
				view = inflater.inflate(R.layout.chat_voice_recv, null);	
			} else if(source == 4) {
				view = inflater.inflate(R.layout.chat_voice_send, null);
			}
			break;
			
		case 3: //图片
			if(source == 0) {
				view = inflater.inflate(R.layout.chat_picture_recv, null);	
			} else if(source == 4) {
				view = inflater.inflate(R.layout.chat_picture_send, null);
			}
			break;
			
		case 4: //地图
			if(source == 0) {
				view = inflater.inflate(R.layout.chat_map_recv, null);	
			} else if(source == 4) {
				view = inflater.inflate(R.layout.chat_map_send, null);
			}
			break;
			
		case 9: //系统消息
			 view = inflater.inflate(R.layout.chat_system, null);	
			break;

		default:
			break;
		}
		
		return view;
	}
	
	// status 1 pulses the item, status 3 shows the send failure mark
	private void updateAnimation(int position, int status, View elem, View sendFail) {
		// Lets the pulse stored for this position finish its current cycle, then detaches it.
		AlphaAnimation ani = animations.get(position);
		if(ani!=null) {
			ani.setRepeatCount(0);
			animations.remove(position);
			elem.setAnimation(null);
		}
		
		
		// Also stops any animation still attached to the recycled view, which may have come from
		// another position.
		Animation lastAni = elem.getAnimation();
		if(lastAni != null) {
			lastAni.setRepeatCount(0);
			elem.setAnimation(null);
		}
		
		
		// Status 1 starts an endless fade between half and full opacity, one second in each
		// direction. Statuses other than 1, 2 and 3 leave sendFail as it was.
		if(status==1) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f); 
			alphaAnimation.setDuration(1000);
			alphaAnimation.setRepeatCount(Animation.INFINITE);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			elem.setAnimation(alphaAnimation);
			alphaAnimation.start();
			animations.put(position, alphaAnimation);
			sendFail.setVisibility(View.GONE);
		} else if (status==2 || status==3) {
			elem.setAnimation(null);
			if(status==3) {
				sendFail.setVisibility(View.VISIBLE);
			} else {
				sendFail.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
		// An unchanged count resets the scroll mode to 0, while a changed count sets LEVEL_TWO
		// only if the list had more than five rows before. Example: 8 growing to 9 sends
		// LEVEL_TWO, but 3 growing to 4 makes no call.
		if(getCount() == lastCount) {
			viewBinder.setScrollMode(0);
		} else if(lastCount > 5) {
			viewBinder.setScrollMode(ViewBinder.LEVEL_TWO);
		}
		
		lastCount = getCount();
	}
	
	public void setLinkText(TextView label, String msg) {
		label.setText(msg);
        CharSequence content = label.getText();
        // The text is Spannable only when the TextView generated spans from it itself; plain text
        // returns unchanged.
        if (content instanceof Spannable) {
            Spannable urlSpannable = (Spannable)content;
            URLSpan[] spans = urlSpannable.getSpans(0, urlSpannable.length(), URLSpan.class);
            if(spans == null || spans.length < 1) {
                return;
            }
            
            // clearSpans removes every span, and each URL range is then rebuilt as an
            // AssistURLSpan with the same start and end. The binder is cast to Activity here, so
            // it must be one.
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.clearSpans(); 
            for (int i=0; i<spans.length; i++) {
                String url = spans[i].getURL();
                style.setSpan(new AssistURLSpan(url, (Activity) viewBinder), urlSpannable.getSpanStart(spans[i]), 
                		urlSpannable.getSpanEnd(spans[i]), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            label.setText(style);
        }
	}

	/**
	 * Click target for links in text rows. It holds the activity weakly, so a span kept by a view
	 * does not keep the activity alive.
	 */
	public static class AssistURLSpan extends ClickableSpan {
		private String url;
		private WeakReference<Activity> activityRef;

		public AssistURLSpan(String url, Activity ctx) {
			this.url = url;
			if (!this.url.startsWith("http://") && !this.url.startsWith("https://")) {
				this.url = "http://" + url;
			}
			activityRef = new WeakReference<Activity>(ctx);
		}

		@Override
		public void onClick(View widget) {
			// If the activity has been collected, the click does nothing.
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			Activity activity = activityRef.get();
			if (activity != null) {
				String title = activity.getString(R.string.assist_activity_title_hyperlink);
				WebViewActivity.start(activity, title, url);
			}
		}
	}
}
