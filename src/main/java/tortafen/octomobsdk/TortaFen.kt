/*
 * A process-wide SDK object that prepares preferences, Firebase and activity tracking on
 * construction, then wires its feature modules to a host activity when register is called. The
 * object is obtained through the companion holder from an application, secret key and base URL,
 * and register must run before anything that touches activity or the lateinit modules. register
 * starts a heartbeat and a session-key refresh that reschedule themselves on mainHandler, plus
 * locale, guest-registration and delayed prompt work. unRegister removes those repeating tasks,
 * and a later register posts them again.
 */
package tortafen.octomobsdk

import android.app.Application
import android.content.Intent
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import com.chibatching.kotpref.Kotpref
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import app.session2.DialogUtils
import app.feedback.RequestPoller
import app.feedback.SupportRequestCallback
import app.auth.GameDataRequest
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import app.lifecycle.ActivityLifecycleTracker
import auth.core.AuthManager
import network.TortaFenApi
import tortafen.octomobsdk.features.ads.ADs
import tortafen.octomobsdk.features.analytics.Analytic
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.features.billing.Transaction
import tortafen.octomobsdk.features.server.Server
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefLocales
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUser
import tortafen.octomobsdk.shared.PublishType
import app.view2.ActivityViewRunnable
import app.view2.HeartbeatRequest
import app.view2.GuestPrompt
import tortafen.sdk.util.then
import tortafen.sdk.util.thenApi
import app.webview.HtmlGameDialog
import zendesk.support.Support

