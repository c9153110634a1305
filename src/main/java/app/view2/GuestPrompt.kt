/*
 * Shows a localized confirm dialog telling a guest user that progress is kept only after a proper
 * login. Accepting calls mob.auth.auth() and declining does nothing. All work happens in run(),
 * and an IllegalStateException thrown there is caught and ignored.
 */
package app.view2

import app.session2.TextUtils
import app.view.ConfirmDialog
import tortafen.octomobsdk.TortaFen

class GuestPrompt(private val mob: TortaFen) : Runnable {
    override fun run() {
        try {


            val dial = ConfirmDialog.newInstance(
                TextUtils.localize("Hey Guest!"),
                TextUtils.localize("Looks like you are using a guest account. If you want to save your progress, you need to log in properly, by using one of the methods available.\nLog in now?")


            )


            dial.apply {
                negativeCallback = EmptyCallback
                positiveCallback = {
                    mob.auth.auth()
                }
            }


            val sm = mob.activity.supportFragmentManager
            val ft = sm?.beginTransaction()
            ft?.add(dial, "Inform")
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state, where commit would throw.
            ft?.commitAllowingStateLoss()

        } catch (e:IllegalStateException){
        }
    }

    /**
     * A named no-op used for the decline button.
     */
    object EmptyCallback: () -> Unit{
        override fun invoke() {

        }
    }
}
