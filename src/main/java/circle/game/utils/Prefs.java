/*
 * Gathers the key strings and default values shared across the game for settings, profile data,
 * per-mode resume state and play records, plus a helper that lists the general-settings keys.
 * Every field is public static and not final, so any code can read it, and a reassignment changes
 * the value for every later reader. Keys are grouped by prefix: sp_ for single-player records,
 * sp_temp_ for their temporary copies and op_ for online records. SINGLE_PLAYER_ID and PROFILE_ID
 * hold the same string, so both names refer to one entry.
 */
package circle.game.utils;

/**
 * All members are static, so nothing here needs an instance.
 */
public class Prefs {

    /**
     * DEFAULT_BOOLEAN is true and DEFAULT_BOOLEAN_FALSE is false; they are separate names for the
     * two possible boolean fallbacks.
     */
    public static boolean DEFAULT_BOOLEAN = true;
    public static boolean DEFAULT_BOOLEAN_FALSE = false;
    /**
     * DEFAULT_INT and DEFAULT_LONG both hold 111, and DEFAULT_INT_ZERO holds 0; DEFAULT_LONG is
     * declared int, so Java widens it wherever a long is expected.
     */
    public static int DEFAULT_INT = 111;
    public static int DEFAULT_INT_ZERO = 0;
    public static int DEFAULT_LONG = 111;

    //TICK VARIABLES
    public static String BACKGROUND_TICK = "background_tick";
    public static String BEAD_TICK = "bead_tick";
    public static String BEAD_1_TICK = "bead_1_tick";
    public static String BEAD_2_TICK = "bead_2_tick";

    //GENERAL SETTINGS VARIABLES
    public static String IS_SOUND = "is_sound";
    public static String IS_SCREEN_ON = "is_screen_on";
    public static String IS_SHOW_BANNER = "is_show_banner";
    public static String IS_FIRST_LAUNCHED = "is_first_launched";
    /**
     * The registration token key sits with the general settings but is not among the keys returned
     * by getSettingGeneral.
     */
    public static String FIREBASE_REGISTRATION_TOKEN = "firebase_registration_token";

    //GAME SETTINGS VARIABLES
    public static String IS_MULTI_BEAT = "is_multi_beat";
    public static String VIBRATE_WHEN_MY_PLAYER_KILLED = "vibrate_when_my_player_killed";
    public static String VIBRATE_WHEN_OPPONENT_PLAYER_KILLED = "vibrate_when_opponent_player_killed";
    public static String IS_TURN_ON_TIMER_FOR_SINGLE_PLAY = "is_turn_on_timer_for_single_play";
    public static String IS_TURN_OFF_CHAT_MESSAGE = "is_turn_off_chat_message";

    //USER PROFILE VARIABLES
    public static String PROFILE_ID = "profile_id";
    /**
     * PLAYER_NAME, EMAIL_ADDRESS, BIRTHDAY and GENDER map to strings with a facebook_ prefix that
     * the constant names lack, so search for the string value, not the name, when tracing where an
     * entry is written.
     */
    public static String PLAYER_NAME = "facebook_player_name";
    public static String EMAIL_ADDRESS = "facebook_email";
    public static String COUNTRY = "country";
    public static String MOBILE_NO = "mobile_no";
    public static String BIRTHDAY = "facebook_birthday";
    public static String GENDER = "facebook_gender";
    public static String RELIGION = "religion";
    public static String ADDRESS_LINE_1 = "address_line_1";
    public static String ADDRESS_LINE_2 = "address_line_2";
    public static String FACEBOOK_ID = "facebook_id";
    public static String AVATAR = "avatar";
    public static String BLANK = "";
    /**
     * EMPTY is the literal word empty, not a zero-length string, so a comparison against it never
     * matches BLANK.
     */
    public static String EMPTY = "empty";
    public static String COUNTRY_CODE = "country_code";
    public static String DIAL_COUNTRY_CODE = "dial_country_code";
    public static String MY_COUNTRY = "my_country";

