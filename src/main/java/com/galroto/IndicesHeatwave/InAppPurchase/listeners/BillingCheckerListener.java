/*
 * Callback that BillingActivity calls once a purchase check has ended.
 */
package com.galroto.IndicesHeatwave.InAppPurchase.listeners;

public interface BillingCheckerListener {
    public void onPurchaseCheckDone();
}
