/*
 * Turns the Graph "me" JSON into a LoginResultItem and reports it through the FacebookLogin
 * handler. A null result is reported as an error instead.
 */
package auth.facebook

import app.login.LoginProvider
import app.login.LoginResultItem
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import login.error.LoginException
import tortafen.sdk.util.getJSONString
import org.json.JSONObject

internal class ProfileCallback(
    private val handler: FacebookLogin,
    private val accessToken: AccessToken?
) : GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(result: JSONObject?, response: GraphResponse?) {
        if (result == null) {
            handler.notifyError(LoginException("Failed to get results."))
            return
        }

        // Both lookups are wrapped, so a reply without "picture" or its "data" yields null instead
        // of a JSONException. "picture" appears only when it was requested through extraFields.
        val pictureObject = kotlin.runCatching { result.getJSONObject("picture") }.getOrNull()
        val dataObject = kotlin.runCatching { pictureObject!!.getJSONObject("data") }.getOrNull()

        // A profile without picture data gets an empty picture.
        val profilePicture = dataObject?.getJSONString("url") ?: ""

        val loginResultItem = LoginResultItem().apply {
            id = result.getJSONString("id")
            name = result.getJSONString("name")
            email = result.getJSONString("email")
            gender = result.getJSONString("gender")
            firstName = result.getJSONString("first_name")
            this.profilePicture = profilePicture
            // The token comes from the access token captured when the Graph request was made, not
            // from the JSON reply.
            this.accessToken = this@ProfileCallback.accessToken!!.token
            platform = LoginProvider.FACEBOOK
            this.result = true
        }

        handler.notifySuccess(loginResultItem)
    }
}
