// Stand-in for the billing library's product details: a description, b().a() price, c type,
// d product id, f title.
package com.android.billingclient.api;

public class e_2 {
    private final String productId;
    private final String type;
    private final String title;
    private final String description;
    private final Price price;

    public e_2(String productId, String type, String title, String description, String formattedPrice) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = new Price(formattedPrice);
    }

    public String a() {
        return description;
    }

    public Price b() {
        return price;
    }

    public String c() {
        return type;
    }

    public String d() {
        return productId;
    }

    public String f() {
        return title;
    }

    public static class Price {
        private final String formattedPrice;

        Price(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
