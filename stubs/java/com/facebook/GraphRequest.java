// Stand-in for the Facebook SDK's com.facebook.GraphRequest (not served here). No network: a "me"
// request answers from the profile kept for the token's user id (LoginManager stores it at login;
// tests may store one with setProfile). The reply holds "id" and the other requested "fields"
// (comma-separated; modifiers like "picture.type(large)" count as their base name; "id,name" when
// none) that the profile has; "picture" as {"data":{"url": <profile's picture_url>,
// "is_silhouette": false}}. No token or no profile: the callback gets a null object.
// executeAsync posts the answer to the main looper (tests idle it).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** Name of the profile field holding the picture's URL. */
    public static final String PICTURE_URL = "picture_url";

    private static final Map<String, JSONObject> profiles = new HashMap<>();

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        if (accessToken == null) {
            complete(null);
            return;
        }
        JSONObject profile;
        synchronized (GraphRequest.class) {
            profile = profiles.get(accessToken.getUserId());
        }
        if (profile == null) {
            complete(null);
            return;
        }
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            fields = "id,name";
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("id", accessToken.getUserId());
            for (String field : fields.split(",")) {
                String name = baseName(field.trim());
                if (name.isEmpty() || name.equals("id")) {
                    continue;
                }
                if (name.equals("picture")) {
                    String url = profile.optString(PICTURE_URL, null);
                    if (url != null) {
                        JSONObject data = new JSONObject().put("url", url).put("is_silhouette", false);
                        reply.put("picture", new JSONObject().put("data", data));
                    }
                    continue;
                }
                if (profile.has(name)) {
                    reply.put(name, profile.get(name));
                }
            }
        } catch (JSONException e) {
            complete(null);
            return;
        }
        complete(reply);
    }

    private void complete(JSONObject object) {
        if (callback != null) {
            callback.onCompleted(object, new GraphResponse(object));
        }
    }

    private static String baseName(String field) {
        int end = field.length();
        int dot = field.indexOf('.');
        int brace = field.indexOf('{');
        if (dot >= 0) end = Math.min(end, dot);
        if (brace >= 0) end = Math.min(end, brace);
        return field.substring(0, end).trim();
    }

    /** Test hook (and LoginManager's store): the Graph profile of a user id; null removes it. */
    public static synchronized void setProfile(String userId, JSONObject profile) {
        if (profile == null) {
            profiles.remove(userId);
        } else {
            profiles.put(userId, profile);
        }
    }

    /** Test hook: forgets every stored profile. */
    public static synchronized void resetForTests() {
        profiles.clear();
    }
}
