/*
 * Shows six percentage readings, one per timeframe column, each drawn as a tape with a top view
 * that shrinks as the value rises. Each reading also has a text label, and markers show which
 * reading is highest (green) and lowest (red). On view creation the tapes are sized from the
 * screen height and the last saved readings are restored from shared preferences. While the page
 * is visible and resumed, a handler chain sends a POST request and posts the next one 800 ms after
 * each reply. The slice of the reply chosen by MainActivity.APICall yields key/value pairs for
 * M15, H1, H4, D, W and M, which are compared with the previous reply, saved back to preferences
 * and redrawn.
 */
package com.galroto.IndicesHeatwave.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.AppUtils.Utils;
import com.galroto.IndicesHeatwave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment whose view fields are filled in onCreateView and then updated by the Volley listeners,
 * which Volley runs on the main thread.
 */
public class Volume extends Fragment {

    private static final String TAG = "VolumeFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Receiver for onButtonPressed; onDetach sets it back to null so a detached host is not kept.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Views laid over each tape; their height comes from getPillowPercentage, so a larger reading
     * leaves a shorter top view.
     */
    ImageView top_m15, top_h1, top_h4, top_d1, top_w1, top_mn1;
    /**
     * Column backgrounds; all six get the same pixel height, computed in onCreateView.
     */
    ImageView tape_m15, tape_h1, tape_h4, tape_d1, tape_w1, tape_mn1;
    View viewm15;
    /**
     * Markers for the highest (green) and lowest (red) reading; the response handler shows one of
     * each and hides the other five.
     */
    ImageView img_green_m15, img_green_h1, img_green_h4, img_green_d1, img_green_w1, img_green_mn1,
            img_red_m15, img_red_h1, img_red_h4, img_red_d1, img_red_w1, img_red_mn1;
    /**
     * Labels showing the reading text as received, followed by a percent sign.
     */
    TextView txt_m15, txt_h1, txt_h4, txt_d1, txt_w1, txt_mn1;

    /**
     * Inclusive bounds of the slice of the split reply that belongs to the current name, set by
     * SetValueposition; both start at 0 and keep their last values when the name matches no
     * branch.
     */
    int StartPostion, EndPosition;

    Boolean callRequest = false;
    Handler handler;
    Runnable runnable;
    RequestQueue requestQueue;
    /**
     * Pixel span the top views can cover: tape height minus the height of viewm15;
     * getPillowPercentage scales every reading against it.
     */
    int TotalProcesss;
    /**
     * Rounded readings from the previous reply, seeded from preferences by OffLineData, so
     * SetColorHighLow always compares each reply with the one before it.
     */
    int old_M15 = 0, old_H1 = 0, old_H4 = 0, old_D1 = 0, old_W1 = 0, old_MN1 = 0;

