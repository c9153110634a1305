/*
 * Three mutable settings, all empty until assigned: client id, client secret and the scope list.
 */
package social.login

import app.login.ProviderConfig

/**
 * GitHub OAuth app settings.
 */
class GithubConfig : ProviderConfig() {
    var clientID: String = ""
    var clientSecret: String = ""
    var scopes: ArrayList<String> = arrayListOf()
}
