package com.zenvovel.asdk.core.plugins.union.callback;

/**
 * Receives a union's real-name info; no union in this app answers it.
 */
public interface QueryRealNameInfoCallback {
}
