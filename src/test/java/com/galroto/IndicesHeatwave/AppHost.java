/*
 * Robolectric run that starts a FeedServer on a folder, calls useAsProxy and builds MainActivity.
 * It clicks each bottom image in PAGES order, waits, then captures the fragment whose class name
 * matches the page: it draws the window to a PNG and prints the page's visible views. Next it
 * returns to Strength, clicks the multi-time image, and builds MultiTimeFrame from the intent
 * MainActivity started. That screen is captured the same way. The server is stopped even when a
 * step throws.
 */
package com.galroto.IndicesHeatwave;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.Activity.MultiTimeFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import feed.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README), not a test: runs the app in Robolectric, its host, against the feed
 * stand-in serving stubs/feed (or -DfeedDir=FOLDER), lets the polls run, moves through the five
 * pages with the bottom images and opens MultiTimeFrame from Strength. Each screen is written to
 * target/screens/NAME.png and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    /**
     * BUTTONS and PAGES are parallel: the image at index i opens the page whose fragment class is
     * named PAGES[i].
     */
    private static final int[] BUTTONS = {R.id.img_home, R.id.img_strength, R.id.img_range, R.id.img_volume, R.id.img_volatility};
    private static final String[] PAGES = {"Home", "Strength", "Range", "Volume", "Volatility"};
    /**
     * The gauge drawables gauge() tries, in this order; the first one the image matches is
     * reported.
     */
    private static final int[] GAUGES = {R.drawable.ic_tharmo20, R.drawable.ic_tharmo30, R.drawable.ic_tharmo40,
            R.drawable.ic_tharmo50, R.drawable.ic_tharmo60, R.drawable.ic_tharmo70, R.drawable.ic_tharmo80,
            R.drawable.ic_tharmo90, R.drawable.ic_tharmo100};

    @Test
    public void start() throws Exception {
        // Uses stubs/feed unless the feedDir system property is set.
        FeedServer server = new FeedServer(new File(System.getProperty("feedDir", "stubs/feed")));
        server.useAsProxy();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int page = 0; page < PAGES.length; page++) {
                main.findViewById(BUTTONS[page]).performClick();
                FeedTest.poll(3000);
                // Every fragment of the activity is scanned, and only the one whose simple class
                // name equals this PAGES entry is captured.
                for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                    if (fragment.getClass().getSimpleName().equals(PAGES[page])) {
                        show(main, PAGES[page], fragment.getView());
                    }
                }
            }
            main.findViewById(BUTTONS[1]).performClick();
            FeedTest.poll(500);
            main.findViewById(R.id.img_multitime).performClick();
            // Robolectric records the started activity instead of launching it, so MultiTimeFrame
            // is built by hand from that same intent.
            Intent intent = shadowOf(main).getNextStartedActivity();
            MultiTimeFrame multi = Robolectric.buildActivity(MultiTimeFrame.class, intent).setup().get();
            FeedTest.poll(3000);
            show(multi, "MultiTimeFrame", multi.findViewById(android.R.id.content));
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, String name, View page) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (target/screens/" + name + ".png)");
        print(activity, page);
    }

    private static void print(Activity activity, View view) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views whose id is not greater than 0 get a null name. They still print if they hold
        // text, but are skipped as bars or images.
        String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : null;
        // Only non-empty text is printed. A progress bar prints as progress of max, for example
        // "420 of 1000".
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ProgressBar && id != null) {
            System.out.println("  " + id + ": " + ((ProgressBar) view).getProgress() + " of " + ((ProgressBar) view).getMax());
        } else if (view instanceof ImageView && id != null) {
            System.out.println("  " + id + ": " + view.getHeight() + " px high" + gauge(activity, (ImageView) view));
        }
        // Recurses depth-first, so the output follows the order of the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String gauge(Activity activity, ImageView view) {
        for (int res : GAUGES) {
            // A null drawable matches no gauge and gives an empty suffix.
            if (view.getDrawable() != null && MainActivityTest.shows(view, res)) {
                return ", " + activity.getResources().getResourceEntryName(res);
            }
        }
        return "";
    }
}