    //SINGLE PLAYING FIELDS
    public static String SINGLE_PLAYER_ID = "profile_id";
    public static String SINGLE_PLAYER_REGISTER_DATE = "sp_register_date";

    public static String SINGLE_GAME_PLAY_DURATION = "single_game_play_duration";
    public static String SINGLE_PLAYER_LIFE_ME = "single_player_life_me";
    public static String SINGLE_PLAYER_PLAY_HIT_COUNTER = "single_player_hit_counter";
    public static String SINGLE_PLAYER_TIMESTAMP = "single_player_timestamp";
    public static String RESUME_DATA_FOR_SINGLE_PLAYER = "resume_data_for_single_player";
    /**
     * This key is camelCase (isResume), unlike the snake_case keys around it, and must be used
     * with that exact spelling.
     */
    public static String IS_RESUME = "isResume";

    ////SINGLE PLAYING RECORDS
    public static String SINGLE_PLAYER_TOTAL_POINTS = "sp_total_points";
    /**
     * Nine record keys share the sp_ prefix, and the MIN_ entries sit beside the running totals
     * for hit count and duration.
     */
    public static String SINGLE_PLAYER_WIN = "sp_win";
    public static String SINGLE_PLAYER_LOSE = "sp_lose";
    public static String SINGLE_PLAYER_BEAD_OBTAINED = "sp_bead_obtained";
    public static String SINGLE_PLAYER_BEAD_LOST = "sp_bead_lost";
    public static String SINGLE_PLAYER_DURATION = "sp_duration";
    public static String SINGLE_PLAYER_HIT_COUNTER = "sp_hit";
    public static String SINGLE_PLAYER_MIN_HIT_COUNTER = "sp_min_hit";
    public static String SINGLE_PLAYER_MIN_DURATION = "sp_min_duration";

    ////TEMPORARY SINGLE PLAYING RECORDS
    public static String SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS = "sp_temp_total_points";
    /**
     * Mirrors the nine permanent single-player record keys one for one, with sp_temp_ in place of
     * sp_; the two lists stay parallel only if they are edited together.
     */
    public static String SINGLE_PLAYER_TEMPORARY_WIN = "sp_temp_win";
    public static String SINGLE_PLAYER_TEMPORARY_LOSE = "sp_temp_lose";
    public static String SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED = "sp_temp_bead_obtained";
    public static String SINGLE_PLAYER_TEMPORARY_BEAD_LOST = "sp_temp_bead_lost";
    public static String SINGLE_PLAYER_TEMPORARY_DURATION = "sp_temp_duration";
    public static String SINGLE_PLAYER_TEMPORARY_HIT_COUNTER = "sp_temp_hit";
    public static String SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER = "sp_temp_min_hit";
    public static String SINGLE_PLAYER_TEMPORARY_MIN_DURATION = "sp_temp_min_duration";


    //ONLINE PLAYING FIELDS
    public static String PLAYER_ID_ONLINE = "player_id_online";
    public static String ONLINE_GAME_PLAY_DURATION = "online_game_play_duration";
    public static String ONLINE_GAME_MEDIATION_DURATION = "online_game_mediation_duration";

    //MESSAGE
    public static String MESSAGE_COUNT = "message_count";
    public static String NOTIFICATION_COUNT = "notification_count";
    public static String FEEDBACK_COUNT = "feedback_count";

