package com.zenvovel.asdk.core.plugins.function.listener;

import com.zenvovel.asdk.core.plugins.function.entity.AuthorizeItem;

import java.util.Map;

/**
 * Called when an authorize item is chosen, or when it asks for authorize info.
 */
public interface AuthorizeCallback {
    void onAuthorize(AuthorizeItem authorizeItem);

    void onAuthorizeReq(Map<String, Object> params, String state);
}