    /**
     * Last request handed to the queue, kept so stopPolling can cancel it.
     */
    StringRequest strRequest;
    /**
     * Divides by the system display density and truncates; with density 2.0, 91 px gives 45.
     */
    public static int pxToDp(final int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Multiplies by the system display density and truncates; with density 1.5, 15 dp gives 22
     * (22.5 cut down).
     */
    public static int dpToPx(final int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Attaches an empty argument bundle, so getArguments() in onCreate is not null.
     */
    public static Volume newInstance() {
        Volume fragment = new Volume();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The fragment can be shown or hidden without its own resume/pause running. callRequest is
     * what switches the polling on and off. Being shown restarts the polling. If the fragment is
     * not resumed yet, nothing is posted, because the real onResume will post later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            callRequest = true;
            startPolling();
        } else {
            callRequest = false;
        }
    }

    /**
     * Starts one polling run 800 ms from now. handler is created in onCreateView, which the
     * lifecycle runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        startPolling();
    }

    @Override
    public void onPause() {
        // Removing the pending run and cancelling the request before pausing means no poll or
        // reply handling runs while paused; onResume starts a fresh chain.
        stopPolling();
        super.onPause();
    }

    /**
     * Ends the chain that may still run and posts one delayed run, so one chain polls at a time.
     */
    private void startPolling() {
        stopPolling();
        handler.postDelayed(runnable, 800L);
    }

    /**
     * Removes the posted run and cancels the request in flight, whose listeners then post nothing.
     */
    private void stopPolling() {
        handler.removeCallbacks(runnable);
        if (strRequest != null) {
            strRequest.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is created lazily by the first request, so it is null if nothing was ever
        // polled; stop halts its dispatch threads.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_volume, container, false);

        // Reads the full display size in pixels from the activity's window; only the height feeds
        // the layout below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Dimension resources are returned in pixels as floats and truncated to int here.
        int HeightRatio80 =(int) getActivity().
                getResources().getDimension(R.dimen._80dp);
        int HeightReat45 =(int) getActivity().
                getResources().getDimension(R.dimen._45dp);
        int T1 =(int) getActivity().
                getResources().getDimension(R.dimen._20dp);
        int T2 =(int) getActivity().
                getResources().getDimension(R.dimen._12dp);
        int T3 =(int) getActivity().
                getResources().getDimension(R.dimen._20dp);
        int T4 =(int) getActivity().
                getResources().getDimension(R.dimen._15dp);

        // Screen height less three of these dimensions is the space left for the columns; for
        // example 1920 px minus 300 px of deductions leaves 1620.
        height = height - HeightRatio80 - HeightReat45 -T3;
        int cardmarginBottom =    (int) getActivity().
                getResources().getDimension(R.dimen._20dp);

        // A page created hidden beside the shown one stays quiet until it is shown.
        callRequest = getUserVisibleHint();
        tape_m15 = (ImageView) view.findViewById(R.id.tape_m15);
        tape_h1 = (ImageView) view.findViewById(R.id.tape_h1);
        tape_h4 = (ImageView) view.findViewById(R.id.tape_h4);
        tape_d1 = (ImageView) view.findViewById(R.id.tape_d1);
        tape_w1 = (ImageView) view.findViewById(R.id.tape_w1);
        tape_mn1 = (ImageView) view.findViewById(R.id.tape_mn1);
        viewm15 = view.findViewById(R.id.viewm15);

        top_m15 = (ImageView) view.findViewById(R.id.top_m15);
        top_h1 = (ImageView) view.findViewById(R.id.top_h1);
        top_h4 = (ImageView) view.findViewById(R.id.top_h4);
        top_d1 = (ImageView) view.findViewById(R.id.top_d1);
        top_w1 = (ImageView) view.findViewById(R.id.top_w1);
        top_mn1 = (ImageView) view.findViewById(R.id.top_mn1);

        img_green_m15 = (ImageView) view.findViewById(R.id.img_green_m15);
        img_green_h1 = (ImageView) view.findViewById(R.id.img_green_h1);
        img_green_h4 = (ImageView) view.findViewById(R.id.img_green_h4);
        img_green_d1 = (ImageView) view.findViewById(R.id.img_green_d1);
        img_green_w1 = (ImageView) view.findViewById(R.id.img_green_w1);
        img_green_mn1 = (ImageView) view.findViewById(R.id.img_green_mn1);

        img_red_m15 = (ImageView) view.findViewById(R.id.img_red_m15);
        img_red_h1 = (ImageView) view.findViewById(R.id.img_red_h1);
        img_red_h4 = (ImageView) view.findViewById(R.id.img_red_h4);
        img_red_d1 = (ImageView) view.findViewById(R.id.img_red_d1);
        img_red_w1 = (ImageView) view.findViewById(R.id.img_red_w1);
        img_red_mn1 = (ImageView) view.findViewById(R.id.img_red_mn1);

        txt_m15 = (TextView) view.findViewById(R.id.txt_m15);
        txt_h1 = (TextView) view.findViewById(R.id.txt_h1);
        txt_h4 = (TextView) view.findViewById(R.id.txt_h4);
        txt_d1 = (TextView) view.findViewById(R.id.txt_d1);
        txt_w1 = (TextView) view.findViewById(R.id.txt_w1);
        txt_mn1 = (TextView) view.findViewById(R.id.txt_mn1);

        img_green_m15.setVisibility(View.INVISIBLE);
        img_green_h4.setVisibility(View.INVISIBLE);
        img_green_d1.setVisibility(View.INVISIBLE);
        img_green_w1.setVisibility(View.INVISIBLE);
        img_green_mn1.setVisibility(View.INVISIBLE);

        img_red_m15.setVisibility(View.INVISIBLE);
        img_red_h1.setVisibility(View.INVISIBLE);
        img_red_h4.setVisibility(View.INVISIBLE);
        img_red_w1.setVisibility(View.INVISIBLE);
        img_red_mn1.setVisibility(View.INVISIBLE);


        // Tapes take 80% of the remaining height in integer math: 1620 * 80 / 100 = 1296.
        int temptapeheight = (((height * 80) / 100));

        // Subtracting viewm15's layout height gives the span for the top views, e.g. 1296 - 96 =
        // 1200. It has to be set before OffLineData runs, because that sizes the top views through
        // getPillowPercentage.
        TotalProcesss = temptapeheight - viewm15.getLayoutParams().height;

        Utils.SetLayoutHeight(tape_m15, temptapeheight);
        Utils.SetLayoutHeight(tape_h1, temptapeheight);
        Utils.SetLayoutHeight(tape_h4, temptapeheight);
        Utils.SetLayoutHeight(tape_d1, temptapeheight);
        Utils.SetLayoutHeight(tape_w1, temptapeheight);
        Utils.SetLayoutHeight(tape_mn1, temptapeheight);

        // Puts the saved readings on screen before any request is made, so the page is filled
        // while the first poll is pending.
        OffLineData();
        if (Utils.isTablet(getActivity())) {
        } else if (Utils.isTablet(getActivity())) {

        }
        // The no-argument Handler binds to the looper of the thread running onCreateView, the main
        // thread, so each poll step and the view updates it triggers run there.
        handler = new Handler();
        // One poll step. When callRequest is false or the app is in the background, nothing is
        // requested and nothing is re-posted, so the chain stops until onResume or a visible hint
        // posts again.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (callRequest) {
                    boolean isInBackground = Utils.isAppIsInBackground(getActivity());
                    if (!isInBackground) {
                        ValueCall();
                    }
                }
            }
        };

