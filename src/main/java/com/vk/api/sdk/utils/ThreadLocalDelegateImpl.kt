package com.vk.api.sdk.utils

/** Just an implementation of [ThreadLocalDelegate]
 *
 * @param factory Factory that provides values for the thread.
 *
 * Internal realization works as delegate over [ThreadLocal]
 * */
class ThreadLocalDelegateImpl<T>(val factory: () -> T) : ThreadLocalDelegate<T> {

    /** [ThreadLocal] that stores value of a needed type for every thread, when [get] is invoked firstly. */
    private val value = object : ThreadLocal<T>() {
        // Runs once per thread on that thread's first get(); a null result makes get() throw.
        override fun initialValue(): T? = factory()
    }

    /** Returns the value of delegate. */
    override fun get(): T = value.get()!!
}
