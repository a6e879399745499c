package com.jalmevio.gp.nightclub;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import localserver.DataServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app in Robolectric and plays the game's part. Run with
 * {@code mvn -q test -Dtest=StartApp -Dcalls="AccountLogin;uploadEvent lv_up|{\"lv\":5}"}.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        UnityPlayerActivity activity = launch();
        settleUntil(() -> !DataServer.eventsOfType("sdk_start").isEmpty());
        System.out.println("== started: content view is the Unity player: "
                + (activity.mUnityPlayer != null && activity.mUnityPlayer.getParent() != null));
        print(activity, 0, 0);
        String calls = System.getProperty("calls", "");
        for (String line : calls.split(";")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String name = line.trim();
            String[] args = new String[0];
            int space = name.indexOf(' ');
            if (space > 0) {
                args = name.substring(space + 1).split("\\|", -1);
                name = name.substring(0, space);
            }
            int messages = UnityPlayer.sentMessages.size();
            int events = DataServer.events.size();
            System.out.println("== call " + name + " " + String.join(" | ", args));
            Object result = call(activity, name, args);
            settle();
            if (result != null) {
                System.out.println("   returned: " + result);
            }
            print(activity, messages, events);
        }
    }

    private static void print(UnityPlayerActivity activity, int fromMessage, int fromEvent) {
        for (String[] m : UnityPlayer.sentMessages.subList(fromMessage, UnityPlayer.sentMessages.size())) {
            System.out.println("   Unity " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        for (Map<String, Object> e : DataServer.events.subList(fromEvent, DataServer.events.size())) {
            System.out.println("   data server got " + e.get("event_type") + " " + e.get("data"));
        }
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null
                || (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("   screen started: " + started + " " + started.getExtras());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
                System.out.println("   dialog: " + (shadow.getTitle().length() + shadow.getMessage().length() == 0
                        ? "(loading)" : shadow.getTitle() + " - " + shadow.getMessage()));
            }
        }
    }
}
