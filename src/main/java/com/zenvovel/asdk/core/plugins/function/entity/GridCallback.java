package com.zenvovel.asdk.core.plugins.function.entity;

/**
 * Called when a grid item (e.g. a bind-account entry) is chosen.
 */
public interface GridCallback {
    void onCallback(GridItem gridItem);
}
