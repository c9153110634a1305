/*
 * Error handler for the external-auth call. A merge-conflict code opens a dialog, and the user's
 * answer goes to MergeConfirmHandler. Any other error is logged and reported through the auth
 * failure callback.
 */
package app.auth

import app.account2.showUserMergeConflictDialog
import android.util.Log
import api.ApiException
import tortafen.common.network.ApiError

internal class MergeConflictHandler(val owner: LoginApiRequest) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        if (it.code == ApiError.USER_MERGE_CONFLICT_CODE) {
            owner.auth.activity.showUserMergeConflictDialog(MergeConfirmHandler(this))
        } else {
            Log.e("TortaFen", it.localizedMessage)
            owner.auth.callBack?.onUserAuthFailure(it)
        }
    }
}
