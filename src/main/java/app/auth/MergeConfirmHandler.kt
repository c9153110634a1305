package app.auth

import network.TortaFenApi

internal class MergeConfirmHandler(private val owner: MergeConflictHandler) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            val r = owner.owner
            TortaFenApi.initialize(block = r.run {
                LoginApiRequest(auth, request.apply { mergeConfirmed = true }, authType, authAppId, loginResult)
            })
        }
    }
}
