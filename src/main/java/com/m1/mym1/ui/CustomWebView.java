/*
 * WebView that, on each touch it handles, asks its parent chain whether to intercept the gesture
 * before normal WebView processing. By default it blocks interception, and
 * setRequestDisallowIntercept can switch this off.
 */
package com.m1.mym1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    /**
     * Starts true, so parents are stopped from intercepting touches until
     * setRequestDisallowIntercept(false) is called.
     */
    private boolean disallowIntercept = true;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        requestDisallowInterceptTouchEvent(disallowIntercept);
        return super.onTouchEvent(event);
    }

    public void setRequestDisallowIntercept(boolean state) {
        disallowIntercept = state;
    }
}
