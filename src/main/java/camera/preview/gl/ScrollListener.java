/*
 * Callback that receives a ScrollViewExt along with its current and previous scroll values.
 */
package camera.preview.gl;

import com.rennenia.magnifier.views.ScrollViewExt;

public interface ScrollListener {
    void onScrollChanged(ScrollViewExt scrollView, int l, int t, int oldl, int oldt);
}
