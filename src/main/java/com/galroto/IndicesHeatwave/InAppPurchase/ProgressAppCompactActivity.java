/*
 * Shows and hides one progress dialog fragment for the activity. If hideProgress is called while
 * the activity is paused, it only sets hidePending, and onResume later does the dismissal. Both
 * show and hide go through the single progress field.
 */
package com.galroto.IndicesHeatwave.InAppPurchase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class ProgressAppCompactActivity extends AppCompatActivity {
    private static final String TAG = "ProgressAppCompactActivity";
    private ProgressDialogFragment progress;
    private View.OnClickListener mOnClickListener;
    public boolean activityVisible=false;
    /**
     * True when a hide was requested while the activity was paused; onResume acts on it.
     */
    private boolean hidePending=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates an instance that is not yet added, so the first showProgress can call isAdded
        // without a null check.
        progress = ProgressDialogFragment.newInstance("");
    }

    public void showProgress(String message) {
        // If a dialog is already showing, the call is ignored, so at most one is on screen and the
        // new message is dropped.
        if (progress.isAdded()) {
            return;
        }
        progress = ProgressDialogFragment.newInstance(message);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(progress,null);
        // Allowing state loss keeps this from throwing after onSaveInstanceState. Committed now, so
        // that a second call already finds the dialog added.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible=true;
        if (hidePending) {
            hideProgress();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible=false;
    }

    public void hideProgress() {
        // While the activity is paused, dismiss waits for onResume.
        hidePending = !activityVisible;
        if (activityVisible){
            if (progress != null) {
                progress.dismiss();
        }
    }}

    /**
     * Hook that BillingActivity implements to run a new inventory query.
     */
    public abstract void receivedBroadcast();
}
