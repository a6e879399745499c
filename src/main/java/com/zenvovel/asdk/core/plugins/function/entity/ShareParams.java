package com.zenvovel.asdk.core.plugins.function.entity;

/**
 * What the game asks to share; no plugin in this app reads it.
 */
public class ShareParams {
}
