/*
 * Static accessors over the app's default SharedPreferences, with one boolean key per flag; each
 * getter reads false when its key has never been written. Setters use apply, so later reads see
 * the new value at once while the disk write happens in the background. BaseActivity reads
 * isPremium, isAdFree and isFullVersion to decide on finishing and offers.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * The app's flags in the default SharedPreferences.
 */
public class AppPrefs {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isPremium(Context context) {
        return getPreferences(context).getBoolean("premium", false);
    }

    public static void setPremium(Context context, boolean premium) {
        getPreferences(context).edit().putBoolean("premium", premium).apply();
    }

    public static boolean isAdFree(Context context) {
        return getPreferences(context).getBoolean("ad_free", false);
    }

    public static void setAdFree(Context context, boolean adFree) {
        getPreferences(context).edit().putBoolean("ad_free", adFree).apply();
    }

    public static boolean isFullVersion(Context context) {
        return getPreferences(context).getBoolean("full_version", false);
    }

    public static boolean isPremiumOfferEnabled(Context context) {
        return getPreferences(context).getBoolean("premium_offer_enabled", false);
    }

    public static boolean isConsentFormAvailable(Context context) {
        return getPreferences(context).getBoolean("consent_form_available", false);
    }

    public static void setConsentFormAvailable(Context context, boolean available) {
        getPreferences(context).edit().putBoolean("consent_form_available", available).apply();
    }

    /**
     * Opens the device's privacy settings.
     */
    public static void openConsentSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_PRIVACY_SETTINGS);
        // Callers may pass a context that is not an activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
