/*
 * Draws a translucent voice-recording overlay on a surface and turns one press, drag and release
 * gesture into a finished or canceled event. surfaceCreated builds a RecordingTask on the holder,
 * registers every drawing element with it and starts it. surfaceDestroyed asks the task to stop.
 * During a touch, moves past the touch slop call updateCancelState, which switches between the mic
 * look and the trash look as the finger crosses the mic-zone boundary. Release calls
 * handleRelease, which resets the circles and tells the listener which zone the finger was
 * released in. The drawing fields stay null until surfaceCreated runs, so the hint methods need
 * the surface to exist first.
 */
package com.mivalio.ui.taxi.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.taxi.widgets.recording.RecordingTask;
import com.mivalio.ui.taxi.widgets.recording.drawing.AlphaCircle;
import com.mivalio.ui.taxi.widgets.recording.drawing.AlphaRadiusCircle;
import com.mivalio.ui.taxi.widgets.recording.drawing.CircleDraw;
import com.mivalio.ui.taxi.widgets.recording.drawing.DrawableAnim;
import com.mivalio.ui.taxi.widgets.recording.drawing.FixedCircle;
import com.mivalio.ui.taxi.widgets.recording.drawing.IconDraw;
import com.mivalio.ui.taxi.widgets.recording.drawing.IconSwitchDraw;
import com.mivalio.ui.taxi.widgets.recording.drawing.TextDraw;
import com.mivalio.ui.taxi.widgets.recording.task.CircleRadiusDecrementTask;
import com.mivalio.ui.taxi.widgets.recording.task.CircleRadiusIncrementTask;
import com.mivalio.ui.taxi.widgets.recording.task.CircleRadiusResetTask;

