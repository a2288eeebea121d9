/*
 * Shows six strength gauges for one market index, one gauge per time frame, and keeps them current
 * by polling a CSV feed. onCreate finds the views, builds placeholder frame entries, starts the
 * first request and, on tablets, sizes each card and gauge image from the screen. ValueCall posts
 * the request. Its listener flattens the CSV into one field array, SetValueposition picks the
 * block of fields for the index named in MainActivity.APICall, and SetProcessFrame turns each
 * rounded value into a gauge image. The shared callRequest flag drives the loop: each response,
 * parse failure or network error queues another request until onStop clears it.
 */
package com.galroto.IndicesHeatwave.Activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galroto.IndicesHeatwave.AdaptersClass.FrameViewAdapter;
import com.galroto.IndicesHeatwave.AppUtils.Utils;
import com.galroto.IndicesHeatwave.Model.frameValues;
import com.galroto.IndicesHeatwave.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MultiTimeFrame extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MultiTimeFrame";
    TextView txt_back;
    RecyclerView rv_frames;
    ArrayList<frameValues> mFrameValuesArrayList;
    /**
     * Six labels from framNames, in the order m15, h1, h4, d1, w1, mn1; fatchdata iterates this
     * list, so framNames must run before it.
     */
    ArrayList<String> mframeNamesArrayList;
    RequestQueue requestQueue;
    StringRequest strRequest;
    /**
     * Inclusive field indexes of the selected index's block in the flattened feed, set by
     * SetValueposition before each parse. Both start at 0, so an index name SetValueposition does
     * not list leaves the pair loop with no passes.
     */
    int EndPosition,StartPostion;
    /**
     * Read by every callback in ValueCall: true keeps the request loop going, and false ends it
     * once the request in flight returns.
     */
    Boolean callRequest = false;
    ImageView img_framem15,img_frameh1,img_frameh4,img_framed1,img_framew1,img_framemn1;
    CardView cardViewm15,cardViewh1,cardViewh4,cardViewd1,cardVieww1,cardViewmn1;
    ConstraintLayout constraintLayoutm15,constraintLayouth1,constraintLayouth4,constraintLayoutd1,constraintLayoutw1,constraintLayoutmn1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_time_frame);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarmulti);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("");
        TextView textView = myToolbar.findViewById(R.id.toolbar_title);
        textView.setText(getResources().getString(R.string.multitimeframe));

        constraintLayoutm15=findViewById(R.id.constraintLayoutm15);
        constraintLayouth1=findViewById(R.id.constraintLayouth1);
        constraintLayouth4=findViewById(R.id.constraintLayouth4);
        constraintLayoutd1=findViewById(R.id.constraintLayoutd1);
        constraintLayoutw1=findViewById(R.id.constraintLayoutw1);
        constraintLayoutmn1=findViewById(R.id.constraintLayoutmn1);

        img_framem15=findViewById(R.id.img_framem15);
        img_frameh1=findViewById(R.id.img_frameh1);
        img_frameh4=findViewById(R.id.img_frameh4);
        img_framed1=findViewById(R.id.img_framed1);
        img_framew1=findViewById(R.id.img_framew1);
        img_framemn1=findViewById(R.id.img_framemn1);

        cardViewm15=findViewById(R.id.cardViewm15);
        cardViewh1=findViewById(R.id.cardViewh1);
        cardViewh4=findViewById(R.id.cardViewh4);
        cardViewd1=findViewById(R.id.cardViewd1);
        cardVieww1=findViewById(R.id.cardVieww1);
        cardViewmn1=findViewById(R.id.cardViewmn1);

        // Must exist before fatchdata appends to it.
        mFrameValuesArrayList=new ArrayList<>();
        framNames();

        // Set before the first ValueCall because its callbacks check it to decide whether to ask
        // again, and the queue is created before ValueCall adds to it.
        callRequest = true;
        requestQueue = Volley.newRequestQueue(this);
        fatchdata();
        if (callRequest) {
            ValueCall();
        }


        // get screen height and width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Height is then reduced by the toolbar and top-margin dimensions, which getDimension
        // returns in pixels, so the percentages below apply to the usable height only.
        int mScreenHeight=displayMetrics.heightPixels;
        int mScreenWidth=displayMetrics.widthPixels;

        //remove space on toolbar from total height
        mScreenHeight=(int) (mScreenHeight - getResources().getDimension(R.dimen._45dp));

        //remove top margin
        mScreenHeight=(int) (mScreenHeight - getResources().getDimension(R.dimen._20dp));


        // On tablets each card gets 40% of the width and 30% of the usable height, and its image
        // gets 95% by 70% of the card, all with integer division. For a screen 1200 px wide with
        // 1000 px usable: card 480 by 300, image 456 by 210. Other devices keep the layout's own
        // sizes.
        if(Utils.isTablet(this)) {
            int mframeWidth = (mScreenWidth*40)/100;
            int mframeHeight = (mScreenHeight*30)/100;

            setFrameWidthHeight(cardViewm15,mframeWidth,mframeHeight);
            setFrameWidthHeight(cardViewh1,mframeWidth,mframeHeight);
            setFrameWidthHeight(cardViewh4,mframeWidth,mframeHeight);
            setFrameWidthHeight(cardViewd1,mframeWidth,mframeHeight);
            setFrameWidthHeight(cardVieww1,mframeWidth,mframeHeight);
            setFrameWidthHeight(cardViewmn1,mframeWidth,mframeHeight);

            int mframeimgWidth = (mframeWidth*95)/100;
            int mframeimgHeight = (mframeHeight*70)/100;

            setFrameWidthHeight(img_framem15,mframeimgWidth,mframeimgHeight);
            setFrameWidthHeight(img_frameh1,mframeimgWidth,mframeimgHeight);
            setFrameWidthHeight(img_frameh4,mframeimgWidth,mframeimgHeight);
            setFrameWidthHeight(img_framed1,mframeimgWidth,mframeimgHeight);
            setFrameWidthHeight(img_framew1,mframeimgWidth,mframeimgHeight);
            setFrameWidthHeight(img_framemn1,mframeimgWidth,mframeimgHeight);

        }else if(Utils.isTablet(this)){

        }
    }


    private void SetMargin(ConstraintLayout layout) {
        // The cast holds only when the parent is a ConstraintLayout; otherwise it throws. Margins
        // are in pixels: 10 on top, 5 at the bottom, none at the sides.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)layout.getLayoutParams();
        layoutParams.setMargins(0,10, 0, 5);
        layout.setLayoutParams(layoutParams);
    }

    //set height width for different devices
    void setFrameWidthHeight(View view, int width, int height) {
        // Edits the view's existing params, so the view must already have them, as inflated views
        // inside a parent do; both sizes are pixels.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
    }


    private void fatchdata() {
        for (int i = 0; i < mframeNamesArrayList.size(); i++) {
            frameValues mframeValues = new frameValues();
            mframeValues.setFramename(mframeNamesArrayList.get(i));
            // Every entry gets the same fixed value; the feed's values go to the gauge images, not
            // into this list.
            mframeValues.setFramevalue(47.47);

            mFrameValuesArrayList.add(mframeValues);
        }
    }


    void framNames() {
        mframeNamesArrayList = new ArrayList<>();
        mframeNamesArrayList.add("M - 15");
        mframeNamesArrayList.add("H - 1");
        mframeNamesArrayList.add("H - 4");
        mframeNamesArrayList.add("D - 1");
        mframeNamesArrayList.add("W - 1");
        mframeNamesArrayList.add("MN - 1");
    }

    /**
     * Maps a value to a gauge drawable in bands of ten: 0 to 19 shares one image, then each band
     * from 20 upward has its own, up to 90 to 99. For example, 48 selects ic_tharmo50. A negative
     * value or one of 100 or more matches no branch and leaves the current image.
     */
    void SetProcessFrame(ImageView view, int value){
        if (value >= 0 && value < 20) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.ic_tharmo20));

        } else if (value >= 20 && value < 30) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.ic_tharmo30));
        } else if (value >= 30 && value < 40) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.ic_tharmo40));
        } else if (value >= 40 && value < 50) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.ic_tharmo50));

        } else if (value >= 50 && value < 60) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.ic_tharmo60));
        } else if (value >= 60 && value < 70) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.ic_tharmo70));
        } else if (value >= 70 && value < 80) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.ic_tharmo80));
        } else if (value >= 80 && value < 90) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.ic_tharmo90));
        } else if (value >= 90 && value < 100) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.ic_tharmo100));
        }
    }


    private void framesAdapter() {

        try {
            FrameViewAdapter frameViewAdapter = new FrameViewAdapter(this, mFrameValuesArrayList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            rv_frames.setLayoutManager(layoutManager);

            // This grid of two columns replaces the linear manager set just above, so the list
            // shows two frames per row.
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            rv_frames.setLayoutManager(manager);

            rv_frames.setAdapter(frameViewAdapter);

        } catch (Exception e) {

        }

    }

    @Override
    protected void onStop() {
        // Cleared before the parent call so that any callback still in flight stops queuing new
        // requests.
        callRequest = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the queue's worker threads, which would otherwise outlive this screen.
        requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the finishing screen uses these back animations instead of
        // the default transition.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onClick(View v) {
        // A reference comparison, so only that exact view triggers back navigation.
        if (v == txt_back) {
            onBackPressed();
        }
    }


    private void ValueCall() {
        try {
            // Each call starts from a new empty list, so the placeholder entries from fatchdata do
            // not carry over.
            mFrameValuesArrayList = new ArrayList<frameValues>();
            // The index key is read once per call and captured by the listener, so a change to it
            // takes effect on the next request.
            final String urlvalue = MainActivity.APICall;
            final String url = "http://indices-data.example/mt4/strength.csv";
            // A POST whose form body comes from getParams below; the listeners run once per
            // request.
            strRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {

                                // An empty body skips parsing but still falls through to queue the
                                // next request.
                                if (!response.equals("")) {

                                    // Turning line breaks into separators makes lines and fields
                                    // one flat array. For example, "A;1\nB;2\n" becomes
                                    // "A;1;B;2;", and split gives [A, 1, B, 2] because
                                    // String.split drops trailing empty strings.
                                    String str = response.replaceAll("\n", ";");
                                    if (str != null) {
                                        String[] extract = str.split(";");
                                        // JSONObject.put overwrites, so if a name appears twice in
                                        // a block, the later value wins.
                                        JSONObject jsonObject = new JSONObject();
                                        //get start and end position for the selected index
                                        SetValueposition(urlvalue);
                                        // Fields after the start marker come in name/value pairs,
                                        // so x walks the names and x + 1 reads each value. For
                                        // NASDAQ100 (0..18), x runs 1, 3, ..., 17: names sit at
                                        // odd indexes and values at 2..18, giving nine pairs. Too
                                        // few fields throws, and the catch asks again.
                                        for (int x = StartPostion + 1; x <= EndPosition; x += 2) {
                                            jsonObject.put(extract[x], extract[x + 1]);
                                        }



                                        // Each of these keys must come from the pairs above. A
                                        // missing one makes JSONObject.get throw, so no gauge is
                                        // updated and the catch asks again. Rounding sends 47.5 to
                                        // 48.
                                        int  m15Value= Math.round(Float.parseFloat(String.valueOf(jsonObject.get("M15"))));
                                        int  h1Value= Math.round(Float.parseFloat(String.valueOf(jsonObject.get("H1"))));
                                        int  h4Value= Math.round(Float.parseFloat(String.valueOf(jsonObject.get("H4"))));
                                        int  d1Value= Math.round(Float.parseFloat(String.valueOf(jsonObject.get("D"))));
                                        int  w1Value= Math.round(Float.parseFloat(String.valueOf(jsonObject.get("W"))));
                                        int  mn1Value= Math.round(Float.parseFloat(String.valueOf(jsonObject.get("M"))));

                                        // Each gauge gets its image from its own rounded value; a
                                        // value outside 0 to 99 leaves that gauge unchanged.
                                        SetProcessFrame(img_framem15,m15Value);
                                        SetProcessFrame(img_frameh1,h1Value);
                                        SetProcessFrame(img_frameh4,h4Value);
                                        SetProcessFrame(img_framed1,d1Value);
                                        SetProcessFrame(img_framew1,w1Value);
                                        SetProcessFrame(img_framemn1,mn1Value);


                                    }
                                }

                                // Each response queues the next request, which makes a polling
                                // loop. The catch and the error listener queue it too, so the loop
                                // stops only once onStop clears callRequest.
                                if (callRequest) {
                                    ValueCall();
                                }

                            } catch (Exception e) {
                                // A short field array, a missing key, a number that won't parse,
                                // or a null index key lands here, and the request is retried just
                                // as after a success.
                                e.printStackTrace();
                                if (callRequest) {
                                    ValueCall();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors retry at once with no delay, for as long as
                            // the flag stays set.
                            if (callRequest) {
                                ValueCall();
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Sent as the POST form body on every request.
                    params.put("tag", "test");
                    return params;
                }
            };
            // Volley runs the request off the main thread and delivers the listeners on it, so the
            // listeners may set gauge images directly.
            requestQueue.add(strRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each index owns 19 consecutive fields: a start marker, then nine name/value pairs. Where
     * EndPosition is even, the loop's last x equals it and the value read is EndPosition + 1. For
     * RUSSELL2000 (19..36), x runs 20, 22, ..., 36 and reads up to 37, just before S&P500 starts
     * at 38. An unlisted name leaves the previous positions in place.
     */
    private void SetValueposition(String urlvalue) {
        // A null key throws here; the exception reaches the catch in onResponse, which asks again.
        if (urlvalue.equals("NASDAQ100")) {
            StartPostion = 0;
            EndPosition = 18;
        } else if (urlvalue.equals("RUSSELL2000")) {
            StartPostion = 19;
            EndPosition = 36;
        } else if (urlvalue.equals("S&P500")) {
            StartPostion = 38;
            EndPosition = 56;
        } else if (urlvalue.equals("CAC40")) {
            StartPostion = 57;
            EndPosition = 74;
        } else if (urlvalue.equals("DAX30")) {
            StartPostion = 76;
            EndPosition = 93;
        } else if (urlvalue.equals("FTSE100")) {
            StartPostion = 95;
            EndPosition = 112;
        } else if (urlvalue.equals("NIFTY50")) {
            StartPostion = 114;
            EndPosition = 131;
        } else if (urlvalue.equals("DJ30")) {
            StartPostion = 133;
            EndPosition = 150;
        } else if (urlvalue.equals("DJ_EUR50")) {
            StartPostion = 152;
            EndPosition = 169;
        } else if (urlvalue.equals("OMX30")) {
            StartPostion = 171;
            EndPosition = 188;
        } else if (urlvalue.equals("CHINA_A50")) {
            StartPostion = 190;
            EndPosition = 207;
        } else if (urlvalue.equals("NIKKEI225")) {
            StartPostion = 209;
            EndPosition = 226;
        } else if (urlvalue.equals("HSI")) {
            StartPostion = 228;
            EndPosition = 245;

        } else if (urlvalue.equals("MSCI_TAIWAN")) {
            StartPostion = 247;
            EndPosition = 264;

        }
    }
}
