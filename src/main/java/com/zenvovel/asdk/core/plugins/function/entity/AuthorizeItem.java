/*
 * Holds one login-authorization entry built through its nested Builder and relays clicks and
 * requests to an optional AuthorizeCallback. executeAuthorize overwrites the stored state before
 * calling back, so the callback reads the new value. executeAuthorizeReq passes its state straight
 * through without storing it. getMap exposes only the display fields.
 */
package com.zenvovel.asdk.core.plugins.function.entity;

import com.zenvovel.asdk.core.plugins.function.listener.AuthorizeCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc : 登录授权
 */
public class AuthorizeItem {
    /**
     * The state can change after construction because executeAuthorize replaces it. getState
     * returns the last value given there, or the builder value if no call has been made yet.
     */
    private String state;
    private int scene;
    private String content;
    private int drawableResId;
    private AuthorizeCallback authorizeCallback;

    private AuthorizeItem(Builder builder) {
        state = builder.state;
        scene = builder.scene;
        content = builder.content;
        drawableResId = builder.drawableResId;
        authorizeCallback = builder.authorizeCallback;
    }

    public void executeAuthorize(String state) {
        this.state = state;
        // With a null callback, both execute methods do nothing beyond the state assignment.
        if (null != authorizeCallback) {
            authorizeCallback.onAuthorize(this);
        }
    }

    public void executeAuthorizeReq(Map<String, Object> params, String state) {
        if (null != authorizeCallback) {
            authorizeCallback.onAuthorizeReq(params,state);
        }
    }

    /**
     * Builds a fresh HashMap of scene, content and drawableResId on each call and leaves out state
     * and the callback. An unset int appears as 0 and an unset content as null.
     */
    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("scene", scene);
        map.put("content", content);
        map.put("drawableResId", drawableResId);
        return map;
    }

    public String getState() {
        return state;
    }

    public int getScene() {
        return scene;
    }

    public String getContent() {
        return content;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public AuthorizeCallback getAuthorizeCallback() {
        return authorizeCallback;
    }

    public static final class Builder {
        private String state;
        private int scene;
        private String content;
        private int drawableResId;
        private AuthorizeCallback authorizeCallback;

        public Builder() {
        }

        public Builder state(String val) {
            state = val;
            return this;
        }

        public Builder scene(int val) {
            scene = val;
            return this;
        }

        public Builder content(String val) {
            content = val;
            return this;
        }

        public Builder drawableResId(int val) {
            drawableResId = val;
            return this;
        }

        public Builder authorizeCallback(AuthorizeCallback val) {
            authorizeCallback = val;
            return this;
        }

        public AuthorizeItem build() {
            return new AuthorizeItem(this);
        }
    }
}
