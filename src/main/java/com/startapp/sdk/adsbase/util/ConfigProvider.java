/*
 * A one-method source of a configuration value of type T.
 */
package com.startapp.sdk.adsbase.util;

/**
 * Serves the current value of a configuration.
 */
public interface ConfigProvider<T> {

    T get();
}
