/*
 * Holds fixed values used across the app, grouped into static nested classes by purpose:
 * preference keys, intent actions, ad slot names, result type tags, process keys, Wi-Fi limits and
 * several enums. The outer class cannot be instantiated, so every value is reached by static
 * access such as Constant.Pref.PREF_FILE_NAME. API and whiteList are not literals; they are filled
 * in when the class is first initialized. The two Wi-Fi enums implement Parcelable by writing
 * their constant name, so they can be put into a Parcel and rebuilt from that name.
 */
package com.ixvidex.security.constant;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

public final class Constant {

    public static final int TO_USAGE = 12345;
    public static final String ApplicationId = "com.obvivik.fast.cleaner";
    /**
     * The same id with a ":pgrd" suffix, which is the form Android uses to name a separate process
     * belonging to the app.
     */
    public static final String PGRDApplicationId = "com.obvivik.fast.cleaner:pgrd";
    public static final String IS_SIGNAL_BOOSTED = "is_signal_boosted";
    public static final String SPEED_TEST_RESULT = "speed_test_result";
    public static final String IS_WIFI_SAFE = "is_wifi_safe";
    public static final String MOBILE_SPEED = "mobile_speed";
    public static final String PR = "DA_";

    /**
     * Three distinct int codes, 0, 1 and 2, named as they stand. Any code added here needs a value
     * not already taken.
     */
    public static final int SECURTITY = 0;
    public static final int SINGAL = 1;
    public static final int SPEED = 2;

    public static final String UPGRADE_SHOW_TIME = "upgrade_show_time";

    public static final int REQUEST_STATUS_CODE = 0x03;
    /**
     * Read once, when Constant is initialized. It reports the SDK level of the device running the
     * app, not the level the app was built against.
     */
    public static final int API = Build.VERSION.SDK_INT;
    /**
     * Evaluated as 24 * 60 * 60 * 1000 = 86,400,000 in int arithmetic and only then widened to
     * long. This is well under the int limit of about 2.147 billion, but multiplying in enough
     * further factors inside the same int expression would overflow before the widening.
     */
    public static final long DAY_TIME_MILIS = 24 * 60 * 60 * 1000;
    public static final long CONST_SID = 888888L;

    /**
     * The private constructor blocks instantiation, so the class only serves its static members.
     */
    private Constant() {}

    // Parameters
    public static class Params {
        public static final String PARAMS_QUESTION_NUM = "com.obvivik.fast.cleaner.PARAMS_QUESTION_NUM";
    }

    // Pref
    public static final class Pref {
        public static final String PREF_FILE_NAME = "myanalytics";
        public static final String PREF_HEART_BEAT_TIME = "heart_beat_time";
        public static final String PREF_LAST_CHECK_DB_SPACE_TIME = "last_check_db_space_time";
        public static final String PREF_LAST_UPLOAD_EVENT_TIME = "last_upload_event_time";
        public static final String PREF_LAST_UPLOAD_INFO_DAY = "last_upload_info_day";
        public static final String PREF_REFERRER = "referrer";
        public static final String IS_FIRST_LAUNCH = "first_launch";
        public static final String IS_FIRST_LAUNCH_MAIN = "first_launch_main";
        /**
         * The stored string differs from the field name in both case and wording, so callers must
         * use the constant rather than retyping the name.
         */
        public static final String IS_ONE_TAP_SHOWED = "ONE_TAP_CREATED";
        public static final String BATTERY_CLEAN_TIME = "battery_clean_time";
        public static final String HEARTBEAT_TIME = "heartbeat_time";

        public static final String IS_ALREADY_SCORE = "IS_ALREADY_SCORE";
        public static final String IS_VALID_TO_COUNT = "IS_VALID_TO_COUNT";
        public static final String SCORE_VALID_TIMES = "SCORE_VALID_TIMES";
        public static final String FIRST_SCAN_TIME = "FIRST_SCAN_TIME";

