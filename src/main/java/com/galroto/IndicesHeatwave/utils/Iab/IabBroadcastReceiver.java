/*
 * Broadcast receiver that calls receivedBroadcast on the activity given at construction for every
 * broadcast it gets. It ignores the intent, so which broadcasts arrive depends on the filter it is
 * registered with, such as ACTION.
 */
package com.galroto.IndicesHeatwave.utils.Iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galroto.IndicesHeatwave.InAppPurchase.ProgressAppCompactActivity;

/**
 * Tells the activity when the store broadcasts that the purchases changed.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    private final ProgressAppCompactActivity mListener;

    public IabBroadcastReceiver(ProgressAppCompactActivity listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.receivedBroadcast();
    }
}
