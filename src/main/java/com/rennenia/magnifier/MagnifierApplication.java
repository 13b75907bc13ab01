/*
 * Starts analytics and the ads SDK, then shows an app-open ad when an activity starts, if camera
 * permission is granted, the user is neither premium nor ad-free, and five minutes have passed
 * since the last shown ad. onActivityStarted decides whether to show, and the inner
 * AppOpenAdManager loads and shows the ad. On failure paths, the manager may open a consent
 * dialog, based on the stored IAB TCF strings that needsConsent reads. The dismissal, failure and
 * timeout paths call proceed on a BaseAdActivity, so the activity learns it can continue. The
 * manager's flags isLoading, isShowing, delayElapsed and adShown are shared by loading, showing
 * and a 10-second timeout.
 */
package com.rennenia.magnifier;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;

import com.rennenia.magnifier.activities.BaseAdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import dialogs.ConsentDialog;
import utils.AppPrefs;

public class MagnifierApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Set when a BaseAdActivity saves its state or the configuration changes; being static, it is
     * one flag for the whole process.
     */
    private static boolean recreated;
    private Activity currentActivity;
    private AppOpenAdManager appOpenAdManager;
    /**
     * Set once onActivityStarted has requested an ad, and nothing here clears it, so that request
     * path runs at most once per process.
     */
    private boolean appOpenShown = false;

    /**
     * A no-op finish listener for showAd, because onActivityStarted waits for no result.
     */
    private static void doNothing() {
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Runs on a background thread started in onCreate, so SDK startup does not hold up the main
     * thread.
     */
    private void initAds() {
        FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this, MagnifierApplication::onAdsInitialized);
    }

    /**
     * Reads one zero-based position of a TCF bit string, where '1' means granted. An empty string
     * or an index past the end means not granted. For "0110", index 1 gives true and index 4 gives
     * false.
     */
    public boolean isConsentGranted(String consent, int i) {
        return (consent.length() >= 1 && i < consent.length() && consent.charAt(i) == '1');
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (activity instanceof BaseAdActivity) {
            recreated = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // All three gates must pass (camera granted, not premium, not ad-free), or no ad is
        // considered.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && !AppPrefs.isPremium(getApplicationContext()) &&
                !AppPrefs.isAdFree(getApplicationContext())) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // last_app_open is written only when an ad actually shows. The default of 0 makes the
            // gap huge, so the first start qualifies.
            long lastExitTime = preferences.getLong("last_app_open", 0);

            // 300000 ms is five minutes: an ad shown at time T blocks further ads until T +
            // 300000.
            if (System.currentTimeMillis() - lastExitTime > 300000) {

                // currentActivity is not replaced while an ad is on screen, so showAd's
                // already-showing path calls proceed on the activity that was current when that ad
                // began.
                if (!appOpenAdManager.isShowing) {
                    currentActivity = activity;
                }

                if (activity instanceof BaseAdActivity) {
                    BaseAdActivity baseAdActivity = (BaseAdActivity) activity;
                    // The ad is requested only when showAds is false; when it is true, nothing is
                    // shown.
                    if (!baseAdActivity.showAds) {
                        if (!appOpenShown) {
                            Log.d("MgnfierApp", "onActivityStarted: initializing AppOpen");
                            baseAdActivity.prepareAds();
                            appOpenShown = true;
                            appOpenAdManager.showAd(activity, MagnifierApplication::doNothing);
                        } else {
                            Log.d("MgnfierApp", "onActivityStarted: Not showing - already showed");
                        }
                    } else {
                        Log.d("MgnfierApp", "onActivityStarted: Not showing - now Rate Us");
                    }
                }
            } else {
                Log.d("MgnfierApp", "onActivityStarted: Not showing 5 min. delay");
            }
        } else {
            Log.d("MgnfierApp", "onActivityStarted: DONT SHOW");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreated = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered before anything else so this object gets every activity lifecycle event.
        // Activities start only after onCreate returns, so appOpenAdManager is set before
        // onActivityStarted reads it.
        registerActivityLifecycleCallbacks(this);

        new Thread(this::initAds).start();

        appOpenAdManager = new AppOpenAdManager();
    }

    // Checks the stored IAB TCF strings; true when the required purposes or vendor are not granted
    public boolean needsConsent(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to 1, so a device with no stored value is treated as under GDPR; any other
        // value means no consent is needed.
        int gdprApplies = preferences.getInt("IABTCF_gdprApplies", 1);
        if (gdprApplies != 1) return false;

        String purposeConsents = preferences.getString("IABTCF_PurposeConsents", "");
        String purposeLegIntSetting = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
        String vendor = preferences.getString("IABTCF_VendorConsents", "");
        String vendorLegInt = preferences.getString("IABTCF_VendorLegitimateInterests", "");

        // Needs index 0 of the purpose consents, indices 1, 6, 8 and 9 of the purpose legitimate
        // interests, and character 754 of both vendor strings. One missing bit or an empty string
        // means consent is needed.
        return !(isConsentGranted(purposeConsents, 0) &&
                isConsentGranted(purposeLegIntSetting, 1) &&
                isConsentGranted(purposeLegIntSetting, 6) &&
                isConsentGranted(purposeLegIntSetting, 8) &&
                isConsentGranted(purposeLegIntSetting, 9) &&
                isConsentGranted(vendor, 754) &&
                isConsentGranted(vendorLegInt, 754));
    }

    public interface AdFinishedListener {
        void onFinished();
    }

    class AppOpenAdManager {
        private static final String LOG_TAG = "AppOpenAdManager";

        /**
         * Non-null only between a successful load and that ad's dismissal or show failure.
         */
        AppOpenAd appOpenAd = null;
        boolean isLoading = false;
        boolean isShowing = false;
        /**
         * Only ever set to true, by onDelayElapsed; once set, the show calls below are skipped.
         */
        boolean delayElapsed = false;
        /**
         * Records that an ad or consent dialog appeared, so the timeout does not open the dialog
         * as well.
         */
        boolean adShown = false;
        private Activity pendingActivity;

        public AppOpenAdManager() {
        }

        private boolean isAdAvailable() {
            return appOpenAd != null;
        }

        /**
         * Runs 10 seconds after a loadAd that started a request, unless the load answered before
         * then. After this, a late-loaded ad is stored but not shown. adShown keeps the consent
         * dialog from appearing here if an ad or dialog already appeared.
         */
        private void onDelayElapsed(Activity activity) {
            delayElapsed = true;
            if (!(activity instanceof BaseAdActivity)) return;
            if (!adShown) {
                // isLoading is still true when the load has not answered, because both load
                // callbacks clear it and cancel this timeout.
                if (isLoading && needsConsent(activity)) {
                    ConsentDialog dialog = new ConsentDialog(activity);
                    dialog.show();
                }
            }
            ((BaseAdActivity) activity).proceed();
        }

        public void loadAd(Activity activity) {
            // With a load in flight or an ad already held, no new request is made, and the
            // activity is released at once through proceed.
            if (isLoading || isAdAvailable()) {
                if (activity instanceof BaseAdActivity) {
                    ((BaseAdActivity) activity).proceed();
                }
                return;
            }

            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();

            // Gives up waiting for the ad after 10 seconds, unless the load answers first
            Handler timeoutHandler = new Handler();
            Runnable timeout = () -> onDelayElapsed(activity);
            // The Handler was created without a Looper argument, so the timeout runs on the thread
            // that called loadAd.
            timeoutHandler.postDelayed(timeout, 10000);

            AppOpenAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                    Log.d(LOG_TAG, "Ad was loaded.");
                    // Cancels the timeout so that onDelayElapsed does not also run for this load.
                    timeoutHandler.removeCallbacks(timeout);
                    AppOpenAdManager.this.appOpenAd = appOpenAd;
                    isLoading = false;
                    // These callbacks cover an ad shown straight from this load; showAd replaces
                    // them with its own when it shows a stored ad.
                    AppOpenAdManager.this.appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AppOpenAdManager.this.appOpenAd = null;
                            isShowing = false;
                            if (activity instanceof BaseAdActivity) {
                                ((BaseAdActivity) activity).proceed();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.d(LOG_TAG, adError.getMessage());
                            AppOpenAdManager.this.appOpenAd = null;
                            isShowing = false;

                            if (activity instanceof BaseAdActivity) {
                                if (!delayElapsed) {
                                    if (needsConsent(activity)) {
                                        ConsentDialog dialog = new ConsentDialog(activity);
                                        dialog.show();
                                        adShown = true;
                                    }
                                }
                                ((BaseAdActivity) activity).proceed();
                            }

                            Log.d(LOG_TAG, "Failed.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(LOG_TAG, "Ad showed fullscreen content.");
                            adShown = true;
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                            // Saving the show time starts the five-minute gap that
                            // onActivityStarted checks.
                            preferences.edit().putLong("last_app_open", System.currentTimeMillis()).apply();
                        }
                    });

                    // Shows the ad only if it arrived within 10 seconds; a later ad stays in
                    // appOpenAd for a later showAd.
                    if (!delayElapsed) {
                        AppOpenAdManager.this.appOpenAd.show(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.d(LOG_TAG, loadAdError.getMessage());
                    timeoutHandler.removeCallbacks(timeout);
                    isLoading = false;

                    if (activity instanceof BaseAdActivity) {
                        if (!delayElapsed) {
                            // The dialog can appear here only before the timeout, since after it
                            // onDelayElapsed has already decided on the dialog.
                            if (needsConsent(activity)) {
                                ConsentDialog dialog = new ConsentDialog(activity);
                                dialog.show();
                                adShown = true;
                            }
                        }
                        ((BaseAdActivity) activity).proceed();
                    }
                    Log.d(LOG_TAG, "Failed to load.");
                }
            });
        }

        public void showAd(Activity activity, AdFinishedListener adFinishedListener) {
            pendingActivity = activity;

            // A request while an ad is on screen only releases the current activity.
            if (isShowing) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                if (currentActivity instanceof BaseAdActivity) {
                    ((BaseAdActivity) currentActivity).proceed();
                }
                return;
            }

            // Without a stored ad, the listener finishes at once and loadAd fetches one, which
            // loadAd shows itself if it arrives before the timeout.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                adFinishedListener.onFinished();
                loadAd(activity);
                return;
            }

            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(LOG_TAG, "Ad dismissed fullscreen content.");
                    // Clearing the ad after dismissal makes the next showAd load a fresh one.
                    appOpenAd = null;
                    isShowing = false;

                    adFinishedListener.onFinished();
                    if (activity instanceof BaseAdActivity) {
                        ((BaseAdActivity) activity).proceed();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.d(LOG_TAG, adError.getMessage());
                    appOpenAd = null;
                    isShowing = false;

                    adFinishedListener.onFinished();

                    if (activity instanceof BaseAdActivity) {
                        if (!delayElapsed) {
                            if (needsConsent(activity)) {
                                ConsentDialog dialog = new ConsentDialog(activity);
                                dialog.show();
                                adShown = true;
                            }
                        }
                        ((BaseAdActivity) activity).proceed();
                    }

                    Log.d(LOG_TAG, "Failed.");

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(LOG_TAG, "Ad showed fullscreen content.");
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    preferences.edit().putLong("last_app_open", System.currentTimeMillis()).apply();
                    adShown = true;
                }
            });
            // Set before show, so a repeated showAd during display takes the early return above.
            isShowing = true;
            if (!delayElapsed) {
                appOpenAd.show(activity);
            }
        }
    }
}
