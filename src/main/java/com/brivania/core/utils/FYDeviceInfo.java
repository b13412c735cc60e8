/*
 * Reports device details: a per-install UUID read from or written to FYStorageUtils, the model and
 * OS release from Build, and empty strings for the IMEI and MAC address.
 */
package com.brivania.core.utils;

import android.os.Build;

import java.util.UUID;

public class FYDeviceInfo {
    private static final String UUID_KEY = "FY_DEVICE_UUID";

    /** A random UUID made once per install and kept in the SDK's storage. */
    public static synchronized String getDeviceUUID() {
        // synchronized keeps two first calls from storing two different UUIDs; once app data is
        // cleared, a new one is made.
        FYStorageUtils storage = new FYStorageUtils();
        String uuid = storage.getString(UUID_KEY);
        if (FYStringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            storage.setString(UUID_KEY, uuid);
        }
        return uuid;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** Not readable by apps since Android 10. */
    public static String getIMEI() {
        return "";
    }

    /** Not readable by apps since Android 6. */
    public static String getMacAddress() {
        return "";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
