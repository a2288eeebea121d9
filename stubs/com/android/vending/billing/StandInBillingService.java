/*
 * Stand-in for the Play Store's billing service. It answers unpaid: billing is supported, nothing
 * is owned and no product has details, until a test's own call registers one with addSkuDetails
 * or addPurchase. Tests hand it to the app through Robolectric's bindService.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StandInBillingService extends IInAppBillingService.Stub {
    private final LinkedHashMap<String, String> details = new LinkedHashMap<>();
    private final ArrayList<String> purchaseSkus = new ArrayList<>();
    private final ArrayList<String> purchaseData = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();

    public void addSkuDetails(String sku, String price) throws JSONException {
        details.put(sku, new JSONObject().put("productId", sku).put("price", price).toString());
    }

    public void addPurchase(String sku, String signature) throws JSONException {
        purchaseSkus.add(sku);
        purchaseData.add(new JSONObject().put("productId", sku).put("purchaseState", 0).toString());
        signatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Gives 0 for any API version and type, unlike the Play Store service, which answers with
        // an error code for versions it does not support.
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> found = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (details.containsKey(sku)) {
                found.add(details.get(sku));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST", found);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(purchaseSkus));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
        return bundle;
    }
}
