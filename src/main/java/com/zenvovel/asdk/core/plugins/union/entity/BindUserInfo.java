package com.zenvovel.asdk.core.plugins.union.entity;

/**
 * An account bound to the union user; the default union has none.
 */
public class BindUserInfo {
}
