/*
 * Shows six volatility bars for one selected index, one for each of the M15, H1, H4, D, W and M
 * timeframes, with a percentage label and a high and a low marker. onCreateView sizes the layout
 * from the screen height and draws the values last cached in SharedPreferences. It then builds a
 * Handler and a Runnable, and onResume or setUserVisibleHint starts a chain: the runnable calls
 * ValueCall, and ValueCall's Volley listeners repost the runnable after 800 ms. The response
 * handler slices the selected index's tokens out of a flattened CSV body, flashes label colours
 * against the previous values in the old_ fields, moves the markers, caches the values and resizes
 * the bars. The handler and runnable must exist before startPolling runs.
 */
package com.galroto.IndicesHeatwave.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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
import com.galroto.IndicesHeatwave.Model.VolatilityModel;
import com.galroto.IndicesHeatwave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Volatility extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;
    private static final String TAG = "VolatilityFragment";
    ArrayList<VolatilityModel> mVolatilityArrayList;
    LinearLayout ll_layout;
    RecyclerView rv_volatility;

    ImageView imageViewM15,imageViewH1,imageViewH4,imageViewD1,imageViewW1,imageViewMN1;

    ImageView img_m15back,img_h1back,img_h4back,img_d1back,img_w1back,img_mn1back;

    /**
     * PillowHeight is the height given to each of the six background images, and
     * VolatilityTotalHeight is the pixel height a bar gets at 100 percent. Both are set in
     * onCreateView before OffLineData reads VolatilityTotalHeight. StartPostion and EndPosition
     * are rewritten by SetValueposition on every response.
     */
    int StartPostion,EndPosition,TotalProcesss,PillowHeight,VolatilityTotalHeight;

    ImageView img_green_m15,img_green_h1,img_green_h4,img_green_d1,img_green_w1,img_green_mn1;

    ImageView img_red_m15,img_red_h1,img_red_h4,img_red_d1,img_red_w1,img_red_mn1;


    TextView txt_m15, txt_h1, txt_h4, txt_d1, txt_w1, txt_mn1,txt_back;

    Handler handler;
    Runnable runnable;
    /**
     * Gates the runnable. It is true only while this page is the visible one, so a runnable that
     * fires while it is false fetches nothing.
     */
    Boolean callRequest = false;
    public Volatility() {

    }

    /**
     * The arguments bundle is empty, so onCreate finds a non-null bundle whose two keys are
     * missing.
     */
    public static Volatility newInstance() {
        Volatility fragment = new Volatility();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // handler exists here because onCreateView runs before onResume.
        startPolling();
    }

    @Override
    public void onPause() {
        stopPolling();
        super.onPause();
    }

    /**
     * Ends the chain that may still run and posts one delayed poll, so one chain polls at a time.
     */
    private void startPolling() {
        stopPolling();
        // The first fetch comes 800 ms after resume, the same delay every repost in ValueCall
        // uses.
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
        super.onDestroy();
        // The queue is created lazily by ValueCall, so it stays null if no poll ever fired.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check leaves the start to onResume when the page becomes visible before
        // resuming, which is also before the handler can be relied on. Setting the flag to false
        // removes no callbacks. The pending runnable still runs, sees false and fetches nothing,
        // so no listener reposts and the chain ends there.
        if (isVisibleToUser && isResumed()) {
            callRequest = true;
            startPolling();
        } else
            callRequest = false;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With newInstance's empty bundle, both getString calls find no key and give null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_volatility, container, false);

        mVolatilityArrayList = new ArrayList<>();

        imageViewM15 = (ImageView) view.findViewById(R.id.tape_m15);
        imageViewH1 = (ImageView) view.findViewById(R.id.tape_h1);
        imageViewH4 = (ImageView) view.findViewById(R.id.tape_h4);
        imageViewD1 = (ImageView) view.findViewById(R.id.tape_d1);

        imageViewW1 = (ImageView) view.findViewById(R.id.tape_w1);
        imageViewMN1 = (ImageView) view.findViewById(R.id.tape_mn1);

        img_m15back = (ImageView) view.findViewById(R.id.img_m15back);
        img_h1back = (ImageView) view.findViewById(R.id.img_h1back);
        img_h4back = (ImageView) view.findViewById(R.id.img_h4back);
        img_d1back = (ImageView) view.findViewById(R.id.img_d1back);
        img_w1back = (ImageView) view.findViewById(R.id.img_w1back);
        img_mn1back = (ImageView) view.findViewById(R.id.img_mn1back);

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

        txt_m15 = (TextView) view.findViewById(R.id.txt_m15per);
        txt_h1 = (TextView) view.findViewById(R.id.txt_h1per);
        txt_h4 = (TextView) view.findViewById(R.id.txt_h4per);
        txt_d1 = (TextView) view.findViewById(R.id.txt_d1per);
        txt_w1 = (TextView) view.findViewById(R.id.txt_w1per);
        txt_mn1 = (TextView) view.findViewById(R.id.txt_mn1per);

        ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);


        // Set so the first poll after onResume runs on the shown page, and not on a page created
        // hidden beside it.
        callRequest = getUserVisibleHint();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int totalheight = displayMetrics.heightPixels;
        int totalwidth = displayMetrics.widthPixels;
        // The three dimension resources are subtracted from the full display height, each cast to
        // int separately. For example, 1920 px minus dimensions of 240, 135 and 60 px leaves 1485.
        // On a phone that gives PillowHeight 75*1485/100 = 1113 and an ll_layout height of
        // 94*1485/100 = 1395. VolatilityTotalHeight is 60*1920/100 = 1152, because it uses the
        // unreduced height.
        totalheight = totalheight - (int) getActivity().getResources().getDimension(R.dimen._80dp) - (int) getActivity().getResources().getDimension(R.dimen._45dp) - ((int) getActivity().getResources().getDimension(R.dimen._20dp));
        int MainLayoutHeight = view.getMeasuredHeight();
        // Tablets use smaller shares: 70 percent of the reduced height for the backgrounds, and 55
        // percent of the full height for a 100 percent bar. The ll_layout share of 94 percent is
        // the same in both branches.
        if (Utils.isTablet(getActivity())) {
            PillowHeight = 70 * totalheight / 100;
            VolatilityTotalHeight = 55 * displayMetrics.heightPixels / 100;
            Utils.SetLayoutHeight(img_m15back, PillowHeight);
            Utils.SetLayoutHeight(img_h1back, PillowHeight);
            Utils.SetLayoutHeight(img_h4back, PillowHeight);
            Utils.SetLayoutHeight(img_d1back, PillowHeight);
            Utils.SetLayoutHeight(img_w1back, PillowHeight);
            Utils.SetLayoutHeight(img_mn1back, PillowHeight);
            Utils.SetLayoutHeight(ll_layout, 94*totalheight/100);

        } else {
            PillowHeight = 75 * totalheight / 100;
            VolatilityTotalHeight = 60 * displayMetrics.heightPixels / 100;

            Utils.SetLayoutHeight(img_m15back, PillowHeight);
            Utils.SetLayoutHeight(img_h1back, PillowHeight);
            Utils.SetLayoutHeight(img_h4back, PillowHeight);
            Utils.SetLayoutHeight(img_d1back, PillowHeight);
            Utils.SetLayoutHeight(img_w1back, PillowHeight);
            Utils.SetLayoutHeight(img_mn1back, PillowHeight);
            Utils.SetLayoutHeight(ll_layout, 94*totalheight/100);
        }


        // img_green_h1 and img_red_m15 are not touched here. They keep their layout visibility
        // until the first successful response sets all twelve markers.
        img_green_m15.setVisibility(View.INVISIBLE);
        img_green_h4.setVisibility(View.INVISIBLE);
        img_green_d1.setVisibility(View.INVISIBLE);
        img_green_w1.setVisibility(View.INVISIBLE);
        img_green_mn1.setVisibility(View.INVISIBLE);

        img_red_h1.setVisibility(View.INVISIBLE);
        img_red_h4.setVisibility(View.INVISIBLE);
        img_red_d1.setVisibility(View.INVISIBLE);
        img_red_w1.setVisibility(View.INVISIBLE);
        img_red_mn1.setVisibility(View.INVISIBLE);


        // Must run after VolatilityTotalHeight is set, because the cached bars are scaled from it.
        // The handler and runnable are created before returning, so onResume's startPolling finds
        // them.
        OffLineData();
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                // When this check fails, nothing is posted and no request is sent. Because only
                // ValueCall's listeners repost, the chain stops until startPolling is called again
                // from onResume or setUserVisibleHint.
                if (callRequest && !Utils.isAppIsInBackground(getActivity())) {
                    ValueCall();
                }
            }
        };
        return view;
    }

    private void OffLineData() {
        // With nothing cached, every key falls back to "0", which shows "0%" and zero-height bars.
        // The response handler caches truncated integers, so values restored here show without
        // decimals.
        SharedPreferences prefs = getActivity().getSharedPreferences(AppData, Context.MODE_PRIVATE);
        String M15 = prefs.getString(Utils.Volatility_M15, "0");
        String H1 = prefs.getString(Utils.Volatility_H1, "0");
        String H4 = prefs.getString(Utils.Volatility_H4, "0");
        String D = prefs.getString(Utils.Volatility_D1, "0");
        String W = prefs.getString(Utils.Volatility_W1, "0");
        String M = prefs.getString(Utils.Volatility_MN1, "0");

        txt_m15.setText(M15+"%");
        txt_h1.setText(H1+"%");
        txt_h4.setText(H4+"%");
        txt_d1.setText(D+"%");
        txt_w1.setText(W+"%");
        txt_mn1.setText(M+"%");


        // Casting the parsed double truncates toward zero, so a cached "37" stays 37. A stored
        // value that is not numeric would throw NumberFormatException here, which nothing in this
        // method catches.
        int m15 =(int)Double.parseDouble(M15);
        int h1 = (int) Double.parseDouble(H1);
        int h4 = (int) Double.parseDouble(H4);
        int d1 = (int) Double.parseDouble(D);
        int w1 = (int) Double.parseDouble(W);
        int mn1 = (int) Double.parseDouble(M);

        // Seeds the previous values from the cache, so the first live response's colour flash
        // compares against what is on screen now.
        old_M15=m15;
        old_H1=h1;
        old_H4=h4;
        old_D1=d1;
        old_W1=w1;
        old_MN1=mn1;

        // Cached values are not clamped to 0–100 here the way live values are, but the response
        // handler stores values before clamping.
        Utils.SetLayoutHeight(imageViewM15, getPillowPercentage(VolatilityTotalHeight, m15));
        Utils.SetLayoutHeight(imageViewH1, getPillowPercentage(VolatilityTotalHeight, h1));

        Utils.SetLayoutHeight(imageViewH4, getPillowPercentage(VolatilityTotalHeight, h4));
        Utils.SetLayoutHeight(imageViewD1, getPillowPercentage(VolatilityTotalHeight, d1));
        Utils.SetLayoutHeight(imageViewW1, getPillowPercentage(VolatilityTotalHeight, w1));
        Utils.SetLayoutHeight(imageViewMN1, getPillowPercentage(VolatilityTotalHeight, mn1));



    }

    private int getPillowPercentage(int HalfDegree, double degree) {
        // Scales a percentage to pixels and truncates. For example, a base of 1152 with degree 37
        // gives 1152*37/100 = 426.24, returned as 426. A degree above 100 gives a bar taller than
        // the base, and a negative one gives a negative height.
        double val = HalfDegree * degree / 100;
        return (int) val;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private static final String AppData = "AppData";
    private String mParam1;
    private String mParam2;
    StringRequest strRequest;
    private void setRelativeLayoutChildheight(View view, int hieght) {
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = hieght;
        view.setLayoutParams(layoutParams);


    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    // Token range of the selected index within the flattened CSV data
    private void SetValueposition(String symbol) {
        // Positions count tokens across the whole body after newlines become ';'. A symbol
        // matching none of these branches leaves the previous positions in place. At the initial 0
        // and 0, the parse loop does not run, and the first Jobj.get throws into the response
        // catch.
        if (symbol.equals("NASDAQ100")) {
            StartPostion = 0;
            EndPosition = 18;
        } else if (symbol.equals("RUSSELL2000")) {
            StartPostion = 19;
            EndPosition = 36;
        } else if (symbol.equals("S&P500")) {
            StartPostion = 38;
            EndPosition = 56;
        } else if (symbol.equals("CAC40")) {
            StartPostion = 57;
            EndPosition = 74;
        } else if (symbol.equals("DAX30")) {
            StartPostion = 76;
            EndPosition = 93;
        } else if (symbol.equals("FTSE100")) {
            StartPostion = 95;
            EndPosition = 112;
        } else if (symbol.equals("NIFTY50")) {
            StartPostion = 114;
            EndPosition = 131;
        } else if (symbol.equals("DJ30")) {
            StartPostion = 133;
            EndPosition = 150;
        } else if (symbol.equals("DJ_EUR50")) {
            StartPostion = 152;
            EndPosition = 169;
        } else if (symbol.equals("OMX30")) {
            StartPostion = 171;
            EndPosition = 188;
        } else if (symbol.equals("CHINA_A50")) {
            StartPostion = 190;
            EndPosition = 207;
        } else if (symbol.equals("NIKKEI225")) {
            StartPostion = 209;
            EndPosition = 226;
        } else if (symbol.equals("HSI")) {
            StartPostion = 228;
            EndPosition = 245;
        } else if (symbol.equals("MSCI_TAIWAN")) {
            StartPostion = 247;
            EndPosition = 264;
        }
    }


    public void freeMemory() {
        // Runs pending finalizers and asks the runtime for garbage collection twice. Both calls
        // are requests that the VM may act on or ignore.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    RequestQueue requestQueue;
    /**
     * Last truncated value per timeframe. It is seeded from the cache and overwritten after each
     * successful response, and SetColorHighLow compares against it. Because the values are ints, a
     * move from 12.3 to 12.8 counts as unchanged.
     */
    int old_M15=0;
    int old_H1=0;
    int old_H4=0;
    int old_D1=0;
    int old_W1=0;
    int old_MN1=0;
    private void ValueCall() {

        try {
            // The symbol is read from the static field on every poll and only chooses the token
            // range. The request URL and body do not change with it.
            final String urlvalue = MainActivity.APICall;
            // Volley delivers both listeners on the main thread, so the view updates below run
            // where views may be touched.
            strRequest = new StringRequest(Request.Method.POST, "http://data.example/mt4/volatility.csv", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        // An empty body changes nothing on screen but still reaches the repost
                        // below.
                        if (!response.equals("")) {
                            String textdata = response;
                            String M15 = "", H1 = "";
                            // Turning each newline into ';' flattens all rows into one token list,
                            // so the positions from SetValueposition index across rows.
                            textdata = textdata.replaceAll("\n", ";");

                            if (textdata != null) {
                                String data[] = textdata.split(";");
                                JSONObject Jobj = new JSONObject();

                                ArrayList<Integer> mValueList=new ArrayList<>();
                                // The loop reads the pair (i, i+1) for i = StartPostion+1,
                                // StartPostion+3 and so on, up to EndPosition. For NASDAQ100 (0 to
                                // 18), that is nine pairs from tokens 1–18. For RUSSELL2000 (19 to
                                // 36), it is nine pairs from tokens 20–37. A repeated label
                                // overwrites the earlier value, and labels other than the six read
                                // below are ignored.
                                SetValueposition(urlvalue);
                                // Tokens alternate between timeframe label and value
                                for (int i = StartPostion + 1; i <= EndPosition; i += 2) {
                                    Jobj.put(data[i], data[i + 1]);
                                }
                                // JSONObject.get throws JSONException when a label is absent from
                                // the slice. The catch below then reposts without changing the
                                // view.
                                M15 = String.valueOf(Jobj.get("M15"));
                                H1 = String.valueOf(Jobj.get("H1"));
                                String H4 = String.valueOf(Jobj.get("H4"));
                                String D = String.valueOf(Jobj.get("D"));
                                String W = String.valueOf(Jobj.get("W"));
                                String M = String.valueOf(Jobj.get("M"));
                                // Splitting on "\n" alone leaves any "\r" at a line's end, and
                                // only the M value is stripped of it before parsing.
                                M = M.replaceAll("\r", "");

                                // Truncation toward zero: "37.9" gives 37 and "-2.6" gives -2. A
                                // non-numeric token throws NumberFormatException before any view
                                // changes.
                                int m15 =(int)Double.parseDouble(M15);
                                int h1 = (int) Double.parseDouble(H1);
                                int h4 = (int) Double.parseDouble(H4);
                                int d1 = (int) Double.parseDouble(D);
                                int w1 = (int) Double.parseDouble(W);
                                int mn1 = (int) Double.parseDouble(M);


                                mValueList.add(m15);
                                mValueList.add(h1);
                                mValueList.add(h4);
                                mValueList.add(d1);
                                mValueList.add(w1);
                                mValueList.add(mn1);

                                // The colours compare the unclamped, truncated values, so a move
                                // from 150 to 180 flashes green even though both display as 100.
                                SetColorHighLow(txt_m15,m15,old_M15);
                                SetColorHighLow(txt_h1,h1,old_H1);
                                SetColorHighLow(txt_h4,h4,old_H4);
                                SetColorHighLow(txt_d1,d1,old_D1);
                                SetColorHighLow(txt_w1,w1,old_W1);
                                SetColorHighLow(txt_mn1,mn1,old_MN1);

                                old_M15=m15;
                                old_H1=h1;
                                old_H4=h4;
                                old_D1=d1;
                                old_W1=w1;
                                old_MN1=mn1;

                                // Max and min are taken before clamping, so a value above 100 can
                                // win the green marker while its bar is capped at 100 percent.
                                int maxValue=Collections.max(mValueList);
                                int minValue=Collections.min(mValueList);



                                Log.e("current ", " maxValue : " + maxValue);
                                Log.e("current ", " minValue : " + minValue);

                                // Only the first timeframe, in the order M15, H1, H4, D, W, M,
                                // that equals the maximum gets the green marker. For example, with
                                // values 20, 35, 35, 10, 5, 0, green goes to H1, not H4.
                                if(maxValue==m15) {

                                    img_green_m15.setVisibility(View.VISIBLE);
                                    img_green_h1.setVisibility(View.INVISIBLE);
                                    img_green_h4.setVisibility(View.INVISIBLE);
                                    img_green_d1.setVisibility(View.INVISIBLE);
                                    img_green_w1.setVisibility(View.INVISIBLE);
                                    img_green_mn1.setVisibility(View.INVISIBLE);


                                }else if(maxValue==h1) {

                                    img_green_m15.setVisibility(View.INVISIBLE);
                                    img_green_h1.setVisibility(View.VISIBLE);
                                    img_green_h4.setVisibility(View.INVISIBLE);
                                    img_green_d1.setVisibility(View.INVISIBLE);
                                    img_green_w1.setVisibility(View.INVISIBLE);
                                    img_green_mn1.setVisibility(View.INVISIBLE);

                                }else if(maxValue==h4) {

                                    img_green_m15.setVisibility(View.INVISIBLE);
                                    img_green_h1.setVisibility(View.INVISIBLE);
                                    img_green_h4.setVisibility(View.VISIBLE);
                                    img_green_d1.setVisibility(View.INVISIBLE);
                                    img_green_w1.setVisibility(View.INVISIBLE);
                                    img_green_mn1.setVisibility(View.INVISIBLE);


                                }else if(maxValue==d1) {

                                    img_green_m15.setVisibility(View.INVISIBLE);
                                    img_green_h1.setVisibility(View.INVISIBLE);
                                    img_green_h4.setVisibility(View.INVISIBLE);
                                    img_green_d1.setVisibility(View.VISIBLE);
                                    img_green_w1.setVisibility(View.INVISIBLE);
                                    img_green_mn1.setVisibility(View.INVISIBLE);

                                }else if(maxValue==w1) {

                                    img_green_m15.setVisibility(View.INVISIBLE);
                                    img_green_h1.setVisibility(View.INVISIBLE);
                                    img_green_h4.setVisibility(View.INVISIBLE);
                                    img_green_d1.setVisibility(View.INVISIBLE);
                                    img_green_w1.setVisibility(View.VISIBLE);
                                    img_green_mn1.setVisibility(View.INVISIBLE);

                                }else if(maxValue==mn1) {

                                    img_green_m15.setVisibility(View.INVISIBLE);
                                    img_green_h1.setVisibility(View.INVISIBLE);
                                    img_green_h4.setVisibility(View.INVISIBLE);
                                    img_green_d1.setVisibility(View.INVISIBLE);
                                    img_green_w1.setVisibility(View.INVISIBLE);
                                    img_green_mn1.setVisibility(View.VISIBLE);

                                }


                                // Red follows the same first-match order for the minimum. When all
                                // six values are equal, M15 carries both the green and the red
                                // marker.
                                if(minValue==m15) {

                                    img_red_m15.setVisibility(View.VISIBLE);
                                    img_red_h1.setVisibility(View.INVISIBLE);
                                    img_red_h4.setVisibility(View.INVISIBLE);
                                    img_red_d1.setVisibility(View.INVISIBLE);
                                    img_red_w1.setVisibility(View.INVISIBLE);
                                    img_red_mn1.setVisibility(View.INVISIBLE);


                                }else if(minValue==h1) {

                                    img_red_m15.setVisibility(View.INVISIBLE);
                                    img_red_h1.setVisibility(View.VISIBLE);
                                    img_red_h4.setVisibility(View.INVISIBLE);
                                    img_red_d1.setVisibility(View.INVISIBLE);
                                    img_red_w1.setVisibility(View.INVISIBLE);
                                    img_red_mn1.setVisibility(View.INVISIBLE);

                                }else if(minValue==h4) {

                                    img_red_m15.setVisibility(View.INVISIBLE);
                                    img_red_h1.setVisibility(View.INVISIBLE);
                                    img_red_h4.setVisibility(View.VISIBLE);
                                    img_red_d1.setVisibility(View.INVISIBLE);
                                    img_red_w1.setVisibility(View.INVISIBLE);
                                    img_red_mn1.setVisibility(View.INVISIBLE);


                                }else if(minValue==d1) {

                                    img_red_m15.setVisibility(View.INVISIBLE);
                                    img_red_h1.setVisibility(View.INVISIBLE);
                                    img_red_h4.setVisibility(View.INVISIBLE);
                                    img_red_d1.setVisibility(View.VISIBLE);
                                    img_red_w1.setVisibility(View.INVISIBLE);
                                    img_red_mn1.setVisibility(View.INVISIBLE);

                                }else if(minValue==w1) {

                                    img_red_m15.setVisibility(View.INVISIBLE);
                                    img_red_h1.setVisibility(View.INVISIBLE);
                                    img_red_h4.setVisibility(View.INVISIBLE);
                                    img_red_d1.setVisibility(View.INVISIBLE);
                                    img_red_w1.setVisibility(View.VISIBLE);
                                    img_red_mn1.setVisibility(View.INVISIBLE);

                                }else if(minValue==mn1) {

                                    img_red_m15.setVisibility(View.INVISIBLE);
                                    img_red_h1.setVisibility(View.INVISIBLE);
                                    img_red_h4.setVisibility(View.INVISIBLE);
                                    img_red_d1.setVisibility(View.INVISIBLE);
                                    img_red_w1.setVisibility(View.INVISIBLE);
                                    img_red_mn1.setVisibility(View.VISIBLE);

                                }

                                // commit writes synchronously before the views update. The cache
                                // holds the truncated ints, so a fresh OffLineData shows "37%"
                                // where the live label showed "37.9%".
                                SharedPreferences prefs = getActivity().getSharedPreferences(AppData, Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = prefs.edit();
                                edit.putString(Utils.Volatility_M15, String.valueOf(m15));
                                edit.putString(Utils.Volatility_H1, String.valueOf(h1));
                                edit.putString(Utils.Volatility_H4, String.valueOf(h4));
                                edit.putString(Utils.Volatility_D1, String.valueOf(d1));
                                edit.putString(Utils.Volatility_W1, String.valueOf(w1));
                                edit.putString(Utils.Volatility_MN1, String.valueOf(mn1));

                                edit.commit();


                                // Percentages used for the bar heights. They may differ from the
                                // truncated values above when a value falls outside 0–100.
                                int mn1_Value = 0;
                                int d1_Value = 0;
                                int m15_Value = 0;
                                int w1_Value = 0;
                                int h4_Value = 0;
                                int h1_Value = 0;


                                // A negative value displays as its magnitude divided by 100, and
                                // its bar is fixed at 5 percent. For example, "-250" shows "2.50"
                                // (formatted in the default locale) with a 5 percent bar. A value
                                // over 100 shows "100.0" with a full bar. Otherwise the label
                                // keeps the raw token and the bar uses the truncated int. The same
                                // rule repeats for the other five timeframes below.
                                if ((Double.parseDouble(M15)) < 0) {
                                    M15 = String.format("%.2f", (Math.abs(Double.parseDouble(M15)) / 100));
                                    m15_Value = 5;
                                } else if (Double.parseDouble(M15) > 100) {
                                    M15 = String.valueOf(Double.parseDouble("100"));
                                    m15_Value = 100;
                                } else {
                                    m15_Value = m15;
                                }


                                if ((Double.parseDouble(H1)) < 0) {
                                    H1 = String.format("%.2f", (Math.abs(Double.parseDouble(H1)) / 100));
                                    Log.e("VolatilityFragment", "Valuess : " + H1);
                                    h1_Value = 5;
                                } else if (Double.parseDouble(H1) > 100) {
                                    H1 = String.valueOf(Double.parseDouble("100"));
                                    h1_Value = 100;
                                } else {
                                    h1_Value = h1;
                                }

                                if ((Double.parseDouble(H4)) < 0) {
                                    H4 = String.format("%.2f", (Math.abs(Double.parseDouble(H4)) / 100));
                                    h4_Value = 5;
                                } else if (Double.parseDouble(H4) > 100) {
                                    H4 = String.valueOf(Double.parseDouble("100"));
                                    h4_Value = 100;
                                } else {
                                    h4_Value = h4;
                                }

                                if ((Double.parseDouble(D)) < 0) {
                                    D = String.format("%.2f", (Math.abs(Double.parseDouble(D)) / 100));
                                    d1_Value = 5;
                                } else if (Double.parseDouble(D) > 100) {
                                    D = String.valueOf(Double.parseDouble("100"));
                                    d1_Value = 100;
                                } else {
                                    d1_Value = d1;
                                }
                                if ((Double.parseDouble(W)) < 0) {
                                    W = String.format("%.2f", (Math.abs(Double.parseDouble(W)) / 100));
                                    w1_Value = 5;
                                } else if (Double.parseDouble(W) > 100) {
                                    W = String.valueOf(Double.parseDouble("100"));
                                    w1_Value = 100;
                                } else {
                                    w1_Value = w1;
                                }
                                if ((Double.parseDouble(M)) < 0) {
                                    M = String.format("%.2f", (Math.abs(Double.parseDouble(M)) / 100));
                                    mn1_Value = 5;
                                } else if (Double.parseDouble(M) > 100) {
                                    M = String.valueOf(Double.parseDouble("100"));
                                    mn1_Value = 100;
                                } else {
                                    mn1_Value = mn1;
                                }

                                // Labels are set after clamping, so an in-range value keeps the
                                // server's own digits, such as "37.9%".
                                txt_m15.setText(M15+"%");
                                txt_h1.setText(H1+"%");
                                txt_h4.setText(H4+"%");
                                txt_d1.setText(D+"%");
                                txt_w1.setText(W+"%");
                                txt_mn1.setText(M+"%");

                                // Bars use the clamped percentages against VolatilityTotalHeight,
                                // which makes a 100 percent bar exactly that many pixels tall.
                                Utils.SetLayoutHeight(imageViewM15, getPillowPercentage(VolatilityTotalHeight, m15_Value));
                                Utils.SetLayoutHeight(imageViewH1, getPillowPercentage(VolatilityTotalHeight, h1_Value));

                                Utils.SetLayoutHeight(imageViewH4, getPillowPercentage(VolatilityTotalHeight, h4_Value));
                                Utils.SetLayoutHeight(imageViewD1, getPillowPercentage(VolatilityTotalHeight, d1_Value));
                                Utils.SetLayoutHeight(imageViewW1, getPillowPercentage(VolatilityTotalHeight, w1_Value));
                                Utils.SetLayoutHeight(imageViewMN1, getPillowPercentage(VolatilityTotalHeight, mn1_Value));

                                // Runs only after a fully parsed response. Empty bodies and
                                // exceptions skip it.
                                freeMemory();
                            }

                        }
                        // Polling is a chain: the runnable never reposts itself, only this line, the
                        // catch and the error listener do. Any exception above, such as a missing
                        // label or a token index past the end of data, jumps to the catch, which
                        // reposts instead.
                        handler.postDelayed(runnable, 800);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.postDelayed(runnable, 800);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures repost with the same 800 ms delay, so an unreachable server
                    // is retried at the normal polling rate.
                    handler.postDelayed(runnable, 800);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The POST body carries this single form field on every poll.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tag", "test");
                    return params;
                }

            };


            // One queue is built per fragment on the first poll and reused afterwards.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(strRequest);


        } catch (Exception e) {
            // This catch does not repost. If building or queuing the request throws, the chain
            // stops until startPolling runs again.
            e.printStackTrace();
        }
    }

    /**
     * Flashes the label: green when the value rose, red when it fell, black when it is unchanged.
     * Comparisons use the truncated ints, so old 12 and current 15 gives green.
     */
    private void SetColorHighLow(final TextView textView,int current,int old) {
        try {
            if (current > old) {
                textView.setTextColor(getActivity().getResources().getColor(R.color.icgreen));
            } else if (current < old) {
                textView.setTextColor(getActivity().getResources().getColor(R.color.icred));
            } else if (current == old) {
                textView.setTextColor(getActivity().getResources().getColor(R.color.black));
            }

            // Whatever colour was chosen, a fresh main-thread Handler resets the text to black 200
            // ms later, so the colour only flashes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    textView.setTextColor(textView.getResources().getColor(R.color.black));
                }
            }, 200);

        } catch (Exception e) {
            // A failure here only prints. The caller goes on to move the markers and cache the
            // values.
            System.out.println(e);
        }
    }

}
