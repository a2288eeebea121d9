/*
 * Exercises MainActivity: the start screen, which page polls which feed file, how pausing,
 * resuming and destroying start and stop those polls, the offline toast, page switching by bottom
 * images and swipes, the index spinner, the settings link and the font. Polling tests advance the
 * app's clock with FeedTest.poll and then read the feed server's request count for each file. The
 * helpers shows and choose are reused by the other screen tests.
 */
package com.galroto.IndicesHeatwave;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galroto.IndicesHeatwave.Activity.FontCache;
import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.Activity.Setting;
import com.galroto.IndicesHeatwave.AppUtils.Utils;
import com.android.volley.NetworkDispatcher;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends FeedTest {

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing by identity
     * tells which resource an ImageView shows.
     */
    static boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState() == view.getResources().getDrawable(drawable).getConstantState();
    }

    /** Chooses an entry of a spinner as a user does, in its drop-down list. */
    static void choose(MaterialSpinner spinner, String item) {
        // Clicks the row with a null view and the position as its id. The first equal entry wins,
        // and a missing entry fails the test.
        for (int i = 0; i < spinner.getListView().getAdapter().getCount(); i++) {
            if (item.equals(spinner.getListView().getAdapter().getItem(i))) {
                spinner.getListView().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(item + " is not in the list");
    }

    @Test
    public void startShowsHomeWithTheIndexSpinnerHidden() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(main.getSupportActionBar());
        MaterialSpinner spinner = main.findViewById(R.id.spn_mainvolumetype);
        assertEquals(Arrays.asList(NAMES), spinner.getItems());
        assertEquals(View.GONE, spinner.getVisibility());
        for (int id : new int[]{R.id.img_home, R.id.img_strength, R.id.img_range, R.id.img_volume,
                R.id.img_volatility, R.id.img_setting}) {
            assertTrue(main.findViewById(id).isShown());
        }
        assertEquals(MainActivity.ITEM_HOME, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(shows(main.findViewById(R.id.img_home), R.drawable.home_selected));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Both heights are kept in static fields during setup and must match what the views
        // measured.
        assertTrue(Utils.ToolBarHeight > 0);
        assertEquals(main.findViewById(R.id.toolbar).getMeasuredHeight(), Utils.ToolBarHeight);
        assertTrue(Utils.BottomHeight > 0);
        assertEquals(main.findViewById(R.id.img_home).getMeasuredHeight(), Utils.BottomHeight);
    }

    /** The feed that each page polls, in page order. */
    private static final String[] FEEDS = {"dailypercentchange.csv", "strength.csv", "pricerange.csv", "volume.csv",
            "volatility.csv"};

    @Test
    public void onlyTheShownPagePollsAndOnlyOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Home is the start page, so three seconds must pass without a request for the Strength
        // file, even though ViewPager keeps the neighbouring page built.
        poll(3000);
        assertEquals(0, server.requests("strength.csv"));
        // Volume's neighbours are Range and Volatility, and neither file may be read while Volume
        // is shown.
        pager.setCurrentItem(MainActivity.ITEM_VOLUME);
        poll(3000);
        assertEquals(0, server.requests("pricerange.csv"));
        assertEquals(0, server.requests("volatility.csv"));
        // Home's count is taken after Home was left. Moving on to Strength must not raise it, so
        // leaving a page stops its poll.
        int daily = server.requests("dailypercentchange.csv");
        pager.setCurrentItem(MainActivity.ITEM_STRENGTH);
        poll(3000);
        assertEquals(daily, server.requests("dailypercentchange.csv"));

        for (int page = 0; page < MainActivity.NUM_ITEMS; page++) {
            pager.setCurrentItem(page);
            for (int i = 0; i < 5; i++) {
                // The last page has no next page, so it flips to the one before. Five round trips
                // must not stack up pollers: four seconds then send between one and six requests
                // for that page's file.
                pager.setCurrentItem(page == MainActivity.ITEM_VOLATILITY ? page - 1 : page + 1);
                pager.setCurrentItem(page);
            }
            int before = server.requests(FEEDS[page]);
            poll(4000);
            int sent = server.requests(FEEDS[page]) - before;
            assertTrue(FEEDS[page] + ": " + sent, sent > 0 && sent <= 6);
        }
    }

    private static long volleyThreads() {
        // Counts live Volley network dispatcher threads, to check that destroyed activities leave
        // no request queue running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void pausingStopsThePollsOfEveryPageResumingStartsThemAndClosingEndsThem() throws Exception {
        long threads = volleyThreads();
        for (int page = 0; page < MainActivity.NUM_ITEMS; page++) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(page);
            poll(2000);

            controller.pause();
            // Waits in real time, not on the app's clock, so that a request already in flight is
            // counted before the baseline is taken.
            Thread.sleep(300); // a request already sent still reaches the feed
            int sent = server.requests(FEEDS[page]);
            poll(2000);
            assertEquals(FEEDS[page], sent, server.requests(FEEDS[page]));

            controller.resume();
            poll(2000);
            assertTrue(FEEDS[page], server.requests(FEEDS[page]) > sent);

            // After destroy no request may follow. Once all pages are done, the dispatcher threads
            // must fall back to the count from before the test.
            controller.pause().stop().destroy();
            Thread.sleep(300);
            sent = server.requests(FEEDS[page]);
            poll(2000);
            assertEquals(FEEDS[page], sent, server.requests(FEEDS[page]));
        }
        pollUntil(() -> volleyThreads() <= threads);
    }

    @Test
    public void startOfflineToasts() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline before the activity starts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bottomImagesAndSwipesMoveThePagerAndTheHighlight() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);

        main.findViewById(R.id.img_range).performClick();
        assertEquals(MainActivity.ITEM_RANGE, pager.getCurrentItem());
        assertTrue(shows(main.findViewById(R.id.img_range), R.drawable.range_selected));
        assertTrue(shows(main.findViewById(R.id.img_home), R.drawable.home));
        // The index spinner, hidden on Home, appears on Range.
        assertEquals(View.VISIBLE, main.findViewById(R.id.spn_mainvolumetype).getVisibility());

        // Switching by the pager instead of a bottom image must move the highlight as well.
        pager.setCurrentItem(MainActivity.ITEM_VOLATILITY);
        assertTrue(shows(main.findViewById(R.id.img_volatility), R.drawable.volatility_selected));
        assertTrue(shows(main.findViewById(R.id.img_range), R.drawable.range));
    }

    @Test
    public void theChosenIndexIsWhatTheNextPollReads() throws Exception {
        // Only DAX30's M1 value is nonzero, followed by a timestamp line. FeedTest resets APICall
        // to NASDAQ100, whose values here are all zero.
        write("strength.csv", blocks("DAX30", 71.6, 0, 0, 0, 0, 0, 0, 0, 0) + "2026.12.16 10:30:00\n");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_strength).performClick();

        choose(main.findViewById(R.id.spn_mainvolumetype), "DAX30");

        // The choice is kept in the static APICall, and the next strength poll reads DAX30, so the
        // bar reaches 72 from 71.6.
        assertEquals("DAX30", MainActivity.APICall);
        SeekBar bar = main.findViewById(R.id.seekBar);
        pollUntil(() -> bar.getProgress() == 72);
    }

    @Test
    public void settingsImageOpensSettingWithItsAnimation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.img_setting).performClick();

        // Robolectric only records the intent; Setting itself is not started.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting.class.getName(), started.getComponent().getClassName());
        assertEquals(R.anim.activity_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_out, shadowOf(main).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void textIsDrawnWithTheBundledFont() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.toolbar_title);

        assertNotNull(title.getTypeface());
        // The same instance is required, so the title uses the typeface FontCache holds for that
        // path.
        assertSame(FontCache.getTypeface("fonts/HelveticaLT67MC.ttf", main), title.getTypeface());
    }
}
