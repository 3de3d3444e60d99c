/*
 * Drives a shimmer effect through a view's Paint. A horizontal LinearGradient running primary,
 * reflection, primary is attached as the paint's shader and shifted by gradientX on each draw. The
 * owning view must call setupAnimation once it has a width, which builds the gradient and fires
 * the setup callback the first time. It must also call updateShader at the start of each draw.
 * setGradientX triggers a redraw. Color changes rebuild the gradient only after setup has run;
 * before that they are only stored and used when the gradient is first built.
 */
package com.bribevel.goalkeepervvpn.config;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.bribevel.goalkeepervvpn.R;

public class ShimmerHelper {

    public int primaryColor;
    public int reflectionColor;

    public Paint paint;
    public LinearGradient gradient;
    public Matrix matrix;
    public float gradientX;

    public boolean shimmering;
    /**
     * Set by the first setupAnimation call. It makes the callback fire once and lets color setters
     * rebuild the gradient.
     */
    public boolean setupDone;

    public View view;

    public AnimationSetupCallback animationSetupCallback;

    public ShimmerHelper(View view, Paint paint, AttributeSet attrs) {
        this.view = view;
        this.paint = paint;

        readAttributes(attrs);
    }


    // ---------- PUBLIC API ---------

    public float getGradientX() {
        return gradientX;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getReflectionColor() {
        return reflectionColor;
    }


    // ---------- HELPER METHODS ---------

    public final void readAttributes(AttributeSet attrs) {
        // This default is kept when attrs is null or the styled attribute is not set.
        this.reflectionColor = Color.WHITE;

        if (attrs != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0);

            if (a != null) {
                try {
                    reflectionColor = a.getColor(R.styleable.ShimmerView_reflectionColor, Color.WHITE);
                } catch (Exception e) {
                    // invalid attributes
                } finally {
                    // Recycled in finally so the TypedArray is released even when reading the
                    // color throws.
                    a.recycle();
                }
            }
        }

        this.matrix = new Matrix();
    }

    public void updateShader() {
        if (shimmering) {
            // After a non-shimmering draw cleared the shader, the existing gradient is attached
            // again here.
            if (paint.getShader() == null) {
                paint.setShader(gradient);
            }
            // Example: with width 200 the gradient spans x -200..0 and peaks at -100. A gradientX
            // of 100 shifts it by 200, so the bright point sits at x 100, mid-view. CLAMP keeps
            // the primary color outside the band.
            matrix.setTranslate(2 * gradientX, 0);
            gradient.setLocalMatrix(matrix);
        } else {
            // With no shader, the paint draws in the view's ordinary text color.
            paint.setShader(null);
        }
    }

    public void setupAnimation() {
        createGradient();
        if(!setupDone) {
            setupDone = true;
            if(animationSetupCallback != null) {
                animationSetupCallback.onSetup(view);
            }
        }
    }

    public final void createGradient() {
        gradient = new LinearGradient(
                -view.getWidth(), 0, 0, 0,
                new int[]{primaryColor, reflectionColor, primaryColor},
                new float[] {0, .5f, 1},
                Shader.TileMode.CLAMP);

        paint.setShader(gradient);
    }

    // --------- SIMPLIFIED API -----------

    public void setAnimationSetupCallback(AnimationSetupCallback animationSetupCallback) {
        this.animationSetupCallback = animationSetupCallback;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        view.invalidate();
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        // should update gradient
        if(setupDone) {
            createGradient();
        }
    }

    public void setReflectionColor(int reflectionColor) {
        this.reflectionColor = reflectionColor;
        // should update gradient
        if(setupDone) {
            createGradient();
        }
    }

    public void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
    }



    // ---------- STANDARD INTERFACES ---------

    public interface AnimationSetupCallback {
        void onSetup(View view);
    }
}
