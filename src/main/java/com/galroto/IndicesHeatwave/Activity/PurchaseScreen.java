/*
 * An activity that registers itself as BillingActivity's check listener during onCreate and shows
 * a progress dialog. It hides the dialog when the check reports done. On dismiss it hides the
 * dialog and also closes the screen.
 */
package com.galroto.IndicesHeatwave.Activity;

import android.os.Bundle;

import com.galroto.IndicesHeatwave.InAppPurchase.BillingActivity;
import com.galroto.IndicesHeatwave.InAppPurchase.listeners.BillingCheckerListener;

/**
 * Runs BillingActivity's purchase check with the progress dialog up until the check is done.
 */
public class PurchaseScreen extends BillingActivity implements BillingCheckerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCheckListener(this);
        showProgress("please wait.");
    }

    @Override
    public void onPurchaseCheckDone() {
        hideProgress();
    }

    @Override
    public void onDismiss() {
        hideProgress();
        finish();
    }
}
