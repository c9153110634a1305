package app.error;

import app.login.ProviderConfig;

public final class ErrorDialog extends ProviderConfig {
}
