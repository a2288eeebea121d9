/*
 * Covers the purchase screen's subscription check and IabHelper's inventory query against
 * StandInBillingService, bound through Robolectric as the billing service. Without the
 * PlayServicesAvailable shadow, Play services count as missing and the check ends with a toast.
 * With the shadow, the screen shows a ProgressDialogFragment and stays unchecked until the store
 * answers. HeldStore holds that answer on a latch so a test can act while the check runs, then
 * FeedTest.pollUntil waits for isChecked.
 */
package com.galroto.IndicesHeatwave;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.vending.billing.StandInBillingService;
import com.galroto.IndicesHeatwave.Activity.PurchaseScreen;
import com.galroto.IndicesHeatwave.Activity.Setting;
import com.galroto.IndicesHeatwave.InAppPurchase.ProgressDialogFragment;
import com.galroto.IndicesHeatwave.utils.Iab.IabBroadcastReceiver;
import com.galroto.IndicesHeatwave.utils.Iab.IabHelper;
import com.galroto.IndicesHeatwave.utils.Iab.Inventory;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /** Robolectric has no Play services: this host state makes them available. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesAvailable {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // 0 is Play services' success code.
            return 0;
        }
    }

    /** A store that answers only once the test lets it, so the check is still running until then. */
    static class HeldStore extends StandInBillingService {
        /**
         * A count of one: getPurchases blocks until the test counts down once.
         */
        final CountDownLatch answer = new CountDownLatch(1);

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            try {
                // Blocks whichever thread queries purchases, so the test thread must stay free to
                // release it.
                answer.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return super.getPurchases(apiVersion, packageName, type, continuationToken);
        }
    }

    private static StandInBillingService bindStore() {
        return bindStore(new StandInBillingService());
    }

    private static <T extends StandInBillingService> T bindStore(T store) {
        // After this, binding with this action and package yields the given store as the service,
        // for the screen and for IabHelper alike.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.android.vending", "Billing"), store);
        return store;
    }

    private static boolean progressShown(PurchaseScreen screen) {
        // Counts any fragment as the progress being shown.
        return !screen.getSupportFragmentManager().getFragments().isEmpty();
    }

    @Test
    public void settingsEntryOpensPurchaseScreen() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();

        setting.findViewById(R.id.txt_subscription).performClick();

        assertEquals(PurchaseScreen.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPlayServicesTheCheckToastsAndHidesTheProgress() {
        PurchaseScreen screen = Robolectric.buildActivity(PurchaseScreen.class).setup().get();
        // Runs what the failed check left on the main thread before asserting.
        ShadowLooper.idleMainLooper();

        assertEquals(screen.getString(R.string.please_install_google_play_services), ShadowToast.getTextOfLatestToast());
        assertFalse(progressShown(screen));
        assertFalse(screen.isChecked());
    }

    @Test
    @Config(shadows = PlayServicesAvailable.class)
    public void theCheckQueriesTheStoreAndEndsUnpaid() throws Exception {
        HeldStore store = bindStore(new HeldStore());
        PurchaseScreen screen = Robolectric.buildActivity(PurchaseScreen.class).setup().get();
        assertTrue(progressShown(screen));

        store.answer.countDown();
        // pollUntil drives the main looper while waiting; a last idle lets the main thread finish
        // what the ended check left.
        FeedTest.pollUntil(screen::isChecked);
        ShadowLooper.idleMainLooper();

        assertFalse(progressShown(screen));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The check must also have registered an IabBroadcastReceiver with the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.broadcastReceiver instanceof IabBroadcastReceiver));
    }

    @Test
    @Config(shadows = PlayServicesAvailable.class)
    public void aCheckEndedWhilePausedHidesTheProgressOnResume() throws Exception {
        HeldStore store = bindStore(new HeldStore());
        ActivityController<PurchaseScreen> controller = Robolectric.buildActivity(PurchaseScreen.class).setup();
        PurchaseScreen screen = controller.get();
        assertFalse(screen.isChecked());

        controller.pause();
        // The check ends while the screen is paused; the progress must be gone after resume.
        store.answer.countDown();
        FeedTest.pollUntil(screen::isChecked);
        controller.resume();
        ShadowLooper.idleMainLooper();

        assertFalse(progressShown(screen));
    }

    @Test
    @Config(shadows = PlayServicesAvailable.class)
    public void aSecondShowKeepsOneProgressDialog() {
        ActivityController<PurchaseScreen> controller = Robolectric.buildActivity(PurchaseScreen.class).create();

        // The progress is shown before the screen starts, and starting it must not add a second
        // dialog fragment.
        controller.get().showProgress("please wait.");
        controller.start().resume().visible();

        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    @Config(shadows = PlayServicesAvailable.class)
    public void backOnTheProgressDialogEndsTheScreen() {
        PurchaseScreen screen = Robolectric.buildActivity(PurchaseScreen.class).setup().get();
        Dialog dialog = ((ProgressDialogFragment) screen.getSupportFragmentManager().getFragments().get(0)).getDialog();
        assertTrue(dialog.isShowing());

        // A back key press on the dialog must finish the whole screen, not only the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyIsNotOwned() throws Exception {
        StandInBillingService store = bindStore();
        // The signature string is one that the app's public key does not verify.
        store.addPurchase("indices_monthly", "bm90IGEgc2lnbmF0dXJl");
        store.addSkuDetails("indices_monthly", "$4.99");
        IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), Constants.base64EncodedPublicKey);
        Inventory[] found = new Inventory[1];
        // The query runs from the setup callback so it starts only after setup ends. The
        // one-element array lets the lambda hand the inventory back.
        helper.startSetup(result -> {
            try {
                // Asks for SKU details, with no extra in-app items and the monthly subscription.
                helper.queryInventoryAsync(true, Collections.emptyList(), Arrays.asList("indices_monthly"),
                        (queried, inventory) -> found[0] = inventory);
            } catch (IabHelper.IabAsyncInProgressException e) {
                throw new AssertionError(e);
            }
        });

        FeedTest.pollUntil(() -> found[0] != null);

        // The unverified purchase is not owned, yet its SKU details still arrive with the price.
        assertFalse(found[0].hasPurchase("indices_monthly"));
        assertEquals("$4.99", found[0].getSkuDetails("indices_monthly").getPrice());
    }
}
