/*
 * Draws a round progress card: a large gradient circle with a drop shadow, a slightly smaller
 * gradient circle on top, a dashed 270-degree track, and a solid arc over the track for the
 * progress. Colors and the starting progress come from XML attributes. onLayout sizes the circles
 * to the view, and onDraw builds the gradients once and paints the layers in order. setProgress
 * animates the solid arc from 0 to the new value and redraws on every frame.
 */
package com.evbelor.student.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.evbelor.student.R;

/**
 * 自定义卡片效果
 */
public class MyCardView extends View {

    /**
     * Blur radius and downward offset of the shadow; onLayout subtracts both from the radius so
     * the shadow stays inside the view.
     */
    private static final int shadow_radius = 30;
    private static final int shadow_dy = 24;


    private static final int defaultBottomStartColor = Color.parseColor("#9BB8FF");
    private static final int defaultBottomEndColor = Color.parseColor("#3B53E1");
    private static final int defaultShadowColor = Color.parseColor("#66455FF7");
    private static final int defaultUpStartColor = Color.parseColor("#6894FF");
    private static final int defaultUpEndColor = Color.parseColor("#455FF7");

    private int bottomStartColor;
    private int bottomEndColor;
    private int shadowColor;
    private int upStartColor;
    private int upEndColor;
    private int progress = 0;


    LinearGradient bottomShader;
    LinearGradient upShader;


    Paint bottomPaint = new Paint();
    Paint upPaint = new Paint();
    Paint dotPaint = new Paint();
    Paint progressPaint = new Paint();

    /**
     * Default size, used only until onLayout replaces it with the real size.
     */
    int height = 322;
    int width = 292;

    //圆心，正方形的边正和宽度都是2r
    int centerX = width / 2;
    int centerY = width / 2;

    //底部大圆半径
    int bottomRadius = 111;
    //上面小圆半径
    int upRadius = 105;

    public MyCardView(Context context) {
        this(context, null);
    }

    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCardView);
        bottomStartColor = typedArray.getInt(R.styleable.MyCardView_bottomStartColor, defaultBottomStartColor);
        bottomEndColor = typedArray.getInt(R.styleable.MyCardView_bottomEndColor, defaultBottomEndColor);
        shadowColor = typedArray.getInt(R.styleable.MyCardView_shadowColor, defaultShadowColor);
        upStartColor = typedArray.getInt(R.styleable.MyCardView_upStartColor, defaultUpStartColor);
        upEndColor = typedArray.getInt(R.styleable.MyCardView_upEndColor, defaultUpEndColor);
        progress = typedArray.getInt(R.styleable.MyCardView_progress, 0);
        typedArray.recycle();
        // On older platform versions, shadow layers on shapes other than text are drawn only in
        // software rendering, so hardware acceleration is turned off for this view.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Progress from 0 to 100 maps to 0–270 degrees of arc using integer division: 50 becomes
        // 135 and 33 becomes 89.
        progressRadian = progress * 270 / 100;
        initPaint();
    }

    private void initPaint() {
        bottomPaint.setAntiAlias(true);
        bottomPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bottomPaint.setStrokeWidth(1f);

        upPaint.setAntiAlias(true);
        upPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        upPaint.setStrokeWidth(1f);

        dotPaint.setAntiAlias(true);
        dotPaint.setPathEffect(new DashPathEffect(new float[]{6, 8}, 8));
        dotPaint.setColor(Color.parseColor("#ffffff"));
        dotPaint.setStrokeWidth(6f);
        dotPaint.setStyle(Paint.Style.STROKE);

        progressPaint.setAntiAlias(true);
        progressPaint.setPathEffect(new CornerPathEffect(6));
        progressPaint.setColor(Color.parseColor("#ffffff"));
        progressPaint.setStrokeWidth(6f);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        centerX = width / 2;
        centerY = height / 2;

        if (width > height) {
            // The radius is half the shorter side minus the shadow blur and offset; in a 292×322
            // view that is 146 - 30 - 24 = 92. The upper circle gets 86, which leaves a 6 px ring.
            bottomRadius = height / 2 - shadow_radius - Math.abs(shadow_dy);
            upRadius = bottomRadius - 6;
        } else {
            bottomRadius = width / 2 - shadow_radius - Math.abs(shadow_dy);
            upRadius = bottomRadius - 6;
        }

    }

    RectF oval = new RectF();

    int progressRadian;

    public void setProgress(final int inProgress) {
        this.progress = inProgress;
        // Uses the same degree mapping as initView, and the animation always starts again from
        // zero.
        final int out = inProgress * 270 / 100;
        progressRadian = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, out);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressRadian = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradients are built on the first draw from the radius at that time and reused on
        // later draws.
        if (bottomShader == null)
            bottomShader = new LinearGradient(centerX, centerY - bottomRadius, centerX, centerY + bottomRadius, bottomStartColor, bottomEndColor, Shader.TileMode.CLAMP);
        if (upShader == null)
            upShader = new LinearGradient(centerX, centerY - upRadius, centerX, centerY + upRadius, upStartColor, upEndColor, Shader.TileMode.CLAMP);

        bottomPaint.setShader(bottomShader);
        // Only the bottom circle gets the shadow; the upper circle covers its centre.
        bottomPaint.setShadowLayer(shadow_radius, 0, shadow_dy, shadowColor);
        canvas.drawCircle(centerX, centerY, bottomRadius, bottomPaint);
        upPaint.setShader(upShader);
        canvas.drawCircle(centerX, centerY, upRadius, upPaint);
        // Both arcs lie on a circle inset 18 px inside the large circle.
        oval.set(centerX - bottomRadius + 18, centerY - bottomRadius + 18, centerX + bottomRadius - 18, centerY + bottomRadius - 18);
        // Angles run clockwise from three o'clock, so starting at 135 and sweeping 270 degrees
        // draws from the lower left over the top to the lower right, leaving the bottom quarter
        // open.
        canvas.drawArc(oval, 135, 270, false, dotPaint);
        // The progress arc shares the track's start angle and covers progressRadian degrees of the
        // dashed track.
        canvas.drawArc(oval, 135, progressRadian, false, progressPaint);

    }

}
