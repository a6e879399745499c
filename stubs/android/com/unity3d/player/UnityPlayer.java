package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view: records the lifecycle and input calls it receives
 * and every message sent to the game's scripts, and prints one line for each.
 */
public class UnityPlayer extends FrameLayout {
    /** The activity that created the last player. */
    public static Activity currentActivity;

    /** Every message sent to the game, each as {obj, method, msg}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<>());

    /** Every lifecycle and input call received, as "name" or "name argument". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        System.out.println("UnityPlayer: created for " + activity.getClass().getSimpleName());
    }

    private static void record(String call) {
        calls.add(call);
        System.out.println("UnityPlayer: " + call);
    }

    public void pause() {
        record("pause");
    }

    public void resume() {
        record("resume");
    }

    public void start() {
        record("start");
    }

    public void stop() {
        record("stop");
    }

    public void lowMemory() {
        record("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        record("configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        record("windowFocusChanged " + hasFocus);
    }

    /** The engine takes every event it is given. */
    public boolean injectEvent(InputEvent event) {
        record("injectEvent " + event);
        return true;
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        sentMessages.add(new String[] {obj, method, msg});
        System.out.println("UnityPlayer: message " + obj + "." + method + "(" + msg + ")");
    }
}
