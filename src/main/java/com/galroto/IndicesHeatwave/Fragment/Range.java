/*
 * Shows one stock index's yearly range bar, its bulls and bears bars, and a daily percent change
 * comparison between two indices, then keeps all four up to date by polling. onCreateView sizes
 * the views, fills them from values cached in the "AppData" preferences, and builds four runnables
 * on one shared Handler. Each runnable, when callRequest is set and the app is in the foreground,
 * sends a POST through its own Volley queue. Each response turns the feed's lines into a flat
 * token list, reads label/value pairs from a fixed window chosen by the selected index, updates
 * the views, caches the values and reposts its runnable 800 ms later. onResume and onPause start
 * and stop the four chains, and setUserVisibleHint opens and closes the callRequest gate.
 */
package com.galroto.IndicesHeatwave.Fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.AppUtils.Utils;
import com.galroto.IndicesHeatwave.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lifecycle order matters here: handler and the four runnables are created in onCreateView, and
 * onResume, setUserVisibleHint and every response listener use them afterwards.
 */
public class Range extends Fragment {

    /**
     * Argument keys read in onCreate; newInstance stores an empty Bundle, so both params come back
     * null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Used both as the tag set on every request and as the key for cancelAll in stopPolling, so
     * both sides always match.
     */
    private static final String TAG = "RangeFragment";

    private String mParam1;
    private String mParam2;
    /**
     * Gate checked by every runnable; onCreateView copies the visibility hint into it and
     * setUserVisibleHint sets or clears it.
     */
    Boolean callRequest = false;
    private OnFragmentInteractionListener mListener;
    /**
     * Single main-thread handler shared by all four polling chains, which lets stopPolling clear
     * them all with one call.
     */
    Handler handler;
    Runnable runnable,runnableValues,runnableBulls,runnableBears;
    MaterialSpinner spinner,spinner2;
    /**
     * Index names from resources, used as the items of both spinners and as the lookup list when
     * ValuesCall reselects the first spinner.
     */
    String[] MainVolumeType;
    ConstraintLayout constraintLayout2;
    LinearLayout mll_process1,mll_process2;
    LinearLayout ll_txtprocess;
    ConstraintLayout cnt_1,cnt_2,cnt_3,cnt_4;
    ImageView img_beer,img_bull,img_arrow1,img_arrow2,img_weightScale;
    TextView txt_high,txt_low,txt_value,txt_value1,txt_value2;
    ImageView img_fillprocess1;
    StringRequest strRequest;
    SeekBar seekBar1,seek_bulls,seek_bears;
    Bitmap bitmap;
    /**
     * One queue per feed, each created on its feed's first request and reused after that;
     * stopPolling cancels their requests and onDestroy stops them.
     */
    RequestQueue requestQueueRange,requestQueueBull,requestQueueBears,requestQueueValues;
    /**
     * Token windows into the feed: SetValueposition writes the first pair and PriceRangeValueCall
     * reads it; SetBullsBeersValueposition writes the second pair for the bulls and bears calls.
     */
    int StartPostion,EndPosition,StartBullsBeersPostion,EndBullsBeersPosition;
    int StartValuesPostion,EndValuesPosition;
    /**
     * Names of the two compared indices; the spinner listeners update them, and ValuesCall resets
     * SpinValue1 from MainActivity.APICall on every tick.
     */
    String SpinValue1,SpinValue2;
    public Range() {
        // Required empty public constructor
    }


    /**
     * The arguments Bundle is empty, so onCreate finds no params.
     */
    public static Range newInstance() {
        Range fragment = new Range();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        // startPolling first calls stopPolling, so the four posts made in onCreateView are
        // replaced rather than doubled.
        super.onResume();
        startPolling();
    }

    @Override
    public void onPause() {
        // Polling stops before the superclass pauses, so no queued runnable fires during the
        // pause.
        stopPolling();
        super.onPause();
    }

    /**
     * Ends the chains that may still run and starts all four feeds 800 ms from now, so one chain
     * polls each feed.
     */
    private void startPolling() {
        stopPolling();
        handler.postDelayed(runnable, 800);
        handler.postDelayed(runnableBears, 800);
        handler.postDelayed(runnableBulls, 800);
        handler.postDelayed(runnableValues, 800);
    }

    /**
     * Removes the posted polls and cancels the requests in flight, whose listeners then post
     * nothing.
     */
    private void stopPolling() {
        // A null token removes every callback and message on this handler, which covers all four
        // runnables at once.
        handler.removeCallbacksAndMessages(null);
        // The array is built at call time, so it holds the current queues; a queue never created
        // yet is null and skipped.
        for (RequestQueue queue : new RequestQueue[]{requestQueueRange, requestQueueBull, requestQueueBears, requestQueueValues}) {
            if (queue != null) {
                // Matches the tag that each of the four request builders sets, so only this
                // fragment's requests are cancelled.
                queue.cancelAll(TAG);
            }
        }
    }

