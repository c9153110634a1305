package app.result;

import app.login.ProviderConfig;

/**
 * Common base for the provider settings extending ProviderConfig.
 */
public class BaseProviderConfig extends ProviderConfig {
}
