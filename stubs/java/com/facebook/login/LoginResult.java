// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (not served here).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public final class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return accessToken.getPermissions();
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return accessToken.getDeclinedPermissions();
    }
}
