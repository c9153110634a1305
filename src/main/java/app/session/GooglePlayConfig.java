package app.session;

import app.login.ProviderConfig;

/**
 * Google Play Games sign-in settings; serverClientId stays null until assigned.
 */
public final class GooglePlayConfig extends ProviderConfig {
    /**
     * GooglePlaySetup sets this from the stored googleOAuthWebId, decrypted.
     */
    public String serverClientId;
    public boolean requestEmail;
    public boolean requestProfile;
}
