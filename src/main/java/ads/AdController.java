package ads;

import android.app.Activity;
import android.content.Intent;

/**
 * Loads the no-ads product and sells it through the store.
 */
public interface AdController {
    void init(Activity activity);

    void load(AdUnit unit, AdLoadListener listener);

    void setEventListener(AdUnit unit, AdEventListener listener);

    void show();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
