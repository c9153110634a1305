/*
 * Sixteen login provider constants; ordinals follow declaration order, KAKAO being 0.
 */
package app.login;

public enum LoginProvider {
    KAKAO, GOOGLE, GOOGLE_PLAY, FACEBOOK, LINE, NAVER,
    TWITTER, GITHUB, LINKEDIN, WORDPRESS, YAHOO, VK,
    DISQUS, FOURSQUARE, TWITCH, WINDOWS
}
