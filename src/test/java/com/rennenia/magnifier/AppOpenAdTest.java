/*
 * Robolectric tests of the launcher's start-up ad flow and of the application's consent rules.
 * start builds MainActivity through setup and drains the main looper, loader finds the first shown
 * ProgressDialog, and camera permission is granted before each test. The tests cover the loader
 * and ad dialog on first start, the premium, ad-free and last_app_open gates, the consent dialog
 * after a failed load with no network, and the IABTCF checks.
 */
package com.rennenia.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.rennenia.magnifier.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dialogs.ConsentDialog;
import utils.AppPrefs;

/**
 * The app-open ad on activity start, its gates and the consent check.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    private final MagnifierApplication app = (MagnifierApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppPrefs.getPreferences(app);

    @Before
    public void grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    private static void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog loader() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().orElse(null);
    }

    @Test
    public void firstStartShowsAdThenProceeds() {
        start();
        assertTrue(loader().isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing() && !(ad instanceof ProgressDialog));
        // A positive last_app_open value shows the start recorded a timestamp; dismissing the ad
        // must then also close the loader.
        assertTrue(prefs.getLong("last_app_open", 0) > 0);
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loader().isShowing());
    }

    @Test
    public void gatesKeepTheAdAwayAndItShowsOncePerProcess() {
        AppPrefs.setPremium(app, true);
        start();
        AppPrefs.setPremium(app, false);
        AppPrefs.setAdFree(app, true);
        start();
        AppPrefs.setAdFree(app, false);
        // A timestamp of now blocks the ad just as the premium and ad-free flags do, so three
        // starts show no dialog at all.
        prefs.edit().putLong("last_app_open", System.currentTimeMillis()).commit();
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        prefs.edit().remove("last_app_open").commit();
        start();
        int shown = ShadowDialog.getShownDialogs().size();
        prefs.edit().remove("last_app_open").commit();
        start();
        // With the timestamp removed, one start shows two dialogs, the loader and the ad; a second
        // start after removing it again adds none, so the ad shows once per process.
        assertEquals(2, shown);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void failedLoadWithoutConsentShowsConsentDialog() {
        // With no active network the load fails, and without consent that failure must end in a
        // ConsentDialog with the loader closed.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConsentDialog);
        assertFalse(loader().isShowing());
    }

    @Test
    public void answeredLoadCancelsTheTimeout() {
        start();
        // After ten seconds following a load that was answered, both loader and ad must still be
        // showing, so no timeout closed them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(loader().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void consentRules() {
        // The results fit a zero-based lookup in the string: with 0101, position 1 holds 1 and is
        // granted, position 0 holds 0 and is refused, and position 4 lies past the end and is
        // refused.
        assertTrue(app.isConsentGranted("0101", 1));
        assertFalse(app.isConsentGranted("0101", 0));
        assertFalse(app.isConsentGranted("0101", 4));
        assertTrue(app.needsConsent(app));
        prefs.edit().putInt("IABTCF_gdprApplies", 0).commit();
        assertFalse(app.needsConsent(app));

        // All four strings are set to 755 ones, which must clear needsConsent; then each listed
        // key and index pair is set to 0 in turn and must require consent again, with the string
        // restored after each check.
        String ones = "1".repeat(755);
        String[] keys = {"IABTCF_PurposeConsents", "IABTCF_PurposeLegitimateInterests", "IABTCF_VendorConsents", "IABTCF_VendorLegitimateInterests"};
        prefs.edit().putInt("IABTCF_gdprApplies", 1).commit();
        for (String key : keys) {
            prefs.edit().putString(key, ones).commit();
        }
        assertFalse(app.needsConsent(app));
        int[][] required = {{0, 0}, {1, 1}, {1, 6}, {1, 8}, {1, 9}, {2, 754}, {3, 754}};
        for (int[] position : required) {
            StringBuilder refused = new StringBuilder(ones);
            refused.setCharAt(position[1], '0');
            prefs.edit().putString(keys[position[0]], refused.toString()).commit();
            assertTrue(keys[position[0]] + position[1], app.needsConsent(app));
            prefs.edit().putString(keys[position[0]], ones).commit();
        }
    }
}
