package com.zenvovel.asdk.core.util;

import com.google.gson.Gson;

/**
 * One shared Gson instance (Gson is thread-safe).
 */
public class GsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
