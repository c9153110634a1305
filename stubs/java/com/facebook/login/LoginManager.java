// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (not served here).
// logInWith*Permissions starts the login screen: activity.startActivityForResult(intent with
// action ACTION_LOGIN, REQUEST_CODE). The result a test hands to
// CallbackManager.onActivityResult(REQUEST_CODE, resultCode, data) reaches the registered callback:
//   data with EXTRA_ERROR (a message)              -> onError(FacebookException(message))
//   resultCode != RESULT_OK                         -> onCancel()
//   RESULT_OK with EXTRA_ACCESS_TOKEN               -> onSuccess: the token becomes current, for
//        user EXTRA_USER_ID; the profile extras (EXTRA_NAME, EXTRA_EMAIL, EXTRA_GENDER,
//        EXTRA_BIRTHDAY, EXTRA_FIRST_NAME, EXTRA_LAST_NAME, EXTRA_PICTURE_URL) are kept for
//        GraphRequest
//   RESULT_OK without a token                       -> onError
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public final class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = FacebookSdk.REQUEST_CODE_OFFSET;
    /** Extras of the result intent a test hands back. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GENDER = "gender";
    public static final String EXTRA_BIRTHDAY = "birthday";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";
    public static final String EXTRA_PICTURE_URL = GraphRequest.PICTURE_URL;

    private static final String[] PROFILE_EXTRAS = {
            EXTRA_NAME, EXTRA_EMAIL, EXTRA_GENDER, EXTRA_BIRTHDAY, EXTRA_FIRST_NAME, EXTRA_LAST_NAME, EXTRA_PICTURE_URL
    };

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Both log-in methods ignore the permissions, which the SDK passes to its login screen; here
     * the outcome depends only on the result intent a test hands back.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    private void logIn(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    /**
     * The manager is cast without a check, so one not made by CallbackManager.Factory fails with
     * ClassCastException, where the SDK throws FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                deliver(resultCode, data, callback);
                return true;
            }
        });
    }

    private void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookException(String.valueOf(data.getStringExtra(EXTRA_ERROR))));
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null || token.isEmpty()) {
            callback.onError(new FacebookException("The login result holds no access token."));
            return;
        }
        String userId = data.getStringExtra(EXTRA_USER_ID);
        if (userId == null) {
            // With no EXTRA_USER_ID the id is the token's hash with the sign bit cleared, so the
            // same token always maps to the same non-negative id; the SDK takes the id from its
            // server instead.
            userId = String.valueOf(token.hashCode() & 0x7fffffff);
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", userId);
            for (String key : PROFILE_EXTRAS) {
                String value = data.getStringExtra(key);
                if (value != null) {
                    profile.put(key, value);
                }
            }
        } catch (JSONException e) {
            callback.onError(new FacebookException(e.getMessage(), e));
            return;
        }
        GraphRequest.setProfile(userId, profile);
        AccessToken accessToken = new AccessToken(token, userId);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }

    /** Test hook: forgets the current token and the stored profiles. */
    public static synchronized void resetForTests() {
        instance = null;
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.resetForTests();
    }
}
