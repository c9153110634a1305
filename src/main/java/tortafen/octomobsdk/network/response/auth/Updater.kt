/*
 * Holds version data parsed from a JSON response and, when the installed build is older than the
 * advertised one, shows a localized update prompt. checkUpdate first makes sure locales are
 * loaded, rerunning itself from the updateLocales callback if not. It then compares version codes
 * and picks a forced or an optional message. At most one dialog tagged "Update" is added at a
 * time.
 */
package tortafen.octomobsdk.network.response.auth

import com.google.gson.annotations.SerializedName
import app.view.ConfirmDialog
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefLocales
import app.session2.DialogUtils.browse
import app.session2.TextUtils
import tortafen.sdk.util.AppVersion
import kotlin.system.exitProcess

data class Updater(
        @SerializedName("sig") val sig: String? = null,
        @SerializedName("min_allowed_build") val minAllowedBuild: Int? = null,
        @SerializedName("current_version") val currentVersion: String? = null,
        @SerializedName("current_build") val currentBuild: Int? = null,
        @SerializedName("url") val url: String? = null
) {

    internal fun checkUpdate(){
        // The dialog texts are localized, so the locales are loaded first and the check is retried
        if (PrefLocales.localesMap.isNullOrBlank()) {
            TortaFen.instance.updateLocales{
                checkUpdate()
            }
            return
        }

        val activity = TortaFen.instance.activity
        val appVer = AppVersion.versionCode(activity)
        // A missing currentBuild counts as 0, so no prompt appears unless the server sends a build
        // number.
        if (appVer < (currentBuild ?: 0)) {
            // Forced when the installed build is below minAllowedBuild. For example, with
            // currentBuild 20 and minAllowedBuild 15, build 12 gets the forced prompt and build 17
            // the optional one.
            val isForce = (minAllowedBuild ?: 0) > AppVersion.versionCode(activity)
            val msg = if (isForce) {
                TextUtils.localize("The current version is no longer supported. Please install the update. Download now?")
            } else String.format(TextUtils.localize("Download the new version %s?"), currentVersion)
            try {
                val transaction = activity.supportFragmentManager.beginTransaction()
                // Skips adding the dialog if one with the "Update" tag is already attached, so
                // repeated checks do not stack prompts.
                if (activity.supportFragmentManager.findFragmentByTag("Update") == null) {
                    val dialog = ConfirmDialog.newInstance(
                        TextUtils.localize("A new version is available"),
                        msg
                    ).apply {
                        // Declining a forced update ends the process; declining an optional one
                        // only closes the dialog.
                        negativeCallback = {
                            if (isForce) {
                                exitProcess(0)
                            } else dismissDialog()
                        }
                        isCancelable = false
                        positiveCallback = {
                            if (url != null) {
                                activity.baseContext!!.browse(url, true)
                            }
                        }
                    }
                    transaction.add(
                        dialog,
                        "Update"
                    ).commitAllowingStateLoss()
                    // Runs the commit at once so a later findFragmentByTag sees the dialog.
                    activity.supportFragmentManager.executePendingTransactions()
                }
            }catch (e:IllegalStateException){}
        }

    }

}
