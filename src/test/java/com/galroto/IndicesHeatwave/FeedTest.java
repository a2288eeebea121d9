package com.galroto.IndicesHeatwave;

import com.galroto.IndicesHeatwave.Activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import feed.FeedServer;

/**
 * Runs the app against the feed stand-in, serving files that the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedTest {
    /** R.array.mainvolumetype, the order of the feed's blocks. */
    static final String[] NAMES = {"NASDAQ100", "RUSSELL2000", "S&P500", "CAC40", "DAX30", "FTSE100", "NIFTY50",
            "DJ30", "DJ_EUR50", "OMX30", "CHINA_A50", "NIKKEI225", "HSI", "MSCI_TAIWAN"};
    static final String[] FEED_NAMES = {"US_TECH100", "US_2000", "US_500", "CAC40", "DAX30", "FTSE100", "INDIA50",
            "US_30", "DJ_EUR50", "OMX30", "CHINA_A50", "NIKKEI225", "HSI", "FTSE_TAIWAN"};
    private static final String[] FRAMES = {"M1", "M5", "M15", "M30", "H1", "H4", "D", "W", "M"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    FeedServer server;

    @Before
    public void startFeed() throws IOException {
        MainActivity.APICall = "NASDAQ100";
        server = new FeedServer(folder.getRoot());
        server.useAsProxy();
    }

    @After
    public void stopFeed() {
        server.stop();
    }

    /** Replaces a feed file at once, so that no request reads it half written. */
    void write(String name, String text) throws IOException {
        File tmp = folder.newFile();
        Files.write(tmp.toPath(), text.getBytes());
        Files.move(tmp.toPath(), new File(folder.getRoot(), name).toPath(),
                StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    void delete(String name) {
        new File(folder.getRoot(), name).delete();
    }

    /** The 14 blocks of 19 fields: the given index's nine values M1..M, the others' zero. */
    static String blocks(String index, double... values) {
        StringBuilder text = new StringBuilder();
        for (String name : NAMES) {
            text.append(name);
            for (int i = 0; i < FRAMES.length; i++) {
                text.append(';').append(FRAMES[i]).append(';').append(name.equals(index) ? values[i] : 0);
            }
            text.append('\n');
        }
        return text.toString();
    }

    /** dailypercentchange.csv with the given percents in feed order. */
    static String daily(double... percents) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < FEED_NAMES.length; i++) {
            text.append(FEED_NAMES[i]).append(";Percent;").append(percents[i]).append(";Open;1;Last;1\n");
        }
        return text.toString();
    }

    /** Lets the app run for the given time of its clock while the feed answers on Volley's threads. */
    static void poll(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Polls until the condition holds, for 30 s at most. */
    static void pollUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out");
            poll(100);
        }
    }
}
