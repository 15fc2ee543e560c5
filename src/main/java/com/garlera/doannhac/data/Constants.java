/*
 * Collects app-wide values as static members read through the class name. Most are final: string
 * keys for stored settings and per-user values, view tags, game numbers and command names. Static
 * final fields set from constant expressions are compile-time constants that Java copies into the
 * classes reading them, so changing one means recompiling those readers. The url_* fields and the
 * tuning values near the end are plain statics instead. They are read at run time, so code can
 * assign them after startup and every reader then sees the new value.
 */
package com.garlera.doannhac.data;

/*
 *   Các biến dùng chung trong app
 */
public class Constants {
    /**
     * Not final and without initializers, so each url_* field is null until some code assigns it.
     */
    public static String url_questions_normalmode;
    public static String url_questions_endlessmode;
    public static String url_downloadlistquestion;
    public static String url_download_chatsjson;
    public static String url_downloadmp3;
    //
    public static String url_login;
    public static String url_register;
    public static String url_getrank;
    public static String url_bgr_avatar;
    public static String url_update_info_current_user;
    public static String url_get_hashkey;
    public static String url_update_endlessmode;
    public static String url_transform_user;
    public static String url_get_default_avatar;
    public static String url_autoaddfriend_facebook;
    public static String url_getfriends;
    public static String url_request_friends;
    public static String url_get_pm_user;
    public static String url_get_pm;
    public static String url_send_pm;
    public static String url_get_status_user;
    public static String url_delete_pm;
    public static String url_downloadcategory;

    public static String url_update_point;

    public static String url_search_user;

    public static String url_question_fillword;

    public static String url_uploadFile;
//
    public final static String kConfig_HINT_TIMES = "hint_times";
    public static final String kConfig_SIZE_ARRAY_CATEGORY_NEED_TO_UPDATE = "size_array_need_to_update";
    public final static String kConfig_DATE_PLUS_HINT = "date_plus_hint";
    public static final String KConfig_DATE_PLUS_HINT_SHARE_FACEBOOK = "date_plus_hint_share_facebook";
    public static final String kConfig_EXP_USER = "exp_user";
    public static final String kConfig_EXP_CATEGORY = "exp_category_";    //+ category_id. Ex: exp_category_1