        public static final String PROMOTE_AD_TIME_STEP = "promote_ad_time";

        public static final String SCREEN_AD_SHOW_TIME = "SCREEN_AD_SHOW_TIME";
        public static final String ONE_TAP_SHOW_TIME = "ONE_TAP_SHOW_TIME";
        public static final String FIRST_LAUNCH_TIME = "first_launch_time";
        public static final String SCORE_TIME = "score_time";
    }

    // AppPrefKey
    public static final class AppPrefKey {
        /**
         * Each value here is identical to its field name, unlike most of the keys in Pref, which
         * use lowercase strings.
         */
        public static final String APP_INSTALL_TIME = "APP_INSTALL_TIME";
        public static final String APP_SCAN_TIME = "APP_SCAN_TIME";
        public static final String APP_SCAN_VIRUS_TIME = "APP_SCAN_VIRUS_TIME";
        public static final String APP_SCAN_JUNK_TIME = "APP_SCAN_JUNK_TIME";

        public static final String APP_SCAN_PAY_TIME = "APP_SCAN_PAY_TIME";
        public static final String APP_PAY_SCAN_TIME_REAL = "APP_PAY_SCAN_TIME_REAL";
        public static final String APP_MAIN_PAY_TIPS_SHOW_TIME = "APP_MAIN_PAY_TIPS_SHOW_TIME";
    }

    // TimerIntervalPrefKey
    public static final class TimerIntervalPrefKey {

        public static final String APP_CONF_FILE_INTERVAL = "APP_CONF_FILE_INTERVAL";
        public static final String APP_CONFIG_INTERVAL = "APP_CONFIG_INTERVAL";
        public static final String UPDATE_INTERVAL = "UPDATE_INTERVAL";
        public static final String AD_INTERVAL = "AD_INTERVAL";
    }

    // IntentAction
    public static class IntentAction {

        /**
         * Every action string in this class starts with the application id. INTNT_TYPE is the
         * exception: its value is the bare name.
         */
        public static final String INTNT_TYPE_RESCAN = "com.obvivik.fast.cleaner.INTNT_TYPE_RESCAN";
        public static final String INTNT_TYPE_OPEN_RECENT = "com.obvivik.fast.cleaner.INTNT_TYPE_OPEN_RECENT";
        public static final String INTNT_TYPE_OPEN_APPLOCKER = "com.obvivik.fast.cleaner.INTNT_TYPE_OPEN_APPLOCKER";
        public static final String INTNT_TYPE_OPEN_APPLOCKER_SNOOPER = "com.obvivik.fast.cleaner.INTNT_TYPE_OPEN_APPLOCKER_SNOOPER";
        public static final String INTNT_TYPE_OPEN_CLOSE_LOGO = "com.obvivik.fast.cleaner.INTNT_TYPE_OPEN_CLOSE_LOGO";
        public static final String INTNT_TYPE_CARD_CLICK = "com.obvivik.fast.cleaner.INTNT_TYPE_CARD_CLICK";
        public static final String INTNT_TYPE_SCREEN_AD_SHOW = "com.obvivik.fast.cleaner.screen_ad";
        public static final String INTNT_TYPE_SCORE_DIALOG = "com.obvivik.fast.cleaner.INTNT_TYPE_SCORE_DIALOG";
        public static String INTNT_TYPE = "INTNT_TYPE";
    }

    // Wifi
    public static class WiFiConstants {
        public static final String INVALID_BSSID = "00:00:00:00:00:00";
        /**
         * These are the bounds of the signal range in dBm. For example, -77 lies (-77 - -100) /
         * (-55 - -100) = 23/45, or about 0.51, of the way from MIN_RSSI to MAX_RSSI.
         */
        public static final int MIN_RSSI = -100;
        public static final int MAX_RSSI = -55;
        public static final int INVALID_NETWORK_ID = -1;
        /**
         * At -127 this sits below MIN_RSSI, so it cannot be confused with a reading inside the
         * range above.
         */
        public static final int INVALID_RSSI = -127;
        public static final int MAX_PRIORITY = 99999;
        /**
         * Security kinds numbered 0 to 3. The codes must stay distinct so that each kind maps back
         * to one value.
         */
        public static final int SECURITY_NONE = 0;
        public static final int SECURITY_WEP = 1;
        public static final int SECURITY_PSK = 2;
        public static final int SECURITY_EAP = 3;

