/*
 * Holds server endpoint addresses, each formed by appending a relative path to a single root, and
 * a second set of fixed social and store links that do not depend on that root. The fields are
 * public static and not final. The endpoints fall into groups by path: login and logout, single
 * and online play records, feedback, settings, registration and profile.
 */
package circle.game.utils;

public class URLs {

    /**
     * Every endpoint below is built from ROOT once, when the class initialises, so reassigning
     * ROOT later does not change them. ROOT ends with a slash and no path starts with one, giving
     * exactly one separator. The system property bead16.server, where set, replaces the address.
     */
    private static String ROOT = System.getProperty("bead16.server", "https://api.example/android_apps/bead16_app/");

    /**
     * ONLINE_PLAYER and ONLINE_PLAYER_RECEIVE_MESSAGES sit directly under the root, while the rest
     * go through a subfolder. Moving a script on the server means editing only its path string
     * here.
     */
    public static String
            ONLINE_PLAYER = ROOT + "load_online_player.php",

            ONLINE_PLAYER_LOGIN = ROOT + "login_logout/login_into_online_player.php",
            ONLINE_PLAYER_LOGOUT = ROOT + "login_logout/logout_from_online_player.php",

            SINGLE_PLAYER_SEND_RESULT = ROOT + "records/single/record_play_result_single_game.php",
            SINGLE_PLAYER_SEND_OFFLINE_RESULT = ROOT + "records/single/record_play_result_single_game_offline_data.php",
            SINGLE_PLAYER_GET_RESULT = ROOT + "records/single/get_play_result_single_game.php",

            ONLINE_PLAYER_SEND_RESULT = ROOT + "records/online/record_play_result.php",
            ONLINE_PLAYER_STATISTICS = ROOT + "records/online/player_statistics.php",
            ONLINE_PLAYER_ALL_STATISTICS = ROOT + "records/online/player_all_statistics.php",
            ONLINE_PLAYER_ALL_STATISTICS_TODAY = ROOT + "records/online/player_all_statistics_today.php",
            ONLINE_PLAYER_ALL_STATISTICS_REGION = ROOT + "records/online/player_all_statistics_region.php",
            ONLINE_PLAYER_RECEIVE_MESSAGES = ROOT + "receive_messages.php",

            RECORD_FEEDBACK = ROOT + "records/feedback/record_feedback.php",

            ONLINE_PLAYER_APP_SETTINGS = ROOT + "settings/online_app_settings.php",

            REGISTER_WITH_FACEBOOK = ROOT + "register/register_with_facebook.php",
            REGISTER_FOR_FIREBASE = ROOT + "register/register_for_cloud_message.php",

            MY_PROFILE = ROOT + "profile/my_profile.php",
            PROFILE_UPDATE = ROOT + "profile/profile_update.php";

    /**
     * These are complete addresses on their own, so the server property leaves them unchanged.
     * SHARE_LINK carries the package name circle.game.bead16 as its store id.
     */
    public static String
            FACEBOOK_PAGE_ID_BANGLA = "YOUR_FACEBOOK_PAGE_ID_BANGLA",
            FACEBOOK_PAGE_ID_ENGLISH = "YOUR_FACEBOOK_PAGE_ID_ENGLISH",
            FACEBOOK_BANGLA = "https://m.facebook.com/examplegame.bn/",
            FACEBOOK_ENGLISH = "https://m.facebook.com/examplegame.en/",
            TWITTER = "https://mobile.twitter.com/examplegame",
            GOOGLE_PLUS = "https://plus.google.com/+ExampleGame",
            YOUTUBE = "https://www.youtube.com/channel/YOUR_YOUTUBE_CHANNEL_ID",
            SHARE_LINK = "https://play.google.com/store/apps/details?id=circle.game.bead16";
}
