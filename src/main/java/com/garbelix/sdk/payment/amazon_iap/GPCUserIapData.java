/*
 * Immutable pair of Amazon user id and marketplace taken from a response; GPCIapManager compares
 * the id to tell when the Amazon user has changed.
 */
package com.garbelix.sdk.payment.amazon_iap;

public class GPCUserIapData {
    private final String amazonUserId;
    private final String amazonMarketplace;


    public GPCUserIapData(final String amazonUserId, final String amazonMarketplace){
        this.amazonUserId = amazonUserId;
        this.amazonMarketplace = amazonMarketplace;
    }

    public String getAmazonMarketplace() {
        return amazonMarketplace;
    }

    public String getAmazonUserId() {
        return amazonUserId;
    }
}
