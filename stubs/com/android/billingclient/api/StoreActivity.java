// Stand-in for the app store's purchase screen. It answers unpaid (RESULT_CANCELED) unless a
// test's own call to setPaid marked the product paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class StoreActivity extends Activity {
    public static final String EXTRA_PRODUCT_ID = "product_id";
    private static final Set<String> paidProducts = new HashSet<>();

    public static Intent createIntent(Context context, String productId) {
        return new Intent(context, StoreActivity.class).putExtra(EXTRA_PRODUCT_ID, productId);
    }

    /**
     * For tests only.
     */
    public static void setPaid(String productId, boolean paid) {
        if (paid) {
            paidProducts.add(productId);
        } else {
            paidProducts.remove(productId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = paidProducts.contains(getIntent().getStringExtra(EXTRA_PRODUCT_ID));
        setResult(paid ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
