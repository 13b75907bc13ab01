/*
 * Exercises MainActivity's drawer menu, purchase, about, consent and rate-us paths under
 * Robolectric. Purchases are answered by building StoreActivity from the intent the screen started
 * and passing its result code back through receiveResult, so a test picks paid or unpaid with
 * StoreActivity.setPaid. That paid set is static and outlives each test instance, which is why
 * unpay clears it afterwards. Work the activity posts to the main looper runs only when a test
 * idles it.
 */
package com.rennenia.magnifier.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.StoreActivity;
import com.exatools.magnifier.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import utils.AppPrefs;

/**
 * The base screen: drawer menu and actions, about dialog, premium, purchases and rate-us.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own activity taken through
     * create, start and resume.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void unpay() {
        // Both product ids are cleared so a purchase marked paid in one test cannot turn a later
        // store answer into RESULT_OK.
        StoreActivity.setPaid(PremiumActivity.PREMIUM_PRODUCT_ID, false);
        StoreActivity.setPaid(activity.noAdsProductId, false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the store stand-in on the intent the screen started and hands its answer back. */
    private static void answerFromStore(Activity from, ShadowActivity.IntentForResult request) {
        // create() is enough: the store's onCreate sets its result and finishes, so the result
        // code is ready at once.
        Activity store = Robolectric.buildActivity(StoreActivity.class, request.intent).create().get();
        // Only the result code goes back, with no data, matched to the request by its intent.
        shadowOf(from).receiveResult(request.intent, shadowOf(store).getResultCode(), null);
    }

    private ListView drawerList() {
        return activity.findViewById(R.id.drawer_list);
    }

    @Test
    public void menuFollowsUserState() {
        SparseArray<?> free = activity.createMenuItems();
        // Keys are item ids in ascending order; a free user gets Premium under id 800, and that
        // entry must report itself highlighted.
        assertEquals("{800=Premium, 1000=Settings, 1200=Rate us, 1400=About}", free.toString());
        assertTrue(((ui.BillingHelper) free.get(800)).isHighlighted());

        // With stored premium and the offer flag the Premium entry moves to id 995; full_version
        // then drops it, leaving three items.
        AppPrefs.setPremium(activity, true);
        AppPrefs.getPreferences(activity).edit().putBoolean("premium_offer_enabled", true).commit();
        assertEquals("{995=Premium, 1000=Settings, 1200=Rate us, 1400=About}", activity.createMenuItems().toString());
        AppPrefs.getPreferences(activity).edit().putBoolean("full_version", true).commit();
        assertEquals("{1000=Settings, 1200=Rate us, 1400=About}", activity.createMenuItems().toString());
    }

    @Test
    public void drawerItemsDoTheirJobs() {
        // A click at list position 1 must start PremiumActivity for a result with request code
        // 1111; the later ids are called directly.
        drawerList().performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult premium = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PremiumActivity.class.getName(), premium.intent.getComponent().getClassName());
        assertEquals(1111, premium.requestCode);

        activity.onDrawerItemSelected(1000);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onDrawerItemSelected(995);
        // Id 995 is checked only through its analytics event, which the FirebaseAnalytics class
        // here writes to the log that ShadowLog records.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("MENU_PREMIUM")));

        activity.onDrawerItemSelected(1200);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        activity.onDrawerItemSelected(1400);
        assertTrue(activity.aboutDialog.isShowing());
    }

    @Test
    public void noAdsPurchaseWaitsForTheProductAndStoresAdFree() {
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).create().get();
        // Id 1100 starts nothing at once; the store request appears only after idle runs what the
        // activity posted.
        fresh.onDrawerItemSelected(1100);
        assertNull(shadowOf(fresh).getNextStartedActivityForResult());
        idle();
        ShadowActivity.IntentForResult store = shadowOf(fresh).getNextStartedActivityForResult();
        // Unpaid, the store answers RESULT_CANCELED and ad-free stays off; the same request is
        // answered again once the product is marked paid.
        answerFromStore(fresh, store);
        assertFalse(AppPrefs.isAdFree(fresh));

        StoreActivity.setPaid(fresh.noAdsProductId, true);
        answerFromStore(fresh, store);
        assertTrue(AppPrefs.isAdFree(fresh));
    }

    @Test
    public void paidPremiumPurchaseHidesAdsAndDropsOffer() {
        activity.onDrawerItemSelected(800);
        ShadowActivity.IntentForResult premiumRequest = shadowOf(activity).getNextStartedActivityForResult();
        // Built from the intent MainActivity started and fully set up, so its offer views exist.
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, premiumRequest.intent).setup().get();
        StoreActivity.setPaid(PremiumActivity.PREMIUM_PRODUCT_ID, true);
        ViewGroup offer = (ViewGroup) ((ViewGroup) premium.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the second child of the offer layout, the first child of the content view; the
        // paid store answer then finishes PremiumActivity.
        offer.getChildAt(1).performClick();
        answerFromStore(premium, shadowOf(premium).getNextStartedActivityForResult());
        assertTrue(premium.isFinishing());
        // The premium screen's result code is handed back to MainActivity as the answer to its
        // request.
        shadowOf(activity).receiveResult(premiumRequest.intent, shadowOf(premium).getResultCode(), null);

        assertTrue(AppPrefs.isPremium(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_hms).getVisibility());
        assertEquals(4, drawerList().getCount());
    }

    @Test
    public void refreshPremiumStateHidesAdsForStoredPremium() {
        // Without stored premium the ad layout stays visible; after setPremium the same call hides
        // it.
        activity.refreshPremiumState();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        AppPrefs.setPremium(activity, true);
        activity.refreshPremiumState();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(4, drawerList().getCount());
    }

    @Test
    public void aboutDialogShowsVersionAndLinks() {
        activity.showAboutDialog();
        Dialog about = activity.aboutDialog;
        assertEquals("Version 1.0.7_1.0_6.2.1", ((TextView) about.findViewById(R.id.about_us_ver)).getText().toString());
        about.findViewById(R.id.about_www_privacy).performClick();
        // The privacy link must open a URL containing privacypolicy, the mail link a chooser, and
        // close dismisses the dialog.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("privacypolicy"));
        about.findViewById(R.id.about_us_main_mail).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        about.findViewById(R.id.about_us_close).performClick();
        assertFalse(about.isShowing());

        // Reopened because close dismissed it; with no IABTCF_gdprApplies stored, privacy settings
        // opens the system privacy screen.
        activity.showAboutDialog();
        activity.aboutDialog.findViewById(R.id.about_www_privacy_settings).performClick();
        assertEquals(Settings.ACTION_PRIVACY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void privacySettingsShowConsentFormOrItsError() {
        // With GDPR applying, the consent form dialog shows instead and no activity starts.
        AppPrefs.getPreferences(activity).edit().putInt("IABTCF_gdprApplies", 1).commit();
        activity.showAboutDialog();
        activity.aboutDialog.findViewById(R.id.about_www_privacy_settings).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.showAboutDialog();
        // finish() makes isFinishing true, so the form cannot show and the screen shows its error
        // in an androidx AlertDialog.
        activity.finish();
        activity.aboutDialog.findViewById(R.id.about_www_privacy_settings).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void rateUsButtonsReachTheReceiver() {
        // Positive: after idle a view intent starts, the ad layout is emptied and the native ad
        // hidden.
        activity.onDrawerItemSelected(1200);
        AlertDialog rateUs = (AlertDialog) ShadowDialog.getLatestDialog();
        rateUs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        ViewGroup nativeAd = activity.findViewById(R.id.native_ad_container);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildCount());
        assertEquals(View.GONE, nativeAd.getVisibility());

        // Negative: the native ad container holds one child again.
        activity.onDrawerItemSelected(1200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, nativeAd.getChildCount());

        // Neutral: the native ad container becomes visible.
        activity.onDrawerItemSelected(1200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
    }
}
