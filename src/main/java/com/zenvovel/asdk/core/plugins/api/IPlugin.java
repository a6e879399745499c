/*
 * Combines activity and application lifecycle hooks with parameter setup and an init-success
 * notification for one plugin.
 */
package com.zenvovel.asdk.core.plugins.api;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IPlugin extends IActivity, IApplication {
    /**
     * 设置参数
     * @param params
     */
    void setParam(JSONObject params);

    void setParam(JSONArray array);

    void onInitApiSuc();
}
