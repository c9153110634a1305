/*
 * Turns Deferred API results into main-thread callbacks: each result is awaited on the IO
 * dispatcher, and then the success block runs on Main. In thenApi, a failure is converted to an
 * ApiException and passed through handleError, which either handles the code itself or forwards it
 * to the caller's errorBack.
 */
package tortafen.sdk.util

import android.util.Log
import api.ApiException
import app.account2.ErrorResponse
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.TortaFenApi
import tortafen.common.network.ApiError
import tortafen.octomobsdk.TortaFen

internal fun <T: Any> Deferred<T>.thenApi(
    block: suspend (result: T) -> Unit,
    errorBack: (ApiException) -> Unit
) =
    CoroutineScope(Dispatchers.Main).launch {
        try {
            // Call asynchronous operation using await()
            val result = withContext(Dispatchers.IO) {
                this@thenApi.await()
            }
            block(result)
        } catch (e: Throwable) {
            e.printStackTrace()
            try {
                // The exception message is parsed as a JSON ErrorResponse. A null or empty message
                // makes fromJson return null, so reading error.error throws and control moves to
                // the catch below.
                val error = Gson().fromJson(
                    e.message,
                    ErrorResponse::class.java
                )
                Log.e("ApiError", error.toString())

                handleError(
                    ApiException(
                        error.error?.getLocalizedMessage() ?: "Failed to parse error",
                        error.error?.code
                    ),
                    errorBack
                )
            }
            catch (parseError: Exception) {
                parseError.printStackTrace()
                // An ApiException that was thrown directly keeps its code, while any other
                // throwable is wrapped with a null code.
                when (e) {
                    is ApiException -> handleError(e, errorBack)
                    else -> {
                        errorBack(
                            ApiException(
                                e.localizedMessage,
                                null
                            )
                        )
                    }
                }
            }
        }
    }

/**
 * Unlike thenApi, this catches only Exception, and a failure is printed and skips the block, so
 * the caller gets no error signal.
 */
internal fun <T: Any> Deferred<T>.then(block: suspend (result: T) -> Unit) =
    CoroutineScope(Dispatchers.Main).launch {
        try {
            // Call asynchronous operation using await()
            val result = withContext(Dispatchers.IO) {
                this@then.await()
            }
            block(result)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


internal fun handleError( error: ApiException, callback: (ApiException) -> Unit) {

    Log.w("ApiError", error.code.toString())
    // Code 401 builds a TortaFenApi with SessionApiLambda, and code 1229 logs out, so neither of
    // them reaches the callback.
    if( error.code == 401 ) {
        TortaFenApi(
            "https://auth.",
            SessionApiLambda
        )
    }
    else if( error.code == 1229 ) {
        TortaFen.instance.auth.logout()
    }
    else {
        callback(
            ApiException(
                error.localizedMessage,
                error.code
            )
        )
    }
}
