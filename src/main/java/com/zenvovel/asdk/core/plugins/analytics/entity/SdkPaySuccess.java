package com.zenvovel.asdk.core.plugins.analytics.entity;

/**
 * One payment the SDK itself confirmed.
 */
public class SdkPaySuccess {
}
