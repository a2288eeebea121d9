/*
 * Settings screen. It puts the title into the toolbar's own title view and makes the subscription
 * row open PurchaseScreen with a slide-in animation. Back uses the matching reverse animation
 * pair.
 */
package com.galroto.IndicesHeatwave.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galroto.IndicesHeatwave.R;

/**
 * Settings: one entry, which opens the subscription check in PurchaseScreen.
 */
public class Setting extends AppCompatActivity implements View.OnClickListener {
    TextView txt_subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's built-in title is blanked so only the toolbar_title view shows text;
        // otherwise both titles could appear.
        getSupportActionBar().setTitle("");
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("Settings");

        txt_subscription = (TextView) findViewById(R.id.txt_subscription);
        txt_subscription.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Compares by identity, so a click on any other view is ignored.
        if (view == txt_subscription) {
            startActivity(new Intent(this, PurchaseScreen.class));
            // overridePendingTransition applies to the transition just requested, so it must come
            // right after startActivity.
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, so these animations replace
        // the default exit animation.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
