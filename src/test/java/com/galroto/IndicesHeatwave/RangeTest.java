/*
 * Checks the Range page: the yearly price range of the chosen index from pricerange.csv, the bulls
 * and bears bars from bulls.csv and bears.csv, and a comparison of two indices' daily changes.
 * Each test lets Home read the daily file first, then opens Range and polls until its views fill.
 * The comparison colours, arrows and the 5% clamp match what HomeTest checks for the list.
 */
package com.galroto.IndicesHeatwave;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.AppUtils.Utils;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RangeTest extends FeedTest {

    /** pricerange.csv: 14 blocks of 15 fields, the given index's with its yearly range. */
    private static String priceRange(String index, double low, double high, double current) {
        StringBuilder text = new StringBuilder();
        for (String name : NAMES) {
            // Only the given index gets the range; every other index gets low 1, high 2 and price
            // 1.
            boolean it = name.equals(index);
            text.append(name).append(";Daily low;1;Daily high;2;Weekly low;1;Weekly high;2;Yearly low;")
                    .append(it ? low : 1).append(";Yearly high;").append(it ? high : 2)
                    .append(";Current price;").append(it ? current : 1).append('\n');
        }
        return text.toString();
    }

    /** MainActivity on the Range page, opened once Home has read the daily changes. */
    private MainActivity rangePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Range is opened only after all fourteen daily changes are in
        // Utils.mFillHomeModelArrayList, which Home fills.
        pollUntil(() -> Utils.mFillHomeModelArrayList.size() == 14);
        main.findViewById(R.id.img_range).performClick();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int progress(MainActivity main, int id) {
        return ((SeekBar) main.findViewById(id)).getProgress();
    }

    @Test
    public void rangeBullsBearsAndComparisonShowAndAreShownAgainAtTheNextStart() throws Exception {
        write("dailypercentchange.csv", daily(1.5, 0, -0.5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        write("pricerange.csv", priceRange("NASDAQ100", 100, 200, 150));
        write("bulls.csv", blocks("NASDAQ100", 2.4, 0, 0, 0, 0, 0, 0, 0, 0));
        write("bears.csv", blocks("NASDAQ100", 2.4, 0, 0, 0, 0, 0, 0, 0, 0));
        MainActivity main = rangePage();

        // A price of 150 in a range of 100 to 200 puts seek1 at (150 − 100) / (200 − 100) × 100 =
        // 50. Bulls and bears, both 2.4 at M1, give 62 and 38. The second comparison text must
        // also be filled.
        pollUntil(() -> progress(main, R.id.seek1) == 50 && progress(main, R.id.seek_bulls) == 62
                && progress(main, R.id.seek_beers) == 38 && text(main, R.id.txt_value2).length() > 0);

        assertEquals("100.0", text(main, R.id.txt_low));
        assertEquals("200.0", text(main, R.id.txt_high));
        assertEquals("150.0", text(main, R.id.txt_value));
        // NASDAQ100, the chosen index, rose 1.5 and S&P500, the default second index, fell 0.5.
        // The higher value is green with an up arrow, the lower red with a down arrow.
        assertEquals("1.5%", text(main, R.id.txt_value1));
        assertEquals("-0.5%", text(main, R.id.txt_value2));
        assertEquals(HomeTest.green(), ((TextView) main.findViewById(R.id.txt_value1)).getCurrentTextColor());
        assertEquals(HomeTest.red(), ((TextView) main.findViewById(R.id.txt_value2)).getCurrentTextColor());
        assertTrue(MainActivityTest.shows(main.findViewById(R.id.img_arrow1), R.drawable.ic_greenup));
        assertTrue(MainActivityTest.shows(main.findViewById(R.id.img_arrow2), R.drawable.ic_red_down));

        for (String file : new String[]{"dailypercentchange.csv", "pricerange.csv", "bulls.csv", "bears.csv"}) {
            delete(file);
        }
        // All four files are gone and nothing is polled, so the next start must show what the
        // first run kept.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        next.findViewById(R.id.img_range).performClick();
        assertEquals("200.0", text(next, R.id.txt_high));
        assertEquals(50, progress(next, R.id.seek1));
        assertEquals(62, progress(next, R.id.seek_bulls));
        assertEquals(38, progress(next, R.id.seek_beers));
        assertEquals("1.5%", text(next, R.id.txt_value1));
        assertEquals("-0.5%", text(next, R.id.txt_value2));
    }

    @Test
    public void aResponseTooShortKeepsPolling() throws Exception {
        write("dailypercentchange.csv", daily(1.5, 0, -0.5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // This single line is far short of fourteen blocks; the page must keep polling and fill
        // once the full file arrives.
        write("pricerange.csv", "NASDAQ100;Yearly low;100\n");
        MainActivity main = rangePage();
        poll(2000);

        write("pricerange.csv", priceRange("NASDAQ100", 100, 200, 150));

        pollUntil(() -> progress(main, R.id.seek1) == 50);
    }

    @Test
    public void changesBeyondTheSameLimitTie() throws Exception {
        // 7.3 and 6.0 are both shown as 5.0%, and the comparison uses the clamped values, so they
        // tie: black text and no arrows.
        write("dailypercentchange.csv", daily(7.3, 0, 6.0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        MainActivity main = rangePage();

        pollUntil(() -> text(main, R.id.txt_value1).length() > 0);

        assertEquals("5.0%", text(main, R.id.txt_value1));
        assertEquals("5.0%", text(main, R.id.txt_value2));
        assertEquals(HomeTest.black(), ((TextView) main.findViewById(R.id.txt_value1)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.img_arrow1).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.img_arrow2).getVisibility());
    }

    @Test
    public void theSecondIndexIsNeverTheFirst() throws Exception {
        write("dailypercentchange.csv", daily(1.5, 0, -0.5, 0, 2.5, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        MainActivity main = rangePage();
        MaterialSpinner second = main.findViewById(R.id.spn_volume2);
        assertEquals("S&P500", second.getText().toString());

        // Choosing the index already chosen first is refused, and the spinner stays on S&P500.
        MainActivityTest.choose(second, "NASDAQ100");
        assertEquals("S&P500", second.getText().toString());

        MainActivityTest.choose(second, "DAX30");
        // DAX30's 2.5 now beats NASDAQ100's 1.5, so the first value turns red.
        pollUntil(() -> text(main, R.id.txt_value2).equals("2.5%"));
        assertEquals(HomeTest.red(), ((TextView) main.findViewById(R.id.txt_value1)).getCurrentTextColor());
    }
}
