package com.galroto.IndicesHeatwave.InAppPurchase;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

/**
 * Dialog fragment that hands its host activity to subclasses.
 */
public class BaseDialogFragment extends DialogFragment {

    public Activity getActivityInstance() {
        return getActivity();
    }
}
