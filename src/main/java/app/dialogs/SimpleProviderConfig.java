package app.dialogs;

import app.result.BaseProviderConfig;

/**
 * Provider settings with no members beyond BaseProviderConfig.
 */
public final class SimpleProviderConfig extends BaseProviderConfig {
}
