/*
 * ProviderConfig subtype for VK that adds no fields or behaviour.
 */
package app.error;

import app.login.ProviderConfig;

public final class VKConfig extends ProviderConfig {
}
