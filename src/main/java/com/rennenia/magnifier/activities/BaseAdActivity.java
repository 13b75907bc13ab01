/*
 * Base activity that wires ad and purchase handling into the app's drawer and about screen.
 * onCreate builds the purchase controller first, then the ad and banner loaders, and starts banner
 * and ad setup only for users who are not ad-free. The controller reports back through onAdLoaded.
 * Its adsLoaded and pendingAdShow flags are shared with the drawer handler, which decides whether
 * to show the controller now or wait. When a premium flow finishes, ad views are hidden and the
 * premium menu entry is removed. The about dialog gathers version, contact and privacy-consent
 * actions, and subclasses supply showLoader and dismissDialog.
 */
package com.rennenia.magnifier.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.exatools.magnifier.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VersionInfo;

import ads.AdController;
import ads.AdControllerImpl;
import ads.AdEventListener;
import ads.AdLoadListener;
import ads.AdUnit;
import base.BaseActivity;
import consent.FormError;
import loaders.AdLoader;
import loaders.AdLoaderImpl;
import loaders.BannerLoader;
import loaders.BannerLoaderImpl;
import ui.ActivityConfig;
import ui.BillingHelper;
import utils.AppPrefs;

public abstract class BaseAdActivity extends BaseActivity implements AdLoadListener {

    /**
     * Created in initBilling during onCreate; the null checks in onActivityResult and onResume
     * guard calls made while it does not exist yet.
     */
    private AdController adController;
    private AdLoader adLoader;
    protected BannerLoader bannerLoader;
    /**
     * Set by onAdLoaded; the 1100 drawer handler shows the controller immediately only once this
     * is true.
     */
    private boolean adsLoaded = false;
    /**
     * Records a show request made before loading finished, so onAdLoaded can act on it once a
     * non-null unit arrives.
     */
    private boolean pendingAdShow = false;
    /**
     * Read by the 1100 drawer handler: while false a request is deferred, and while true the
     * sign-in dialog is shown instead.
     */
    private boolean hmsSignedIn = false;
    public boolean showAds = false;
    /**
     * Product id wrapped in an AdUnit for both loading and event registration, so both calls refer
     * to the same product.
     */
    public final String noAdsProductId = "com.magnifier.hms.huawei.noads";

