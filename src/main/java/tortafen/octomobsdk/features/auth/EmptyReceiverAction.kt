package tortafen.octomobsdk.features.auth

import app.error.ErrorDialog

/**
 * This does nothing with the dialog. Reading javaClass has no side effect.
 */
object EmptyReceiverAction : (ErrorDialog) -> Unit {
    override fun invoke(err: ErrorDialog) {
        err.javaClass
    }
}
