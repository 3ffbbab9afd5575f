/*
 * Crop view built on ScaleImageView. getLimitRect places the focus box in the centre of the view,
 * and getMinScale keeps the picture large enough to fill it. onDraw darkens everything outside the
 * box. To save, getCropBitmap maps the box back into the bitmap's pixels on the calling thread and
 * scales the result. A worker thread then compresses it to a file, and the listener is called back
 * on the main thread. Changing the focus size resets the matrix, because the box and the minimum
 * scale both depend on that size.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Picture cropper: a focus box (rectangle or circle, focusWidth x focusHeight pixels, shrunk to
 * fit the view) over a picture the user zooms and drags; saveBitmapToFile writes the part under
 * the box, scaled to the asked size, to a new file off the main thread.
 */
public class CropImageView extends ScaleImageView {

    /**
     * CIRCLE changes the mask and the border to a circle inside the box, and can make the saved
     * picture round.
     */
    public enum Style {
        RECTANGLE, CIRCLE
    }

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    private Style mStyle = Style.RECTANGLE;
    /**
     * The wanted focus box size in pixels, shrunk by getLimitRect when the view is smaller.
     */
    private int mFocusWidth = 250;
    private int mFocusHeight = 250;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnBitmapSaveCompleteListener mListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A black mask with alpha 0xAF, so the picture still shows through dimly outside the box.
        mMaskPaint.setColor(0xAF000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        this.mListener = listener;
    }

    public void setFocusStyle(Style style) {
        this.mStyle = style;
        invalidate();
    }

    /**
     * Calls resetMatrix, because the limit rectangle and the minimum scale are both computed from
     * these sizes.
     */
    public void setFocusWidth(int width) {
        this.mFocusWidth = width;
        resetMatrix();
        invalidate();
    }

    public void setFocusHeight(int height) {
        this.mFocusHeight = height;
        resetMatrix();
        invalidate();
    }

    @Override
    protected RectF getLimitRect() {
        float w = getWidth();
        float h = getHeight();
        // The scale is capped at 1, so the box shrinks to fit the view but never grows past the
        // asked size. For example, a 300x200 view with a 250x250 focus gives min(1, 1.2, 0.8) =
        // 0.8, a 200x200 box at (50,0)-(250,200).
        float scale = Math.min(1f, Math.min(w / mFocusWidth, h / mFocusHeight));
        float fw = mFocusWidth * scale;
        float fh = mFocusHeight * scale;
        return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    /** The picture always covers the focus box. */
    @Override
    protected float getMinScale(float dw, float dh) {
        RectF focus = getLimitRect();
        // For example, a 200x200 box over a 400x800 picture gives max(0.5, 0.25) = 0.5, so the
        // picture becomes 200x400 and covers the box on both sides.
        return Math.max(focus.width() / dw, focus.height() / dh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF focus = getLimitRect();
        mPath.reset();
        // With EVEN_ODD fill, the area inside both the view rectangle and the focus shape is
        // covered twice and stays unfilled. The mask therefore darkens only the area outside the
        // focus shape.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mStyle == Style.CIRCLE) {
            // The circle's radius is half the box's shorter side, so it fits inside a box that is
            // not square.
            mPath.addCircle(focus.centerX(), focus.centerY(), Math.min(focus.width(), focus.height()) / 2, Path.Direction.CW);
            canvas.drawPath(mPath, mMaskPaint);
            canvas.drawCircle(focus.centerX(), focus.centerY(), Math.min(focus.width(), focus.height()) / 2, mBorderPaint);
        } else {
            mPath.addRect(focus, Path.Direction.CW);
            canvas.drawPath(mPath, mMaskPaint);
            canvas.drawRect(focus, mBorderPaint);
        }
    }

    /** The picture turned by degree (e.g. its EXIF angle). */
    public Bitmap rotate(Bitmap bitmap, int degree) {
        // A null bitmap or a zero angle returns the same instance, and any other angle returns a
        // new rotated bitmap.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Writes the part of the picture under the focus box, scaled to expectWidth x expectHeight,
     * into a new file of folder; a circle style saved with isSaveRectangle false is cut round
     * (PNG). The listener hears the result on the main thread.
     */
    public void saveBitmapToFile(File folder, int expectWidth, int expectHeight, boolean isSaveRectangle) {
        // A round cut is saved as PNG because JPEG has no transparency for the corners outside the
        // circle.
        final boolean circle = mStyle == Style.CIRCLE && !isSaveRectangle;
        final File file = new File(folder, "IMG_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        // Cropping runs here on the calling thread because it reads the view's drawable, size and
        // matrix. Only the compression and the file write go to the worker thread.
        final Bitmap cropped = getCropBitmap(expectWidth, expectHeight, circle);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                if (cropped != null) {
                    OutputStream out = null;
                    try {
                        folder.mkdirs();
                        out = new FileOutputStream(file);
                        // Quality 90 applies to JPEG and is ignored for PNG. If no bitmap could be
                        // cut, saved stays false and the listener hears an error for the file
                        // name.
                        saved = cropped.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                final boolean success = saved;
                // The listener is read when the posted task runs, so the last one set before then
                // is called.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            if (success) {
                                mListener.onBitmapSaveSuccess(file);
                            } else {
                                mListener.onBitmapSaveError(file);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap getCropBitmap(int expectWidth, int expectHeight, boolean circle) {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        RectF area = getLimitRect();
        // An empty limit rectangle means the view has no size yet.
        if (area.isEmpty()) {
            // Not laid out yet: the centred part of the picture with the focus box's shape.
            float aspect = mFocusWidth / (float) mFocusHeight;
            // For example, a 400x300 picture with a 250x250 focus (aspect 1) gives cw = min(400,
            // 300) = 300 and ch = 300, so the area is (50,0)-(350,300).
            float cw = Math.min(dw, dh * aspect);
            float ch = cw / aspect;
            area = new RectF((dw - cw) / 2, (dh - ch) / 2, (dw + cw) / 2, (dh + ch) / 2);
        } else {
            Matrix inverse = new Matrix();
            // The inverse of matrix takes the box from view coordinates into the drawable's
            // coordinates, which is the space the scaling by k below expects.
            matrix.invert(inverse);
            inverse.mapRect(area);
        }
        // k turns drawable units into bitmap pixels when the intrinsic size differs from the pixel
        // size. For example, an 800 px wide bitmap with an intrinsic width of 400 gives k = 2.
        float k = source.getWidth() / dw;
        int left = Math.max(0, Math.round(area.left * k));
        int top = Math.max(0, Math.round(area.top * k));
        // The crop is clamped to the bitmap's edges, so a box reaching past the picture yields a
        // smaller crop. If nothing is left, the method returns null.
        int width = Math.min(source.getWidth() - left, Math.round(area.width() * k));
        int height = Math.min(source.getHeight() - top, Math.round(area.height() * k));
        if (width <= 0 || height <= 0) {
            return null;
        }
        // The crop is stretched to exactly expectWidth x expectHeight, so a different aspect ratio
        // distorts it.
        Bitmap result = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, left, top, width, height), expectWidth, expectHeight, true);
        if (circle) {
            Bitmap round = Bitmap.createBitmap(expectWidth, expectHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(round);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // A filled circle is drawn first. SRC_IN then keeps the picture only where the circle
            // is opaque, so the corners stay transparent.
            canvas.drawCircle(expectWidth / 2f, expectHeight / 2f, Math.min(expectWidth, expectHeight) / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(result, 0, 0, paint);
            result = round;
        }
        return result;
    }
}
