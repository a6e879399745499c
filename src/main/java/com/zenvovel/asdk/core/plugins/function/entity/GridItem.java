/*
 * Holds one selectable grid entry built through its nested Builder, carrying a state string,
 * scene, content, drawable resource id and an optional GridCallback. executeCallback stores the
 * new state and then hands the whole item to the callback, which in DefaultFunction reads it back
 * through getState.
 */
package com.zenvovel.asdk.core.plugins.function.entity;

import java.util.HashMap;
import java.util.Map;

public class GridItem {
    private String state;
    private int scene;
    private String content;
    private int drawableResId;
    private GridCallback gridCallback;

    private GridItem(Builder builder) {
        state = builder.state;
        scene = builder.scene;
        content = builder.content;
        drawableResId = builder.drawableResId;
        gridCallback = builder.gridCallback;
    }

    /**
     * The state is written before the callback runs so the receiver sees it; with a null callback
     * only the state changes.
     */
    public void executeCallback(String state) {
        this.state = state;
        if (null != gridCallback) {
            gridCallback.onCallback(this);
        }
    }

    /**
     * Returns a new map of the three display fields only, so state and callback are not part of
     * the map.
     */
    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("scene", scene);
        map.put("content", content);
        map.put("drawableResId", drawableResId);
        return map;
    }

    @Override
    public String toString() {
        // Includes the callback's own toString, so the output varies with the callback
        // implementation.
        return "GridItem{" +
                "state='" + state + '\'' +
                ", scene=" + scene +
                ", content='" + content + '\'' +
                ", drawableResId=" + drawableResId +
                ", gridCallback=" + gridCallback +
                '}';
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

    public GridCallback getGridCallback() {
        return gridCallback;
    }

    public static final class Builder {
        private String state;
        private int scene;
        private String content;
        private int drawableResId;
        private GridCallback gridCallback;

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

        public Builder gridCallback(GridCallback val) {
            gridCallback = val;
            return this;
        }

        public GridItem build() {
            return new GridItem(this);
        }
    }
}
