package app.google;

import app.login.ProviderConfig;

/**
 * Google sign-in settings: whether the email is asked for, and the client token id the ID token is
 * requested for, an empty string until set.
 */
public final class GoogleConfig extends ProviderConfig {
    /**
     * False unless set, so the email is not asked for.
     */
    public boolean requestEmail;
    public String clientTokenId = "";
}
