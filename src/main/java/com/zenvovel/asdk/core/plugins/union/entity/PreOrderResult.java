package com.zenvovel.asdk.core.plugins.union.entity;

/**
 * The server's pre-order answer handed to a union's pay; the default union does not pay.
 */
public class PreOrderResult {
}
