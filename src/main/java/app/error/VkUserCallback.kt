/*
 * Receives the users.get reply that VkAuth started and reports the outcome back through that
 * handler. A failed request or an empty list becomes an error. Otherwise the first user, together
 * with the token's email and access token, becomes a LoginResultItem.
 */
package app.error

import app.login.LoginProvider
import app.login.LoginResultItem
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.auth.VKAccessToken
import login.error.LoginException

class VkUserCallback(private val auth: VkAuth, private val token: VKAccessToken?) : VKApiCallback<List<VKUser>> {

    override fun fail(error: Exception) {
        auth.notifyError(LoginException("Failed to get results.", Exception(error.localizedMessage?:"")))
    }

    override fun success(result: List<VKUser>) {
        if (result.isEmpty()) {
            auth.notifyError(LoginException("Failed to get results."))
            return
        }
        val user = result.first()

        val email = token?.email ?: ""
        val nickname = user.nickname

        auth.notifySuccess(
            LoginResultItem().apply {
                platform = LoginProvider.VK
                this.result = true
                id = user.id.toString()
                // The names are joined with one space, so an empty last name leaves a trailing
                // space, as in "Ann ".
                name = user.firstName + " " + user.lastName
                firstName = user.firstName
                birthday = user.bdate
                // The picture comes from photo_max, not from the photo field.
                profilePicture = user.photo_max
                this.nickname = nickname
                this.email = email
                accessToken = token?.accessToken ?: ""
            }
        )
    }

}
