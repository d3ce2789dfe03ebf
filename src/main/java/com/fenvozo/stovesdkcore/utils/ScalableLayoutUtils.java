package com.fenvozo.stovesdkcore.utils;

import android.content.Context;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.TextView;

/** Helpers for ScalableLayout; all sizes are in the layout's base (scale) units. */
public class ScalableLayoutUtils {

    /** Left (or top) position that centres a length of size inside base. */
    public static float getCenterPosition(int base, float size) {
        return (base - size) / 2f;
    }

    /** The given text size, reduced in half steps until the view's text fits into width. */
    public static float getCorrectTextSize(TextView textView, int width, float textSize) {
        Paint paint = new Paint(textView.getPaint());
        String text = textView.getText().toString();
        float size = textSize;
        paint.setTextSize(size);
        while (size > 1 && paint.measureText(text) > width) {
            size -= 0.5f;
            paint.setTextSize(size);
        }
        return size;
    }

    /** Same as getCorrectTextSize; width is the button's width less its padding. */
    public static float getCorrectButtonSize(Button button, int width, int textSize) {
        return getCorrectTextSize(button, width, textSize);
    }

    /** Width of the view's text at its current text size, at most maxWidth. */
    public static float getTextViewWidth(Context context, TextView textView, int maxWidth) {
        float width = textView.getPaint().measureText(textView.getText().toString());
        return Math.min(width, maxWidth);
    }
}
