/*
 * Immutable drawer-header settings built through a nested Builder. The Builder's constructor
 * resolves the title string resource once from a context, and the colour is dark grey unless
 * setColor overrides it. build copies the three values into the private constructor, and
 * BaseActivity reads logo, title and colour when it assembles the header.
 */
package ui;

import android.content.Context;
import android.graphics.Color;

/**
 * The drawer header of a screen: logo, title and colour.
 */
public class ActivityConfig {
    private final int logo;
    private final String title;
    private final int color;

    private ActivityConfig(Builder builder) {
        logo = builder.logo;
        title = builder.title;
        color = builder.color;
    }

    public int getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public static class Builder {
        private final int logo;
        private final String title;
        private int color = Color.DKGRAY;

        public Builder(Context context, int logo, int title) {
            this.logo = logo;
            this.title = context.getString(title);
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public ActivityConfig build() {
            return new ActivityConfig(this);
        }
    }
}
