/*
 * Helpers for the login dialogs: they read the agreement and privacy versions accepted by the
 * current user from preferences keyed by UserInfo's user id, compare two timestamps by calendar
 * day in the default time zone, and check a country code against a fixed list of EU member codes.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;

import com.netease.npsdk.usercenter.info.UserInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ToolUtils {
    /**
     * Two-letter codes in upper case; isEuropeUnionCountry upper-cases its input, so "fr" matches.
     */
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE");

    /** The agreement version that the signed-in user accepted, -1 when none. */
    public static long getProtocolVersion(Context context) {
        return getAcceptedVersion(context, "AgreeUserProtocol");
    }

    /** The privacy version that the signed-in user accepted, -1 when none. */
    public static long getPrivacyVersion(Context context) {
        return getAcceptedVersion(context, "AgreeUserPrivacy");
    }

    private static long getAcceptedVersion(Context context, String store) {
        // The key is the user id as text, so user 42 reads key "42", and -1 means no version is
        // stored.
        return context.getSharedPreferences(store, 0).getLong(String.valueOf(UserInfo.getUserId()), -1);
    }

    /** Whether last falls on an earlier calendar day than now. */
    public static boolean isYeasterDay(long last, long now) {
        Calendar lastDay = Calendar.getInstance();
        lastDay.setTimeInMillis(last);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // Across a year boundary day-of-year cannot be compared, because 31 Dec is day 365 and 1
        // Jan is day 1, so the years decide.
        if (lastDay.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            return lastDay.get(Calendar.YEAR) < today.get(Calendar.YEAR);
        }
        return lastDay.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isEuropeUnionCountry(String code) {
        return EU_COUNTRIES.contains(code.toUpperCase(Locale.ROOT));
    }
}