    /**
     * The *_ANONYMOUS and *_CURRENTUSER keys name the same kinds of value in two separate sets,
     * such as MATCHWIN_ANONYMOUS and MATCHWIN_CURRENTUSER, so the two records stay under distinct
     * keys.
     */
    public static final String MATCH_LOSE_ONLINE="matchloseonline";
    public static final String NICKNAME_ANONYMOUS = "nick_name_anonymous";
    public static final String USERID_ANONYMOUS = "user_id_anonymous";
    public static final String USERNAME_ANONYMOUS = "user_name_anonymous";
    public static final String PASSWORD_ANONYMOUS = "password_anonymous";
    public static final String USERTYPE_ANONYMOUS = "user_type_anonymous";
    public static final String MATCHWIN_ANONYMOUS = "match_win_anonymous";
    public static final String MATCHLOSE_ANONYMOUS = "match_lose_anonymous";
    public static final String ISCONVERT_ANONYMOUS_TO_EMAIL = "is_convert_anonymous_to_email";
    public static final String ISCONVERT_ANONYMOUS_TO_FACEBOOK = "is_convert_anonymous_to_facebook";
    public static final String TOKEN_ANONYMOUS = "token_anonymous";
    public static final String POINT_ANONYMOUS = "point_anonymous";
    public static final String EMAIL_NEWEST = "email_newest";
    public static final String PASSWORD_NEWEST = "password_newest";
    public static final String USERNAME_CURRENTUSER = "username_currentuser";
    public static final String USERID_CURRENTUSER = "userid_currentuser";
    public static final String POINT_CURRENTUSER = "point_currentuser";
    public static final String MATCHWIN_CURRENTUSER = "matchwin_currentuser";
    public static final String MATCHLOSE_CURRENTUSER = "matchlose_currentuser";
    /**
     * Ends in an underscore like kConfig_EXP_CATEGORY, whose comment shows an id appended after
     * it; USERID, TOTAL_TIME_ENDLESS_MODE_CURRENT_USER and HIGH_SCORE_ENDLESS_MODE_CURRENT_USER
     * have the same shape.
     */
    public static final String COIN_CURRENT_USER = "coin_currentuser_";
    public static final String STATE_ONLINE_CURRENTUSER = "state_online_currentuser";
    public static final String USERTYPE_CURRENTUSER = "usertype_currentuser";
    public static final String TOKEN_CURRENTUSER = "token_currentuser";
    public static final String LEVEL_CURRENTUSER = "level_currentuser";
    public static final String AVATARURL_CURRENTUSER = "avatarurl_currentuser";
    public static final String NICKNAME_CURRENTUSER = "nickname_currentuser";
    public static final String WAITTING_VIEW_FOR_ADS = "waittingviewforads";
    public static final String AVATARURL_ANONYMOUS = "avatar_url_anonymous";
    public static final String BALANCE_CURRENTUSER = "balance_currentuser";
    /**
     * These CamelCase key strings match the lowercase tuning fields near the end by name, such as
     * MatchForAds and match_for_ads; nothing in this class copies one into the other.
     */
    public static final String MATCH_FOR_ADS_KEY = "MatchForAds";
    public static final String LOSE_MATCH_FOR_ADS_KEY = "LoseMatchForAds";
    public static final String TIME_FOR_ADS_KEY = "TimeForAds";
    public static final String MAX_HINT_TO_REWARD_KEY = "MaxHintToReward";
    public static final String PERCENT_INVITE_FRIEND_KEY = "PercentInviteFriend";
    public static final String PERCENT_SHARE_APP_KEY = "PercentShareApp";
    public static final String PERCENT_WATCH_ADS_KEY = "PercentWatchAds";
    public static final String PERCENT_SHARE_FOR_WINMATCH_KEY = "PercentShareForWinMatch";
    public static final String MIN_TIME_SHOW_HINT_KEY = "MinTimeShowHint";
    public static final String FREE_HOUR_PER_HINT_KEY = "FreeHourPerHint";
    public static final String MAX_SHOW_ADS_COUNT_PER_DAY ="MaxShowAdsCountPerDay";
    public static final String MAX_SHOW_WAITTING_VIEW_PER_DAY = "max_show_waitting_view_per_day";
    public static final String COUNT_SHARE_FACEBOOK_DAILY = "count_share_facebook_daily";
    public static final String COUNT_INVITE_FRIEND_DAILY = "count_invite_friend_daily";

    public static final String TIME_BEGIN_WATCH_ADS_PLUS_HINT = "time_begin_watch_ads_plus_hint";
    public static final String TIME_BEGIN_SHOW_WAITTING_VIEW_FOR_ADS = "time_begin_show_waitting_view_for_ads";
    public static final String PLUS_POINT_WHEN_CLICK_ADS = "plus_point_when_click_ads";
    public static final String MATCHONLINE_DAILY = "matchonline_daily";
    /**
     * PLUS_POINT_DAILY is a key string, while plus_point_daily further down is the int 50; Java
     * names are case-sensitive, so both exist side by side and are easy to confuse.
     */
    public static final String PLUS_POINT_DAILY = "plus_point_daily";
//

    public static final String USERID = "userid_";
//
    public static final String RESULT_SUCCESS = "Success";

    /**
     * Each view tag holds a distinct string. WAITTINGROOM_VIEW holds "waittingplayerview", so
     * search by both name and value when tracing it.
     */
    public static final String DETAIL_PROFILE_VIEW = "detailprofileview";
    public static final String REGISTER_VIEW = "registerview";
    public static final String LOGIN_VIEW = "loginview";
    public static final String MAIN_VIEW = "mainview";
    public static final String HELP_VIEW = "helpview";
    public static final String PLAY_VIEW = "playview";
    public static final String DEFAULT_IMAGE_VIEW = "defaultimageview";
    public static final String HELP_ONLINE_VIEW = "helponlineview";
    //FriendList_View
    public static final String FRIENDLIST_VIEW = "friendlistview";
    public static final String ADDFRIENDS_VIEW = "addfriendsview";
    public static final String MESSAGE_VIEW="messageview";
    public static final String PROFILE_VIEW="profileview";
    public static final String RANK_VIEW = "rankview";
    public static final String RESULT_VIEW = "resultview";
    public static final String CATEGORY_VIEW = "categoryview";
    public static final String CHOOSE_CATEGORY_VIEW = "choosecategoryview";
    public static final String ONLINE_PLAY_VIEW = "onlineplayview";
    public static final String WAITTINGROOM_VIEW = "waittingplayerview";
    public static final String RESULT_ONLINE_VIEW = "resultonlineview";
    public static final String CHALLENGE_VIEW = "challengeview";
    public static final String WHEEL_VIEW = "wheelview";
    public static final String ACHIEVEMENT_VIEW = "achievementview";


