/*
 * Checkbox preference that keeps its row clickable while disabled and forwards such taps to an
 * optional listener. The listener can be set before or after binding: setDisabledClickListener
 * attaches at once when a row exists, and onBindViewHolder attaches again on every bind.
 */
package com.rennenia.magnifier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

public class ExtendedCheckboxPreference extends CheckBoxPreference {
    /**
     * The row from the latest bind, which is null before the first bind; while it is null,
     * attachClickListener returns without attaching.
     */
    private View preferenceView;
    private OnDisabledClickListener disabledClickListener;

    public ExtendedCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onViewClicked(View v) {
        // Taps on an enabled preference are not reported here; they toggle it as usual.
        if (this.isEnabled() == false && this.disabledClickListener != null) {
            this.disabledClickListener.onDisabledClick();
        } else {
            performClick();
        }
    }

    public void attachClickListener() {
        if (preferenceView == null) {
            return;
        }

        preferenceView.setOnClickListener((v) -> onViewClicked(v));
    }

    public void setDisabledClickListener(OnDisabledClickListener listener) {
        this.disabledClickListener = listener;
        this.attachClickListener();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Keep the row clickable so clicks on a disabled preference can be reported
        holder.itemView.setEnabled(true);
        // Stored before attaching, so attachClickListener has a row to use.
        preferenceView = holder.itemView;
        if (disabledClickListener != null) {
            attachClickListener();
        }
    }

    public interface OnDisabledClickListener {
        void onDisabledClick();
    }
}
