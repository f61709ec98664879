/*
 * Keeps the ad unit identifiers for two ad networks and two test device identifiers as public,
 * non-final static strings that any code can read or reassign.
 */
package circle.game.utils;

public class Constants {
    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static String GOOGLE_BANNER = "YOUR_GOOGLE_BANNER_ID";
    public static String GOOGLE_INTERSTITIAL = "YOUR_GOOGLE_INTERSTITIAL_ID";

    public static String FACEBOOK_BANNER = "YOUR_FACEBOOK_BANNER_ID";
    public static String FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_ID";

    public static String DEVICE_SYMPHONY = "YOUR_TEST_DEVICE_ID_1";
    public static String DEVICE_SUNCORP = "YOUR_TEST_DEVICE_ID_2";

}
