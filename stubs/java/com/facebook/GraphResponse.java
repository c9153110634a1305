// Stand-in for the Facebook SDK's com.facebook.GraphResponse (not served here): the reply of a
// Graph request, either a JSON object or an error message.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject jsonObject;
    private final String errorMessage;

    GraphResponse(JSONObject jsonObject, String errorMessage) {
        this.jsonObject = jsonObject;
        this.errorMessage = errorMessage;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** Null on success. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
