/*
 * Robolectric tests of several helpers and custom views, each driving real Android objects and
 * recording callbacks into the log list; JUnit creates a new test instance per test, so each test
 * starts with an empty log. The reset hook clears the locale set through the static
 * LocaleUtils.setLocale so that one test's choice cannot carry into another. Reflection is used
 * twice: to swap in a fake update manager and to build a ProductDetails from JSON.
 */
package com.rennenia.applib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import app.locale.LocaleUtils;
import app.locale.SkuDetailsInfo;
import com.android.billingclient.api.ProductDetails;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.rennenia.applib.utils.InAppUpdateManager;
import com.rennenia.applib.utils.MorphView;
import com.rennenia.magnifier.views.ExtendedCheckboxPreference;
import com.rennenia.magnifier.views.ScrollViewExt;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tests for small utility classes and views. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> log = new ArrayList<>();

    @After
    public void reset() {
        LocaleUtils.setLocale(null);
    }

    @Test
    public void checkboxReportsTapsOnlyWhenDisabled() {
        Context themed = new ContextThemeWrapper(ctx, androidx.preference.R.style.PreferenceThemeOverlay);
        // Runs once disabled, then once enabled: the listener must fire only in the disabled pass,
        // a click while disabled leaves the box unchecked, and a click while enabled checks it.
        for (boolean enabled : new boolean[] {false, true}) {
            ExtendedCheckboxPreference pref = new ExtendedCheckboxPreference(themed, null);
            pref.setEnabled(enabled);
            pref.setDisabledClickListener(() -> log.add("tap " + enabled));
            // A stock preference layout is inflated and wrapped in a holder so onBindViewHolder
            // can attach its click handling to a real item view.
            View view = LayoutInflater.from(themed).inflate(androidx.preference.R.layout.preference, null);
            PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(view);
            pref.onBindViewHolder(holder);
            holder.itemView.performClick();
            log.add(enabled + " checked " + pref.isChecked());
        }
        assertEquals(List.of("tap false", "false checked false", "true checked true"), log);
    }

    @Test
    public void scrollViewReportsScrollUntilListenerCleared() {
        ScrollViewExt sv = new ScrollViewExt(ctx, null);
        View child = new View(ctx);
        child.setMinimumHeight(1000);
        sv.addView(child);
        // Measured and laid out at 100 by 100 with a child 1000 px tall, so the scroll range
        // reaches 900 and the offsets 50 and 80 are not clamped.
        sv.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        sv.layout(0, 0, 100, 100);
        sv.setScrollViewListener((v, l, t, ol, ot) -> log.add(t + ""));
        sv.scrollTo(0, 50);
        // Once the listener is cleared, the second scroll must still move the view to 80 but add
        // nothing to the log.
        sv.setScrollViewListener(null);
        sv.scrollTo(0, 80);
        assertEquals(List.of("50"), log);
        assertEquals(80, sv.getScrollY());
    }

    @Test
    public void morphViewBackgroundIsWhite() {
        MorphView view = new MorphView(ctx, null);
        GradientDrawable bg = (GradientDrawable) view.getBackground();
        assertEquals(Color.WHITE, bg.getColor().getDefaultColor());
        // Applying a fresh configuration must leave the same background drawable white.
        view.setConfiguration(view.new MorphConfiguration());
        assertEquals(Color.WHITE, bg.getColor().getDefaultColor());
    }

    @Test
    public void updateManagerWithoutStoreReportsNoUpdate() {
        InAppUpdateManager m = InAppUpdateManager.getInstance();
        m.checkForUpdate(ctx, (ok, code) -> log.add(ok + " " + code));
        m.startUpdate(Robolectric.buildActivity(Activity.class).setup().get(), listener());
        // Draining the main looper lets posted callbacks run before the log is read; with no
        // store, the check must report false with -1 and the start must report an error.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false -1", log.get(0));
        assertTrue(log.get(1).startsWith("error "));
    }

    @Test
    public void updateManagerStartsTheImmediateFlow() throws Exception {
        FakeAppUpdateManager store = new FakeAppUpdateManager(ctx);
        InAppUpdateManager m = InAppUpdateManager.getInstance();
        // checkForUpdate is called with a null listener before the private appUpdateManager field
        // is overwritten with the fake store.
        m.checkForUpdate(ctx, null);
        Field manager = InAppUpdateManager.class.getDeclaredField("appUpdateManager");
        manager.setAccessible(true);
        manager.set(m, store);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        m.startUpdate(activity, listener());
        shadowOf(Looper.getMainLooper()).idle();
        // The first start, made before any update is offered, must fail with Update not available;
        // once version code 42 is offered, the second start must succeed and make the fake's
        // immediate flow visible.
        store.setUpdateAvailable(42);
        m.startUpdate(activity, listener());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error Update not available", "success"), log);
        assertTrue(store.isImmediateFlowVisible());
    }

    /**
     * Both callbacks write to the shared log, so a test can assert the order of the outcomes.
     */
    private InAppUpdateManager.UpdateListener listener() {
        return new InAppUpdateManager.UpdateListener() {
            public void onSuccess() {
                log.add("success");
            }

            public void onError(String message) {
                log.add("error " + message);
            }
        };
    }

    @Test
    public void localeUtilsAppliesTheChosenLocaleOnly() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(ctx, 0);
        Locale before = ctx.getResources().getConfiguration().getLocales().get(0);
        // With no locale chosen, the wrapper keeps the application's first locale; after German is
        // chosen, a new wrapper and the application resources, through applyLocale, must both
        // report German.
        LocaleUtils.applyLocaleToContext(wrapper);
        assertEquals(before, wrapper.getResources().getConfiguration().getLocales().get(0));

        LocaleUtils.setLocale(Locale.GERMAN);
        wrapper = new ContextThemeWrapper(ctx, 0);
        LocaleUtils.applyLocaleToContext(wrapper);
        assertEquals(Locale.GERMAN, wrapper.getResources().getConfiguration().getLocales().get(0));
        Application app = RuntimeEnvironment.getApplication();
        LocaleUtils.applyLocale(app, new Configuration(app.getResources().getConfiguration()));
        assertEquals(Locale.GERMAN, app.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void skuDetailsInfoKeepsPriceAndType() throws Exception {
        // ProductDetails is built from JSON through its non-public String constructor; the wrapper
        // must expose the one-time offer's formattedPrice and the type field.
        Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
        details.setAccessible(true);
        SkuDetailsInfo info = new SkuDetailsInfo(details.newInstance("{\"productId\":\"pro\",\"type\":\"inapp\","
                + "\"title\":\"Pro\",\"name\":\"Pro\",\"description\":\"All\",\"oneTimePurchaseOfferDetails\":"
                + "{\"formattedPrice\":\"$1.99\",\"priceAmountMicros\":1990000,\"priceCurrencyCode\":\"USD\"}}"));
        assertEquals("$1.99", info.getPrice());
        assertEquals("inapp", info.getType());
    }
}
