/*
 * Handles Firebase Cloud Messaging callbacks. Each refreshed token is handed to AIHelp as a
 * Firebase push token. Data messages whose "elva" field is exactly "yes" are passed to the running
 * UnityPlayerActivity.
 */
package com.jalmevio.gp.nightclub;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;

public class ZenvovelFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Log.d("Unity", "Refreshed token: " + token);
        AIHelpSupport.setPushTokenAndPlatform(token, PushPlatform.FIREBASE);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Map<String, String> data = message.getData();
        // Comparing from the literal side keeps a missing "elva" key (null) from throwing.
        if ("yes".equals(data.get("elva"))) {
            Activity activity = UnityPlayer.currentActivity;
            // currentActivity may be null or some other activity type. instanceof is false for
            // null, so the push is dropped in either case.
            if (activity instanceof UnityPlayerActivity) {
                ((UnityPlayerActivity) activity).onAIHelpPushNotification(data);
            }
        }
    }
}
