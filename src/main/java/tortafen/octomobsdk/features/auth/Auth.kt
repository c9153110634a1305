/*
 * Auth drives sign-in for the SDK. initSdks configures the social login modules from stored keys,
 * or asks the server for keys when none are stored, and then resumeSession either opens a guest
 * session or shows a login dialog. attachActivity points every module's listener at one shared
 * pair of result and error handlers. It has no effect until initSdks has set initialized, and
 * initSdks calls it again if an activity arrived earlier. Session state lives in the Pref* stores
 * and in companion flags shared by all instances, and the dialog methods need activity to be set.
 */
package tortafen.octomobsdk.features.auth

import android.app.Application
import android.util.Log
import androidx.fragment.app.FragmentActivity
import network.TortaFenApi
import app.auth.AuthErrorHandler
import app.auth.GameDataRequest
import app.auth.LoginResultHandler
import app.login2.FancyAuthDialog
import app.login2.LoginDialogFragment
import login.error.LoginException
import app.view.ConfirmDialog
import api.MessageException
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import java.util.UUID
import app.login.LoginProvider
import app.login.LoginResultItem
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.features.analytics.Analytic
import tortafen.octomobsdk.shared.DialogType
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefLocales
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser
import tortafen.sdk.util.thenApi
import api.request.SendLangRequest
import auth.core.AuthHandler
import auth.core.AuthManager
import auth.core.ConfigStore
import auth.core.SocialAuthCallbacks
import app.session2.DialogUtils
import app.session2.FalseCallback
import app.session2.InternetChecker
import app.session2.TextUtils
import app.session2.TrueCallback

class Auth(private val application: Application, internal val analytic: Analytic, val callBack: TortaFen.TortaFenCallBack?) {

    lateinit var activity: FragmentActivity
    /**
     * Set once the module listeners are wired, so that initSdks does not wire them a second time.
     */
    private var activityAttached = false
    internal var resultCallback: ((LoginResultItem?) -> Unit)? = null
    internal var initialized = false
    internal var disposables: CompositeDisposable? = null

    /**
     * fetchSession reads lastRequestTime and requestInFlight to limit non-guest key requests;
     * lastRequestTime is a millisecond timestamp.
     */
    var lastRequestTime: Long = 0
    var requestInFlight = false

    fun attachActivity(activity: FragmentActivity) {
        this.activity = activity

        // Before initialization only the activity is stored; initSdks calls this method again once
        // the modules exist.
        if (!initialized) {
            return
        }

        AuthManager.initModules(activity)

           disposables = CompositeDisposable()

        val resultHandler = LoginResultHandler(this)
        val errorHandler = AuthErrorHandler(this)

        if (AuthManager.moduleMap.isEmpty() && activity != null) {
            AuthManager.initModules(activity)
        }

        val callbacks = SocialAuthCallbacks(resultHandler, errorHandler)
        val modulesMapBuff = mutableMapOf<LoginProvider, AuthHandler?>()

        // Rebuilds the map so that every handler reports to the same callbacks; providers with a
        // null handler are kept as entries.
        AuthManager.moduleMap.entries.forEach {
            it.value?.listener = callbacks
            modulesMapBuff[it.key] = it.value
        }
        AuthManager.moduleMap.clear()
        AuthManager.moduleMap.putAll(modulesMapBuff)
        activityAttached = true
    }

    /**
     * Each provider method turns a LoginException from startModule into a failure sent through
     * callBack instead of letting it propagate.
     */
    fun authFb() {

        try {
            AuthManager.startModule(LoginProvider.FACEBOOK)
        } catch (e: LoginException) {
            Log.e("TortaFen.Auth", "Facebook auth is not configured!")
            callBack?.onUserAuthFailure(MessageException("Facebook auth is not configured!"))
        }
    }

    fun authGoogle() {
        try {
            AuthManager.startModule(LoginProvider.GOOGLE)
        } catch (e: LoginException) {
            Log.e("TortaFen.Auth", "Google auth is not configured!")
            callBack?.onUserAuthFailure(MessageException("Google auth is not configured!"))
        }
    }

