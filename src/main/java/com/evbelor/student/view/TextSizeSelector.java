/*
 * Draws a six-stop slider for choosing a text size and stores the choice in
 * Config.newDatiTextSize. onSizeChanged lays the stops out along a horizontal track and puts the
 * thumb on the stop that matches the current Config value. onDraw paints the track, stop dots,
 * thumb, an "A" at each end and a label above each stop, highlighting the label at
 * currentPosition. onTouchEvent lets the user drag the thumb; on release it snaps the thumb to a
 * stop with a 250 ms animation, writes the matching textSizeArr entry to Config and notifies the
 * Leve callback. Drawing uses the points built in onSizeChanged, so the view must be laid out
 * before its first draw.
 */
package com.evbelor.student.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evbelor.student.application.MyApplication;
import com.evbelor.student.config.Config;

public class TextSizeSelector extends View {
    /**
     * Sizes offered by the six stops, indexed by stop position 0 to 5. onTouchEvent writes these
     * values to Config and onSizeChanged maps them back to a position, so both switch tables must
     * stay in step with this array.
     */
    public static final int[] textSizeArr = {10, 12, 14, 16, 18, 20};
    Paint.FontMetrics fontMetrics;
    /**
     * Index of the highlighted stop, 0 to 5; onSizeChanged replaces the starting 2 with the
     * position derived from Config.newDatiTextSize.
     */
    private int currentPosition = 2;
    /**
     * Track length in pixels between the first and last stop, set in onSizeChanged; stops sit at
     * fifths of it and release zones reach a tenth of it either side of each stop.
     */
    private int width;
    /**
     * Stop centres from left to right, all on the line y = marginTop; they stay null until
     * onSizeChanged runs.
     */
    private Point point1_1;
    private Point point2_1;
    private Point point3_1;
    private Point point4_1;
    private Point point5_1;
    private Point point6_1;
    /**
     * Thumb centre; its x follows the finger while dragging and the animator while snapping, and
     * its y stays at marginTop.
     */
    private Point currentPoint;
    private Point lineLeft;
    private Point lineRight;
    private int marginTop;
    private int margingLeft;
    private int margingright;
    private int marginText;
    private Paint paintNormalText;
    private Paint paintSelectedText;
    private Paint paintSeletedCircle;
    private Paint smallAPaint;
    private Paint bigAPaint;
    private int smallATextColor = Color.parseColor("#000000");
    private int bigATextColor = Color.parseColor("#000000");
    /**
     * Thumb radius in raw pixels, not dp; it also sets how close to the thumb a move event must
     * land to drag it.
     */
    private int circleRadius;
    private int lineWidth;
    private Leve leve;
    /**
     * Animator of the latest release, rebuilt on each ACTION_UP.
     */
    private ValueAnimator valueAnimator;
    /**
     * Scratch values that onDraw reuses for each piece of text it measures.
     */
    float textWidth;
    int textHeight;
    /**
     * Half-widths used to centre labels on their stops; onDraw recomputes both before drawing any
     * label, so these starting values are not used for drawing.
     */
    float normalPadding = (float) 24.0;
    float seletedPadding = (float) 32.0;

    public TextSizeSelector(Context context) {
        this(context, null);
    }

