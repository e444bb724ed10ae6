/*
 * Text span that draws and measures text with a given Typeface object rather than a family name.
 * Bold or italic styling that the paint's earlier typeface had, but the new one lacks, is faked on
 * the paint.
 */
package com.m1.mym1.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    /**
     * Creates a new TypefaceSpan to replace the old typeface.
     *
     * @param family The new font family for this typeface.
     * @param type   The new typeface.
     */
    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        this.typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypefaceStyle(ds, this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypefaceStyle(paint, this.typeface);
    }

    private static void applyTypefaceStyle(Paint paint, Typeface tf) {
        
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // These are the style bits of the old typeface missing from the new one. For example, old
        // BOLD_ITALIC (3) with new NORMAL (0) gives 3, so both fake bold and a -0.25 skew are
        // applied.
        int fakeStyle = oldStyle & ~tf.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
