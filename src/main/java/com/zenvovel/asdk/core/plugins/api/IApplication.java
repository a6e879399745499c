/*
 * Application-level callbacks a plugin receives, from attaching the base context through terminate
 * and configuration changes.
 */
package com.zenvovel.asdk.core.plugins.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application callbacks a plugin hears.
 */
public interface IApplication {
    void onAttachBaseContext(Context context);

    void onApplicationOnCreate(Application application);

    void onTerminate(Application application);

    void onConfigurationChanged(Configuration configuration);
}
