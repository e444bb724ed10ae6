/*
 * Accepts an inserted chunk only when the whole chunk matches pattern, and returns "" to drop it
 * otherwise. An empty source, as on deletion, passes through unchecked.
 */
package com.m1.mym1.util;

import android.text.InputFilter;
import android.text.Spanned;

final class RegexInputFilter implements InputFilter {

    final String pattern;

    RegexInputFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.equals("")) { // for backspace
            return source;
        }
        if (source.toString().matches(pattern)) {
            return source;
        }
        return "";

    }
}
