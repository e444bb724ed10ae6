/*
 * WebView that feeds each touch event to a gesture detector before normal WebView handling. The
 * detector's listener picks the gesture direction from the first scroll step. For horizontal drags
 * it asks the parent not to intercept, so the banner keeps horizontal swipes, while for vertical
 * drags it allows interception, so the parent still receives them.
 */
package com.m1.mym1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.GestureDetectorCompat;

public class PromotionBannerWebView extends WebView {
    private GestureDetectorCompat gestureDetector;

    public PromotionBannerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (gestureDetector == null) {
            gestureDetector = new GestureDetectorCompat(getContext(), new ScrollGestureListener());
        }
    }

    public PromotionBannerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (gestureDetector == null) {
            gestureDetector = new GestureDetectorCompat(getContext(), new ScrollGestureListener());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored; the result comes from WebView's own touch
        // handling.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    // Keeps horizontal swipes inside the banner instead of letting the parent intercept them
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean scrollHorizontal;
        private boolean scrollDecided;

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch clears the decision so that direction is chosen afresh for every
            // gesture.
            scrollDecided = false;
            scrollHorizontal = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!scrollDecided) {
                // Ties count as horizontal. With distanceX 5 and distanceY 5, the whole gesture is
                // treated as horizontal and the parent is blocked until the next down event.
                scrollHorizontal = Math.abs(distanceX) >= Math.abs(distanceY);
                scrollDecided = true;
            }

            if (scrollHorizontal) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }

            return true;
        }
    }
}