    ////ONLINE PLAYING RECORDS
    public static String ONLINE_PLAYER_REGISTER_DATE = "op_register_date";
    /**
     * The nine online result keys repeat the single-player suffixes after op_, and the online
     * register date sits in the same block.
     */
    public static String ONLINE_PLAYER_TOTAL_POINTS = "op_total_points";
    public static String ONLINE_PLAYER_WIN = "op_win";
    public static String ONLINE_PLAYER_LOSE = "op_lose";
    public static String ONLINE_PLAYER_BEAD_OBTAINED = "op_bead_obtained";
    public static String ONLINE_PLAYER_BEAD_LOST = "op_bead_lost";
    public static String ONLINE_PLAYER_DURATION = "op_duration";
    public static String ONLINE_PLAYER_HIT_COUNTER = "op_hit";
    public static String ONLINE_PLAYER_MIN_HIT_COUNTER = "op_min_hit";
    public static String ONLINE_PLAYER_MIN_DURATION = "op_min_duration";

    //GENERAL APP CONFIGURATION VARIABLES
    public static String PREFS_APP_VERSION = "app_version";
    public static String DEVICE_ID = "device_id";
    public static String NETWORK_NAME_BANNER = "network_name_banner";
    public static String NETWORK_NAME_INTERSTITIAL = "network_name_interstitial";

    /**
     * Unlike the keys around them, these two are values that name ad networks, not entry names.
     */
    public static String ADS_NETWORK_GOOGLE = "google";
    public static String ADS_NETWORK_FACEBOOK = "facebook";

    /**
     * The double-player and Bluetooth groups each hold seven keys with matching suffixes; only the
     * double group adds IS_SEND_PROFILE at its end.
     */
    public static String DOUBLE_PLAYER_LIFE_ME = "double_player_life_me";
    public static String DOUBLE_PLAYER_LIFE_OPP = "double_player_life_opp";
    public static String DOUBLE_PLAYER_NEXT_PLAYER = "double_player_next_player";
    public static String DOUBLE_PLAYER_TIMESTAMP = "double_player_timestamp";
    public static String DOUBLE_PLAYER_HIT_COUNTER = "double_player_hit_counter";
    public static String RESUME_DATA_FOR_DOUBLE_PLAYER = "resume_data_for_double_player";
    public static String DOUBLE_GAME_ELECTED_PLAYER = "double_game_elected_player";
    public static String IS_SEND_PROFILE = "is_send_profile";

    public static String BLUETOOTH_PLAYER_LIFE_ME = "bluetooth_player_life_me";
    public static String BLUETOOTH_PLAYER_LIFE_OPP = "bluetooth_player_life_opp";
    public static String BLUETOOTH_PLAYER_NEXT_PLAYER = "bluetooth_player_next_player";
    public static String BLUETOOTH_PLAYER_TIMESTAMP = "bluetooth_player_timestamp";
    public static String BLUETOOTH_PLAYER_HIT_COUNTER = "bluetooth_player_hit_counter";
    public static String RESUME_DATA_FOR_BLUETOOTH_PLAYER = "resume_data_for_bluetooth_player";
    public static String BLUETOOTH_GAME_ELECTED_PLAYER = "bluetooth_game_elected_player";

    //ONLINE PLAYER CONFIGURATION VARIABLES
    public static String RESUME_DATA_FOR_ONLINE_PLAYER = "resume_data_for_online_player";
    /**
     * The string drops the is_ prefix that the other boolean-style keys carry, so it reads
     * activate_adversary_feature.
     */
    public static String IS_ACTIVATE_ADVERSARY_FEATURE = "activate_adversary_feature";


    /**
     * Builds a new seven-element array on each call, so a caller may reorder or overwrite it
     * without affecting later calls. The order takes two keys from the general group and five from
     * the game group, and any list paired with it by index has to keep that order.
     */
    public static String[] getSettingGeneral() {
        return new String[]{
                IS_SOUND,
                IS_SCREEN_ON,
                IS_MULTI_BEAT,
                VIBRATE_WHEN_MY_PLAYER_KILLED,
                VIBRATE_WHEN_OPPONENT_PLAYER_KILLED,
                IS_TURN_ON_TIMER_FOR_SINGLE_PLAY,
                IS_TURN_OFF_CHAT_MESSAGE
        };
    }
}
