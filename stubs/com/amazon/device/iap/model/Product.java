/* Stand-in for the Amazon Appstore In-App Purchasing API (com.amazon.device.iap): only the members the SDK calls. */
package com.amazon.device.iap.model;

public final class Product {
    private final String sku;
    private final ProductType productType;
    private final String price;
    private final String title;

    public Product(String sku, ProductType productType, String price, String title) {
        this.sku = sku;
        this.productType = productType;
        this.price = price;
        this.title = title;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
