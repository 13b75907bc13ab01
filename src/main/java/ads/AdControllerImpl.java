package ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.StoreActivity;

import utils.AppPrefs;

public class AdControllerImpl implements AdController {
    public static final int REQUEST_PURCHASE = 1300;

    private Activity activity;
    private AdUnit unit;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * The unit is reported loaded on the main looper, after the caller's current work.
     */
    @Override
    public void load(AdUnit unit, AdLoadListener listener) {
        this.unit = unit;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(unit));
    }

    @Override
    public void setEventListener(AdUnit unit, AdEventListener listener) {
        // AdEventListener declares no event to report.
    }

    /**
     * Opens the store's purchase screen for the loaded unit.
     */
    @Override
    public void show() {
        activity.startActivityForResult(StoreActivity.createIntent(activity, unit.getId()), REQUEST_PURCHASE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PURCHASE && resultCode == Activity.RESULT_OK) {
            AppPrefs.setAdFree(activity, true);
        }
    }
}
