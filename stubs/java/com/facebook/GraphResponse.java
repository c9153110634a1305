// Stand-in for the Facebook SDK's com.facebook.GraphResponse (not served here): the reply of a
// Graph request, a JSON object or null on an error.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
