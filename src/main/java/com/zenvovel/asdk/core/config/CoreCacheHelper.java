package com.zenvovel.asdk.core.config;

import com.zenvovel.asdk.core.util.MapWrapper;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the init request answered: whether it succeeded and the "analytics" params per platform
 * key, e.g. {"adjust": {"data_source": 2, "report_type": 1}}.
 */
public class CoreCacheHelper {
    private volatile boolean initSuc;
    private volatile JSONObject analyticsParams;

    private CoreCacheHelper() {
    }

    private static final class Holder {
        private static final CoreCacheHelper INSTANCE = new CoreCacheHelper();
    }

    public static CoreCacheHelper getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isInitSuc() {
        return initSuc;
    }

    public void setInitSuc(boolean initSuc) {
        this.initSuc = initSuc;
    }

    public void setAnalyticsParams(JSONObject analyticsParams) {
        this.analyticsParams = analyticsParams;
    }

    /**
     * The params of one platform as a map, or null when the answer has none for that key.
     */
    public Map<String, Object> getAnalyticsParam(String key) {
        JSONObject params = analyticsParams;
        JSONObject one = params == null ? null : params.optJSONObject(key);
        return one == null ? null : MapWrapper.fromJson(one);
    }

    /**
     * True when some platform takes its data from the server (data_source 2).
     */
    public boolean hasServerDataSource() {
        JSONObject params = analyticsParams;
        if (params == null) {
            return false;
        }
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            JSONObject one = params.optJSONObject(keys.next());
            if (one != null && one.optInt("data_source", -1) == 2) {
                return true;
            }
        }
        return false;
    }
}
