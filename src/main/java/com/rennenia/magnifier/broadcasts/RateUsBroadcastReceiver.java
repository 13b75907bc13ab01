/*
 * Listens for rate-us broadcasts and updates the owning MainActivity. A rated or low-rate click
 * records that rate-us is no longer cancelled and removes ad views, while a cancel click loads a
 * native ad.
 */
package com.rennenia.magnifier.broadcasts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennenia.magnifier.activities.MainActivity;

import java.util.Objects;

import utils.AppPrefs;

public class RateUsBroadcastReceiver extends BroadcastReceiver {

    private Activity mActivity = null;

    public RateUsBroadcastReceiver() {
    }

    public RateUsBroadcastReceiver(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Built with the no-argument constructor, mActivity stays null and every broadcast is
        // ignored; intents whose package is not this app's are ignored too.
        if(intent == null || mActivity == null || intent.getAction()==null || !Objects.equals(intent.getPackage(), mActivity.getPackageName())) {
            return;
        }
        switch(intent.getAction()) {
            case "broadcast_rate_us_rated_clicked":
            case "broadcast_rate_us_low_rate_clicked":
                // The flag defaults to true, so the first rated or low-rate click flips it to
                // false and removes ads, while later clicks find false and do nothing.
                if (AppPrefs.getPreferences(mActivity).getBoolean("RATE_US_CANCELED", true)) {
                    AppPrefs.getPreferences(mActivity).edit().putBoolean("RATE_US_CANCELED", false).apply();
                    ((MainActivity) mActivity).removeAdViews();
                }
                break;
            // The activity must be a MainActivity here and in the branch above, or the cast fails.
            case "broadcast_rate_us_cancel_clicked":
                ((MainActivity) mActivity).loadNativeAd();
                break;

        }

    }
}
