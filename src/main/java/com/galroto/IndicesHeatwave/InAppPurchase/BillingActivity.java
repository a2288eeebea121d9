/*
 * Runs the in-app billing check for the activities built on it. Each onStart asks Google Play
 * Services whether it is usable. If it is, initIab starts the helper's asynchronous setup, and a
 * successful setup registers the broadcast receiver and queries the subscription inventory. The
 * query callback sets isChecked and notifies billingCheckerListener. If Play Services is missing,
 * the listener is notified right away and isChecked stays false. onDestroy unregisters the
 * receiver and disposes and nulls the helper, which makes a setup callback that arrives late
 * return early.
 */
package com.galroto.IndicesHeatwave.InAppPurchase;

import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.galroto.IndicesHeatwave.InAppPurchase.listeners.BillingCheckerListener;
import com.galroto.IndicesHeatwave.R;
import com.galroto.IndicesHeatwave.utils.Iab.IabBroadcastReceiver;
import com.galroto.IndicesHeatwave.utils.Iab.IabHelper;
import com.galroto.IndicesHeatwave.utils.Iab.IabResult;
import com.galroto.IndicesHeatwave.utils.Iab.Inventory;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingActivity extends ProgressAppCompactActivity {
    private static final String TAG = "BillingActivity";
    protected static final int RC_ONE_TIME = 12001;
    protected IabHelper mHelper;
    /**
     * Set through setCheckListener; it must be in place before onStart runs, or the result of the
     * first check is not delivered.
     */
    BillingCheckerListener billingCheckerListener;
    /**
     * Becomes true only in the inventory callback, after a success or a failure; it stays false on
     * the path where Play Services is missing.
     */
    boolean isChecked = false;
    IabBroadcastReceiver mBroadcastReceiver;


    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "Google play: " + String.valueOf(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == 0));
        // A result of 0 is the library's success code; any other code counts as unavailable here.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == 0) {
            initIab();
        } else {
            Toast.makeText(this, R.string.please_install_google_play_services, Toast.LENGTH_SHORT).show();
            if (billingCheckerListener != null) {
                billingCheckerListener.onPurchaseCheckDone();
            }
        }

    }

    protected void initIab() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        // The setup finishes asynchronously, so the receiver registration and the query both wait
        // for this callback.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                }

                // The activity may have been destroyed while setup was running
                if (mHelper == null) return;

                if (result.isSuccess()) {
                    Log.d(TAG, "Finished setting up In-app Billing: " + result);
                    // The null check registers the receiver at most once per instance, even if
                    // setup runs again on a later onStart.
                    if (mBroadcastReceiver == null) {
                        mBroadcastReceiver = new IabBroadcastReceiver(BillingActivity.this);
                        registerReceiver(mBroadcastReceiver, new IntentFilter(IabBroadcastReceiver.ACTION));
                    }
                    queryItems();

                }
            }

        });

    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setCheckListener(BillingCheckerListener billingCheckerListener) {
        this.billingCheckerListener = billingCheckerListener;
    }

    /**
     * Requests no one-time products and a single subscription SKU. If setup is not done or another
     * async operation is running, the query is skipped, and this path then never notifies the
     * listener.
     */
    private void queryItems() {
        ArrayList<String> skuList = new ArrayList<>();
        List<String> subSKuList = new ArrayList<>();
        subSKuList.add("general_access");
        if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {

            try {
                mHelper.queryInventoryAsync(true, skuList, subSKuList, mQueryFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs for both success and failure, so the listener always hears that the check ended,
     * whatever the result.
     */
    private IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.i(TAG, "onQueryInventoryFinished: " + result.toString());
            if (result.isSuccess()) {
                Log.i(TAG, "onQueryInventoryFinished: general_access : ");
                if(inventory.hasDetails("indices_monthly")){

                    inventory.getSkuDetails("indices_monthly").getPrice();
                    inventory.getPurchase("indices_monthly");
                }

                if (inventory.hasPurchase("indices_monthly")) {

                    Log.e(TAG,"trialcheckgot background : ");
                }
            }
            if(result.isFailure()){
                Log.i(TAG, "onQueryInventoryFinished: acquiring purchases failed - items not available");
            }
            isChecked = true;
            if (billingCheckerListener != null) {
                billingCheckerListener.onPurchaseCheckDone();
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if a setup succeeded, hence the null check before
        // unregistering.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }

    }

    @Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mQueryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.i(TAG,"receivedBroadcast: Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * ProgressDialogFragment's back-key handler calls this on its host activity.
     */
    public abstract void onDismiss();

}
