/*
 * Draws a recording indicator: a filled rounded capsule with a moving sine wave clipped inside it,
 * a ring outline on top, and a progress band along the lower half of a circle around the same
 * center. The geometry comes from styled attributes and is built into Paths once in the
 * constructor; later updates rebuild only the wave and progress paths. startAnimation creates a
 * WaveHandler on the main looper that scrolls the wave every 20 ms and advances the band once a
 * second until it passes 180 degrees, and stopAnimation cancels both loops. Volume reports move
 * the wave level toward a height in proportion to the volume in five steps, and each update calls
 * postInvalidate so onDraw paints the new paths.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.audio.AmrRecord;

public class RecordView extends View implements AmrRecord.OnAudioVolumnChangedListener {

    /**
     * This is both the full sweep of the progress band and the half-circle sweep of each capsule
     * end. The progress loop stops once mDegree goes past it.
     */
    private static final float PROGRESS_TOTAL_DEGREE = 180.0f;

    private float mCenterX, mCenterY;

    private float mSpeakerHeight;
    private float mSpeakerOuterRadius, mSpeakerInnerRadius;
    private float mProgressInnerRadius, mProgressOuterRadius;

    private int mSpeakerOutlineColor;

    private Path mSpeakerOuterPath;
    private Paint mSpeakerOuterPaint;

    private Path mSpeakerOutlinePath;
    private Paint mSpeakerOutlinePaint;

    // progress bar
    private Path mProgressPath;
    private Path mProgressGBPath;
    private Paint mProgressPaint;
    private Paint mProgressBGPaint;
    private int mDegree;
    private float mDegreeDelta;

    // wave
    private int mSpeakerWaveColor;
    private int mWaveDensity;
    private float mWaveDelatY;

    private Path mSpeakerWavePath;
    private Paint mSpeakerWavePaint;
    private float mStartWavePI;

    private float mWaveCenterY;
    private WaveHandler mHandler;

    private Path mSpeakerBgPath;
    private Paint mSpeakerBgPaint;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Values are read by position in the RecordView styleable array, so the indices must stay
        // in step with the attribute order declared there. An absent attribute falls back to the
        // second argument.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecordView, defStyle, 0);

        mCenterX = a.getDimension(0, 0);
        mCenterY = a.getDimension(1, 0);

        mSpeakerHeight = a.getDimension(6, 10);
        mSpeakerOuterRadius = a.getDimension(3, 0);
        mSpeakerInnerRadius = a.getDimension(2, 0);
        mProgressInnerRadius = a.getDimension(4, 0);
        mProgressOuterRadius = a.getDimension(5, 0);

        mSpeakerOutlineColor = a.getColor(7, Color.WHITE);
        mSpeakerWaveColor = a.getColor(8, Color.parseColor("#66000000"));
        mWaveDensity = a.getInt(9, 100);
        mWaveDelatY = a.getDimension(10, 10);

        a.recycle();

        initSpeakerOuter();
        initSpeakerWave();
        initProgressBar();
    }

    /**
     * Adds a capsule to path: a lower half-disk centered on (mCenterX, mCenterY), an upper
     * half-disk centered height above it, and a rectangle joining the two, all of the given
     * radius. Android measures arc angles clockwise from the positive x axis with y pointing down,
     * so 0 to 180 covers the lower half and 180 to 360 the upper half. For radius 20 and height 10
     * around (100, 100), the shape spans x 80 to 120 and y 70 to 120.
     */
    private void initSpeakerOutline(Path path, float radius, float height) {
        float x = mCenterX;
        float y = mCenterY;

        RectF rectF = new RectF();
        rectF.left = x - radius;
        rectF.right = x + radius;
        rectF.top = y - radius;
        rectF.bottom = y + radius;

        path.moveTo(x, y);
        path.addArc(rectF, 0, PROGRESS_TOTAL_DEGREE);

        // draw first round sharp
        rectF = new RectF();
        rectF.left = x - radius;
        rectF.right = x + radius;
        rectF.top = y - height - radius;
        rectF.bottom = y - height + radius;

        path.moveTo(x, y - height);
        // forceMoveTo true starts a new contour at the arc start instead of drawing a line from
        // the point moved to.
        path.arcTo(rectF, PROGRESS_TOTAL_DEGREE, PROGRESS_TOTAL_DEGREE, true);

        // draw body
        rectF = new RectF();
        rectF.left = x - radius;
        rectF.right = x + radius;
        rectF.top = y - height;
        rectF.bottom = y;

        path.moveTo(x, y - height / 2.0f);
        // The three pieces touch only along their edges, so even-odd filling leaves no holes where
        // they meet.
        path.addRect(rectF, Path.Direction.CCW);
    }

    private void initSpeakerOuter() {
        // speaker outer sharp
        mSpeakerOuterPaint = new Paint();
        mSpeakerOuterPaint.setColor(mSpeakerOutlineColor);
        mSpeakerOuterPaint.setAntiAlias(true);

        mSpeakerOuterPath = new Path();
        mSpeakerOuterPath.setFillType(Path.FillType.EVEN_ODD);
        mSpeakerOuterPath.reset();

        initSpeakerOutline(mSpeakerOuterPath, mSpeakerOuterRadius, mSpeakerHeight);
        mSpeakerOuterPath.close();

        // speaker outline
        mSpeakerOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSpeakerOutlinePaint.setColor(mSpeakerOutlineColor);

        mSpeakerOutlinePath = new Path();
        mSpeakerOutlinePath.setFillType(Path.FillType.EVEN_ODD);
        initSpeakerOutline(mSpeakerOutlinePath, mSpeakerOuterRadius, mSpeakerHeight);

        // The outer and inner capsules share one even-odd path. The inner area is covered twice
        // and drops out, which leaves a ring as wide as mSpeakerOuterRadius minus
        // mSpeakerInnerRadius.
        Path tmpPath = new Path();
        tmpPath.setFillType(Path.FillType.EVEN_ODD);
        tmpPath.reset();
        initSpeakerOutline(tmpPath, mSpeakerInnerRadius, mSpeakerHeight);
        mSpeakerOutlinePath.addPath(tmpPath);
        mSpeakerOutlinePath.close();
    }

    private void initSpeakerWave() {
        // speaker wave
        mSpeakerWavePaint = new Paint();
        mSpeakerWavePaint.setColor(mSpeakerWaveColor);
        mSpeakerWavePaint.setAntiAlias(true);
        mSpeakerWavePaint.setStyle(Paint.Style.FILL);

        mSpeakerWavePath = new Path();
        mSpeakerWavePath.setFillType(Path.FillType.EVEN_ODD);

        mStartWavePI = 0;

        // speaker background
        mSpeakerBgPaint = new Paint();
        mSpeakerBgPaint.setColor(Color.WHITE);
        mSpeakerBgPaint.setAntiAlias(true);
        mSpeakerBgPaint.setStyle(Paint.Style.FILL);

        mSpeakerBgPath = new Path();
        mSpeakerBgPath.setFillType(Path.FillType.EVEN_ODD);

        // The wave level starts at the capsule's bottom, the same value onAudioVolumnChanged
        // computes for a volume ratio of 0.
        mWaveCenterY = mCenterY + mSpeakerOuterRadius;
    }

    private void initProgressBar() {
        // progress bar
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(Color.GREEN);
        mProgressPaint.setStyle(Paint.Style.FILL);

        mProgressPath = new Path();
        mProgressPath.setFillType(Path.FillType.EVEN_ODD);
        mProgressPath.reset();

        // progress bar background
        mProgressBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressBGPaint.setColor(Color.WHITE);
        mProgressBGPaint.setStyle(Paint.Style.FILL);

        mProgressGBPath = new Path();
        mProgressGBPath.setFillType(Path.FillType.EVEN_ODD);
        // updateProgressBar resets mProgressPath, so it must run after mProgressPath is created
        // above. The background is built once at the full 180 degrees and is never rebuilt.
        updateProgressBar(180, mProgressGBPath);
    }


    /**
     * Adds a rounded band between mProgressInnerRadius and mProgressOuterRadius covering angles
     * 180 - degree to 180. It starts at the circle's left end and grows along the lower half as
     * degree rises, with a round cap at each end. Each arc is joined to a center point so it fills
     * as a wedge, and even-odd filling lets the inner wedge cancel its part of the outer one, so
     * only the band remains.
     */
    private void updateProgressBar(int degree, Path path) {
        mProgressPath.reset();

        // Caps are half-circles of radius halfProgressWidth centered on the band's midline. For
        // radii 40 and 50 the cap radius is 5, centered 45 from the middle.
        float halfProgressWidth = (mProgressOuterRadius - mProgressInnerRadius) / 2;
        float x = mCenterX;
        float y = mCenterY;

        // start arc
        x = mCenterX - mProgressOuterRadius + halfProgressWidth;
        y = mCenterY;

        path.moveTo(x, y);
        RectF rect = new RectF();
        rect.left = x - halfProgressWidth;
        rect.right = x + halfProgressWidth;
        rect.top = y - halfProgressWidth;
        rect.bottom = y + halfProgressWidth;
        // Starts at 180 and sweeps 180, which gives the half-circle above the band's left end and
        // rounds the band where it meets the horizontal through the center.
        path.arcTo(rect, PROGRESS_TOTAL_DEGREE, PROGRESS_TOTAL_DEGREE);

        // center oval
        x = mCenterX;
        y = mCenterY;

        path.moveTo(x, y);
        RectF ovalRectFOuter = new RectF();
        ovalRectFOuter.left = x - mProgressOuterRadius;
        ovalRectFOuter.right = x + mProgressOuterRadius;
        ovalRectFOuter.top = y - mProgressOuterRadius;
        ovalRectFOuter.bottom = y + mProgressOuterRadius;
        path.arcTo(ovalRectFOuter, PROGRESS_TOTAL_DEGREE - degree, degree);

        RectF ovalRectFInner = new RectF();
        ovalRectFInner.left = x - mProgressInnerRadius;
        ovalRectFInner.right = x + mProgressInnerRadius;
        ovalRectFInner.top = y - mProgressInnerRadius;
        ovalRectFInner.bottom = y + mProgressInnerRadius;
        path.moveTo(x, y);

        path.arcTo(ovalRectFInner, PROGRESS_TOTAL_DEGREE - degree, degree);

        // end arc
        double angle = degree * Math.PI / 180.0;

        float endY = (float) (y + (mProgressInnerRadius + halfProgressWidth) * Math.sin(angle));
        float endX = (float) (x - (mProgressInnerRadius + halfProgressWidth) * Math.cos(angle));
        rect = new RectF();
        rect.left = endX - halfProgressWidth;
        rect.right = endX + halfProgressWidth;
        rect.top = endY - halfProgressWidth;
        rect.bottom = endY + halfProgressWidth;
        path.moveTo(endX, endY);
        // Starting at -degree and sweeping 180 draws the half of the cap that faces away from the
        // filled band. At degree 90 it runs from the top of the cap through its right side to the
        // bottom.
        path.arcTo(rect, -degree, PROGRESS_TOTAL_DEGREE);

        path.close();
    }

    /**
     * Rebuilds the wave as a closed shape: the capsule's bottom line, then mWaveDensity samples of
     * waveY + sin(phase) * mWaveDelatY spread across its width, then back down to the bottom. One
     * full sine period spans the width: for density 100 and outer radius 50, samples are 1 pixel
     * and 2π/100 apart. When drawn, the path is clipped to the capsule.
     */
    private void updateSpeakerWave(float waveY) {
        float left = mCenterX - mSpeakerOuterRadius;
        float right = mCenterX + mSpeakerOuterRadius;
        float bottom = mCenterY + mSpeakerOuterRadius;
        float angleOffset = (float) (2 * Math.PI / mWaveDensity);
        float xOffset = mSpeakerOuterRadius * 2 / mWaveDensity;

        mSpeakerWavePath.reset();
        mSpeakerWavePath.moveTo(right, bottom);
        mSpeakerWavePath.lineTo(left, bottom);
        mSpeakerWavePath.moveTo(left, bottom);
        mSpeakerWavePath.lineTo(left, (float) (waveY + Math.sin(mStartWavePI) * mWaveDelatY));
        // setLastPoint moves the end of the previous segment onto sample i before the line to
        // sample i + 1. The first call only restates the left-edge point set just above.
        for (int i = 0; i < mWaveDensity - 1; i++) {
            mSpeakerWavePath.setLastPoint(i * xOffset + left,
                    (float) (waveY + Math.sin(mStartWavePI + i * angleOffset) * mWaveDelatY));
            mSpeakerWavePath.lineTo((i + 1) * xOffset + left,
                    (float) (waveY + Math.sin(mStartWavePI + (i + 1) * angleOffset) * mWaveDelatY));
        }

        // The last sample is moved from left + (density - 1) * xOffset to the right edge, so the
        // curve reaches the full width before the shape closes down to the bottom.
        mSpeakerWavePath.setLastPoint(right,
                (float) (waveY + Math.sin(mStartWavePI + angleOffset * (mWaveDensity - 1)) * mWaveDelatY));
        mSpeakerWavePath.lineTo(right, bottom);
        mSpeakerWavePath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filled capsule goes first. The wave is clipped to it between save and restore, so
        // the clip does not limit later draws. The ring is drawn after the wave so the wave never
        // covers it, and the green progress path is drawn over its white full-length background.
        canvas.drawPath(mSpeakerOuterPath, mSpeakerOuterPaint);
        canvas.save();
        canvas.clipPath(mSpeakerOuterPath);
        canvas.drawPath(mSpeakerWavePath, mSpeakerWavePaint);
        canvas.restore();
        canvas.drawPath(mSpeakerOutlinePath, mSpeakerOutlinePaint);
        canvas.drawPath(mProgressGBPath, mProgressBGPaint);
        canvas.drawPath(mProgressPath, mProgressPaint);
    }

    public void startAnimation(int recordMaxSelectDuration) {
        mDegree = 0;
        // Progress advances once per second, so the duration counts seconds: 60 gives 3° per tick.
        // mDegree is an int rounded from the elapsed tick count, so fractions do not add up: 50
        // gives 3.6 per tick. A duration of 0 gives an infinite delta, and the bar never draws.
        mDegreeDelta = PROGRESS_TOTAL_DEGREE / recordMaxSelectDuration;

        // The handler is bound to the main looper, so every path update and animation step runs on
        // the main thread.
        mHandler = new WaveHandler(Looper.getMainLooper());
        mHandler.sendEmptyMessage(WaveHandler.MSG_UPDATE_WAVE);
        // Both loops start at once: the wave with no delay, and the progress with arg1 at 0, so
        // its first step shows before a second has passed.
        mHandler.sendEmptyMessage(WaveHandler.MSG_UPDATE_PROGRESS);
    }

    public void stopAnimation() {
        // Expects startAnimation to have created mHandler. Height messages already queued are not
        // removed and finish their remaining steps.
        mHandler.sendEmptyMessage(WaveHandler.MSG_TERMINATE_THREAD);
    }

    @Override
    public void onAudioVolumnChanged(double volumnRatio) {
        // While an earlier height move is still stepping, new reports are dropped, so moves never
        // overlap. mHandler must already exist, so this expects startAnimation to have run.
        if (!mHandler.hasMessages(WaveHandler.MSG_UPDATE_HEIGHT)) {
            // volumnRatio is treated as a percentage: 0 gives the capsule bottom (mCenterY +
            // mSpeakerOuterRadius) and 100 gives its top (mCenterY - mSpeakerOuterRadius -
            // mSpeakerHeight). With center y 100, radius 20 and height 10, a ratio of 50 gives 120
            // - 0.5 * 50 = 95.
            float newCenterY = (float) (mCenterY + mSpeakerOuterRadius -
                    volumnRatio / 100.0 * (2 * mSpeakerOuterRadius + mSpeakerHeight));

            Message message = new Message();
            message.what = WaveHandler.MSG_UPDATE_HEIGHT;
            // With arg1 at 4 the handler runs five steps of a fifth of the gap (4 down to 0), so
            // the wave moves the whole distance.
            message.arg1 = 4;

            // The step is measured from the level at the moment the report arrives, and it travels
            // boxed as a Float that the handler unboxes.
            message.obj = (newCenterY - mWaveCenterY) / 5;
            mHandler.sendMessage(message);
        }
    }

    /**
     * As an inner class it reads and writes the enclosing view's wave and progress fields
     * directly, and each message kind reschedules itself where it needs to continue.
     */
    class WaveHandler extends Handler {

        public static final int MSG_UPDATE_WAVE = 1;
        public static final int MSG_UPDATE_PROGRESS = 2;
        public static final int MSG_TERMINATE_THREAD = 3;
        public static final int MSG_UPDATE_HEIGHT = 4;

        public WaveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (MSG_UPDATE_WAVE == msg.what) {
                // Each wave tick moves the phase by four sample spacings, 8π/100 for density 100,
                // and reschedules itself every 20 ms until MSG_TERMINATE_THREAD removes it.
                mStartWavePI += 4 * (float) (2 * Math.PI / mWaveDensity);

                updateSpeakerWave(mWaveCenterY);
                sendEmptyMessageDelayed(MSG_UPDATE_WAVE, 20);
                postInvalidate();
            } else if (MSG_UPDATE_PROGRESS == msg.what) {
                // arg1 counts the ticks already shown.
                mDegree = Math.round(mDegreeDelta * (msg.arg1 + 1));
                // With a duration of 60, the ticks show 3, 6, up to 180 degrees. The next value is
                // 183, which fails this check and schedules nothing, and that ends the progress
                // loop.
                if (mDegree <= PROGRESS_TOTAL_DEGREE) {
                    updateProgressBar(mDegree, mProgressPath);
                    sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS, msg.arg1 + 1, 0), 1000);
                }
            } else if (MSG_TERMINATE_THREAD == msg.what) {
                this.removeMessages(MSG_UPDATE_PROGRESS);
                this.removeMessages(MSG_UPDATE_WAVE);
            } else if (msg.what == MSG_UPDATE_HEIGHT) {
                // Each step adds the stored fifth to the level and nudges the phase by one sample
                // spacing, so the wave keeps moving while it rises or falls.
                mWaveCenterY += (Float) msg.obj;
                mStartWavePI += (float) (2 * Math.PI / mWaveDensity);
                updateSpeakerWave(mWaveCenterY);
                postInvalidate();
                // The count is lowered on the handled message and the new value is copied into the
                // follow-up, which carries the same step in obj.
                if (msg.arg1-- > 0) {
                    Message message = obtainMessage(MSG_UPDATE_HEIGHT);
                    message.arg1 = msg.arg1;
                    message.obj = msg.obj;
                    sendMessageDelayed(message, 20);
                }
            }
        }
    }
}
