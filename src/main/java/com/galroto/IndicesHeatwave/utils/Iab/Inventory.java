/*
 * Holds a query's results in two maps keyed by product id. IabHelper fills them through the
 * package-private add methods, and callers read them through the has and get methods. get returns
 * null for an unknown id.
 */
package com.galroto.IndicesHeatwave.utils.Iab;

import java.util.HashMap;

/**
 * What an inventory query found: product details and the purchases whose signature verified.
 */
public class Inventory {
    private final HashMap<String, SkuDetails> mSkuMap = new HashMap<>();
    private final HashMap<String, Purchase> mPurchaseMap = new HashMap<>();

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        // A second purchase with the same product id replaces the first.
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
