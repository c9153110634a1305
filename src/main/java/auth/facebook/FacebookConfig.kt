package auth.facebook

import app.login.ProviderConfig

/**
 * Facebook login settings: the permissions asked for, what a cancel does, the extra Graph fields
 * and how the login button shows.
 */
class FacebookConfig : ProviderConfig() {
    var requestEmail: Boolean = true
    var permissions: ArrayList<String> = arrayListOf()
    var publishPermissions: Boolean = false
    var behaviorOnCancel: Boolean = false
    var settings: Settings = Settings()
    var isShowImage: Boolean = false
    var isHideTitle: Boolean = false
    /**
     * Normal by default. FacebookSetup switches it to Large and turns on the image and auto load.
     */
    var imageSize: ImageSize = ImageSize.Normal
    var isAutoLoad: Boolean = false

    class Settings {
        /** Appended to the Graph "fields" list; ProfileCallback needs the picture. */
        var extraFields: String = "picture"
    }

    enum class ImageSize {
        Normal, Large
    }
}
