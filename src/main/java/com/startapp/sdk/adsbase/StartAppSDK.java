/*
 * init builds an analytics reporter on the application context. The reporter gets private shared
 * preferences, the platform's shared background pool, and a provider that always returns one fixed
 * config. init then reports initialization with the count of manifest meta-data entries.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.startapp.sdk.adsbase.remoteconfig.AnalyticsReporterConfig;
import com.startapp.sdk.adsbase.util.SdkUtils;
import com.startapp.sdk.analytics.AnalyticsReporter;

/**
 * The ad SDK's entry. Of the SDK, this project holds the analytics reporter, which init starts.
 * Serving ads is not rebuilt here, so the app id and the return-ads flag go no further.
 */
public final class StartAppSDK {

    private static final String PREFERENCES_NAME = "com.startapp.sdk";

    public static void init(Context context, String appId, boolean returnAds) {
        // Taking the application context means an activity passed in is never handed on.
        Context appContext = context.getApplicationContext();
        AnalyticsReporterConfig config = new AnalyticsReporterConfig();
        new AnalyticsReporter(appContext,
                appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE),
                AsyncTask.THREAD_POOL_EXECUTOR,
                () -> config)
                .reportInitialization(getMetaDataCount(appContext));
    }

    /**
     * The number of meta-data entries in the app's manifest.
     */
    private static int getMetaDataCount(Context context) {
        Bundle metaData = SdkUtils.getManifestMetaData(context);
        // A missing meta-data bundle counts as 0 entries.
        return metaData == null ? 0 : metaData.size();
    }
}