    public TextSizeSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSizeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Margins are converted from dp to pixels here. lineWidth must be set before the
        // setMyPaint calls below, because they copy it into each paint's stroke width.
        margingLeft = dp2px(context, 24);
        margingright = dp2px(context, 18);
        marginTop = dp2px(context, 60);
        lineWidth = dp2px(context, 1);
        marginText = dp2px(context, 12);
        circleRadius = 16;
        paintNormalText = new Paint();
        paintSelectedText = new Paint();
        paintSeletedCircle = new Paint();
        smallAPaint = new Paint();
        bigAPaint = new Paint();
        // Text sizes are multiplied by getScreenDensity, which rounds density to a whole number,
        // so at density 2.75 the normal label size is 10 * 3 = 30 px.
        setMyPaint(paintNormalText, 10 * getScreenDensity(), Color.parseColor("#A1A4AB"));
        setMyPaint(paintSelectedText, 13 * getScreenDensity(), Color.parseColor("#5074F6"));
        setMyPaint(paintSeletedCircle, 20 * getScreenDensity(), Color.parseColor("#5074F6"));

    }

    /**
     * The new colour shows on the next draw, because onDraw reapplies smallATextColor and
     * bigATextColor to their paints each time.
     */
    public void setSmallATextColor(int color) {
        this.smallATextColor = color;
        postInvalidate();
    }

    public void setBigATextColor(int color) {
        this.bigATextColor = color;
        postInvalidate();
    }

    /**
     * Gives a paint this view's shared style: round caps, anti-aliasing, the given colour and
     * pixel text size, and lineWidth as stroke width. The stroke width is what sets the thickness
     * of the track line drawn with paintNormalText.
     */
    public void setMyPaint(final Paint paint, int textSize, int color) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        paint.setTextSize(textSize);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // The two end-letter paints are rebuilt on each draw so that colours set through the
        // setters are picked up.
        setMyPaint(smallAPaint, 10 * getScreenDensity(), smallATextColor);
        setMyPaint(bigAPaint, 20 * getScreenDensity(), bigATextColor);
        // Track, then six stop dots of radius 6 px, then the thumb; drawing in this order lets the
        // thumb cover the dot under it.
        canvas.drawLine(lineLeft.x, lineLeft.y, lineRight.x, lineRight.y, paintNormalText);
        canvas.drawCircle(point1_1.x, point1_1.y, 6f, paintNormalText);
        canvas.drawCircle(point2_1.x, point2_1.y, 6f, paintNormalText);
        canvas.drawCircle(point3_1.x, point3_1.y, 6f, paintNormalText);
        canvas.drawCircle(point4_1.x, point4_1.y, 6f, paintNormalText);
        canvas.drawCircle(point5_1.x, point5_1.y, 6f, paintNormalText);
        canvas.drawCircle(point6_1.x, point6_1.y, 6f, paintNormalText);
        canvas.drawCircle(currentPoint.x, currentPoint.y, circleRadius, paintSeletedCircle);

        fontMetrics = smallAPaint.getFontMetrics();
        textWidth = smallAPaint.measureText("A");
        // Text height is the font's ascent-to-descent span rounded up plus 2. Adding a third of it
        // to the track's y lowers the baseline so the letter sits roughly centred on the track.
        textHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);
        // The small A ends 16 px left of the track start; the big A below starts half its own
        // width plus 8 px right of the track end.
        canvas.drawText("A", lineLeft.x - textWidth - 16, lineLeft.y + textHeight / 3f, smallAPaint);

        fontMetrics = bigAPaint.getFontMetrics();
        textWidth = bigAPaint.measureText("A");
        textHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);
        canvas.drawText("A", lineRight.x + textWidth / 2 + 8, lineRight.y + textHeight / 3f, bigAPaint);

        fontMetrics = paintNormalText.getFontMetrics();
        textWidth = paintNormalText.measureText("小号");
        // Half the width of the first label, in the normal paint, centres every normal label on
        // its stop. The selected paint is larger, so it gets its own half-width below.
        normalPadding =
                textWidth
                        / 2;

        fontMetrics = paintSelectedText.getFontMetrics();
        textWidth = paintSelectedText.measureText("小号");
        seletedPadding =
                textWidth
                        / 2;

        // Each branch draws all six labels marginText above the track and gives only the label at
        // currentPosition the selected paint and padding; a position outside 0 to 5 draws no
        // labels.
        if (currentPosition == 0) {
            canvas.drawText("小号", point1_1.x - seletedPadding, point1_1.y - marginText, paintSelectedText);
            canvas.drawText("标准", point2_1.x - normalPadding, point2_1.y - marginText, paintNormalText);
            canvas.drawText("中号", point3_1.x - normalPadding, point3_1.y - marginText, paintNormalText);
            canvas.drawText("大号", point4_1.x - normalPadding, point4_1.y - marginText, paintNormalText);
            canvas.drawText("偏大", point5_1.x - normalPadding, point5_1.y - marginText, paintNormalText);
            canvas.drawText("特大", point6_1.x - normalPadding, point6_1.y - marginText, paintNormalText);
        } else if (currentPosition == 1) {
            canvas.drawText("小号", point1_1.x - normalPadding, point1_1.y - marginText, paintNormalText);
            canvas.drawText("标准", point2_1.x - seletedPadding, point2_1.y - marginText, paintSelectedText);
            canvas.drawText("中号", point3_1.x - normalPadding, point3_1.y - marginText, paintNormalText);
            canvas.drawText("大号", point4_1.x - normalPadding, point4_1.y - marginText, paintNormalText);
            canvas.drawText("偏大", point5_1.x - normalPadding, point5_1.y - marginText, paintNormalText);
            canvas.drawText("特大", point6_1.x - normalPadding, point6_1.y - marginText, paintNormalText);
        } else if (currentPosition == 2) {
            canvas.drawText("小号", point1_1.x - normalPadding, point1_1.y - marginText, paintNormalText);
            canvas.drawText("标准", point2_1.x - normalPadding, point2_1.y - marginText, paintNormalText);
            canvas.drawText("中号", point3_1.x - seletedPadding, point3_1.y - marginText, paintSelectedText);
            canvas.drawText("大号", point4_1.x - normalPadding, point4_1.y - marginText, paintNormalText);
            canvas.drawText("偏大", point5_1.x - normalPadding, point5_1.y - marginText, paintNormalText);
            canvas.drawText("特大", point6_1.x - normalPadding, point6_1.y - marginText, paintNormalText);
        } else if (currentPosition == 3) {
            canvas.drawText("小号", point1_1.x - normalPadding, point1_1.y - marginText, paintNormalText);
            canvas.drawText("标准", point2_1.x - normalPadding, point2_1.y - marginText, paintNormalText);
            canvas.drawText("中号", point3_1.x - normalPadding, point3_1.y - marginText, paintNormalText);
            canvas.drawText("大号", point4_1.x - seletedPadding, point4_1.y - marginText, paintSelectedText);
            canvas.drawText("偏大", point5_1.x - normalPadding, point5_1.y - marginText, paintNormalText);
            canvas.drawText("特大", point6_1.x - normalPadding, point6_1.y - marginText, paintNormalText);
        } else if (currentPosition == 4) {
            canvas.drawText("小号", point1_1.x - normalPadding, point1_1.y - marginText, paintNormalText);
            canvas.drawText("标准", point2_1.x - normalPadding, point2_1.y - marginText, paintNormalText);
            canvas.drawText("中号", point3_1.x - normalPadding, point3_1.y - marginText, paintNormalText);
            canvas.drawText("大号", point4_1.x - normalPadding, point4_1.y - marginText, paintNormalText);
            canvas.drawText("偏大", point5_1.x - seletedPadding, point5_1.y - marginText, paintSelectedText);
            canvas.drawText("特大", point6_1.x - normalPadding, point6_1.y - marginText, paintNormalText);
        } else if (currentPosition == 5) {
            canvas.drawText("小号", point1_1.x - normalPadding, point1_1.y - marginText, paintNormalText);
            canvas.drawText("标准", point2_1.x - normalPadding, point2_1.y - marginText, paintNormalText);
            canvas.drawText("中号", point3_1.x - normalPadding, point3_1.y - marginText, paintNormalText);
            canvas.drawText("大号", point4_1.x - normalPadding, point4_1.y - marginText, paintNormalText);
            canvas.drawText("偏大", point5_1.x - normalPadding, point5_1.y - marginText, paintNormalText);
            canvas.drawText("特大", point6_1.x - seletedPadding, point6_1.y - marginText, paintSelectedText);
        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The track leaves margingLeft on the left and margingLeft plus margingright on the right.
        // For example w = 1080 at density 3 gives margins of 72 and 54 px and width = 1080 - 144 -
        // 54 = 882.
        width = w - margingLeft * 2 - margingright;
        point1_1 = new Point(margingLeft, marginTop);
        // Stops sit at whole fifths of width using integer division: with width 882 the x values
        // are 72, 248, 424, 601, 777 and 954.
        point2_1 = new Point(margingLeft + width / 5, marginTop);
        point3_1 = new Point(margingLeft + width * 2 / 5, marginTop);
        point4_1 = new Point(margingLeft + width * 3 / 5, marginTop);
        point5_1 = new Point(margingLeft + width * 4 / 5, marginTop);
        point6_1 = new Point(width + margingLeft, marginTop);

        lineLeft = new Point(margingLeft, marginTop);
        lineRight = new Point(width + margingLeft, marginTop);


        currentPoint = new Point();
        // The stored size picks the thumb's starting stop; the values 10 to 20 match the
        // textSizeArr entries one to one.
        switch (Config.newDatiTextSize) {
            case 10:
                currentPoint.x = point1_1.x;
                currentPoint.y = point1_1.y;
                currentPosition = 0;
                break;
            case 12:
                currentPoint.x = point2_1.x;
                currentPoint.y = point2_1.y;
                currentPosition = 1;
                break;
            case 14:
                currentPoint.x = point3_1.x;
                currentPoint.y = point3_1.y;
                currentPosition = 2;
                break;
            case 16:
                currentPoint.x = point4_1.x;
                currentPoint.y = point4_1.y;
                currentPosition = 3;
                break;
            case 18:
                currentPoint.x = point5_1.x;
                currentPoint.y = point5_1.y;
                currentPosition = 4;
                break;
            case 20:
                currentPoint.x = point6_1.x;
                currentPoint.y = point6_1.y;
                currentPosition = 5;
                break;
            default:
                // Any other stored size is reset to 16, passed to Config.setConfig and shown at
                // stop 3.
                Config.newDatiTextSize=16;
                Config.setConfig("newDatiTextSize", Config.newDatiTextSize);
                currentPoint.x = point4_1.x;
                currentPoint.y = point4_1.y;
                currentPosition = 3;
                break;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getX();
                // The thumb moves only while the finger's x lies between margingLeft and width +
                // margingLeft and within circleRadius of the thumb's current x. A drag must
                // therefore start on the thumb and stay close to it.
                if (currentX >= margingLeft &&
                        currentX <= width + margingLeft &&
                        currentX >= currentPoint.x - circleRadius &&
                        currentX <= currentPoint.x + circleRadius
                        ) {
                    // The thumb jumps to the finger on each accepted move, so it keeps following
                    // as long as each move stays within circleRadius pixels of the last one.
                    currentPoint.x = currentX;
                    postInvalidate();
                }
                break;


            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                // Clearing the field first means a release that matches no zone starts no
                // animation.
                valueAnimator = null;

                // Release zones reach width / 10 either side of each stop, with strict bounds.
                // With width 882 that is 88 px, so zone 0 is 0 < x < 160 and zone 1 is 160 < x <
                // 336. A release at x <= 0, exactly on a boundary or past the last zone leaves the
                // position, Config and thumb unchanged.
                if (upX > 0 && upX < point1_1.x + width / 10) {//0
                    currentPosition = 0;
                    // Each branch sets the position, stores the size and passes it to
                    // Config.setConfig, and notifies the Leve callback if one is set. It then
                    // animates the thumb from where it was dropped to the stop.
                    Config.newDatiTextSize = textSizeArr[0];
                    Config.setConfig("newDatiTextSize", Config.newDatiTextSize);
                    if (leve != null) leve.textSizeLeve(Config.newDatiTextSize);
                    valueAnimator = ValueAnimator.ofInt(currentPoint.x, point1_1.x);
                } else if (upX > point2_1.x - width / 10 && upX < point2_1.x + width / 10) {//1
                    currentPosition = 1;
                    Config.newDatiTextSize = textSizeArr[1];
                    Config.setConfig("newDatiTextSize", Config.newDatiTextSize);
                    if (leve != null) leve.textSizeLeve(Config.newDatiTextSize);
                    valueAnimator = ValueAnimator.ofInt(currentPoint.x, point2_1.x);
                } else if (upX > point3_1.x - width / 10 && upX < point3_1.x + width / 10) {//2
                    currentPosition = 2;
                    Config.newDatiTextSize = textSizeArr[2];
                    Config.setConfig("newDatiTextSize", Config.newDatiTextSize);
                    if (leve != null) leve.textSizeLeve(Config.newDatiTextSize);
                    valueAnimator = ValueAnimator.ofInt(currentPoint.x, point3_1.x);
                } else if (upX > point4_1.x - width / 10 && upX < point4_1.x + width / 10) {//3
                    currentPosition = 3;
                    Config.newDatiTextSize = textSizeArr[3];
                    Config.setConfig("newDatiTextSize", Config.newDatiTextSize);
                    if (leve != null) leve.textSizeLeve(Config.newDatiTextSize);
                    valueAnimator = ValueAnimator.ofInt(currentPoint.x, point4_1.x);
                } else if (upX > point5_1.x - width / 10 && upX < point5_1.x + width / 10) {//4
                    currentPosition = 4;
                    Config.newDatiTextSize = textSizeArr[4];
                    Config.setConfig("newDatiTextSize", Config.newDatiTextSize);
                    if (leve != null) leve.textSizeLeve(Config.newDatiTextSize);
                    valueAnimator = ValueAnimator.ofInt(currentPoint.x, point5_1.x);
                } else if (upX > point6_1.x - width / 10 && upX < point6_1.x + width / 10) {//5
                    currentPosition = 5;
                    Config.newDatiTextSize = textSizeArr[5];
                    Config.setConfig("newDatiTextSize", Config.newDatiTextSize);
                    if (leve != null) leve.textSizeLeve(Config.newDatiTextSize);
                    valueAnimator = ValueAnimator.ofInt(currentPoint.x, point6_1.x);
                }

                if (valueAnimator != null)
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each animation frame moves the thumb and schedules a redraw.
                            currentPoint.x = (int) animation.getAnimatedValue();
                            postInvalidate();
                        }
                    });
                if (valueAnimator != null) valueAnimator.setDuration(250).start();

                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the following move and up
        // events coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height follow the same rule, so without an exact size both default to 260.
        int defultWidth = measureDimension(widthMeasureSpec);
        int defultHeight = measureDimension(heightMeasureSpec);

        setMeasuredDimension(defultWidth, defultHeight);
    }

    /**
     * Returns the exact size for EXACTLY, the smaller of 260 and the limit for AT_MOST, and 260
     * otherwise; 260 is in raw pixels, not dp.
     */
    private int measureDimension(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // 固定宽度
            result = specSize;
        } else {
            int defultWidth = 260;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(defultWidth, specSize);
            } else result = defultWidth;
        }
        return result;
    }

    /**
     * Callback for a finished selection; it receives the textSizeArr entry chosen on release.
     */
    public interface Leve {
        void textSizeLeve(int textSize);
    }

    /**
     * 获取屏幕密度
     */
    public static int getScreenDensity() {
        // Reads the density through the application's window service and rounds it to an int, so
        // 2.75 becomes 3; it returns 3 when no window service is available.
        WindowManager windowManager = (WindowManager) MyApplication.getMyApp().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay()
                    .getMetrics(dm);
            return Math.round(dm.density);
        }
        return 3;


    }

    /**
     * 根据手机的分辨率从 dp(像素密度) 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // Multiplies dpValue by the display density and truncates toward zero; 24 dp at density
        // 2.75 gives 66 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Only one listener is held: a new call replaces the old one, and null turns notifications
     * off.
     */
    public void setOnTextSizeLeveClickListener(Leve leve) {
        this.leve = leve;
    }
}
