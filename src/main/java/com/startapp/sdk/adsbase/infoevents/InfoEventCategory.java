/*
 * The category that an info event reports. It is sent as its name, GENERAL.
 */
package com.startapp.sdk.adsbase.infoevents;

public enum InfoEventCategory {
    GENERAL
}
