/* Stand-in for the Amazon Appstore In-App Purchasing API (com.amazon.device.iap): only the members the SDK calls. */
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE,
    ENTITLED,
    SUBSCRIPTION
}
