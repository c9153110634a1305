/*
 * Runs VK login. start first checks that the VK app id can be resolved, then opens the SDK login
 * with the wall, photos, email and offline scopes. The SDK result returns through
 * onActivityResult. On success, its callback sends a users.get request through UsersGetRequest.
 * VkUserCallback then turns the parsed reply into a login result or an error, using the same
 * token.
 */
package app.error

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.login.LoginProvider
import auth.core.AuthHandler
import auth.core.AuthManager
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope
import com.vk.api.sdk.requests.VKRequest
import login.error.LoginException
import org.json.JSONObject

class VkAuth(activity: FragmentActivity?) : AuthHandler(activity) {

    /**
     * Resolved on first access. The cast throws ClassCastException if the registered VK config is
     * not a VKConfig.
     */
    val config by lazy {
        AuthManager.getConfig(LoginProvider.VK) as VKConfig
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = object : VKAuthCallback {
            override fun onLogin(token: VKAccessToken) {
                // With an empty id array, UsersGetRequest sends no user_ids parameter. The token
                // goes to the callback so it can fill in the email and access token.
                VK.execute(UsersGetRequest(intArrayOf()), VkUserCallback(this@VkAuth, token))
            }

            override fun onLoginFailed(errorCode: Int) {
                notifyError(LoginException("Failed to get results.", Exception(errorCode.toString())))
            }
        }

        if (requestCode == 282) {
            // A null intent, or a result that VK.onActivityResult does not handle, is reported as
            // a cancellation. Results with any request code other than 282 are ignored.
            if (data == null || !VK.onActivityResult(requestCode, resultCode, data, callback)) {
                notifyError(LoginException("User has cancelled the job."))
            }
        }
    }

    override fun start() {
        try{
            // The return value is not used. The call only checks that the app id lookup does not
            // throw, so a failure stops here before VK.login runs.
            VK.getAppId(activity?.baseContext!!)
        }catch (e: Exception){
            Log.e("SocialLogin", "AppId for VK has not been configured \n <integer name=\\\"com_vk_sdk_AppId\\\">your_app_id</integer> is not found in your resources.xml\"")
            notifyError(LoginException(Exception("AppId for VK has not been configured")))
            return
        }
        VK.login(
            activity!!,
            arrayListOf(
                VKScope.WALL,
                VKScope.PHOTOS,
                VKScope.EMAIL,
                VKScope.OFFLINE
            )
        )
    }

    /**
     * Requests the photo, nickname and birthday fields that the login result reads; other fields
     * that VKUser reads fall back to their defaults.
     */
    class UsersGetRequest(uids: IntArray) : VKRequest<List<VKUser>>("users.get") {
        init {
            // An empty array leaves out user_ids entirely. An array like [1, 2] is sent as "1,2".
            if (uids.isNotEmpty()) {
                addParam("user_ids", uids.joinToString(","))
            }
            addParam("fields", "photo_200,photo_max,nickname,bdate")
        }

        override fun parse(r: JSONObject): List<VKUser> {
            // getJSONArray throws JSONException if response is missing or is not an array. The
            // users are added in array order.
            val array = r.getJSONArray("response")


            val users = mutableListOf<VKUser>()
            for (index in 0 until array.length()) {
                val item = array.getJSONObject(index)

                users.add(
                    VKUser.CREATOR.createFromJSON(item)
                )
            }

            return users
        }
    }
}
