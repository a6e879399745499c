package com.facebook;

import org.json.JSONArray;

/** Stand-in for a Graph API response: the JSON array it carried. */
public class GraphResponse {
    public final JSONArray jsonArray;

    GraphResponse(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }
}
