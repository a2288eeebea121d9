package com.galroto.IndicesHeatwave;

/**
 * Define application-specific constants here.
 */
public class Constants {
    // [PRODUCTION] If not debugging, set this to false.
    public static final boolean TEST_BUILD = true;

    // (arbitrary) request code for the purchase flow
    public static final int REQUEST_BUY_SUBSCRIPTION = 10;

    // The SKU product ID (default is android.test.purchased)
    public static final String SKU_TEST = "android.test.purchased";

    // Product (SKU) to buy
    public static final String SKU_SUBSCRIPTION = TEST_BUILD ? SKU_TEST : SKU_TEST;

    // [PRODUCTION] Insert the public key from your product here. You can get your key
    // from the application page in the Developers area:
    // https://play.google.com/apps/publish
    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";


    /**
     * Product IDs for each subscription period, monthly through yearly. A store lookup matches
     * these strings exactly as written, so spelling and case must match the IDs set up for the
     * app.
     */
    public static final String SKU_INDICES_MONTHLY = "indices_monthly";
    public static final String SKU_INDICES_THREEMONTH = "";
    public static final String SKU_INDICES_SIXMONTH = "";
    public static final String SKU_INDICES_YEARLY = "indices_yearly";

}
