/*
 * Builds a LinearLayout whose background is a rounded rectangle filled with its configuration's
 * background color. The constructor creates a default configuration and the drawable once.
 * setConfiguration then recolors that same drawable from the new configuration.
 */
package com.rennenia.applib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import resources.Colors;

public class MorphView extends LinearLayout {
    private MorphConfiguration configuration;

    private GradientDrawable backgroundDrawable;
    /**
     * This two-argument constructor is the one used when the view is inflated from XML.
     */
    public MorphView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initialize(context);


    }

    private void initialize(Context context) {
        configuration = new MorphConfiguration();

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(configuration.getBackgroundColor());
        // The radius is in pixels, so the corners look smaller on denser screens.
        backgroundDrawable.setCornerRadius(5.0f);
        this.setBackground(backgroundDrawable);
    }

    public MorphConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * The configuration must not be null, because its background color is read right away.
     */
    public void setConfiguration(MorphConfiguration configuration) {
        this.configuration = configuration;

        backgroundDrawable.setColor(configuration.getBackgroundColor());
    }

    /**
     * Declared as an inner, non-static class so that defaultColor can call the enclosing view's
     * getContext() when a configuration is created.
     */
    public class MorphConfiguration {
        private int startWidth=50;
        private int startHeight=50;
        private int endWidth=40;
        private int endHeight=40;
        private int backgroundColor= Color.WHITE;
        private int defaultColor= ContextCompat.getColor(getContext(),Colors.morphViewDefault);



        public int getBackgroundColor() {
            return backgroundColor;
        }
    }

    public void setMorphListener(MorphListener listener) {

    }
    public interface MorphListener {

    }
}
