package app.info;

import app.result.BaseDialog;

/**
 * Dialog type with no members beyond BaseDialog.
 */
public final class InfoDialog extends BaseDialog {
}
