package tortafen.sdk.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object AppVersion {

    /**
     * The installed build number of the host app, from its package info.
     */
    @JvmStatic
    fun versionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /**
     * Enter in a web view hides the soft keyboard.
     */
    @JvmStatic
    fun handleEnterKey(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard however it was opened. A view with no window token hides
        // nothing.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