    //Lượng câu hỏi tải về và đưa ra trong mỗi lần tải trong Normal Mode
    public static final int number_question_per_download = 25;

    //Lượng câu hỏi tải về và đưa ra trong mỗi lần tải trong Endless Mode
    public static final int number_question_per_download_endlessmode = 5;
    /**
     * At 5 questions per endless download, 200 endless questions take 40 downloads.
     */
    public static final int NUMBER_QUESTION_ENDLESSMODE = 200;
    public static final String TOTAL_TIME_ENDLESS_MODE_CURRENT_USER = "total_time_endless_mode_currentuser_";
    public static final String HIGH_SCORE_ENDLESS_MODE_CURRENT_USER = "high_score_endlessmode_currentuser_";

    public static final String SHARE_FILE = "share_reference_file";

    /**
     * The HASHKEY_* values run from 1 to 6 with no repeats, so each can be told apart as a plain
     * int.
     */
    public static final int HASHKEY_PLUSPOINT_TYPE = 1;
    public static final int HASHKEY_UPDATE_ENDLESS = 2;
    public static final int HASHKEY_UPDATE_NICKNAME_AVATAR = 3;
    public static final int HASHKEY_CONVERT_ANONYMOUS_TO_EMAIL = 4;
    public static final int HASHKEY_MORE_FRIENDS = 5;
    public static final int HASHKEY_AUTO_ADD_FRIENDS = 6;
//
    public static final String DATE_BEGIN_DOWNLOAD_MP3 = "date_begin_download_mp3";

    public static final String key_encrypt_datetime = "YOUR_DATETIME_ENCRYPT_KEY";

    /**
     * 0 also means NORMAL_MODE, LANG_VIE, DEVICE_PHONE, ORIENTATION_PORT and ACCOUNT_TYPE_EMAIL,
     * so an int code only has meaning within its own group.
     */
    public static final int ERROR_NONE = 0;

    public static final String EMOTION = "emo:";

    public static final int GAME_ID = 2;

    /**
     * Account types take the values 0, 1 and 2. ACCOUNT_TYPE_ANONYMOUS, which is 2, equals
     * FILLWORD_MODE and GAME_ID, so the groups must never be mixed when storing or comparing
     * codes.
     */
    public static final int ACCOUNT_TYPE_EMAIL = 0;
    public static final int ACCOUNT_TYPE_FACEBOOK = 1;
    public static final int ACCOUNT_TYPE_ANONYMOUS = 2;

    public static final int DEVICE_PHONE = 0;
    public static final int DEVICE_TABLET = 1;

    public static final int LANG_VIE = 0;
    public static final int LANG_ENG = 1;

    public static final int ENDLESS_MODE = 1;
    public static final int NORMAL_MODE = 0;
    public static final int FILLWORD_MODE = 2;
    /**
     * Each prompt has a Vietnamese text and an English one with the En suffix, one for each of the
     * languages LANG_VIE and LANG_ENG.
     */
    public static final String Song = "Tên bài hát ?";
    public static final String SongEn = "Song name ?";
    public static final String Artist = "Tên ca sĩ ?";
    public static final String ArtistEn = "Artist ?";
    public static final String Composer = "Tên nhạc sĩ ?";
    public static final String ComposerEn = "Composer ?";
    public static final String Singer = "Ảnh ca sĩ ?";
    public static final String SingerEn = "Artist image ?";
    public static final String FillWord = "Điền từ";
    public static final String FillWordEn = "Fill words";

    /**
     * Endless mode pays 20 coins per correct answer, twice the normal mode's 10.
     */
    public static final int coin_one_answer_correct_normal = 10;
    public static final int coin_one_answer_correct_endless = 20;

    /**
     * Measured in units of exp_one_answer_correct, exp_level is 10 correct answers and
     * exp_one_star is 40, which is 4 levels' worth.
     */
    public static final int exp_one_answer_correct = 50;
    public static final int exp_level = 500;
    public static final int exp_one_star = 2000;

