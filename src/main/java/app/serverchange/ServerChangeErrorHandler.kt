/*
 * Forwards a failed server change to the owning action's server callback, if one is set.
 */
package app.serverchange

import api.ApiException

internal class ServerChangeErrorHandler(private val owner: ServerChangeAction) : (ApiException) -> Unit {
    override fun invoke(exception: ApiException) {
        owner.server.callback?.onServerChangeError(exception)
    }
}