    Dialog aboutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, 0x775, 0, 0);
        setActivityFlags(16384);
        setContentView(R.layout.activity_main);

        // Runs before the loaders are built, so adController is set before any other ad setup.
        initBilling();

        adLoader = new AdLoaderImpl();
        adLoader.init(this);
        // The banner loader is always created, so bannerLoader is never null for subclasses. It is
        // initialised, and ads are set up, only when the user is not ad-free.
        bannerLoader = new BannerLoaderImpl();
        if(!isAdFree()) {
            bannerLoader.init(this);
            initAds();
        }
    }

    /**
     * Shows the HMS sign-in dialog
     */
    private void showHmsLoginDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hms_login_dialog_title)
                .setMessage(R.string.hms_login_dialog_msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Creates the controller and asks it to load the no-ads product with this activity as load
     * listener, so results arrive in onAdLoaded. It then registers an event listener that
     * overrides no callbacks.
     */
    private void initBilling() {
        adController = new AdControllerImpl();
        adController.init(this);
        adController.load(new AdUnit(noAdsProductId),this);
        adController.setEventListener(new AdUnit(noAdsProductId), new AdEventListener() {
        });
    }

    @Override
    public abstract void showLoader();

    @Override
    public abstract void dismissDialog();

    @Override
    public void onAdLoaded(AdUnit adUnit) {
        // Both branches mark loading as finished. Only a non-null unit also honours a deferred
        // show request, so a null result shows nothing even when pendingAdShow is set.
        if(adUnit != null) {
            adsLoaded = true;
            if(pendingAdShow) {
                adController.show();
            }
        } else {
            adsLoaded = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the controller once it exists, including those for the 1111 request
        // started for PremiumActivity.
        if (adController != null) {
            adController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected ActivityConfig createActivityConfig() {

        return new ActivityConfig.Builder(this, R.drawable.logo, R.string.header_title)
                .setColor(Color.parseColor("#b5d34f"))
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the empty event listener again on each resume, as long as billing has been set
        // up.
        if(adController != null) {
            adController.setEventListener(new AdUnit(noAdsProductId), new AdEventListener() {
            });
        }
    }

    @Override
    protected String getMarketUri() {
        return getString(R.string.applib_app_market_uri);
    }

    @Override
    protected SparseArray createMenuItems() {
        SparseArray data = super.createMenuItems();

        // Users who are neither premium nor full-version get a highlighted premium entry under key
        // 800.
        if (!AppPrefs.isPremium(this) && !AppPrefs.isFullVersion(this)) {
            BillingHelper.BillingHelperBuilder premiumItem = new BillingHelper.BillingHelperBuilder(this,
                    R.drawable.ic_full_version, R.string.premium);
            premiumItem.setHighlighted(true);
            data.put(800, premiumItem.build());
        } else if ((AppPrefs.isPremium(this) || isAdFree()) && AppPrefs.isPremiumOfferEnabled(this)) {
            // Premium or ad-free users with the offer enabled get the premium offer at 995, but
            // only when canShowPremiumOffer allows it and no 996 entry exists. For example, a
            // premium user with the offer on and no 996 item gets 995 appended. A full-version
            // user who is neither premium nor ad-free gets neither entry.
            if (canShowPremiumOffer() && data.get(996) == null) {
                data.append(995, BillingHelper.BillingHelperBuilder.createPremium(this).build());
            }
        }

        // Key 1100 is dropped whatever the branches above did; indexOfKey turns this into a no-op
        // when the menu has no such item.
        if (data.indexOfKey(1100) >= 0) {
            data.remove(1100);
        }
        return data;
    }

    @Override
    protected void onDrawerItemSelected(int itemId) {
        switch (itemId) {
            case 1100:
                this.closeDrawer();
                // Shows at once if loading is done. Otherwise, when not signed in, the request is
                // remembered for onAdLoaded, and when signed in, the sign-in dialog appears.
                if (adsLoaded) {
                    adController.show();
                } else {
                    if(!hmsSignedIn) {
                        pendingAdShow = true;
                    } else {
                        showHmsLoginDialog();
                    }
                }
                break;
            case 995:
                super.onDrawerItemSelected(itemId);
                logEvent("MENU_PREMIUM");
                break;
            case 996:
                super.onDrawerItemSelected(itemId);
                logEvent("MENU_FREE");
                break;
            case 800:
                this.closeDrawer();
                Intent intent = new Intent(this, PremiumActivity.class);
                // Request code 1111 routes the result back through onActivityResult to the
                // controller.
                startActivityForResult(intent, 1111);
                break;
            case 1000:
                super.onDrawerItemSelected(itemId);
                this.openSettings();
                break;
            case 1400:
                super.onDrawerItemSelected(itemId);
                showAboutDialog();
                break;
            default:
                super.onDrawerItemSelected(itemId);
                break;
        }
    }

    @Override
    protected void finishWithPremium() {
        // Persists premium after the base handling, then hides both ad containers; the null checks
        // cover layouts that lack either view.
        super.finishWithPremium();
        AppPrefs.setPremium(this, true);

        if (findViewById(R.id.banner_hms) != null) {
            this.findViewById(R.id.banner_hms).setVisibility(View.GONE);
        }

        if (findViewById(R.id.ad_layout) != null) {
            this.findViewById(R.id.ad_layout).setVisibility(View.GONE);
        }

        // Dropping key 800 and refreshing stops the drawer from offering a purchase the user
        // already has.
        removeMenuItem(800);
        refreshMenu();
    }

    @Override
    protected void finishAfterPurchase() {
        // Same steps as finishWithPremium, reached from the purchase flow instead.
        super.finishAfterPurchase();
        AppPrefs.setPremium(this, true);

        if (findViewById(R.id.banner_hms) != null) {
            this.findViewById(R.id.banner_hms).setVisibility(View.GONE);
        }

        if (findViewById(R.id.ad_layout) != null) {
            this.findViewById(R.id.ad_layout).setVisibility(View.GONE);
        }

        removeMenuItem(800);
        refreshMenu();
    }

    /**
     *  Opens Settings activity
     */
    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Shows about us dialog
     */
    public void showAboutDialog() {
        // Every call builds a new dialog and stores it in aboutDialog, which is the field the
        // close button and onPrivacySettingsClick dismiss.
        aboutDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        aboutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aboutDialog.setContentView(R.layout.dialog_about_us);

        TextView ver = aboutDialog.findViewById(R.id.about_us_ver);
        ver.setText(getVersionText());

        final View close = aboutDialog.findViewById(R.id.about_us_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks first, so a tap on a dialog that is already closed does nothing.
                if (aboutDialog != null && aboutDialog.isShowing()) {
                    aboutDialog.dismiss();
                }
            }
        });

        final TextView policyWww = aboutDialog.findViewById(R.id.about_www_privacy);
        policyWww.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://developer.example/privacypolicy/?app=Pocket%20Magnifier&dev=Sample%20Dev"));
                startActivity(intent);
            }
        });
        policyWww.setPaintFlags(policyWww.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView mail = aboutDialog.findViewById(R.id.about_us_main_mail);
        final String mailAddress = getResources().getString(R.string.mail_addr);
        // An UnderlineSpan from 0 to the address length underlines the whole address; the two
        // privacy labels get the same look through paint flags.
        Spannable spanString = new SpannableString(mailAddress);
        spanString.setSpan(new UnderlineSpan(), 0, mailAddress.length(), 0);

        mail.setText(spanString);

        mail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The body starts with blank lines and a separator, so the user writes above the
                // app version, Android release and device model.
                final String app = "App: " + getString(R.string.app_name) + " v." + getVersionText();
                final String ver = "Version: " + android.os.Build.VERSION.RELEASE;
                final String model = "Model: " + android.os.Build.MODEL;
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
                        mailAddress
                });

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n--------------------------------------------------\n" + app + "\n" + ver + "\n" + model);
                // The chooser lists apps that accept the message/rfc822 type, addressed to the
                // configured mail address.
                startActivity(Intent.createChooser(emailIntent, ""));
            }
        });
        final TextView privacyPolicy = aboutDialog.findViewById(R.id.about_www_privacy_settings);
        privacyPolicy.setOnClickListener(
                (v) -> onPrivacySettingsClick(v));
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        getAdsManager().prepareForDialog();
        aboutDialog.setCancelable(true);
        aboutDialog.show();
    }

    /**
     * Returns current application and libs versions
     * @return versions
     */
    private String getVersionText() {
        String appVersion = null;
        try {
            appVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            // The lookup is for the app's own package, so a failure is rethrown unchecked rather
            // than handled.
            throw new RuntimeException(e1);
        }
        final VersionInfo verInfo = MobileAds.getVersion();
        // The format is label, versionName, the applib_version integer, the ads SDK major.minor
        // and the fixed 6.2.1. For example, versionName 3.1, integer 12 and SDK 22.6 give "<label>
        // 3.1.12_22.6_6.2.1".
        return getString(R.string.applib_version_nr) + " " + appVersion + "." + getResources().getInteger(R.integer.applib_version) + "_" + verInfo.getMajorVersion() + "." + verInfo.getMinorVersion() + "_6.2.1";
    }

    private void onPrivacySettingsClick(View v) {
        // The about dialog is closed first. When the consent form is available but no ads manager
        // exists, that dismiss is the only effect.
        aboutDialog.dismiss();
        if (AppPrefs.isConsentFormAvailable(this)) {
            if (getAdsManager() != null) {
                getAdsManager().showPrivacyOptionsForm((e) -> onConsentFormError(e));
            }
        } else {
            AppPrefs.openConsentSettings(this);
        }
    }

    private void onConsentFormError(FormError e) {
        // Logs the form error's message, then tells the user the consent dialog could not be
        // loaded.
        Log.d("Applib BaseActivity ", "onFormError: " + e.getMessage());
        showGdprErrorDialog();
    }

    private void showGdprErrorDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // Not cancelable, so it closes only through the OK button, handled by dismissErrorDialog.
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.cannot_load_gdpr_dialog));
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dismissErrorDialog(dialog, which));
        builder.create().show();
    }

    public void refreshPremiumState() {
        // Public entry point that lets other classes ask the base activity to recompute premium
        // state.
        this.updatePremiumState();
    }

    private static void dismissErrorDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