        Log.e(TAG, "tape_m15 : " + tape_m15.getLayoutParams().height);
        return view;
    }

    /**
     * Restores the last saved readings. Missing keys default to "0". The labels show the stored
     * text as is; then each value is rounded to an int, e.g. "42.6" becomes 43, which seeds the
     * old_ fields and sizes the top views. A stored value that is not a number makes parseFloat
     * throw, and nothing in this method catches it.
     */
    private void OffLineData() {

        // Same "AppData" file and Utils keys that the response handler in ValueCall writes.
        SharedPreferences preferences = getActivity().getSharedPreferences("AppData",
                Context.MODE_PRIVATE);

        String M15 = preferences.getString(Utils.Volume_M15, "0");
        String H1 = preferences.getString(Utils.Volume_H1, "0");
        String H4 = preferences.getString(Utils.Volume_H4, "0");
        String Day = preferences.getString(Utils.Volume_D1, "0");
        String Week = preferences.getString(Utils.Volume_W1, "0");
        String Month = preferences.getString(Utils.Volume_MN1, "0");

        txt_m15.setText(M15 + "%");
        txt_h1.setText(H1 + "%");
        txt_h4.setText(H4 + "%");
        txt_d1.setText(Day + "%");
        txt_w1.setText(Week + "%");
        txt_mn1.setText(Month + "%");

        // Math.round on a float returns an int, rounding half up: 12.5 gives 13 and -0.5 gives 0.
        M15 = String.valueOf(Math.round(Float.parseFloat(M15)));
        H1 = String.valueOf(Math.round(Float.parseFloat(H1)));
        H4 = String.valueOf(Math.round(Float.parseFloat(H4)));
        Day = String.valueOf(Math.round(Float.parseFloat(Day)));
        Week = String.valueOf(Math.round(Float.parseFloat(Week)));
        Month = String.valueOf(Math.round(Float.parseFloat(Month)));


        // Seeds the comparison base, so the first live reply is coloured against what was last
        // saved rather than against 0.
        old_M15 = Integer.parseInt(M15);
        old_H1 = Integer.parseInt(H1);
        old_H4 = Integer.parseInt(H4);
        old_D1 = Integer.parseInt(Day);
        old_W1 = Integer.parseInt(Week);
        old_MN1 = Integer.parseInt(Month);

        // Top views are sized from the rounded values, matching what the response handler does
        // with live readings.
        Utils.SetLayoutHeight(top_m15, getPillowPercentage(Double.parseDouble(M15)));
        Utils.SetLayoutHeight(top_h1, getPillowPercentage(Double.parseDouble(H1)));
        Utils.SetLayoutHeight(top_h4, getPillowPercentage(Double.parseDouble(H4)));
        Utils.SetLayoutHeight(top_d1, getPillowPercentage(Double.parseDouble(Day)));
        Utils.SetLayoutHeight(top_w1, getPillowPercentage(Double.parseDouble(Week)));
        Utils.SetLayoutHeight(top_mn1, getPillowPercentage(Double.parseDouble(Month)));

    }

    /**
     * Uses the fragment's own resources density and keeps the fraction, unlike dpToPx;
     * getResources needs the fragment to be attached.
     */
    public float pxFromDp(final float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }


    /**
     * Returns the top view height for a reading: the span minus that percentage of it, truncated.
     * With TotalProcesss 1200 and 25, 1200 - 300 = 900; 0 gives the full 1200 and 100 gives 0.
     * Readings above 100 give a negative result, and readings below 0 give more than the span.
     */
    private int getPillowPercentage(double percentage) {
        //Average available height or each image.
        int maxis = TotalProcesss;
        double d1 = maxis - (maxis * percentage / 100);
        return (int) d1;
    }

    /**
     * Forwards the Uri to the host's listener only while one is set; after onDetach it does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Sets a fixed pixel height; the cast needs the view's layout params to be
     * LinearLayout.LayoutParams, otherwise it throws ClassCastException.
     */
    private void setRelativeLayoutChildheight(View v, int value) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        layoutParams.height = value;
        v.setLayoutParams(layoutParams);
    }

    /**
     * Maps each of fourteen names to the inclusive index slice of the split reply that holds its
     * pairs; for the first name that is 0 to 18. A name matching no branch leaves both bounds as
     * they were, 0 and 0 if none was ever set.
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

    /**
     * Asks the runtime to run pending finalizers and then requests garbage collection; both are
     * requests the runtime may act on as it sees fit. The response handler calls this after each
     * handled reply.
     */
    public void freeMemory() {

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds and queues one POST request. Its listeners do all parsing and drawing, and each path
     * through them posts the next run, so the chain continues through a reply, an error or an
     * exception in the handler. An exception while building or queuing is only printed, and then
     * nothing posts again.
     */
    private void ValueCall() {
        try {
            // The name read here picks the slice of the reply; it is captured once when the
            // request is built, so a change to it takes effect on the next poll.
            final String urlvalue = MainActivity.APICall;
            strRequest = new StringRequest(Request.Method.POST, "http://indices-data.example/mt4/volume.csv",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                if (!response.equals("")) {
                                    // Turning newlines into ';' flattens rows and fields into one
                                    // array: a reply "a;b\nc;d" splits into a, b, c, d.
                                    String rsp = response.replaceAll("\n", ";");
                                    Log.e("current ", " text : " + rsp);
                                    if (rsp != null) {
                                        String[] result = rsp.split(";");
                                        JSONObject objOption = new JSONObject();
                                        List<Integer> list = new ArrayList<Integer>();
                                        SetValueposition(urlvalue);


                                        // Reads pairs starting at StartPostion + 1: key at i,
                                        // value at i + 1, stepping by 2 while i <= EndPosition.
                                        // For 0 to 18 the keys are at 1, 3, ..., 17 and the values
                                        // at 2, ..., 18, nine pairs. A later duplicate key
                                        // replaces the earlier one. If the reply is shorter than
                                        // the slice, result[i + 1] throws and the catch queues the
                                        // next poll.
                                        for (int i = StartPostion + 1; i <= EndPosition; ) {
                                            objOption.put(result[i], result[i + 1]);
                                            i = i + 2;
                                        }

                                        // JSONObject.get throws when a key is absent, for example
                                        // when the bounds are 0 and 0 and the loop added nothing;
                                        // the catch then prints the error and posts the next poll.
                                        String M15 = String.valueOf(objOption.get("M15"));
                                        String H1 = String.valueOf(objOption.get("H1"));
                                        String H4 = String.valueOf(objOption.get("H4"));
                                        String Day = String.valueOf(objOption.get("D"));
                                        String Week = String.valueOf(objOption.get("W"));
                                        // With CRLF line endings, only '\n' was replaced, so the
                                        // last field of a line still ends in '\r'; it is removed
                                        // before the value is shown and parsed.
                                        String Month = String.valueOf(objOption.get("M")).replaceAll("\r", "");

                                        // The rounded ints drive the colours, markers, heights and
                                        // what is saved. The labels below show the unrounded text,
                                        // so "49.6" is displayed as 49.6% but stored as 50.
                                        int M15_int = Math.round(Float.parseFloat(M15));
                                        int H1_int = Math.round(Float.parseFloat(H1));
                                        int H4_int = Math.round(Float.parseFloat(H4));
                                        int Day_int = Math.round(Float.parseFloat(Day));
                                        int Week_int = Math.round(Float.parseFloat(Week));
                                        int Month_int = Math.round(Float.parseFloat(Month));

                                        txt_m15.setText(M15 + "%");
                                        txt_h1.setText(H1 + "%");
                                        txt_h4.setText(H4 + "%");
                                        txt_d1.setText(Day + "%");
                                        txt_w1.setText(Week + "%");
                                        txt_mn1.setText(Month + "%");

                                        // Each label is compared with the previous reply's values
                                        // before the old_ fields are overwritten on the next
                                        // lines; done the other way round, every comparison would
                                        // be equal and show black.
                                        SetColorHighLow(txt_m15, M15_int, old_M15);
                                        SetColorHighLow(txt_h1, H1_int, old_H1);
                                        SetColorHighLow(txt_h4, H4_int, old_H4);
                                        SetColorHighLow(txt_d1, Day_int, old_D1);
                                        SetColorHighLow(txt_w1, Week_int, old_W1);
                                        SetColorHighLow(txt_mn1, Month_int, old_MN1);

                                        old_M15 = M15_int;
                                        old_H1 = H1_int;
                                        old_H4 = H4_int;
                                        old_D1 = Day_int;
                                        old_W1 = Week_int;
                                        old_MN1 = Month_int;

                                        list.add(M15_int);
                                        list.add(H1_int);
                                        list.add(H4_int);
                                        list.add(Day_int);
                                        list.add(Week_int);
                                        list.add(Month_int);

                                        // The list always holds six values here, so max and min
                                        // never fail on an empty list.
                                        int maxValue = Collections.max(list);
                                        int minValue = Collections.min(list);

                                        // commit writes synchronously before returning;
                                        // OffLineData reads these keys the next time the view is
                                        // created.
                                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("AppData",
                                                Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();

                                        editor.putString(Utils.Volume_M15, String.valueOf(M15_int));
                                        editor.putString(Utils.Volume_H1, String.valueOf(H1_int));
                                        editor.putString(Utils.Volume_H4, String.valueOf(H4_int));
                                        editor.putString(Utils.Volume_D1, String.valueOf(Day_int));
                                        editor.putString(Utils.Volume_W1, String.valueOf(Week_int));
                                        editor.putString(Utils.Volume_MN1, String.valueOf(Month_int));
                                        editor.commit();

                                        // Ties go to the first match in the order M15, H1, H4, D,
                                        // W, M. For 30, 50, 50, 10, 20, 40 the maximum 50 matches
                                        // H1 first, so only H1's green marker shows. The minimum
                                        // 10 marks D red. If all six are equal, M15 gets both
                                        // markers.
                                        if (maxValue == M15_int) {
                                            img_green_m15.setVisibility(View.VISIBLE);
                                            img_green_h1.setVisibility(View.INVISIBLE);
                                            img_green_h4.setVisibility(View.INVISIBLE);
                                            img_green_d1.setVisibility(View.INVISIBLE);
                                            img_green_w1.setVisibility(View.INVISIBLE);
                                            img_green_mn1.setVisibility(View.INVISIBLE);
                                        }else if (maxValue == H1_int) {
                                            img_green_m15.setVisibility(View.INVISIBLE);
                                            img_green_h1.setVisibility(View.VISIBLE);
                                            img_green_h4.setVisibility(View.INVISIBLE);
                                            img_green_d1.setVisibility(View.INVISIBLE);
                                            img_green_w1.setVisibility(View.INVISIBLE);
                                            img_green_mn1.setVisibility(View.INVISIBLE);
                                        }else if (maxValue == H4_int) {
                                            img_green_m15.setVisibility(View.INVISIBLE);
                                            img_green_h1.setVisibility(View.INVISIBLE);
                                            img_green_h4.setVisibility(View.VISIBLE);
                                            img_green_d1.setVisibility(View.INVISIBLE);
                                            img_green_w1.setVisibility(View.INVISIBLE);
                                            img_green_mn1.setVisibility(View.INVISIBLE);
                                        }else if (maxValue == Day_int) {
                                            img_green_m15.setVisibility(View.INVISIBLE);
                                            img_green_h1.setVisibility(View.INVISIBLE);
                                            img_green_h4.setVisibility(View.INVISIBLE);
                                            img_green_d1.setVisibility(View.VISIBLE);
                                            img_green_w1.setVisibility(View.INVISIBLE);
                                            img_green_mn1.setVisibility(View.INVISIBLE);
                                        }else if (maxValue == Week_int) {
                                            img_green_m15.setVisibility(View.INVISIBLE);
                                            img_green_h1.setVisibility(View.INVISIBLE);
                                            img_green_h4.setVisibility(View.INVISIBLE);
                                            img_green_d1.setVisibility(View.INVISIBLE);
                                            img_green_w1.setVisibility(View.VISIBLE);
                                            img_green_mn1.setVisibility(View.INVISIBLE);
                                        }else if (maxValue == Month_int) {
                                            img_green_m15.setVisibility(View.INVISIBLE);
                                            img_green_h1.setVisibility(View.INVISIBLE);
                                            img_green_h4.setVisibility(View.INVISIBLE);
                                            img_green_d1.setVisibility(View.INVISIBLE);
                                            img_green_w1.setVisibility(View.INVISIBLE);
                                            img_green_mn1.setVisibility(View.VISIBLE);
                                        }

                                        if (minValue == M15_int) {
                                            img_red_m15.setVisibility(View.VISIBLE);
                                            img_red_h1.setVisibility(View.INVISIBLE);
                                            img_red_h4.setVisibility(View.INVISIBLE);
                                            img_red_d1.setVisibility(View.INVISIBLE);
                                            img_red_w1.setVisibility(View.INVISIBLE);
                                            img_red_mn1.setVisibility(View.INVISIBLE);
                                        }else if (minValue == H1_int) {
                                            img_red_m15.setVisibility(View.INVISIBLE);
                                            img_red_h1.setVisibility(View.VISIBLE);
                                            img_red_h4.setVisibility(View.INVISIBLE);
                                            img_red_d1.setVisibility(View.INVISIBLE);
                                            img_red_w1.setVisibility(View.INVISIBLE);
                                            img_red_mn1.setVisibility(View.INVISIBLE);
                                        }else if (minValue == H4_int) {
                                            img_red_m15.setVisibility(View.INVISIBLE);
                                            img_red_h1.setVisibility(View.INVISIBLE);
                                            img_red_h4.setVisibility(View.VISIBLE);
                                            img_red_d1.setVisibility(View.INVISIBLE);
                                            img_red_w1.setVisibility(View.INVISIBLE);
                                            img_red_mn1.setVisibility(View.INVISIBLE);
                                        }else if (minValue == Day_int) {
                                            img_red_m15.setVisibility(View.INVISIBLE);
                                            img_red_h1.setVisibility(View.INVISIBLE);
                                            img_red_h4.setVisibility(View.INVISIBLE);
                                            img_red_d1.setVisibility(View.VISIBLE);
                                            img_red_w1.setVisibility(View.INVISIBLE);
                                            img_red_mn1.setVisibility(View.INVISIBLE);
                                        }else if (minValue == Week_int) {
                                            img_red_m15.setVisibility(View.INVISIBLE);
                                            img_red_h1.setVisibility(View.INVISIBLE);
                                            img_red_h4.setVisibility(View.INVISIBLE);
                                            img_red_d1.setVisibility(View.INVISIBLE);
                                            img_red_w1.setVisibility(View.VISIBLE);
                                            img_red_mn1.setVisibility(View.INVISIBLE);
                                        }else if (minValue == Month_int) {
                                            img_red_m15.setVisibility(View.INVISIBLE);
                                            img_red_h1.setVisibility(View.INVISIBLE);
                                            img_red_h4.setVisibility(View.INVISIBLE);
                                            img_red_d1.setVisibility(View.INVISIBLE);
                                            img_red_w1.setVisibility(View.INVISIBLE);
                                            img_red_mn1.setVisibility(View.VISIBLE);
                                        }

                                        // Top views are resized from the rounded readings on every
                                        // reply, so the tapes follow the saved values.
                                        Utils.SetLayoutHeight(top_m15, getPillowPercentage(M15_int));
                                        Utils.SetLayoutHeight(top_h1, getPillowPercentage(H1_int));
                                        Utils.SetLayoutHeight(top_h4, getPillowPercentage(H4_int));
                                        Utils.SetLayoutHeight(top_d1, getPillowPercentage(Day_int));
                                        Utils.SetLayoutHeight(top_w1, getPillowPercentage(Week_int));
                                        Utils.SetLayoutHeight(top_mn1, getPillowPercentage(Month_int));

                                        freeMemory();

                                    }

                                }
                                // The next poll is queued after the response has been handled. An
                                // empty response also reaches this line; after a thrown exception
                                // the catch queues it.
                                handler.postDelayed(runnable, 800L);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                handler.postDelayed(runnable, 800L);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error keeps the chain going too, with the next poll 800 ms
                    // later.
                    handler.postDelayed(runnable, 800L);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tag", "test");
                    return params;
                }
            };
            // The queue is made on the first poll and reused by later ones; onDestroy stops it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getActivity());
            }
            requestQueue.add(strRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the label green when the rounded reading rose, red when it fell and black when
     * unchanged; 52 after 48 is green. A new Handler resets the label to black 500 ms later, so
     * each change shows as a short flash. The first step needs getActivity() to be non-null. The
     * delayed reset swallows any exception, such as one from getResources when the fragment is no
     * longer attached.
     */
    private void SetColorHighLow(TextView txtView, int NewVal, int oldVal) {
        if (NewVal > oldVal) {
            txtView.setTextColor(getActivity().getResources().getColor(R.color.icgreen));
        } else if (NewVal < oldVal) {
            txtView.setTextColor(getActivity().getResources().getColor(R.color.icred));
        } else if (NewVal == oldVal) {
            txtView.setTextColor(getActivity().getResources().getColor(R.color.black));
        }
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    txtView.setTextColor(getResources().getColor(R.color.black));
                } catch (Exception ex) {

                }
            }
        }, 500);
    }

    /**
     * Callback through which onButtonPressed passes a Uri to the host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