    fun authGooglePlay() {
        try {
            AuthManager.startModule(LoginProvider.GOOGLE_PLAY)
        } catch (e: LoginException) {
            Log.e("TortaFen.Auth", "Google play auth is not configured!")
            callBack?.onUserAuthFailure(MessageException("Google play auth is not configured!"))
        }
    }

    fun authVk() {
        try {
            AuthManager.startModule(LoginProvider.VK)
        } catch (e: LoginException) {
            Log.e("TortaFen.Auth", "Vkontakte auth is not configured!")
            callBack?.onUserAuthFailure(MessageException("Vkontakte auth is not configured!"))
        }
    }

    fun resumeSession() {
        // When guests are allowed, a guest session is opened silently; otherwise the dialog
        // appears only when there is no login state, so a stored session is kept.
        if (PrefGame.isAutoGuestAllowed) {
            refreshSession()
        } else if (PrefSession.loginState == LoginState.NONE) {
            auth()
        }
    }

    fun initSdks() {
        if (initialized) {
            return
        }

        // With no social key stored (a vkKey of zero or less counts as absent), keys are fetched
        // from the server and initialized stays false, so a later initSdks call tries again.
        if (PrefUser.FirebaseApiKey.isNullOrBlank()
            && PrefUser.facebookKey.isNullOrBlank()
            && PrefUser.googleOAuthWebId.isNullOrBlank()
            && PrefUser.vkKey <= 0) {

            fetchSession(true)
            return
        }

        ConfigStore(application).apply {
            SocialLoginSetup(this)

            AuthManager.initModule(application, configs)
        }
        initialized = true

        // An activity attached before initialization was only stored, so its wiring happens here.
        if (this::activity.isInitialized && !activityAttached) {
            attachActivity(activity)
        }

        // Locales are loaded first when none are stored, so the dialog texts can be localized.
        if (PrefLocales.localesMap.isNullOrBlank()) {
            TortaFen.getInstance().updateLocales {
                resumeSession()
            }
        } else {
            resumeSession()
        }
    }

    /**
     * A missing Facebook key or client token is passed on as an empty string instead of being
     * decrypted.
     */
    private object SocialLoginSetup : (ConfigStore) -> Unit {
        override fun invoke(setup: ConfigStore) {
            with(setup) {
                (PrefUser.facebookKey?.let(TextUtils::decrypt) ?: "").let {
                    facebook(applicationId = it, setup = FacebookSetup)
                }

                (PrefUser.FirebaseClientTokenId?.let(TextUtils::decrypt) ?: "").let {
                    google(clientTokenId = it, setup = GoogleSetup)
                }

                googlePlay(setup = GooglePlaySetup)

                with(PrefUser.vkKey) {
                    vk(setup = VkSetup)
                }
            }
        }
    }

    fun showLogoutDialog() {

        // Both buttons route to this lambda, and only a true answer logs out.
        val logoutAnswer = { shouldLogout: Boolean ->
            if (shouldLogout) logout()
        }

        try {
            ConfirmDialog.newInstance(
                TextUtils.localize("Log out"),
                TextUtils.localize("Are you sure want to logout?")
            ).apply {
                negativeCallback = FalseCallback(logoutAnswer)
                positiveCallback = TrueCallback(logoutAnswer)
            }.run {
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state; an IllegalStateException is swallowed and no dialog is shown.
                this@Auth.activity.supportFragmentManager.beginTransaction()
                    .apply {
                        add(this@run, "Inform")
                    }
                    .commitAllowingStateLoss()
            }
        } catch (err: IllegalStateException) {
        }
    }

    fun logout() {
        // A fresh random client id keeps the next session from reusing the previous one's id.
        PrefUser.internalClientId = UUID.randomUUID().toString()
        PrefSession.authToken = null
        PrefSession.refreshToken = null
        PrefSession.loginState = LoginState.NONE
        PrefGame.htmlGameUrl = null
        // Cleared so that the next guest session registers its game data again.
        guestRegistered = false

        TortaFen.getInstance().finishHTMLDialog()
        // Games that allow guests and whose user has no real account get a new guest session; all
        // others get the login dialog.
        if (PrefGame.isAutoGuestAllowed && !PrefUser.userHaveRealAccount) {
            refreshSession()
        } else {
            auth()
        }
    }

