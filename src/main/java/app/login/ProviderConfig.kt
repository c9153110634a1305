package app.login

/**
 * Base of every provider's settings object; AuthManager keeps one per LoginProvider.
 */
open class ProviderConfig
