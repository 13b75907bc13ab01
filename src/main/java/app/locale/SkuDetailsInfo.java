/*
 * Copies a Play Billing ProductDetails into plain string fields once, at construction, and exposes
 * its formatted price and product type.
 */
package app.locale;

import com.android.billingclient.api.ProductDetails;

public class SkuDetailsInfo {
    String sku;
    String productId;
    String productType;
    String price;
    String title;
    String description;

    String skuCode;

    public SkuDetailsInfo(ProductDetails productDetails) {
        this.productId = productDetails.getProductId();
        this.productType = productDetails.getProductType();
        // Holds the same value as productId; both are read from getProductId().
        this.skuCode = productDetails.getProductId();
        // The price is read from the one-time purchase offer, so the product passed in must have
        // one.
        this.price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        this.title = productDetails.getTitle();
        this.description = productDetails.getDescription();
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return productType;
    }

    @Override
    public String toString() {
        // Prints only the sku field, not the product id.
        return "SkuDetails:" + sku;
    }
}
