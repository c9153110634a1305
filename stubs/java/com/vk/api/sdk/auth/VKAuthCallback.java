// Stand-in for the VK SDK's com.vk.api.sdk.auth.VKAuthCallback (not served here): the outcome of a
// login that VK.onActivityResult took.
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
