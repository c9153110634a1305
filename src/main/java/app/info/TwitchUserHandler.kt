/*
 * Consumes the reply to the Twitch users request as an RxJava BiConsumer. The first argument is a
 * Fuel Result holding the response body, and the second is the error, if any. A parsed data array
 * produces a success item built from its first element. An error, a null body or a missing array
 * is reported through notifyError on TwitchAuth.
 */
package app.info

import app.login.LoginProvider
import app.login.LoginResultItem
import com.github.kittinunf.result.Result
import io.reactivex.functions.BiConsumer
import login.error.LoginException
import tortafen.sdk.util.createJSONObject
import tortafen.sdk.util.getJSONString

class TwitchUserHandler(private val auth: TwitchAuth, private val accessToken: String) :
    BiConsumer<Any?, Any?> {
    override fun accept(response: Any?, ex: Any?) {
        // The cast assumes a Fuel Result. Destructuring takes its value component and discards the
        // error component.
        val (data, _) = response as Result<String, *>
        val error = ex as Throwable?
        if (error == null && data != null) {
            val token = accessToken
            // users is null when createJSONObject cannot parse the body, which leads to the
            // failure branch.
            val users = data.createJSONObject()?.getJSONArray("data")

            val failure: LoginException
            if (users == null) {
                failure = LoginException("Failed to get results.")
            } else {
                // Only the first entry of data is read.
                val userItem = users.getJSONObject(0)
                if (userItem != null) {
                    auth.notifySuccess(
                        LoginResultItem().apply {
                            result = true
                            platform = LoginProvider.TWITCH
                            id = userItem.getJSONString("id")
                            name = userItem.getJSONString("display_name")
                            email = userItem.getJSONString("email", "")
                            profilePicture = userItem.getJSONString("profile_image_url", "")
                            // token is a copy of accessToken taken outside apply, because inside
                            // the block accessToken refers to the item's own property.
                            accessToken = token
                        }
                    )
                    return
                }
                failure = LoginException("Failed to get results.")
            }
            auth.notifyError(failure)
            return
        }
        auth.notifyError(
            if (error != null) LoginException("Failed to get results.", error)
            else LoginException("Failed to get results.")
        )
    }

}
