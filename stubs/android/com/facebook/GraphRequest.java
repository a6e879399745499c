package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Stand-in for the Graph API request: the friends request answers on the main thread with the
 * friends the stand-in holds for the token's user; nothing is sent.
 */
public class GraphRequest {
    /** Friends of each user id, set by tests; a user without an entry has none. */
    public static final Map<String, JSONArray> friends = new HashMap<>();

    /** Answers a request whose result is a JSON array. */
    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        String userId = accessToken.getUserId();
        System.out.println("GraphRequest: friends of " + userId);
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONArray list = friends.get(userId);
            JSONArray answer = list == null ? new JSONArray() : list;
            callback.onCompleted(answer, new GraphResponse());
        });
    }
}