    /**
     * Room names as strings; three of them pair by name with the *_cuoc and percent_* numbers
     * below.
     */
    public static final String PROFESSIONAL_ROOM = "professional";
    public static final String AMATEUR_ROOM = "amateur";
    public static final String PERFECT_ROOM = "perfect";
    public static final String CHALLENGE_ROOM = "challenge";

    /**
     * Rises 25, 50, 150 from amateur to perfect; point_bets holds 25, the same as amateur_cuoc.
     */
    public static final int amateur_cuoc = 25;
    public static final int professional_cuoc = 50;
    public static final int perfect_cuoc = 150;

    public static final int point_bets = 25;
    /**
     * Falls 90, 85, 80 as the matching *_cuoc value rises.
     */
    public static final int percent_amateur = 90;
    public static final int percent_professional = 85;
    public static final int percent_perfect = 80;

    public static final int plus_point_daily = 50;

    public static final int ORIENTATION_PORT = 0;
    public static final int ORIENTATION_LAND = 1;


    public static final String FIRST_OPEN_APP = "first_open_app";
    //
    /*
     *
     *   HẰNG SỐ VỀ CÁC CHUẨN QUY ĐỊNH
     */
    //countries
    public static String countrycode=null;
    //product type
    public static int productTypeCountry=0;
    /**
     * From here to max_invite_per_day the fields are not final. Their initializers are only
     * starting values, and any code can overwrite them at run time.
     */
    public static int match_for_ads = 10;
    public static int time_for_ads = 300;
    /**
     * The invite, watch-ads and share-app percents start at 70, 15 and 15, which sum to 100.
     */
    public static int percent_invite_friend = 70;
    public static int percent_watch_ads = 15;
    public static int percent_share_app = 15;
    public static int lose_match_for_ads = 3;
    public static int max_hint_to_reward = 5;
    public static int percent_share_for_winmatch = 40;
    /**
     * Starts at 6, the same as the final min_time_show_wheel_view further down.
     */
    public static int min_time_show_hint = 6;
    public static int max_show_ads_count_per_day = 1;
    public static int max_share_per_day = 5;
    public static int max_invite_per_day = 5;

    /**
     * Final, unlike the tuning fields just above, so it cannot be reassigned and is copied into
     * the classes that read it.
     */
    public static final int max_number_question_category = 500;

    public static final int TIMELIMITPERQUESTION= 10;

    public static final int min_time_show_wheel_view = 6;
    public static final String DATE_SHOW_WHEEL_VIEW = "date_show_wheel_view";
    public static final String HOURS_SHOW_WHEEL_VIEW = "hours_show_wheel_view";


    /**
     * Nineteen distinct, case-sensitive command strings. Because they are compile-time constants,
     * a changed value reaches readers only once those readers are recompiled.
     */
    public static final String COMMAND_CANCEL_CHALLENGE = "CancelChallenge";
    public static final String COMMAND_SENDMESSAGE = "SendMessage";
    public static final String COMMAND_EXITMATCH = "ExitMatch";
    public static final String COMMAND_PING = "Ping";
    public static final String COMMAND_ERROR = "Error";
    public static final String COMMAND_LOGOUT = "Logout";
    public static final String COMMAND_UPDATEPLAYER = "UpdatePlayer";
    public static final String COMMAND_IAMONLINE = "IAmOnline";
    public static final String COMMAND_WHOISONLINE = "WhoIsOnline";
    public static final String COMMAND_PLAYMATCH = "PlayMatch";
    public static final String COMMAND_CANCEL_MATCH = "CancelMatch";
    public static final String COMMAND_CHOOSECATEGORY = "ChooseCategoryMatch";
    public static final String COMMAND_ANSWERQUIZ = "AnswerQuiz";
    public static final String COMMAND_FINISHMATCH = "FinishMatch";
    public static final String COMMAND_PREPARE_MATCH = "PrepareMatch";
    public static final String COMMAND_READY_MATCH = "ReadyMatch";
    public static final String COMMAND_CHALLENGE = "Challenge";
    public static final String COMMAND_START_QUIZ = "StartQuiz";
    public static final String COMMAND_QUIT_MATCH = "QuitMatch";
}
