/*
 * Builds the non-cancelable progress dialog. The message travels in the arguments bundle that
 * newInstance creates, and onCreateDialog reads it back to pick one of two layouts. The dialog
 * ignores taps outside it, and the back key does not close it; a back press instead calls
 * onDismiss on the host activity.
 */
package com.galroto.IndicesHeatwave.InAppPurchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galroto.IndicesHeatwave.Activity.PurchaseScreen;
import com.galroto.IndicesHeatwave.R;

public class ProgressDialogFragment extends BaseDialogFragment {
    private static final String MESSAGE = "MESSAGE";


    public interface ProgressDialogFragmentListener {
        void onDismiss();
    }

    /**
     * Putting the message in the arguments bundle, not a field, keeps it available when the
     * fragment is recreated.
     */
    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment rsl = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        rsl.setArguments(args);
        return rsl;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = null;


        View content;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        String message = getArguments().getString(MESSAGE);
        // Only a null message selects the layout without a message. The "" that
        // ProgressAppCompactActivity passes in onCreate is not null, so it would get the layout
        // with a message and blank text.
        if (message != null) {
            content = inflater.inflate(R.layout.custom_progress_with_msg_layout, null);
            TextView msgView = ((TextView) content.findViewById(R.id.progress_message));
            msgView.setText(message);
        } else {
            content = inflater.inflate(R.layout.custom_progress_layout_without_msg, null);
        }
        builder = new AlertDialog.Builder(getActivity())
                .setView(content);
        Dialog d = builder.create();
        // Because the dialog is not cancelable, back does not dismiss it; the key listener below
        // handles back instead.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // One back press sends a key down and a key up; only the down ends the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The cast requires the host to be PurchaseScreen; any other host throws
                    // ClassCastException on back.
                    PurchaseScreen baseActivity = (PurchaseScreen) getActivityInstance();
                    baseActivity.onDismiss();
                }
                // Returning false leaves the key event unconsumed.
                return false;
            }
        });
        // The transparent window background means only the inflated layout is visible.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return d;
    }


}
