/*
 * Drives the support screen under Robolectric against the stubbed BillingClient, whose static
 * settings choose what connecting and the purchase flow answer. Each test sets the store before
 * building the activity, because the buttons' text and enabled state already reflect the
 * connection once setup() returns. A test then clicks a gift button and checks the latest toast,
 * the PAID_SUB preference and whether the screen finishes. tearDown puts back the unavailable
 * store, so every test starts without one unless it sets one itself.
 */
package com.fenvidex.sharetheword;

import static com.fenvidex.sharetheword.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase.PurchaseState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The support screen and its one-time purchases. */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    /**
     * The five one-time gift buttons, in the same order as the amounts checked in the purchase
     * test.
     */
    private static final int[] BUTTONS = {R.id.onetime10, R.id.onetime25, R.id.onetime50, R.id.onetime100, R.id.onetime250};
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // These are the app's default preferences, so a VISIT_COUNT written here is seen by the
        // screens, and a PAID_SUB set by a purchase can be read back.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The stub keeps these settings in static fields that outlive a test. Resetting them to
        // BILLING_UNAVAILABLE, OK and PURCHASED restores its defaults.
        BillingClient.setTestStore(BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.OK, PurchaseState.PURCHASED);
    }

    /**
     * Builds a support screen with no starting intent and runs it through setup().
     */
    private static SupportActivity support() {
        return Robolectric.buildActivity(SupportActivity.class).setup().get();
    }

    @Test
    public void withoutTheStoreTheButtonsAreNotAvailableNoThanksClosesAndTestimonyOpensThePage() {
        // With a visit count of 3, open() starts another activity, and the intent it used builds
        // the support screen below.
        prefs.edit().putInt("VISIT_COUNT", 3).apply();
        Intent started = shadowOf(open()).getNextStartedActivity();
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, started).setup().get();

        for (int id : BUTTONS) {
            Button button = activity.findViewById(id);
            assertEquals("not available", button.getText().toString());
            assertFalse(button.isEnabled());
        }
        // With the default store, connecting answers BILLING_UNAVAILABLE, so every button is
        // disabled and this toast is shown.
        assertEquals("Sorry In-App payments not available!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.testimony).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://author.example/about_me.html", page.getDataString());
        activity.findViewById(R.id.no_thanks).performClick();
        assertTrue(activity.isFinishing());
        // Leaving without buying must not mark the user as paid.
        assertFalse(prefs.getBoolean("PAID_SUB", false));
    }

    @Test
    public void aCompletedPurchaseIsConsumedAndDropsAdsAndRotationScreens() {
        // Connecting and the flow both answer OK and the purchase ends PURCHASED, so the buttons
        // show prices and a click completes at once.
        BillingClient.setTestStore(BillingResponseCode.OK, BillingResponseCode.OK, PurchaseState.PURCHASED);
        SupportActivity activity = support();
        String[] amounts = {"$10", "$25", "$50", "$100", "$250"};
        for (int i = 0; i < BUTTONS.length; i++) {
            Button button = activity.findViewById(BUTTONS[i]);
            assertEquals(amounts[i], button.getText().toString());
            assertTrue(button.isEnabled());
            assertEquals(1f, button.getAlpha(), 0f);
        }
        activity.findViewById(R.id.onetime25).performClick();
        // One completed $25 purchase is enough to set PAID_SUB, show the thanks and close the
        // screen.
        assertTrue(prefs.getBoolean("PAID_SUB", false));
        assertEquals("God Bless you!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Consumed, so the same gift can be given again.
        support().findViewById(R.id.onetime25).performClick();
        // The stub answers ITEM_ALREADY_OWNED for a sku it still holds, so this toast repeats only
        // because the first purchase was consumed and released.
        assertEquals("God Bless you!", ShadowToast.getTextOfLatestToast());

        prefs.edit().putInt("VISIT_COUNT", 0).apply();
        // With PAID_SUB set, the main screen starts no other activity, and the banner views on the
        // main, compare and toplist screens are GONE.
        MainActivity main = open();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, Robolectric.buildActivity(CompareActivity.class).setup().get().findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(ToplistActivity.class).setup().get().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void cancelledAndPendingPurchasesSayWhyAndLeaveTheUserUnpaid() {
        // The flow answers USER_CANCELED while connecting succeeds, so the stub hands the listener
        // no purchases and only the cancel toast appears.
        BillingClient.setTestStore(BillingResponseCode.OK, BillingResponseCode.USER_CANCELED, PurchaseState.PURCHASED);
        support().findViewById(R.id.onetime10).performClick();
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());

        // The stub does not record a PENDING purchase as owned. The PAID_SUB check after it covers
        // both attempts.
        BillingClient.setTestStore(BillingResponseCode.OK, BillingResponseCode.OK, PurchaseState.PENDING);
        support().findViewById(R.id.onetime10).performClick();
        assertEquals("Purchase is Pending. Please wait or complete transaction if needed.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("PAID_SUB", false));
    }
}