    /*
     * call request when is selected
     * */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Polling starts here only for a page that is already resumed; a hint that arrives before
        // the view exists leaves callRequest false, and onCreateView later copies the hint into
        // it.
        if (isVisibleToUser && isResumed()) {
            callRequest = true;
            startPolling();
        } else {
            // Clearing the gate ends each chain at its next tick, because a runnable that skips
            // its request never reposts itself.
            callRequest = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString on the empty Bundle from newInstance returns null for both keys.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Every step after inflation is inside one try; an exception is printed and the view is
        // still returned, with the steps after the failing one not run.
        View view = inflater.inflate(R.layout.fragment_range,container,false);
        try {
            spinner = view.findViewById(R.id.spn_volume1);
            spinner2 = view.findViewById(R.id.spn_volume2);
            // The first spinner only shows the index chosen elsewhere in MainActivity.APICall;
            // ValuesCall reselects it on every tick.
            spinner.setEnabled(false);
            mll_process1 = view.findViewById(R.id.ll_process1);
            mll_process2 = view.findViewById(R.id.ll_process2);
            img_beer = view.findViewById(R.id.img_beer);
            img_bull = view.findViewById(R.id.img_bull);
            img_fillprocess1 = view.findViewById(R.id.img_fillprocess1);
            ll_txtprocess = view.findViewById(R.id.ll_txtprocess);
            txt_high = view.findViewById(R.id.txt_high);
            txt_low = view.findViewById(R.id.txt_low);
            txt_value = view.findViewById(R.id.txt_value);
            cnt_1 = view.findViewById(R.id.cnt_1);
            cnt_2 = view.findViewById(R.id.cnt_2);
            cnt_3 = view.findViewById(R.id.cnt_3);
            cnt_4 = view.findViewById(R.id.cnt_4);

            txt_value1 = view.findViewById(R.id.txt_value1);
            txt_value2 = view.findViewById(R.id.txt_value2);

            img_arrow1 = view.findViewById(R.id.img_arrow1);
            img_arrow2 = view.findViewById(R.id.img_arrow2);
            seekBar1 = view.findViewById(R.id.seek1);
            seek_bulls = view.findViewById(R.id.seek_bulls);
            seek_bears = view.findViewById(R.id.seek_beers);
            constraintLayout2 = view.findViewById(R.id.constraintLayout2);

            img_weightScale = view.findViewById(R.id.img_weightScale);


            // setClipToOutline needs API 21, which is why this method carries the LOLLIPOP
            // RequiresApi annotation.
            mll_process1.setClipToOutline(true);
            mll_process2.setClipToOutline(true);
            // All three bars are display only; their progress is set from code.
            seekBar1.setEnabled(false);

            seek_bulls.setEnabled(false);

            seek_bears.setEnabled(false);


            // Must run before SetOflineValues, which scales its fill width by the mll_process1
            // width that this call sets.
            SetContentSize();
            MainVolumeType = getResources().getStringArray(R.array.mainvolumetype);

            spinner.setItems(MainVolumeType);
            spinner2.setItems(MainVolumeType);
            // Top, right and bottom padding come from the _4dp dimension, while the left padding
            // is a fixed 15 px.
            int pd = (int) getResources().getDimension(R.dimen._4dp);
            spinner.setPadding(15, pd, pd, pd);
            spinner2.setPadding(15, pd, pd, pd);
            // The first spinner starts on the index from MainActivity.APICall and the second on
            // "S&P500".
            String myValue = MainActivity.APICall;
            SpinValue1 = myValue;
            SpinValue2 = "S&P500";
            int mySpinnerIndex1 = 0;
            int mySpinnerIndex2 = 0;
            // A name that matches no entry leaves its index at 0, the first entry; if a name
            // appears twice, the later position wins.
            for (int i = 0; i < MainVolumeType.length; i++) {
                if ("S&P500".equals(MainVolumeType[i].toString())) {
                    mySpinnerIndex2 = i;
                }
                if (myValue.equals(MainVolumeType[i].toString())) {
                    mySpinnerIndex1 = i;
                }
            }

            spinner.setSelectedIndex(mySpinnerIndex1);
            spinner2.setSelectedIndex(mySpinnerIndex2);

            // Picking the index already shown in the second spinner is undone by reselecting the
            // previous SpinValue1, so the two spinners never hold the same name.
            spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                    String[] MainVolumeType = getResources().getStringArray(R.array.mainvolumetype);
                    if (item.equals(SpinValue2)) {
                        for (int i = 0; i < MainVolumeType.length; i++) {
                            if (SpinValue1.equals(MainVolumeType[i].toString())) {
                                spinner.setSelectedIndex(i);
                            }
                        }
                    } else if (!item.equals(SpinValue2)) {
                        // SpinValue1 is overwritten again from MainActivity.APICall at the next
                        // ValuesCall.
                        SpinValue1 = item;

                    }
                }
            });

            // Same rule for the second spinner: picking the first spinner's name reverts to the
            // previous SpinValue2.
            spinner2.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                    String[] MainVolumeType = getResources().getStringArray(R.array.mainvolumetype);
                    if (item.equals(SpinValue1)) {
                        for (int i = 0; i < MainVolumeType.length; i++) {
                            if (SpinValue2.equals(MainVolumeType[i].toString())) {
                                spinner2.setSelectedIndex(i);
                            }
                        }
                    } else if (!item.equals(SpinValue2)) {
                        // The new name takes effect when ValuesCall next builds its request, since
                        // it reads SpinValue2 at that point.
                        SpinValue2 = item;
                    }
                }
            });

            /*
                SetOfline values
             */

            SetOflineValues();


            /*
                Do periodical call
            */
            // A page created hidden beside the shown one stays quiet until it is shown.
            callRequest = getUserVisibleHint();
            // Created on the main thread, so the runnables run on the UI thread and may touch
            // views directly.
            handler = new Handler();
            /*
             * call first Price range api call
             * */
            runnable = new Runnable() {
                @Override
                public void run() {
                    // When the gate is closed or the app is in the background, nothing is sent;
                    // only the response paths repost, so this chain stops until startPolling posts
                    // it again.
                    if (callRequest && !Utils.isAppIsInBackground(getActivity())) {
                        PriceRangeValueCall();
                    }
                }
            };

            /*
             * call second Bulls api call
             * */
            runnableBulls = new Runnable() {
                @Override
                public void run() {
                    if (callRequest && !Utils.isAppIsInBackground(getActivity())) {
                        ValueBullCall();
                    }
                }
            };

            /*
             * call bears api call
             * */
            runnableBears = new Runnable() {
                @Override
                public void run() {
                    if (callRequest && !Utils.isAppIsInBackground(getActivity())) {
                        ValueBearsCall();
                    }
                }
            };

            /*
             * call daily percent change api call
             * */
            runnableValues = new Runnable() {
                @Override
                public void run() {
                    if (callRequest && !Utils.isAppIsInBackground(getActivity())) {
                        ValuesCall();
                    }
                }
            };


            // All four feeds start 800 ms after the view is built; onResume replaces these posts
            // with its own. After that, each one reposts itself 800 ms after its own response or
            // error, so their timing drifts apart.
            handler.postDelayed(runnable, 800);
            handler.postDelayed(runnableBears, 800);
            handler.postDelayed(runnableBulls, 800);
            handler.postDelayed(runnableValues, 800);

        }
        catch(Exception ex){
            // The failure is only printed; polling still depends on the posts above having run.
            System.out.println(ex);
        }
        return view;
    }

    /*
       Set Offine Values
    */
    private void SetOflineValues() {
        // Restores the values the three response handlers last saved, so the bars and percentages
        // show data before the first response arrives.
        String yearlow,yearhigh,currentprice,bearValue,bullValue;
        Double Value1,Value2;

        // Same preferences file and keys that PriceRangeValueCall, ValueBullCall, ValueBearsCall
        // and ValuesCall write.
        SharedPreferences prefs = getActivity().getSharedPreferences("AppData", getActivity().MODE_PRIVATE);
        yearlow = prefs.getString("yearlow", "");
        yearhigh = prefs.getString("yearhigh", "");
        currentprice = prefs.getString("CurrentPrice", "");

        double rangeval;
        int indicatorProgress,procesewidth;


        if (currentprice != "" && yearhigh != "" && yearlow != "") {

            // A price at or above the yearly high raises the high to the price, so the bar reads
            // full: low 100, high 200, price 210 gives high 210 and progress 100.
            if (Double.parseDouble(currentprice) >= Double.parseDouble(yearhigh)) {
                yearhigh = currentprice;
            }

            txt_low.setText(yearlow);
            txt_high.setText(yearhigh);
            txt_value.setText(currentprice);

            // Example: low 3000, high 4000, price 3750 gives range 1000 and progress (int)(100 *
            // 750 / 1000) = 75.
            rangeval = Double.parseDouble(yearhigh) - Double.parseDouble(yearlow);

            indicatorProgress = (int) (100
                    * (Double.parseDouble(currentprice) - Double.parseDouble(yearlow))
                    / (rangeval));

            // Fill width is that percentage of the mll_process1 width set in SetContentSize:
            // progress 75 on a 900 px bar gives 675 px.
            procesewidth = indicatorProgress * mll_process1.getLayoutParams().width / 100;


            // The animated setProgress(int, boolean) exists only from API 24, so older devices use
            // the plain setter.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar1.setProgress(indicatorProgress, true);
            } else {
                seekBar1.setProgress(indicatorProgress);
            }


            Utils.SetLayoutWidth(img_fillprocess1, procesewidth);
            Utils.SetLayoutWidth(ll_txtprocess, procesewidth);

        }


        bullValue = prefs.getString("bullValue", "");
        if(bullValue != ""){
            // Maps an M1 value from -10..10 onto 0..100: M1 0 gives 50, and M1 2.5 gives (250 +
            // 1000) * 100 / 2000 = 62.5, cast to 62; values beyond ±10 fall outside 0..100.
            indicatorProgress=(int)(((Double.parseDouble(bullValue)*100.0+1000.0) * 100.0)/(2000.0));

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seek_bulls.setProgress(indicatorProgress, true);
            } else {
                seek_bulls.setProgress(indicatorProgress);
            }
        }

        bearValue = prefs.getString("bearValue", "");
        if(bearValue != ""){
            indicatorProgress=(int)(((Double.parseDouble(bearValue)*100.0+1000.0)*100.0)/(2000.0));
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The bears bar runs the other way: a saved value of 2.5 maps to 62, so the bar
                // shows 100 - 62 = 38.
                seek_bears.setProgress(100-indicatorProgress, true);
            } else {
                seek_bears.setProgress(100-indicatorProgress);
            }
        }

        // Missing keys fall back to "0.0", so parsing still succeeds before ValuesCall has saved
        // anything.
        Value1 = Double.valueOf(prefs.getString("CompareValue1", "0.0"));
        Value2 = Double.valueOf(prefs.getString("CompareValue2", "0.0"));

        if(Value1 != 0.0 && Value1 != 0.0){
            txt_value1.setText(Value1 + "%");
            txt_value2.setText(Value2 + "%");
            // The larger change gets green text and an up arrow, the smaller one red text and a
            // down arrow.
            if(Value1>Value2) {
                txt_value1.setTextColor(getActivity().getResources().getColor(R.color.icgreen));
                txt_value2.setTextColor(getActivity().getResources().getColor(R.color.icred));
                img_arrow1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_greenup));
                img_arrow2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_red_down));
            }
            else if(Value2>Value1)
            {
                txt_value1.setTextColor(getActivity().getResources().getColor(R.color.icred));
                txt_value2.setTextColor(getActivity().getResources().getColor(R.color.icgreen));
                img_arrow1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_red_down));
                img_arrow2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_greenup));
            }

            else
            {
                // Equal changes get black text and no arrows.
                txt_value1.setTextColor(getActivity().getResources().getColor(R.color.black));
                txt_value2.setTextColor(getActivity().getResources().getColor(R.color.black));
                img_arrow1.setVisibility(View.INVISIBLE);
                img_arrow2.setVisibility(View.INVISIBLE);
            }
        }

    }
    /*
       Method to place values in Proper place for Current Price,
       Range Bars and Size of views
    */
    private void SetContentSize() {

        // Sizes every bar, icon and box as a percentage of the content area, which is the screen
        // less the _80dp and _45dp tab heights and less the _20dp margin in width.
        int ScreenHeight,ScreenWidth,ContentHeight,ContentWidth;
        int TopTab,BottomTab,MarginContent;
        // Create object of DisplayMetrics class
        DisplayMetrics dm = new DisplayMetrics();
        // get the window related data to dm object
        getActivity().getWindowManager()
                .getDefaultDisplay().getMetrics(dm);

        // get device width and height
        ScreenHeight = dm.heightPixels;
        ScreenWidth = dm.widthPixels;

        TopTab = (int)getActivity().getResources().getDimension(R.dimen._80dp);
        BottomTab = (int)getActivity().getResources().getDimension(R.dimen._45dp);
        MarginContent = (int)getActivity().getResources().getDimension(R.dimen._20dp);


        // Example: on a 1080 × 1920 px screen where those dimensions resolve to 240, 135 and 60
        // px, the content area is 1020 × 1545 px.
        ContentHeight = ScreenHeight - (TopTab + BottomTab);
        ContentWidth = (ScreenWidth - MarginContent);

        /*
            Set device content as per device
         */
        if (Utils.isTablet(getActivity())) {

            // Multiplying before dividing keeps integer truncation to one step: 94 * 1020 / 100 =
            // 958 px wide and 3 * 1545 / 100 = 46 px high.
            Utils.SetLayoutWidthHeight(mll_process1, 94 * ContentWidth / 100, 3 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(mll_process2, 94 * ContentWidth / 100, 3 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(img_bull, 5 * ContentHeight / 100, 5 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(img_beer, 5 * ContentHeight / 100, 5 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(img_weightScale, 12 * ContentWidth / 100, 12 * ContentWidth / 100);

            Utils.SetLayoutWidthHeight(cnt_1, 28 * ContentWidth / 100, 8 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(cnt_2, 28 * ContentWidth / 100, 8 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(cnt_3, 28 * ContentWidth / 100, 8 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(cnt_4, 28 * ContentWidth / 100, 8 * ContentHeight / 100);

            constraintLayout2.setPadding((int) getActivity().getResources().getDimension(R.dimen._8dp), 0, (int) getActivity().getResources().getDimension(R.dimen._8dp), (int) getActivity().getResources().getDimension(R.dimen._8dp));
            // Tablets swap in the larger thumb drawables; the phone branch keeps the thumbs from
            // the layout.
            seekBar1.setThumb(getActivity().getResources().getDrawable(R.drawable.thumb_sizegreentab));
            seek_bulls.setThumb(getActivity().getResources().getDrawable(R.drawable.thumb_sizegreentab));
            seek_bears.setThumb(getActivity().getResources().getDrawable(R.drawable.thumb_sizeredtab));

            Utils.SetLayoutWidth(seekBar1, 98 * ContentWidth / 100);
            Utils.SetLayoutWidth(seek_bulls, 98 * ContentWidth / 100);
            Utils.SetLayoutWidth(seek_bears, 98 * ContentWidth / 100);
        } else if (!Utils.isTablet(getActivity())) {

            // Phone sizes: bars at 89% of the content width, value boxes at 32% by 7% and the
            // scale icon at 13% of the width.
            Utils.SetLayoutWidthHeight(mll_process1, 89 * ContentWidth / 100, 3 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(mll_process2, 89 * ContentWidth / 100, 3 * ContentHeight / 100);

            Utils.SetLayoutWidth(seekBar1, 98 * ContentWidth / 100);
            Utils.SetLayoutWidth(seek_bulls, 98 * ContentWidth / 100);
            Utils.SetLayoutWidth(seek_bears, 98 * ContentWidth / 100);

            Utils.SetLayoutWidthHeight(img_bull, 5 * ContentHeight / 100, 5 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(img_beer, 5 * ContentHeight / 100, 5 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(img_weightScale, 13 * ContentWidth / 100, 13 * ContentWidth / 100);

            Utils.SetLayoutWidthHeight(cnt_1, 32 * ContentWidth / 100, 7 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(cnt_2, 32 * ContentWidth / 100, 7 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(cnt_3, 32 * ContentWidth / 100, 7 * ContentHeight / 100);
            Utils.SetLayoutWidthHeight(cnt_4, 32 * ContentWidth / 100, 7 * ContentHeight / 100);

            constraintLayout2.setPadding((int) getActivity().getResources().getDimension(R.dimen._8dp), 0, (int) getActivity().getResources().getDimension(R.dimen._8dp), (int) getActivity().getResources().getDimension(R.dimen._8dp));
        }

        /*
            set dummy values on bull and beer bars
         */
        int stubull = (85 * mll_process2.getLayoutParams().width / 100);

        // Placeholder that SetOflineValues or the first ValueBullCall response replaces.
        seek_bulls.setProgress(85);

        // Placeholder fill at 70% of the range bar, replaced by SetOflineValues or the first
        // PriceRangeValueCall response.
        int seekwidth = 70 * mll_process1.getLayoutParams().width / 100;

        Utils.SetLayoutWidth(img_fillprocess1, seekwidth);
        Utils.SetLayoutWidth(ll_txtprocess, seekwidth);

    }


    /**
     * Forwards the uri to the listener if one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /*
     * call price range api to get yearly low, yearly high and current price
     * */
    private void PriceRangeValueCall() {

        try {

            // Captured when the request is sent, so the response is parsed with the index that was
            // selected at that moment, even if APICall changes meanwhile.
            final String urlvalue = MainActivity.APICall;
            // POST with the form field tag=test from getParams, answered as plain text.
            strRequest = new StringRequest(Request.Method.POST, "http://indices-data.example/mt4/pricerange.csv",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("current ", " pricerangeresponse : " + response);

                            String yearlow, yearhigh, currentprice;
                            try {
                                if (!response.equals("")) {
                                    // Turning newlines into ';' merges the feed's lines and fields
                                    // into one flat token list, which the fixed windows below
                                    // index into.
                                    String text = response.replaceAll("\n", ";");
                                    Log.e("current ", " text : " + text);
                                    if (text != null) {
                                        String[] getvalues = text.split(";");

                                        JSONObject sp = new JSONObject();

                                        // A name that matches no entry leaves the window
                                        // unchanged; at the initial 0..0 the loop never runs, sp
                                        // stays empty, the label lookups throw and the catch
                                        // reposts.
                                        SetValueposition(urlvalue);

                                            // Reads pairs (Start+1, Start+2) … (End-1, End); for
                                            // S&P500 that is tokens 31..44, seven label/value
                                            // pairs, while token 30 is skipped. A label repeated
                                            // in the window keeps its later value.
                                            for (int i = StartPostion + 1; i <= EndPosition; i+=2) {
                                                sp.put(getvalues[i], getvalues[i + 1]);
                                            }

                                        // The labels must appear in the feed exactly as written
                                        // here. A missing one makes JSONObject.get throw, and the
                                        // catch below then skips the rest of this response and
                                        // reposts.
                                        yearlow = String.valueOf(sp.get("Yearly low"));
                                        yearhigh = String.valueOf(sp.get("Yearly high"));
                                        currentprice = String.valueOf(sp.get("Current price"));


                                        double rangevalue;
                                        int indicatorProgress;

                                        // Same clamp as SetOflineValues, applied before both
                                        // display and caching, so the cached high may be the
                                        // price.
                                        if (Double.parseDouble(currentprice) >= Double.parseDouble(yearhigh)) {
                                            yearhigh = currentprice;
                                        }

                                        txt_low.setText(yearlow);
                                        txt_high.setText(yearhigh);
                                        txt_value.setText(currentprice);

                                        rangevalue = Double.parseDouble(yearhigh) - Double.parseDouble(yearlow);


                                        // A zero range (high equal to low) divides by zero in
                                        // doubles and the cast gives 0 or Integer.MAX_VALUE rather
                                        // than throwing.
                                        indicatorProgress = (int) (100
                                                * (Double.parseDouble(currentprice) - Double.parseDouble(yearlow))
                                                / (rangevalue));

                                        int fillamnt = indicatorProgress * mll_process1.getLayoutParams().width / 100;

                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            seekBar1.setProgress(indicatorProgress, true);
                                        } else {
                                            seekBar1.setProgress(indicatorProgress);
                                        }

                                        /*
                                           save offline values
                                        */
                                        SharedPreferences.Editor edt = getActivity().getSharedPreferences("AppData", getActivity().MODE_PRIVATE).edit();
                                        edt.putString("yearlow", yearlow);
                                        edt.putString("yearhigh", yearhigh);
                                        edt.putString("CurrentPrice", currentprice);
                                        edt.commit();

                                        Utils.SetLayoutWidth(img_fillprocess1, fillamnt);
                                        Utils.SetLayoutWidth(ll_txtprocess, fillamnt);

                                    }
                                }

                                // The success path and the catch both repost, so a bad response
                                // only skips one update and the chain keeps running.
                                freeMemory();
                                handler.postDelayed(runnable, 800);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                handler.postDelayed(runnable, 800);
                            }

                        }

                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.e("current ", "pricerangeresponse : " + error);

                            // Network errors repost too; only a closed gate or stopPolling ends
                            // this chain.
                            handler.postDelayed(runnable, 800);

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("tag", "test");
                    return map;
                }

            };
            // Sets a 10000 ms initial timeout with Volley's default retry count and backoff.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The queue is created on the first request and reused by later polls.
            if (requestQueueRange == null) {
                requestQueueRange = Volley.newRequestQueue(getActivity());
            }
            // Tagged so stopPolling can cancel this request if it is still in flight.
            strRequest.setTag(TAG);
            requestQueueRange.add(strRequest);
        } catch (Exception ex) {
            // If building or queueing the request throws, nothing reposts, so this chain stays
            // stopped until startPolling runs again.
            ex.printStackTrace();
        }
    }

    /*
        set value start and end position as per selected Volume Type
     */
    private void SetValueposition(String VolTyp){

        if(VolTyp.equals("NASDAQ100")){
            StartPostion=0;
            EndPosition=14;
        }
        else if(VolTyp.equals("RUSSELL2000")){
            StartPostion=15;
            EndPosition=29;
        }
        else if(VolTyp.equals("S&P500")){
            StartPostion=30;
            EndPosition=44;
        }
        else if(VolTyp.equals("CAC40")){
            StartPostion=45;
            EndPosition=59;
        }
        else if(VolTyp.equals("DAX30")){
            StartPostion=60;
            EndPosition=74;
        }
        else if(VolTyp.equals("FTSE100")){
            StartPostion=75;
            EndPosition=89;
        }
        else if(VolTyp.equals("NIFTY50")){
            StartPostion=90;
            EndPosition=104;
        }
        else if(VolTyp.equals("DJ30")){
            StartPostion=105;
            EndPosition=119;
        }
        else if(VolTyp.equals("DJ_EUR50")){
            StartPostion=120;
            EndPosition=134;
        }
        else if(VolTyp.equals("OMX30")){
            StartPostion=135;
            EndPosition=149;
        }
        else if(VolTyp.equals("CHINA_A50")){
            StartPostion=150;
            EndPosition=164;
        }
        else if(VolTyp.equals("NIKKEI225")){
            StartPostion=165;
            EndPosition=179;
        }
        else if(VolTyp.equals("HSI")){
            StartPostion=180;
            EndPosition=194;
        }
        else if(VolTyp.equals("MSCI_TAIWAN")){
            StartPostion=195;
            EndPosition=209;
        }
    }
    /*
     * call bulls api to get the M1 value for the bulls bar
     * */
    private void ValueBullCall() {

        try {

            // Captured at send time, like in PriceRangeValueCall, so the window matches the index
            // selected when the request went out.
            final String urlvalue = MainActivity.APICall;
            // No retry policy is set on this request, so it runs with Volley's default policy.
            strRequest = new StringRequest(Request.Method.POST, "http://indices-data.example/mt4/bulls.csv",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            String M1;
                            try {
                                if (!response.equals("")) {
                                    String text = response.replaceAll("\n", ";");
                                    if (text != null) {
                                        String[] getvalues = text.split(";");

                                        JSONObject sp = new JSONObject();

                                        // Bulls and bears share one window table; see
                                        // SetBullsBeersValueposition for the block layout.
                                        SetBullsBeersValueposition(urlvalue);

                                            // Pairs are read while the label index stays within
                                            // the window end, so the last value can sit one past
                                            // it: NASDAQ100 reads tokens 1..18, RUSSELL2000 reads
                                            // 20..37.
                                            for (int j = StartBullsBeersPostion + 1; j <= EndBullsBeersPosition; j+=2) {
                                                sp.put(getvalues[j], getvalues[j + 1]);
                                            }

                                        // A window without an "M1" label makes get throw, and the
                                        // catch skips the update and reposts.
                                        M1 = String.valueOf(sp.get("M1"));

                                        int indicatorProgress;

                                        // Same -10..10 to 0..100 mapping as SetOflineValues: M1 -4
                                        // gives (−400 + 1000) * 100 / 2000 = 30.
                                        indicatorProgress=(int)(((Double.parseDouble(M1)*100.0+1000.0) * 100.0)/(2000.0));
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            seek_bulls.setProgress(indicatorProgress, true);
                                        } else {
                                            seek_bulls.setProgress(indicatorProgress);
                                        }

                                        // Saved under the key SetOflineValues reads for the bulls
                                        // bar.
                                        SharedPreferences.Editor edt = getActivity().getSharedPreferences("AppData", getActivity().MODE_PRIVATE).edit();
                                        edt.putString("bullValue", M1);
                                        edt.commit();
                                    }
                                }

                                freeMemory();
                                handler.postDelayed(runnableBulls, 800);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                handler.postDelayed(runnableBulls, 800);
                            }

                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors repost silently, keeping this chain alive.
                            handler.postDelayed(runnableBulls, 800);

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("tag", "test");
                    return map;
                }

            };

            if (requestQueueBull == null) {
                requestQueueBull = Volley.newRequestQueue(getActivity());
            }
            strRequest.setTag(TAG);
            requestQueueBull.add(strRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /*
     * call bears api to get the M1 value for the bears bar
     * */
    private void ValueBearsCall() {

        try {

            final String urlvalue = MainActivity.APICall;
            // Unlike the bulls request, this one sends an empty form body and, like it, sets no
            // retry policy.
            strRequest = new StringRequest(Request.Method.POST, "http://indices-data.example/mt4/bears.csv",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String M1;
                            try {
                                if (!response.equals("")) {
                                    String text = response.replaceAll("\n", ";");

                                    if (text != null) {
                                        String[] getvalues = text.split(";");

                                        JSONObject sp = new JSONObject();

                                        // Uses the same windows as the bulls feed, so both feeds
                                        // share one token layout.
                                        SetBullsBeersValueposition(urlvalue);

                                            for (int j = StartBullsBeersPostion + 1; j <= EndBullsBeersPosition; j+=2) {
                                                sp.put(getvalues[j], getvalues[j + 1]);
                                            }

                                        M1 = String.valueOf(sp.get("M1"));

                                        int indicatorProgress;

                                        // Example: M1 -3 gives (−300 + 1000) * 100 / 2000 = 35,
                                        // and the inverted bar below shows 65.
                                        indicatorProgress=(int)(((Double.parseDouble(M1)*100.0+1000.0) * 100.0)/(2000.0));
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            seek_bears.setProgress(100-indicatorProgress, true);
                                        } else {
                                            seek_bears.setProgress(100-indicatorProgress);
                                        }

                                        SharedPreferences.Editor edt = getActivity().getSharedPreferences("AppData", getActivity().MODE_PRIVATE).edit();
                                        // Saved under the key SetOflineValues reads for the bears
                                        // bar.
                                        edt.putString("bearValue", M1);
                                        edt.commit();
                                    }
                                }

                                freeMemory();
                                handler.postDelayed(runnableBears, 800);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                handler.postDelayed(runnableBears, 800);
                            }

                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("current ", " text : " + error);

                            // Errors log and repost, so this chain keeps running.
                            handler.postDelayed(runnableBears, 800);

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();

                    return map;
                }

            };

            if (requestQueueBears == null) {
                requestQueueBears = Volley.newRequestQueue(getActivity());
            }
            strRequest.setTag(TAG);
            requestQueueBears.add(strRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
      set value start and end position as per selected Volume Type
   */
    private void SetBullsBeersValueposition(String VolTyp){

        if(VolTyp.equals("NASDAQ100")){
            StartBullsBeersPostion=0;
            EndBullsBeersPosition=18;
        }
        else if(VolTyp.equals("RUSSELL2000")){
            StartBullsBeersPostion=19;
            EndBullsBeersPosition=36;
        }
        else if(VolTyp.equals("S&P500")){
            StartBullsBeersPostion=38;
            EndBullsBeersPosition=56;
        }
        else if(VolTyp.equals("CAC40")){
            StartBullsBeersPostion=57;
            EndBullsBeersPosition=74;
        }
        else if(VolTyp.equals("DAX30")){
            StartBullsBeersPostion=76;
            EndBullsBeersPosition=93;
        }
        else if(VolTyp.equals("FTSE100")){
            StartBullsBeersPostion=95;
            EndBullsBeersPosition=112;
        }
        else if(VolTyp.equals("NIFTY50")){
            StartBullsBeersPostion=114;
            EndBullsBeersPosition=131;
        }
        else if(VolTyp.equals("DJ30")){
            StartBullsBeersPostion=133;
            EndBullsBeersPosition=150;
        }
        else if(VolTyp.equals("DJ_EUR50")){
            StartBullsBeersPostion=152;
            EndBullsBeersPosition=169;
        }
        else if(VolTyp.equals("OMX30")){
            StartBullsBeersPostion=171;
            EndBullsBeersPosition=188;
        }
        else if(VolTyp.equals("CHINA_A50")){
            StartBullsBeersPostion=190;
            EndBullsBeersPosition=207;
        }
        else if(VolTyp.equals("NIKKEI225")){
            StartBullsBeersPostion=209;
            EndBullsBeersPosition=226;
        }
        else if(VolTyp.equals("HSI")){
            StartBullsBeersPostion=228;
            EndBullsBeersPosition=245;
        }
        else if(VolTyp.equals("MSCI_TAIWAN")){
            StartBullsBeersPostion=247;
            EndBullsBeersPosition=264;
        }
    }

    /*
    call daily percent change api and compare the two selected indices
    */
      private void ValuesCall() {

          // The first index is taken from MainActivity.APICall on every tick, so this request
          // always compares the index chosen elsewhere.
          SpinValue1 = MainActivity.APICall;
          String myValue =SpinValue1;
        int mySpinnerIndex1;
        mySpinnerIndex1=0;
        // Same lookup as in onCreateView: no match keeps index 0, and a repeated name picks its
        // later position.
        for (int i = 0; i < MainVolumeType.length; i++) {
            if (myValue.equals(MainVolumeType[i].toString())) {
                mySpinnerIndex1 = i;
            }
        }

        spinner.setSelectedIndex(mySpinnerIndex1);
        String sValue1 = SpinValue1;
        String sValue2 = SpinValue2;
        // Entries of Utils.mFillHomeModelArrayList whose getTxtD_Name equals a selected name
        // replace that name with their getTxt_Name for the feed lookup; with no match, or an empty
        // list, the spinner name is used unchanged.
        if (Utils.mFillHomeModelArrayList.size() > 0) {
            for (int i = 0; i < Utils.mFillHomeModelArrayList.size(); i++) {
                if (Utils.mFillHomeModelArrayList.get(i).getTxtD_Name().equals(SpinValue1)) {
                    sValue1 = Utils.mFillHomeModelArrayList.get(i).getTxt_Name();

                }

                if (Utils.mFillHomeModelArrayList.get(i).getTxtD_Name().equals(SpinValue2)) {
                    sValue2 = Utils.mFillHomeModelArrayList.get(i).getTxt_Name();

                }

            }
        }
        // Final copies so the response listener uses the names as they were when this request was
        // built.
        final String finalSValue1 = sValue1;
        final String finalSValue2 = sValue2;

              strRequest = new StringRequest(Request.Method.POST, "http://indices-data.example/mt4/dailypercentchange.csv",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Double Value1, Value2;
                        Log.e("current ", " response : " + response);
                        try {

                            if (!response.equals("")) {
                                String text = response.replaceAll("\n", ";");
                                if (text != null) {
                                    String[] getvalues = text.split(";");

                                    JSONObject sp = new JSONObject();

                                    JSONObject sp1 = new JSONObject();

                                    // Reads tokens 1..8 as four label/value pairs into sp.
                                    for (int i = 1; i <= 7; i += 2) {
                                        sp.put(getvalues[i], getvalues[i + 1]);
                                    }

                                   // map each index name to its daily percent change
                                   for (int i = 2; i < getvalues.length; i+=7) {

                                        // Records are 7 tokens apart, with the name two tokens
                                        // before the value: name 0 and value 2, then name 7 and
                                        // value 9. A non-numeric value token makes parseDouble
                                        // throw, and the catch reposts.
                                        double b1 = Double.parseDouble(getvalues[i]);
                                        String name = getvalues[i - 2];
                                        // A name that appears twice keeps its later value.
                                        sp1.put(name, b1);
                                    }

                                    Log.e("currentfinalSValue ", " i : " + finalSValue1);
                                    Log.e("currentfinalSValue ", " i : " + finalSValue2);
                                       // A name absent from the feed makes getString throw, and
                                       // the catch then skips the rest of this response and
                                       // reposts.
                                       Value1 =Double.valueOf(sp1.getString(finalSValue1));
                                       Value2 =Double.valueOf (sp1.getString(finalSValue2));

                                  // Both changes are clamped to ±5 before display and caching: 7.3
                                  // becomes 5.0 and -6.2 becomes -5.0.
                                  if(Value1<-5.0) {
                                      Value1 = -5.0;
                                  }
                                  else if(Value1>5.0){
                                    Value1 = 5.0;
                                  }
                                  if(Value2<-5.0) {
                                      Value2 = -5.0;
                                  }
                                  else if(Value2>5.0){
                                    Value2 = 5.0;
                                  }
                                    // Double concatenation prints the value with its decimal, so
                                    // 5.0 shows as "5.0%".
                                    txt_value1.setText(Value1 + "%");
                                    txt_value2.setText(Value2 + "%");



                                    // Equal values are checked first; they hide both arrows, which
                                    // is why the branches below make them visible again.
                                    if(Value2.equals(Value1))
                                    {
                                        txt_value1.setTextColor(getActivity().getResources().getColor(R.color.black));
                                        txt_value2.setTextColor(getActivity().getResources().getColor(R.color.black));
                                        img_arrow1.setVisibility(View.INVISIBLE);
                                        img_arrow2.setVisibility(View.INVISIBLE);
                                    }
                                    else if(Value1>Value2) {
                                    txt_value1.setTextColor(getActivity().getResources().getColor(R.color.icgreen));
                                    txt_value2.setTextColor(getActivity().getResources().getColor(R.color.icred));
                                        img_arrow1.setVisibility(View.VISIBLE);
                                        img_arrow2.setVisibility(View.VISIBLE);
                                    img_arrow1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_greenup));
                                    img_arrow2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_red_down));
                                }
                                    else if(Value2>Value1)
                                {
                                    txt_value1.setTextColor(getActivity().getResources().getColor(R.color.icred));
                                    txt_value2.setTextColor(getActivity().getResources().getColor(R.color.icgreen));
                                    img_arrow1.setVisibility(View.VISIBLE);
                                    img_arrow2.setVisibility(View.VISIBLE);
                                    img_arrow1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_red_down));
                                    img_arrow2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_greenup));
                                }


                                   /*
                                     save offline values
                                  */
                                        SharedPreferences.Editor edt = getActivity().getSharedPreferences("AppData", getActivity().MODE_PRIVATE).edit();
                                        edt.putString("CompareValue1", String.valueOf(Value1));
                                        edt.putString("CompareValue2", String.valueOf(Value2));

                                        edt.commit();

                                }
                            }


                            // Success and failure both repost this chain 800 ms later.
                            freeMemory();
                            handler.postDelayed(runnableValues, 800);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handler.postDelayed(runnableValues, 800);
                        }

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("current ", " text : " + error);
                        handler.postDelayed(runnableValues, 800);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                return map;
            }

        };

          // Created on the first tick and reused by every later one.
          if (requestQueueValues == null) {
              requestQueueValues = Volley.newRequestQueue(getActivity());
          }

          // 10000 ms initial timeout with Volley's default retry count and backoff, as for the
          // price range request.
          strRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                  DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

          // Tagged so stopPolling can cancel it while in flight.
          strRequest.setTag(TAG);
          requestQueueValues.add(strRequest);


    }
    /*
     * clear memory by garbage collector
     * */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queues that were never created are null and skipped.
        for (RequestQueue queue : new RequestQueue[]{requestQueueRange, requestQueueBull, requestQueueBears, requestQueueValues}) {
            if (queue != null) {
                queue.stop();
            }
        }
    }

    @Override
    public void onDetach() {
        // Dropping the listener means onButtonPressed does nothing once the fragment is detached.
        super.onDetach();
        mListener = null;
    }
    /**
     * Callback through which onButtonPressed hands a uri to the listener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
