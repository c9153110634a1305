package app.login2

import android.widget.ProgressBar
import api.ApiException
import app.account2.showUserMergeConflictDialog
import tortafen.common.network.ApiError
import tortafen.octomobsdk.R
import tortafen.sdk.util.beGone

/**
 * Error handler for a login attempt. The progress bar, while its view stands, is hidden first.
 */
class AuthFailureHandler(private val owner: LoginDialogFragment) : (ApiException) -> Unit {

    override fun invoke(e: ApiException) {
        owner.view?.findViewById<ProgressBar>(R.id.pb)?.beGone()
        // A merge conflict does not reach the auth callback. Only accepting the switch retries
        // with merge = true, and declining does nothing more.
        if (e.code != ApiError.USER_MERGE_CONFLICT_CODE) {
            owner.auth.callBack?.onUserAuthFailure(e)
        } else {
            owner.activity?.showUserMergeConflictDialog { switchAccs ->
                if (switchAccs) {
                    owner.attemptLogin(merge = true)
                }
            }
        }
    }

}
