package com.galroto.IndicesHeatwave.Activity;

import android.os.Bundle;

import com.galroto.IndicesHeatwave.InAppPurchase.BillingActivity;
import com.galroto.IndicesHeatwave.InAppPurchase.listeners.BillingCheckerListener;

/**
 * Runs BillingActivity's purchase check with the progress dialog up until the check is done.
 */
public class PurchaseScreen extends BillingActivity implements BillingCheckerListener {
    boolean checkDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCheckListener(this);
        showProgress("please wait.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A check that ended in onStart, before the activity showed, could not hide the dialog.
        if (checkDone) {
            hideProgress();
        }
    }

    @Override
    public void onPurchaseCheckDone() {
        checkDone = true;
        hideProgress();
    }

    @Override
    public void onDismiss() {
        hideProgress();
        finish();
    }
}
