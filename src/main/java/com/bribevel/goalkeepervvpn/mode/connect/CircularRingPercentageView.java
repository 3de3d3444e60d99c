/*
 * Draws a ring-shaped progress gauge. The constructor reads the size, stroke width, colors and
 * step count from XML attributes, then initRing derives the center, radius and bounds from them.
 * onDraw paints the progress part of the ring with a sweep gradient and the rest in the background
 * color. The setters change this shared geometry and redraw; setRoundWidth edits the bounds that
 * initRing created, so initRing must run first.
 */
package com.bribevel.goalkeepervvpn.mode.connect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bribevel.goalkeepervvpn.R;

public class CircularRingPercentageView extends View {

    /**
     * 画笔对象
     */
    public Paint paint;


    /**
     * 圆环的颜色
     */
    public int ringColor;

    /**
     * 背景颜色
     */
    public int backgroundColor;

    /**
     * 圆环的宽度
     */
    public float roundWidth;
    /**
     * Half of circleWidth, in pixels; it is both the x and the y of the ring's middle.
     */
    public int center;
    /**
     * Square the arc path follows, inset from the view's edge by half the stroke width.
     */
    public RectF ringBounds;
    public int ringRadius;  //圆弧半径
    public SweepGradient gradient;
    /**
     * Read as a percentage, because onDraw scales it by 3.6 degrees per unit; 100 fills the whole
     * ring.
     */
    public float progress = 0;
    /**
     * Field initializers run after the View super constructor, so getResources() is available
     * here. With the defaults, the first and last entries share one color, so the gradient has no
     * visible seam where it wraps.
     */
    public int[] colors = new int[]{
            getResources().getColor(R.color.crpv_c1),
            getResources().getColor(R.color.crpv_c2),
            getResources().getColor(R.color.crpv_c3),
            getResources().getColor(R.color.crpv_c4),
            getResources().getColor(R.color.crpv_c1)};
    /**
     * 最大进度
     */
    public int maxProgress = 100;

    /**
     * Degrees per step, reset by initRing to 360 / maxProgress; the XML default of 50 steps gives
     * 7.2.
     */
    public float angleStep = 9.0F;
    public float sweepRatio = 0.3f;
    public int circleWidth;

    public CircularRingPercentageView(Context context) {
        this(context, null);
    }

