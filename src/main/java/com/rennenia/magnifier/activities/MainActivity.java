/*
 * Launcher screen that listens for the three rate-us actions sent by BaseActivity's dialog. The
 * receiver is registered as not exported in onCreate and unregistered in onDestroy. The screen
 * supplies the progress dialog behind showLoader and dismissDialog, and it can empty and hide its
 * ad containers or start a native ad load.
 */
package com.rennenia.magnifier.activities;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.exatools.magnifier.R;
import com.rennenia.magnifier.broadcasts.RateUsBroadcastReceiver;

import loaders.AdLoaderImpl;

/**
 * The launcher screen.
 */
public class MainActivity extends BaseAdActivity {
    private ProgressDialog loader;
    private RateUsBroadcastReceiver rateUsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rateUsReceiver = new RateUsBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_rate_us_rated_clicked");
        filter.addAction("broadcast_rate_us_low_rate_clicked");
        filter.addAction("broadcast_rate_us_cancel_clicked");
        ContextCompat.registerReceiver(this, rateUsReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(rateUsReceiver);
        super.onDestroy();
    }

    @Override
    public void showLoader() {
        // A second call while the loader is visible keeps the existing dialog instead of stacking
        // another one.
        if (loader == null || !loader.isShowing()) {
            loader = ProgressDialog.show(this, null, getString(R.string.loading), true);
        }
    }

    @Override
    public void dismissDialog() {
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
    }

    public void removeAdViews() {
        // findViewById results are used without a null check, so all three ids must exist in this
        // screen's layout.
        for (int id : new int[]{R.id.ad_layout, R.id.banner_hms, R.id.native_ad_container}) {
            ViewGroup adView = findViewById(id);
            adView.removeAllViews();
            adView.setVisibility(View.GONE);
        }
    }

    public void loadNativeAd() {
        new AdLoaderImpl().init(this);
    }
}
