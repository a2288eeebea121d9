/*
 * Shows a ranked list of index tiles that refreshes from a CSV feed of daily percent changes.
 * onCreateView first restores the last saved lists from SharedPreferences, so the RecyclerView has
 * data before the network answers. It then builds a Runnable that calls ValueCall. Each request's
 * listeners post the Runnable again 800 ms later, so one chain of requests runs while the page is
 * shown, resumed and the app is in the foreground. startPolling and stopPolling restart and end
 * that chain from the lifecycle methods, and every parsed response replaces the current list,
 * keeps the previous one beside it, saves both as JSON and rebinds the adapter.
 */
package com.galroto.IndicesHeatwave.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.AdaptersClass.HomeFrameAdapter;
import com.galroto.IndicesHeatwave.AppUtils.Utils;
import com.galroto.IndicesHeatwave.Model.HomeModel;
import com.galroto.IndicesHeatwave.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Home#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Home extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "HomeFragment";
    /**
     * Creates the fragment with an empty arguments Bundle. No value is read from it in this class,
     * so all starting state comes from SharedPreferences and the feed.
     */
    public static Home newInstance() {
        Home fragment = new Home();
        Bundle args = new Bundle();
        fragment.setArguments(args);


        return fragment;

    }
    private OnFragmentInteractionListener mListener;
    ConstraintLayout constraintLayout_main;
    private ProgressDialog dialog;
    RecyclerView rr_home;
    /**
     * Current rows. They are sorted by process value in descending order once a response is
     * parsed, and ValueCall moves this list into the _old field before building a new one.
     */
    ArrayList<HomeModel> mHomeModelArrayList;
    /**
     * Rows from the previous response, or the saved previous list, handed to the adapter together
     * with the current rows. It may be null, which framesAdapter handles.
     */
    ArrayList<HomeModel> mHomeModelArrayList_old;
    ImageView img_nas, img_sp, img_cad, img_rus, img_ftse, img_china, img_nikkei, img_dax, img_nifty, img_hsi, img_dj, img_dj_eur, img_ibex, img_msci;
    ConstraintLayout cnt_cad, cnt_china, cnt_dax, cnt_dj, cnt_dj_eur, cnt_ftse, cnt_hsi, cnt_ibex, cnt_msci, cnt_nas, cnt_nifty, cnt_nikkei, cnt_rus, cnt_sp;
    Handler handler;
    Runnable runnable;
    /**
     * Gate the runnable checks before each request. It is set from the visibility hint in
     * onCreateView and setUserVisibleHint.
     */
    Boolean callRequest = false;
    /**
     * Loaded from the saved "FirstCall" flag, which the first parsed response sets to false. While
     * it is false, the list is made visible as soon as the view is created.
     */
    Boolean FirstCall = true;

    /**
     * Most recent request, kept so stopPolling can cancel it.
     */
    StringRequest strRequest;

    /**
     * Maps the feed's index key to a tile drawable. It is filled by SetHashMapBackground before
     * any response is parsed.
     */
    HashMap<String, Integer> GetBackgroundHashMap;
    int Uni_total_Process;

    public Home() {
        // Required empty public constructor
    }

    /**
     * callRequest stays false while the page is hidden, so the runnable skips its request and does
     * not re-post itself.
     */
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
    public void onResume() {
        super.onResume();
        // handler exists only after onCreateView, which runs before onResume in the normal
        // lifecycle. Every response re-posts the poll.
        startPolling();

    }

    @Override
    public void onPause() {
        // Polling stops before the superclass pause, so no poll stays posted while the fragment is
        // paused.
        stopPolling();
        super.onPause();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // The list is sized from the raw display size. Height is reduced by the _80dp and _45dp
        // dimensions, then 80% of the rest is used; width is reduced by the _20dp margin, then 94%
        // of the rest is used.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        height = height - (int) getActivity().getResources().getDimension(R.dimen._80dp) - (int) getActivity().getResources().getDimension(R.dimen._45dp);
        int margin = (int) getActivity().getResources().getDimension(R.dimen._20dp);



        constraintLayout_main = (ConstraintLayout) view.findViewById(R.id.constraintLayout_main);
        rr_home = (RecyclerView) view.findViewById(R.id.rr_home);

        // Multiplying before dividing keeps the ratio from truncating to 0. With a 1920 px height
        // and dimensions resolving to 240 and 135 px, (1920-240-135)*80/100 = 1236; with a 1080 px
        // width and a 60 px margin, 1020*94/100 = 958.
        int finalHeight = height * 80 / 100;
        int finalwidth = (width - margin) * 94 / 100;

        // Non-null default, kept when SetOfflineData finds no saved lists.
        mHomeModelArrayList_old = new ArrayList<>();

        // The drawable map must exist before the first response looks up keys in it.
        SetHashMapBackground();

        Utils.SetLayoutWidthHeight(rr_home, finalwidth, finalHeight);
        // A page created hidden beside the shown one stays quiet until it is shown.
        callRequest = getUserVisibleHint();
        // The dialog is created before SetOfflineData, which shows it when there is no saved data;
        // framesAdapter dismisses it after a bind.
        dialog = new ProgressDialog(getActivity());


        // Runs before the handler exists, so it can only show cached data and cannot start a
        // request.
        SetOfflineData();

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // If this check fails, no request is made and nothing re-posts the runnable.
                // Polling then waits for the next onResume or for the page to be shown.
                if (callRequest && !Utils.isAppIsInBackground(getActivity())) {
                    ValueCall();
                }

            }
        };

        return view;
    }


    private void SetOfflineData() {
        // Both saved strings must be present to restore anything. If either is missing, the
        // progress dialog stays up until a response is bound. Any exception, such as malformed
        // JSON, is swallowed.
        try {

            mHomeModelArrayList=new ArrayList<>();
                Gson gson = new Gson();

                SharedPreferences sharedpref = getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
                // Both keys are written together by each parsed response in ValueCall.
                String lastData= sharedpref.getString("lastData", null);
                String old_lastData= sharedpref.getString("old_lastData", null);

                // Defaults to true on a fresh install. The list's visibility then stays as the
                // layout sets it until framesAdapter shows it.
                FirstCall= sharedpref.getBoolean("FirstCall", true);

                if(!FirstCall)
                    rr_home.setVisibility(View.VISIBLE);


                if(lastData!=null && old_lastData!=null) {
                    // A saved previous list of "null", written when the previous list was null,
                    // parses back to null, which framesAdapter accepts.
                    mHomeModelArrayList = gson.fromJson(lastData, new TypeToken<ArrayList<HomeModel>>() {
                    }.getType());
                    mHomeModelArrayList_old = gson.fromJson(old_lastData, new TypeToken<ArrayList<HomeModel>>() {
                    }.getType());

                    framesAdapter();
                }else{
                    dialog.setMessage("please wait.");
                    dialog.show();
                }

        } catch (Exception e) {

        }
    }


    /**
     * Keys must match the first field of each feed record exactly. A key not listed here gives
     * null from the map in ValueCall.
     */
    private void SetHashMapBackground() {
        GetBackgroundHashMap = new HashMap<String, Integer>();
        GetBackgroundHashMap.put("US_TECH100", R.drawable.nasdaq);
        GetBackgroundHashMap.put("US_2000", R.drawable.russell);
        GetBackgroundHashMap.put("US_500", R.drawable.sp);
        GetBackgroundHashMap.put("CAC40", R.drawable.cac);
        GetBackgroundHashMap.put("DAX30", R.drawable.dax);
        GetBackgroundHashMap.put("FTSE100", R.drawable.ftse);
        GetBackgroundHashMap.put("INDIA50", R.drawable.nifty);
        GetBackgroundHashMap.put("US_30", R.drawable.dj);
        GetBackgroundHashMap.put("DJ_EUR50", R.drawable.dj_eur);
        GetBackgroundHashMap.put("OMX30", R.drawable.omx);
        GetBackgroundHashMap.put("CHINA_A50", R.drawable.china);
        GetBackgroundHashMap.put("NIKKEI225", R.drawable.nikkei);
        GetBackgroundHashMap.put("HSI", R.drawable.hsi);
        GetBackgroundHashMap.put("FTSE_TAIWAN", R.drawable.msci);
    }

    /**
     * Builds a new adapter and layout manager on every call instead of updating the existing
     * adapter, then shows the list and closes the loading dialog. Exceptions are swallowed, so a
     * failing step leaves the list as the earlier steps left it.
     */
    private void framesAdapter() {
        try {
            HomeFrameAdapter  homeFrameAdapter;
            if (mHomeModelArrayList_old == null) {
                homeFrameAdapter = new HomeFrameAdapter(getActivity(), mHomeModelArrayList, null);

            } else {
                homeFrameAdapter = new HomeFrameAdapter(getActivity(), mHomeModelArrayList, mHomeModelArrayList_old);

            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rr_home.setLayoutManager(layoutManager);
            rr_home.setAdapter(homeFrameAdapter);
            rr_home.setVisibility(View.VISIBLE);

            if(dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {

        }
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
    public void onDestroy() {
        super.onDestroy();
        // The queue is created lazily by the first ValueCall, so it may still be null here.
        if (requestQueueHome != null) {
            requestQueueHome.stop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * One queue per fragment, reused by every poll.
     */
    private RequestQueue requestQueueHome;




    /**
     * Sends one GET for the daily-change CSV. Both the success path and the error path post the
     * runnable again, which is what keeps polling going.
     */
    private void ValueCall() {

        String urlvalue = MainActivity.APICall;
        strRequest = new StringRequest(Request.Method.GET,
                "http://data-feed.example/mt4/dailypercentchange.csv",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("current ", " response : " + response);
                        try {
                            if (!response.equals("")) {
                                // Turning line breaks into ';' lets records and fields be split in
                                // one pass, so field indexes run across lines.
                                String replace = response.replaceAll("\n", ";");
                                Log.e("current ", " text : " + replace);
                                if (replace != null) {
                                    // The rows from the last response become the previous list; if
                                    // there were none, the previous list is null.
                                    mHomeModelArrayList_old=null;
                                    if(mHomeModelArrayList!=null)
                                    {
                                        mHomeModelArrayList_old=mHomeModelArrayList;
                                    }
                                    mHomeModelArrayList = new ArrayList<>();
                                    // The shared list in Utils is refilled in feed order. Only
                                    // this fragment's list is sorted below, though both lists hold
                                    // the same HomeModel objects.
                                    Utils.mFillHomeModelArrayList = new ArrayList<>();

                                    String[] split = replace.split(";");
                                    JSONObject obj = new JSONObject();

                                    // The feed needs at least 18 fields, or this throws, and the
                                    // catch below re-posts the poll.
                                    for (int j = 0; j < 18; j += 2) {
                                        obj.put(split[j], split[j + 1]);
                                    }

                                    SharedPreferences sharedpref = getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpref.edit();
                                    // nn counts records and picks the display name at the same
                                    // position in Utils.mKeyArrayList.
                                    int nn = 0;
                                    // each record spans 7 fields; the daily percent change is the third one
                                    for (int i = 2; i < split.length; i = i + 7) {
                                        // percent shown is clamped to [-5, 5]
                                        double percent = 5;
                                        double  process_value;
                                        // Values map to a 0..1000 scale, at 100 per percent point
                                        // around 500. For example, 1.25 gives 625 and -2 gives
                                        // 300; -7 gives 0 with percent -5, and 8 gives 1000 while
                                        // percent keeps its default 5.
                                        if (Double.parseDouble(split[i])<-5) {
                                            process_value=0;
                                            percent = -5;
                                        } else if (Double.parseDouble(split[i])>5) {
                                            process_value=1000;
                                        }else{
                                            percent = Double.parseDouble(split[i]);
                                            process_value = 500 +  Double.parseDouble(split[i])*100 ;
                                        }

                                        String key=split[i-2];
                                        HomeModel mHomeModel = new HomeModel();
                                        mHomeModel.setTxt_Name(key);
                                        mHomeModel.setTxtD_Name(Utils.mKeyArrayList.get(nn));
                                        // The cast truncates toward zero, so 625.7 is stored as
                                        // 625.
                                        mHomeModel.setProcessValue((int) process_value);
                                        // GetBackgroundHashMap returns null for a key not among
                                        // its entries.
                                        mHomeModel.setResID(GetBackgroundHashMap.get(key));
                                        mHomeModel.setTxt_Per(String.valueOf(percent));

                                        // Saved per index key as the double's text, such as
                                        // "625.0". It reaches storage only when commit runs below.
                                        editor.putString(key, String.valueOf(process_value));
                                        mHomeModelArrayList.add(mHomeModel);
                                        Utils.mFillHomeModelArrayList.add(mHomeModel);
                                        nn++;
                                    }
                                    Log.e("current ", " i : " + split.length);
                                    // Sorts in descending order, so the largest gain comes first.
                                    // The subtraction cannot overflow because process values stay
                                    // within 0..1000.
                                    Collections.sort(mHomeModelArrayList, new Comparator<HomeModel>() {
                                        public int compare(HomeModel one, HomeModel other) {
                                            return other.getProcessValue() - one.getProcessValue();

                                        }
                                    });

                                    Gson gson = new Gson();
                                    String json = gson.toJson(mHomeModelArrayList);
                                    // Gson writes "null" when the previous list is null.
                                    String old_json = gson.toJson(mHomeModelArrayList_old);
                                    editor.putString("lastData", json);
                                    editor.putString("old_lastData", old_json);
                                    editor.putBoolean("FirstCall", false);
                                    // commit writes synchronously on the main thread. An exception
                                    // before this point leaves every put in this editor unsaved.
                                    editor.commit();

                                    // Rebinds with the new sorted rows and the previous ones.
                                    framesAdapter();
                                }
                            }
                            // This is reached only after a clean parse or an empty body. After
                            // any exception above the catch re-posts instead.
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
                        Log.e("current ", " text : " + error);
                        handler.postDelayed(runnable, 800);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        // Created lazily and then reused; onDestroy stops it.
        if (requestQueueHome == null) {
            requestQueueHome = Volley.newRequestQueue(getActivity());
        }

        requestQueueHome.add(strRequest);
    }

    public void freeMemory() {
        // Runs pending finalizers and requests garbage collection; the runtime treats both as
        // hints.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Lets this fragment pass interaction events to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
