/*
 * Premium offer screen built in code, with a text and a buy button in a vertical layout. The
 * button opens the store purchase screen for PREMIUM_PRODUCT_ID with request code 1. When that
 * screen returns RESULT_OK, this activity passes RESULT_OK to its caller and closes; any other
 * outcome keeps it open.
 */
package com.rennenia.magnifier.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.StoreActivity;
import com.exatools.magnifier.R;

/**
 * The premium offer. A paid purchase answers RESULT_OK to the screen that opened it.
 */
public class PremiumActivity extends AppCompatActivity {
    public static final String PREMIUM_PRODUCT_ID = "com.magnifier.premium";
    private static final int REQUEST_BUY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.premium);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at density 3.0 the padding is 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView offer = new TextView(this);
        offer.setText(R.string.premium_offer);
        layout.addView(offer);
        Button buy = new Button(this);
        buy.setText(R.string.buy);
        buy.setOnClickListener(v -> startActivityForResult(StoreActivity.createIntent(this, PREMIUM_PRODUCT_ID), REQUEST_BUY));
        layout.addView(buy);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BUY && resultCode == RESULT_OK) {
            // No premium flag is stored here; the screen that opened this one acts on the result.
            setResult(RESULT_OK);
            finish();
        }
    }
}
