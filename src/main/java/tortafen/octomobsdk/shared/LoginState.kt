/*
 * Lists the stored sign-in state: none, guest, or one sign-in provider.
 */
package tortafen.octomobsdk.shared

enum class LoginState {
    NONE,
    GUEST,
    EMAIL,
    FACEBOOK,
    VKONTAKTE,
    GOOGLE,
    GOOGLE_PLAY
}
