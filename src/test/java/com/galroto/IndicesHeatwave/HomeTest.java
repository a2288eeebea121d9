/*
 * Checks the Home page, which lists the fourteen indices by daily percent change read from
 * dailypercentchange.csv. Two tests run a real MainActivity against the feed written through
 * FeedTest and advance its clock until the list fills. The third builds a HomeFrameAdapter by hand
 * from two snapshots to check the percent colours. The row helpers bind rows straight through the
 * adapter, and the colour helpers are reused by RangeTest.
 */
package com.galroto.IndicesHeatwave;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.AdaptersClass.HomeFrameAdapter;
import com.galroto.IndicesHeatwave.Model.HomeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends FeedTest {

    /** The row that the list's adapter binds at a position, on screen or not. */
    static View row(RecyclerView list, int position) {
        // View type 0 is passed as is, and binding runs the adapter's code for the position
        // without a layout pass, so rows that are never drawn, such as position 13, can still be
        // read.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static int bar(RecyclerView list, int position) {
        return ((ProgressBar) row(list, position).findViewById(R.id.progress_home)).getProgress();
    }

    @Test
    public void heatListIsSortedClampedAndShownAgainAtTheNextStart() throws Exception {
        // In feed order these are NASDAQ100 1.25, RUSSELL2000 -0.5, S&P500 7.3 and MSCI_TAIWAN
        // -6.1; every other index is 0.
        write("dailypercentchange.csv", daily(1.25, -0.5, 7.3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -6.1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals("please wait.", shadowOf(wait).getMessage());
        RecyclerView list = main.findViewById(R.id.rr_home);

        pollUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 14);

        assertFalse(wait.isShowing());
        assertEquals("S&P500", text(list, 0, R.id.txt_name));
        // 7.3 is shown as 5.0% with a bar of 1000. The assertions fit clamping to -5..5 and a bar
        // of (percent + 5) × 100: 1.25 gives 625, -0.5 gives 450 and -5 gives 0. The ten zero rows
        // fill positions 2 to 11.
        assertEquals("5.0%", text(list, 0, R.id.txt_per));
        assertEquals(1000, bar(list, 0));
        assertEquals(main.getResources().getDrawable(R.drawable.sp).getConstantState(),
                row(list, 0).getBackground().getConstantState());
        assertEquals("NASDAQ100", text(list, 1, R.id.txt_name));
        assertEquals(625, bar(list, 1));
        assertEquals("RUSSELL2000", text(list, 12, R.id.txt_name));
        assertEquals(450, bar(list, 12));
        assertEquals("MSCI_TAIWAN", text(list, 13, R.id.txt_name));
        assertEquals("-5.0%", text(list, 13, R.id.txt_per));
        assertEquals(0, bar(list, 13));

        delete("dailypercentchange.csv");
        // The file is gone and no polling runs before the assertion, so the fourteen rows can only
        // come from what the first run kept.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cached = next.findViewById(R.id.rr_home);
        assertEquals(14, cached.getAdapter().getItemCount());
    }

    @Test
    public void aResponseTooShortKeepsPolling() throws Exception {
        // This is a single line, far short of fourteen blocks, yet the list must still fill once
        // the full file replaces it.
        write("dailypercentchange.csv", "US_TECH100;Percent;1.25\n");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rr_home);
        poll(2000);

        write("dailypercentchange.csv", daily(1.25, -0.5, 7.3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -6.1));

        pollUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 14);
    }

    /**
     * Each argument is "NAME:percent". The display name copies the name, and every model gets the
     * same drawable.
     */
    private static ArrayList<HomeModel> snapshot(String... namePercents) {
        ArrayList<HomeModel> models = new ArrayList<>();
        for (String namePercent : namePercents) {
            HomeModel model = new HomeModel(namePercent.split(":")[0], 500);
            model.setTxtD_Name(model.getTxt_Name());
            model.setResID(R.drawable.dax);
            model.setTxt_Per(namePercent.split(":")[1]);
            models.add(model);
        }
        return models;
    }

    @Test
    public void percentIsGreenWhenItRoseRedWhenItFellAndBlackOtherwise() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<HomeModel> now = snapshot("DAX30:1.5", "CAC40:-0.3", "HSI:0.2", "OMX30:0.4");
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));

        // The earlier snapshot lists the names in a different order, so the expected colours hold
        // only if rows are matched by name. DAX30 goes from 1.0 to 1.5 (green), CAC40 from 0.1 to
        // -0.3 (red), HSI stays at 0.2 (black) and OMX30 goes from 0.1 to 0.4 (green).
        list.setAdapter(new HomeFrameAdapter(context, now, snapshot("OMX30:0.1", "DAX30:1.0", "CAC40:0.1", "HSI:0.2")));
        int[] colors = new int[4];
        for (int i = 0; i < 4; i++) {
            colors[i] = ((TextView) row(list, i).findViewById(R.id.txt_per)).getCurrentTextColor();
        }
        assertEquals(Arrays.toString(new int[]{green(), red(), black(), green()}), Arrays.toString(colors));

        // With no earlier snapshot there is nothing to compare against, so the percent is black.
        list.setAdapter(new HomeFrameAdapter(context, now, null));
        assertEquals(black(), ((TextView) row(list, 0).findViewById(R.id.txt_per)).getCurrentTextColor());
    }

    static int green() {
        return RuntimeEnvironment.getApplication().getResources().getColor(R.color.icgreen);
    }

    static int red() {
        return RuntimeEnvironment.getApplication().getResources().getColor(R.color.icred);
    }

    static int black() {
        return RuntimeEnvironment.getApplication().getResources().getColor(R.color.black);
    }
}
