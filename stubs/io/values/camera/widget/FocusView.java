/*
 * Replacement for the camera library's focus view (io.values.camera.widget), which no registry
 * serves: a frame drawn where the user touched while the camera focuses.
 */
package io.values.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View {

    private final Paint paint = new Paint();
    private float x;
    private float y;
    private boolean shown;

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /** Shows a white frame at the point being focused. */
    void focusing(float x, float y) {
        this.x = x;
        this.y = y;
        paint.setColor(Color.WHITE);
        shown = true;
        invalidate();
    }

    /** Turns the frame green or red by the result, and hides it a second later. */
    void focused(boolean success) {
        paint.setColor(success ? Color.GREEN : Color.RED);
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                shown = false;
                invalidate();
            }
        }, 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown) canvas.drawRect(x - 60, y - 60, x + 60, y + 60, paint);
    }
}
