// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn (not
// served here). The sign-in screen is an intent with action ACTION_SIGN_IN that the caller starts
// with startActivityForResult; a test hands back a result intent, and getSignedInAccountFromIntent
// turns it into the account (or an ApiException, the real one from play-services-basement):
//   null intent, or an intent without EXTRA_ID  -> ApiException(SIGN_IN_CANCELLED = 12501)
//   EXTRA_STATUS_CODE (int)                     -> ApiException(that status code)
//   EXTRA_ID (+ EXTRA_ID_TOKEN, EXTRA_EMAIL, EXTRA_DISPLAY_NAME, EXTRA_GIVEN_NAME, EXTRA_PHOTO_URL)
//                                               -> the account
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";
    /** Extras of the result intent a test hands back. */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_GIVEN_NAME = "given_name";
    public static final String EXTRA_PHOTO_URL = "photo_url";
    public static final String EXTRA_STATUS_CODE = "status_code";

    public static final int SIGN_IN_CANCELLED = 12501;
    public static final int SIGN_IN_FAILED = 12500;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    static Intent signInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_STATUS_CODE)) {
            int code = data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_FAILED);
            return Tasks.forException(new ApiException(new Status(code)));
        }
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        return Tasks.forResult(new GoogleSignInAccount(
                id,
                data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_GIVEN_NAME),
                photo != null ? Uri.parse(photo) : null));
    }
}
