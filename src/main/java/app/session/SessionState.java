package app.session;

import app.login.ProviderConfig;

/**
 * Session fields on a provider config; token stays null until assigned.
 */
public final class SessionState extends ProviderConfig {
    public String token;
    public boolean loggedIn;
    public boolean verified;
}
