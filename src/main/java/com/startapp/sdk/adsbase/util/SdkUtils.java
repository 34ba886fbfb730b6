/*
 * Static helpers for the SDK: class-loading checks, a count of the SDK modules present, a reader
 * for the manifest's meta-data, and a string helper. getAarCount builds on checkClasses.
 * getManifestMetaData serves both the SDK's start and its info events.
 */
package com.startapp.sdk.adsbase.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Arrays;

public final class SdkUtils {

    /**
     * The entry classes of the SDK modules that this project holds.
     */
    private static final String[] MODULE_CLASSES = {
            "com.startapp.sdk.adsbase.StartAppSDK",
            "com.startapp.networkTest.ComponentRegistry"};

    /**
     * Stands for the SDK's decoder of its hidden strings. No decoder is written here: the codes
     * are handed back as they are, written out as numbers.
     */
    public static String decodeString(int[] codes) {
        // For example, {72, 105} becomes the text [72, 105].
        return Arrays.toString(codes);
    }

    /**
     * @return for each name in order, 1 where the class loads with the context's class loader,
     * else 0
     */
    public static int[] checkClasses(Context context, String[] classNames) {
        int[] result = new int[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            try {
                // Passing initialize as false loads the class without running its static
                // initializers. A LinkageError also counts as absent, covering a class that is
                // found but cannot be linked.
                Class.forName(classNames[i], false, context.getClassLoader());
                result[i] = 1;
            } catch (ClassNotFoundException | LinkageError e) {
                result[i] = 0;
            }
        }
        return result;
    }

    /**
     * @return how many of the SDK modules that this project holds are present
     */
    public static int getAarCount(Context context) {
        int count = 0;
        for (int present : checkClasses(context, MODULE_CLASSES)) {
            // Each entry is 0 or 1, so the sum runs from 0 up to the length of MODULE_CLASSES,
            // which is 2 here.
            count += present;
        }
        return count;
    }

    /**
     * @return the meta-data of the app's manifest, or null when it has none
     */
    public static Bundle getManifestMetaData(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled. An app without meta-data entries
            // gets null.
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
