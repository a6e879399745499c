package com.zenvovel.asdk.analytics.control.common;

import com.zenvovel.asdk.analytics.control.beat.ServerEvent;
import com.zenvovel.asdk.core.util.MapWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks the server events of one report platform.
 */
public class ReportPlatform {

    /**
     * The events of the array whose "platform" is the given one, in array order; entries that are
     * not objects are skipped.
     */
    public static List<ServerEvent> getServerEvents(JSONArray events, int platform) {
        List<ServerEvent> list = new ArrayList<>();
        if (events == null) {
            return list;
        }
        for (int i = 0; i < events.length(); i++) {
            JSONObject one = events.optJSONObject(i);
            if (one != null && one.optInt("platform", -1) == platform) {
                list.add(new ServerEvent(one.optInt("action"), MapWrapper.fromJson(one.optJSONObject("data"))));
            }
        }
        return list;
    }
}
