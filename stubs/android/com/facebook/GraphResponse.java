package com.facebook;

/** Stand-in for a Graph API response. */
public class GraphResponse {
}
