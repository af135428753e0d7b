/*
 * A custom View that draws a round play button for recorded audio by stacking DrawOption layers in
 * an OrderPlayingRecordTask. The first onLayout records the view size and calls setup, which
 * builds every layer; layers for the idle state start shown and layers for the playing state start
 * hidden. While the window is visible, onDraw renders a frame and schedules the next one 200 ms
 * later, and each frame advances the animated layers. A tap released near the centre swaps the two
 * sets of layers and tells the registered listener. setVoiceLength must be called before the first
 * layout, because setup reads voiceLength only once.
 */
package com.mivalio.ui.taxi.widgets.recording;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.taxi.widgets.recording.drawing.AlphaRadiusCircle;
import com.mivalio.ui.taxi.widgets.recording.drawing.DrawableAnim;
import com.mivalio.ui.taxi.widgets.recording.drawing.FixedCircle;
import com.mivalio.ui.taxi.widgets.recording.drawing.IconDraw;
import com.mivalio.ui.taxi.widgets.recording.drawing.TextDraw;

public class OrderPlayingView extends View {

    /**
     * Stays null until the first onLayout and serves as the guard that makes setup run once; later
     * size changes keep the first size.
     */
    private Rect bounds;
    private OrderPlayingRecordTask recordTask;

    private Resources resources;
    private FixedCircle lightRing;
    private AlphaRadiusCircle[] ripples;
    private TextDraw playingText;
    private TextDraw idleText;
    private DrawableAnim replayAnim;
    private OnAudioPlayingListener playingListener;
    /**
     * Gates onDraw, so frames and the 200 ms redraw chain stop while the window is not visible.
     */
    private boolean visible = true;
    private FixedCircle greenRing;
    private FixedCircle grayRing;
    private int iconWidth;
    private IconDraw icon;
    private ITextDraw voiceLengthText;
    /**
     * Read by onTouchEvent to decide which way a tap toggles.
     */
    private boolean playing = false;
    private String voiceLength;

