/*
 * Shows an image that can be pinch-zoomed and dragged while a pinch lasts. Touch events go to a
 * scale gesture detector, whose listener updates the zoom factor, focus point and zooming flag.
 * They also go to a drag tracker that updates the offsets, and both paths request a redraw. onDraw
 * translates the canvas and then scales it. When no pinch is active, onDraw resets offset and
 * zoom, so the picture returns to its plain layout on the next frame.
 */
package com.britero.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import timber.log.Timber;

public class ZoomableImageView extends AppCompatImageView {

    /**
     * Zoom multiplier, kept between 1 and 5 by onScale.
     */
    private float scaleFactor = 1f;
    private float pivotX = 0f;
    private float pivotY = 0f;
    private float moveX = 0f;
    private float moveY = 0f;
    private float currentX = 0f;
    private float currentY = 0f;
    /**
     * True only between onScaleBegin and onScaleEnd, and onDraw reads it to choose between
     * transformed and plain drawing.
     */
    private boolean isZoomingState = false;

    /**
     * Finger position at ACTION_DOWN and the offset held at that time, since each drag is measured
     * relative to both.
     */
    private float startMovePosX = 0f;
    private float startMovePosY = 0f;
    private float lastMoveX = 0f;
    private float lastMoveY = 0f;

    private ScaleGestureDetector scaleGestureDetector;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Timber.d("init()");
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isZoomingState) {
            canvas.translate(moveX, moveY);
            canvas.scale(scaleFactor, scaleFactor, pivotX, pivotY);
        } else {
            // Outside a pinch gesture the image snaps back to its original position and size
            moveX = 0f;
            moveY = 0f;
            scaleFactor = 1f;
            canvas.translate(moveX, moveY);
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Timber.d("onTouchEvent(), event - " + event);
        // The detector sees every event first, so the start of a pinch sets the zooming flag
        // before this event's drag is applied.
        scaleGestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startMovePosX = event.getX();
            startMovePosY = event.getY();
            lastMoveX = moveX;
            lastMoveY = moveY;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // For example, a down at x=100 with moveX 0 followed by a move to x=130 sets moveX to
            // 30.
            move(lastMoveX + event.getX() - startMovePosX, lastMoveY + event.getY() - startMovePosY);
        }

        return true;
    }

    private void move(float newMoveX, float newMoveY) {
        moveX = newMoveX;
        moveY = newMoveY;
        invalidate();
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Timber.d("onScale(), detector - " + detector);
            pivotX = detector.getFocusX();
            pivotY = detector.getFocusY();

            scaleFactor *= detector.getScaleFactor();

            // Clamps the running product: 4 times 1.5 gives 6, which is stored as 5, and 0.8 is
            // raised to 1.
            scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 5.0f));
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Timber.d("onScaleBegin(), detector - " + detector);
            isZoomingState = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Timber.d("onScaleEnd(), detector - " + detector);
            isZoomingState = false;
            scaleFactor = 1f;
            invalidate();
        }
    }
}
