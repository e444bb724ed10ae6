/*
 * Extends the swipe-to-refresh layout so a refresh request made before the first measure pass is
 * held back and applied once the view has been measured. The pull-gesture check uses a ScrollView
 * when one is set and the parent's check otherwise.
 */
package com.m1.mym1.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomizedSwipeRefreshLayout extends SwipeRefreshLayout {

	private ScrollView scrollView = null;
	
	private boolean measured = false;
	
	/**
	 * Last refreshing state asked for before measuring, replayed by onMeasure.
	 */
	private boolean pendingRefreshing = false;
	
	
	@Override
	public boolean canChildScrollUp() {
		return scrollView != null ? scrollView.canScrollVertically(-1) : super.canChildScrollUp();
	}

	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(!measured){
			measured = true;
			// Runs on the first measure only; measured is already true, so this call reaches the
			// parent.
			setRefreshing(pendingRefreshing);
		}
	}
	
	
	@Override
	public void setRefreshing(boolean refreshing) {
		if(measured){
			super.setRefreshing(refreshing);
		}else{
			pendingRefreshing = refreshing;
		}
	}
	

	
	
	
	public CustomizedSwipeRefreshLayout(Context context) {
		super(context);
	}

	public CustomizedSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
}