    public OrderPlayingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resources = context.getResources();
    }

    public OrderPlayingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderPlayingView(Context context) {
        this(context, null, 0);
    }


    public void setVoiceLength(String voiceLength){
        this.voiceLength = voiceLength;
    }

    /**
     * Requires bounds to be set, because the ripple radii come from its width. The addOption calls
     * below fix the paint order from back to front, and the show and hide calls set the idle look.
     */
    public void setup() {
        // 背景色
        int backgroundColor = resources.getColor(R.color.white);
        recordTask = new OrderPlayingRecordTask(backgroundColor);

        // 光圈
        int color = Color.parseColor("#ededed");
        lightRing = new FixedCircle(color, 4, 1, false);
        recordTask.addOption(lightRing);
        lightRing.show();

        // 显示录音时长
        float voiceLengthSize = getResources().getDimension(R.dimen.audio_play_voice_length_text_size);
        int voiceColor = Color.parseColor("#acacac");
        // A backgroundColor that is not Color.TRANSPARENT makes TextDraw draw a box behind the
        // text, padded here by 0 dp.
        voiceLengthText = new ITextDraw(voiceColor, voiceLengthSize, voiceLength, 0.5f, 0.5f, -1, ViewUtils.dpToPx(getContext(), 0));
        // lightRing has not been prepared yet, so its radius is still 0 here; ITextDraw.prepare
        // sets the real margin on every frame.
        voiceLengthText.setMarginY(0 - lightRing.getRadius());
        voiceLengthText.setAnchor(lightRing);
        voiceLengthText.setOffsetY(-2);
        voiceLengthText.show();
        recordTask.addOption(voiceLengthText);


        // 小绿环
        color = resources.getColor(R.color.taxi_audio_confirm_green);
        greenRing = new FixedCircle(color, 5.5f, 5, false);
        recordTask.addOption(greenRing);
        greenRing.hide();

        // 小灰环
        color = Color.parseColor("#cecece");
        grayRing = new FixedCircle(color, 5.5f, 1, false);
        recordTask.addOption(grayRing);
        grayRing.show();

        // 扩散光圈
        int greenColor = resources.getColor(R.color.taxi_audio_confirm_green);
        // For a 400 px wide view both rings run from radius 80 (width/5) to 100 (width/4). The
        // first ring grows from 80 to 100 while fading from full to zero alpha. The second ring
        // uses the same tables shifted by half a cycle, so one ring starts as the other reaches
        // halfway. At 200 ms per frame, the 11 steps take about 2.2 s.
        ripples = new AlphaRadiusCircle[] {
                new AlphaRadiusCircle(bounds.width() / 4, bounds.width() / 5, greenColor,
                        new float[] {0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f},
                        new float[] {1f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f, 0f}, false),
                new AlphaRadiusCircle(bounds.width() / 4, bounds.width() / 5, greenColor,
                        new float[] {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 0f, 0.1f, 0.2f, 0.3f, 0.4f},
                        new float[] {0.5f, 0.4f, 0.3f, 0.2f, 0.1f, 0f, 1f, 0.9f, 0.8f, 0.7f, 0.6f}, false),
        };
        ripples[0].hide();
        ripples[1].hide();
        recordTask.addOption(ripples[0]);
        recordTask.addOption(ripples[1]);

        // 播放图标
        Bitmap iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.voice_on);
        icon = new IconDraw(0.5f, 0.52f, iconBitmap);
        icon.setOffsetY(1.5f);
        recordTask.addOption(icon);
        // The bitmap width becomes the radius of the tap area in onTouchEvent, not half the width.
        iconWidth = iconBitmap.getWidth();

        // 再次播放提示文本
        float textSize = getResources().getDimension(R.dimen.audio_play_replay_text_size);
        int idleTextColor = resources.getColor(R.color.taxi_audio_confirm_green);
        String replay = resources.getString(R.string.taxi_audio_idle);
        // backgroundColor 0 equals Color.TRANSPARENT, so no box is drawn. offsetY -3 moves the
        // baseline one text height below the anchor point.
        idleText = new TextDraw(idleTextColor, textSize, replay, 0.5f, 0.52f, 0, 0);
        idleText.show();
        idleText.setOffsetY(-3);
        recordTask.addOption(idleText);

        // 播放中动画
        int[] frameIds = new int[] { R.drawable.voice_again_3,
                R.drawable.voice_again_2, R.drawable.voice_again_1};
        // With loop set, the three frames repeat in order, one frame per draw.
        replayAnim = new DrawableAnim(resources, frameIds, 0.5f, 0.52f, true);
        replayAnim.setOffsetY(1.5f);
        replayAnim.hide();
        recordTask.addOption(replayAnim);

        // 播放中提示文本
        int playingTextColor = resources.getColor(R.color.taxi_audio_confirm_gray);
        String playing = resources.getString(R.string.taxi_audio_playing);
        // Uses the same anchor and offset as idleText, so the two labels swap in the same spot.
        playingText = new TextDraw(playingTextColor, textSize, playing, 0.5f, 0.52f, 0, 0);
        playingText.setOffsetY(-3);
        playingText.hide();
        recordTask.addOption(playingText);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recordTask != null && visible) {
            recordTask.draw(bounds, canvas);
            // This scheduled redraw drives all the animation: each onDraw moves the ripple and
            // frame indexes one step.
            postInvalidateDelayed(200);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        visible = (visibility == View.VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (bounds == null) {
            // Local coordinates starting at 0,0, so centred and uncentred layers get the same
            // centre.
            bounds = new Rect(0, 0, right - left, bottom - top);

            setup();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int masked = MotionEventCompat.getActionMasked(event);
        int ptrIndex = MotionEventCompat.getActionIndex(event);
        // ACTION_DOWN is matched only so the event is consumed; the decision is made on ACTION_UP.
        switch (masked) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                final float evX = MotionEventCompat.getX(event, ptrIndex);
                final float evY = MotionEventCompat.getY(event, ptrIndex);
                final int ivX = bounds.width() / 2;
                final int ivY = bounds.height() / 2;
                // For a 400 by 400 view the centre is 200,200. With a 60 px icon, a release at
                // 240,230 is 50 px away and toggles the state, while a release at 300,200 is 100
                // px away and does nothing.
                double distance = Math.sqrt(Math.pow(evX - ivX, 2)
                        + Math.pow(evY - ivY, 2));
                final double radius = iconWidth;
                if (distance >= 0 && distance <= radius) {
                    if (!playing) {
                        showPlayingState();

                        // The state is shown either way, but the playing flag changes only when a
                        // listener is registered.
                        if (playingListener != null) {
                            setPlaying(true);
                            playingListener.onPlaying();
                        }
                    } else {
                        showIdleState();

                        if (playingListener != null) {
                            setPlaying(false);
                            playingListener.onPaused();
                        }
                    }
                }
                break;
        }
        // Returning true for every event keeps the gesture delivered to this view, so ACTION_UP
        // arrives.
        return true;
    }

    /**
     * Changes only the flag that onTouchEvent reads; the layers change through a tap or reset.
     */
    public void setPlaying(boolean playing){
        this.playing = playing;
    }

    private void showPlayingState() {
        idleText.hide();
        icon.hide();
        playingText.show();
        ripples[0].show();
        ripples[1].show();
        replayAnim.show();
        lightRing.hide();
        voiceLengthText.hide();
        greenRing.show();
        grayRing.hide();
    }

    private void showIdleState() {
        playingText.hide();
        ripples[0].hide();
        ripples[1].hide();
        replayAnim.hide();
        idleText.show();
        icon.show();
        lightRing.show();
        voiceLengthText.show();
        greenRing.hide();
        grayRing.show();
    }

    /**
     * Shows the idle layers but leaves the playing flag as it is.
     */
    public void reset() {
        showIdleState();
    }

    /**
     * A TextDraw whose vertical margin follows an anchor circle. setAnchor must be called before
     * the first frame. lightRing is added before this layer, so it is prepared first and the
     * margin uses the radius from the current frame.
     */
    private static class ITextDraw extends TextDraw {
        private FixedCircle anchorCircle = null;

        public ITextDraw(int color, float textSize, String text, float ratioX,
                float ratioY, int backgroundColor, int padding) {
            super(color, textSize, text, ratioX, ratioY, backgroundColor, padding);
        }

        @Override
        public void prepare(Rect drawingRegion) {
            super.prepare(drawingRegion);
            setMarginY(0 - anchorCircle.getRadius());
        }

        public void setAnchor(FixedCircle anchor) {
            this.anchorCircle = anchor;
        }
    }

    public interface OnAudioPlayingListener {
        void onPlaying();
        void onPaused();
    }

    public void setOnAudioPlayingListener(
            OnAudioPlayingListener listener) {
        this.playingListener = listener;
    }
}