public class RecordView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Thirty frame resources for the mic animation, handed to DrawableAnim in this order.
	 */
	private static int[] micFrames = new int[] { R.drawable.xiao_1, R.drawable.xiao_2, R.drawable.xiao_3,
			R.drawable.xiao_4, R.drawable.xiao_5, R.drawable.xiao_6,
			R.drawable.xiao_7, R.drawable.xiao_8, R.drawable.xiao_9,
			R.drawable.xiao_10, R.drawable.xiao_11, R.drawable.xiao_12,
			R.drawable.xiao_13, R.drawable.xiao_14, R.drawable.xiao_15,
			R.drawable.xiao_16, R.drawable.xiao_17, R.drawable.xiao_18,
			R.drawable.xiao_19, R.drawable.xiao_20, R.drawable.xiao_21,
			R.drawable.xiao_22, R.drawable.xiao_23, R.drawable.xiao_24,
			R.drawable.xiao_25, R.drawable.xiao_26, R.drawable.xiao_27,
			R.drawable.xiao_28, R.drawable.xiao_29, R.drawable.xiao_30, };

	private RecordingTask recordingTask;

	private IconSwitchDraw switchIcon;

	private TextDraw startHintText;
	private TextDraw stopHintText;
	private TextDraw deleteHintText;
	
	private TextDraw countDownThirdText;
	private TextDraw countDownSecondText;
	private TextDraw countDownFirstText;

	private DrawableAnim micAnim;
	private DrawableAnim trashAnim;

	private CircleDraw innerCircle;
	private CircleDraw outerCircle;

	/**
	 * Raw screen coordinates of the press. They are used only to measure slop against later moves.
	 */
	private float downX;
	private float downY;

	/**
	 * The two flags move as a pair. recordingActive is true while the finger is in the cancel
	 * zone, and cancelMode is true while it is back in the mic zone. Each guard lets
	 * updateCancelState switch states once per crossing.
	 */
	private boolean cancelMode = true;
	private boolean recordingActive;
	
	private OnRecordViewEventListener eventListener;

	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RecordView(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * setZOrderOnTop places the surface above the window, and the TRANSLUCENT format lets
	 * unpainted pixels show the views behind it.
	 */
	private void initViews(Context context){
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
	}

	
	/**
	 * 引导所说的话
	 * @param times
	 */
	public void showHintForStep(int times){
		// This acts only while the delete hint is hidden, that is, while the finger is not in the
		// cancel zone. For 1 to 3, only the matching countdown text is revealed; the other
		// texts are dismissed and the stop hint is hidden. A value of 4 swaps the start hint for
		// the stop hint. Any other value does nothing.
		if(deleteHintText.isHide()){
			if(1 == times){
				countDownFirstText.reveal();
				countDownSecondText.conceal();
				countDownThirdText.conceal();
				startHintText.conceal();
				deleteHintText.conceal();
				stopHintText.hide();
			}else if(2 == times){
				countDownSecondText.reveal();
				countDownFirstText.conceal();
				countDownThirdText.conceal();
				startHintText.conceal();
				deleteHintText.conceal();
				stopHintText.hide();
			}else if(3 == times){
				countDownThirdText.reveal();
				countDownFirstText.conceal();
				countDownSecondText.conceal();
				startHintText.conceal();
				deleteHintText.conceal();
				stopHintText.hide();
			}else if(4 == times){
				deleteHintText.conceal();
				startHintText.hide();
				stopHintText.show();
			}
		}
	}
	
	/**
	 * 录制监听
	 * @param listener
	 */
	public void setOnRecordViewEventListener(OnRecordViewEventListener listener){
		eventListener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Resources res = getContext().getResources();
		Rect surfaceFrame = holder.getSurfaceFrame();
		recordingTask = new RecordingTask(holder, Color.parseColor("#C00dAE55"), 50L);
		micAnim = new DrawableAnim(res, micFrames, 0.5f, 0.50f, true);
		recordingTask.addOption(micAnim);
		recordingTask.addOption(new FixedCircle(0xffffffff, 5f, 5f));
		// The radius is the frame width divided by 3.5; a 700 px wide frame gives 200.
		recordingTask.addOption(new AlphaCircle(0xffffffff, 2f,
				(int) (((float) surfaceFrame.width()) / 3.5f)));
		int alphadrawingColor = res.getColor(R.color.taxi_audio_confirm_white);
		// steps and radius pair up index by index and run in opposite directions, 11 entries each.
		// The second circle's arrays begin with three extra entries holding 0.0 and 1.0, which
		// makes them 13 long. Both circles get integer sizes width/4 and width/5, so a 700 px
		// frame gives 175 and 140.
		float[] steps = new float[] { 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f,
				0.7f, 0.8f, 0.9f, 1.0f };
		float[] radius = new float[] { 1.0f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f,
				0.4f, 0.3f, 0.2f, 0.1f, 0.0f };
		recordingTask.addOption(new AlphaRadiusCircle(surfaceFrame.width() / 4,
				surfaceFrame.width() / 5, alphadrawingColor, steps, radius));
		float[] steps2 = new float[] { 0.0f, 0.0f, 0.0f, 0.1f, 0.2f, 0.3f,
				0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f };
		float[] radius2 = new float[] { 1.0f, 1.0f, 1.0f, 0.9f, 0.8f, 0.7f,
				0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f, 0.0f };
		recordingTask.addOption(new AlphaRadiusCircle(surfaceFrame.width() / 4,
				surfaceFrame.width() / 5, alphadrawingColor, steps2, radius2));
		Bitmap recMic = BitmapFactory.decodeResource(res,
				R.drawable.sent_voice_microphone_s);
		// The centre fractions 0.11 and 0.95 are the mic centre used by isOutsideMicZone. The
		// radius fractions 0.40 and 0.25 match outterEnd and innerEnd in the touch code.
		outerCircle = new CircleDraw(0.11f, 0.95f, 0.40f, Color.parseColor("#6538f18A"));
		recordingTask.addOption(outerCircle);
		innerCircle = new CircleDraw(0.11f, 0.95f, 0.25f, Color.parseColor("#0A8340"));
		recordingTask.addOption(innerCircle);
		recordingTask.addOption(new IconDraw(0.11f, 0.95f, recMic));
		
		Bitmap cancelBig = BitmapFactory.decodeResource(res, R.drawable.voice_cancel_big);
		Bitmap cancelSmall = BitmapFactory.decodeResource(res, R.drawable.voice_cancel_small);
		// Turned on when the finger enters the cancel zone, and off when it returns or is
		// released.
		switchIcon = new IconSwitchDraw(cancelSmall, cancelBig, 0.3f, 0.79f);
		recordingTask.addOption(switchIcon);
		
		float textSize = res.getDimensionPixelSize(R.dimen.taxi_audio_large_font);
		int textColor = res.getColor(R.color.taxi_audio_confirm_white);
		// All six texts share the same placement arguments, so they overlap and visibility decides
		// which one shows. Only the start hint is visible at first.
		startHintText = new TextDraw(textColor, textSize, res.getString(R.string.taxi_destination_record_hint_start), 0.5f, 0.15f, 0, 0);
		startHintText.show();
		recordingTask.addOption(startHintText);
		
		deleteHintText = new TextDraw(textColor, textSize, res.getString(R.string.taxi_destination_record_hint_delete), 0.5f, 0.15f, 0, 0);
		deleteHintText.hide();
		recordingTask.addOption(deleteHintText);
		
		stopHintText = new TextDraw(textColor, textSize, res.getString(R.string.taxi_destination_record_hint_stop), 0.5f, 0.15f, 0, 0);
		stopHintText.hide();
		recordingTask.addOption(stopHintText);
		
		// getDimension keeps a fractional pixel size, while the large font above is rounded by
		// getDimensionPixelSize.
		float countDownTextSize =res.getDimension(R.dimen.taxi_audio_small_font);
		countDownFirstText = new TextDraw(textColor, countDownTextSize, res.getString(R.string.taxi_destination_record_count_down_last_first), 0.5f, 0.15f, 0, 0);
		countDownFirstText.hide();
		recordingTask.addOption(countDownFirstText);
		
		countDownSecondText = new TextDraw(textColor, countDownTextSize, res.getString(R.string.taxi_destination_record_count_down_last_second), 0.5f, 0.15f, 0, 0);
		countDownSecondText.hide();
		recordingTask.addOption(countDownSecondText);
		
		countDownThirdText = new TextDraw(textColor, countDownTextSize, res.getString(R.string.taxi_destination_record_count_down_last_third), 0.5f, 0.15f, 0, 0);
		countDownThirdText.hide();
		recordingTask.addOption(countDownThirdText);

		int[] trashs = new int[] { R.drawable.sent_voice_trash_a,
				R.drawable.sent_voice_trash_b, R.drawable.sent_voice_trash_c,
				R.drawable.sent_voice_trash_d, R.drawable.sent_voice_trash_e,
				R.drawable.sent_voice_trash_f };

		trashAnim = new DrawableAnim(res, trashs, 0.5f, 0.5f, false);
		trashAnim.hide();
		recordingTask.addOption(trashAnim);
		// Started only after every element has been added.
		recordingTask.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		recordingTask.requestStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		int[] origin = new int[2];
		// The view's screen origin turns raw coordinates into view-local ones, which is what
		// isOutsideMicZone expects.
		getLocationOnScreen(origin);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			handled = true;
			break;
		case MotionEvent.ACTION_UP:
			handleRelease(event.getRawX() - origin[0], event.getRawY() - origin[1]);
			handled = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A gesture taken away by the system or a parent ends as a cancel; the top-right
			// corner of the view always lies outside the mic zone.
			handleRelease(getWidth(), 0f);
			handled = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = event.getRawX();
			float curY = event.getRawY();
			float moveX = Math.abs(curX - downX);
			float moveY = Math.abs(curY - downY);
			// Movement under the slop in both axes leaves the zone state unchanged. For example,
			// with a slop of 24 px, a drift of 10 px by 5 px is ignored. Past the slop, every move
			// is checked.
			if (moveX >= touchSlop || moveY >= touchSlop) {
				updateCancelState(curX - origin[0], curY - origin[1]);
			}
			handled = true;
			break;
		default:
			break;
		}
		// Returning true for DOWN is what delivers the later MOVE and UP. CANCEL is handled as a
		// release in the cancel zone; other actions return false.
		return handled;
	}

	private void updateCancelState(float x, float y) {
		if (isOutsideMicZone(x, y)) {
			// The guard stops repeated moves inside the cancel zone from replacing the circle
			// tasks again. For a 400 px wide view the targets are 100 for the inner circle and 160
			// for the outer one.
			if (!recordingActive) {
				int innerEnd = (int) (0.25f * this.getWidth());
				int outterEnd = (int) (0.4f * this.getWidth());

				innerCircle.setCallback(new CircleRadiusDecrementTask(
						innerCircle, innerEnd));
				outerCircle.setCallback(new CircleRadiusIncrementTask(
						outerCircle, outterEnd));
				recordingActive = true;
				cancelMode = false;
				switchIcon.turnOn();
				startHintText.hide();
				stopHintText.hide();
				deleteHintText.show();
				micAnim.hide();
				trashAnim.show();
				
				// The countdown texts are concealed only if one of them is showing.
				if(isCountDownTextShow()){//倒计时的提示文字显示状态才能隐藏
					countDownSecondText.conceal();
					countDownFirstText.conceal();
					countDownThirdText.conceal();
					
				}
			}
		} else {
			// The reverse switch. The inner circle gets the increment task, the outer one the
			// decrement task, and the trash look gives way to the mic.
			if (!cancelMode) {
				int innerEnd = (int) (0.25f * this.getWidth());
				int outterEnd = (int) (0.4f * this.getWidth());

				innerCircle.setCallback(new CircleRadiusIncrementTask(
						innerCircle, innerEnd));
				outerCircle.setCallback(new CircleRadiusDecrementTask(
						outerCircle, outterEnd));
				cancelMode = true;
				recordingActive = false;
				switchIcon.turnOff();
				deleteHintText.hide();
				
				// While a countdown is showing, the stop hint takes the start hint's place,
				// matching showHintForStep step 4.
				if(isCountDownTextShow()){
					startHintText.hide();
					stopHintText.show();
				}else{
					stopHintText.hide();
					startHintText.show();
				}
				trashAnim.hide();
				micAnim.show();
			}
		}
	}

	/**
	 * The circles are reset on every release. Zone flags and hints are restored only if the finger
	 * was in the cancel zone. The listener call depends only on the release point, not on the
	 * flags.
	 */
	private void handleRelease(float x, float y) {
		int innerEnd = (int) (0.25f * this.getWidth());
		int outterEnd = (int) (0.4f * this.getWidth());
		if (switchIcon != null) {
			switchIcon.turnOff();
		}
		if (innerCircle != null) {
			innerCircle.setCallback(new CircleRadiusResetTask(innerCircle, innerEnd));
		}
		if (outerCircle != null) {
			outerCircle.setCallback(new CircleRadiusResetTask(outerCircle, outterEnd));
		}
		if (recordingActive) {
			recordingActive = false;
			cancelMode = true;
			deleteHintText.hide();
			startHintText.show();
			trashAnim.hide();
			micAnim.show();
		}
		// A release in the cancel zone cancels; anywhere else, even outside the view's bounds to
		// the left or below, finishes.
		if (isOutsideMicZone(x, y)) {
			if(null != eventListener){
				eventListener.onRecordCanceled();
			}
		} else {
			if(null != eventListener){
				eventListener.onRecordFinished();
			}
		}
	}

	/**
	 * The mic centre sits at 11% of the width and 95% of the height, with a radius of a quarter of
	 * the width. Only points to the right of and above the centre can fall outside. For a 400 by
	 * 600 view the centre is (44, 570) and the radius is 100. The point (200, 400) is about 230.7
	 * away, so it is outside. The point (30, 100) lies left of the centre, so it counts as inside
	 * whatever its distance.
	 */
	private boolean isOutsideMicZone(float x, float y) {
		float mic_x = this.getWidth() * 0.11f;
		float mic_y = this.getHeight() * 0.95f;
		if (x > mic_x && y < mic_y) {
			float dx = x - mic_x;
			float dy = y - mic_y;
			float distance = (float) Math.sqrt(dx * dx + dy * dy);
			if (distance > (this.getWidth() * 0.25f)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True unless all three countdown texts report isHide. The hint methods use it to choose
	 * between the stop and start hints.
	 */
	public boolean isCountDownTextShow(){
		return !(countDownThirdText.isHide() && countDownSecondText.isHide() && countDownFirstText.isHide());
	}
	
	public interface OnRecordViewEventListener{
		public void onRecordCanceled();
		
		public void onRecordFinished();
	}
}
