/*
 * Tests the volume page of MainActivity and holds the view helpers that VolatilityTest shares.
 * Each helper walks FRAMES, finds views by name at run time and returns a list's toString, so
 * assertions compare strings such as "[h1]". The test feeds volume.csv twice, checks labels,
 * colors, markers and bar heights, then starts a new activity with no feed to see the kept values.
 */
package com.galroto.IndicesHeatwave;

import android.view.View;
import android.widget.TextView;

import com.galroto.IndicesHeatwave.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class VolumeTest extends FeedTest {
    /**
     * Order of the timeframe columns; helpers build view names from these suffixes, such as txt_h1
     * or tape_m15.
     */
    static final String[] FRAMES = {"m15", "h1", "h4", "d1", "w1", "mn1"};

    static int id(MainActivity main, String name) {
        // Resolves an id by its name, giving 0 for an unknown name, so a misspelled name makes
        // findViewById return null.
        return main.getResources().getIdentifier(name, "id", main.getPackageName());
    }

    /** What a row of views shows, for the views named prefix + frame (+ suffix). */
    static String texts(MainActivity main, String prefix, String suffix) {
        ArrayList<String> texts = new ArrayList<>();
        for (String frame : FRAMES) {
            texts.add(((TextView) main.findViewById(id(main, prefix + frame + suffix))).getText().toString());
        }
        return texts.toString();
    }

    static String colors(MainActivity main, String prefix, String suffix) {
        ArrayList<Integer> colors = new ArrayList<>();
        for (String frame : FRAMES) {
            colors.add(((TextView) main.findViewById(id(main, prefix + frame + suffix))).getCurrentTextColor());
        }
        return colors.toString();
    }

    static String shown(MainActivity main, String prefix) {
        ArrayList<String> shown = new ArrayList<>();
        for (String frame : FRAMES) {
            if (main.findViewById(id(main, prefix + frame)).getVisibility() == View.VISIBLE) shown.add(frame);
        }
        return shown.toString();
    }

    static int height(MainActivity main, String name) {
        // Reads the height set in the layout params, not a measured size.
        return main.findViewById(id(main, name)).getLayoutParams().height;
    }

    @Test
    public void barsMarkersAndFlashesFollowTheFeedAndAreShownAgainAtTheNextStart() throws Exception {
        write("volume.csv", blocks("NASDAQ100", 0, 0, 20.81, 0, 90.86, 12.99, 79.98, 43.62, 49.53));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_volume).performClick();

        pollUntil(() -> texts(main, "txt_", "").equals("[20.81%, 90.86%, 12.99%, 79.98%, 43.62%, 49.53%]"));

        int green = HomeTest.green(), red = HomeTest.red(), black = HomeTest.black();
        // On the first feed every label flashes green.
        assertEquals(Arrays.asList(green, green, green, green, green, green).toString(), colors(main, "txt_", ""));
        // Green marks the highest value (h1, 90.86) and red the lowest (h4, 12.99).
        assertEquals("[h1]", shown(main, "img_green_"));
        assertEquals("[h4]", shown(main, "img_red_"));
        // The usable height is the tape minus the viewm15 view; above each bar a top spacer fills
        // the rest, so 90.86 rounds to 91 and top_h1 gets total - total * 91 / 100.
        int total = height(main, "tape_m15") - height(main, "viewm15");
        assertEquals((int) (total - total * 91 / 100.0), height(main, "top_h1"));
        assertEquals((int) (total - total * 13 / 100.0), height(main, "top_h4"));
        // After 500 ms the flash has ended and all labels are black.
        poll(500);
        assertEquals(Arrays.asList(black, black, black, black, black, black).toString(), colors(main, "txt_", ""));

        write("volume.csv", blocks("NASDAQ100", 0, 0, 30, 0, 10, 12.99, 79.98, 43.62, 49.53));
        pollUntil(() -> texts(main, "txt_", "").startsWith("[30.0%"));
        // m15 rose from 20.81 to 30 and flashes green; h1 fell from 90.86 to 10 and flashes red;
        // unchanged frames stay black.
        assertEquals(Arrays.asList(green, red, black, black, black, black).toString(), colors(main, "txt_", ""));
        // The markers move: d1 (79.98) is now highest and h1 (10) lowest.
        assertEquals("[d1]", shown(main, "img_green_"));
        assertEquals("[h1]", shown(main, "img_red_"));

        delete("volume.csv");
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        next.findViewById(R.id.img_volume).performClick();
        // The kept values are shown rounded to whole percents: 12.99 to 13%, 79.98 to 80%, 43.62
        // to 44%.
        assertEquals("[30%, 10%, 13%, 80%, 44%, 50%]", texts(next, "txt_", ""));
        assertEquals((int) (total - total * 80 / 100.0), height(next, "top_d1"));
    }
}
