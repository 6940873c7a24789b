/*
 * Decodes a GIF into a Movie and draws one frame per draw pass, picking the frame from the time
 * elapsed since playback began. Each pass asks for the next one at once, so the animation runs for
 * as long as the view is drawn. setMoviePath replaces the movie and clears the start time,
 * onMeasure sizes the view to the movie plus padding, and onDraw fits and centres the current
 * frame.
 */
package com.kf5.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF file in a loop with {@link Movie}, scaled to fit the view and centred.
 */
public class GIFView extends View {

    private Movie movie;
    /**
     * Uptime in milliseconds when the first frame was drawn; 0 means playback has not started yet,
     * and the next draw sets it.
     */
    private long movieStart;

    public GIFView(Context context) {
        this(context, null);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie cannot draw on a hardware canvas on every version.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Loads the GIF at {@code path} and starts playing it; a file that cannot be decoded shows
     * nothing.
     */
    public void setMoviePath(String path) {
        movie = Movie.decodeFile(path);
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = movie != null ? movie.width() + getPaddingLeft() + getPaddingRight() : 0;
        int height = movie != null ? movie.height() + getPaddingTop() + getPaddingBottom() : 0;
        // resolveSize takes the movie size when the parent allows it and the parent's limit
        // otherwise; with no movie the wanted size is 0.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // The frame time wraps around the duration: with a 1000 ms GIF and 2350 ms elapsed, frame
        // time 350 is shown. A duration of 0 always shows time 0.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Uniform fit: 300x200 of free space and a 100x100 movie give min(3, 2) = 2, so the frame
        // is drawn at 200x200 and the 100 px left across is split as 50 px per side.
        float scale = Math.min((float) availableWidth / movie.width(), (float) availableHeight / movie.height());
        float left = getPaddingLeft() + (availableWidth - movie.width() * scale) / 2;
        float top = getPaddingTop() + (availableHeight - movie.height() * scale) / 2;
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (duration > 0) {
            // A movie without a duration is drawn once; only a timed movie keeps requesting
            // frames.
            postInvalidateOnAnimation();
        }
    }
}
