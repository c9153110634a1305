/*
 * Shows and closes the SDK's dialogs as fragments looked up by tag ("Auth", "Pay", "Server",
 * "Actions", "Inform"), and opens URLs in an external activity. Before each show, closeAllDialogs
 * dismisses any other known dialog, so only one of them is open at a time. Dialogs are added with
 * commitAllowingStateLoss. An IllegalStateException from the transaction is swallowed, so in that
 * case no dialog appears and the caller gets no signal.
 */
package app.session2

import actions.ActionsDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.login2.LoginDialogFragment
import app.publish2.PayDialog
import app.view.ConfirmDialog
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import serverdialog.ServerDialogFragment

object DialogUtils {
    fun showPayDialog(
        activity: FragmentActivity,
        transitData: BillingTransitData?,
        playerId: String?,
        onDismiss: (() -> Unit)?,
        onPurchase: (String, Int, String, String) -> Unit
    ) {
        // Also dismisses an existing "Pay" dialog before the new one is added under the same tag.
        closeAllDialogs(activity)

        try {
            val payDialog = PayDialog()
            // These fields are set before the transaction so they are already in place when
            // PayDialog.onViewCreated reads them.
            payDialog.payListener = onPurchase
            payDialog.transitData = transitData
            payDialog.playerId = playerId
            payDialog.onDismissCallback = { onDismiss?.invoke() }
            activity.supportFragmentManager.beginTransaction().apply {
                add(payDialog, "Pay")
                // Allows the commit even after the activity's state has been saved; the dialog's
                // state may then not be restored.
                commitAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
        }
    }

    fun showActionsDialog(activity: FragmentActivity) {
        val pay = activity.supportFragmentManager?.findFragmentByTag("Actions")
        // Returns early if an "Actions" dialog is already attached, so repeated calls do not stack
        // copies.
        if (pay is ActionsDialog) {
            Log.e("TortaFen.Auth", "Actions dialog is already showing.")
            return
        }

        closeAllDialogs(activity)

        try {
            val dialog = ActionsDialog()
            val transaction = activity.supportFragmentManager?.beginTransaction()
            transaction?.add(dialog, "Actions")
            transaction?.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
        }
    }

    fun browse(fragment: Fragment, url: String, newTask: Boolean) =
        fragment.context?.browse(url, newTask)

    fun closeAllDialogs(activity: FragmentActivity) {
        val loginDialog = activity.supportFragmentManager.findFragmentByTag("Auth")
        (loginDialog as? LoginDialogFragment)?.dismissDialog()

        val pay = activity.supportFragmentManager.findFragmentByTag("Pay")
        (pay as? PayDialog)?.dismissDialog()

        val server = activity.supportFragmentManager.findFragmentByTag("Server")
        (server as? ServerDialogFragment)?.dismissDialog()

        val actions = activity.supportFragmentManager.findFragmentByTag("Actions")
        (actions as? ActionsDialog)?.dismissDialog()

        val inform = activity.supportFragmentManager.findFragmentByTag("Inform")
        (inform as? ConfirmDialog)?.dismissDialog()
    }

    /**
     * Returns true once an activity was started, and false when no activity handles ACTION_VIEW
     * for the URL.
     */
    fun Context.browse(url: String, newTask: Boolean): Boolean {
        try {
            Intent(Intent.ACTION_VIEW).also {
                it.data = Uri.parse(url)
                if (newTask)
                    // Android requires this flag when starting an activity from a context that is
                    // not an activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(it)
            }
            return true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        return false
    }
}
