/*
 * Shows a social-login dialog with Facebook, Google, VK and log-out rows. Only the providers
 * enabled in PrefUI are shown, and the login state picks the full or the short layout. The auth
 * field comes from the TortaFen singleton unless a caller set it first. onViewCreated then points
 * that Auth's resultCallback at this dialog, so results of logins started from its rows return
 * through DialogResultCallback. The row click listeners get this dialog and read auth and the pb
 * progress bar from it, so they must only fire while its view exists.
 */
package app.login2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.session2.TextUtils
import app.view.BaseDialog
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.R
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUI
import tortafen.sdk.util.beGoneIf
import tortafen.sdk.util.beVisibleIf

class FancyAuthDialog : BaseDialog() {

    /**
     * A caller may assign this before the dialog is shown; otherwise onViewCreated fills it from
     * the global TortaFen instance.
     */
    lateinit var auth: Auth

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the inflated layout draw its own shape in place of
        // the default dialog frame.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The isInitialized check keeps an Auth the caller injected instead of overwriting it.
        if (!::auth.isInitialized) {
            auth = TortaFen.getInstance().auth
        }
        // This replaces any earlier resultCallback on that Auth.
        auth.resultCallback = DialogResultCallback(this)
        requireView().findViewById<RelativeLayout>(R.id.rlFb)
            .beVisibleIf(PrefUI.showFBLoginButton)
        requireView().findViewById<RelativeLayout>(R.id.rlGoogle)
            .beVisibleIf(PrefUI.showGoogleLoginButton)
        requireView().findViewById<RelativeLayout>(R.id.rlVk)
            .beVisibleIf(PrefUI.showVKLoginButton)
        // Each label is the localized prefix plus a fixed provider name, so only the prefix
        // follows the current language.
        requireView().findViewById<TextView>(R.id.tvGoogle).text =
            TextUtils.localize("Login with") + " GOOGLE"
        requireView().findViewById<TextView>(R.id.tvFb).text =
            TextUtils.localize("Login with") + " FACEBOOK"
        requireView().findViewById<TextView>(R.id.tvVk).text =
            TextUtils.localize("Login with") + " VKontakte"
        requireView().findViewById<TextView>(R.id.tvLogOut).text =
            TextUtils.localize("Log out")
        // The two layouts are exclusive: GUEST or NONE shows llFull and hides llShort, and any
        // other state, for example EMAIL, hides llFull and leaves llShort as it was.
        requireView().findViewById<LinearLayout>(R.id.llFull)
            .beVisibleIf(PrefSession.loginState == LoginState.GUEST || PrefSession.loginState == LoginState.NONE)
        requireView().findViewById<LinearLayout>(R.id.llShort)
            .beGoneIf(PrefSession.loginState == LoginState.GUEST || PrefSession.loginState == LoginState.NONE)
        requireView().findViewById<RelativeLayout>(R.id.rlFb)
            .setOnClickListener(DialogFbLoginClickListener(this))
        requireView().findViewById<RelativeLayout>(R.id.rlGoogle).setOnClickListener(
            DialogGoogleLoginClickListener(this)
        )
        requireView().findViewById<RelativeLayout>(R.id.rlVk)
            .setOnClickListener(DialogVkLoginClickListener(this))
        // The log-out row is wired to DialogLogOutClickListener.
        requireView().findViewById<RelativeLayout>(R.id.rlLogOut)
            .setOnClickListener(DialogLogOutClickListener(this))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because a DialogFragment applies it when it builds its
        // dialog, which happens before onCreateView.
        setStyle(STYLE_NORMAL, R.style.Theme_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_auth_fancy_social, container, false)
    }

    companion object

}
