/*
 * Shared base for the app's screens: it builds the navigation drawer, runs the rate-us dialog and
 * broadcasts the choice made in it, logs analytics events, and checks the stored purchase flags.
 * initActivity calls the framework onCreate and creates the AdsManager, so it has to run before
 * getAdsManager or initAds are used. onPostCreate looks up the drawer views, adds a coloured
 * header from the subclass's ActivityConfig, then fills an adapter from the id-keyed items of
 * createMenuItems; removeMenuItem followed by refreshMenu rebuilds that list. A premium flag seen
 * on resume calls finishWithPremium, and a RESULT_OK for request 1111 calls finishAfterPurchase;
 * both are empty hooks here.
 */
package base;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.exatools.magnifier.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.AdsManager;
import ui.ActivityConfig;
import ui.BillingHelper;
import utils.AppPrefs;

/**
 * Base screen: the drawer with its header and items, the rate-us dialog, analytics, consent and
 * the premium state.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private AdsManager adsManager;
    private DrawerLayout drawerLayout;
    private SparseArray<BillingHelper> menuItems;
    private ArrayAdapter<BillingHelper> menuAdapter;

    protected void initActivity(Bundle savedInstanceState, int arg1, int arg2, int arg3) {
        super.onCreate(savedInstanceState);
        adsManager = new AdsManager(this);
    }

    protected void setActivityFlags(int flags) {
        getWindow().addFlags(flags);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Either lookup can return null on a layout without a drawer; closeDrawer checks
        // drawerLayout, and a missing list returns early, leaving menuAdapter null so refreshMenu
        // does nothing.
        drawerLayout = findViewById(R.id.drawer_layout);
        ListView drawerList = findViewById(R.id.drawer_list);
        if (drawerList == null) {
            return;
        }
        // 16 dp in pixels: a density of 2.0 gives 32 px, used for the header padding, the title
        // inset and the icon gap.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        ActivityConfig config = createActivityConfig();
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        header.setBackgroundColor(config.getColor());
        ImageView logo = new ImageView(this);
        logo.setImageResource(config.getLogo());
        header.addView(logo);
        TextView title = new TextView(this);
        title.setText(config.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        title.setPadding(padding, 0, 0, 0);
        header.addView(title);
        // The header is added as non-selectable, so it takes list position 0 and shifts every
        // item's position by one.
        drawerList.addHeaderView(header, null, false);

        menuItems = createMenuItems();
        // The row text comes from BillingHelper.toString, which is the title; this override only
        // decorates the TextView that simple_list_item_1 provides.
        menuAdapter = new ArrayAdapter<BillingHelper>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                BillingHelper item = getItem(position);
                // Views are recycled, so typeface and colour are set on every row, not only on
                // highlighted ones; otherwise a reused view could stay bold and red.
                view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
                view.setCompoundDrawablePadding(padding);
                view.setTypeface(null, item.isHighlighted() ? Typeface.BOLD : Typeface.NORMAL);
                view.setTextColor(item.isHighlighted() ? 0xffc62828 : Color.BLACK);
                return view;
            }
        };
        drawerList.setAdapter(menuAdapter);
        refreshMenu();
        // The click position counts the header, so the header count is subtracted before mapping
        // to a SparseArray key: with one header, position 3 becomes index 2, key 1200, which opens
        // the rate-us dialog.
        drawerList.setOnItemClickListener((parent, view, position, id) ->
                onDrawerItemSelected(menuItems.keyAt(position - drawerList.getHeaderViewsCount())));
    }

    /**
     * SparseArray keeps its keys sorted, so the drawer order follows the ids 1000, 1100, 1200,
     * 1400 whatever the insertion order; subclasses override this to add or replace entries.
     */
    protected SparseArray<BillingHelper> createMenuItems() {
        SparseArray<BillingHelper> items = new SparseArray<>();
        items.put(1000, new BillingHelper.BillingHelperBuilder(this, android.R.drawable.ic_menu_preferences, R.string.settings).build());
        items.put(1100, new BillingHelper.BillingHelperBuilder(this, android.R.drawable.ic_menu_close_clear_cancel, R.string.remove_ads).build());
        items.put(1200, new BillingHelper.BillingHelperBuilder(this, android.R.drawable.btn_star_big_on, R.string.rate_us).build());
        items.put(1400, new BillingHelper.BillingHelperBuilder(this, android.R.drawable.ic_menu_info_details, R.string.about).build());
        return items;
    }

    /**
     * Only 1200 is handled here; every other id just closes the drawer unless a subclass overrides
     * this.
     */
    protected void onDrawerItemSelected(int itemId) {
        closeDrawer();
        if (itemId == 1200) {
            showRateUsDialog();
        }
    }

    protected void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START, false);
        }
    }

    /**
     * Only the kept items change; the drawer shows the change after refreshMenu.
     */
    protected void removeMenuItem(int itemId) {
        if (menuItems != null) {
            menuItems.remove(itemId);
        }
    }

    /**
     * Redraws the drawer from the kept items.
     */
    protected void refreshMenu() {
        if (menuAdapter == null) {
            return;
        }
        // The adapter is cleared, then refilled in key order; menuItems is non-null here because
        // onPostCreate assigns it before creating the adapter.
        menuAdapter.clear();
        for (int i = 0; i < menuItems.size(); i++) {
            menuAdapter.add(menuItems.valueAt(i));
        }
    }

    /**
     * Rate opens the store page; each button tells the app's receivers which one was tapped.
     */
    protected void showRateUsDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_us)
                .setMessage(R.string.rate_us_msg)
                .setPositiveButton(R.string.rate, (dialog, which) -> {
                    sendRateUsBroadcast("broadcast_rate_us_rated_clicked");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUri())));
                })
                .setNeutralButton(R.string.low_rate, (dialog, which) -> sendRateUsBroadcast("broadcast_rate_us_low_rate_clicked"))
                .setNegativeButton(R.string.cancel, (dialog, which) -> sendRateUsBroadcast("broadcast_rate_us_cancel_clicked"))
                .show();
    }

    private void sendRateUsBroadcast(String action) {
        // setPackage limits delivery to receivers in this app's own package.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    protected void logEvent(String event) {
        FirebaseAnalytics.getInstance(this).logEvent(event, null);
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    protected void initAds() {
        adsManager.requestConsentInfo();
    }

    /**
     * Only shows the subclass's loader; proceed is the matching call that dismisses it.
     */
    public void prepareAds() {
        showLoader();
    }

    public void proceed() {
        dismissDialog();
    }

    public abstract void showLoader();

    public abstract void dismissDialog();

    protected boolean isAdFree() {
        return AppPrefs.isAdFree(this);
    }

    protected boolean canShowPremiumOffer() {
        return !AppPrefs.isFullVersion(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 1111 reaches the hook; other request codes and
        // cancelled results are ignored.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            finishAfterPurchase();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a premium flag set while another screen was in front takes
        // effect when the user returns.
        updatePremiumState();
    }

    protected void updatePremiumState() {
        if (AppPrefs.isPremium(this)) {
            finishWithPremium();
        }
    }

    protected void finishWithPremium() {
    }

    protected void finishAfterPurchase() {
    }

    protected abstract ActivityConfig createActivityConfig();

    protected abstract String getMarketUri();
}
