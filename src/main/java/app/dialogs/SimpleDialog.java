package app.dialogs;

import app.result.BaseDialog;

/**
 * Dialog type with no members beyond BaseDialog.
 */
public final class SimpleDialog extends BaseDialog {
}
