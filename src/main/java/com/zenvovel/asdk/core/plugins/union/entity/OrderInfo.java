package com.zenvovel.asdk.core.plugins.union.entity;

/**
 * The order a union pays for; the default union does not pay.
 */
public class OrderInfo {
}
