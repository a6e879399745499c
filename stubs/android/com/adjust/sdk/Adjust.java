package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Adjust SDK: records the config, every tracked event and the resume/pause
 * counts, and sends nothing.
 */
public class Adjust {
    /** The config given to onCreate. */
    public static AdjustConfig config;
    /** Every tracked event, in order. */
    public static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<>());
    public static int resumeCount;
    public static int pauseCount;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        System.out.println("Adjust: onCreate token=" + adjustConfig.appToken + " environment="
                + adjustConfig.environment);
    }

    public static void onResume() {
        resumeCount++;
        System.out.println("Adjust: onResume #" + resumeCount);
    }

    public static void onPause() {
        pauseCount++;
        System.out.println("Adjust: onPause #" + pauseCount);
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
        System.out.println("Adjust: trackEvent token=" + event.eventToken + " revenue=" + event.revenue
                + " currency=" + event.currency + " orderId=" + event.orderId);
    }
}
