/*
 * Immutable drawer item. Its builder resolves the title string from a context at construction,
 * leaves highlighting off unless setHighlighted is called, and hands its values to the private
 * constructor on build. toString returns the title, which ArrayAdapter's default view shows as the
 * row text; BaseActivity's adapter then adds the icon and, for highlighted items, bold red text.
 */
package ui;

import android.content.Context;

import com.exatools.magnifier.R;

/**
 * One drawer item: icon, title and whether it is highlighted.
 */
public class BillingHelper {
    private final int icon;
    private final String title;
    private final boolean highlighted;

    private BillingHelper(BillingHelperBuilder builder) {
        icon = builder.icon;
        title = builder.title;
        highlighted = builder.highlighted;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public String toString() {
        return title;
    }

    public static class BillingHelperBuilder {
        private final int icon;
        private final String title;
        private boolean highlighted;

        public BillingHelperBuilder(Context context, int icon, int title) {
            this.icon = icon;
            this.title = context.getString(title);
        }

        /**
         * The premium offer item.
         */
        public static BillingHelperBuilder createPremium(Context context) {
            // Items built here stay unhighlighted unless setHighlighted(true) is chained before
            // build.
            return new BillingHelperBuilder(context, R.drawable.ic_full_version, R.string.premium);
        }

        public BillingHelperBuilder setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            return this;
        }

        public BillingHelper build() {
            return new BillingHelper(this);
        }
    }
}
