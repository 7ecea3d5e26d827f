/*
 * Reads, writes and removes single int, boolean and String entries in the app's default shared
 * preferences. Every call looks the store up again from the given Context, and each writer and the
 * remover saves through an editor with commit().
 */
package com.framework.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefsUtil {
    public static void putPrivateValue(Context context, String key, int value) {
        SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sp = dsp.edit();
        sp.putInt(key, value);
        // commit() writes synchronously before returning, but the boolean it returns is not passed
        // on to the caller.
        sp.commit();
    }

    public static void putPrivateValue(Context context, String key, boolean value) {
        SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sp = dsp.edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

    public static void putPrivateValue(Context context, String key, String value) {
        SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sp = dsp.edit();
        sp.putString(key, value);
        sp.commit();
    }

    public static int getPrivateValue(Context context, String key, int defValue) {
        SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns defValue when the key is absent; for example, getPrivateValue(ctx, "k", 0) gives
        // 0 before any put under "k".
        return dsp.getInt(key, defValue);
    }

    public static boolean getPrivateValue(Context context, String key, boolean defValue) {
        SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(context);
        return dsp.getBoolean(key, defValue);
    }

    public static String getPrivateValue(Context context, String key, String defValue) {
        SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(context);
        return dsp.getString(key, defValue);
    }

    public static void removePrivateValue(Context context, String key) {
        SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sp = dsp.edit();
        // Removing a key that is not stored leaves the preferences unchanged.
        sp.remove(key);
        sp.commit();
    }

}
