package app.login2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import api.request.RegisterRequest
import app.session2.TextUtils
import app.view.BaseDialog
import network.TortaFenApi
import tortafen.octomobsdk.R
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUI
import tortafen.sdk.util.beGone
import tortafen.sdk.util.beGoneIf
import tortafen.sdk.util.beVisible
import tortafen.sdk.util.beVisibleIf
import tortafen.sdk.util.thenApi
import ui.language.LanguageAdapter

/**
 * The BASIC login dialog: email login and registration, the social buttons, playing as a guest,
 * and for a logged-in user the account id and log-out. Like FancyAuthDialog, it uses the shared
 * SDK Auth unless one was assigned before its view was created.
 */
class LoginDialogFragment : BaseDialog() {

    /**
     * Assign this before the view is created to use a different Auth. Reading it before any
     * assignment throws.
     */
    lateinit var auth: Auth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog theme must be set in onCreate, before the dialog itself is created.
        setStyle(STYLE_NORMAL, R.style.Theme_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Keeps an Auth assigned beforehand, and otherwise uses the SDK's shared one.
        if (!::auth.isInitialized) {
            auth = TortaFen.getInstance().auth
        }
        // As in FancyAuthDialog.
        auth.resultCallback = DialogResultCallback(this)
        // Each listener holds this fragment and reads its views at click time.
        view.findViewById<Button>(R.id.btLogin).setOnClickListener(LoginClickListener(this))
        view.findViewById<Button>(R.id.btRegister).setOnClickListener(RegisterClickListener(this))
        view.findViewById<TextView>(R.id.tvRestorePassword).setOnClickListener(RestorePasswordClickListener(this))
        view.findViewById<Button>(R.id.btFb).setOnClickListener(FbLoginClickListener(this))
        view.findViewById<Button>(R.id.btGoogle).setOnClickListener(GoogleLoginClickListener(this))
        view.findViewById<Button>(R.id.btGooglePlay).setOnClickListener(GooglePlayLoginClickListener(this))
        view.findViewById<Button>(R.id.btVk).setOnClickListener(VkLoginClickListener(this))
        view.findViewById<Button>(R.id.btGuest).setOnClickListener(GuestClickListener(this))
        view.findViewById<Button>(R.id.btCopyAccount).setOnClickListener(CopyAccountClickListener(this))
        view.findViewById<Button>(R.id.btLogOut).setOnClickListener(LogOutClickListener(this))
        view.findViewById<Button>(R.id.btClose).setOnClickListener(CloseClickListener(this))
        // The spinner is set up first, then texts and visibility follow the current language and
        // login state.
        setupLanguageSpinner()
        setupViews()
    }

    /**
     * With fewer than two supported languages the spinner is hidden. The current language is
     * selected before the listener is set, so restoring it does not count as a choice.
     */
    private fun setupLanguageSpinner() {
        val spinner = requireView().findViewById<Spinner>(R.id.spLangs)
        // With zero or one supported language there is nothing to choose.
        if (PrefGame.supportedLangs.size < 2) {
            spinner.beGone()
            return
        }
        val adapter = LanguageAdapter(requireContext())
        spinner.adapter = adapter
        // The match ignores case, so a stored "EN" selects an item with code "en". false means the
        // change is not animated.
        spinner.setSelection(
            adapter.loadLanguages().indexOfFirst { it.countryCode.equals(PrefGame.currentLang, ignoreCase = true) },
            false
        )
        spinner.onItemSelectedListener = LanguageSelectedListener(this)
    }

    /**
     * Sets the texts in the current language and shows the parts that fit the login state: the
     * login form for guests and users not logged in, the account row for everyone else.
     */
    fun setupViews() {
        val v = requireView()
        // Computed once per call from the stored login state, so rerunning setupViews picks up a
        // new state.
        val loggedOut = PrefSession.loginState == LoginState.GUEST || PrefSession.loginState == LoginState.NONE
        v.findViewById<TextView>(R.id.tvTitle).text = TextUtils.localize("Account login")
        v.findViewById<EditText>(R.id.etEmail).hint = TextUtils.localize("Email")
        v.findViewById<EditText>(R.id.etPass).hint = TextUtils.localize("Password")
        v.findViewById<Button>(R.id.btLogin).text = TextUtils.localize("Login")
        v.findViewById<Button>(R.id.btRegister).text = TextUtils.localize("Register")
        v.findViewById<TextView>(R.id.tvRestorePassword).text = TextUtils.localize("Forgot password?")
        v.findViewById<Button>(R.id.btFb).text = TextUtils.localize("Login with") + " FACEBOOK"
        v.findViewById<Button>(R.id.btGoogle).text = TextUtils.localize("Login with") + " GOOGLE"
        v.findViewById<Button>(R.id.btGooglePlay).text = TextUtils.localize("Login with") + " GOOGLE PLAY"
        v.findViewById<Button>(R.id.btVk).text = TextUtils.localize("Login with") + " VKontakte"
        v.findViewById<Button>(R.id.btGuest).text = TextUtils.localize("Play as guest")
        // Shows the GUID as stored when this runs. It stays the same until setupViews runs again.
        v.findViewById<TextView>(R.id.tvAccount).text =
            TextUtils.localize("Account") + ": " + PrefSession.gameUserGUID
        v.findViewById<Button>(R.id.btCopyAccount).text = TextUtils.localize("Copy")
        v.findViewById<Button>(R.id.btLogOut).text = TextUtils.localize("Log out")
        v.findViewById<Button>(R.id.btClose).text = TextUtils.localize("Close")

        // Each social button follows its own PrefUI flag, independent of login state.
        v.findViewById<Button>(R.id.btFb).beVisibleIf(PrefUI.showFBLoginButton)
        v.findViewById<Button>(R.id.btGoogle).beVisibleIf(PrefUI.showGoogleLoginButton)
        v.findViewById<Button>(R.id.btGooglePlay).beVisibleIf(PrefUI.showGooglePlayLoginButton)
        v.findViewById<Button>(R.id.btVk).beVisibleIf(PrefUI.showVKLoginButton)
        // Playing as a guest only starts a session when there is none yet.
        v.findViewById<Button>(R.id.btGuest).beVisibleIf(PrefSession.loginState == LoginState.NONE)
        // Both lines use loggedOut, so exactly one of llLogin and llAccount shows.
        v.findViewById<LinearLayout>(R.id.llLogin).beVisibleIf(loggedOut)
        v.findViewById<LinearLayout>(R.id.llAccount).beGoneIf(loggedOut)
    }

    /**
     * Logs in with the entered email and password on the auth host; merge = true confirms
     * switching to the account already linked to them.
     */
    fun attemptLogin(merge: Boolean) {
        // The bar stays visible until a result or failure handler hides it.
        val pb = requireView().findViewById<ProgressBar>(R.id.pb)
        pb.beVisible()
        // Email and password are read at the moment of the click, as typed. They are not trimmed
        // or checked for being empty.
        val request = RegisterRequest(
            email = requireView().findViewById<EditText>(R.id.etEmail).text.toString(),
            password = requireView().findViewById<EditText>(R.id.etPass).text.toString(),
            force = merge
        )
        // Success continues in EmailLoginContinuation and failure goes to AuthFailureHandler, both
        // holding this fragment.
        TortaFenApi { api ->
            api.login(PrefGame.storeName, request, PrefGame.gameBundle).thenApi(
                { EmailLoginContinuation(it, this).resume() },
                AuthFailureHandler(this)
            )
        }
    }
}
