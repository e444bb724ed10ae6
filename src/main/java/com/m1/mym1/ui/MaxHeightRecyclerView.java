/*
 * RecyclerView whose measured height is capped at the service_listing_height dimension, whatever
 * height the parent offers.
 */
package com.m1.mym1.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;

public class MaxHeightRecyclerView extends RecyclerView {
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {

        final int heightStyle = getResources().getDimensionPixelSize(
                R.dimen.service_listing_height);

        // AT_MOST lets the list shrink to fit fewer items while keeping its height at or below the
        // cap; the parent's own height spec is discarded.
        final int heightSpecSize = MeasureSpec.makeMeasureSpec(heightStyle,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthSpec, heightSpecSize);
    }

}