    public CircularRingPercentageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularRingPercentageView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CircularRing);

        // 获取自定义属性和默认值
        maxProgress = mTypedArray.getInt(R.styleable.CircularRing_circleNumber, 50);

        // Defaults to 180dp converted to pixels, e.g. 540px on a density-3 screen.
        circleWidth = mTypedArray.getDimensionPixelOffset(R.styleable.CircularRing_circleWidth, dipToPx(180));

        backgroundColor = mTypedArray.getColor(R.styleable.CircularRing_roundColor,
                getResources().getColor(R.color.crpv_c5));


        ringColor = mTypedArray.getColor(R.styleable.CircularRing_circleTextColor,
                0XFF999999);

        roundWidth = mTypedArray.getDimension(R.styleable.CircularRing_circleRoundWidth, 50);

        colors[0] = mTypedArray.getColor(R.styleable.CircularRing_circleColor1,
                getResources().getColor(R.color.crpv_c1));

        colors[1] = mTypedArray.getColor(R.styleable.CircularRing_circleColor2,
                getResources().getColor(R.color.crpv_c2));

        colors[2] = mTypedArray.getColor(R.styleable.CircularRing_circleColor3,
                getResources().getColor(R.color.crpv_c3));
        // If circleColor3 is set, colors[2], colors[3] and colors[4] all take its value; only their
        // defaults differ.
        colors[3] = mTypedArray.getColor(R.styleable.CircularRing_circleColor3,
                getResources().getColor(R.color.crpv_c4));
        colors[4] = mTypedArray.getColor(R.styleable.CircularRing_circleColor3,
                getResources().getColor(R.color.crpv_c1));

        initRing();
        mTypedArray.recycle();
    }

    /**
     * Converts density-independent pixels to whole pixels with the display metrics, truncating
     * toward zero: 180dp at density 2.75 becomes 495.
     */
    public final int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * The stroke is centered on the path, so the radius is pulled in by half the stroke to keep
     * the ring inside circleWidth. For example, a width of 540 and a stroke of 50 give center 270,
     * radius 245 and bounds 25 to 515. The outer stroke edge then lands exactly on 270.
     */
    public void initRing() {
        center = circleWidth / 2;
        angleStep = 360F / (maxProgress * 1F);
        float temp = roundWidth / 2;
        ringRadius = (int) (center - temp);  //圆弧半径
        updateGradient();
        this.paint = new Paint();
        paint.setColor(this.backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);// 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        ringBounds = new RectF(center - ringRadius, center - ringRadius, center
                + ringRadius, center + ringRadius);
    }


    /**
     * By default a sweep gradient starts at three o'clock. Rotating it -90 degrees about the
     * center moves its start to twelve o'clock, where onDraw begins the arc, so the first color
     * sits at the arc's start.
     */
    public void updateGradient() {
        gradient = new SweepGradient(circleWidth / 2, circleWidth / 2,
                colors, null);
        Matrix m = new Matrix();
        m.setRotate(-90, circleWidth / 2, circleWidth / 2);
        gradient.setLocalMatrix(m);
    }

    public int getCircleWidth() {
        return circleWidth;
    }

    /**
     * Both arcs start at the top. For progress 25, the gradient arc sweeps 90 degrees clockwise.
     * The shader is then removed and the background arc sweeps -270 degrees counterclockwise,
     * covering the rest of the ring. The shader must be cleared so the second arc uses the plain
     * color.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setShader(gradient);
        canvas.drawArc(ringBounds, -90, (float) (progress * 3.6), false, paint);
        paint.setShader(null);
        paint.setColor(backgroundColor);
        float r = 100 - progress;
        canvas.drawArc(ringBounds, -90, (float) (-r * 3.6), false, paint);
    }

    /**
     * center is updated before setRoundWidth because that method clamps the stroke and places the
     * bounds from it. The gradient is rebuilt around the new center, and setRoundWidth issues the
     * redraw.
     */
    public void setCircleWidth(int circleWidth) {
        this.circleWidth = circleWidth;
        center = circleWidth / 2;
        if (roundWidth > center) {
            roundWidth = center;
        }
        setRoundWidth(roundWidth);
        gradient = new SweepGradient(circleWidth / 2, circleWidth / 2,
                colors, null);
        Matrix m = new Matrix();
        m.setRotate(-90, circleWidth / 2, circleWidth / 2);
        gradient.setLocalMatrix(m);
    }

    /**
     * The gradient is rebuilt from the new array at once, so the next onDraw uses it.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        updateGradient();
        invalidate();
    }

    /**
     * postInvalidate allows progress updates from a background thread; the redraw runs on the UI
     * thread.
     */
    public synchronized void setProgress(float progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    public void setRoundBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        paint.setColor(backgroundColor);
        invalidate();
    }

    /**
     * The stroke is capped at center, so at most it reaches the middle: with center 270 and a
     * requested stroke of 400, the stroke becomes 270 and the radius 135. The existing ringBounds
     * object is changed in place, and the paint's stroke width is kept in step with it.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        if (roundWidth > center) {
            this.roundWidth = center;
        }
        ringRadius = (int) (center - this.roundWidth / 2);// 重新计算圆弧半径
        ringBounds.left = center - ringRadius;
        ringBounds.right = center + ringRadius;
        ringBounds.bottom = center + ringRadius;
        ringBounds.top = center - ringRadius;
        paint.setStrokeWidth(this.roundWidth);// 重新设置圆环的宽度
        invalidate();
    }

}
