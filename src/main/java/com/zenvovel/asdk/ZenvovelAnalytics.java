/*
 * Stateless static entry points, one per kind of game event, each passing its EventData unchanged
 * to the TrackerManager singleton; what an event leads to depends wholly on the trackers that
 * TrackerManager holds.
 */
package com.zenvovel.asdk;

import com.zenvovel.asdk.analytics.TrackerManager;
import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;

/**
 * The game's analytics events, handed to every tracker.
 */
public class ZenvovelAnalytics {

    /**
     * eventData is forwarded as is, with no null check at this level.
     */
    public static void onEvent(EventData eventData) {
        TrackerManager.getInstance().onEvent(eventData);
    }

    public static void onPayRequest(EventData eventData) {
        TrackerManager.getInstance().onPayRequest(eventData);
    }

    public static void onPaySuccess(EventData eventData) {
        TrackerManager.getInstance().onPaySuccess(eventData);
    }

    public static void onLevelUp(EventData eventData) {
        TrackerManager.getInstance().onLevelUp(eventData);
    }

    public static void onGameRegistration(EventData eventData) {
        TrackerManager.getInstance().onGameRegistration(eventData);
    }

    public static void onEnterGame(EventData eventData) {
        TrackerManager.getInstance().onEnterGame(eventData);
    }

    public static void onTutorialCompleted(EventData eventData) {
        TrackerManager.getInstance().onTutorialCompleted(eventData);
    }
}
