// Stand-in for the VK SDK's com.vk.api.sdk.VK (not served here).
// getAppId: the id given to setAppId, or else the integer resource "com_vk_sdk_AppId"; it throws
//   when neither is there.
// login: activity.startActivityForResult(intent with action ACTION_LOGIN, RC_VK_AUTH = 282).
//   onActivityResult(RC_VK_AUTH, resultCode, data, callback) takes the result a test hands back:
//     data with EXTRA_ERROR_CODE (int)       -> callback.onLoginFailed(code), returns true
//     RESULT_OK with EXTRA_ACCESS_TOKEN      -> the user signs in (EXTRA_USER_ID int, EXTRA_EMAIL,
//         and the profile extras named in USER_FIELDS, each under its VK field name),
//         callback.onLogin(token), returns true
//     anything else (a cancel), or another request code -> false (the caller reports a cancel)
// execute: no network; "users.get" answers from the signed-in user's profile: "id", "first_name",
//   "last_name" and the requested "fields" it has. Without a signed-in user, or for other methods,
//   fail() is called. The outcome is posted to the main looper (tests idle it).
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.requests.VKRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public final class VK {
    public static final String ACTION_LOGIN = "com.vk.api.sdk.stub.LOGIN";
    public static final int RC_VK_AUTH = 282;
    /** Extras of the result intent a test hands back. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ERROR_CODE = "error_code";
    /** Profile fields a result intent may carry, each as a String extra named like the field. */
    public static final String[] USER_FIELDS = {
            "first_name", "last_name", "photo_200", "photo_max", "nickname", "screen_name", "bdate", "city"
    };

    private static int appId;
    private static VKAccessToken token;
    private static JSONObject user;

    private VK() {
    }

    /** Test hook (the host's setting): the app id getAppId gives; 0 falls back to the resource. */
    public static synchronized void setAppId(int id) {
        appId = id;
    }

    public static synchronized int getAppId(Context context) {
        if (appId != 0) {
            return appId;
        }
        int res = context.getResources().getIdentifier("com_vk_sdk_AppId", "integer", context.getPackageName());
        if (res == 0) {
            throw new RuntimeException("<integer name=\"com_vk_sdk_AppId\">your_app_id</integer> is not found in your resources.xml");
        }
        return context.getResources().getInteger(res);
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        // This stub ignores the scopes, unlike the VK SDK, whose login asks the user to grant the
        // access rights listed.
        activity.startActivityForResult(new Intent(ACTION_LOGIN), RC_VK_AUTH);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != RC_VK_AUTH) {
            return false;
        }
        if (data != null && data.hasExtra(EXTRA_ERROR_CODE)) {
            callback.onLoginFailed(data.getIntExtra(EXTRA_ERROR_CODE, 0));
            return true;
        }
        String accessToken = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || accessToken == null || accessToken.isEmpty()) {
            return false;
        }
        VKAccessToken signedIn;
        synchronized (VK.class) {
            int userId = data.getIntExtra(EXTRA_USER_ID, 0);
            String email = data.getStringExtra(EXTRA_EMAIL);
            JSONObject profile = new JSONObject();
            try {
                profile.put("id", userId);
                for (String field : USER_FIELDS) {
                    String value = data.getStringExtra(field);
                    if (value != null) {
                        profile.put(field, value);
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            token = new VKAccessToken(userId, accessToken, email);
            user = profile;
            signedIn = token;
        }
        callback.onLogin(signedIn);
        return true;
    }

    public static <T> void execute(final VKRequest<T> request, final VKApiCallback<T> callback) {
        // The VK SDK runs the request and its parse() off the main thread and only posts the
        // outcome to it. In this stub, answer() and parse() also run on the main looper, so a slow
        // parse() blocks the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = request.parse(answer(request));
                } catch (Exception e) {
                    callback.fail(e);
                    return;
                }
                callback.success(result);
            }
        });
    }

    private static synchronized JSONObject answer(VKRequest<?> request) throws Exception {
        if (token == null || user == null) {
            throw new Exception("User authorization failed: no access_token passed.");
        }
        if (!"users.get".equals(request.getMethod())) {
            throw new Exception("Unknown method passed: " + request.getMethod());
        }
        JSONObject reply = new JSONObject();
        reply.put("id", token.getUserId());
        reply.put("first_name", user.optString("first_name", ""));
        reply.put("last_name", user.optString("last_name", ""));
        String fields = request.getParams().get("fields");
        if (fields != null) {
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (!name.isEmpty() && user.has(name)) {
                    reply.put(name, user.get(name));
                }
            }
        }
        return new JSONObject().put("response", new JSONArray().put(reply));
    }

    /** Test hook: forgets the app id and the signed-in user. */
    public static synchronized void resetForTests() {
        appId = 0;
        token = null;
        user = null;
    }
}
