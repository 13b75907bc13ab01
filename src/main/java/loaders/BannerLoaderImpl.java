package loaders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.exatools.magnifier.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Loads a banner into the screen's ad_layout.
 */
public class BannerLoaderImpl implements BannerLoader {

    @Override
    public void init(Activity activity) {
        loadInto(activity, R.id.ad_layout, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/banner");
    }

    /**
     * Puts a new ad view of the given size in the container, replacing what it held, and loads it.
     */
    static void loadInto(Activity activity, int containerId, AdSize size, String adUnitId) {
        ViewGroup container = activity.findViewById(containerId);
        if (container == null) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
