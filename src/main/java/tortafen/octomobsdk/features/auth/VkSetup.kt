package tortafen.octomobsdk.features.auth

import app.error.VKConfig

/**
 * This does nothing with the config.
 */
object VkSetup : (VKConfig) -> Unit {
    /**
     * Left empty, so the VK config keeps its own defaults.
     */
    override fun invoke(config: VKConfig) {
    }
}
