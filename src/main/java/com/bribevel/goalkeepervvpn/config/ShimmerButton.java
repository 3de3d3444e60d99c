/*
 * Button whose text can shimmer: a ShimmerHelper shares the button's text Paint and sets or clears
 * a moving gradient shader on it, so a light band sweeps across the text. Each constructor gives
 * the helper the paint and attributes and seeds its primary color from the current text color. The
 * getters and setters forward to the helper. onSizeChanged builds the width-based gradient, onDraw
 * applies it before the text is painted, and text color changes are copied back into the helper.
 */
package com.bribevel.goalkeepervvpn.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ShimmerButton extends AppCompatButton {

    public ShimmerHelper shimmerHelper;

    public ShimmerButton(Context context) {
        super(context);
        // This is the same Paint the button draws its text with, so a shader the helper sets on it
        // recolors the text itself.
        this.shimmerHelper = new ShimmerHelper(this, getPaint(), null);
        this.shimmerHelper.setPrimaryColor(getCurrentTextColor());
    }

    public ShimmerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.shimmerHelper = new ShimmerHelper(this, getPaint(), attrs);
        this.shimmerHelper.setPrimaryColor(getCurrentTextColor());
    }

    public ShimmerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.shimmerHelper = new ShimmerHelper(this, getPaint(), attrs);
        this.shimmerHelper.setPrimaryColor(getCurrentTextColor());
    }


    // ------------ SIMPLIFIED API ---------

    public float getGradientX() {
        return shimmerHelper.getGradientX();
    }

    public int getPrimaryColor() {
        return shimmerHelper.getPrimaryColor();
    }

    public int getReflectionColor() {
        return shimmerHelper.getReflectionColor();
    }

    public void setAnimationSetupCallback(ShimmerHelper.AnimationSetupCallback animationSetupCallback) {
        shimmerHelper.setAnimationSetupCallback(animationSetupCallback);
    }

    public void setGradientX(float gradientX) {
        shimmerHelper.setGradientX(gradientX);
    }

    public void setPrimaryColor(int primaryColor) {
        shimmerHelper.setPrimaryColor(primaryColor);
    }

    public void setReflectionColor(int reflectionColor) {
        shimmerHelper.setReflectionColor(reflectionColor);
    }

    public void setShimmering(boolean shimmering) {
        shimmerHelper.setShimmering(shimmering);
    }


    // -------- TEXTVIEW METHODS TO HOOK INTO AND USE SHIMMERHELPER ----------

    @Override
    public void onDraw(Canvas canvas) {
        // Runs before super.onDraw so the text is painted with the gradient already moved to the
        // current gradientX.
        if(shimmerHelper != null) {
            shimmerHelper.updateShader();
        }

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(shimmerHelper != null) {
            // The gradient spans the view's width, so it is rebuilt on every size change, not only
            // the first.
            shimmerHelper.setupAnimation();
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // The field is assigned only after the superclass constructor returns, so any override
        // reached from that constructor sees null here; the guard skips the helper in that window.
        if (shimmerHelper != null) {
            shimmerHelper.setPrimaryColor(getCurrentTextColor());
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (shimmerHelper != null) {
            shimmerHelper.setPrimaryColor(getCurrentTextColor());
        }
    }

}
