@file:JvmName("ThreadLocalDelegateKt")

package com.vk.api.sdk.utils

import kotlin.reflect.KProperty

/**
 * Function that creates [ThreadLocalDelegate]
 *
 * @param factory Factory to initialize a thread-local values.
 *
 * Use [threadLocal] to create a thread-local property delegate:
 * ```
 * val userName: String by threadLocal { "user" }
 * ```
 * */
public fun <T> threadLocal(factory: () -> T): ThreadLocalDelegate<T> = ThreadLocalDelegateImpl(factory)

/**
 * Function that returns value of a stored object for every thread.
 *
 * Use [threadLocal] to create a thread-local property delegate
 * and [getValue] to get its value:
 * ```
 * val userName: String by threadLocal { "user" } // A thread-local delegate property.
 * println(userName) // Returns "user"
 * ```
 * */
public operator fun <T> ThreadLocalDelegate<T>.getValue(thisRef: Any?, property: KProperty<*>): T = get()
