/*
 * Single-call contract for setting up a banner on a given activity.
 */
package loaders;

import android.app.Activity;

public interface BannerLoader {
    void init(Activity activity);
}