        public static final String KEY = "wifi:validate:key";
        public static final String KEY_REPORT = "wifi:report:key";

        /**
         * Written to a Parcel as its constant name and rebuilt with valueOf. Renaming or removing
         * a constant therefore breaks reading any Parcel that holds the old name, because valueOf
         * throws IllegalArgumentException for a name it does not know.
         */
        public enum PskType implements Parcelable {
            UNKNOWN, WPA, WPA2, WPA_WPA2;
            @Override
            public int describeContents() {
                // No file descriptors are written, so there are no special contents to report.
                return 0;
            }
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name());
            }
            public static final Parcelable.Creator<PskType> CREATOR = new Parcelable.Creator<PskType>() {
                public PskType createFromParcel(Parcel in) {
                    // The read must start where writeToParcel put the name. If the string read is
                    // null, valueOf throws NullPointerException.
                    return PskType.valueOf(in.readString());
                }
                public PskType[] newArray(int size) {
                    return new PskType[size];
                }
            };
        }

        /**
         * Parcelled the same way as PskType, by name. Reordering the constants does not affect
         * data already written, but renaming them does.
         */
        public enum WifiType implements Parcelable {
            UNKNOWN, OPEN_WIFI, PASSWORD_WIFI, CONNECTED_PASSWORD_WIFI;
            @Override
            public int describeContents() {
                return 0;
            }
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name());
            }
            public static final Parcelable.Creator<WifiType> CREATOR = new Parcelable.Creator<WifiType>() {
                public WifiType createFromParcel(Parcel in) {
                    return WifiType.valueOf(in.readString());
                }
                public WifiType[] newArray(int size) {
                    return new WifiType[size];
                }
            };
        }
    }

    // Ad slot names
    public static final class AD_SLOT_NAME {
        /**
         * Slot identifiers are either short numeric strings or readable names, and both kinds are
         * held as plain strings.
         */
        public static final String SLOT_POP_AD = "noti_popup";
        public static final String SLOT_BATTERY_ONE = "00101";
        public static final String SLOT_BATTERY_TWO = "00102";
        public static final String SLOT_BATTERY_THREE = "00103";
        public static final String SLOT_BATTERY_FOUR = "00104";
        public static final String SLOT_BATTERY_FIVE = "00105";
        public static final String SLOT_CLEANER = "00201";
        public static final String SLOT_COVER = "00301";
        public static final String SLOT_DEFENDER_ONE = "00401";
        public static final String SLOT_DEFENDER_TWO = "00402";

        /**
         * These four result slots share one string, so each of them names the same slot. Among the
         * result slots, only SLOT_RESULT_Full_SCREEN has its own value.
         */
        public static final String SLOT_RESULT_ONE = "result_page";
        public static final String SLOT_RESULT_TWO = "result_page";
        public static final String SLOT_RESULT_THREE = "result_page";
        public static final String SLOT_RESULT_FOUR = "result_page";
        public static final String SLOT_RESULT_Full_SCREEN = "result_int";
        public static final String SLOT_REAL_TIME_AD = "realtime";

        public static final String SLOT_SCREEN_AD_ONE = "start_page";
        public static final String SLOT_HLG_AD_ONE = "62012";
        public static final String SLOT_PRIVACY_DETAIL = "privacy_details";

    }

    public static final class ResultType {
        /**
         * Each tag's value equals its field name. USEAGE keeps that spelling in its value as well,
         * so any comparison must match it exactly.
         */
        public static final String GARBAGE = "GARBAGE";
        public static final String PROTECTION = "PROTECTION";
        public static final String VIRUS = "VIRUS";
        public static final String TROJAN = "TROJAN";
        public static final String TROJAN_FILE = "TROJAN_FILE";
        public static final String PERMISSION = "PERMISSION";
        public static final String PRIVACY = "PRIVACY";
        public static final String BROWSING = "BROWSING";
        public static final String CLIPBOARD = "CLIPBOARD";
        public static final String SEARCH = "SEARCH";
        public static final String VULNERABILITY = "VULNERABILITY";
        public static final String APP_LOCK = "APP_LOCK";
        public static final String USEAGE = "USEAGE";
        public static final String PAY = "PAY";
        public static final String APPLOCK_ONE = "APPLOCK_ONE";
        public static final String APPLOCK_TWO = "APPLOCK_TWO";
    }


    // ProcessKey
    public static class ProcessKey {
        /**
         * These fields are static but not final, so they are not compile-time constants. Code
         * reads them from this class at run time instead of inlining them.
         */
        public static String ProcessTypeSource = "ProcessTypeSource";
        public static String ProcessType = "ProcessType";
        public static String DoneWithType = "DoneWithType";

        public static class Battery {
            public static String BatteryScanType = "BatteryScanType";
            public static String SaveTimeHour = "SaveTimeHour";
            public static String SaveTimeMinute = "SaveTimeMinute";
            public static String PhoneTimeOn = "PhoneTimeOn";
            public static String VidioTimeOn = "VidioTimeOn";
            public static String WifiTimeOn = "WifiTimeOn";
        }

        public static class Booster {
            public static String CleanSpace = "BoostCleanSpace";
        }

        public static class PhoneBoost {
            public static String UseMemory = "UseMemory";
            public static String CleanSpace = "CleanSpace";
        }

        public static class PrivacyClean {
            public static String CleanCount = "CleanCount";
        }

        public static class CpuClean {
            public static String CPUTempRature = "CPUTempRature";
            public static String CPUDropedTempRature = "CPUDropedTempRature";
        }


        /**
         * Source codes run from 100 to 119 in steps of one, with 116 unassigned. A new source
         * should take a value not already in this list so that it stays distinguishable.
         */
        public static class ProcessTypeFromSource {
            public static int frompush = 100;
            public static int fromhome = 101;
            public static int fromGeneralCard = 102;
            public static int fromsidebar = 103;
            public static int fromResultRescan = 104;
            public static int fromFunctionCard = 105;
            public static int fromHomeDilog = 106;
            public static int fromHomeTipDilog = 107;
            public static int fromScanResultUsageCard = 108;
            public static int fromResultCard = 109;
            public static int fromResultCommonCard = 110;
            public static int fromResultKillSelf = 111;
            public static int notifyAuto = 112;
            public static int oneTap = 113;
            public static int fromHomeHomeCard = 114;
            public static int persistPush = 115;
            public static int fromHomeApplockEntrance = 117;
            public static int fromHomeCard = 118;
            public static int fromDialog = 119;
        }


    }

    // ScanType
    public enum ScanType {
        /**
         * Declaration order fixes each constant's ordinal, from 0 for VIRUS to 5 for GARBAGE. Any
         * code that relies on ordinal() changes meaning if this order changes.
         */
        VIRUS, PRIVATE, BROWSER, CLIPBOARD, SDCARD, GARBAGE
    }

    // DoneWithType
    public enum DoneWithType {
        /**
         * valueOf matches names exactly, so the second constant has to be looked up with the
         * spelling SCANED.
         */
        EMPTY, SCANED
    }

    /**
     * Built as an anonymous HashSet subclass whose instance initializer adds one package name when
     * Constant is initialized. The set is public and can be modified, so other code can change its
     * contents at run time.
     */
    public static final HashSet<String> whiteList = new HashSet<String>(){
        {
            add("com.wifimaster.network.speedtest");
        }
    };


}
