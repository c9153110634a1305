package tortafen.octomobsdk.events

/**
 * One analytics user property with its value, queued like Event while analytics is not ready.
 */
internal data class UserProperty(val property: String, val value: Any? = null)
