package app.google;

import app.login.ProviderConfig;

/**
 * Extra fields on a provider config: an enabled flag and a label that starts as an empty string.
 */
public final class StatusInfo extends ProviderConfig {
    public boolean enabled;
    public String label = "";
}
