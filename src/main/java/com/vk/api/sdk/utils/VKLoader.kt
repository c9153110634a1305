package com.vk.api.sdk.utils

import com.vk.api.sdk.VKOkHttpProvider
import okhttp3.Request
import okhttp3.ResponseBody

/**
 * Loads a resource from the url and returns an array of bytes.
 * If error occurs while reading the resource, that returns null.
 * */
internal object VKLoader {
    /** Loads resource from [url], which is presented as String. */
    fun load(url: String): ByteArray? {
        // Declared outside try so finally can close the body even when bytes() throws.
        var body: ResponseBody? = null
        return try {
            val request = Request.Builder().url(url).build()
            val response = VKOkHttpProvider.DefaultProvider().client.newCall(request).execute() ?: return null
            body = response.body
            body?.bytes()
        } catch (e: Exception) {
            // Any failure, including a malformed url rejected by Request.Builder, yields null.
            null
        } finally {
            body?.close()
        }
    }
}
