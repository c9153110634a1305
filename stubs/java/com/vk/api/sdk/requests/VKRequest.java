// Stand-in for the VK SDK's com.vk.api.sdk.requests.VKRequest (not served here): an API method
// name, its parameters, and parse() that subclasses write to turn the JSON reply into a result.
package com.vk.api.sdk.requests;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class VKRequest<T> {
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();

    public VKRequest(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public abstract T parse(JSONObject r) throws Exception;
}
