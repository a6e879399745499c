package com.facebook.share;

/** Stand-in for the Facebook sharer types. */
public interface Sharer {
    /** The result of a completed share; it carries nothing the app reads. */
    class Result {
    }
}
