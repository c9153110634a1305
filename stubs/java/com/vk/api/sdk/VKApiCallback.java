// Stand-in for the VK SDK's com.vk.api.sdk.VKApiCallback (not served here): the outcome of
// VK.execute, delivered on the main thread.
package com.vk.api.sdk;

public interface VKApiCallback<T> {
    void success(T result);

    void fail(Exception error);
}
