package com.zenvovel.asdk.track.db;

import android.content.ContentValues;

import com.zenvovel.asdk.core.util.GsonHelper;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stores one event row: its type, its JSON and a status (0 waiting to be sent, 1 being sent).
 */
public class DbOperaHelper {

    /**
     * @return the new row id, or -1 when the insert failed
     */
    public static long save(String eventType, Map<String, Object> data, int status, DbUtil dbUtil) {
        ContentValues values = new ContentValues();
        values.put("what", eventType);
        values.put("value", GsonHelper.getGson().toJson(data).getBytes(StandardCharsets.UTF_8));
        values.put("status", status);
        return dbUtil.insert(values);
    }
}
