package tortafen.octomobsdk.features.auth

/**
 * What the key-fetch handlers need: the Auth that asked, and whether the fetch was the
 * guest-registration one, after which Firebase and the social SDKs are started.
 */
class AuthCallbackOwner(val auth: Auth, val firebaseInit: Boolean)
