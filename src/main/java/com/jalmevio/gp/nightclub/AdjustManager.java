/*
 * Sets up Adjust attribution once from the Application and forwards game events to it. OnAppCreate
 * reads the app token, the environment and five signing integers from string resources, starts the
 * SDK, and then ties each activity's resume and pause to Adjust's session tracking. The static
 * track methods expect OnAppCreate to have run first.
 */
package com.jalmevio.gp.nightclub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

public class AdjustManager {
    /**
     * Holds the Application passed to OnAppCreate and stays null until that call.
     */
    private static Application app;

    /**
     * Resolves a string resource by its name at runtime instead of by an R constant. An unknown
     * name gives id 0, and getString then throws Resources.NotFoundException.
     */
    private static String getString(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }

    public static void OnAppCreate(Application app) {
        AdjustManager.app = app;
        String appToken = app.getString(R.string.AdjustToken);
        String environment = app.getString(R.string.AdjustEnvironment);
        AdjustConfig config = new AdjustConfig(AdjustManager.app, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);

        // Each of the five resources must hold a decimal integer, or parseInt throws
        // NumberFormatException during app creation.
        int info0 = Integer.parseInt(app.getString(R.string.AdjustSecretInfo0));
        int info1 = Integer.parseInt(app.getString(R.string.AdjustSecretInfo1));
        int info2 = Integer.parseInt(app.getString(R.string.AdjustSecretInfo2));
        int info3 = Integer.parseInt(app.getString(R.string.AdjustSecretInfo3));
        int info4 = Integer.parseInt(app.getString(R.string.AdjustSecretInfo4));
        config.setAppSecret(info0,info1,info2,info3,info4);
        // Lets the SDK keep sending queued packages while the app is in the background.
        config.setSendInBackground(true);
        Adjust.onCreate(config);
        // Adjust tracks sessions only through these callbacks. Every activity's resume and pause
        // is mapped to Adjust.onResume and Adjust.onPause, and the other hooks do nothing.
        AdjustManager.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * The caller supplies the Adjust event token, and the event is sent without parameters or
     * revenue.
     */
    public static void trackEvent(String eventToken) {
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    public static void trackCreateRole() {
        Adjust.trackEvent(new AdjustEvent("lnmkw0"));
    }

    /**
     * Revenue is passed in major currency units, so priceCent 499 becomes 4.99 in the given
     * currency. The order ID lets Adjust recognise repeated reports of the same purchase.
     */
    public static void trackPayment(String orderID, int priceCent, String currency) {
        AdjustEvent event = new AdjustEvent("scblc4");
        event.setRevenue(priceCent / 100.0, currency);
        event.setOrderId(orderID);
        Adjust.trackEvent(event);
    }
}