class TortaFen(
    val application: Application,
    val secretKey: String,
    val baseUrl: String
) {

    /**
     * The holder is built from the constructor reference, so it is given the same three arguments;
     * instance reads through getInstance on each access.
     */
    companion object : SingletonHolder<TortaFen, Application, String, String>(::TortaFen){
        internal const val TAG = "TortaFen"
        val instance: TortaFen @JvmName("instance") get() = getInstance()
    }

    init {
        // Kotpref must be initialised before any Pref object is read, which happens two lines
        // later with PrefGame.gameBundle.
        Kotpref.init(application)
        initFirebase()
        application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker)
        // The package name is only a default: a bundle already stored is kept across launches.
        if (PrefGame.gameBundle.isBlank()) {
            val bundleId = application.packageName
            PrefGame.gameBundle = bundleId
        }
    }
    
    /**
     * Until register sets this, showSupportMenu, showActionsMenu, restartActivity and the HTML
     * dialog methods throw UninitializedPropertyAccessException.
     */
    internal lateinit var activity: FragmentActivity

    /**
     * Pay, Auth and Server receive this value when register builds them, so assigning a new
     * callback afterwards does not reach them until register runs again.
     */
    var tortaFenCallBack: TortaFenCallBack? = null
    /**
     * Copied into each HtmlGameDialog when checkIfHTMLGame creates it, so it must be set before
     * that call.
     */
    var tortaFenHTMLCallBack: TortaFenHTMLCallBack? = null

    lateinit var analytic: Analytic
    lateinit var pay: Pay
    lateinit var auth: Auth
    lateinit var server: Server
    lateinit var ads: ADs
    private var htmlDialog: HtmlGameDialog? = null


    /**
     * The callback is stored first so the modules built by the other overload receive it.
     */
    fun register(activity: FragmentActivity, tortaFenCallBack: TortaFenCallBack){
        this.tortaFenCallBack = tortaFenCallBack
        register(activity)
    }

    /**
     * Every call builds fresh module instances, replacing any from an earlier register.
     */
    fun register(activity: FragmentActivity) {
        this.activity = activity
        analytic = Analytic(application)
        pay = Pay(tortaFenCallBack)
        auth = Auth(application, analytic, tortaFenCallBack)
        server = Server(tortaFenCallBack)
        ads = ADs(application)
        // On the first run, an internal client id is generated and the advertising id is looked up
        // off the main thread; any exception stores a random UUID instead. initModules runs only
        // after this lookup, and otherwise runs immediately.
        if (PrefUser.internalClientId.isNullOrBlank()) {
            PrefUser.internalClientId = UUID.randomUUID().toString()
            GlobalScope.async {
                try {
                    val adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(application)
                    val advertisingId = adIdInfo.id
                    PrefUser.adverstingClientId = advertisingId
                } catch (e: Exception) {
                    PrefUser.adverstingClientId = UUID.randomUUID().toString()
                }
            }.then { initModules() }
        } else {
            initModules()
        }
        // The heartbeat runs at once and the key refresh after 5 s; each then reposts itself.
        mainHandler.post(heartBeatTask)
        mainHandler.postDelayed(keysUpdateTask, 5000)
        // A stored Zendesk config starts Support before this start's keys arrive, and its ticket
        // poll runs once.
        PrefSupport.zendeskAppId?.let {
            Support.INSTANCE.init(PrefSupport.zendeskUrl, it, PrefSupport.zendeskClientId)
            mainHandler.removeCallbacks(RequestPoller.pollTask)
            mainHandler.post(RequestPoller.pollTask)
        }

        // On a first launch, locales are not fetched here, because updateLocales would first have
        // to ask for the language.
        if (!PrefAnalytics.isFirstLaunch) {
            updateLocales()
        }

        // Guest registration is started only once and only when a client key is stored
        if(PrefSession.enableLoginCallbackOnStart){
            val callBack = tortaFenCallBack
            val onDone: (Boolean) -> Unit = { }
            // The shared guestRegistered flag keeps registration to one start until logout
            // even if register is called again; it is skipped when no client key is stored.
            if (!Auth.guestRegistered && !PrefSession.authToken.isNullOrBlank()) {
                Auth.guestRegistered = true
                TortaFenApi("https://core.", GameDataRequest(callBack, onDone))
            }
        }else{
            val onDone: (Boolean) -> Unit = { }
            if (!Auth.guestRegistered && !PrefSession.authToken.isNullOrBlank()) {
                Auth.guestRegistered = true
                TortaFenApi("https://core.", GameDataRequest(null, onDone))
            }
        }
        
        // Handler() binds to the calling thread's looper, so these prompts run 5 s later on that
        // thread, which must have a Looper.
        if(PrefSession.loginState == LoginState.GUEST) Handler().postDelayed(GuestPrompt(this), 5_000)
        Handler().postDelayed(ActivityViewRunnable(this), 5_000)
    }

    fun setPublishType(type: PublishType){
        PrefGame.publishType = type
    }

    fun getPayablePacks(): String?{
        return PrefGame.payablePacks
    }
    
    fun getLoginState(): LoginState {
        return PrefSession.loginState
    }

    fun getUserLanguage(): String{
        return PrefGame.currentLang
    }
    
    fun getUserID(): Long{
        return PrefSession.gameUserGUID
    }

    fun getServerID(): String?{
        return PrefSession.gameServerExternalId
    }

    fun isReadyForUse(): Boolean {
        // ads is not checked, so this can be true while ads is still uninitialised.
        return ::analytic.isInitialized && ::pay.isInitialized && ::auth.isInitialized && ::server.isInitialized
    }

    fun showSupportMenu(){
        activity.let {
            // If Support has no provider or request provider, the safe calls make this do nothing.
            Support.INSTANCE.provider()?.requestProvider()?.getAllRequests(SupportRequestCallback(it))
        }

    }

    fun showActionsMenu() {
        activity.let {
            DialogUtils.showActionsDialog(it)
        }
    }

    /**
     * The periodic tasks are removed here; a later register posts them again, so calling register
     * twice without this would run the heartbeat and key refresh twice.
     */
    fun unRegister() {
        auth.disposables?.clear()
        // Resetting this flag matters because initModules releases queued analytics only when
        // auth.initialized is true.
        auth.initialized = false
        pay.unRegister()

        mainHandler.removeCallbacks(heartBeatTask)
        mainHandler.removeCallbacks(keysUpdateTask)
        mainHandler.removeCallbacks(RequestPoller.pollTask)
    }

    fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        auth.run {
            // The result is sent to every registered auth module, skipping null entries, and then
            // to billing.
            AuthManager.moduleMap.values.forEach {
                it?.onActivityResult(requestCode, resultCode, data)
            }
        }
        pay.activityResult(requestCode, resultCode, data)
    }
    
    internal fun initModules() {
        // Analytics and the auth SDKs are initialised before the activity is attached to auth,
        // billing and server.
        analytic.initAnalytics()
        auth.initSdks()
        // With keys stored by an earlier launch every SDK has started here; else the queued
        // events wait for the keys reply.
        if (auth.initialized) analytic.release()
        auth.attachActivity(activity)
        pay.registerBilling(activity)
        server.registerServerModule(activity)
    }

    internal fun restartActivity() {
        activity.runOnUiThread { activity.recreate() }
    }

    internal fun checkIfHTMLGame() {
        val htmlGameUrl = PrefGame.htmlGameUrl
        // With no stored URL, nothing is shown and any existing dialog is left alone.
        if(htmlGameUrl.isNullOrBlank()) return
        // An existing dialog is reused by loading the current URL instead of adding a second
        // fragment; one no longer added (its activity restarted) is replaced.
        htmlDialog?.takeIf { it.isAdded }?.let {
            it.loadUrl(PrefGame.htmlGameUrl!!)
            return
        }
        finishHTMLDialog()
        try {
            htmlDialog = HtmlGameDialog()
            htmlDialog?.callback = tortaFenHTMLCallBack
            activity.supportFragmentManager.beginTransaction().add(htmlDialog!!, "HTML").commitAllowingStateLoss()
            // Running the pending add now makes isAdded true at once, so a quick second call
            // reuses this dialog.
            activity.supportFragmentManager.executePendingTransactions()
        } catch (e: IllegalStateException) {
        }
    }

    internal fun finishHTMLDialog() {
        htmlDialog?.loadUrl("about:blank")
        htmlDialog?.dismissDialog()
        // Any fragment tagged "HTML" is removed, including one not held in htmlDialog, such as one
        // left by an earlier activity instance.
        activity.supportFragmentManager.findFragmentByTag("HTML")?.let {
            activity.supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        htmlDialog = null
    }

    ///////locale update
    internal fun getLanguage(onDone: (() -> Unit)? = null) {
        TortaFenApi("https://core.") { api ->
            val storeName = PrefGame.storeName
            val bundle = PrefGame.gameBundle
            // Locale.toString gives forms like "en_US". A failed request is ignored, so onDone
            // never runs in that case.
            val deviceLang = Locale.getDefault().toString()
            api.getLocale(storeName, bundle, deviceLang).thenApi({ applyUserData(it, LanguageCallback(onDone)) }, { })
        }
    }


    ///////locale update
    internal fun updateLocales(onDone: (() -> Unit)? = null) {
        // While a translation fetch is running, the caller's onDone is queued instead of starting
        // a second fetch.
        if (localesUpdateProcess) {
            localesOnDones.add(onDone)
            return
        }
        if (PrefAnalytics.isFirstLaunch) {
            // On a first launch, the language is fetched first, then this method is entered again
            // with the same onDone.
            getLanguage { updateLocales(onDone) }
            return
        }

        TortaFenApi("https://misc.") { api ->
            localesUpdateProcess = true
            api.getTranslations(PrefLocales.lastModifiedSince).then {
                finishInit(it, TranslationsCallback(onDone, this@TortaFen))
            }
        }

    }

    /**
     * Created with the no-arg constructor at construction time, so the heartbeat, key refresh and
     * support poll run on the constructing thread's looper.
     */
    internal var mainHandler: Handler = Handler()
    
    /***** CHECK TRANSACTIONS  */
    private val heartBeatTask: Runnable = object : Runnable {
            override fun run() {
                if (isReadyForUse()) {
                    val transSeparator =  pay.TRANS_DELIMITER
                    PrefAnalytics.trans.forEach {
                        // An entry "id<delimiter>123" gives transID "id" and date 123. An entry
                        // without the delimiter yields the whole string for both parts, so a
                        // non-numeric entry gets a null date and is skipped.
                        val transID = it.split(transSeparator).firstOrNull()
                        val date = it.split(transSeparator).lastOrNull()?.toLongOrNull()
                        if (!(transID.isNullOrBlank() || date == null)) pay.pingPurchase(transID, date)
                    }
                }

                // The heartbeat request is sent only once a positive game id is stored.
                if (PrefSession.gameId > 0) {
                    TortaFenApi("https://core.", HeartbeatRequest())
                }

                // It reposts every 60 s, even when not ready, until unRegister removes it.
                mainHandler.postDelayed(this, 60_000L)

            }
    }

    /**
     * Paired with localesOnDones to hold callers waiting on a translation fetch already in
     * progress.
     */
    internal var localesUpdateProcess: Boolean = false
    internal var localesOnDones: MutableList<(() -> Unit)?> = ArrayList()
    
    private val keysUpdateTask: Runnable = object : Runnable {
            override fun run() {
                // Refreshes the session every 900 000 ms (15 minutes), after a first run 5 s after
                // register.
                auth.fetchSession(false)
                mainHandler.postDelayed(this, 900_000L)
            }
    }


    /**
     * Wraps the caller's onDone for applyUserData after a language lookup.
     */
    internal class LanguageCallback(val onDone: (() -> Unit)?)

    /**
     * Carries onDone together with this instance into finishInit after translations arrive.
     */
    internal class TranslationsCallback(val onDone: (() -> Unit)?, val outer: TortaFen)

    /**
     * The host's listener for purchase, server, language and login outcomes; register passes it to
     * Pay, Auth, Server and the guest-registration request.
     */
    interface TortaFenCallBack {
        fun onPurchased(sku: String, transaction: Transaction?)
        fun onPayError(errorCode: Int, error: Throwable)
        fun onServerChangeError(error: Throwable)
        fun onServerChanged(server: String)
        fun onLanguageChanged(language: String)
        fun onUserAuthSuccess(gameUserId: Long, signature: String?)
        fun onUserAuthFailure(error: Throwable)
    }


    /**
     * Copied into each new HtmlGameDialog to report page progress and finished URLs.
     */
    interface TortaFenHTMLCallBack {
        fun onProgressChanged(newProgress: Int)
        fun onPageFinished(url: String)
    }

}
