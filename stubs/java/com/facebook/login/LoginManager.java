// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (not served here).
// logInWith*Permissions starts the login screen: activity.startActivityForResult(intent with
// action ACTION_LOGIN, EXTRA_PERMISSIONS, EXTRA_PUBLISH, REQUEST_CODE). The result a test hands to
// CallbackManager.onActivityResult(REQUEST_CODE, resultCode, data) reaches the registered callback:
//   data with EXTRA_ERROR (a message)              -> onError(FacebookException(message))
//   resultCode != RESULT_OK                         -> onCancel()
//   RESULT_OK with EXTRA_ACCESS_TOKEN               -> onSuccess: the token becomes current, with
//        the requested permissions less EXTRA_DECLINED_PERMISSIONS (String ArrayList), for user
//        EXTRA_USER_ID; the profile extras (EXTRA_NAME, EXTRA_EMAIL, EXTRA_GENDER, EXTRA_BIRTHDAY,
//        EXTRA_FIRST_NAME, EXTRA_LAST_NAME, EXTRA_PICTURE_URL) are kept for GraphRequest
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = FacebookSdk.REQUEST_CODE_OFFSET;
    /** Extras of the login intent. */
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_PUBLISH = "publish";
    /** Extras of the result intent a test hands back. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_DECLINED_PERMISSIONS = "declined_permissions";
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

    private final Set<String> requestedPermissions = new LinkedHashSet<>();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        ArrayList<String> asked = permissions == null ? new ArrayList<String>() : new ArrayList<>(permissions);
        synchronized (this) {
            requestedPermissions.clear();
            requestedPermissions.addAll(asked);
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, asked);
        intent.putExtra(EXTRA_PUBLISH, publish);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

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
            userId = String.valueOf(token.hashCode() & 0x7fffffff);
        }
        List<String> declined = data.getStringArrayListExtra(EXTRA_DECLINED_PERMISSIONS);
        Set<String> granted;
        synchronized (this) {
            granted = new LinkedHashSet<>(requestedPermissions);
        }
        if (declined != null) {
            granted.removeAll(declined);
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
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId, granted, declined);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }

    /** Test hook: forgets the current token, the stored profiles and the requested permissions. */
    public static synchronized void resetForTests() {
        instance = null;
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.resetForTests();
    }
}
