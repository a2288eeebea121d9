/*
 * Tests the volatility page of MainActivity against a local volatility.csv feed: how each frame's
 * value becomes a label, a bar height and a high or low marker, how a change flashes the label,
 * and that the last values are shown again at the next start. It also checks that a short feed
 * keeps the page polling and that closing the activity mid-flash throws nothing.
 */
package com.galroto.IndicesHeatwave;

import com.galroto.IndicesHeatwave.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static com.galroto.IndicesHeatwave.VolumeTest.colors;
import static com.galroto.IndicesHeatwave.VolumeTest.height;
import static com.galroto.IndicesHeatwave.VolumeTest.shown;
import static com.galroto.IndicesHeatwave.VolumeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VolatilityTest extends FeedTest {

    @Test
    public void barsFollowTheNegativeAndOver100RulesAndAreShownAgainAtTheNextStart() throws Exception {
        // Going by the expected texts, -250 lands on m15 and shows as 2.50%, while 130.5 on h1 is
        // capped at 100.0%.
        write("volatility.csv", blocks("NASDAQ100", 0, 0, -250, 0, 130.5, 29.05, 64.84, 45.21, 45.37));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_volatility).performClick();

        pollUntil(() -> texts(main, "txt_", "per").equals("[2.50%, 100.0%, 29.05%, 64.84%, 45.21%, 45.37%]"));

        // Bar heights are measured against h1, which at 100% is the full tape.
        int full = height(main, "tape_h1");
        assertEquals((int) (full * 5 / 100.0), height(main, "tape_m15"));
        assertEquals((int) (full * 29 / 100.0), height(main, "tape_h4"));
        // The green marker sits on the highest frame (h1, 100%), the red one on the lowest (m15).
        assertEquals("[h1]", shown(main, "img_green_"));
        assertEquals("[m15]", shown(main, "img_red_"));

        // Only h1 (100 to 50) and d1 (64.84 to 70) change, so only they flash: red for the fall,
        // green for the rise.
        write("volatility.csv", blocks("NASDAQ100", 0, 0, -250, 0, 50, 29.05, 70, 45.21, 45.37));
        pollUntil(() -> texts(main, "txt_", "per").contains("70.0%"));
        int green = HomeTest.green(), red = HomeTest.red(), black = HomeTest.black();
        assertEquals(Arrays.asList(black, red, black, green, black, black).toString(), colors(main, "txt_", "per"));
        assertEquals("[d1]", shown(main, "img_green_"));
        // After 200 ms the flash is over and every label is black again.
        poll(200);
        assertEquals(Arrays.asList(black, black, black, black, black, black).toString(), colors(main, "txt_", "per"));

        // With the file gone, the next activity can only show the values kept from the last feed,
        // rounded to whole percents (29.05 to 29%, 45.37 to 45%).
        delete("volatility.csv");
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        next.findViewById(R.id.img_volatility).performClick();
        assertTrue(texts(next, "txt_", "per").endsWith(" 50%, 29%, 70%, 45%, 45%]"));
        assertEquals((int) (full * 70 / 100.0), height(next, "tape_d1"));
    }

    @Test
    public void aResponseTooShortKeepsPolling() throws Exception {
        // A single short line is not a full response, so the page must keep polling until the full
        // feed is written.
        write("volatility.csv", "NASDAQ100;M1;1\n");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_volatility).performClick();
        poll(2000);

        write("volatility.csv", blocks("NASDAQ100", 0, 0, 10, 20, 30, 40, 50, 60, 70));

        pollUntil(() -> texts(main, "txt_", "per").startsWith("[10.0%"));
    }

    @Test
    public void closingWhileALabelFlashesIsSafe() throws Exception {
        write("volatility.csv", blocks("NASDAQ100", 0, 0, 10, 20, 30, 40, 50, 60, 70));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.img_volatility).performClick();
        pollUntil(() -> texts(main, "txt_", "per").startsWith("[10.0%"));

        // Destroys the activity while the label flash may still be pending; polling past its 200
        // ms passes only if no late callback throws.
        controller.pause().stop().destroy();

        poll(300);
    }
}
