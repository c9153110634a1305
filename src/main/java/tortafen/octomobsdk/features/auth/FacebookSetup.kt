/*
 * Sets fixed display options on a FacebookConfig: image shown at large size, title visible,
 * auto-load on.
 */
package tortafen.octomobsdk.features.auth

import auth.facebook.FacebookConfig

object FacebookSetup : (FacebookConfig) -> Unit {
    override fun invoke(conf: FacebookConfig) {
        conf.isShowImage = true
        conf.isHideTitle = false
        conf.imageSize = FacebookConfig.ImageSize.Large
        conf.isAutoLoad = true
    }
}
