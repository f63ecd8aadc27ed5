/*
 * Plays an animated GIF resource by decoding it into a Movie and redrawing the view on every
 * frame. onDraw picks the frame from the time elapsed since the first draw, modulo the movie's
 * length, then invalidates to schedule the next draw, so the animation loops for as long as the
 * view keeps drawing.
 */
package belnera.com.belnera.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import belnera.com.belnera.R;

public class BeeGif extends View {
    public Movie gifMovie;
    public long startTime;
    private int gifResourceId = R.drawable.pbee_fly;

    public BeeGif(Context context) {
        super(context);
        loadMovie();
    }

    public BeeGif(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMovie();
    }

    public BeeGif(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadMovie();
    }

    private void loadMovie() {
        // decodeStream returns null when the resource cannot be decoded; onDraw then draws
        // nothing.
        gifMovie = Movie.decodeStream(getContext().getResources()
                .openRawResource(gifResourceId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        final long now = SystemClock.uptimeMillis();

        // A startTime of 0 means not started yet, so the first draw anchors the animation clock.
        if (startTime == 0) {
            startTime = now;
        }

        if (gifMovie != null) {
            int duration = gifMovie.duration();
            // Example: a 1000 ms movie and 2500 ms since the start gives frame time 500. A movie
            // reporting a duration of 0 would make this modulo throw ArithmeticException.
            int relTime = (int) ((now - startTime) % duration);

            gifMovie.setTime(relTime);

            // Places the movie in the bottom-right corner: its top-left corner is the view size
            // minus the movie size, which is negative when the movie is larger than the view.
            gifMovie.draw(canvas, this.getWidth() - gifMovie.width(), this.getHeight() - gifMovie.height());
            this.invalidate();
        }
    }

    public void setGIFResource(int resId) {
        this.gifResourceId = resId;
        // The new movie takes over at once, but startTime is kept, so it begins at the elapsed
        // time modulo its own length rather than at its first frame.
        loadMovie();
    }

    public int getGIFResource() {
        return this.gifResourceId;
    }
}
