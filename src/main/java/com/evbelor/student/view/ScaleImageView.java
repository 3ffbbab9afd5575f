/*
 * Lets the user pinch-zoom and drag a picture through an image matrix. resetMatrix fits and
 * centres the drawable in getLimitRect whenever the drawable or the view size changes. The scale
 * gesture listener and one-finger moves in onTouchEvent change the shared matrix, and applyMatrix
 * then shifts it so the picture stays centred or covers the limit area. A subclass can override
 * getLimitRect to fit the picture into a smaller area.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view whose picture can be zoomed with two fingers (up to 4 times its fitted size) and
 * dragged; it starts fitted and centred in its limit area (the whole view here).
 */
public class ScaleImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    protected final Matrix matrix = new Matrix();
    /**
     * Fed every touch event. Its listener clamps each step so the zoom stays between the fitted
     * scale and MAX_SCALE times that scale.
     */
    private final ScaleGestureDetector scaleDetector;
    /**
     * Position of the tracked pointer at the previous event; a one-finger move takes its drag
     * distance from it.
     */
    private float lastX;
    private float lastY;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Drawable d = getDrawable();
                if (d == null) {
                    return true;
                }
                float minScale = getMinScale(d.getIntrinsicWidth(), d.getIntrinsicHeight());
                float current = getCurrentScale();
                // The new scale is clamped first, and postScale then gets the ratio
                // target/current. Example: fitted scale 0.5, current 1.8 and factor 1.2 give 2.16,
                // which is cut to 2.0, so the matrix scales by 2.0/1.8 about the focus point.
                float target = Math.max(minScale, Math.min(current * detector.getScaleFactor(), minScale * MAX_SCALE));
                matrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /** The area the picture is fitted into and kept over. */
    protected RectF getLimitRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    /** Smallest scale of the picture: it fits inside the limit area. */
    protected float getMinScale(float dw, float dh) {
        RectF limit = getLimitRect();
        // The smaller ratio is taken so both sides fit. Example: a 1000x500 picture in a 400x400
        // area gives min(0.4, 0.8) = 0.4.
        return Math.min(limit.width() / dw, limit.height() / dh);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * Also returns early until the view has a size and the drawable has a positive intrinsic size,
     * since the fitted scale divides by those sizes. onSizeChanged calls it again once the view is
     * laid out.
     */
    protected void resetMatrix() {
        Drawable d = getDrawable();
        // Called from the ImageView constructor too, before matrix exists.
        if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        float scale = getMinScale(dw, dh);
        RectF limit = getLimitRect();
        matrix.reset();
        matrix.postScale(scale, scale);
        // Scaling comes first, so the translation is in view pixels and puts the scaled picture's
        // centre on the limit centre.
        matrix.postTranslate(limit.centerX() - dw * scale / 2, limit.centerY() - dh * scale / 2);
        setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The matrix only ever gets equal x and y scaling plus translation, so the x scale entry
        // is the current zoom.
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the picture centred when smaller than the limit area, else covering it. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        // The drawable's bounds are mapped through the matrix to find where the picture sits on
        // screen now.
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(image);
        RectF limit = getLimitRect();
        matrix.postTranslate(fixOffset(image.left, image.right, limit.left, limit.right),
                fixOffset(image.top, image.bottom, limit.top, limit.bottom));
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift along one axis. A picture no larger than the area is centred. A larger
     * picture with a gap at the start edge is pulled to that edge, and one with a gap at the end
     * edge is pushed to that edge; otherwise it stays. Example: a picture spanning 50..650 in the
     * area 0..400 has a gap at the start, so it is shifted by -50.
     */
    private static float fixOffset(float start, float end, float limitStart, float limitEnd) {
        if (end - start <= limitEnd - limitStart) {
            return (limitStart + limitEnd) / 2 - (start + end) / 2;
        } else if (start > limitStart) {
            return limitStart - start;
        } else if (end < limitEnd) {
            return limitEnd - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0 || getDrawable().getIntrinsicHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // When the first pointer lifts, the remaining finger at index 1 becomes the reference, so
        // lastX/lastY do not jump to the lifted finger and the next drag does not leap.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and only when no pinch is in progress, so a pinch
                // does not also pan the picture.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                break;
            default:
                break;
        }
        lastX = event.getX(index);
        lastY = event.getY(index);
        // Every event is consumed once a usable drawable is shown, so the view keeps receiving the
        // whole gesture.
        return true;
    }
}
