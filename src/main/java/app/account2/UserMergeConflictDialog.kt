package app.account2

import androidx.fragment.app.FragmentActivity
import app.session2.FalseCallback
import app.session2.TextUtils
import app.session2.TrueCallback
import app.view.ConfirmDialog

/**
 * Asks whether to switch to the account already linked to this login; callback gets true for yes
 * and false for no.
 */
fun FragmentActivity.showUserMergeConflictDialog(callback: (Boolean) -> Unit) {
    // If building or adding the dialog throws IllegalStateException, nothing shows and callback is
    // never called. commitAllowingStateLoss lets the add go ahead after the activity saved its
    // state.
    try {
        ConfirmDialog.newInstance(
            TextUtils.localize("Account conflict"),
            TextUtils.localize("This login is already linked to another account. Switch to that account?")
        ).apply {
            negativeCallback = FalseCallback(callback)
            positiveCallback = TrueCallback(callback)
        }.run {
            this@showUserMergeConflictDialog.supportFragmentManager.beginTransaction()
                .apply {
                    add(this@run, "Inform")
                }
                .commitAllowingStateLoss()
        }
    } catch (err: IllegalStateException) {
    }
}