    fun refreshSession() {
        val token = PrefSession.authToken

        // A guest login is requested only when no token is stored; an existing token ends the call
        // here.
        if (!(token.isNullOrBlank())) return

        TortaFenApi { tortaFenApi ->
                tortaFenApi.guestLogin(PrefGame.storeName, PrefGame.gameBundle, SendLangRequest())
                    .thenApi(
                        {
                            // The registration check below needs a non-blank authToken after the
                            // response has been saved.
                            it.saveToPref()
                            PrefSession.loginState = LoginState.GUEST
                            PrefUser.platform = "Guest"

                            val authCallBack = callBack
                            // The guest session is registered only once until the next logout.
                            if (!guestRegistered && !PrefSession.authToken.isNullOrBlank()) {
                                // The flag is set before the request is sent, so a failed
                                // registration is not retried before the next logout.
                                guestRegistered = true
                                TortaFenApi("https://core.", GameDataRequest(authCallBack, null))
                            }
                        },
                        LogErrorHandler
                    )
        }
    }

    /**
     * Kept in the companion object so that they are shared by all Auth instances, not reset for
     * each one; logout clears guestRegistered.
     */
    companion object {
        var guestRegistered = false
        var isGameDataLoading = false
    }

    fun fetchSession(isGuestRegistration: Boolean) {

        // Guest registration skips both the in-flight check and the throttle. For example, a
        // non-guest call made 30,000 ms after lastRequestTime returns, while one made after 60,000
        // ms goes ahead.
        if (!isGuestRegistration && requestInFlight) {
            return // Мы уже делаем запрос
        }

        // Минимум 60 секунд между запросами.
        val timeDelta = Date().time - lastRequestTime
        if (!isGuestRegistration && timeDelta < 60_000) {

            return
        }

        // Set before the asynchronous call, so that another non-guest call made in the meantime
        // returns early.
        requestInFlight = true

        TortaFenApi("https://core.") { tortaFenApi ->

                val gameBundle = PrefGame.gameBundle
                // The owner carries this Auth and the guest flag to both the continuation and the
                // failure handler.
                val owner = AuthCallbackOwner(this, isGuestRegistration)

                tortaFenApi.getKeys(PrefGame.storeName, gameBundle).thenApi(
                    AuthSaveContinuation(owner),
                    AuthFailureHandler(owner)
                )
        }
    }

    fun auth(type: DialogType? = DialogType.BASIC) {
        // Without a connection, no dialog is shown and the failure goes through callBack.
        InternetChecker { hasConnection ->
            if (hasConnection) {
                val fragment = activity.supportFragmentManager.findFragmentByTag("Auth")

                // The "Auth" tag lookup keeps a second login dialog from opening; other dialogs
                // are closed before a new one is added.
                if (fragment !is FancyAuthDialog && fragment !is LoginDialogFragment) {
                    DialogUtils.closeAllDialogs(activity)

                    try {
                        // Any type other than FANCY, including null, shows LoginDialogFragment.
                        val dialog = when (type == DialogType.FANCY) {
                            true -> FancyAuthDialog().also {
                                it.auth = this
                            }
                            false -> LoginDialogFragment().also {
                                it.auth = this
                            }
                        }

                        activity.supportFragmentManager.beginTransaction()
                            .apply {
                                add(dialog, "Auth")
                            }
                            .commitAllowingStateLoss()
                    } catch (err: IllegalStateException) {
                    }
                } else {
                    Log.e("TortaFen.Auth", "Authorization dialog is already showing.")
                }
            } else {
                Log.w("TortaFen.Auth", "Internet connection required")
                callBack?.onUserAuthFailure(MessageException("Internet connection required."))
            }
        }
    }
}
