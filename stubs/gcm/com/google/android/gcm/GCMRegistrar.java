/*
 * Stand-in for Google Cloud Messaging's client GCMRegistrar, which no registry here serves and
 * whose push service no longer runs. It is not the real library: register() hands the app a
 * registration id at once and keeps it in this stand-in's own preferences, where
 * getRegistrationId() finds it; the device and manifest checks pass.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    /** Registers the app; an app that is registered already keeps its id. */
    public static void register(Context context, String... senderIds) {
        if ("".equals(getRegistrationId(context))) {
            preferences(context).edit().putString(PROPERTY_REG_ID, UUID.randomUUID().toString()).commit();
        }
    }

    /** The registration id, or "" before register(). */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
