/*
 * Forwards taps on the spanned text to the wrapped listener, which must not be null because
 * onClick calls it directly.
 */
package com.m1.mym1.util;

import android.text.style.ClickableSpan;
import android.view.View;

final class ClickableLinkSpan extends ClickableSpan {
    final View.OnClickListener listener;

    ClickableLinkSpan(View.OnClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }
}
