package app.locale;

import com.android.billingclient.api.e_2;

public class SkuDetailsInfo {
    String sku;
    String productId;
    String productType;
    String price;
    String title;
    String description;

    String skuCode;

    /**
     * Every field except sku is filled here from the given object.
     */
    public SkuDetailsInfo(e_2 sd) {
        this.productId = sd.d();
        this.productType = sd.c();
        // Holds the same value as productId; both are read from d().
        this.skuCode = sd.d();
        this.price = sd.b().a();
        this.title = sd.f();
        this.description = sd.a();
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return productType;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku;
    }
}
