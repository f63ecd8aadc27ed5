/*
 * Clips the drawing of a NetworkImageView to a circle. The circle path is rebuilt on each size
 * change and applied around the parent's drawing in onDraw.
 */
package belnera.com.belnera.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley network image drawn clipped to the largest circle centred in the view.
 */
public class CircularNetworkImageView extends NetworkImageView {
    private final Path circle = new Path();

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circle.reset();
        // For a 200 by 100 view the circle is centred at (100, 50) with radius 50, so it touches
        // the top and bottom edges.
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
