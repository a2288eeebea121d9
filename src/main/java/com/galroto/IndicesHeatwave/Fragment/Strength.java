/*
 * Displays one index's strength reading as a non-draggable SeekBar sized alongside an image, with
 * the feed's update time below it. A Runnable posted on a Handler calls ValueCall, and each
 * response or error posts it again 800 ms later. Requests therefore repeat while the page is shown
 * and the app is in the foreground, and the lifecycle methods start and end that chain through
 * startPolling and stopPolling. ValueCall picks the field range for the index named by
 * MainActivity.APICall, then reads that range's "M1" value and the trailing timestamp. Tapping the
 * multi-timeframe icon opens the MultiTimeFrame activity.
 */
package com.galroto.IndicesHeatwave.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.Activity.MultiTimeFrame;
import com.galroto.IndicesHeatwave.AppUtils.Utils;
import com.galroto.IndicesHeatwave.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Strength#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Strength extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "StrengthFragment";

    /**
     * Arguments are an empty Bundle, so onCreate finds no param1 or param2 and both fields stay
     * null.
     */
    public static Strength newInstance() {
        Strength fragment = new Strength();
        Bundle args = new Bundle();
        fragment.setArguments(args);


        return fragment;

    }

    private String mParam1;
    private String mParam2;
    SeekBar indicesprocess;
    ImageView img_multitime;
    Handler handler;
    Runnable runnable;
    private RequestQueue requestQueue;
    Boolean callRequest = false;
    StringRequest strRequest;
    /**
     * Field range of the selected index in the split feed, set by SetValueposition before each
     * parse. Both start at 0.
     */
    int StartPostion, EndPosition;
    private OnFragmentInteractionListener mListener;
    public ProgressDialog dialog;
    ImageView img_tharmo;
    TextView txt_update;

    public Strength() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_strength, container, false);

        indicesprocess = (SeekBar) view.findViewById(R.id.seekBar);
        img_tharmo = (ImageView) view.findViewById(R.id.img_tharmo);
        img_multitime = (ImageView) view.findViewById(R.id.img_multitime);
        txt_update = (TextView) view.findViewById(R.id.txt_update);
        img_multitime.setOnClickListener(this);
        // Disabled so only the feed moves the bar.
        indicesprocess.setEnabled(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int hieght = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int finalHeight = 0, finalHeight_seek = 0, finalwidth = 0;

        // A page created hidden beside the shown one stays quiet until it is shown.
        callRequest = getUserVisibleHint();

        //current time
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        // Shows the closed-market text at once. Otherwise the text stays as the layout set it
        // until a response arrives.
        if (Utils.isMarketClosed()) {
            txt_update.setText(getText(R.string.market_closed_text));
        } else if (!Utils.isMarketClosed()) {
        }

        // Sizes are percentages of the raw display size, multiplied before dividing so integer
        // math does not truncate the ratio to 0.
        if (Utils.isTablet(getActivity())) {
            finalHeight = hieght * 45 / 100;
            finalwidth = width * 100 / 100;
            finalHeight_seek = hieght * 38 / 100;
            double per_t = hieght * 0.5 / 100;
            double per = hieght * 3.6 / 100;
            indicesprocess.setPadding((int) per_t, width * 5 / 100, (int) per, 0);
        } else if (!Utils.isTablet(getActivity())) {
            // On a phone 1920 px high and 1080 px wide, the image height is 960 and the SeekBar
            // width is 806. Left padding is 9.6 truncated to 9, top padding is 86, and right
            // padding is 72.96 truncated to 72.
            finalHeight = hieght * 50 / 100;
            finalwidth = width * 100 / 100;
            finalHeight_seek = hieght * 42 / 100;
            double per_t = hieght * 0.5 / 100;
            double per = hieght * 3.8 / 100;
            indicesprocess.setPadding((int) per_t, width * 8 / 100, (int) per, 0);
        }

        // The image takes the computed height and the full display width. The SeekBar's width
        // comes from the display height and is set through its existing layout params.
        ViewGroup.LayoutParams layoutParams = img_tharmo.getLayoutParams();
        layoutParams.height = finalHeight;
        layoutParams.width = finalwidth;
        img_tharmo.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams seekbar_p = indicesprocess.getLayoutParams();
        seekbar_p.width = finalHeight_seek;
        indicesprocess.setLayoutParams(seekbar_p);

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // When this check fails, the chain stops until onResume or setUserVisibleHint
                // posts the runnable again.
                if (callRequest && !Utils.isAppIsInBackground(getActivity())) {
                    ValueCall();
                }

            }
        };

        // This schedules the first poll. onResume replaces it with its own.
        handler.postDelayed(runnable, 800);

        return view;
    }

    /**
     * Forwards the uri to the host listener if one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            //Only start polling here if fragment is already resumed
            //Otherwise allow natural fragment lifecycle to call onResume
            callRequest = true;
            startPolling();

        } else {
            callRequest = false;
        }
    }

    @Override
    public void onPause() {
        // No poll is sent while paused; stopPolling ends the chain.
        callRequest = false;
        stopPolling();
        super.onPause();

    }

    @Override
    public void onResume() {
        // The flag is set before posting so that the scheduled runnable polls while the page shows.
        callRequest = getUserVisibleHint();
        super.onResume();
        startPolling();
    }

    /**
     * Ends the chain that may still run and posts one delayed poll, so one chain polls at a time.
     */
    private void startPolling() {
        stopPolling();
        handler.postDelayed(runnable, 800);
    }

    /**
     * Removes the posted poll and cancels the request in flight, whose listeners then post nothing.
     */
    private void stopPolling() {
        handler.removeCallbacks(runnable);
        if (strRequest != null) {
            strRequest.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // The queue is created lazily by the first ValueCall and may be null here.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the only view this fragment registers for clicks. The custom
        // transition is applied right after startActivity so it affects this launch.
        if (v == img_multitime) {
            Intent mainActivity = new Intent(getActivity(), MultiTimeFrame.class);
            startActivity(mainActivity);
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

        }
    }


    private void ValueCall() {
        try {
            // The index name is read once per request, so the response is parsed with the range
            // for the name current when the request was built.
            String urlvalue = MainActivity.APICall;
            strRequest = new StringRequest(Request.Method.GET,
                    "http://data-feed.example/mt4/strength.csv",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                if (!response.equals("")) {
                                    String replace = response.replaceAll("\n", ";");
                                    if (replace != null) {
                                        String[] split = replace.split(";");
                                        JSONObject obj = new JSONObject();
                                        // A name not listed keeps the previous range. With the
                                        // initial 0 and 0, the loop below adds nothing, get("M1")
                                        // throws, and the catch re-posts.
                                        SetValueposition(urlvalue);

                                        // For NASDAQ100 (0 to 18), the keys are at 1, 3, ... 17
                                        // and their values at 2, 4, ... 18, which makes nine
                                        // pairs. The last value read is at EndPosition+1.
                                        for (int i = StartPostion + 1; i <= EndPosition; i += 2) {
                                            obj.put(split[i], split[i + 1]);
                                        }

                                        // Math.round on a float rounds half up, e.g. "63.5"
                                        // becomes 64. A missing "M1" throws, and the catch below
                                        // re-posts the poll.
                                        int IndicesProcess = Math.round(Float.parseFloat(String.valueOf(obj.get("M1"))));
                                        // the last field holds the update timestamp
                                        String time = split[split.length - 1];
                                        // The bar moves before the timestamp is parsed, so a bad
                                        // timestamp still updates the bar but not the text.
                                        indicesprocess.setProgress(IndicesProcess);

                                        // The feed time is read as UTC and formatted in the
                                        // device's default zone with a 12-hour clock and AM/PM
                                        // marker. A value not matching the source pattern throws
                                        // ParseException, and the catch re-posts.
                                        @SuppressLint("SimpleDateFormat") DateFormat srcDf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                                        srcDf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date date = srcDf.parse(time);
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat destFormat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
                                        destFormat.setTimeZone(TimeZone.getDefault());
                                        String dateStr = destFormat.format(date);

                                        if (!Utils.isMarketClosed()) {
                                            txt_update.setText(getContext().getString(R.string.refresh_time_updated) + " " + dateStr);
                                        } else if (Utils.isMarketClosed()) {
                                            txt_update.setText(getText(R.string.market_closed_text));
                                        }
                                    }
                                }
                                // Called on each poll whose parse did not throw, before the next
                                // poll is posted.
                                freeMemory();

                                // This is reached only when nothing above threw. Otherwise the
                                // catch re-posts the poll.
                                handler.postDelayed(runnable, 800);

                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.postDelayed(runnable, 800);
                            }
                        }


                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            handler.postDelayed(runnable, 800);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tag", "test");
                    return params;
                }
            };

            // Created on first use and reused by every later poll; onDestroy stops it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getActivity());
            }

            requestQueue.add(strRequest);


        } catch (Exception e) {
            // If building or queueing the request throws, nothing re-posts the runnable, so
            // polling waits for onResume or for the page to be shown.
            e.printStackTrace();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

        }
    }

    public void freeMemory() {
        // Runs pending finalizers and requests garbage collection; the runtime treats both as
        // hints.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Maps an index name to its hard-coded field range in the split strength feed. A name not
     * listed leaves both fields unchanged, and the ranges fit the feed only while it keeps this
     * record layout.
     */
    private void SetValueposition(String indicesName) {
        if (indicesName.equals("NASDAQ100")) {
            StartPostion = 0;
            EndPosition = 18;
        } else if (indicesName.equals("RUSSELL2000")) {
            StartPostion = 19;
            EndPosition = 36;
        } else if (indicesName.equals("S&P500")) {
            StartPostion = 38;
            EndPosition = 56;
        } else if (indicesName.equals("CAC40")) {
            StartPostion = 57;
            EndPosition = 74;
        } else if (indicesName.equals("DAX30")) {
            StartPostion = 76;
            EndPosition = 93;
        } else if (indicesName.equals("FTSE100")) {
            StartPostion = 95;
            EndPosition = 112;
        } else if (indicesName.equals("NIFTY50")) {
            StartPostion = 114;
            EndPosition = 131;
        } else if (indicesName.equals("DJ30")) {
            StartPostion = 133;
            EndPosition = 150;
        } else if (indicesName.equals("DJ_EUR50")) {
            StartPostion = 152;
            EndPosition = 169;
        } else if (indicesName.equals("OMX30")) {
            StartPostion = 171;
            EndPosition = 188;
        } else if (indicesName.equals("CHINA_A50")) {
            StartPostion = 190;
            EndPosition = 207;
        } else if (indicesName.equals("NIKKEI225")) {
            StartPostion = 209;
            EndPosition = 226;
        } else if (indicesName.equals("HSI")) {
            StartPostion = 228;
            EndPosition = 245;
        } else if (indicesName.equals("MSCI_TAIWAN")) {
            StartPostion = 247;
            EndPosition = 264;
        }

    }

}
