package app.info;

import app.result.BaseProviderConfig;

/**
 * Twitch login settings, with no members beyond BaseProviderConfig.
 */
public final class TwitchConfig extends BaseProviderConfig {
}
