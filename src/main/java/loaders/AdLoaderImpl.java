package loaders;

import android.app.Activity;

import com.exatools.magnifier.R;
import com.google.android.gms.ads.AdSize;

import utils.AppPrefs;

/**
 * Loads the native ad slot into the screen's native_ad_container, for users who are neither
 * premium nor ad-free.
 */
public class AdLoaderImpl implements AdLoader {

    @Override
    public void init(Activity activity) {
        if (!AppPrefs.isPremium(activity) && !AppPrefs.isAdFree(activity)) {
            BannerLoaderImpl.loadInto(activity, R.id.native_ad_container, AdSize.MEDIUM_RECTANGLE,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/native");
        }
    }
}
