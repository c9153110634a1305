package app.result;

import app.login.ProviderConfig;

/**
 * Common base for the dialog types extending ProviderConfig.
 */
public class BaseDialog extends ProviderConfig {
}
