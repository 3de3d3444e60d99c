/*
 * The constructor reads four styled attributes into the public fields once, and onDraw works out
 * the circle from the padded content box on every draw. It paints the background fill first, then
 * the image from super.onDraw inside a circular clip, then the border stroke, so the ring always
 * covers the image edge. Changing a public field does not redraw the view; invalidate must be
 * called for the change to show.
 */
package com.bribevel.goalkeepervvpn.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bribevel.goalkeepervvpn.R;

/**
 * Image view drawn as a circle: the image is clipped to a circle inside the optional border, the
 * circle background colour fills behind it and the border ring is drawn on top. With
 * civ_border_overlay the image reaches under the border instead of stopping inside it.
 */
public class CircleImageView extends AppCompatImageView {
    public int borderColor = Color.BLACK;
    public int borderWidth = 0;
    public boolean borderOverlay = false;
    public int circleBackgroundColor = Color.TRANSPARENT;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is passed on so a theme attribute can supply defaults; the last argument 0
        // means no fallback style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        circleBackgroundColor = a.getColor(R.styleable.CircleImageView_civ_circle_background_color, Color.TRANSPARENT);
        // Hands the TypedArray back for reuse, so every read must come before it.
        a.recycle();
        // The image fills the circle, so it is cropped from the centre.
        setScaleType(ScaleType.CENTER_CROP);
        // STROKE draws only the ring; its width and colour are set from the fields at draw time,
        // so later changes to the fields apply on the next draw.
        borderPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        // A view not yet measured, or one whose padding uses up its whole size, draws nothing,
        // border included.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        // The circle fits the shorter side: a 200 by 120 content box gives outer 60, centred in
        // the box.
        float outer = Math.min(width, height) / 2f;
        // Without overlay the image and background stop inside the ring, so outer 60 and border 4
        // give inner 56; with overlay both reach 60 under the ring.
        float inner = borderOverlay ? outer : outer - borderWidth;

        if (circleBackgroundColor != Color.TRANSPARENT) {
            backgroundPaint.setColor(circleBackgroundColor);
            canvas.drawCircle(cx, cy, inner, backgroundPaint);
        }

        clipPath.reset();
        // Clamped at 0, since a border wider than the radius makes inner negative: outer 10 and
        // border 12 give -2.
        clipPath.addCircle(cx, cy, Math.max(inner, 0f), Path.Direction.CW);
        // save and restoreToCount limit the clip to the image, so the border drawn afterwards is
        // not cut off.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the ring inside the outer circle: outer 60 and width 4 give radius 58, painting
            // from 56 to 60.
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
        }
    }
}
