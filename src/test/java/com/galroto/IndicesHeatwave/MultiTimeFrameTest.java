package com.galroto.IndicesHeatwave;

import android.widget.ImageView;

import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.Activity.MultiTimeFrame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks MultiTimeFrame's six strength gauges, for M15, H1, H4, D, W and M. Each gauge shows a
 * thermometer drawable chosen from the index's value in strength.csv, follows changes to the file
 * while the screen runs, and stops following once the screen is paused and stopped.
 */
public class MultiTimeFrameTest extends FeedTest {
    private static final int[] GAUGES = {R.id.img_framem15, R.id.img_frameh1, R.id.img_frameh4,
            R.id.img_framed1, R.id.img_framew1, R.id.img_framemn1};

    /**
     * Returns false until every gauge holds its expected drawable; a gauge with no drawable yet
     * counts as a mismatch.
     */
    private static boolean showsAll(MultiTimeFrame screen, int... drawables) {
        for (int i = 0; i < GAUGES.length; i++) {
            ImageView gauge = screen.findViewById(GAUGES[i]);
            if (gauge.getDrawable() == null || !MainActivityTest.shows(gauge, drawables[i])) return false;
        }
        return true;
    }

    @Test
    public void gaugesShowTheValueBandsAndFollowTheFeedUntilStopped() throws Exception {
        MainActivity.APICall = "CAC40";
        // Values go M1..M, so the gauges get 15, 25, 47, 55, 99.4 and 85.5. The expected bands are
        // 20, 30, 50, 60, 100 and 90, each the next multiple of ten.
        write("strength.csv", blocks("CAC40", 0, 0, 15, 0, 25, 47, 55, 99.4, 85.5) + "2026.12.16 10:30:00\n");
        ActivityController<MultiTimeFrame> controller = Robolectric.buildActivity(MultiTimeFrame.class).setup();
        MultiTimeFrame screen = controller.get();

        pollUntil(() -> showsAll(screen, R.drawable.ic_tharmo20, R.drawable.ic_tharmo30, R.drawable.ic_tharmo50,
                R.drawable.ic_tharmo60, R.drawable.ic_tharmo100, R.drawable.ic_tharmo90));

        write("strength.csv", blocks("CAC40", 0, 0, 35, 0, 65, 75, 0, 0, 0) + "2026.12.16 10:30:00\n");
        // 35, 65 and 75 give 40, 70 and 80, and the zeros give 20, the lowest band.
        pollUntil(() -> showsAll(screen, R.drawable.ic_tharmo40, R.drawable.ic_tharmo70, R.drawable.ic_tharmo80,
                R.drawable.ic_tharmo20, R.drawable.ic_tharmo20, R.drawable.ic_tharmo20));

        controller.pause().stop();
        // From here the M15 gauge must keep 40 even after the file says 95.
        poll(500); // the request in flight still lands
        write("strength.csv", blocks("CAC40", 0, 0, 95, 95, 95, 95, 95, 95, 95) + "2026.12.16 10:30:00\n");
        poll(3000);
        assertTrue(MainActivityTest.shows(screen.findViewById(R.id.img_framem15), R.drawable.ic_tharmo40));
    }

    @Test
    public void backLeavesWithItsAnimation() {
        MultiTimeFrame screen = Robolectric.buildActivity(MultiTimeFrame.class).setup().get();

        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        assertEquals(R.anim.activity_back_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_back_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }
}
