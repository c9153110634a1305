// Stand-in for the VK SDK's com.vk.api.sdk.VKOkHttpProvider (not served here): gives the OkHttp
// client (the real okhttp) that the project's VKLoader loads resources with. DefaultProvider
// shares one plain client.
package com.vk.api.sdk;

import okhttp3.OkHttpClient;

public abstract class VKOkHttpProvider {
    public abstract OkHttpClient getClient();

    public static class DefaultProvider extends VKOkHttpProvider {
        private static OkHttpClient shared;

        @Override
        public OkHttpClient getClient() {
            synchronized (DefaultProvider.class) {
                if (shared == null) {
                    shared = new OkHttpClient();
                }
                return shared;
            }
        }
    }
}
