/*
 * Chooses the context used to build the web view. Activities and devices below API 17 keep the
 * given context, and all others get a configuration context built from a default Configuration.
 */
package app.webview2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build

@SuppressLint("ObsoleteSdkInt")
fun createConfigContext(context: Context): Context =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || context is Activity) {
        context
    } else {
        context.createConfigurationContext(Configuration())
    }
