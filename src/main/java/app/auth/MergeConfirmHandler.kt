/*
 * Receives the answer to the merge-conflict dialog. On confirmation it changes the same request
 * object in place to force true and reruns the login; a decline does nothing.
 */
package app.auth

import network.TortaFenApi

internal class MergeConfirmHandler(private val owner: MergeConflictHandler) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            val r = owner.owner
            TortaFenApi(api = r.run {
                LoginApiRequest(auth, request.apply { force = true }, authType, authAppId, loginResult)
            })
        }
    }
}
