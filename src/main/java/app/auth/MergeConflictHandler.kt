package app.auth

import app.account2.showUserMergeConflictDialog
import android.util.Log
import api.ApiException2
import tortafen.common.network.ApiError

internal class MergeConflictHandler(val owner: LoginApiRequest) : (ApiException2) -> Unit {
    override fun invoke(it: ApiException2) {
        if (it.code == ApiError.USER_MERGE_CONFLICT_CODE) {
            owner.auth.activity.showUserMergeConflictDialog(MergeConfirmHandler(this))
        } else {
            Log.e("TortaFen", it.localizedMessage)
            owner.auth.callBack?.onUserAuthFailure(it)
        }
    }
}
