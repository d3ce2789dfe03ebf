/*
 * Scales a fixed base-unit design to the size the parent offers. onMeasure picks one scale, the
 * smaller of the width and height ratios, and stores it in mScale. It then resizes the registered
 * text views and measures each visible child exactly at its base rectangle times that scale.
 * onLayout reuses mScale to position the children, and place supplies each child's base rectangle.
 * mScale stays 0 until the first measure, so setScale_TextSize and getScale take their fallback
 * paths until then.
 */
package com.fenvozo.stovesdkcore.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A FrameLayout laid out in base units: it keeps the base width:height ratio at the largest size
 * its parent allows, and each child is placed and sized (and, if registered, its text sized) in
 * base units times that scale.
 */
public class ScalableLayout extends FrameLayout {

    /** A child's place in base units. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        /**
         * Base units, multiplied by mScale in onMeasure and onLayout.
         */
        public float scaleLeft, scaleTop, scaleWidth, scaleHeight;

        public LayoutParams(float left, float top, float width, float height) {
            // The pixel width and height passed up are never read by this layout's onMeasure or
            // onLayout, which use the four scale fields instead.
            super(0, 0);
            scaleLeft = left;
            scaleTop = top;
            scaleWidth = width;
            scaleHeight = height;
        }
    }

    private float mScaleWidth;
    private float mScaleHeight;
    /**
     * 0 means not measured yet; every measure pass overwrites it with a positive value.
     */
    private float mScale = 0;
    /**
     * Base-unit text sizes that are reapplied in pixels on each measure pass.
     */
    private final Map<TextView, Float> mTextSizes = new HashMap<TextView, Float>();

    public ScalableLayout(Context context, float scaleWidth, float scaleHeight) {
        super(context);
        mScaleWidth = scaleWidth;
        mScaleHeight = scaleHeight;
    }

    public void addView(View child, float left, float top, float width, float height) {
        addView(child, new LayoutParams(left, top, width, height));
    }

    /** Text size in base units; applied as pixels times the current scale. */
    public void setScale_TextSize(TextView textView, float textSize) {
        mTextSizes.put(textView, textSize);
        // Before the first measure there is no scale, so the size is only stored here and
        // onMeasure applies it.
        if (mScale > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * mScale);
        }
        requestLayout();
    }

    public float getScaleHeight() {
        return mScaleHeight;
    }

    public void setScaleHeight(float scaleHeight) {
        mScaleHeight = scaleHeight;
        // A new height changes the aspect ratio, so the scale must be measured again.
        requestLayout();
    }

    /** Pixels per base unit: the measured scale, or before layout the scale that fits the screen. */
    public float getScale(Context context) {
        if (mScale > 0) {
            return mScale;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a 1080x1920 screen with a 720x1280 base gives min(1.5, 1.5) = 1.5; a 360-unit
        // base width would give min(3, 1.5) = 1.5.
        return Math.min(dm.widthPixels / mScaleWidth, dm.heightPixels / mScaleHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec), wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec), hSize = MeasureSpec.getSize(heightMeasureSpec);
        // MAX_VALUE marks that no dimension has constrained the scale yet.
        float scale = Float.MAX_VALUE;
        if (wMode != MeasureSpec.UNSPECIFIED) {
            scale = wSize / mScaleWidth;
        }
        if (hMode != MeasureSpec.UNSPECIFIED) {
            // The tighter side wins. Example: with a parent of at most 1080x1000 and a 720x1280
            // base, the scale is min(1.5, 0.78125) = 0.78125, so the measured size is 563x1000.
            scale = Math.min(scale, hSize / mScaleHeight);
        }
        if (scale == Float.MAX_VALUE) {
            // With both sides unspecified, one base unit is one pixel.
            scale = 1;
        }
        mScale = scale;
        // An EXACTLY side keeps the parent's size even when it breaks the ratio, and the children
        // then cover only the base rectangle times the scale.
        int width = wMode == MeasureSpec.EXACTLY ? wSize : Math.round(mScaleWidth * scale);
        int height = hMode == MeasureSpec.EXACTLY ? hSize : Math.round(mScaleHeight * scale);
        setMeasuredDimension(width, height);

        for (Map.Entry<TextView, Float> e : mTextSizes.entrySet()) {
            float px = e.getValue() * scale;
            // Calls setTextSize only when the pixel size actually differs from the current one.
            if (e.getKey().getTextSize() != px) {
                e.getKey().setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are skipped here and in onLayout alike.
            if (child.getVisibility() == GONE) {
                continue;
            }
            float[] r = place(child);
            // Width and height are rounded separately, so each child gets a whole-pixel exact
            // size.
            child.measure(MeasureSpec.makeMeasureSpec(Math.round(r[2] * scale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(r[3] * scale), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            float[] p = place(child);
            // Only the origin is scaled here; the right and bottom edges come from the measured
            // size, so they can differ by a pixel from rounding left plus width.
            int left = Math.round(p[0] * mScale), top = Math.round(p[1] * mScale);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /** left, top, width, height in base units; a child added without them fills the layout. */
    private float[] place(View child) {
        // Children added through other addView forms fill the whole base area.
        if (child.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            return new float[]{lp.scaleLeft, lp.scaleTop, lp.scaleWidth, lp.scaleHeight};
        }
        return new float[]{0, 0, mScaleWidth, mScaleHeight};
    }
}
