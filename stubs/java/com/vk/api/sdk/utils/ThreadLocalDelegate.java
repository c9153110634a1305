// Stand-in for the VK SDK's com.vk.api.sdk.utils.ThreadLocalDelegate (not served here): a holder
// whose get() gives the calling thread's value. The project's ThreadLocalDelegateImpl implements it
// and ThreadLocalDelegateKt adds the Kotlin getValue operator that makes it a property delegate.
package com.vk.api.sdk.utils;

public interface ThreadLocalDelegate<T> {
    T get();
}
