/*
 * Forwards each onScrollChanged call, with new and old offsets, to one optional listener after the
 * base ScrollView has handled it. With no listener set, it behaves as a plain ScrollView.
 */
package com.rennenia.magnifier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import camera.preview.gl.ScrollListener;

/**
 * Scroll view extension that reports scroll changes to a listener
 */
public class ScrollViewExt extends ScrollView {

    /**
     * Null until setScrollViewListener is called; each call replaces the previous listener, and
     * passing null stops the reports.
     */
    private ScrollListener scrollListener = null;

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }
}
