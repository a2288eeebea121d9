/*
 * Drives the strength page of MainActivity under Robolectric. Each test writes a strength.csv feed
 * with FeedTest's helpers, opens the page through strengthPage, and polls until the seek bar shows
 * the value from the feed; a failed or too-short feed must leave the page polling.
 */
package com.galroto.IndicesHeatwave;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.Activity.MultiTimeFrame;
import com.galroto.IndicesHeatwave.AppUtils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StrengthTest extends FeedTest {

    /**
     * Builds a fresh activity through create, start and resume, then clicks the strength image so
     * the test acts on that page.
     */
    private MainActivity strengthPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_strength).performClick();
        return main;
    }

    @Test
    public void barIsTheRoundedM1AndTheFeedTimeShowsInLocalTime() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30, so the feed time 10:30 shows as 10:30 + 5:30 = 16:00, the 04:00 PM
        // expected below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            MainActivity.APICall = "S&P500";
            write("strength.csv", blocks("S&P500", 63.5, 1, 2, 3, 4, 5, 6, 7, 8) + "2026.12.16 10:30:00\n");
            MainActivity main = strengthPage();
            SeekBar bar = main.findViewById(R.id.seekBar);

            // The M1 value 63.5 must appear rounded up to 64.
            pollUntil(() -> bar.getProgress() == 64);

            assertEquals(Utils.isMarketClosed() ? "Market closed" : "Updated: 16 Dec 2026 04:00:00 PM",
                    ((TextView) main.findViewById(R.id.txt_update)).getText().toString());
        } finally {
            // Restores the zone so later tests in the same JVM are not shifted.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void multiTimeFrameImageOpensMultiTimeFrame() {
        MainActivity main = strengthPage();

        main.findViewById(R.id.img_multitime).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MultiTimeFrame.class.getName(), started.getComponent().getClassName());
        assertEquals(R.anim.activity_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void aFailedRequestKeepsPolling() throws Exception {
        MainActivity main = strengthPage();
        SeekBar bar = main.findViewById(R.id.seekBar);
        // Lets the page poll with no feed file first; reaching 40 after the file appears proves
        // the failures did not stop polling.
        poll(2000);

        write("strength.csv", blocks("NASDAQ100", 40, 0, 0, 0, 0, 0, 0, 0, 0) + "2026.12.16 10:30:00\n");

        pollUntil(() -> bar.getProgress() == 40);
    }

    @Test
    public void aResponseTooShortForTheIndexKeepsPolling() throws Exception {
        MainActivity.APICall = "MSCI_TAIWAN";
        // Cut to 300 characters, the text has no MSCI_TAIWAN block, so the bar must stay at 0.
        write("strength.csv", blocks("NASDAQ100", 40, 0, 0, 0, 0, 0, 0, 0, 0).substring(0, 300));
        MainActivity main = strengthPage();
        SeekBar bar = main.findViewById(R.id.seekBar);
        poll(2000);
        assertEquals(0, bar.getProgress());

        write("strength.csv", blocks("MSCI_TAIWAN", 40, 0, 0, 0, 0, 0, 0, 0, 0) + "2026.12.16 10:30:00\n");

        pollUntil(() -> bar.getProgress() == 40);
    }
}
