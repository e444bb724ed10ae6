/*
 * Rejects an inserted chunk unless it is wholly ASCII letters, digits and spaces, or a lone
 * hyphen, by returning an empty replacement; empty sources, as in deletions, pass.
 */
package com.m1.mym1.util;

import android.text.InputFilter;
import android.text.Spanned;

final class AlphanumericInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.equals("") || source.equals("-")) {
            return source;
        }
        if (source.toString().matches("[a-zA-Z 0-9]+")) {
            return source;
        }
        return "";
    }
}
