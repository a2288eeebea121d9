/*
 * Build it with a Base64 public key, then call startSetup and wait for its listener before calling
 * queryInventoryAsync. queryInventoryAsync throws IllegalStateException unless setup reported
 * response 0. A query runs on a new thread: it pages through owned in-app purchases, then
 * subscriptions, optionally fetches product details, and posts the result to the main thread. Only
 * one query runs at a time. disposeWhenFinished unbinds at once or waits until the running query
 * ends. After disposal, no listener is called.
 */
package com.galroto.IndicesHeatwave.utils.Iab;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (API version 3): binds it, checks that billing
 * is supported and queries the owned products and product details off the main thread. A
 * purchase is kept only when its signature verifies against the app's public key.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;

    /**
     * 0 and 3 are the store's codes. The negative ones are produced here: -1001 for a thrown
     * RemoteException and -1002 for unparsable JSON.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Query results are posted through this main-looper handler, so listeners and the flag reset
     * run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    /**
     * Set when disposeWhenFinished is called during a query; the query's posted result then calls
     * dispose.
     */
    private boolean mDisposeAfterAsync = false;
    /**
     * Set in queryInventoryAsync and cleared only in the posted result, so it stays true from the
     * call until the listener runs.
     */
    private boolean mAsyncInProgress = false;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the helper holds no reference to the context that was
        // passed in.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    /**
     * Binds the billing service; the listener hears once it answered whether billing is supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // If dispose ran before the connection came up, the service is ignored and the
                // listener is never called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                // Starts as unavailable, so a null service interface reports 3 rather than
                // success.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only response 0 counts as set up; any other code leaves later queries refused.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                logDebug("Billing setup response: " + response);
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "Billing not supported."));
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // On a failed bind the listener is called at once on the calling thread. mServiceConn
        // stays null, so dispose later skips unbindService.
        if (mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            mServiceConn = connection;
        } else {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Owned purchases only, with no product details.
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Queries the owned products of both types and, if asked, the details of the given products
     * on a background thread; the listener hears on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        if (!mSetupDone) throw new IllegalStateException("IabHelper is not set up.");
        // Checked and set on the calling thread, so a second call before the first result is
        // posted throws instead of starting a second thread.
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Another inventory query is in progress.");
        }
        mAsyncInProgress = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                int response;
                try {
                    response = queryPurchases(inv, ITEM_TYPE_INAPP);
                    // Each step runs only while the previous one returned 0. The first failing
                    // code is the one reported, and the inventory may hold partial results.
                    if (response == BILLING_RESPONSE_RESULT_OK) response = queryPurchases(inv, ITEM_TYPE_SUBS);
                    // If querySkuDetails is true but the list is null or empty, that type's step
                    // adds nothing and still returns 0.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inv, ITEM_TYPE_INAPP, moreItemSkus);
                    }
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inv, ITEM_TYPE_SUBS, moreSubsSkus);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Inventory refresh successful." : "Error refreshing inventory.");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the listener runs, so the listener may start another
                        // query.
                        mAsyncInProgress = false;
                        // After dispose, the result is dropped and the listener is not called.
                        if (!mDisposed) listener.onQueryInventoryFinished(result, inv);
                        if (mDisposeAfterAsync) dispose();
                    }
                });
            }
        }).start();
    }

    /**
     * Unbinds the service now, or once the running query has ended.
     */
    public void disposeWhenFinished() {
        // During a query, unbinding is deferred because the background thread is still using
        // mService.
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    private void dispose() {
        mSetupDone = false;
        mDisposed = true;
        // mServiceConn is set only after a successful bind, so unbindService runs only for a live
        // binding. Clearing it makes a second dispose skip the unbind.
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
    }

    private int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
        String continuationToken = null;
        // Pages through the owned list: each reply may carry a continuation token, and the loop
        // asks again with it until the token is null or empty.
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continuationToken);
            int response = owned.getInt("RESPONSE_CODE");
            // A non-zero code ends the query with that code, and purchases already added stay in
            // the inventory.
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Assumes the signature list runs parallel to the data list, with entry i signing data
            // entry i.
            for (int i = 0; i < data.size(); i++) {
                // A purchase whose signature fails is logged and left out; it is not an error, and
                // the query still returns 0.
                if (verifyPurchase(data.get(i), signatures.get(i))) {
                    // The Purchase constructor throws JSONException when productId is missing,
                    // which ends the whole query with -1002.
                    inv.addPurchase(new Purchase(data.get(i)));
                } else {
                    logDebug("Purchase signature verification failed: " + data.get(i));
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inv, String itemType, List<String> skus) throws RemoteException, JSONException {
        // No product ids to ask about counts as success with nothing added.
        if (skus == null || skus.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
        Bundle query = new Bundle();
        // Copied into an ArrayList because putStringArrayList takes one.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
        int response = details.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            // Details are keyed by product id, so a repeated id keeps the last entry.
            inv.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * True only when the signature is the SHA1withRSA signature of the data under the app's key.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is decoded and built again for each purchase checked.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // getBytes uses the platform default charset.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            logDebug("Signature check failed: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        // Logs only after enableDebugLogging(true).
        if (mDebugLog) Log.d(TAG, msg);
    }
}
