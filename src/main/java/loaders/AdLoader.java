/*
 * Single-call contract for setting up ads on a given activity.
 */
package loaders;

import android.app.Activity;

public interface AdLoader {
    void init(Activity activity);
}
