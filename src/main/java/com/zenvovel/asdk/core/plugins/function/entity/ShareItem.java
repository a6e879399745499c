package com.zenvovel.asdk.core.plugins.function.entity;

/**
 * A share target that a function plugin offers; no plugin in this app adds one.
 */
public class ShareItem {
}
