package com.galroto.IndicesHeatwave.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.galroto.IndicesHeatwave.AdaptersClass.ViewPagerAdapter;
import com.galroto.IndicesHeatwave.AdaptersClass.ViewPagerZoomOutTransformer;
import com.galroto.IndicesHeatwave.AppUtils.Utils;
import com.galroto.IndicesHeatwave.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;

/**
 * Hosts a five-page ViewPager with a row of bottom image buttons. Button clicks move the pager,
 * and page changes move the highlight. The settings image opens Setting.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are ViewPager positions. Buttons pass them to setCurrentItem, and onPageSelected
     * passes positions back to clickButton, so they must stay 0 to NUM_ITEMS - 1 in the pager's
     * page order.
     */
    public static final int NUM_ITEMS = 5;
    public static final int ITEM_HOME = 0;
    public static final int ITEM_STRENGTH = 1;
    public static final int ITEM_RANGE = 2;
    public static final int ITEM_VOLUME = 3;
    public static final int ITEM_VOLATILITY = 4;
    private static final String TAG = "MainActivity";
    private static final String ALIAS = "MYALIAS";
    private static final int PURCHASE_CODE = 12001;
    /**
     * Public and static, so it outlives this activity and holds the last spinner choice for the
     * life of the process.
     */
    public static String APICall = "NASDAQ100";
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    ImageView btn_HomeFragment;
    ImageView btn_RangeFragment;
    ImageView btn_StrengthFragment;
    ImageView btn_VolatilityFragment;
    ImageView btn_VolumeFragment;
    ImageView img_setting;
    MaterialSpinner spinner;
    boolean mSubscribedToDelaroy = false;
    boolean mAutoRenewEnabled = false;
    String mDelaroySku = "";
    String mFirstChoiceSku = "";
    String mSecondChoiceSku = "";
    String mThirdChoiceSku = "";
    String mFourthChoiceSku = "";
    String mSelectedSubscriptionPeriod = "";
    /**
     * Starts at ITEM_RANGE, so the first clickButton(ITEM_HOME) in onCreate resets the range
     * button to its plain icon.
     */
    private int selectedButton = ITEM_RANGE;

    /**
     * Marked as needing API 23. initialize carries the same mark because onCreate calls it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("");
        // The toolbar is measured only by the first layout pass; the posted read runs after it.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Utils.ToolBarHeight = toolbar.getMeasuredHeight();
            }
        });

        // The shared key list is rebuilt on every onCreate, so a recreated activity replaces the
        // entries rather than appending to them.
        String[] country = getResources().getStringArray(R.array.mainvolumetype);

        Utils.mKeyArrayList = new ArrayList();
        for (int i = 0; i < country.length; i++) {
            Utils.mKeyArrayList.add(country[i]);
        }

        // Being offline only shows a toast; setup continues regardless.
        if (!Utils.isOnline(this))
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();

        Utils.mFillHomeModelArrayList = new ArrayList();

        // Must run before addButtonsListeners and clickButton, which both use the button and
        // spinner fields it fills.
        initialize();
        // Creating The ViewPagerAdapter and setting it to viewPager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // True draws pages in reverse order, which the transformer's overlapping scale effect
        // relies on.
        viewPager.setPageTransformer(true, new ViewPagerZoomOutTransformer());

        // On pressing any button will change the pager to the corresponding item of pager
        addButtonsListeners(viewPager);

        // On scrolling the pager will change the selected button to the corresponding item of pager
        addPagerListener(viewPager);

        // The pager opens on page 0 without firing onPageSelected, so the home highlight is set by
        // hand.
        clickButton(ITEM_HOME);

        Log.d(TAG, "Creating IAB helper.");

    }

    /**
     * Only logs the result; no request code is acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initialize() {
        // get references to buttons
        btn_HomeFragment = (ImageView) findViewById(R.id.img_home);
        btn_StrengthFragment = (ImageView) findViewById(R.id.img_strength);
        btn_RangeFragment = (ImageView) findViewById(R.id.img_range);
        btn_VolumeFragment = (ImageView) findViewById(R.id.img_volume);
        btn_VolatilityFragment = (ImageView) findViewById(R.id.img_volatility);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        img_setting.setOnClickListener(this);

        // initialize spinner
        spinner = (MaterialSpinner) findViewById(R.id.spn_mainvolumetype);
        int ld = (int) getResources().getDimension(R.dimen._4dp);
        spinner.setPadding(15, ld, ld, ld);
        spinner.setPaddingRelative(1, 1, 1, 1);

        String[] country = getResources().getStringArray(R.array.mainvolumetype);

        spinner.setItems(country);
        // Stores the entry text, not its index, so APICall always holds one of the mainvolumetype
        // strings.
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                APICall = item;
            }
        });

        // Read after the first layout pass, like the toolbar's height.
        btn_HomeFragment.post(new Runnable() {
            @Override
            public void run() {
                Utils.BottomHeight = btn_HomeFragment.getMeasuredHeight();
            }
        });

    }

    /**
     * When clicking on a Button this function will
     * make it looks like clicked and previously clicked one will be returned to unclicked mode
     * and it will change the selectedButton variable to the itemPosition
     *
     * @param itemPosition
     */
    private void clickButton(int itemPosition) {

        // Highlights the new button before clearing the old one. It must not be called with the
        // already-selected position, because the clearing step would then reset that same button
        // to its plain icon. The spinner is hidden only on the home page.
        switch (itemPosition) {
            case ITEM_HOME:
                spinner.setVisibility(View.GONE);
                btn_HomeFragment.setImageResource(R.drawable.home_selected);
                break;

            case ITEM_STRENGTH:
                spinner.setVisibility(View.VISIBLE);
                btn_StrengthFragment.setImageResource(R.drawable.strength_selected);
                break;

            case ITEM_RANGE:
                spinner.setVisibility(View.VISIBLE);
                btn_RangeFragment.setImageResource(R.drawable.range_selected);
                break;

            case ITEM_VOLUME:
                spinner.setVisibility(View.VISIBLE);
                btn_VolumeFragment.setImageResource(R.drawable.volume_selected);
                break;

            case ITEM_VOLATILITY:
                spinner.setVisibility(View.VISIBLE);
                btn_VolatilityFragment.setImageResource(R.drawable.volatility_selected);
                break;

        }

        unclickPreviousButton();

        // Set only after unclickPreviousButton, which reads the old value to know which button to
        // clear.
        selectedButton = itemPosition;

    }


    /**
     * this function will return the previously clicked button to unclicked mode
     * the selectedButton need to be set to current clicked button after calling this method
     * to keep track of which button currently selected
     */
    private void unclickPreviousButton() {
        try {
            switch (selectedButton) {
                case ITEM_HOME:
                    btn_HomeFragment.setImageResource(R.drawable.home);
                    break;

                case ITEM_STRENGTH:
                    btn_StrengthFragment.setImageResource(R.drawable.strength);
                    break;

                case ITEM_RANGE:
                    btn_RangeFragment.setImageResource(R.drawable.range);
                    break;

                case ITEM_VOLUME:
                    btn_VolumeFragment.setImageResource(R.drawable.volume);
                    break;

                case ITEM_VOLATILITY:
                    btn_VolatilityFragment.setImageResource(R.drawable.volatility);
                    break;
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    /**
     * adding click listeners for 5 buttons (Home, Strength, Range, Volume, Volatility)
     * on click it will change the current item of the viewpager
     */
    private void addButtonsListeners(final ViewPager viewPager) {
        try {
            // Clicks only move the pager, and icons change in onPageSelected. Clicking the current
            // page's button fires no page change, so nothing changes.
            btn_HomeFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(ITEM_HOME);
                }
            });

            btn_StrengthFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(ITEM_STRENGTH);
                }
            });

            btn_RangeFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(ITEM_RANGE);
                }
            });

            btn_VolumeFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(ITEM_VOLUME);
                }
            });
            btn_VolatilityFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(ITEM_VOLATILITY);
                }
            });

        } catch (Exception e) {
            System.out.println(e);
        }
    }


    /**
     * adding change listener to the viewpager
     * on scrolling it will change the current button to the corresponding fragment item
     */
    private void addPagerListener(final ViewPager viewPager) {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                // Position is always 0 to count - 1, matching the ITEM_ constants.
                clickButton(position);
                getSupportFragmentManager();

            }

            // This method will be invoked when scrolling
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // This method will be invoked when scroll state is changed.
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the settings image routes here; each page button has its own listener.
        if (view == img_setting) {
            startActivity(new Intent(MainActivity.this, Setting.class));
            // Must follow startActivity directly, so the custom enter and exit animations replace
            // the default transition.
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    void complain(String message) {
        Log.e(TAG, "**** Delaroy Error: " + message);
    }

}
