/*
 * Holds app settings as public static fields whose initial values are the defaults. loadConfig
 * opens the private "config" preferences and, by reflection, replaces each public static int,
 * boolean or String field with the value stored under that field's name, falling back to the
 * field's current value. setConfig writes a value under a key but leaves the static field
 * unchanged, so the field only picks the value up on the next loadConfig. loadConfig must run
 * before any other method, since it alone assigns sp.
 */
package com.evbelor.student.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * App settings. Each static field is saved under its own name by setConfig and read back by
 * loadConfig.
 */
public class Config {

    /**
     * The default 20 is the id of the car bank in QuestionBankConstant.getDriverTypeList.
     */
    public static int questionBank = 20;
    public static int cityCode;
    public static int provinceCode;
    public static String currCity = "";
    public static String cityJson;
    public static boolean firstBoot = true;
    public static boolean isFirstPrivacy;
    public static int currentPosition = 1;
    public static String userPhone;
    public static String userInfo;
    public static String speaker = "male";
    public static int newDatiTextSize = 16;
    public static boolean isSeqDatiMode = true;
    public static boolean isNightMode;
    public static boolean isPlaySoundEffect = true;
    public static boolean isSeqAutoNextWhenCorrect = true;
    public static int brushSubject = 1;
    public static int brushLocation;
    public static int brushDatiCount;
    public static String brushUserKey;
    public static boolean isShowBrushDetailTip;
    public static boolean isShowBrushVisiableGuide;
    public static boolean isUsedBrushVisiableGuide;
    public static String myScoreUrl;
    public static String myScoreUrlTitle;
    public static int lastSelectedKaochangIndex;
    public static boolean isShowSimLightAnswer;
    public static boolean isSimLightRandomPlay;

    /**
     * Null until loadConfig runs; setConfig and isPermissionRequested would throw before that.
     */
    private static SharedPreferences sp;

    public static void loadConfig(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Each field name is its preference key, so renaming a field loses the value saved under
        // the old name.
        for (Field f : Config.class.getDeclaredFields()) {
            int m = f.getModifiers();
            // This skips the private sp field and any non-static field.
            if (!Modifier.isPublic(m) || !Modifier.isStatic(m)) {
                continue;
            }
            try {
                if (f.getType() == int.class) {
                    // The field's current value is the fallback, e.g. an unsaved newDatiTextSize
                    // stays 16 and a saved 18 replaces it.
                    f.setInt(null, sp.getInt(f.getName(), f.getInt(null)));
                } else if (f.getType() == boolean.class) {
                    f.setBoolean(null, sp.getBoolean(f.getName(), f.getBoolean(null)));
                } else if (f.getType() == String.class) {
                    f.set(null, sp.getString(f.getName(), (String) f.get(null)));
                }
            } catch (Exception e) {
                // A failing field is logged and the loop goes on with the remaining fields.
                e.printStackTrace();
            }
        }
    }

    public static void setConfig(String key, int value) {
        // apply writes in the background, and the matching static field keeps its old value.
        sp.edit().putInt(key, value).apply();
    }

    public static void setConfig(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void setConfig(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * True when the permission was asked for before; the first call records it as asked.
     */
    public static boolean isPermissionRequested(String permission) {
        // The prefix keeps permission flags apart from the settings stored under field names.
        String key = "permission_" + permission;
        boolean requested = sp.getBoolean(key, false);
        // Only the first call for a permission writes true, so it alone returns false.
        if (!requested) {
            sp.edit().putBoolean(key, true).apply();
        }
        return requested;
    }
}
