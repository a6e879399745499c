package com.adjust.sdk;

/** Stand-in for the Adjust SDK's log levels (only the one the app uses). */
public enum LogLevel {
    VERBOSE
}
