// Stand-in for the GIF view library's com.ant.liao.GifView (the library is not served by any registry): a view
// that plays an animated GIF resource in a loop (android.graphics.Movie), or shows the resource as a still image
// when it is not a GIF.
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class GifView extends ImageView {
    private Movie mMovie;
    private long mMovieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGifImage(int resId) {
        mMovie = null;
        try {
            InputStream in = getResources().openRawResource(resId);
            Movie movie = Movie.decodeStream(in);
            in.close();
            if (movie != null && movie.duration() > 0) {
                mMovie = movie;
                mMovieStart = 0;
                setImageDrawable(null);
                requestLayout();
                invalidate();
                return;
            }
        } catch (Throwable e) {
            mMovie = null;
        }
        setImageResource(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(mMovie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mMovie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        mMovie.setTime((int) ((now - mMovieStart) % mMovie.duration()));
        mMovie.draw(canvas, getPaddingLeft(), getPaddingTop());
        postInvalidateOnAnimation();
    }
}
